/*
 * Wraps a BER ENUMERATED limited to sixteen exception kinds numbered 0 to 15. The same membership
 * test guards decode, after the base class has read the value, and encode, before anything is
 * written; any other value throws Asn1InvalidEnumException. toString maps each number to a
 * hyphenated label, and print writes that label on one indented line.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * ASN.1 ENUMERATED
 */

public class ExceptionType extends Asn1Enumerated {

    // Named numbers
    public static final int do_not_use = 0;
    public static final int unknown = 1;
    public static final int internal_error = 2;
    public static final int marshal_error = 3;
    public static final int logon_error = 4;
    public static final int comm_failure = 5;
    public static final int bad_query = 6;
    public static final int locked_user = 7;
    public static final int bad_filter = 8;
    public static final int in_use = 9;
    public static final int bad_param = 10;
    public static final int bad_insert = 11;
    public static final int bad_transaction = 12;
    public static final int failover = 13;
    public static final int message_error = 14;
    /**
     * qos_error, at 15, is the highest accepted value; a new constant must also be added to both
     * membership tests and to the switch in toString.
     */
    public static final int qos_error = 15;

    /**
    *  Constructor Method.
    */
    public ExceptionType() {
        super();
    }

    /**
    *  Constructor Method.
    *
    *  @param i int
    */
    public ExceptionType(int i) {
        super(i);
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int openLength)
    throws Asn1Exception, IOException {

        super.decode(buffer, explicit,openLength);
        // Because the constants run without gaps from 0 to 15, this test is equivalent to value <
        // 0 or value > 15: 0 passes, while 16 or -1 throws.
        if (value != do_not_use && value != unknown && value != internal_error && value != marshal_error && value != logon_error && value != comm_failure && value != bad_query && value != locked_user && value != bad_filter && value != in_use && value != bad_param && value != bad_insert && value != bad_transaction && value != failover && value != message_error && value != qos_error) throw new Asn1InvalidEnumException(
                        value);
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception {

        // Validation comes first, so an out-of-range value throws before super.encode is called
        // and nothing reaches the buffer for this field.
        if (value != do_not_use && value != unknown && value != internal_error && value != marshal_error && value != logon_error && value != comm_failure && value != bad_query && value != locked_user && value != bad_filter && value != in_use && value != bad_param && value != bad_insert && value != bad_transaction && value != failover && value != message_error && value != qos_error) throw new Asn1InvalidEnumException(
                        value);
        return super.encode(buffer,explicit);
    }

    public String toString() {
        switch(value) {
        case do_not_use :
            return "do-not-use";
        case unknown :
            return "unknown";
        case internal_error :
            return "internal-error";
        case marshal_error :
            return "marshal-error";
        case logon_error :
            return "logon-error";
        case comm_failure :
            return "comm-failure";
        case bad_query :
            return "bad-query";
        case locked_user :
            return "locked-user";
        case bad_filter :
            return "bad-filter";
        case in_use :
            return "in-use";
        case bad_param :
            return "bad-param";
        case bad_insert :
            return "bad-insert";
        case bad_transaction :
            return "bad-transaction";
        case failover :
            return "failover";
        case message_error :
            return "message-error";
        case qos_error :
            return "qos-error";
        // Any other value yields UNDEFINED rather than an exception, so printing never fails on a
        // bad value.
        default:
            return "UNDEFINED";
        }
    }

    public void print(PrintStream out, String varName, int level) {
        indent(out,level);
        out.println(varName + " = " + toString());
    }

}
