/*
 * Represents a two-way choice: publication happens immediately, flagged by a boolean, or at a
 * given time. The option is wrapped in a context-specific constructed tag [1] or [2]. decode reads
 * the outer tag and uses it to pick which value type to create and decode. encode writes the
 * chosen value first and then wraps it with that option's tag and length. choiceID, set through
 * setElement, decides which getter returns a value and what getElemName reports.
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

public class AmpDeferredPublicationType extends Asn1Choice {


  /**
   * These choice ids equal the context tag numbers, [1] and [2], that decode and encode use.
   */
  public static final byte _IMMEDIATE = 1;

  public static final byte _PUBLICATIONTIME = 2;

  public AmpDeferredPublicationType() {
  }


  /**
   * tag must be one of the two constants, or encode later throws Asn1InvalidChoiceOptionException.
   */
  public AmpDeferredPublicationType(byte tag, Asn1Type value) {
    setElement(tag, value);
  }


  /**
   * "UNDEFINED" is returned when no option has been set.
   */
  public String getElemName() {
    String __s;

    switch (choiceID) {
    case _IMMEDIATE:
      __s = "immediate";
      break;
    case _PUBLICATIONTIME:
      __s = "publicationTime";
      break;
    default:
      __s = "UNDEFINED";
    }

    return __s;
  }



  public AmpBoolean getImmediate() {
    // Returns null, rather than failing, when the other option is chosen.
    return choiceID == _IMMEDIATE ? (AmpBoolean)this.element : null;
  }

  public void setImmediate(AmpBoolean value) {
    setElement(_IMMEDIATE,value);
  }

  public boolean isImmediate() {
    return choiceID == _IMMEDIATE;
  }



  public AmpDateTime getPublicationTime() {
    return choiceID == _PUBLICATIONTIME ? (AmpDateTime)this.element : null;
  }

  public void setPublicationTime(AmpDateTime value) {
    setElement(_PUBLICATIONTIME,value);
  }

  public boolean isPublicationTime() {
    return choiceID == _PUBLICATIONTIME;
  }




  /**
   * The outer [1] or [2] tag and length are read here. The inner value is then decoded with its
   * own tag, so explicit and implicitLen are not used.
   */
  public void decode(Asn1BerDecodeBuffer __b, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException {

    Asn1Tag __t = new Asn1Tag();
    int tmpLen;
    boolean matched = false;

    __b.mark(8);
    tmpLen = __b.decodeTagAndLength(__t);
    // Class 128 is context-specific and 32 marks the constructed form, so this matches [1]. The
    // inner boolean reads its own tag, and the wrapper's EOC marker is consumed only for length
    // -9999.
    if (__t.equals((short)128,     (short)32,      1)) {
      setElement(_IMMEDIATE,new AmpBoolean());
      element.decode(__b, true, tmpLen);
      if (tmpLen == -9999) matchTag (__b,Asn1Tag.EOC);
      matched = true;
    }
    if (!matched) {

      // Tag [2] selects a date-time, which is handled the same way as the boolean option.
      if (__t.equals((short)128,     (short)32,      2)) {
        setElement(_PUBLICATIONTIME,new AmpDateTime());
        element.decode(__b, true, tmpLen);
        if (tmpLen == -9999) matchTag (__b,Asn1Tag.EOC);
        matched = true;
      }
    }

    // Any other tag throws, including a [1] or [2] in primitive form.
    if (!matched) {
      throw new Asn1InvalidChoiceOptionException(__b,__t);
    }

  }

  public int encode(Asn1BerEncodeBuffer __b, boolean explicit)
    throws Asn1Exception {
    int lenimplicit = 0;

    switch (choiceID) {
    case _IMMEDIATE:
      {
      int tmpSize;
      tmpSize = ((AmpBoolean)getElement()).encode(__b, true);
      // The value is encoded first, then wrapped. The total is the inner size plus the wrapper
      // header, so an inner value of 3 bytes returns 3 plus the header bytes.
      lenimplicit += tmpSize +
        __b.encodeTagAndLength((short)128,     (short)32,      1,tmpSize);
      break;
      }
    case _PUBLICATIONTIME:
      {
      int tmpSize;
      tmpSize = ((AmpDateTime)getElement()).encode(__b, true);
      lenimplicit += tmpSize +
        __b.encodeTagAndLength((short)128,     (short)32,      2,tmpSize);
      break;
      }
    default:
      // Encoding with no option chosen throws.
      throw new Asn1InvalidChoiceOptionException();
    }

    return lenimplicit;
  }

  public void print(PrintStream __out, String __title, int __level) {

    indent (__out,__level);
    __out.println (__title + " {");

    // The chosen option prints under its name, one level deeper than the title.
    if (element != null) element.print(__out, getElemName(), __level+1);
    indent(__out,__level);
    __out.println("}");
  }
}
