/*
 * Holds an order approval as a BER SEQUENCE of two optional fields, an order identifier and the
 * approving trader's user identifier, and converts it to and from BER. decode clears the fields
 * with init, matches each field's tag in declaration order, and rejects a field that comes out of
 * order or twice. encode writes the fields back to front and ends with the SEQUENCE header. print
 * dumps whichever fields are set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/** This class represents an ASN.1 type. */
public class AmpOrderApprove extends Asn1Type {
    public AmpOrderApprove() {
    }

    /**
     * Wraps the raw bytes in an AmpUserId; the 0 to 30 length bound is checked only by decode, not
     * here.
     */
    public AmpOrderApprove(final AmpOrderId orderId, final byte[] approveTraderId_) {
        this.orderId = orderId;
        this.approveTraderId = new AmpUserId(approveTraderId_);
    }

    public AmpOrderApprove(final AmpOrderId orderId, final AmpUserId approveTraderId) {
        this.orderId = orderId;
        this.approveTraderId = approveTraderId;
    }

    /**
     * Clears both fields; decode calls this first so a reused object keeps no field that is absent
     * from the new input.
     */
    public void init() {
        orderId = null;
        approveTraderId = null;
    }

    public AmpOrderId getOrderId() {
        return orderId;
    }

    public void setOrderId(final AmpOrderId v) {
        orderId = v;
    }

    public boolean hasOrderId() {
        return orderId != null;
    }

    public AmpUserId getApproveTraderId() {
        return approveTraderId;
    }

    public void setApproveTraderId(final byte[] v) {
        approveTraderId = new AmpUserId(v);
    }

    public void setApproveTraderId(final AmpUserId v) {
        approveTraderId = v;
    }

    public boolean hasApproveTraderId() {
        return approveTraderId != null;
    }

    @Override
    public void decode(final Asn1BerDecodeBuffer decodeBuffer,
            final boolean explicit, final int implicitLen) throws Asn1Exception, IOException {
        // With explicit true the SEQUENCE tag is read here and its content length returned;
        // otherwise the caller has read the tag and passes the length in.
        int explicit_len =
                explicit ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : implicitLen;

        init();

        Asn1BerDecodeContext invokeContext =
            new Asn1BerDecodeContext(decodeBuffer, explicit_len);

        IntHolder intHolder = new IntHolder();

        // The child is decoded with explicit true, so it checks the universal constructed SEQUENCE
        // tag (0, 32, 16) itself.
        if (invokeContext.matchElemTag((short)0, (short)32, 16, intHolder, false)) {
            orderId = new AmpOrderId();
            orderId.decode(decodeBuffer, true, intHolder.value);
        }

        // Tag (0, 0, 4) is the universal primitive OCTET STRING tag. After decoding, a length
        // outside 0 to 30 raises Asn1ConsVioException, so a 31-byte id fails and a 30-byte id
        // passes.
        if (invokeContext.matchElemTag((short)0, (short)0, 4, intHolder, false)) {
            approveTraderId = new AmpUserId();
            approveTraderId.decode(decodeBuffer, true, intHolder.value);
            if (((approveTraderId.getLength() < 0) || (approveTraderId.getLength() > 30)))
                throw new Asn1ConsVioException("approveTraderId.getLength()", approveTraderId.getLength());
        }

        // If the next tag still belongs to this sequence, a field came late or twice. For example,
        // approveTraderId followed by orderId skips the first match and decodes approveTraderId,
        // then finds the SEQUENCE tag here and throws Asn1SeqOrderException.
        if (!invokeContext.expired()) {
            Asn1Tag newTag = decodeBuffer.peekTag();

            if (newTag.equals((short)0, (short)32, 16) ||
                newTag.equals((short)0, (short)0, 4)) {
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
        // The buffer fills from the end, so fields are encoded last to first to come out in
        // declaration order, and each child writes its own tag. Example: a 10-byte orderId and a
        // 7-byte approveTraderId give 17, the short-form SEQUENCE header adds 2, and 19 is
        // returned.
        int total_len = 0;

        if (approveTraderId != null) {
            total_len +=
                approveTraderId.encode(encodeBuffer, true);
        }

        if (orderId != null) {
            total_len +=
                orderId.encode(encodeBuffer, true);
        }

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
        if (orderId != null) {
            orderId.print(outputStream, "orderId", indentLevel + 1);
        }
        if (approveTraderId != null) {
            approveTraderId.print(outputStream, "approveTraderId", indentLevel + 1);
        }
        indent(outputStream, indentLevel);
        outputStream.println("}");
    }

    /**
     * Both fields are optional: null means absent, and encode and print then skip the field.
     */
    protected AmpOrderId orderId;

    protected AmpUserId approveTraderId;
}
