/*
 * Holds a list of price-level entries as a BER SET OF, where each entry is a SEQUENCE handled by
 * the element class. decode collects entries one at a time until the enclosing length is used up,
 * then stores them as an array. encode writes the array from last to first, and print names each
 * entry by its index. The elements array is the only state and is shared by all three methods.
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

public class AmpSecBoardCumQuantityRepPriceList extends Asn1Type {

    //**********************************************************************
    //
    // Member variables
    //
    //**********************************************************************

    protected AmpSecBoardCumQuantityRepPriceList_element[] elements;

    //**********************************************************************
    //
    // Constructors
    //
    //**********************************************************************

    public AmpSecBoardCumQuantityRepPriceList() {
        // Null means no list. print then outputs nothing, but encode needs a non-null array.
        elements = null;
    }

    public AmpSecBoardCumQuantityRepPriceList(int size) {
        // Creates size empty slots, and every slot must be filled before encode, which calls
        // encode on each entry.
        elements = new AmpSecBoardCumQuantityRepPriceList_element[size];
    }

    public AmpSecBoardCumQuantityRepPriceList(AmpSecBoardCumQuantityRepPriceList_element[] val) {
        elements = val;
    }

    public AmpSecBoardCumQuantityRepPriceList_element[] getElements() {
        return elements;
    }

    public void setElements(AmpSecBoardCumQuantityRepPriceList_element[] val) {
        elements = val;
    }

    //**********************************************************************
    //
    // Encode/decode support methods
    //
    //**********************************************************************

    public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        Asn1BerDecodeContext con_;
        int explicitLen_;
        LinkedList values_;

        // Reads the universal SET tag when explicit; otherwise the caller supplies the length.
        explicitLen_ = (explicit) ?
            matchTag (bb, Asn1Tag.SET) : implicitLen;

        values_ = new LinkedList();
        con_ = new Asn1BerDecodeContext (bb, explicitLen_);

        // Entries are read until the context expires. Each carries its own SEQUENCE tag, so
        // explicit is true and the element's decode ignores the 0 length. Empty contents give a
        // zero-length array, not null.
        while (!con_.expired()) {
            AmpSecBoardCumQuantityRepPriceList_element elm_ = new AmpSecBoardCumQuantityRepPriceList_element();

            elm_.decode (bb, true, 0);
            values_.add (elm_);
        }

        // The array is replaced as a whole, so nothing from an earlier decode survives.
        elements = new AmpSecBoardCumQuantityRepPriceList_element[values_.size()];
        values_.toArray (elements);

        if (explicit && explicitLen_ == Asn1Type.INDEFINITE_LENGTH) {
            matchTag (bb, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
        throws Asn1Exception
    {
        int setlen_ = 0;

        // Encoded from last to first, matching the reverse member order of the other encode
        // methods. setlen_ counts only content bytes until the SET header is added.
        for (int count_ = elements.length - 1; count_ >= 0; count_--) {
            setlen_ += elements[count_].encode (bb, true);
        }

        if (explicit) {
            setlen_ += bb.encodeTagAndLength (Asn1Tag.SET, setlen_);
        }

        return setlen_;
    }

    //**********************************************************************
    //
    // Print method
    //
    //**********************************************************************

    public void print (PrintStream ps, String valName, int indent)
    {
        if (elements != null) {
            for (int count_ = 0; count_ < elements.length; count_++) {
                // Names take the form valName[i], such as levels[0] and levels[1], printed at the
                // list's own indent.
                String newName_ = new StringBuffer().append(valName).append("[").append(count_).append("]").toString();
                elements[count_].print (ps, newName_, indent);
            }
        }
    }

}
