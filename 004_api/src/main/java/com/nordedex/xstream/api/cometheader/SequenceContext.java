/*
 * Holds a BER SET OF SequenceNumber as an array. Decode consumes the SET tag when explicit, reads
 * elements until the context's length is used up, and copies them into a new array of exactly that
 * size; an empty SET gives a zero-length array, not null. Encode walks the array backwards so that
 * the backward-filling buffer yields element 0 first. The no-argument constructor leaves elements
 * null, which print treats as nothing to show.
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

/**
 ** The SequenceContext type
 **/
public class SequenceContext extends Asn1Type {

    // Member variables
    public SequenceNumber elements[];

    // Constructors
    public SequenceContext() {
        elements = null;
    }

    /**
     * Each slot starts out null and must be filled before encode, which calls encode on every
     * element.
     */
    public SequenceContext(int numElements) {
        elements = new SequenceNumber[numElements];
    }

    /**
     * Keeps the given array itself, so later changes to it through another reference are seen by
     * encode and print.
     */
    public SequenceContext(SequenceNumber[] initVal) {
        elements = initVal;
    }

    // decode
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {
        int decodeLen = implicitLen;
        int implicitLenHolder;
        if (explicit) {
            decodeLen = matchTag(buffer, Asn1Tag.SET);
        }
        LinkedList listElements = null;
        listElements = new LinkedList();
        SequenceNumber element = null;
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buffer, decodeLen);
        // Loops until the decode context reports its length consumed, so the element count comes
        // from the data alone.
        while (!ctxt.expired()) {
            element = new SequenceNumber();
            // Each element reads its own INTEGER tag and length; the inline assignment just passes
            // 0 as the implicit length.
            element.decode(buffer, true, implicitLenHolder = 0);
            listElements.add(element);
        }
        // Sized from the list, so decoding two numbers gives an array of exactly length 2.
        elements = new SequenceNumber[listElements.size()];
        listElements.toArray(elements);
        // -9999 marks an indefinite length
        if (explicit && decodeLen == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    // encode
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        int reverseOffset = 0;

        // Example: for elements {5, 9}, 9 is encoded first and then 5, so the output reads 5, 9;
        // the total is both element sizes plus the SET header when explicit.
        for (int i = (elements.length - 1); i >= 0; i--) {
            reverseOffset += elements[i].encode(buffer, true);
        }
        if (explicit) {
            reverseOffset += buffer.encodeTagAndLength(Asn1Tag.SET,
                    reverseOffset);
        }
        return reverseOffset;
    }

    // print
    public void print(PrintStream ps, String identifier, int level) {
        String elemId;

        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                // Elements print at the caller's level with an index suffix, such as "seq[0] = 5",
                // since this type adds no braces of its own.
                elemId = identifier + "[" + i + "]";
                elements[i].print(ps, elemId, level);
            }
        }
    }

}
