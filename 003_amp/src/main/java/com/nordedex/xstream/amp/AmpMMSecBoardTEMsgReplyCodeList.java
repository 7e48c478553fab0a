/*
 * Holds a SET OF AmpMMSecBoardTEMsgReplyCodeList_element values in a plain array and converts it
 * to and from BER. decode collects elements into a list until the enclosing length is used up,
 * then copies them into a new array. encode writes the elements from last to first and wraps them
 * in a SET header when the tag is explicit. print lists each element under an indexed name.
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

public class AmpMMSecBoardTEMsgReplyCodeList extends Asn1Type {

    // Fields

    protected AmpMMSecBoardTEMsgReplyCodeList_element [] elements;


    // Constructors

    public AmpMMSecBoardTEMsgReplyCodeList() {
        this.elements = null;
    }

    public AmpMMSecBoardTEMsgReplyCodeList(int numElements) {
        // The array starts with numElements null slots, and encode and print dereference every
        // slot, so each must be filled first.
        this.elements = new AmpMMSecBoardTEMsgReplyCodeList_element[numElements];
    }

    public AmpMMSecBoardTEMsgReplyCodeList(AmpMMSecBoardTEMsgReplyCodeList_element [] value) {
        this.elements = value;
    }

    // Getters / Setters

    public AmpMMSecBoardTEMsgReplyCodeList_element [] getElements() {
        return this.elements;
    }

    public void setElements(AmpMMSecBoardTEMsgReplyCodeList_element [] value) {
        this.elements = value;
    }

    // Encode/Decode methods

    public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)
         throws Asn1Exception, IOException
    {
        Asn1BerDecodeContext __c;
        LinkedList __list = new LinkedList();


        // With an explicit tag, the SET header is read here and its length bounds the loop below.
        if (__explicit)
            __len = matchTag(__b, Asn1Tag.SET);

        __c = new Asn1BerDecodeContext(__b, __len);

        // Decode all of the elements

        while (true) {

            // The loop ends only when the context is used up, so an empty SET yields a zero-length
            // array rather than null.
            if (__c.expired())
                break;

            AmpMMSecBoardTEMsgReplyCodeList_element __element = new AmpMMSecBoardTEMsgReplyCodeList_element();
            // Each element reads its own tag, which is why explicit is true and the length is 0.
            __element.decode(__b, true, 0);
            __list.add(__element);
        }

        // Load decoded elements into fixed array

        this.elements = new AmpMMSecBoardTEMsgReplyCodeList_element[__list.size()];
        __list.toArray(this.elements);

        // A length of -9999 marks indefinite-length encoding, closed by an EOC tag

        if (__explicit) {
            if (__len == -9999)
                matchTag(__b, Asn1Tag.EOC);
        }

    }

    public int encode(Asn1BerEncodeBuffer __b,
                      boolean             __explicit)
         throws Asn1Exception
    {
        int __bytesEncoded;
        int __i;

        __bytesEncoded = 0;

        // Encode elements in reverse order

        for (__i = this.elements.length - 1; __i >= 0; __i--) {
            // Encoding the last element first leaves the output in array order, so elements a, b,
            // c are written c, b, a and read back as a, b, c.
            __bytesEncoded += this.elements[__i].encode(__b, true);
        }

        // A zero-length array gives 0 content bytes, and then, when explicit, only the SET tag and
        // a zero length are written.
        if (__explicit) {
            __bytesEncoded += __b.encodeTagAndLength(Asn1Tag.SET, __bytesEncoded);
        }

        return __bytesEncoded;
    }

    // print() method

    public void print(PrintStream __out, String __fieldName, int __indentLevel)
    {
        // Elements are printed at the caller's indent with names like codes[0] and codes[1], and a
        // null array prints nothing.
        if (this.elements != null) {
            for (int __i = 0; __i < this.elements.length; __i++) {
                String __elementName = __fieldName + "[" + __i + "]";
                this.elements[__i].print(__out, __elementName, __indentLevel);
            }
        }
    }

}
