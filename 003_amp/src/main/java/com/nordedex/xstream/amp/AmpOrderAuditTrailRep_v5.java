/*
 * Carries one order audit-trail entry with BER decode, encode and print: an order id, static and
 * dynamic order data, and an event, all optional. The order id keeps its universal SEQUENCE tag,
 * while statics, dynamics and the event sit under context-specific tags [1], [2] and [3]. decode
 * resets the fields through init, reads them in that order, and rejects a known tag that turns up
 * late. encode writes them back to front so the wire order matches what decode expects.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * This class represents an ASN.1 type.
 */
public class AmpOrderAuditTrailRep_v5 extends Asn1Type {
    public AmpOrderAuditTrailRep_v5() {
    }

    /**
     * Builds the event from its integer type through AmpOrderEvent_v1's int constructor; the other
     * arguments are stored as given.
     */
    public AmpOrderAuditTrailRep_v5(final AmpOrderId orderId, final AmpOrderRepStatic_v1 statics,
            final AmpOrderRepDynamic_v5 dynamics, final int orderEventType) {
        this.orderId = orderId;
        this.statics = statics;
        this.dynamics = dynamics;
        this.orderEvent = new AmpOrderEvent_v1(orderEventType);
    }

    public AmpOrderAuditTrailRep_v5(final AmpOrderId orderId, final AmpOrderRepStatic_v1 statics,
            final AmpOrderRepDynamic_v5 dynamics, final AmpOrderEvent_v1 orderEvent) {
        this.orderId = orderId;
        this.statics = statics;
        this.dynamics = dynamics;
        this.orderEvent = orderEvent;
    }

