package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * Five alternatives, each under its own context-specific constructed tag. The icap alternative
 * reuses AmpOrderIcapFields_v2.
 */
public class AmpOrderSiteSpecificFields_v3 extends Asn1Choice {

	/**
	 * Choice IDs run 1..5 and wire tags run one lower: null_ [0], icap [1], swx [2], fex [3], bvc
	 * [4]. Here swx is [2], whereas AmpOrderSiteSpecificFields_v2 puts swx at [3], so neither
	 * choice decodes the other's swx encoding.
	 */
	public static final byte _NULL_ = 0x01;
	public static final byte _ICAP = 0x02;
	public static final byte _SWX = 0x03;
	public static final byte _FEX = 0x04;
	public static final byte _BVC = 0x05;

	public AmpOrderSiteSpecificFields_v3 () {
	  super ();
	}

	public AmpOrderSiteSpecificFields_v3 (byte id, Asn1Type element) {
	  setElement (id, element);
	}


	public String getElemName ()
	{
	  // "UNDEFINED" covers both an unset choice and an ID outside 1..5.
	  switch (choiceID) {
	    case _NULL_ : return "null_";
	    case _ICAP  : return "icap";
	    case _SWX   : return "swx";
	    case _FEX   : return "fex";
	    case _BVC   : return "bvc";
	  }
	  return "UNDEFINED";
	}


	public AmpNull getNull_ () {
	  // Each getter returns null unless its own alternative is the selected one. Check the
	  // matching isXxx method to tell that case apart from a stored null.
	  return (choiceID == _NULL_) ?
	    (AmpNull)element : null;
	}

	public void setNull_ (AmpNull val) {
	  setElement (_NULL_, val);
	}

	public boolean isNull_ () {
	  return (choiceID == _NULL_);
	}

	public AmpOrderIcapFields_v2 getIcap () {
	  return (choiceID == _ICAP) ?
	    (AmpOrderIcapFields_v2)element : null;
	}

	public void setIcap (AmpOrderIcapFields_v2 val) {
	  setElement (_ICAP, val);
	}

	public boolean isIcap () {
	  return (choiceID == _ICAP);
	}

	public AmpOrderSWXFields getSwx () {
	  return (choiceID == _SWX) ?
	    (AmpOrderSWXFields)element : null;
	}

	public void setSwx (AmpOrderSWXFields val) {
	  setElement (_SWX, val);
	}

	public boolean isSwx () {
	  return (choiceID == _SWX);
	}

	public AmpOrderFEXFields getFex () {
	  return (choiceID == _FEX) ?
	    (AmpOrderFEXFields)element : null;
	}

	public void setFex (AmpOrderFEXFields val) {
	  setElement (_FEX, val);
	}

	public boolean isFex () {
	  return (choiceID == _FEX);
	}

	public AmpOrderBVCFields getBvc () {
	  return (choiceID == _BVC) ?
	    (AmpOrderBVCFields)element : null;
	}

	public void setBvc (AmpOrderBVCFields val) {
	  setElement (_BVC, val);
	}

	public boolean isBvc () {
	  return (choiceID == _BVC);
	}

