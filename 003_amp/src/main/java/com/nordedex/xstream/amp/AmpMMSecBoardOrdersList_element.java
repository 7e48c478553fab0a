/*
 * Holds one market-maker order-list entry and converts it to and from BER as a SEQUENCE. The entry
 * has a required secBoardId and six optional fields, and an optional field counts as present when
 * it is non-null. The has methods, encode and print all use that null test. decode clears every
 * field with init, reads the required field, then tries each optional context tag [1] to [6] once
 * in ascending order, and rejects a leftover tag that would go back to an earlier field. encode
 * writes the fields from last to first, putting each value before its tag and length, so the
 * output reads in declared order.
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

public class AmpMMSecBoardOrdersList_element extends Asn1Type {

    // Fields

    protected AmpSecBoardId secBoardId;
    /**
     * The buy and sell lists travel under constructed context tags [1] and [2], while the four
     * scalar fields below use primitive tags [3] to [6].
     */
    protected AmpMMOrderList orderListBuy;
    protected AmpMMOrderList orderListSell;
    protected AmpTime expiryTime;
    protected AmpBoolean buyMMTakenOutReset;
    protected AmpBoolean sellMMTakenOutReset;
    /**
     * On decode, brokerRef must be 0 to 16 bytes long, or decoding fails with
     * Asn1ConsVioException.
     */
    protected AmpMMBrokerRef brokerRef;


    // Constructors

    public AmpMMSecBoardOrdersList_element() {
    }

    /**
     * Each argument is stored as given, so a null argument leaves that optional field absent.
     */
    public AmpMMSecBoardOrdersList_element(AmpSecBoardId secBoardId,
            AmpMMOrderList orderListBuy,
            AmpMMOrderList orderListSell,
            AmpTime expiryTime,
            AmpBoolean buyMMTakenOutReset,
            AmpBoolean sellMMTakenOutReset,
            AmpMMBrokerRef brokerRef) {
        this.secBoardId = secBoardId;
        this.orderListBuy = orderListBuy;
        this.orderListSell = orderListSell;
        this.expiryTime = expiryTime;
        this.buyMMTakenOutReset = buyMMTakenOutReset;
        this.sellMMTakenOutReset = sellMMTakenOutReset;
        this.brokerRef = brokerRef;
    }

    /**
     * Only the required field is set, so encode emits just secBoardId until the optional fields
     * are assigned.
     */
    public AmpMMSecBoardOrdersList_element(AmpSecBoardId secBoardId) {
        this.secBoardId = secBoardId;
    }

    // Constructor taking primitive values for the optional fields

    public AmpMMSecBoardOrdersList_element(AmpSecBoardId secBoardId,
            AmpMMOrderList orderListBuy,
            AmpMMOrderList orderListSell,
            long expiryTime,
            boolean buyMMTakenOutReset,
            boolean sellMMTakenOutReset,
            byte [] brokerRef) {
        this.secBoardId = secBoardId;
        this.orderListBuy = orderListBuy;
        this.orderListSell = orderListSell;
        // Wrapping each primitive makes every field from [3] to [6] present, so all of them will
        // be encoded.
        this.expiryTime = new AmpTime(expiryTime);
        this.buyMMTakenOutReset = new AmpBoolean(buyMMTakenOutReset);
        this.sellMMTakenOutReset = new AmpBoolean(sellMMTakenOutReset);
        this.brokerRef = new AmpMMBrokerRef(brokerRef);
    }

    // Initialization methods

    public void init() {
        // decode calls this first, so a field missing from new input does not keep a value from an
        // earlier decode on the same object.
        this.secBoardId = null;
        this.orderListBuy = null;
        this.orderListSell = null;
        this.expiryTime = null;
        this.buyMMTakenOutReset = null;
        this.sellMMTakenOutReset = null;
        this.brokerRef = null;
    }

    // Getters / Setters

    public AmpSecBoardId getSecBoardId() {
        return this.secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId value) {
        this.secBoardId = value;
    }

    public AmpMMOrderList getOrderListBuy() {
        return this.orderListBuy;
    }

    public void setOrderListBuy(AmpMMOrderList value) {
        this.orderListBuy = value;
    }

    /**
     * Presence is only a non-null check, and setting null drops the field from the next encode and
     * print.
     */
    public boolean hasOrderListBuy() {
        return (this.orderListBuy != null);
    }

    public AmpMMOrderList getOrderListSell() {
        return this.orderListSell;
    }

    public void setOrderListSell(AmpMMOrderList value) {
        this.orderListSell = value;
    }

    public boolean hasOrderListSell() {
        return (this.orderListSell != null);
    }

    public AmpTime getExpiryTime() {
        return this.expiryTime;
    }

    public void setExpiryTime(AmpTime value) {
        this.expiryTime = value;
    }

    public void setExpiryTime(long value) {
        // This overload wraps the long in a new AmpTime, which makes expiryTime present.
        this.expiryTime = new AmpTime(value);
    }

    public boolean hasExpiryTime() {
        return (this.expiryTime != null);
    }

    public AmpBoolean getBuyMMTakenOutReset() {
        return this.buyMMTakenOutReset;
    }

    public void setBuyMMTakenOutReset(AmpBoolean value) {
        this.buyMMTakenOutReset = value;
    }

    public void setBuyMMTakenOutReset(boolean value) {
        this.buyMMTakenOutReset = new AmpBoolean(value);
    }

    public boolean hasBuyMMTakenOutReset() {
        return (this.buyMMTakenOutReset != null);
    }

    public AmpBoolean getSellMMTakenOutReset() {
        return this.sellMMTakenOutReset;
    }

    public void setSellMMTakenOutReset(AmpBoolean value) {
        this.sellMMTakenOutReset = value;
    }

    public void setSellMMTakenOutReset(boolean value) {
        this.sellMMTakenOutReset = new AmpBoolean(value);
    }

    public boolean hasSellMMTakenOutReset() {
        return (this.sellMMTakenOutReset != null);
    }

    public AmpMMBrokerRef getBrokerRef() {
        return this.brokerRef;
    }

    public void setBrokerRef(AmpMMBrokerRef value) {
        this.brokerRef = value;
    }

    public void setBrokerRef(byte [] value) {
        // This overload wraps the array in a new AmpMMBrokerRef, which makes brokerRef present.
        this.brokerRef = new AmpMMBrokerRef(value);
    }

    public boolean hasBrokerRef() {
        return (this.brokerRef != null);
    }

    // Encode/Decode methods

    public void decode(Asn1BerDecodeBuffer __b,
                       boolean __explicit,
                       int __len)
         throws Asn1Exception, IOException
    {
        Asn1BerDecodeContext __c;
        IntHolder __bytesDecoded = new IntHolder();

        // With an explicit tag, the outer SEQUENCE header is read here and its length replaces the
        // length passed in by the caller.
        if (__explicit)
            __len = matchTag(__b, Asn1Tag.SEQUENCE);

        init();

        // The context bounds the tag checks below to this sequence's content, and that bound is
        // what expired tests later.
        __c = new Asn1BerDecodeContext(__b, __len);

        // secBoardId is required; the remaining fields are optional

        if (__c.matchElemTag((short)0, (short)32, 16, __bytesDecoded, false)) {
            this.secBoardId = new AmpSecBoardId();
            this.secBoardId.decode(__b, true, __bytesDecoded.value);
        }
        else {
            throw new Asn1MissingRequiredException(__b);
        }

        // A length of -9999 marks indefinite-length encoding, closed by an EOC tag

        if (__c.matchElemTag((short)128, (short)32, 1, __bytesDecoded, true)) {
            // The lists are implicitly tagged, so they decode with explicit set to false and take
            // the length read with the context tag.
            this.orderListBuy = new AmpMMOrderList();
            this.orderListBuy.decode(__b, false, __bytesDecoded.value);
            if (__bytesDecoded.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }

        if (__c.matchElemTag((short)128, (short)32, 2, __bytesDecoded, true)) {
            this.orderListSell = new AmpMMOrderList();
            this.orderListSell.decode(__b, false, __bytesDecoded.value);
            if (__bytesDecoded.value == -9999) {
                matchTag(__b, Asn1Tag.EOC);
            }
        }

        // BER does not allow primitive-form tags (form 0) to use indefinite length, so the scalar
        // fields need no EOC check.
        if (__c.matchElemTag((short)128, (short)0, 3, __bytesDecoded, true)) {
            this.expiryTime = new AmpTime();
            this.expiryTime.decode(__b, false, __bytesDecoded.value);
        }

        if (__c.matchElemTag((short)128, (short)0, 4, __bytesDecoded, true)) {
            this.buyMMTakenOutReset = new AmpBoolean();
            this.buyMMTakenOutReset.decode(__b, false, __bytesDecoded.value);
        }

        if (__c.matchElemTag((short)128, (short)0, 5, __bytesDecoded, true)) {
            this.sellMMTakenOutReset = new AmpBoolean();
            this.sellMMTakenOutReset.decode(__b, false, __bytesDecoded.value);
        }

        if (__c.matchElemTag((short)128, (short)0, 6, __bytesDecoded, true)) {
            this.brokerRef = new AmpMMBrokerRef();
            this.brokerRef.decode(__b, false, __bytesDecoded.value);
            // For example, a 17-byte brokerRef passes tag matching but is rejected here, while a
            // 16-byte one is kept.
            if ((this.brokerRef.getLength() < 0) ||
                (this.brokerRef.getLength() > 16))
                throw new Asn1ConsVioException("brokerRef.getLength()", this.brokerRef.getLength());
        }

        // Check for sequence order

        if (!__c.expired()) {
            // A leftover tag equal to one of the seven field tags means a field came out of order
            // or appeared twice. For example, input [3] then [1] matches [3], skips [4] to [6],
            // finds [1] here and throws Asn1SeqOrderException. Other tags are not rejected by this
            // check.
            Asn1Tag __t = __b.peekTag();
            if ((__t.equals((short)0, (short)32, 16)) ||
                (__t.equals((short)128, (short)32, 1)) ||
                (__t.equals((short)128, (short)32, 2)) ||
                (__t.equals((short)128, (short)0, 3)) ||
                (__t.equals((short)128, (short)0, 4)) ||
                (__t.equals((short)128, (short)0, 5)) ||
                (__t.equals((short)128, (short)0, 6)))
                throw new Asn1SeqOrderException();
        }

        // The closing EOC is consumed only when this method read the outer header itself and that
        // header had indefinite length.
        if (__explicit) {
            if (__len == -9999)
                matchTag(__b, Asn1Tag.EOC);
        }
    }
    public int encode(Asn1BerEncodeBuffer __b,
                      boolean __explicit)
         throws Asn1Exception
    {
        int __bytesEncoded;

        __bytesEncoded = 0;

        // Encode field if present

        if (this.brokerRef != null) {
            int __brokerRefLen;

            __brokerRefLen = this.brokerRef.encode(__b, false);
            __bytesEncoded += __brokerRefLen;
            // The header covers the value's byte count, and both are added, so a 3-byte value with
            // a one-byte tag and a one-byte length adds 5.
            __bytesEncoded += __b.encodeTagAndLength((short)128, (short)0, 6, __brokerRefLen);
        }

        // Encode field if present

        if (this.sellMMTakenOutReset != null) {
            int __sellMMTakenOutResetLen;

            __sellMMTakenOutResetLen = this.sellMMTakenOutReset.encode(__b, false);
            __bytesEncoded += __sellMMTakenOutResetLen;
            __bytesEncoded += __b.encodeTagAndLength((short)128, (short)0, 5, __sellMMTakenOutResetLen);
        }

        // Encode field if present

        if (this.buyMMTakenOutReset != null) {
            int __buyMMTakenOutResetLen;

            __buyMMTakenOutResetLen = this.buyMMTakenOutReset.encode(__b, false);
            __bytesEncoded += __buyMMTakenOutResetLen;
            __bytesEncoded += __b.encodeTagAndLength((short)128, (short)0, 4, __buyMMTakenOutResetLen);
        }

        // Encode field if present

        if (this.expiryTime != null) {
            int __expiryTimeLen;

            __expiryTimeLen = this.expiryTime.encode(__b, false);
            __bytesEncoded += __expiryTimeLen;
            __bytesEncoded += __b.encodeTagAndLength((short)128, (short)0, 3, __expiryTimeLen);
        }

        // Encode field if present

        if (this.orderListSell != null) {
            int __orderListSellLen;

            __orderListSellLen = this.orderListSell.encode(__b, false);
            __bytesEncoded += __orderListSellLen;
            __bytesEncoded += __b.encodeTagAndLength((short)128, (short)32, 2, __orderListSellLen);
        }

        // Encode field if present

        if (this.orderListBuy != null) {
            int __orderListBuyLen;

            __orderListBuyLen = this.orderListBuy.encode(__b, false);
            __bytesEncoded += __orderListBuyLen;
            __bytesEncoded += __b.encodeTagAndLength((short)128, (short)32, 1, __orderListBuyLen);
        }

        // Encode contents

        __bytesEncoded += this.secBoardId.encode(__b, true);

        // secBoardId is encoded without a null check and with its own tag, so it must be set
        // before encode. When explicit, the SEQUENCE header then wraps the sum of all field bytes,
        // and the returned total lets a parent add it to its own length.
        if (__explicit) {
            __bytesEncoded += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __bytesEncoded);
        }

        return __bytesEncoded;
    }

    // print() method

    public void print(PrintStream __out, String __fieldName, int __indentLevel)
    {
        // Prints a brace-delimited block with each present field one level deeper and leaves
        // absent fields out, so the output shows which optional fields are set.
        indent (__out, __indentLevel);
        __out.println(__fieldName + " {");
        if (this.secBoardId != null) {
            this.secBoardId.print(__out, "secBoardId", __indentLevel + 1);
        }
        if (this.orderListBuy != null) {
            this.orderListBuy.print(__out, "orderListBuy", __indentLevel + 1);
        }
        if (this.orderListSell != null) {
            this.orderListSell.print(__out, "orderListSell", __indentLevel + 1);
        }
        if (this.expiryTime != null) {
            this.expiryTime.print(__out, "expiryTime", __indentLevel + 1);
        }
        if (this.buyMMTakenOutReset != null) {
            this.buyMMTakenOutReset.print(__out, "buyMMTakenOutReset", __indentLevel + 1);
        }
        if (this.sellMMTakenOutReset != null) {
            this.sellMMTakenOutReset.print(__out, "sellMMTakenOutReset", __indentLevel + 1);
        }
        if (this.brokerRef != null) {
            this.brokerRef.print(__out, "brokerRef", __indentLevel + 1);
        }
        indent (__out, __indentLevel);
        __out.println("}");
    }

}