    /**
     * Sets all four fields to null so decode starts from an empty entry and absent fields read as
     * missing.
     */
    public void init() {
        orderId = null;
        statics = null;
        dynamics = null;
        orderEvent = null;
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

    public AmpOrderRepStatic_v1 getStatics() {
        return statics;
    }

    public void setStatics(final AmpOrderRepStatic_v1 v) {
        statics = v;
    }

    public boolean hasStatics() {
        return statics != null;
    }

    public AmpOrderRepDynamic_v5 getDynamics() {
        return dynamics;
    }

    public void setDynamics(final AmpOrderRepDynamic_v5 v) {
        dynamics = v;
    }

    public boolean hasDynamics() {
        return dynamics != null;
    }

    public AmpOrderEvent_v1 getOrderEvent() {
        return orderEvent;
    }

    /**
     * Wraps the integer in a new AmpOrderEvent_v1, replacing any previous event.
     */
    public void setOrderEvent(final int orderEventType) {
        this.orderEvent = new AmpOrderEvent_v1(orderEventType);
    }

    public void setOrderEvent(final AmpOrderEvent_v1 v) {
        orderEvent = v;
    }

    public boolean hasOrderEvent() {
        return orderEvent != null;
    }

    @Override
    public void decode(final Asn1BerDecodeBuffer decodeBuffer,
            final boolean explicit, final int implicitLen) throws Asn1Exception, IOException {
        // Reads the outer SEQUENCE header only when explicit; the resulting length, or
        // implicitLen, bounds the decode context below.
        int explicit_len =
                explicit ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : implicitLen;

        init();

        Asn1BerDecodeContext invokeContext =
            new Asn1BerDecodeContext(decodeBuffer, explicit_len);

        IntHolder intHolder = new IntHolder();

        // Decoded with explicit true, so the order id checks its universal constructed SEQUENCE
        // tag (0, 32, 16) itself.
        if (invokeContext.matchElemTag((short)0, (short)32, 16, intHolder, false)) {
            orderId = new AmpOrderId();
            orderId.decode(decodeBuffer, true, intHolder.value);
        }

        // -9999 marks an indefinite length, closed by an end-of-contents tag
        if (invokeContext.matchElemTag((short)128, (short)32, 1, intHolder, true)) {
            // Class 128 with form 32 is a constructed context-specific tag [1] wrapping statics,
            // which is decoded implicitly with the wrapper's length from intHolder.
            statics = new AmpOrderRepStatic_v1();
            statics.decode(decodeBuffer, false, intHolder.value);
            // For an indefinite-length wrapper this reads its end-of-contents, so it is not taken
            // as the next field's tag.
            if (intHolder.value == -9999)
                matchTag(decodeBuffer, Asn1Tag.EOC);
        }

        // Same wrapping as statics under constructed context tag [2], with the same
        // end-of-contents step for an indefinite length.
        if (invokeContext.matchElemTag((short)128, (short)32, 2, intHolder, true)) {
            dynamics = new AmpOrderRepDynamic_v5();
            dynamics.decode(decodeBuffer, false, intHolder.value);
            if (intHolder.value == -9999)
                matchTag(decodeBuffer, Asn1Tag.EOC);
        }

        // The event uses primitive context tag [3] (form 0), and a primitive element has a
        // definite length, so no end-of-contents step follows.
        if (invokeContext.matchElemTag((short)128, (short)0, 3, intHolder, true)) {
            orderEvent = new AmpOrderEvent_v1();
            orderEvent.decode(decodeBuffer, false, intHolder.value);
        }

        // Any of the four field tags still waiting means a field came late or twice. For example,
        // orderEvent before dynamics gets decoded under [3], leaves [2] next, and throws
        // Asn1SeqOrderException.
        if (!invokeContext.expired()) {
            Asn1Tag newTag = decodeBuffer.peekTag();

            if (newTag.equals((short)0, (short)32, 16) ||
                newTag.equals((short)128, (short)32, 1) ||
                newTag.equals((short)128, (short)32, 2) ||
                newTag.equals((short)128, (short)0, 3)) {
                throw new Asn1SeqOrderException();
            }
        }
        if (explicit && explicit_len == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
    }

    /** Encodes this object. */
    @Override
    public int encode(final Asn1BerEncodeBuffer encodeBuffer, final boolean explicit) throws Asn1Exception {
        // Runs from the last field to the first because the buffer fills from the end. Each
        // context-tagged field is encoded without its own tag, then its [n] tag and length go in
        // front of it and both are counted. Example: a 2-byte event plus a 2-byte header adds 4.
        int total_len = 0;

        if (orderEvent != null) {
            int len =
                orderEvent.encode(encodeBuffer, false);
            total_len += len +
                encodeBuffer.encodeTagAndLength(
                    (short)128, (short)0, 3,
                    len);
        }

        if (dynamics != null) {
            int len =
                dynamics.encode(encodeBuffer, false);
            total_len += len +
                encodeBuffer.encodeTagAndLength(
                    (short)128, (short)32, 2,
                    len);
        }

        if (statics != null) {
            int len =
                statics.encode(encodeBuffer, false);
            total_len += len +
                encodeBuffer.encodeTagAndLength(
                    (short)128, (short)32, 1,
                    len);
        }

        // The order id carries its own SEQUENCE tag, so encode is called with explicit true and
        // its return already includes that header.
        if (orderId != null) {
            total_len +=
                orderId.encode(encodeBuffer, true);
        }

        // The outer header is added only for explicit encoding; an implicit caller wraps total_len
        // in its own tag.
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
        if (statics != null) {
            statics.print(outputStream, "statics", indentLevel + 1);
        }
        if (dynamics != null) {
            dynamics.print(outputStream, "dynamics", indentLevel + 1);
        }
        if (orderEvent != null) {
            orderEvent.print(outputStream, "orderEvent", indentLevel + 1);
        }
        indent(outputStream, indentLevel);
        outputStream.println("}");
    }

    protected AmpOrderId orderId;
    protected AmpOrderRepStatic_v1 statics;
    protected AmpOrderRepDynamic_v5 dynamics;
    protected AmpOrderEvent_v1 orderEvent;
}
