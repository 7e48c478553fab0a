/*
 * Holds exactly one of three security detail types, kept in the choiceID and element state
 * inherited from Asn1Choice. Each alternative travels under its own context-specific constructed
 * tag, [1], [2] or [3], and its contents are coded implicitly under that tag. The setters replace
 * whatever alternative was held before. The getters return null unless their alternative is the
 * current one. Decoding reads one tag, chooses the alternative by its number and decodes the
 * contents with the length from that tag. Encoding switches on choiceID and writes the contents
 * and then the tag.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class AmpSecClassDetails
    extends Asn1Choice
{

    /**
     * These ids drive getElemName, the getters, the is-tests and encode, so changing one value
     * affects all of them.
     */
    public static final byte _SECEQUITY = (byte)1;

    public static final byte _SECFUTURE = (byte)2;

    public static final byte _SECOPTION = (byte)3;

    public AmpSecClassDetails() {
        super();
    }

    public AmpSecClassDetails(byte choiceID, Asn1Type element) {
        setElement(choiceID, element);
    }

    /**
     * Supplies the label that print uses. It returns UNDEFINED when no alternative has been set.
     */
    public String getElemName()
    {
        String name = "UNDEFINED";
        switch(this.choiceID) {
        case _SECEQUITY :
            name = "secEquity";
            break;
        case _SECFUTURE :
            name = "secFuture";
            break;
        case _SECOPTION :
            name = "secOption";
            break;
        }
        return name;
    }

    public AmpSecEquity getSecEquity()
    {
        // Returns null when another alternative is held, so test with isSecEquity first when a
        // null would be ambiguous.
        return (this.choiceID == _SECEQUITY) ? (AmpSecEquity)this.element : null;
    }

    /**
     * Replaces any alternative held before, including one of a different type.
     */
    public void setSecEquity(AmpSecEquity value)
    {
        setElement(_SECEQUITY, value);
    }

    public boolean isSecEquity()
    {
        return (this.choiceID == _SECEQUITY);
    }

    public AmpSecFuture getSecFuture()
    {
        return (this.choiceID == _SECFUTURE) ? (AmpSecFuture)this.element : null;
    }

    public void setSecFuture(AmpSecFuture value)
    {
        setElement(_SECFUTURE, value);
    }

    public boolean isSecFuture()
    {
        return (this.choiceID == _SECFUTURE);
    }

    public AmpSecOption getSecOption()
    {
        return (this.choiceID == _SECOPTION) ? (AmpSecOption)this.element : null;
    }

    public void setSecOption(AmpSecOption value)
    {
        setElement(_SECOPTION, value);
    }

    public boolean isSecOption()
    {
        return (this.choiceID == _SECOPTION);
    }

    public void decode(Asn1BerDecodeBuffer decBuf, boolean explicit, int implLen)
        throws Asn1Exception, IOException
    {
        Asn1Tag tag = new Asn1Tag();
        int len = implLen;

        decBuf.mark(8);
        // len holds the content length taken from the tag header, or -9999 for an indefinite
        // length.
        len = decBuf.decodeTagAndLength(tag);

        // context-specific constructed tags; -9999 marks an indefinite length
        if (tag.equals((short)128,
                        (short)32, 1)) {
            // The ids _SECEQUITY, _SECFUTURE and _SECOPTION equal the tag numbers 1, 2 and 3. They
            // must change together.
            setElement(_SECEQUITY, new AmpSecEquity());
            // Decodes with explicit set to false and the header's length, because the context tag
            // has already been read in place of the alternative's own SEQUENCE header.
            this.element.decode(decBuf, false, len);
            // With explicit false the inner decode does not consume the end-of-contents marker, so
            // an indefinite length has to be closed here.
            if(len == -9999)
                matchTag(decBuf, Asn1Tag.EOC);
        } else if (tag.equals((short)128,
                        (short)32, 2)) {
            setElement(_SECFUTURE, new AmpSecFuture());
            this.element.decode(decBuf, false, len);
            if(len == -9999)
                matchTag(decBuf, Asn1Tag.EOC);
        } else if (tag.equals((short)128,
                        (short)32, 3)) {
            setElement(_SECOPTION, new AmpSecOption());
            this.element.decode(decBuf, false, len);
            if(len == -9999)
                matchTag(decBuf, Asn1Tag.EOC);
        } else
            throw new Asn1InvalidChoiceOptionException(decBuf, tag);
    }

    /**
     * Example: equity contents of 20 bytes are followed by the header bytes 0xA1 (context class
     * 128, constructed 32, number 1) and a one-byte length of 20. The method returns 22.
     */
    public int encode(Asn1BerEncodeBuffer reverseBuf, boolean explicit)
        throws Asn1Exception
    {
        int len = 0;

        // explicit is not used here. A choice adds no tag of its own, only the context tag of its
        // alternative.
        switch(this.choiceID) {
        case _SECEQUITY :
            len += ((AmpSecEquity)getElement()).encode(reverseBuf, false);
            len += reverseBuf.encodeTagAndLength((short)128,
                        (short)32, 1, len);
            break;
        case _SECFUTURE :
            len += ((AmpSecFuture)getElement()).encode(reverseBuf, false);
            len += reverseBuf.encodeTagAndLength((short)128,
                        (short)32, 2, len);
            break;
        case _SECOPTION :
            len += ((AmpSecOption)getElement()).encode(reverseBuf, false);
            len += reverseBuf.encodeTagAndLength((short)128,
                        (short)32, 3, len);
            break;
        default :
            // Reached when no alternative has been set, for example after the no-argument
            // constructor.
            throw new Asn1InvalidChoiceOptionException();
        }

        return len;
    }

    public void print(PrintStream ps, String label, int indent)
    {
        indent(ps, indent);
        ps.println(label + " {");

        // With no element set, only the empty braces are printed.
        if(this.element != null)
            this.element.print(ps, getElemName(), indent + 1);

        indent(ps, indent);
        ps.println("}");
    }
}
