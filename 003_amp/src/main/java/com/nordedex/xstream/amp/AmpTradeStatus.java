/*
 * Models a BER ENUMERATED trade status limited to the ten codes 1 through 10. It rejects any other
 * value both when decoding and before encoding, and it maps each code to a readable name for
 * printing.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The constants are the only values that decode and encode accept; value itself is the field
 * inherited from Asn1Enumerated.
 */
public class AmpTradeStatus extends Asn1Enumerated {
    public static final int matched = 1; 
    public static final int withdrawn = 2; 
    public static final int unapproved = 3; 
    public static final int unconfirmed_buy = 4; 
    public static final int unconfirmed_sell = 5; 
    public static final int pending = 6; 
    public static final int amended = 7; 
    public static final int cancelled = 8; 
    public static final int reportedCancelled = 9; 
    public static final int reportedAmend = 10; 

    public AmpTradeStatus() {
    }

    /**
     * No range check happens here, so an out-of-range value is only caught when encode is called.
     */
    public AmpTradeStatus(int value) {
        super(value);
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int tlvLength)
         throws Asn1Exception, IOException {
        // The base decode fills value first, so the check below runs on the received code. For
        // example, 11 or 0 raises Asn1InvalidEnumException after its bytes are already consumed.
        super.decode(buf, explicit, tlvLength);
        if ((value != matched) &&
            (value != withdrawn) &&
            (value != unapproved) &&
            (value != unconfirmed_buy) &&
            (value != unconfirmed_sell) &&
            (value != pending) &&
            (value != amended) &&
            (value != cancelled) &&
            (value != reportedCancelled) &&
            (value != reportedAmend)) {
            throw new Asn1InvalidEnumException(value);
        }
    }
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
         throws Asn1Exception {
        // Checking before super.encode means an invalid value throws before anything is written to
        // buf.
        if ((value != matched) &&
            (value != withdrawn) &&
            (value != unapproved) &&
            (value != unconfirmed_buy) &&
            (value != unconfirmed_sell) &&
            (value != pending) &&
            (value != amended) &&
            (value != cancelled) &&
            (value != reportedCancelled) &&
            (value != reportedAmend)) {
            throw new Asn1InvalidEnumException(value);
        }
        return super.encode(buf, explicit);
    }

    /**
     * Any value outside 1 to 10 yields UNDEFINED. The two unconfirmed codes print with hyphens,
     * unlike their constant names.
     */
    public String toString() {
        switch (value) {
        case matched: return "matched";
        case withdrawn: return "withdrawn";
        case unapproved: return "unapproved";
        case unconfirmed_buy: return "unconfirmed-buy";
        case unconfirmed_sell: return "unconfirmed-sell";
        case pending: return "pending";
        case amended: return "amended";
        case cancelled: return "cancelled";
        case reportedCancelled: return "reportedCancelled";
        case reportedAmend: return "reportedAmend";
        }
        return "UNDEFINED";
    }

    /**
     * Prints one line such as "status = pending" after the indentation written by indent.
     */
    public void print(PrintStream ps, String varName, int indent) {
        indent(ps, indent);
        ps.println(varName + " = " + toString());
    }
}
