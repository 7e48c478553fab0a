/*
 * Holds one triggered-order event as an ASN.1 SEQUENCE of nine fields and converts it to and from
 * BER using the runtime's decode and encode buffers. Constructors and setters fill the protected
 * fields, wrapping raw ints and byte arrays in their Amp types. decode clears the fields with init
 * and refills them in sequence order. encode writes them back from the last field to the first.
 * Six fields are required and must be non-null before encode, while prevOrderId, externalOrderId
 * and reason are optional, carry context-specific tags and are left out when null. print renders
 * the set fields as an indented tree.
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

/**
 * Field order here must match the element order that decode expects and the reverse order that
 * encode writes.
 */
public class AmpOrderTriggeredOrderEvent extends Asn1Type {

    public AmpOrderTriggeredOrderEvent () {
    }

    /**
     * Stores every reference as given, with no length or enum check. Bad values surface only when
     * encode or decode runs.
     */
    public AmpOrderTriggeredOrderEvent (
        AmpOrderId orderId,
        AmpOrderId prevOrderId,
        AmpOrderVerb buySell,
        AmpUserId traderId,
        AmpFirmId firmId,
        AmpOrderMethods orderMethods,
        AmpExternalId externalOrderId,
        AmpQuantity balance,
        AmpWithdrawReason reason) {
        this.orderId = orderId;
        this.prevOrderId = prevOrderId;
        this.buySell = buySell;
        this.traderId = traderId;
        this.firmId = firmId;
        this.orderMethods = orderMethods;
        this.externalOrderId = externalOrderId;
        this.balance = balance;
        this.reason = reason;
    }

    /**
     * Takes only the six required fields. prevOrderId, externalOrderId and reason stay null, so
     * encode omits them and the has methods return false.
     */
    public AmpOrderTriggeredOrderEvent (
        AmpOrderId orderId,
        AmpOrderVerb buySell,
        AmpUserId traderId,
        AmpFirmId firmId,
        AmpOrderMethods orderMethods,
        AmpQuantity balance) {
        this.orderId = orderId;
        this.buySell = buySell;
        this.traderId = traderId;
        this.firmId = firmId;
        this.orderMethods = orderMethods;
        this.balance = balance;
    }

    /**
     * Wraps the raw int and byte arrays in their Amp types. externalOrderId and reason are always
     * wrapped here, so both count as present for hasExternalOrderId and hasReason and are always
     * encoded.
     */
    public AmpOrderTriggeredOrderEvent (
        AmpOrderId orderId,
        AmpOrderId prevOrderId,
        int buySell,
        byte [] traderId,
        byte [] firmId,
        AmpOrderMethods orderMethods,
        byte [] externalOrderId,
        AmpQuantity balance,
        byte [] reason) {
        this.orderId = orderId;
        this.prevOrderId = prevOrderId;
        this.buySell = new AmpOrderVerb (buySell);
        this.traderId = new AmpUserId (traderId);
        this.firmId = new AmpFirmId (firmId);
        this.orderMethods = orderMethods;
        this.externalOrderId = new AmpExternalId (externalOrderId);
        this.balance = balance;
        this.reason = new AmpWithdrawReason (reason);
    }

    /**
     * Raw-value form of the required-only constructor. The three optional fields stay null.
     */
    public AmpOrderTriggeredOrderEvent (
        AmpOrderId orderId,
        int buySell,
        byte [] traderId,
        byte [] firmId,
        AmpOrderMethods orderMethods,
        AmpQuantity balance) {
        this.orderId = orderId;
        this.buySell = new AmpOrderVerb (buySell);
        this.traderId = new AmpUserId (traderId);
        this.firmId = new AmpFirmId (firmId);
        this.orderMethods = orderMethods;
        this.balance = balance;
    }

    /**
     * decode calls this first, so no field set by a setter or by an earlier decode survives into a
     * newly decoded value.
     */
    public void init () {
        orderId = null;
        prevOrderId = null;
        buySell = null;
        traderId = null;
        firmId = null;
        orderMethods = null;
        externalOrderId = null;
        balance = null;
        reason = null;
    }

