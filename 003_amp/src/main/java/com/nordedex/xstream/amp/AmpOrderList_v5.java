/*
 * Holds a SET OF order-list elements as an array and converts it to and from BER. decode collects
 * elements until the enclosing length runs out, encode writes them followed by a SET header, and
 * print lists them one by one.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class AmpOrderList_v5 extends Asn1Type {

    /**
     * Null after the no-arg constructor; the size constructor yields slots that are all null until
     * they are filled.
     */
    protected AmpOrderList_v5_element[] elements;

    public AmpOrderList_v5() {
        this.elements = null;
    }

    public AmpOrderList_v5(int size) {
        this.elements = new AmpOrderList_v5_element[size];
    }

    public AmpOrderList_v5(AmpOrderList_v5_element[] elements) {
        this.elements = elements;
    }

    public AmpOrderList_v5_element[] getElements() {
        return elements;
    }

    public void setElements(AmpOrderList_v5_element[] elements) {
        this.elements = elements;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elemLen)
            throws Asn1Exception, IOException {
        int llen = elemLen;

        if (explicit) {
            llen = matchTag(buf, Asn1Tag.SET);
        }

        LinkedList<AmpOrderList_v5_element> growablearray = new LinkedList<>();

        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf,
                llen);

        // Each element reads its own SEQUENCE header, so 0 is passed as its length. The loop ends
        // when the SET's content is used up, whether its length is definite or indefinite.
        while (!context.expired()) {
            AmpOrderList_v5_element element = new AmpOrderList_v5_element();

            element.decode(buf, true, 0);

            growablearray.add(element);
        }

        // Empty content gives a zero-length array rather than null.
        elements = new AmpOrderList_v5_element[growablearray.size()];
        growablearray.toArray(elements);

        if (explicit && llen == Asn1Type.INDEFINITE_LEN) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception {
        int bytesEncoded = 0;

        // Walking from the last index keeps the elements in array order in a buffer filled back to
        // front. elements and every slot in it must be non-null here.
        for (int i = elements.length - 1; i >= 0; --i) {
            // Encode
            bytesEncoded += elements[i].encode(buf, true);
        }

        if (explicit) {
            bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SET,
                    bytesEncoded);
        }

        return bytesEncoded;
    }

    /**
     * Prints no header of its own. Each element gets a name such as list[0] at the caller's
     * indent, and a null array prints nothing.
     */
    public void print(PrintStream out, String varName, int indent) {
        if (elements != null) {
            for (int i = 0; i < elements.length; ++i) {
                String id = varName + "[" + i + "]";
                elements[i].print(out, id, indent);
            }
        }
    }

}
