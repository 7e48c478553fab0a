/*
 * Decodes and encodes one leg: a SEQUENCE with a required secBoardId and an optional price. decode
 * reads the fields in their fixed order in a single pass of the loop, failing if secBoardId is
 * absent. encode writes price first and secBoardId last because the buffer grows backwards, which
 * puts secBoardId first in the output.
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

public class AmpAmendCustomStgyLegList_element extends Asn1Type {
    protected AmpSecBoardId secBoardId;
    protected AmpPrice price;
    
    public AmpAmendCustomStgyLegList_element() {
    }
    
    public AmpAmendCustomStgyLegList_element(AmpSecBoardId _secBoardId, AmpPrice _price) {
        secBoardId = _secBoardId;
        price = _price;
    }
    
    public AmpAmendCustomStgyLegList_element(AmpSecBoardId _secBoardId) {
        secBoardId = _secBoardId;
    }
    
    public void init() {
        secBoardId = null;
        price = null;
    }
    
    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }
    
    public void setSecBoardId(AmpSecBoardId value) {
        secBoardId = value;
    }
    
    public AmpPrice getPrice() {
        return price;
    }
    
    public void setPrice(AmpPrice value) {
        price = value;
    }
    
    public boolean hasPrice() {
        return (price != null);
    }
    
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {
        if (explicit)
            implicitLen = matchTag(buf, Asn1Tag.SEQUENCE);
        
        // Clears both fields so a reused object does not keep a price from an earlier decode when
        // the new data has none.
        init();
        for (Asn1BerDecodeContext con = new Asn1BerDecodeContext(buf, implicitLen);;) {
            IntHolder elemLen = new IntHolder();
            
            // Universal class, constructed form, tag 16 is the SEQUENCE tag of secBoardId, which
            // must come first or decoding stops with Asn1MissingRequiredException.
            if (con.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
                secBoardId = new AmpSecBoardId();
                secBoardId.decode(buf, true, elemLen.value);
            } else {
                throw new Asn1MissingRequiredException(buf);
            }
            // The context-specific constructed tag [1] wraps the price, and the price itself is
            // decoded implicitly inside that wrapper. If the wrapper has indefinite length
            // (-9999), its end-of-contents tag is then matched here.
            if (con.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
                price = new AmpPrice();
                price.decode(buf, false, elemLen.value);
                if (elemLen.value == -9999)
                    matchTag(buf, Asn1Tag.EOC);
            }
            // If bytes remain, a repeat of a known tag means a field came out of order; any other
            // tag ends the loop and is left unread.
            if (con.expired())
                break;
            com.solnero.asn1j.runtime.Asn1Tag tag = buf.peekTag();
            if (tag.equals((short) 0, (short) 32, 16)
                  || tag.equals((short) 128, (short) 32, 1))
                throw new Asn1SeqOrderException();
            else
                break;
        }
        
        if (explicit && implicitLen == -9999)
            matchTag(buf, Asn1Tag.EOC);
    }
    
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception {
        int _bytes = 0;
        
        if (price != null) {
            // Price is encoded without its own tag, then wrapped in the [1] tag with the content
            // length tempLen, mirroring decode.
            int tempLen = price.encode(buf, false);
            _bytes += tempLen
                     +buf.encodeTagAndLength((short) 128, (short) 32, 1, tempLen);
        }
        _bytes += secBoardId.encode(buf, true);
        if (explicit)
            _bytes += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _bytes);
        return _bytes;
    }
    
    public void print(PrintStream out, String elemName, int indent) {
        indent(out, indent);
        out.println(elemName + " {");
        if (secBoardId != null)
            secBoardId.print(out, "secBoardId", indent + 1);
        if (price != null)
            price.print(out, "price", indent + 1);
        indent(out, indent);
        out.println("}");
    }
    
}
