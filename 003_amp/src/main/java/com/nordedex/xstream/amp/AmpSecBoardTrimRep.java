package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

/**
 * BER SEQUENCE of two optional constructed members, statics with tag [1] and dynamics with tag
 * [2]. A null field means the member is absent.
 */
public class AmpSecBoardTrimRep extends Asn1Type {

	protected AmpSecBoardTrimRepStatic statics;

	protected AmpSecBoardTrimRepDynamic dynamics;

	/**
	 * Creates a new AmpSecBoardTrimRep.
	 */
	public AmpSecBoardTrimRep() {
	}

	/**
	 * Creates a new AmpSecBoardTrimRep.
	 *
	 * @param statics
	 *            used to set field values
	 * @param dynamics
	 *            used to set field values
	 */
	public AmpSecBoardTrimRep(AmpSecBoardTrimRepStatic statics, AmpSecBoardTrimRepDynamic dynamics) {
		// Both references are stored as given. Either may be null, and a null one is then left out
		// of encode and print.
		this.statics = statics;
		this.dynamics = dynamics;
	}

	/**
	 * Resets all fields of this element to their uninitialized state.
	 */
	public void init() {
		statics = null;
		dynamics = null;
	}

	/**
	 * Obtains the value of the statics field of this element.
	 * 
	 * @return Value of the statics field of this element.
	 */
	public AmpSecBoardTrimRepStatic getStatics() {
		return statics;
	}

	/**
	 * Sets the value of the statics field of this element.
	 * 
	 * @param inStatics
	 *            Value to set in the statics field of this element.
	 */
	public void setStatics(AmpSecBoardTrimRepStatic inStatics) {
		statics = inStatics;
	}

	/**
	 * Indicates whether or not the statics field has been set.
	 * 
	 * @return true if a call has been made to
	 *         setStatics(AmpSecBoardTrimRepStatic), or
	 *         if this element has been decoded and the statics field was
	 *         present in the encoding, false otherwise.
	 */
	public boolean hasStatics() {
		return ( statics != null);
	}

	/**
	 * Obtains the value of the dynamics field of this element.
	 * 
	 * @return Value of the dynamics field of this element.
	 */
	public AmpSecBoardTrimRepDynamic getDynamics() {
		return dynamics;
	}

	/**
	 * Sets the value of the dynamics field of this element.
	 * 
	 * @param inDynamics
	 *            Value to set in the dynamics field of this element.
	 */
	public void setDynamics(AmpSecBoardTrimRepDynamic inDynamics) {
		dynamics = inDynamics;
	}

	/**
	 * Indicates whether or not the dynamics field has been set.
	 * 
	 * @return true if a call has been made to
	 *         setDynamics(AmpSecBoardTrimRepDynamic), or
	 *         if this element has been decoded and the dynamics field was
	 *         present in the encoding, false otherwise.
	 */
	public boolean hasDynamics() {
		return ( dynamics != null);
	}

	/**
	 * Decodes the value of this element from the given buffer.
	 * 
	 * @param decodeBuf
	 *            Input buffer to decode data from.
	 * @param berTagged
	 *            Specifies whether or not the SEQUENCE tag is to be matched.
	 * @param implicitLen
	 *            Length of the encoding, used when the tag is not matched.
	 */
	public void decode(Asn1BerDecodeBuffer decodeBuf, boolean berTagged, int implicitLen) throws Asn1Exception,
			IOException {
		int elemLen;
		if (berTagged)
			elemLen = matchTag(decodeBuf, Asn1Tag.SEQUENCE);
		else
			elemLen = implicitLen;

		// Cleared after the outer tag is read, so a member missing from the input stays null
		// instead of keeping an earlier value.
		init();

		com.solnero.asn1j.runtime.Asn1BerDecodeContext elemTmp = 
			new Asn1BerDecodeContext(decodeBuf, elemLen);

		com.solnero.asn1j.runtime.IntHolder lenHolder = new com.solnero.asn1j.runtime.IntHolder();

   if (elemTmp.matchElemTag ((short)0x80,(short)0x20,1,lenHolder,true))
		{
			statics = new com.nordedex.xstream.amp.AmpSecBoardTrimRepStatic();
			statics.decode(decodeBuf, false, lenHolder.value);

		// -9999 marks an indefinite length encoding
		if (lenHolder.value == -9999)
			matchTag(decodeBuf, Asn1Tag.EOC);

		} // if
   // Both members are constructed, so each may end with an end-of-contents marker that must be
   // consumed before the next tag is matched.
   if (elemTmp.matchElemTag ((short)0x80,(short)0x20,2,lenHolder,true))
		{
			dynamics = new com.nordedex.xstream.amp.AmpSecBoardTrimRepDynamic();
			dynamics.decode(decodeBuf, false, lenHolder.value);

		if (lenHolder.value == -9999)
			matchTag(decodeBuf, Asn1Tag.EOC);

		} // if

		// A leftover [1] or [2] is a repeat or wrong order, for example [2] followed by [1], and
		// fails with Asn1SeqOrderException. Other tags raise nothing.
		if (!elemTmp.expired())
		{
			Asn1Tag tmptag = decodeBuf.peekTag();
			if (tmptag.equals((short)0x80,(short)0x20,1)) throw new Asn1SeqOrderException();
			if (tmptag.equals((short)0x80,(short)0x20,2)) throw new Asn1SeqOrderException();
		}

		// Closes this sequence's own indefinite form only when tagged; untagged callers consume
		// the marker themselves.
		if (berTagged && elemLen == -9999)
			matchTag(decodeBuf, Asn1Tag.EOC);
	}

	/**
	 * Encodes the value of this element into the given buffer.
	 * 
	 * @param bEnc
	 *            Buffer to encode data to.
	 * @param berTagged
	 *            Specifies whether or not the SEQUENCE tag is encoded.
	 * @return Number of bytes encoded.
	 */
	public int encode(Asn1BerEncodeBuffer bEnc, boolean berTagged) throws Asn1Exception {

		int explicitLen = 0;

		// Dynamics is written first because the buffer fills from the end, so statics [1] comes
		// out ahead of dynamics [2].
		if (dynamics != null)
		{
 			int tmpLen = dynamics.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x20, 2, tmpLen);
		} // if
		if (statics != null)
		{
 			int tmpLen = statics.encode (bEnc, false);
			explicitLen += tmpLen;
			explicitLen += bEnc.encodeTagAndLength ((short)0x80,(short)0x20, 1, tmpLen);
		} // if

		// Example: statics encoding to 10 bytes with no dynamics gives 12, and the SEQUENCE header
		// adds 2 more when tagged, returning 14.
		if (berTagged)
			explicitLen += bEnc.encodeTagAndLength(Asn1Tag.SEQUENCE, explicitLen);
		return explicitLen;
	}

	/**
	 * Prints the value of this AmpSecBoardTrimRep. This is useful for debugging
	 * purposes.
	 * 
	 * @param out
	 *            Print stream to print to.
	 * @param varName
	 *            Variable name to use for the AmpSecBoardTrimRep.
	 * @param level
	 *            Indent level to use.
	 */
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");

		if (statics != null)
      statics.print(out, "statics", level + 1);

		if (dynamics != null)
      dynamics.print(out, "dynamics", level + 1);

		indent(out, level);
		out.println("}");
	}

}
