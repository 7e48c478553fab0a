/*
 * Holds a BER CHOICE whose one alternative, null_, is an AmpNull wrapped in a context-specific
 * constructed [0] tag. decode reads that tag and passes the remaining content to AmpNull, while
 * encode writes AmpNull and then the [0] header around it. choiceID, set through setElement,
 * decides the result of getElemName, the accessors and encode.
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

public class AmpInsertRepChoice extends Asn1Choice {
    public static final byte _NULL_ = 1;

    public AmpInsertRepChoice() {
        super();
    }

    public AmpInsertRepChoice(byte choiceID, Asn1Type element) {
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
        // Returns null when null_ is not the selected alternative, for example when no element has
        // been set, rather than throwing.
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

    // Tag class 128 is context-specific and form 32 is constructed, so only [0] constructed
    // matches; explicit and elemLen are ignored because the choice reads its alternative's tag
    // itself.
    if (tag.equals((short)128, (short)32, 0)) {
      setElement(_NULL_, new AmpNull());
      // The alternative's tag is already consumed, so AmpNull decodes with explicit false and the
      // length taken from that tag.
      getElement().decode(buf, false, len);

      // -9999 marks an indefinite length
      if (len == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }

      return;
    }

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
                // The local element hides the inherited field. The contents are encoded first, and
                // their byte count becomes the length of the [0] header written after them.
                length += ((AmpNull) element).encode(buffer, false);
                length +=
                    buffer.encodeTagAndLength((short) 128, (short) 32, 0, length);

                break;

            default:
                // Reached when no alternative has been set or choiceID holds an unknown value.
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