    public AmpOrderId getOrderId () {
        return orderId;
    }
    
    public void setOrderId (AmpOrderId value) {
        orderId = value;
    }

    public AmpOrderId getPrevOrderId () {
        return prevOrderId;
    }
    
    public void setPrevOrderId (AmpOrderId value) {
        prevOrderId = value;
    }
    
    /**
     * Presence of an optional field means only a non-null reference. Encode uses the same null
     * test to decide whether to write the element.
     */
    public boolean hasPrevOrderId () {
        return prevOrderId != null;
    }

    public AmpOrderVerb getBuySell () {
        return buySell;
    }
    
    public void setBuySell (AmpOrderVerb value) {
        buySell = value;
    }
    
    /**
     * No range check happens here. A value outside buy, sell and buyorsell (0 to 2) is rejected
     * only when AmpOrderVerb.encode runs.
     */
    public void setBuySell (int value) {
        buySell = new AmpOrderVerb (value);
    }

    public AmpUserId getTraderId () {
        return traderId;
    }
    
    public void setTraderId (AmpUserId value) {
        traderId = value;
    }
    
    public void setTraderId (byte [] value) {
        traderId = new AmpUserId (value);
    }

    public AmpFirmId getFirmId () {
        return firmId;
    }
    
    public void setFirmId (AmpFirmId value) {
        firmId = value;
    }
    
    public void setFirmId (byte [] value) {
        firmId = new AmpFirmId (value);
    }

    public AmpOrderMethods getOrderMethods () {
        return orderMethods;
    }
    
    public void setOrderMethods (AmpOrderMethods value) {
        orderMethods = value;
    }

    public AmpExternalId getExternalOrderId () {
        return externalOrderId;
    }
    
    public void setExternalOrderId (AmpExternalId value) {
        externalOrderId = value;
    }
    
    public void setExternalOrderId (byte [] value) {
        externalOrderId = new AmpExternalId (value);
    }
    
    public boolean hasExternalOrderId () {
        return externalOrderId != null;
    }

    public AmpQuantity getBalance () {
        return balance;
    }
    
    public void setBalance (AmpQuantity value) {
        balance = value;
    }

    public AmpWithdrawReason getReason () {
        return reason;
    }
    
    public void setReason (AmpWithdrawReason value) {
        reason = value;
    }
    
    public void setReason (byte [] value) {
        reason = new AmpWithdrawReason (value);
    }
    
    public boolean hasReason () {
        return reason != null;
    }

