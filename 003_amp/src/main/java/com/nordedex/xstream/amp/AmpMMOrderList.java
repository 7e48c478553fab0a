/*
 * Holds a SET OF AmpMMOrderList_element values as an array and converts it to and from BER. decode
 * gathers elements into a LinkedList until the content runs out, then copies them into a new array
 * that replaces the old one; encode walks the array from the last index down. print writes each
 * element under the given name with an index suffix.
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

public class AmpMMOrderList extends Asn1Type
{

    public AmpMMOrderList()
    {
        elements = null;
    }

    /**
     * Allocates i empty slots; each must be filled before encode, which calls encode on every
     * slot.
     */
    public AmpMMOrderList(int i)
    {
        elements = new AmpMMOrderList_element[i];
    }

    public AmpMMOrderList(AmpMMOrderList_element elements[])
    {
        this.elements = elements;
    }

    public AmpMMOrderList_element[] getElements()
    {
        return elements;
    }

    public void setElements(AmpMMOrderList_element elements[])
    {
        this.elements = elements;
    }

    public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean explicitTag, int i)
        throws Asn1Exception, IOException
    {
        int j;
        if(explicitTag)
            j = matchTag(asn1berdecodebuffer, Asn1Tag.SET);
        else
            j = i;
        // The element count is not known until the content ends, so elements are collected in a
        // list first.
        java.util.LinkedList linkedlist = new LinkedList();
        Asn1BerDecodeContext asn1berdecodecontext = new Asn1BerDecodeContext(asn1berdecodebuffer, j);
        int k = 0;
        while(!asn1berdecodecontext.expired())
        {
            AmpMMOrderList_element element = new AmpMMOrderList_element();
            // k stays 0 and every element is decoded with explicitTag true, so each one reads its
            // own tag.
            element.decode(asn1berdecodebuffer, true, k);
            linkedlist.add(element);
        }

        // An empty SET yields a zero-length array, not null.
        elements = new AmpMMOrderList_element[linkedlist.size()];
        linkedlist.toArray(elements);
        if(explicitTag && j == -9999)
            matchTag(asn1berdecodebuffer, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean explicitTag)
        throws Asn1Exception
    {
        int i = 0;
        // Written from the last index down, the same back-to-front order the SEQUENCE encoders
        // here use; elements must not be null.
        for(int j = elements.length - 1; j >= 0; j--)
            i += elements[j].encode(asn1berencodebuffer, true);

        if(explicitTag)
            i += asn1berencodebuffer.encodeTagAndLength(Asn1Tag.SET, i);
        return i;
    }

    public void print(PrintStream printstream, String s, int i)
    {
        // With elements null nothing is printed, not even the name; each element is printed under
        // the name with its index, so s of orders gives orders[0], orders[1] and so on.
        if(elements != null)
        {
            for(int j = 0; j < elements.length; j++)
            {
                String s1 = (new StringBuffer()).append(s).append("[").append(j).append("]").toString();
                elements[j].print(printstream, s1, i);
            }

        }
    }

    protected AmpMMOrderList_element elements[];
}
