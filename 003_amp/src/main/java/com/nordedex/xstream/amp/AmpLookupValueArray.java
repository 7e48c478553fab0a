/*
 * Holds a SET OF AmpLookupValueArray_element as a plain array and converts it to and from BER.
 * decode reads elements until the set's content runs out, then replaces the array with the
 * elements it found, in wire order. encode writes them last to first so they appear in array
 * order. print writes one block per element, each with an indexed name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Type;

/************************************************************
 * Class:    AmpLookupValueArray
 * 
 * ASN.1 Type:    AmpLookupValueArray
 * 
 * ASN.1 Definition:
 *    AmpLookupValueArray::=SET OF AmpLookupValueArray_element
 * 
 *     
 * 
 *************************************************************/

public class AmpLookupValueArray extends Asn1Type
{
    protected AmpLookupValueArray_element elements[];
    
    /**
     * elements stays null until it is set or decoded; print then writes nothing.
     */
    public AmpLookupValueArray()
    {
        elements = null;
    }

    /**
     * The slots start null and must all be filled before encode, which calls each one.
     */
    public AmpLookupValueArray(int size)
    {
        elements = new AmpLookupValueArray_element[size];
    }

    public AmpLookupValueArray(AmpLookupValueArray_element[] elements)
    {
        this.elements = elements;
    }

    public AmpLookupValueArray_element[] getElements()
    {
        return elements;
    }

    public void setElements(AmpLookupValueArray_element[] elements)
    {
        this.elements = elements;
    }

    public void decode(
        Asn1BerDecodeBuffer buf,
        boolean explicit,
        int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception,
            java.io.IOException
    {
        // With explicit set, the SET tag is read here; otherwise the caller supplies the content
        // length.
        int explicitLen =
            (explicit) ? (matchTag(buf, com.solnero.asn1j.runtime.Asn1Tag.SET)) : implicitLen;

        java.util.LinkedList _list = new java.util.LinkedList();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, explicitLen);

        int idx = 0;
        // Each element is decoded with explicit true, so each must carry its own SEQUENCE tag. An
        // empty set gives a zero-length array.
        while (!context.expired())
        {
            AmpLookupValueArray_element _elem = new AmpLookupValueArray_element();
            _elem.decode(buf, true, idx);
            _list.add(_elem);
        } // while

        elements = new AmpLookupValueArray_element[_list.size()];
        _list.toArray(elements);

        if (explicit && (explicitLen == -9999))
        {
            matchTag(buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
        }
    } // decode()
    
    public int encode(
        Asn1BerEncodeBuffer buf,
        boolean explicit)
        throws com.solnero.asn1j.runtime.Asn1Exception
    {
        int totalLen = 0;

        // Walking backwards matters because each write lands in front of earlier ones, so
        // elements[0] ends up first on the wire.
        for (int i = elements.length-1; i >= 0; i--)
        {
            totalLen += elements[i].encode(buf, true);
        } // for

        if (explicit)
        {
            totalLen += buf.encodeTagAndLength(
                  com.solnero.asn1j.runtime.Asn1Tag.SET,
                  totalLen);
        }

        return totalLen;
    } // encode()
    
    public void print(java.io.PrintStream ps, String id, int indent)
    {
        if (elements != null)
        {
            for (int i = 0; i < elements.length; i++)
            {
                // Elements print at the caller's indent level, named id[0], id[1] and so on.
                String elemId = id + "[" + i + "]";
                elements[i].print(ps, elemId, indent);
            } // for
        }
    } // print()

} // class AmpLookupValueArray
