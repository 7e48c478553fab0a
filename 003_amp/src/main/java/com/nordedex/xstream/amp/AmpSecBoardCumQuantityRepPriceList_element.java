/*
 * Represents one price level: a price and a quantity plus optional order and quote counts, under
 * context-specific tags [1] to [4]. It converts the level to and from BER and prints it. decode
 * tests for each tag in turn and leaves a member null when its tag is not next, so any member,
 * price and quantity included, may be absent after decoding. encode mirrors this by skipping null
 * members, and print shows only the members that are present.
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

public class AmpSecBoardCumQuantityRepPriceList_element extends Asn1Type {

    //**********************************************************************
    //
    // Member variables
    //
    //**********************************************************************

    protected AmpPrice price;
    /**
     * Null is accepted here as well: decode, encode and print all test for it, and hasQuantity
     * reports it.
     */
    protected AmpQuantity quantity;
    protected AmpInteger nOrders;  // OPTIONAL
    protected AmpInteger nQuotes;  // OPTIONAL

    //**********************************************************************
    //
    // Constructors
    //
    //**********************************************************************

    public AmpSecBoardCumQuantityRepPriceList_element() {
    }

    /**
     * A null count is left out on encode.
     */
    public AmpSecBoardCumQuantityRepPriceList_element(AmpPrice tgtVal0, AmpQuantity tgtVal1,
                                                      AmpInteger tgtVal2, AmpInteger tgtVal3)
    {
        price = tgtVal0;
        quantity = tgtVal1;
        nOrders = tgtVal2;
        nQuotes = tgtVal3;
    }

    /**
     * Wraps both longs in AmpInteger, so this form always sets both counts.
     */
    public AmpSecBoardCumQuantityRepPriceList_element(AmpPrice tgtVal0, AmpQuantity tgtVal1,
                                                      long tgtVal2, long tgtVal3)
    {
        price = tgtVal0;
        quantity = tgtVal1;
        nOrders = new AmpInteger(tgtVal2);
        nQuotes = new AmpInteger(tgtVal3);
    }

    /**
     * Clears all members; decode runs this first so that absent members end up null.
     */
    public void init() {
        price = null;
        quantity = null;
        nOrders = null;
        nQuotes = null;
    }

    public AmpPrice getPrice() {
        return price;
    }

    public void setPrice(AmpPrice val) {
        price = val;
    }

    public boolean hasPrice()
    {
        return (price != null);
    }

    public AmpQuantity getQuantity() {
        return quantity;
    }

    public void setQuantity(AmpQuantity val) {
        quantity = val;
    }

    public boolean hasQuantity()
    {
        return (quantity != null);
    }

    public AmpInteger getNOrders() {
        return nOrders;
    }

    public void setNOrders(AmpInteger val) {
        nOrders = val;
    }

    public void setNOrders(long val)
    {
        nOrders = new AmpInteger(val);
    }

    public boolean hasNOrders()
    {
        return (nOrders != null);
    }

    public AmpInteger getNQuotes() {
        return nQuotes;
    }

    public void setNQuotes(AmpInteger val) {
        nQuotes = val;
    }

    public void setNQuotes(long val)
    {
        nQuotes = new AmpInteger(val);
    }

    public boolean hasNQuotes()
    {
        return (nQuotes != null);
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
        int elmLen_;
        int explicitLen_;
        IntHolder elmLenHldr_ = new IntHolder();

        // When explicit, the outer SEQUENCE tag is matched here; otherwise the caller supplies the
        // length.
        explicitLen_ = (explicit) ?
            matchTag (bb, Asn1Tag.SEQUENCE) : implicitLen;

        init();
        con_ = new Asn1BerDecodeContext (bb, explicitLen_);

        // [1] is context-specific and constructed (form 32), so its content may use indefinite
        // length. In that case, the end-of-contents marker that closes the [1] wrapper is consumed
        // after price is read.
        if (con_.matchElemTag ((short)128, (short)32, 1, elmLenHldr_, true)) {
            elmLen_ = elmLenHldr_.value;
            price = new AmpPrice();
            price.decode (bb, false, elmLen_);
            if (elmLen_ == Asn1Type.INDEFINITE_LENGTH) {
                matchTag (bb, Asn1Tag.EOC);
            }
        }

        // Handled the same way as price, under tag [2].
        if (con_.matchElemTag ((short)128, (short)32, 2, elmLenHldr_, true)) {
            elmLen_ = elmLenHldr_.value;
            quantity = new AmpQuantity();
            quantity.decode (bb, false, elmLen_);
            if (elmLen_ == Asn1Type.INDEFINITE_LENGTH) {
                matchTag (bb, Asn1Tag.EOC);
            }
        }

        // [3] and [4] are primitive (form 0) and cannot use indefinite length, so no end marker is
        // checked.
        if (con_.matchElemTag ((short)128, (short)0, 3, elmLenHldr_, true)) {
            elmLen_ = elmLenHldr_.value;
            nOrders = new AmpInteger();
            nOrders.decode (bb, false, elmLen_);
        }

        if (con_.matchElemTag ((short)128, (short)0, 4, elmLenHldr_, true)) {
            elmLen_ = elmLenHldr_.value;
            nQuotes = new AmpInteger();
            nQuotes.decode (bb, false, elmLen_);
        }

        // A leftover element with one of the four member tags means a repeat or a wrong order. For
        // example, with [2] before [1], price is skipped, quantity is read, and the [1] left over
        // here throws.
        if (! con_.expired()) {
            Asn1Tag tag_ = bb.peekTag();

            if (tag_.equals ((short)128, (short)32, 1)||
                tag_.equals ((short)128, (short)32, 2)||
                tag_.equals ((short)128, (short)0, 3)||
                tag_.equals ((short)128, (short)0, 4)) {
                throw new Asn1SeqOrderException();
            }

        }

        // Consumes the end-of-contents marker of an indefinite-length outer SEQUENCE.
        if (explicit && explicitLen_ == Asn1Type.INDEFINITE_LENGTH) {
            matchTag (bb, Asn1Tag.EOC);
        }
    }

    /**
     * Writes [4] down to [1], in reverse of decode order. Each member is encoded without its own
     * tag, followed by its context tag and length. An element with all four members null encodes
     * as an empty sequence. The result counts content plus, when explicit, the SEQUENCE header.
     */
    public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
        throws Asn1Exception
    {
        int seqlen_ = 0;

        if (nQuotes != null) {
            int taglen_ = 0;
            taglen_ += nQuotes.encode (bb, false);
            seqlen_ += taglen_ + bb.encodeTagAndLength ((short)128, (short)0, 4, taglen_);
        }

        if (nOrders != null) {
            int taglen_ = 0;
            taglen_ += nOrders.encode (bb, false);
            seqlen_ += taglen_ + bb.encodeTagAndLength ((short)128, (short)0, 3, taglen_);
        }

        if (quantity != null) {
            int taglen_ = 0;
            taglen_ += quantity.encode (bb, false);
            seqlen_ += taglen_ + bb.encodeTagAndLength ((short)128, (short)32, 2, taglen_);
        }

        if (price != null) {
            int taglen_ = 0;
            taglen_ += price.encode (bb, false);
            seqlen_ += taglen_ + bb.encodeTagAndLength ((short)128, (short)32, 1, taglen_);
        }

        if (explicit) {
            seqlen_ += bb.encodeTagAndLength (Asn1Tag.SEQUENCE, seqlen_);
        }

        return seqlen_;
    }

    //**********************************************************************
    //
    // Print method
    //
    //**********************************************************************

    public void print (PrintStream ps, String valName, int indent)
    {
        // Prints only the members that are present, one indent level inside the braces.
        indent (ps, indent);
        ps.println (valName + " {");

        if (price != null) {
            price.print (ps, "price", indent + 1);
        }
        if (quantity != null) {
            quantity.print (ps, "quantity", indent + 1);
        }
        if (nOrders != null) {
            nOrders.print (ps, "nOrders", indent + 1);
        }
        if (nQuotes != null) {
            nQuotes.print (ps, "nQuotes", indent + 1);
        }

        indent (ps, indent);
        ps.println ("}");
    }

}
