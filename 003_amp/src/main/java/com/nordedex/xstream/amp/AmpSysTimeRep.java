package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * SEQUENCE of three required fields in fixed order: a date-time (constructed, SEQUENCE tag)
 * followed by two INTEGERs.
 */
public class AmpSysTimeRep extends Asn1Type {

	protected AmpDateTime currentTime;
	protected AmpInteger currentTimeT;
	protected AmpInteger systemTime;

	public AmpSysTimeRep() {
	}

	public AmpSysTimeRep(AmpDateTime currentTime,
	    AmpInteger currentTimeT,
	    AmpInteger systemTime) {
		this.currentTime = currentTime;
		this.currentTimeT = currentTimeT;
		this.systemTime = systemTime;
	}

	public AmpSysTimeRep(AmpDateTime currentTime,
	    long currentTimeT,
	    long systemTime) {
		this.currentTime = currentTime;
		this.currentTimeT = new AmpInteger(currentTimeT);
		this.systemTime = new AmpInteger(systemTime);
	}

	/** 
	 * Assigns default values for all fields.
	 */
	public void init() {
		currentTime = null;
		currentTimeT = null;
		systemTime = null;
	}

	public AmpDateTime getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(AmpDateTime currentTime) {
		this.currentTime = currentTime;
	}

	public AmpInteger getCurrentTimeT() {
		return currentTimeT;
	}

	public void setCurrentTimeT(AmpInteger currentTimeT) {
		this.currentTimeT = currentTimeT;
	}

	public void setCurrentTimeT(long currentTimeT) {
		this.currentTimeT = new AmpInteger(currentTimeT);
	}

	public AmpInteger getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(AmpInteger systemTime) {
		this.systemTime = systemTime;
	}

	public void setSystemTime(long systemTime) {
		this.systemTime = new AmpInteger(systemTime);
	}

	/**
	 * Decodes an instance of this type from the supplied BER buffer.
	 *
	 * @param in The BER buffer containing the encoded ASN.1 type.
	 * @param explicitTagging If true, expect ASN.1 type tag and length;
	 * otherwise use implicitLen parameter.
	 * @param implicitLen The length of the encoded ASN.1 type.  This 
	 * parameter is not used if explicitTagging is true.
	 * @exception Asn1Exception Error in underlying ASN.1 types.
	 * @exception java.io.IOException I/O error reading from input stream.
	 */
	public void decode(Asn1BerDecodeBuffer in, boolean explicitTagging, int implicitLen) 
	    throws Asn1Exception, IOException {

		int decodeLen;     
		IntHolder elemLenRef = new IntHolder();

		if (explicitTagging) {
			decodeLen = matchTag(in, Asn1Tag.SEQUENCE);      
		} else { 
			decodeLen = implicitLen;      
		}

		// Init fields in case they're OPTIONAL
		init();


		// Decode fields and/or choice value
		Asn1BerDecodeBuffer buf = in;
		Asn1BerDecodeContext context  =
				new Asn1BerDecodeContext (in, decodeLen);


		// 2. class   UNIVERSAL
		// 3. type    Constructed
		// 4. label   16

		if (context.matchElemTag((short) 0, (short) 32, 16, elemLenRef, false)) {

			currentTime = new AmpDateTime();

			currentTime.decode(buf, true, elemLenRef.value);

		} else { 
			throw new Asn1MissingRequiredException(in);
		}


		// 2. class   UNIVERSAL
		// 3. type    Primitive
		// 4. label   2

		if (context.matchElemTag((short) 0, (short) 0, 2, elemLenRef, false)) {

			// currentTimeT and systemTime share the UNIVERSAL 2 tag, so only their position tells
			// them apart. Reordering these blocks would silently swap the values.
			currentTimeT = new AmpInteger();

			currentTimeT.decode(buf, true, elemLenRef.value);

		} else { 
			throw new Asn1MissingRequiredException(in);
		}


		// 2. class   UNIVERSAL
		// 3. type    Primitive
		// 4. label   2

		if (context.matchElemTag((short) 0, (short) 0, 2, elemLenRef, false)) {

			// The second INTEGER is matched here, after the first was consumed; if only one
			// INTEGER is present, this throws.
			systemTime = new AmpInteger();

			systemTime.decode(buf, true, elemLenRef.value);

		} else { 
			throw new Asn1MissingRequiredException(in);
		}

		// Validate decoded values

		if (!context.expired()) { 

			// A third INTEGER, or a second date-time, after the required fields is rejected as out
			// of order.
			Asn1Tag choiceTag = in.peekTag();
			if (choiceTag.equals((short) 0, (short) 32, 16) ||
			    choiceTag.equals((short) 0, (short) 0, 2)) {
				throw new Asn1SeqOrderException();
			}
		}
		// An indefinite-length sequence ends with an end-of-contents marker, which must be
		// consumed here.
		if (explicitTagging && decodeLen == INDEFINITE_LENGTH) {
			matchTag(in, Asn1Tag.EOC);
		}
		return;
	}

	/**
	 * Encodes this ASN.1 type into the supplied BER buffer.
	 *
	 * @param out The output BER encode buffer.
	 * @param explicitTagging If true, encode ASN.1 type tags and 
	 * lengths; otherwise just encode the value.		 
	 * @exception Asn1Exception Error encoding ASN.1 type.
	 */
	public int encode(Asn1BerEncodeBuffer out, boolean explicitTagging) 
	    throws Asn1Exception {

		int bytesEncoded = 0;


		// The BER buffer is filled backward, so systemTime is written first to end up last on the
		// wire. Null fields throw NullPointerException.
		bytesEncoded += systemTime.encode(out, true);

		bytesEncoded += currentTimeT.encode(out, true);

		bytesEncoded += currentTime.encode(out, true);


		if (explicitTagging) {
			bytesEncoded +=
			    out.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
		}
		return bytesEncoded;
	}

	public void print(PrintStream ps, String fieldName, int indentLevel) {
		indent(ps, indentLevel);
		ps.println(fieldName + " {");

		if (currentTime != null) {
			currentTime.print(ps, "currentTime", indentLevel+1);
		}

		if (currentTimeT != null) {
			currentTimeT.print(ps, "currentTimeT", indentLevel+1);
		}

		if (systemTime != null) {
			systemTime.print(ps, "systemTime", indentLevel+1);
		}

		indent(ps, indentLevel);
		ps.println("}");
	}

}
