/*
 * Requests the audit trail of one order: a BER SEQUENCE whose single order identifier is required.
 * decode clears the field with init and then matches its tag, failing when it is absent or
 * repeated. encode writes the field and then the optional SEQUENCE header, and print shows it.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/** This class represents an ASN.1 type. */
public class AmpOrderAuditTrailReq extends Asn1Type {
    public AmpOrderAuditTrailReq() {
    }

    public AmpOrderAuditTrailReq(final AmpOrderId orderId) {
        this.orderId = orderId;
    }

    /**
     * Clears the order id so that, when the tag match below fails, no value from an earlier
     * message remains.
     */
    public void init() {
        orderId = null;
    }

    public AmpOrderId getOrderId() {
        return orderId;
    }

    public void setOrderId(final AmpOrderId v) {
        orderId = v;
    }

    @Override
    public void decode(final Asn1BerDecodeBuffer decodeBuffer,
            final boolean explicit, final int implicitLen) throws Asn1Exception, IOException {
        int explicit_len =
                explicit ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : implicitLen;

        init();

        Asn1BerDecodeContext invokeContext =
            new Asn1BerDecodeContext(decodeBuffer, explicit_len);

        IntHolder intHolder = new IntHolder();

        // The order id is required: when its SEQUENCE tag (0, 32, 16) is not next,
        // Asn1MissingRequiredException is thrown with the buffer.
        if (invokeContext.matchElemTag((short)0, (short)32, 16, intHolder, false)) {
            orderId = new AmpOrderId();
            orderId.decode(decodeBuffer, true, intHolder.value);
        } else {
            throw new Asn1MissingRequiredException(decodeBuffer);
        }

        // A second order id after the first is a repeated field and raises Asn1SeqOrderException.
        if (!invokeContext.expired()) {
            Asn1Tag newTag = decodeBuffer.peekTag();

            if (newTag.equals((short)0, (short)32, 16)) {
                throw new Asn1SeqOrderException();
            }
        }
        // -9999 marks an indefinite length, closed by an end-of-contents tag
        if (explicit && explicit_len == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
    }

    /** Encodes this object. */
    @Override
    public int encode(final Asn1BerEncodeBuffer encodeBuffer, final boolean explicit) throws Asn1Exception {
        int total_len = 0;

        // Written unconditionally, so orderId must be set before encode; an object that decoded
        // without error always has it.
        total_len +=
            orderId.encode(encodeBuffer, true);

        if (explicit) {
            total_len +=
                encodeBuffer.encodeTagAndLength(
                    Asn1Tag.SEQUENCE,
                    total_len);
        }
        return total_len;
    }

    /** Prints this object. */
    @Override
    public void print(final PrintStream outputStream, final String tagName, final int indentLevel) {
        indent(outputStream, indentLevel);
        outputStream.println(tagName + " {");
        // Unlike encode, print checks for null and prints an empty block when the order id is
        // absent.
        if (orderId != null) {
            orderId.print(outputStream, "orderId", indentLevel + 1);
        }
        indent(outputStream, indentLevel);
        outputStream.println("}");
    }

    protected AmpOrderId orderId;
}
