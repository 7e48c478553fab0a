/*
 * Holds a required trade number and an optional speed index as a BER SEQUENCE whose components
 * carry their own universal tags rather than context tags. decode requires the trade number first
 * and rejects input without it. encode writes the index and then the number so that the number
 * comes first in the output.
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

public class AmpTradeId extends Asn1Type {
    protected AmpTradeNo tradeNo;
    /**
     * Optional; null means absent.
     */
    protected AmpInteger speedIndex;

    public AmpTradeId() {
    }

    public AmpTradeId(AmpTradeNo tradeNo, AmpInteger speedIndex) {
        this.tradeNo = tradeNo;
        this.speedIndex = speedIndex;
    }

    /**
     * Leaves speedIndex absent.
     */
    public AmpTradeId(AmpTradeNo tradeNo) {
        this.tradeNo = tradeNo;
    }

    public AmpTradeId(byte[] tradeNoValue, long speedIndexValue) {
        this.tradeNo = new AmpTradeNo(tradeNoValue);
        this.speedIndex = new AmpInteger(speedIndexValue);
    }

    public AmpTradeId(byte[] tradeNoValue) {
        this.tradeNo = new AmpTradeNo(tradeNoValue);
    }

    /**
     * decode calls this first, so a reused object keeps nothing from a previous message.
     */
    public void init() {
        this.tradeNo = null;
        this.speedIndex = null;
    }

    public AmpTradeNo getTradeNo() {
        return this.tradeNo;
    }

    public void setTradeNo(AmpTradeNo value) {
        this.tradeNo = value;
    }

    public void setTradeNo(byte[] value) {
        this.tradeNo = new AmpTradeNo(value);
    }

    public AmpInteger getSpeedIndex() {
        return this.speedIndex;
    }

    public void setSpeedIndex(AmpInteger value) {
        this.speedIndex = value;
    }

    public void setSpeedIndex(long value) {
        this.speedIndex = new AmpInteger(value);
    }

    public boolean hasSpeedIndex() {
        return this.speedIndex != null;
    }

    /**
     * The first element must carry universal tag 4; otherwise Asn1MissingRequiredException is
     * thrown. Components are decoded with explicit true, so each one reads its own tag.
     */
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean explicit, int typeLength) throws Asn1Exception, IOException {
        int decodeLength = explicit ? matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE) : typeLength;
        init();
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, decodeLength);
        IntHolder lengthHolder = new IntHolder();
        if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 4, lengthHolder, false)) {
            this.tradeNo = new AmpTradeNo();
            this.tradeNo.decode(asn1BerDecodeBuffer, true, lengthHolder.value);
            // This is the same 0 to 21 bound that AmpTradeNo.decode applies.
            if (this.tradeNo.getLength() < 0 || this.tradeNo.getLength() > 21) {
                throw new Asn1ConsVioException("tradeNo.getLength()", this.tradeNo.getLength());
            }
            // Universal tag 2 is looked for only after the trade number.
            if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 2, lengthHolder, false)) {
                this.speedIndex = new AmpInteger();
                this.speedIndex.decode(asn1BerDecodeBuffer, true, lengthHolder.value);
            }
            // A trade number or index left in the span, for example a second INTEGER after the
            // index, is rejected as out of order.
            if (!asn1BerDecodeContext.expired()) {
                Asn1Tag nextTag = asn1BerDecodeBuffer.peekTag();
                if (nextTag.equals((short) 0, (short) 0, 4) || nextTag.equals((short) 0, (short) 0, 2)) {
                    throw new Asn1SeqOrderException();
                }
            }
            if (explicit && decodeLength == -9999) {
                matchTag(asn1BerDecodeBuffer, Asn1Tag.EOC);
            }
            return;
        }
        throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
    }

    /**
     * tradeNo is encoded without a null check, so it must be set first. The index goes in before
     * it because the buffer fills from the front.
     */
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean explicit) throws Asn1Exception {
        int totalLength = 0;
        if (this.speedIndex != null) {
            totalLength += this.speedIndex.encode(asn1BerEncodeBuffer, true);
        }
        totalLength += this.tradeNo.encode(asn1BerEncodeBuffer, true);
        if (explicit) {
            totalLength += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);
        }
        return totalLength;
    }

    public void print(PrintStream printStream, String fieldName, int indentation) {
        indent(printStream, indentation);
        printStream.println(new StringBuffer().append(fieldName).append(" {").toString());
        if (this.tradeNo != null) {
            this.tradeNo.print(printStream, "tradeNo", indentation + 1);
        }
        if (this.speedIndex != null) {
            this.speedIndex.print(printStream, "speedIndex", indentation + 1);
        }
        indent(printStream, indentation);
        printStream.println("}");
    }
}
