/*
 * Holds a BER SET OF LegSecBoardList_element as an array. decode reads elements into a linked list
 * until the SET content is used up, then copies them into a new array in input order. encode
 * passes the array from last to first and adds the SET header afterwards. print lists each element
 * by index.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class LegSecBoardList
  extends Asn1Type
{
    protected LegSecBoardList_element[] elements;

    public LegSecBoardList()
    {
        elements = null;
    }

    /**
     * Every slot starts as null and must be filled before encode, which calls encode on each one.
     */
    public LegSecBoardList(int numElements)
    {
        elements = new LegSecBoardList_element[numElements];
    }

    public LegSecBoardList(LegSecBoardList_element[] elements)
    {
        this.elements = elements;
    }

    public LegSecBoardList_element[] getElements()
    {
        return elements;
    }

    public void setElements(LegSecBoardList_element[] elements)
    {
        this.elements = elements;
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
      throws Asn1Exception, java.io.IOException
    {
        int totalLen;
        java.util.LinkedList elemList = new java.util.LinkedList();
        int elemCount = 0;
        Asn1BerDecodeContext lcontext;

        if (explicit)
            totalLen = matchTag(buffer, Asn1Tag.SET);
        else
            totalLen = implicitLen;

        lcontext = new Asn1BerDecodeContext(buffer, totalLen);
        while ( true )
        {
            // The loop ends only when the context reports the SET content consumed; an empty SET
            // yields a zero-length array, not null.
            if (lcontext.expired()) break;
            LegSecBoardList_element elem0 = new LegSecBoardList_element();
            elem0.decode(buffer, true, elemCount);
            elemList.add(elem0);
            elemCount++;
        }
        // The array is replaced as a whole, so elements from an earlier decode are dropped.
        elements = new LegSecBoardList_element[elemList.size()];
        elemList.toArray(elements);
        if (explicit && totalLen == -9999)
            matchTag(buffer, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception
    {
        int totalLen = 0;

        // Elements are handed to the buffer last first, the same reverse order the element type
        // uses for its own fields; a null array makes this throw NullPointerException.
        int _for0 = elements.length;
        for (int i0 = _for0 - 1; i0 >= 0; i0--)
        {
            totalLen += elements[i0].encode(buffer, true);
        }
        if (explicit)
            totalLen += buffer.encodeTagAndLength(Asn1Tag.SET, totalLen);

        return totalLen;
    }

    public void print(java.io.PrintStream out, String varName, int level)
    {
        // Each element prints at the caller's level, named varName[i], with no enclosing braces; a
        // null array prints nothing.
        if (elements != null)
            for (int i1 = 0; i1 < elements.length; i1++)
            {
                String name = varName + "["+i1+"]";
                elements[i1].print(out, name, level);
            }
    }

}
