package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

/**
 * One of four alternatives, each carried under its own context-specific constructed tag. choiceID
 * records which alternative is set, and element holds its value.
 */
public class AmpOrderSiteSpecificFields_v2 extends Asn1Choice {

	/**
	 * Choice IDs start at 1 but wire tags start at 0, so _NULL_ is [0], _ICAP [1], _PCX [2] and
	 * _SWX [3]. Keep both mappings in step when adding an alternative.
	 */
	public static final byte _NULL_ = 0x01;
	public static final byte _ICAP = 0x02;
	public static final byte _PCX = 0x03;
	public static final byte _SWX = 0x04;

	public AmpOrderSiteSpecificFields_v2 () {
	  super ();
	}

	public AmpOrderSiteSpecificFields_v2 (byte id, Asn1Type element) {
	  setElement (id, element);
	}


	public String getElemName ()
	{
	  // Returns "UNDEFINED" both when nothing has been set and when choiceID is outside 1..4.
	  switch (choiceID) {
	    case _NULL_ : return "null_";
	    case _ICAP  : return "icap";
	    case _PCX   : return "pcx";
	    case _SWX   : return "swx";
	  }
	  return "UNDEFINED";
	}


	public AmpNull getNull_ () {
	  // Yields null whenever another alternative is selected, so a null here does not mean the
	  // choice is empty.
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

	public AmpOrderPCXFields getPcx () {
	  return (choiceID == _PCX) ?
	    (AmpOrderPCXFields)element : null;
	}

	public void setPcx (AmpOrderPCXFields val) {
	  setElement (_PCX, val);
	}

	public boolean isPcx () {
	  return (choiceID == _PCX);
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

	  // Class 128 is context-specific and 32 is the constructed bit, so this matches constructed
	  // [0] only. A primitive encoding of the same number falls through to the exception.
	  if (tag.equals ((short) 128, (short) 32, 0x00))
	  {
	    // --> this.null_

	    setElement (_NULL_, new AmpNull ());
	    // The tag and length were already read above, so the element decodes its contents only,
	    // using the given length.
	    element.decode (buffer, false, len);

	    // indefinite length
	    if (len == -9999) {
		// -9999 marks an indefinite length. The end-of-contents octets must be consumed here, or
		// the next read would start on them.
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
	    // --> this.pcx

	    setElement (_PCX, new AmpOrderPCXFields ());
	    element.decode (buffer, false, len);

	    if (len == -9999) {
		matchTag (buffer, Asn1Tag.EOC);
	    }
	  }
	  else if (tag.equals ((short) 128, (short) 32, 0x03))
	  {
	    // --> this.swx

	    setElement (_SWX, new AmpOrderSWXFields ());
	    element.decode (buffer, false, len);

	    if (len == -9999) {
		matchTag (buffer, Asn1Tag.EOC);
	    }
	  }

	  else {
	    // Any tag other than constructed [0]..[3] is rejected rather than skipped.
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
	    // The buffer is filled from the end, so the contents go in first and their tag and length
	    // are then written in front of them using componentLength.
	    case _NULL_ :
	    { // encode this.null_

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
	    case _PCX   :
	    { // encode this.pcx

	      componentLength = ((AmpOrderPCXFields)getElement ()).encode (buffer,false);

	      // Tag and length of this.pcx.
	      totalLength += componentLength
	                  +  buffer.encodeTagAndLength (
                              (short) 128, (short) 32, 0x02, componentLength);
	      break;
	    }
	    case _SWX   :
	    { // encode this.swx

	      componentLength = ((AmpOrderSWXFields)getElement ()).encode (buffer,false);

	      // Tag and length of this.swx.
	      totalLength += componentLength
	                  +  buffer.encodeTagAndLength (
                              (short) 128, (short) 32, 0x03, componentLength);
	      break;
	    }
	    // Reached when no alternative has been set, so encode fails instead of writing an empty
	    // choice.
	    default :
	    {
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

	  // An unset choice prints as an empty pair of braces.
	  if (element != null) {
	    element.print (strm, getElemName (), indent+1);
	  }

	  indent (strm, indent);
	  strm.println ("}");
	}
}