	/**
	 *  Decodes the contents of the choice from an input stream.
	 *
	 *  @param      buffer     The stream from which the choice will be decoded.
	 *  @param      explicit   Not used for choices.
	 *  @param      len        Not used for choices.
	 */
	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int len)
	  throws Asn1Exception, java.io.IOException
	{
	  Asn1Tag tag = new Asn1Tag();

	  buffer.mark (8); // Handle tag and length of any length.
	  len = buffer.decodeTagAndLength (tag);

	  // 128 is the context-specific class and 32 the constructed flag, so only constructed [0]
	  // matches.
	  if (tag.equals ((short) 128, (short) 32, 0x00))
	  {
	    // --> this.null_

	    setElement (_NULL_, new AmpNull ());
	    // This method already consumed the tag and length, so only the contents remain for the
	    // element.
	    element.decode (buffer, false, len);

	    // indefinite length
	    if (len == -9999) {
		// With an indefinite length (-9999), the contents end at an end-of-contents marker. It is
		// consumed here so the caller resumes after it.
		matchTag (buffer, Asn1Tag.EOC);
	    }
	  }
	  else if (tag.equals ((short) 128, (short) 32, 0x01))
	  {
	    // --> this.icap

	    setElement (_ICAP, new AmpOrderIcapFields_v2 ());
	    element.decode (buffer, false, len);

	    if (len == -9999) {
		matchTag (buffer, Asn1Tag.EOC);
	    }
	  }
	  else if (tag.equals ((short) 128, (short) 32, 0x02))
	  {
	    // --> this.swx

	    setElement (_SWX, new AmpOrderSWXFields ());
	    element.decode (buffer, false, len);

	    if (len == -9999) {
		matchTag (buffer, Asn1Tag.EOC);
	    }
	  }
	  else if (tag.equals ((short) 128, (short) 32, 0x03))
	  {
	    // --> this.fex

	    setElement (_FEX, new AmpOrderFEXFields ());
	    element.decode (buffer, false, len);

	    if (len == -9999) {
		matchTag (buffer, Asn1Tag.EOC);
	    }
	  }
	  else if (tag.equals ((short) 128, (short) 32, 0x04))
	  {
	    // --> this.bvc

	    setElement (_BVC, new AmpOrderBVCFields ());
	    element.decode (buffer, false, len);

	    if (len == -9999) {
		matchTag (buffer, Asn1Tag.EOC);
	    }
	  }

	  else {
	    // Any other tag, including a primitive form of [0]..[4], ends decoding with an exception.
	    throw new Asn1InvalidChoiceOptionException (buffer, tag);

	  }
	}

	/**
	 *  Encodes the choice instance to an output stream.
	 *
	 *  @param      buffer     The stream to which the choice will be encoded.
	 *  @return     The total number of bytes encoded.
	 */
	public int encode
	  (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception
	{
	  int componentLength;
	  int totalLength = 0;

	  switch (choiceID)
	  {
	    case _NULL_ :
	    { // encode this.null_

	      // Contents are written before their tag and length because the encode buffer grows from
	      // the end toward the front.
	      componentLength = ((AmpNull)getElement ()).encode (buffer,false);

	      // Tag and length of this.null_.
	      totalLength += componentLength
	                  +  buffer.encodeTagAndLength (
                              (short) 128, (short) 32, 0x00, componentLength);
	      break;
	    }
	    case _ICAP  :
	    { // encode this.icap

	      componentLength = ((AmpOrderIcapFields_v2)getElement ()).encode (buffer,false);

	      // Tag and length of this.icap.
	      totalLength += componentLength
	                  +  buffer.encodeTagAndLength (
                              (short) 128, (short) 32, 0x01, componentLength);
	      break;
	    }
	    case _SWX   :
	    { // encode this.swx

	      componentLength = ((AmpOrderSWXFields)getElement ()).encode (buffer,false);

	      // Tag and length of this.swx.
	      totalLength += componentLength
	                  +  buffer.encodeTagAndLength (
                              (short) 128, (short) 32, 0x02, componentLength);
	      break;
	    }
	    case _FEX   :
	    { // encode this.fex

	      componentLength = ((AmpOrderFEXFields)getElement ()).encode (buffer,false);

	      // Tag and length of this.fex.
	      totalLength += componentLength
	                  +  buffer.encodeTagAndLength (
                              (short) 128, (short) 32, 0x03, componentLength);
	      break;
	    }
	    case _BVC   :
	    { // encode this.bvc

	      componentLength = ((AmpOrderBVCFields)getElement ()).encode (buffer,false);

	      // Tag and length of this.bvc.
	      totalLength += componentLength
	                  +  buffer.encodeTagAndLength (
                              (short) 128, (short) 32, 0x04, componentLength);
	      break;
	    }
	    default :
	    {
	      // An unset choice cannot be encoded.
	      throw new Asn1InvalidChoiceOptionException ();
	    }
	  }

	  return totalLength;
	}


	/**
	 *  Prints the choice to the specified output stream.
	 *
	 *  @param      strm     The output stream to which the choice will be printed.
	 *  @param      elemName The name to use for this type instance,
	 *                       or null if no name is available.
	 *  @param      indent   The logical indentation level to use when printing.
	 */
	public void print (
	  java.io.PrintStream strm, String elemName, int indent)
	{
	  indent (strm, indent);
	  strm.println (elemName + " {");

	  // Nothing is printed between the braces when no alternative is set.
	  if (element != null) {
	    element.print (strm, getElemName (), indent+1);
	  }

	  indent (strm, indent);
	  strm.println ("}");
	}
}
