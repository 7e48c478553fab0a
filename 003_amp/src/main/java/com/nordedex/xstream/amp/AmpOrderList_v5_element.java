/*
 * A two-field ASN.1 SEQUENCE that pairs a required order entry with an optional boolean result,
 * with BER decode, encode and an indented print. decode reads the order as a universal SEQUENCE
 * and then reads the result if the next tag is a BOOLEAN. encode writes the two fields in reverse
 * order and then the outer header. hasResult reports whether the optional result is present.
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

public class AmpOrderList_v5_element extends Asn1Type {

    protected AmpOrderEntry_v5 order;

    /**
     * Optional; null means the result is left out of the encoding.
     */
    protected AmpBoolean result;

    public AmpOrderList_v5_element() {
    }

    public AmpOrderList_v5_element(AmpOrderEntry_v5 order, AmpBoolean result) {
        this.order = order;
        this.result = result;
    }

    /**
     * Leaves result null, so the element encodes with the order alone.
     */
    public AmpOrderList_v5_element(AmpOrderEntry_v5 order) {
        this.order = order;
    }

    public AmpOrderList_v5_element(AmpOrderEntry_v5 order, boolean result) {
        this.order = order;
        this.result = new AmpBoolean(result);
    }

    public void init() {
        this.order = null;
        this.result = null;
    }

    public AmpOrderEntry_v5 getOrder() {
        return order;
    }

    public void setOrder(AmpOrderEntry_v5 order) {
        this.order = order;
    }

    public AmpBoolean getResult() {
        return result;
    }

    public void setResult(AmpBoolean result) {
        this.result = result;
    }

    public void setResult(boolean result) {
        this.result = new AmpBoolean(result);
    }

    public boolean hasResult() {
        if (this.result != null)
            return true;
        return false;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elemLen)
            throws Asn1Exception, IOException {
        int llen = elemLen;

        if (explicit) {
            llen = matchTag(buf, Asn1Tag.SEQUENCE);
        }

        // Clears both fields so that a reused object keeps no result from an earlier decode.
        init();

        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf,
                llen);
        IntHolder elemLenHolder = new IntHolder();

        // order

        if (context.matchElemTag((short) 0, (short) 32, 16, elemLenHolder,
                false)) {
            // The order is matched by the universal constructed SEQUENCE tag (class 0, form 32,
            // number 16) and decodes its own header. Without it, decoding fails with
            // Asn1MissingRequiredException.
            this.order = new AmpOrderEntry_v5();
            this.order.decode(buf, true, elemLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buf);

        // result

        if (context.matchElemTag((short) 0, (short) 0, 1, elemLenHolder,
                false)) {
            // The result is matched by the universal BOOLEAN tag (number 1) and has no context
            // wrapper, so nothing extra is read after it.
            this.result = new AmpBoolean();
            this.result.decode(buf, true, elemLenHolder.value);
        }

        // A second SEQUENCE or BOOLEAN left in the content, such as a repeated result, is rejected
        // as out of order.
        if (!context.expired()) {
            if (buf.peekTag().equals((short) 0, (short) 32, 16)
                    || buf.peekTag().equals((short) 0, (short) 0, 1)) {
                throw new Asn1SeqOrderException();
            }
        }

        if (explicit && llen == Asn1Type.INDEFINITE_LEN) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception {
        int bytesEncoded = 0;

        // Writes the result first, then the order, then the header with the summed length, which
        // is the reverse of decode order. order must be non-null; result may be absent.
        if (this.result != null) {
            int valueLen2 = this.result.encode(buf, true);
            bytesEncoded += +valueLen2;
        }

        int valueLen1 = this.order.encode(buf, true);
        bytesEncoded += +valueLen1;

        if (explicit) {
            bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
                    bytesEncoded);
        }

        return bytesEncoded;
    }

    public void print(PrintStream out, String varName, int indent) {

        indent(out, indent);
        out.println(varName + " {");

        if (this.order != null) {
            this.order.print(out, "order", indent + 1);
        }

        if (this.result != null) {
            this.result.print(out, "result", indent + 1);
        }

        indent(out, indent);
        out.println("}");
    }

}
