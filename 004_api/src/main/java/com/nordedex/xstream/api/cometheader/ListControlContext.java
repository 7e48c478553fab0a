/*
 * Holds a BER SET OF ControlContext as an array. decode reads ControlContext values one after
 * another until the enclosing length is consumed, then turns the collected list into the array.
 * encode writes them in reverse index order before the optional SET header, so they appear in
 * array order. print delegates to each element under an indexed name.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class ListControlContext extends Asn1Type {

    /**
     * Null after the no-argument constructor, and the sized constructor leaves every slot null;
     * encode and print call a method on every element, so each slot must be filled first.
     */
    public ControlContext[] elements;

    public ListControlContext() {
        elements = null;
    }

    public ListControlContext(int size) {
        elements = new ControlContext[size];
    }

    public ListControlContext(
        ControlContext[] elements
    ) {
        this.elements = elements;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int expLen)
        throws Asn1Exception, IOException {
        int elemLen;
        if (explicit)
            elemLen = matchTag(buf, Asn1Tag.SET);
        else
            elemLen = expLen;

        LinkedList values = new LinkedList();
        Asn1BerDecodeContext dc =
            new Asn1BerDecodeContext(buf, elemLen);

        // No element count is stored. The loop ends only when the decode context reports the SET's
        // length used up, and zero elements give an empty array.
        while (!dc.expired()) {

            ControlContext element = new ControlContext ();
            // Decoded explicitly, so each ControlContext reads its own tag and length from the
            // stream.
            element.decode(buf, true, 0);
            values.add (element);

        }

        elements = new ControlContext [values.size ()];
        values.toArray (elements);

        // indefinite length: consume the end-of-contents marker
        if (explicit && elemLen == -9999)
            matchTag (buf, Asn1Tag.EOC);

    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception  {

        int len = 0;
        int i;
 // The lengths add up as each element is written, so len holds the full content size needed for
 // the SET length that follows.
 for(i = elements.length-1; i >= 0; i--)
            len += elements[i].encode(buf, true);

        if (explicit)
            len += buf.encodeTagAndLength(Asn1Tag.SET, len);
        return len;

    }


    public void print(PrintStream out, String varName, int level) {

        if (elements != null) {
 for(int i = 0; i < elements.length; i++) {
 String sTmp = varName + "[" + i + "]";
                elements[i].print(out, sTmp, level);
            }
        }

    }

}
