/*
 * Wraps a BER ENUMERATED restricted to the nine reply kinds numbered 1 to 9. decode rejects any
 * other value after reading it, and encode rejects it before writing, both with
 * Asn1InvalidEnumException. toString and print turn the value into its hyphenated label.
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

public class ExceptionReplyType extends Asn1Enumerated {

    // Named numbers
    public static final int logon_reply = 1;
    public static final int logoff_reply = 2;
    public static final int subject_logon_reply = 3;
    public static final int insert_reply = 4;
    public static final int trans_reply = 5;
    public static final int query_reply = 6;
    public static final int replica_status_reply = 7;
    public static final int replica_action_reply = 8;
    public static final int filter_reply = 9;

    /**
    *  Constructor Method.
    */
    public ExceptionReplyType() {
        super();
    }

    /**
    *  Constructor Method.
    *
    *  @param i int
    */
    public ExceptionReplyType(int i) {
        super(i);
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int openLength)
    throws Asn1Exception, IOException {

        super.decode(buffer, explicit,openLength);
        // The nine constants are 1 through 9 without gaps, so this test amounts to value < 1 or
        // value > 9; for example 0 or 10 fails once the base decode has read it.
        if (value != logon_reply && value != logoff_reply && value != subject_logon_reply && value != insert_reply && value != trans_reply && value != query_reply && value != replica_status_reply && value != replica_action_reply && value != filter_reply) throw new Asn1InvalidEnumException(
                        value);
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception {

        // Checked before super.encode, so an invalid value throws before anything is written for
        // this field.
        if (value != logon_reply && value != logoff_reply && value != subject_logon_reply && value != insert_reply && value != trans_reply && value != query_reply && value != replica_status_reply && value != replica_action_reply && value != filter_reply) throw new Asn1InvalidEnumException(
                        value);
        return super.encode(buffer,explicit);
    }

    public String toString() {
        switch(value) {
        case logon_reply :
            return "logon-reply";
        case logoff_reply :
            return "logoff-reply";
        case subject_logon_reply :
            return "subject-logon-reply";
        case insert_reply :
            return "insert-reply";
        case trans_reply :
            return "trans-reply";
        case query_reply :
            return "query-reply";
        case replica_status_reply :
            return "replica-status-reply";
        case replica_action_reply :
            return "replica-action-reply";
        case filter_reply :
            return "filter-reply";
        // Values outside 1 to 9 yield UNDEFINED instead of throwing, so print works even on an
        // object that would fail to encode.
        default:
            return "UNDEFINED";
        }
    }

    /**
     * Prints one line, the variable name, an equals sign and the label, at the given indent.
     */
    public void print(PrintStream out, String varName, int level) {
        indent(out,level);
        out.println(varName + " = " + toString());
    }

}
