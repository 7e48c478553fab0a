/*
 * Holds a BER SET OF leg elements as a plain array. decode reads elements one by one until the
 * enclosing length is used up, collecting them in a list and then copying them into an array of
 * exact size. encode writes them back from last to first, then prefixes the SET tag when explicit.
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

public class AmpAmendCustomStgyLegList extends Asn1Type {
    /**
     * Null until set or decoded; encode expects it non-null, while print skips a null array.
     */
    protected AmpAmendCustomStgyLegList_element[] elements;
    
    public AmpAmendCustomStgyLegList() {
        elements = null;
    }
    
    public AmpAmendCustomStgyLegList(int n) {
        elements = new AmpAmendCustomStgyLegList_element[n];
    }
    
    public AmpAmendCustomStgyLegList(AmpAmendCustomStgyLegList_element[] values) {
        elements = values;
    }
    
    public AmpAmendCustomStgyLegList_element[] getElements() {
        return elements;
    }
    
    public void setElements(AmpAmendCustomStgyLegList_element[] value) {
        elements = value;
    }
    
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {
        if (explicit)
            implicitLen = matchTag(buf, Asn1Tag.SET);
        
        // i stays 0; each element decodes with explicit true, so it replaces this value with the
        // length from its own SEQUENCE tag.
        int i = 0;
        LinkedList list = new LinkedList();
        
        // expired() turns true once implicitLen bytes are consumed; an empty set yields a
        // zero-length array.
        for (Asn1BerDecodeContext con = new Asn1BerDecodeContext(buf, implicitLen); !con.expired();) {
            AmpAmendCustomStgyLegList_element elem = new AmpAmendCustomStgyLegList_element();
            
            elem.decode(buf, true, i);
            list.add(elem);
        }
        
        elements = new AmpAmendCustomStgyLegList_element[list.size()];
        list.toArray(elements);
        // indefinite-length form is closed by an end-of-contents tag
        if (explicit && implicitLen == -9999)
            matchTag(buf, Asn1Tag.EOC);
    }
    
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception {
        int _bytes = 0;
        
        // The buffer fills back to front, since tag and length are written after their content;
        // walking from the last element keeps the elements in order.
        for (int i = elements.length - 1; i >= 0; i--) {
            _bytes += elements[i].encode(buf, true);
        }
        
        if (explicit)
            _bytes += buf.encodeTagAndLength(Asn1Tag.SET, _bytes);
        return _bytes;
    }
    
    public void print(PrintStream out, String elemName, int indent) {
        if (elements != null)
            for (int i = 0; i < elements.length; i++) {
                String indexedName = elemName + "[" + i + "]";
                elements[i].print(out, indexedName, indent);
            }
        
    }
    
}
