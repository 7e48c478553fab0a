/*
 * Holds the brokerage part of a negotiated deal as a BER SEQUENCE and converts it to and from
 * bytes. It has one required enumerated type and four optional fields: two user ids under context
 * tags [1] and [2], and two percentages under [3] and [4]. Constructors and setters fill the
 * fields, and the has methods report presence by null checks. decode, encode and print all walk
 * the fields in the same fixed order, and decode starts with init so a reused object keeps nothing
 * from an earlier message.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;


public class AmpNegDealBrokerage extends Asn1Type  {

    
    /**
     * Required field, and the only one encode writes without a null check, so it must be set
     * before encoding.
     */
    protected AmpNegDealBrokerageType brokerageType;
    /**
     * Optional, like the three fields below it; null means absent, both for encode and for the has
     * methods.
     */
    protected AmpUserId brokerAId;
    protected AmpUserId brokerBId;
    protected AmpPercent brokerAPercentage;
    protected AmpPercent brokerBPercentage;




    public AmpNegDealBrokerage() {
    }

    public AmpNegDealBrokerage(
            AmpNegDealBrokerageType valBrokerageType, 
            AmpUserId valBrokerAId, 
            AmpUserId valBrokerBId, 
            AmpPercent valBrokerAPercentage, 
            AmpPercent valBrokerBPercentage
        ) {
            brokerageType = valBrokerageType;
            brokerAId = valBrokerAId;
            brokerBId = valBrokerBId;
            brokerAPercentage = valBrokerAPercentage;
            brokerBPercentage = valBrokerBPercentage;
    }

    /**
     * Sets only the required field; the optional fields stay null and are left out when encoding.
     */
    public AmpNegDealBrokerage(AmpNegDealBrokerageType valBrokerageType) {
        brokerageType = valBrokerageType;
    }


    /**
     * Convenience form that wraps the raw enum number and id bytes in their types; the percentages
     * are stored as given.
     */
    public AmpNegDealBrokerage(int valBrokerageType, 
            byte[] valBrokerAId, 
            byte[] valBrokerBId, 
            AmpPercent valBrokerAPercentage, 
            AmpPercent valBrokerBPercentage
        ) {
        brokerageType = new AmpNegDealBrokerageType(valBrokerageType);
        brokerAId = new AmpUserId(valBrokerAId);
        brokerBId = new AmpUserId(valBrokerBId);
        brokerAPercentage = valBrokerAPercentage;        brokerBPercentage = valBrokerBPercentage;
    }

    public AmpNegDealBrokerage(int valBrokerageType) {
        brokerageType = new AmpNegDealBrokerageType(valBrokerageType);
    }



    /**
     * Sets every field to null, which marks all optional fields absent; decode calls this before
     * reading anything.
     */
    public void init() 
    {
        brokerageType = null;
        brokerAId = null;
        brokerBId = null;
        brokerAPercentage = null;
        brokerBPercentage = null;
    }



    public AmpNegDealBrokerageType getBrokerageType() {
        return brokerageType;
    }


    public void setBrokerageType(AmpNegDealBrokerageType value) {
        brokerageType = value;
    }

    public void setBrokerageType(int value) {
        brokerageType = new AmpNegDealBrokerageType(value);
    }



    public AmpUserId getBrokerAId() {
        return brokerAId;
    }


    public void setBrokerAId(AmpUserId value) {
        brokerAId = value;
    }

    public void setBrokerAId(byte[] value) {
        brokerAId = new AmpUserId(value);
    }

    public boolean hasBrokerAId() {
        return brokerAId != null;
    }


    public AmpUserId getBrokerBId() {
        return brokerBId;
    }


    public void setBrokerBId(AmpUserId value) {
        brokerBId = value;
    }

    public void setBrokerBId(byte[] value) {
        brokerBId = new AmpUserId(value);
    }

    public boolean hasBrokerBId() {
        return brokerBId != null;
    }


    public AmpPercent getBrokerAPercentage() {
        return brokerAPercentage;
    }


    public void setBrokerAPercentage(AmpPercent value) {
        brokerAPercentage = value;
    }

    public boolean hasBrokerAPercentage() {
        return brokerAPercentage != null;
    }


    public AmpPercent getBrokerBPercentage() {
        return brokerBPercentage;
    }


    public void setBrokerBPercentage(AmpPercent value) {
        brokerBPercentage = value;
    }

    public boolean hasBrokerBPercentage() {
        return brokerBPercentage != null;
    }



    public void decode(Asn1BerDecodeBuffer b, boolean explicit, int len) 
        throws IOException, Asn1Exception
    {
        // With explicit set, the outer SEQUENCE tag is matched here and its length is used;
        // otherwise the caller has already read it and passes the length in len.
        int realLen = explicit ? matchTag (b, Asn1Tag.SEQUENCE) : len;
        init();

        // The context limits field matching to realLen bytes of this sequence, and expired later
        // tells whether any of those bytes remain.
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext (b, realLen);

        IntHolder elemLen = new IntHolder();

        // Universal tag 10 is the ASN.1 ENUMERATED tag; false marks the element as required, so
        // its absence throws instead of being skipped.
        if (ctxt.matchElemTag (Asn1Tag.UNIV, Asn1Tag.PRIM, 10, elemLen, false)) {
            brokerageType = new AmpNegDealBrokerageType();
            brokerageType.decode(b, true, elemLen.value);
        }
        else
            throw new Asn1MissingRequiredException(b);

        // Optional fields pass true, so a missing tag leaves the field null and matching moves on
        // to the next one.
        if (ctxt.matchElemTag (Asn1Tag.CTXT, Asn1Tag.PRIM, 1, elemLen, true)) {
            brokerAId = new AmpUserId();
            brokerAId.decode (b, false, elemLen.value);
            // Ids must be 0 to 30 long; a 31-byte id fails here with a constraint violation.
            if (brokerAId.getLength() < 0 || brokerAId.getLength() > 30) {
                throw new Asn1ConsVioException (
                    "brokerAId.getLength()", brokerAId.getLength());
            }
        }

        if (ctxt.matchElemTag (Asn1Tag.CTXT, Asn1Tag.PRIM, 2, elemLen, true)) {
            brokerBId = new AmpUserId();
            brokerBId.decode (b, false, elemLen.value);
            if (brokerBId.getLength() < 0 || brokerBId.getLength() > 30) {
                throw new Asn1ConsVioException (
                    "brokerBId.getLength()", brokerBId.getLength());
            }
        }

        if (ctxt.matchElemTag (Asn1Tag.CTXT, Asn1Tag.CONS, 3, elemLen, true)) {
            brokerAPercentage = new AmpPercent();
            brokerAPercentage.decode(b, false, elemLen.value);

            // An indefinite-length field ends with an end-of-contents marker, which must be
            // consumed before the next tag can be matched.
            if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
                matchTag (b, Asn1Tag.EOC);
        }

        if (ctxt.matchElemTag (Asn1Tag.CTXT, Asn1Tag.CONS, 4, elemLen, true)) {
            brokerBPercentage = new AmpPercent();
            brokerBPercentage.decode(b, false, elemLen.value);

            if (elemLen.value == Asn1Type.INDEFINITE_LENGTH)
                matchTag (b, Asn1Tag.EOC);
        }

        // Fields are matched only in the fixed order above, so a known tag still waiting here
        // arrived out of order or twice; for example [1] after [3] is passed over by the earlier
        // checks and is reported as a sequence order error.
        if (!ctxt.expired()) {
            Asn1Tag nextTag = b.peekTag ();
            if (nextTag.equals (Asn1Tag.UNIV, Asn1Tag.PRIM, 10) ||
                nextTag.equals (Asn1Tag.CTXT, Asn1Tag.PRIM, 1) ||
                nextTag.equals (Asn1Tag.CTXT, Asn1Tag.PRIM, 2) ||
                nextTag.equals (Asn1Tag.CTXT, Asn1Tag.CONS, 3) ||
                nextTag.equals (Asn1Tag.CTXT, Asn1Tag.CONS, 4)) {
                throw new Asn1SeqOrderException();
            }
        }

        // An indefinite-length outer sequence has its own end-of-contents marker after the last
        // field.
        if (explicit && realLen == Asn1Type.INDEFINITE_LENGTH)
            matchTag (b, Asn1Tag.EOC);
    }


    public int encode(Asn1BerEncodeBuffer b, boolean explicit) 
         throws Asn1Exception
    {
        int dataLen = 0;

        // Fields are written last to first, each content before its tag and length, the reverse of
        // the order decode reads them; the returned lengths are summed to size the outer header.
        if (brokerBPercentage != null) {

            int len1 = brokerBPercentage.encode (b, false);
            int len2 = b.encodeTagAndLength (Asn1Tag.CTXT, Asn1Tag.CONS, 4, len1);
            dataLen += len1 + len2;
        }

        if (brokerAPercentage != null) {

            int len1 = brokerAPercentage.encode (b, false);
            int len2 = b.encodeTagAndLength (Asn1Tag.CTXT, Asn1Tag.CONS, 3, len1);
            dataLen += len1 + len2;
        }

        if (brokerBId != null) {

            int len1 = brokerBId.encode (b, false);
            int len2 = b.encodeTagAndLength (Asn1Tag.CTXT, Asn1Tag.PRIM, 2, len1);
            dataLen += len1 + len2;
        }

        if (brokerAId != null) {

            int len1 = brokerAId.encode (b, false);
            int len2 = b.encodeTagAndLength (Asn1Tag.CTXT, Asn1Tag.PRIM, 1, len1);
            dataLen += len1 + len2;
        }

        // Encoded with its own universal tag (explicit true), unlike the implicitly tagged
        // optional fields.
        dataLen += brokerageType.encode(b, true);


        // Example: if the fields total 12 bytes, a 2-byte SEQUENCE tag and length is added and 14
        // is returned; without explicit only the 12 content bytes are counted.
        if (explicit) {

            int len = b.encodeTagAndLength (Asn1Tag.SEQUENCE, dataLen);
            return dataLen + len;
        } else {
            return dataLen;
        }
    }

    /**
     * Prints nested text, one indent level deeper for each field, and skips absent fields.
     */
    public void print(PrintStream ps, String varName, int indent) 
    {
        indent (ps, indent);
        ps.println (varName + " {");
        if (brokerageType != null)
            brokerageType.print(ps, "brokerageType", indent + 1);

        if (brokerAId != null)
            brokerAId.print(ps, "brokerAId", indent + 1);

        if (brokerBId != null)
            brokerBId.print(ps, "brokerBId", indent + 1);

        if (brokerAPercentage != null)
            brokerAPercentage.print(ps, "brokerAPercentage", indent + 1);

        if (brokerBPercentage != null)
            brokerBPercentage.print(ps, "brokerBPercentage", indent + 1);

        indent (ps, indent);
        ps.println("}");
    }

}
