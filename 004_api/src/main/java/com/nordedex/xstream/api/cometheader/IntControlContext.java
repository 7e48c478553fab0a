/*
 * Holds a BER SET OF INTEGER as an array of Asn1Integer values. decode reads elements until the
 * enclosing length is used up, gathers them in a list and then copies that list into the array.
 * encode writes the elements and then the optional SET header. print emits each element under a
 * name that carries its index.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class IntControlContext extends Asn1Type {

    public Asn1Integer[] elements;

    public IntControlContext() {
        elements = null;
    }

    public IntControlContext(int size) {
        elements = new Asn1Integer[size];
    }

    public IntControlContext(
        Asn1Integer[] elements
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

        // The count is unknown until the content runs out, so values are gathered in a list and
        // sized into an array afterwards; an empty SET yields a zero-length array, not null.
        LinkedList values = new LinkedList();
        Asn1BerDecodeContext dc =
            new Asn1BerDecodeContext(buf, elemLen);

        while (!dc.expired()) {

            Asn1Integer element = new Asn1Integer ();
            // Each element carries its own INTEGER tag, so it is decoded explicitly with no
            // expected length.
            element.decode(buf, true, 0);
            values.add (element);

        }

        elements = new Asn1Integer [values.size ()];
        values.toArray (elements);

        // indefinite length: consume the end-of-contents marker
        if (explicit && elemLen == -9999)
            matchTag (buf, Asn1Tag.EOC);

    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception  {

        int len = 0;
        int i;
 // Walking from the last index down lets the backward-filled buffer hold the elements in array
 // order: for [a, b, c], c is written first and a ends up at the front.
 for(i = elements.length-1; i >= 0; i--)
            len += elements[i].encode(buf, true);

        if (explicit)
            len += buf.encodeTagAndLength(Asn1Tag.SET, len);
        return len;

    }


    public void print(PrintStream out, String varName, int level) {

        // A null array prints nothing; elements print at the caller's level, so a varName of ctx
        // gives ctx[0], ctx[1] and so on.
        if (elements != null) {
 for(int i = 0; i < elements.length; i++) {
 String sTmp = varName + "[" + i + "]";
                elements[i].print(out, sTmp, level);
            }
        }

    }

}
