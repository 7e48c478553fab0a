/*
 * Wraps a BER ENUMERATED for order events, numbered 0 through 28 with no gaps, and keeps values
 * outside that range out of both decoding and encoding. decode lets the base class read the
 * integer and then checks it, encode checks before delegating, and toString maps a number to its
 * constant's name for print. The same 29 constants appear in the field list, both checks and the
 * switch, so adding an event means changing all four together.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderEvent_v1 extends Asn1Enumerated
{
    /**
     * These numbers are the ENUMERATED values on the wire; unset is 0 and transferWithdrawn, the
     * highest, is 28.
     */
    public static final int unset = 0;
    public static final int create = 1;
    public static final int amend = 2;
    public static final int autotrade = 3;
    public static final int cancel = 4;
    public static final int roundbalance = 5;
    public static final int activate = 6;
    public static final int deactivate = 7;
    public static final int withdraw = 8;
    public static final int place = 9;
    public static final int unplace = 10;
    public static final int approve = 11;
    public static final int triggerstop = 12;
    public static final int negdealcreate = 13;
    public static final int negdealtrade = 14;
    public static final int negdealamend = 15;
    public static final int negdealwithdraw = 16;
    public static final int negdealconfirm = 17;
    public static final int transfer = 18;
    public static final int expire = 19;
    public static final int userlogoff = 20;
    public static final int creditchange = 21;
    public static final int limitschange = 22;
    public static final int ownersuspended = 23;
    public static final int tracking = 24;
    public static final int mmobligchanged = 25;
    public static final int transferOffered = 26;
    public static final int transferRejected = 27;
    public static final int transferWithdrawn = 28;

    /**
     * Leaves value to the Asn1Enumerated default until decode or a caller sets it.
     */
    public AmpOrderEvent_v1 ()
    {
        super ();

    }

    /**
     * Takes any int without a check; an out-of-range value is caught only by encode, and toString
     * shows it as UNDEFINED.
     */
    public AmpOrderEvent_v1 (int value)
    {
        super (value);

    }

    public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int len)
         throws Asn1Exception, IOException
    {
        // The base decode stores the integer in value before the check runs, so a bad value such
        // as 29 or -1 is stored first and then refused with Asn1InvalidEnumException, and the
        // object keeps the rejected value.
        super.decode (buf, explicit, len);

        // The chain tests membership among the 29 constants, and because they run 0 to 28 it
        // accepts exactly that range; value 12 (triggerstop) passes, while 30 fails.
        if (value != unset &&
            value != create &&
            value != amend &&
            value != autotrade &&
            value != cancel &&
            value != roundbalance &&
            value != activate &&
            value != deactivate &&
            value != withdraw &&
            value != place &&
            value != unplace &&
            value != approve &&
            value != triggerstop &&
            value != negdealcreate &&
            value != negdealtrade &&
            value != negdealamend &&
            value != negdealwithdraw &&
            value != negdealconfirm &&
            value != transfer &&
            value != expire &&
            value != userlogoff &&
            value != creditchange &&
            value != limitschange &&
            value != ownersuspended &&
            value != tracking &&
            value != mmobligchanged &&
            value != transferOffered &&
            value != transferRejected &&
            value != transferWithdrawn)
            throw new Asn1InvalidEnumException (value);
    }

    public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
         throws Asn1Exception
    {
        // Runs the same test as decode before anything is written, so an invalid value throws with
        // nothing added to the buffer.
        if (value != unset &&
            value != create &&
            value != amend &&
            value != autotrade &&
            value != cancel &&
            value != roundbalance &&
            value != activate &&
            value != deactivate &&
            value != withdraw &&
            value != place &&
            value != unplace &&
            value != approve &&
            value != triggerstop &&
            value != negdealcreate &&
            value != negdealtrade &&
            value != negdealamend &&
            value != negdealwithdraw &&
            value != negdealconfirm &&
            value != transfer &&
            value != expire &&
            value != userlogoff &&
            value != creditchange &&
            value != limitschange &&
            value != ownersuspended &&
            value != tracking &&
            value != mmobligchanged &&
            value != transferOffered &&
            value != transferRejected &&
            value != transferWithdrawn)
 
            throw new Asn1InvalidEnumException (value);
        // Hands the actual BER encoding to the base class, passing explicit through unchanged.
        return super.encode (buf, explicit);
    }

    public String toString ()
    {
        // Each case returns its constant's own name, so the printed output matches the field
        // names; value 5 gives roundbalance.
        switch (value)
        {
            case unset:
                return "unset";
            case create:
                return "create";
            case amend:
                return "amend";
            case autotrade:
                return "autotrade";
            case cancel:
                return "cancel";
            case roundbalance:
                return "roundbalance";
            case activate:
                return "activate";
            case deactivate:
                return "deactivate";
            case withdraw:
                return "withdraw";
            case place:
                return "place";
            case unplace:
                return "unplace";
            case approve:
                return "approve";
            case triggerstop:
                return "triggerstop";
            case negdealcreate:
                return "negdealcreate";
            case negdealtrade:
                return "negdealtrade";
            case negdealamend:
                return "negdealamend";
            case negdealwithdraw:
                return "negdealwithdraw";
            case negdealconfirm:
                return "negdealconfirm";
            case transfer:
                return "transfer";
            case expire:
                return "expire";
            case userlogoff:
                return "userlogoff";
            case creditchange:
                return "creditchange";
            case limitschange:
                return "limitschange";
            case ownersuspended:
                return "ownersuspended";
            case tracking:
                return "tracking";
            case mmobligchanged:
                return "mmobligchanged";
            case transferOffered:
                return "transferOffered";
            case transferRejected:
                return "transferRejected";
            case transferWithdrawn:
                return "transferWithdrawn";
            // Reached for a value outside 0..28, whether set through the int constructor or left
            // behind by a failed decode.
            default:
                return "UNDEFINED";
        }

    }

    /**
     * Prints one line of the form name = label after indenting to the given level; the label comes
     * from toString, so unknown values print UNDEFINED.
     */
    public void print (PrintStream out, String name, int indent)
    {
        indent (out, indent);
        out.println (name + " = " + toString ());

    }

}
