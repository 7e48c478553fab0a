/*
 * The same SET OF layout as LegSecBoardList, but over LegSecBoardList_v1_element. decode gathers
 * elements into a linked list until the SET content runs out, then copies them to a fresh array in
 * input order. encode passes them to the buffer from last to first before adding the SET header.
 * print lists each one by index.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class LegSecBoardList_v1
  extends Asn1Type
{
    protected LegSecBoardList_v1_element[] elements;

    public LegSecBoardList_v1()
    {
        elements = null;
    }

    /**
     * The array is sized but not filled: every slot stays null until set, and encode needs each
     * one.
     */
    public LegSecBoardList_v1(int numElements)
    {
        elements = new LegSecBoardList_v1_element[numElements];
    }

    public LegSecBoardList_v1(LegSecBoardList_v1_element[] elements)
    {
        this.elements = elements;
    }

    public LegSecBoardList_v1_element[] getElements()
    {
        return elements;
    }

    public void setElements(LegSecBoardList_v1_element[] elements)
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
            // Termination comes only from the context running out, so an empty SET gives a
            // zero-length array rather than null.
            if (lcontext.expired()) break;
            LegSecBoardList_v1_element elem0 = new LegSecBoardList_v1_element();
            elem0.decode(buffer, true, elemCount);
            elemList.add(elem0);
            elemCount++;
        }
        elements = new LegSecBoardList_v1_element[elemList.size()];
        elemList.toArray(elements);
        // The EOC is consumed only when explicit and matchTag returned -9999 for the SET header.
        if (explicit && totalLen == -9999)
            matchTag(buffer, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
      throws Asn1Exception
    {
        int totalLen = 0;

        // Reads elements.length directly, so elements must be non-null before encode.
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
        // Prints nothing for a null array; otherwise each element prints at the same level under
        // varName[i].
        if (elements != null)
            for (int i1 = 0; i1 < elements.length; i1++)
            {
                String name = varName + "["+i1+"]";
                elements[i1].print(out, name, level);
            }
    }

}
