/*
 * Decodes and encodes a BER SEQUENCE of two required octet strings followed by up to three
 * optional ones, each optional one wrapped in its own context-specific constructed tag [1], [2] or
 * [3]. decode reads the fields in declared order into the public fields and rejects a missing
 * required field or an out-of-order tag. encode writes the fields from last to first and returns
 * the byte count; message_id and rate must be set before it is called.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ControlContext extends Asn1Type {


    /**
     * Required, universal OCTET STRING (tag 4); it precedes rate, which has the same tag, so the
     * two are told apart only by position.
     */
    public Asn1OctetString message_id;
    public Asn1OctetString rate;
    /**
     * Null means absent: encode then omits the [1] wrapper entirely, and decode leaves it null
     * when the next tag is not [1].
     */
    public Asn1OctetString throttle_free_period; // [1] OPTIONAL
    public Asn1OctetString time_window; // [2] OPTIONAL
    public Asn1OctetString time_increment; // [3] OPTIONAL

    /**
    * Constructor.  Sets all fields to <b>null</b>.
    */
    public ControlContext() {
    }

    /**
    * Constructor.  Sets all fields to the given values.
    */
    public ControlContext(Asn1OctetString message_id, Asn1OctetString rate,
                          Asn1OctetString throttle_free_period, Asn1OctetString time_window, Asn1OctetString time_increment) {
        this.message_id = message_id;
        this.rate = rate;
        this.throttle_free_period = throttle_free_period;
        this.time_window = time_window;
        this.time_increment = time_increment;
    }

    /**
    * Constructor that sets required fields only.
    */
    public ControlContext(Asn1OctetString message_id, Asn1OctetString rate) {
        this.message_id = message_id;
        this.rate = rate;
    }

    /**
    * Constructor.  Sets all fields to the given values.
    */
    public ControlContext(byte[] message_id, byte[] rate,
                          byte[] throttle_free_period, byte[] time_window, byte[] time_increment) {
        // Every optional field is wrapped here too, so an object built this way encodes all five
        // fields; the two-argument form leaves the optional ones absent.
        this.message_id = new Asn1OctetString(message_id);
        this.rate = new Asn1OctetString(rate);
        this.throttle_free_period = new Asn1OctetString(throttle_free_period);
        this.time_window = new Asn1OctetString(time_window);
        this.time_increment = new Asn1OctetString(time_increment);
    }

    /**
    * Constructor that sets required fields only.
    */
    public ControlContext(byte[] message_id, byte[] rate) {
        this.message_id = new Asn1OctetString(message_id);
        this.rate = new Asn1OctetString(rate);
    }

    public void init() {
        message_id = null;
        rate = null;
        throttle_free_period = null;
        time_window = null;
        time_increment = null;
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {
        int len;
        IntHolder implTag = new IntHolder();

        if (explicit) {
            len = matchTag(buffer, Asn1Tag.SEQUENCE);
        } else {
            // When the caller has already read the tag, implicitLen carries the content length, not a
            // tag; -9999 marks indefinite length.
            len = implicitLen;
        }
        // Clears values from any earlier decode so a reused object cannot keep stale optional
        // fields that the new input omits.
        init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);

        // Required fields must come first and in this order; if the next element is not an OCTET
        // STRING, decoding stops with Asn1MissingRequiredException.
        if (context.matchElemTag((short)0, (short)0,
                                 4, implTag, false)) {
            message_id = new Asn1OctetString();
            message_id.decode(buffer, true, implTag.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        if (context.matchElemTag((short)0, (short)0,
                                 4, implTag, false)) {
            rate = new Asn1OctetString();
            rate.decode(buffer, true, implTag.value);
        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        // Each optional field is tried once, in tag order [1], [2], [3]; a non-matching tag leaves
        // the field null and moves on.
        if (context.matchElemTag((short)128, (short)0x20,
                                 1, implTag, true)) {
            throttle_free_period = new Asn1OctetString();
            throttle_free_period.decode(buffer, true, implTag.value);
            // When the [1] wrapper used indefinite length, its end-of-contents marker follows the
            // inner octet string and must be read before [2] can be matched.
            if (implTag.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }

        }

        if (context.matchElemTag((short)128, (short)0x20,
                                 2, implTag, true)) {
            time_window = new Asn1OctetString();
            time_window.decode(buffer, true, implTag.value);
            if (implTag.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }

        }

        if (context.matchElemTag((short)128, (short)0x20,
                                 3, implTag, true)) {
            time_increment = new Asn1OctetString();
            time_increment.decode(buffer, true, implTag.value);
            if (implTag.value == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }

        }

        // A pending tag of this sequence means an order violation. Example: message_id, rate, [2],
        // [1] decodes [2] into time_window, fails to match [3], then finds [1] here and throws
        // Asn1SeqOrderException; other tags pass this check.
        if (!context.expired()) {
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short)0, (short)0, 4) ||
                tag.equals((short)128, (short)0x20, 1) ||
                tag.equals((short)128, (short)0x20, 2) ||
                tag.equals((short)128, (short)0x20, 3)) {
                throw new Asn1SeqOrderException();
            }
        }

        // indefinite length: consume the end-of-contents marker
        if (explicit && len == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception {
        int dataLen, taggedLen;

        int size = 0;

        // Fields go last to first because each part's content is written before the tag and length
        // that precede it on the wire, so the buffer is filled back to front.
        if (time_increment != null) {
            taggedLen = time_increment.encode(buffer, true);

            // Example: a 3-byte time_increment encodes as 04 03 plus 3 bytes, 5 in total; the [3]
            // constructed wrapper adds tag A3 and length 05, giving taggedLen 7.
            taggedLen += buffer.encodeTagAndLength((short)128, (short)32, 3, taggedLen);
            size += taggedLen;
        }

        if (time_window != null) {
            taggedLen = time_window.encode(buffer, true);

            taggedLen += buffer.encodeTagAndLength((short)128, (short)32, 2, taggedLen);
            size += taggedLen;
        }

        if (throttle_free_period != null) {
            taggedLen = throttle_free_period.encode(buffer, true);

            taggedLen += buffer.encodeTagAndLength((short)128, (short)32, 1, taggedLen);
            size += taggedLen;
        }

        // No null check here, so rate and message_id must be set; they are written last so
        // message_id ends up first in the output.
        dataLen = rate.encode(buffer, true);
        size += dataLen;

        dataLen = message_id.encode(buffer, true);
        size += dataLen;


        if (explicit) {
            size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
        }
        return size;

    }

    public void print(PrintStream out, String varName, int level) {

        indent(out, level);
        out.println(varName + " {");

        if (message_id != null) {
            message_id.print(out, "message_id", level+1);
        }

        if (rate != null) {
            rate.print(out, "rate", level+1);
        }

        if (throttle_free_period != null) {
            throttle_free_period.print(out, "throttle_free_period", level+1);
        }

        if (time_window != null) {
            time_window.print(out, "time_window", level+1);
        }

        if (time_increment != null) {
            time_increment.print(out, "time_increment", level+1);
        }

        indent(out, level);
        out.println("}");
    }

}