    /**
     * Reads the SEQUENCE header itself when explicit, otherwise uses the caller's implicitLen. It
     * then matches elements in fixed order through nested ifs: a missing required element throws
     * Asn1MissingRequiredException, and a missing optional one is skipped.
     */
    public void decode (Asn1BerDecodeBuffer asn1Buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int seqTagLen =
            explicit?
                matchTag (asn1Buf, Asn1Tag.SEQUENCE):
                implicitLen;

        init ();

        Asn1BerDecodeContext context = 
            new Asn1BerDecodeContext (asn1Buf, seqTagLen);

        IntHolder elemTagLen = new IntHolder ();

        // orderId is required and must arrive under the universal constructed tag 16, which is
        // SEQUENCE in BER.
        if (context.matchElemTag ((short) 0, (short) 32, 16, elemTagLen, false)) {
            orderId = new AmpOrderId ();
            orderId.decode (asn1Buf, true, elemTagLen.value);

            // prevOrderId is optional and tagged context-specific [1], constructed. It is decoded
            // with explicit false because the context tag replaces AmpOrderId's own tag.
            if (context.matchElemTag ((short) 128, (short) 32, 1, elemTagLen, true)) {
                prevOrderId = new AmpOrderId ();
                prevOrderId.decode (asn1Buf, false, elemTagLen.value);

                // -9999 marks an indefinite length, closed by an end-of-contents tag
                if (elemTagLen.value == -9999) {
                    matchTag (asn1Buf, Asn1Tag.EOC);
                }
            }
            
            // buySell must follow under universal tag 10, which is ENUMERATED.
            if (context.matchElemTag ((short) 0, (short) 0, 10, elemTagLen, false)) {
                buySell = new AmpOrderVerb ();
                buySell.decode (asn1Buf, true, elemTagLen.value);

                if (context.matchElemTag ((short) 0, (short) 0, 4, elemTagLen, false)) {
                    traderId = new AmpUserId ();
                    traderId.decode (asn1Buf, true, elemTagLen.value);

                    // traderId must be 0 to 30 long. A 31-byte value throws Asn1ConsVioException
                    // naming the field.
                    if (traderId.getLength() < 0 || traderId.getLength() > 30)
                        throw new Asn1ConsVioException ("traderId.getLength()", traderId.getLength());

                    // firmId uses the same universal tag 4 (OCTET STRING) as traderId. Only their
                    // position tells them apart, so swapped values would decode into the wrong
                    // fields without error.
                    if (context.matchElemTag ((short) 0, (short) 0, 4, elemTagLen, false)) {
                        firmId = new AmpFirmId ();
                        firmId.decode (asn1Buf, true, elemTagLen.value);

                        if (firmId.getLength() < 0 || firmId.getLength() > 30)
                            throw new Asn1ConsVioException ("firmId.getLength()", firmId.getLength());

                        // orderMethods is required under universal tag 3, which is BIT STRING.
                        if (context.matchElemTag ((short) 0, (short) 0, 3, elemTagLen, false)) {
                            orderMethods = new AmpOrderMethods ();
                            orderMethods.decode (asn1Buf, true, elemTagLen.value);

                            // externalOrderId is optional, context-specific [0], primitive, and
                            // limited to 0 to 20 in length.
                            if (context.matchElemTag ((short) 128, (short) 0, 0, elemTagLen, true)) {
                                externalOrderId = new AmpExternalId ();
                                externalOrderId.decode (asn1Buf, false, elemTagLen.value);

                                if (externalOrderId.getLength() < 0 || externalOrderId.getLength() > 20)
                                    throw new Asn1ConsVioException ("externalOrderId.getLength()", externalOrderId.getLength());
                            }

                            // balance uses the same universal SEQUENCE tag as orderId. Its
                            // position after orderMethods is what identifies it.
                            if (context.matchElemTag ((short) 0, (short) 32, 16, elemTagLen, false)) {
                                balance = new AmpQuantity ();
                                balance.decode (asn1Buf, true, elemTagLen.value);

                                // reason is context-specific [1] like prevOrderId but primitive
                                // rather than constructed, so the two tags differ. Its length is
                                // limited to 0 to 2.
                                if (context.matchElemTag ((short) 128, (short) 0, 1, elemTagLen, true)) {
                                    reason = new AmpWithdrawReason ();
                                    reason.decode (asn1Buf, false, elemTagLen.value);

                                    if (reason.getLength() < 0 || reason.getLength() > 2)
                                        throw new Asn1ConsVioException ("reason.getLength()", reason.getLength());
                                }

                                // If content remains after the last element and its tag belongs to
                                // an earlier element, the element is out of order or repeated. For
                                // example, a second ENUMERATED after balance throws
                                // Asn1SeqOrderException. Tags not in this list pass the check.
                                if (! context.expired()) {
                                    Asn1Tag tag = asn1Buf.peekTag ();
                                    if (tag.equals ((short) 0, (short) 32, 16) ||
                                        tag.equals ((short) 128, (short) 32, 1) ||
                                        tag.equals ((short) 0, (short) 0, 10) ||
                                        tag.equals ((short) 0, (short) 0, 4) ||
                                        tag.equals ((short) 0, (short) 0, 3) ||
                                        tag.equals ((short) 128, (short) 0, 0))
                                        throw new Asn1SeqOrderException ();
                                }

                                // The closing end-of-contents is consumed only for an explicit
                                // decode. With implicit tagging the caller read the outer header
                                // and must close it.
                                if (explicit && seqTagLen == -9999)
                                    matchTag (asn1Buf, Asn1Tag.EOC);

                                return;
                            }
                            else throw new Asn1MissingRequiredException (asn1Buf);
                        }
                        else throw new Asn1MissingRequiredException (asn1Buf);
                    }
                    else throw new Asn1MissingRequiredException (asn1Buf);
                }
                else throw new Asn1MissingRequiredException (asn1Buf);
            }
            else throw new Asn1MissingRequiredException (asn1Buf);
        }
        else throw new Asn1MissingRequiredException (asn1Buf);
    }

