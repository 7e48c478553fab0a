/*
 * Holds a BER SET OF strategy leg elements as an array. decode gathers elements into a LinkedList
 * until the SET content is used up, then copies them into a new array. encode writes the array
 * from last to first so the elements come out in array order, then adds the SET header. print
 * lists each element as varName[i] at the caller's level, with no surrounding braces.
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

public class AmpCustomStgyLegList extends Asn1Type {

    protected AmpCustomStgyLegList_element[] elements;

    public AmpCustomStgyLegList() {
        this.elements = null;
    }

    /**
     * Creates an array of count_ null slots. Every slot must be filled before encode, which calls
     * encode on each one.
     */
    public AmpCustomStgyLegList(int count_) {
        this.elements = new AmpCustomStgyLegList_element[count_];
    }

    public AmpCustomStgyLegList(AmpCustomStgyLegList_element[] elements_) {
        this.elements = elements_;
    }

    public AmpCustomStgyLegList_element[] getElements() {
        return this.elements;
    }

    public void setElements(AmpCustomStgyLegList_element[] elements_) {
        this.elements = elements_;
    }

    /**
     * The outer header uses the SET tag rather than SEQUENCE. Each element is decoded with
     * explicit true and reads its own SEQUENCE header, which is why 0 is passed as its length.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
            throws Asn1Exception, IOException {
        LinkedList _vec = new LinkedList();
        int seqLen = 0;

        if (explicit == true) {
            seqLen = super.matchTag(buffer, Asn1Tag.SET);
        } else {
            seqLen = len;
        }

        Asn1BerDecodeContext _context =
                new Asn1BerDecodeContext(buffer, seqLen);

        // Elements are read until the context reaches the end of the SET. An empty SET yields a
        // zero-length array, not null.
        while (_context.expired() == false) {
            AmpCustomStgyLegList_element _elem = new AmpCustomStgyLegList_element();
            _elem.decode(buffer, true, 0);
            _vec.add(_elem);
        }
        this.elements = new AmpCustomStgyLegList_element[_vec.size()];
        _vec.toArray(this.elements);
        if (explicit == true && seqLen == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        int _totalLen = 0;

        // The array is walked backwards so that the first element ends up first on the wire. A
        // null array, as left by the no-argument constructor, makes this loop throw
        // NullPointerException.
        for (int _i = this.elements.length - 1; _i >= 0; --_i) {
            _totalLen += this.elements[_i].encode(buffer, true);
        }

        if (explicit == true) {
            _totalLen += buffer.encodeTagAndLength(Asn1Tag.SET, _totalLen);
        }

        return _totalLen;
    }

    public void print(PrintStream out, String varName, int level) {
        // A null array prints nothing. Otherwise each element prints under its indexed name.
        if (this.elements != null) {
            for (int _i = 0; _i < this.elements.length; ++_i) {
                String elemName = varName + "[" + _i + "]";
                this.elements[_i].print(out, elemName, level);
            }
        }
    }
}
