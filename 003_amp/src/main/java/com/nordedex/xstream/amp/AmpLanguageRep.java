/*
 * Holds a language as an identifier plus a name and maps it to and from a BER SEQUENCE of two
 * universal tag 4 (OCTET STRING) elements, identifier first. Both elements share one tag, so
 * decode tells them apart only by position, and both are required. Fields come from constructors
 * or setters before encode, or from decode, which first clears them with init(); print shows
 * whichever fields are non-null.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.PrintStream;

public class AmpLanguageRep extends Asn1Type {

	protected AmpLanguageId languageId;
	protected AmpLanguageName languageName;

	public AmpLanguageRep() {
		super();
	}

	public AmpLanguageRep( AmpLanguageId languageId, AmpLanguageName languageName) {
		this.languageId = languageId;
		this.languageName = languageName;
	}

	public AmpLanguageRep( byte[] languageId, byte[] languageName) {
		this.languageId = new AmpLanguageId( languageId);
		this.languageName = new AmpLanguageName( languageName);
	}

	public void init() {
		languageId = null;
		languageName = null;
	}

	public AmpLanguageId getLanguageId() {
		return languageId;
	}

	public void setLanguageId( AmpLanguageId languageId) {
		this.languageId = languageId;
	}

	public void setLanguageId( byte[] languageId) {
		this.languageId = new AmpLanguageId( languageId);
	}

	public AmpLanguageName getLanguageName() {
		return languageName;
	}

	public void setLanguageName( AmpLanguageName languageName) {
		this.languageName = languageName;
	}

	public void setLanguageName( byte[] languageName) {
		this.languageName = new AmpLanguageName( languageName);
	}

	public void decode( Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int reqTagLen)
		throws Asn1Exception, java.io.IOException
	{
		Asn1BerDecodeContext decodeContext;
		IntHolder elemLen = new IntHolder();
		int implTagLen;

		// With explicit set, the SEQUENCE tag is read here and its length used; otherwise the
		// caller has already read the tag and passes the contents length as reqTagLen.
		if( explicit)
			implTagLen = matchTag( decodeBuffer, Asn1Tag.SEQUENCE);
		else
			implTagLen = reqTagLen;

		// Clearing first means a decode that throws part-way leaves the fields null or half-filled
		// rather than holding their earlier values.
		init();
		decodeContext = new Asn1BerDecodeContext( decodeBuffer, implTagLen);

		// Class 0, primitive form, tag 4; the first such element is taken as languageId.
		if( decodeContext.matchElemTag( (short)0x00, (short)0x00, 4, elemLen, false))
		{
			languageId = new AmpLanguageId();
			languageId.decode( decodeBuffer, true, elemLen.value);
			if( languageId.getLength() >= 0 && languageId.getLength() <= 2);
			else throw new Asn1ConsVioException( "languageId.getLength()",
				languageId.getLength());
		}
		else throw new Asn1MissingRequiredException( decodeBuffer);

		// The second tag-4 element becomes languageName; contents with only one tag-4 element
		// throw Asn1MissingRequiredException here.
		if( decodeContext.matchElemTag( (short)0x00, (short)0x00, 4, elemLen, false))
		{
			languageName = new AmpLanguageName();
			languageName.decode( decodeBuffer, true, elemLen.value);
			if( languageName.getLength() >= 0 && languageName.getLength() <= 80);
			else throw new Asn1ConsVioException( "languageName.getLength()",
				languageName.getLength());
		}
		else throw new Asn1MissingRequiredException( decodeBuffer);

		// A third tag-4 element still inside the sequence means one element too many and is
		// reported as an order error.
		if( !decodeContext.expired())
		{
			if( decodeBuffer.peekTag().equals( (short)0x00, (short)0x00, 4))
				throw new Asn1SeqOrderException();
		}

		// -9999 marks an indefinite-length encoding
		if( explicit && implTagLen == -9999)
			matchTag( decodeBuffer, Asn1Tag.EOC);
	}

	public int encode( Asn1BerEncodeBuffer encodeBuffer, boolean explicit)
		throws Asn1Exception
	{
		int totalEncodeLen = 0;

		// Fields are encoded last first, as the list type's backward loop also does, so the
		// buffer, written back to front, ends up with languageId before languageName as decode
		// expects; both fields must be non-null.
		totalEncodeLen += languageName.encode( encodeBuffer, true);
		totalEncodeLen += languageId.encode( encodeBuffer, true);

		// The header wraps the summed size of both fields, e.g. 4 and 10 encoded bytes give a
		// SEQUENCE header with length 14.
		if( explicit)
			totalEncodeLen += encodeBuffer.encodeTagAndLength( Asn1Tag.SEQUENCE, totalEncodeLen);

		return totalEncodeLen;
	}

	public void print( PrintStream stringStream, String indentMessage, int depth)
	{
		indent( stringStream, depth);
		stringStream.println( indentMessage + " {");
		if( languageId != null)
			languageId.print( stringStream, "languageId", depth + 1);
		if( languageName != null)
			languageName.print( stringStream, "languageName", depth + 1);

		indent( stringStream, depth);
		stringStream.println( "}");
	}
}