    /**
     * Returns the total bytes written. Required fields are dereferenced without null checks, so
     * all six must be set before calling.
     */
    public int encode (Asn1BerEncodeBuffer asn1Buf, boolean explicit)
        throws Asn1Exception {
        int seqSize = 0;
        int size;
        
        // The block runs exactly once. Fields are written from last to first, and each size is
        // added only after its content is written, so the buffer grows toward the front.
        do {
            // Encodes reason's content without its own tag, then prefixes the [1] primitive tag
            // and a length equal to that content size. Both parts count toward seqSize.
            if (reason != null) {
                size = reason.encode (asn1Buf, false);
                size += asn1Buf.encodeTagAndLength ((short) 128, (short) 0, 1, size);
                seqSize += size;
            }

            seqSize += balance.encode (asn1Buf, true);

            if (externalOrderId != null) {
                size = externalOrderId.encode (asn1Buf, false);
                size += asn1Buf.encodeTagAndLength ((short) 128, (short) 0, 0, size);
                seqSize += size;
            }

            seqSize += 
                orderMethods.encode (asn1Buf, true) +
                firmId.encode (asn1Buf, true) +
                traderId.encode (asn1Buf, true) +
                buySell.encode (asn1Buf, true);

            // prevOrderId gets the [1] constructed tag, which keeps it distinct from reason's [1]
            // primitive tag on decode.
            if (prevOrderId != null) {
                size = prevOrderId.encode (asn1Buf, false);
                size += asn1Buf.encodeTagAndLength ((short) 128, (short) 32, 1, size);
                seqSize += size;
            }

            // orderId is written last, so it appears first in the output, as decode expects.
            seqSize += orderId.encode (asn1Buf, true);
        } while (false);

        // The SEQUENCE header wraps exactly seqSize content bytes. An implicit caller gets the
        // content alone and adds its own tag.
        if (explicit) seqSize += asn1Buf.encodeTagAndLength (Asn1Tag.SEQUENCE, seqSize);

        return seqSize;
    }

    /**
     * Each set field prints one level deeper than the braces. Null fields, including required ones
     * on a half-built object, are skipped rather than failing.
     */
    public void print (PrintStream out, String varName, int level) {
        indent (out, level); out.println (varName + " {");

        if (orderId != null)
            orderId.print (out, "orderId", level + 1);

        if (prevOrderId != null)
            prevOrderId.print (out, "prevOrderId", level + 1);

        if (buySell != null)
            buySell.print (out, "buySell", level + 1);

        if (traderId != null)
            traderId.print (out, "traderId", level + 1);

        if (firmId != null)
            firmId.print (out, "firmId", level + 1);

        if (orderMethods != null)
            orderMethods.print (out, "orderMethods", level + 1);

        if (externalOrderId != null)
            externalOrderId.print (out, "externalOrderId", level + 1);

        if (balance != null)
            balance.print (out, "balance", level + 1);

        if (reason != null)
            reason.print (out, "reason", level + 1);

        indent (out, level); out.println ("}");
    }

    /**
     * Optional fields (prevOrderId, externalOrderId, reason) use null to mean absent. The rest
     * must be non-null for encode.
     */
    protected AmpOrderId orderId;
    protected AmpOrderId prevOrderId;
    protected AmpOrderVerb buySell;
    protected AmpUserId traderId;
    protected AmpFirmId firmId;
    protected AmpOrderMethods orderMethods;
    protected AmpExternalId externalOrderId;
    protected AmpQuantity balance;
    protected AmpWithdrawReason reason;

}
