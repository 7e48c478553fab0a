/*
 * Holds a BER CHOICE with the single alternative null_, which is an AmpNull carried inside a
 * context-specific constructed [0] tag. decode matches that tag and lets AmpNull read the content,
 * and encode does the reverse by writing AmpNull before its [0] header. choiceID, set through
 * setElement, controls getElemName, the accessors and encode.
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

public class AmpInsertReqChoice extends Asn1Choice {
    public static final byte _NULL_ = 1;

    public AmpInsertReqChoice() {
        super();
    }

    public AmpInsertReqChoice(byte choiceID, Asn1Type element) {
        setElement(choiceID, element);
    }

    public String getElemName() {
        switch (choiceID) {
            case _NULL_:
                return "null_";
            default:
                return "UNDEFINED";
        }
    }

    /** Retrieves element "null_" */
    public AmpNull getNull_() {
        // Any choiceID other than _NULL_, including an unset one, gives null here.
        if (choiceID == _NULL_) {
            return (AmpNull) getElement();
        }

        return null;
    }

    /** set element "null_" */
    public void setNull_(AmpNull element) {
        setElement(_NULL_, element);
    }

    /** check if choiceID == "null_" */
    public boolean isNull_() {
        return (choiceID == _NULL_);
    }

    /**
     * Decodes this object from the input stream.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elemLen)
        throws Asn1Exception, IOException
    {
        Asn1Tag tag = new Asn1Tag();

        // Decode tag
        buf.mark(8);
        int len = buf.decodeTagAndLength(tag);

        // Class 128 plus form 32 means context-specific and constructed, so only [0] constructed
        // selects null_; the explicit and elemLen arguments play no part in choosing.
        if (tag.equals((short)128, (short)32, 0)) {
            setElement(_NULL_, new AmpNull());
            // The [0] tag has already been read, so AmpNull is decoded with explicit false and the
            // content length from that tag.
            getElement().decode(buf, false, len);

            // -9999 marks an indefinite length
            if (len == -9999) {
                matchTag(buf, Asn1Tag.EOC);
            }

            return;
        }

        // Any other tag, such as a plain universal NULL, is reported as an invalid choice option.
        throw new Asn1InvalidChoiceOptionException(buf, tag);
    }


    /* Encodes this object onto the output stream.	*/
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception {
        Asn1Type element = null;
        int length = 0;

        switch (choiceID) {
            case _NULL_:
                element = getElement();
                // Within encode this local hides the inherited element. AmpNull's bytes come
                // first, and their count is the length given to the [0] header that follows.
                length += ((AmpNull) element).encode(buffer, false);
                length +=
                    buffer.encodeTagAndLength((short) 128, (short) 32, 0, length);

                break;

            default:
                // Thrown when nothing has been selected or choiceID has an unknown value.
                throw new Asn1InvalidChoiceOptionException();
        }

        return length;
    }

    /* Prints this object as ASN.1 text.	*/
    public void print(PrintStream _ps, String _varName, int _indent) {
        indent(_ps, _indent);
        _ps.println(_varName + " {");

        if (element != null) {
            element.print(_ps, getElemName(), _indent + 1);
        }

        indent(_ps, _indent);
        _ps.println("}");
    }

}
