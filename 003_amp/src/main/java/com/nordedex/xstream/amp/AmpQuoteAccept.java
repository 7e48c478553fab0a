/*
 * Represents a BER SEQUENCE of a required quoteId, an optional expirySeconds under context tag
 * [1], an optional participantRef under context tag [2] and a required quoteDetails, in that
 * order. An optional field is present exactly when it is non-null: the has methods test that,
 * decode leaves it null when its tag is absent, and encode skips it when null. decode enforces
 * order, required fields and a 0 to 255 length for participantRef; encode writes the components
 * back in reverse.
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

import java.io.IOException;
import java.io.PrintStream;

/** ASN.1 ASSIGN construct.  Sets the definition "QuoteAccept" to "SEQUENCE". */
public class AmpQuoteAccept extends Asn1Type {
	protected AmpQuoteId quoteId; 
	protected AmpInteger expirySeconds; /* optional element */
    protected AmpQuoteParticipantRef participantRef; /* optional element */
    protected AmpQuoteDetails quoteDetails; 

    public AmpQuoteAccept() {
    } 

	public AmpQuoteAccept(AmpQuoteId quoteId, AmpInteger expirySeconds, AmpQuoteParticipantRef participantRef, AmpQuoteDetails quoteDetails)
	{
		this.quoteId = quoteId;
		this.expirySeconds = expirySeconds;
		this.participantRef = participantRef;
		this.quoteDetails = quoteDetails;
	}

	/**
	 * Leaves both optional fields null, so encode omits them.
	 */
	public AmpQuoteAccept(AmpQuoteId quoteId, AmpQuoteDetails quoteDetails)
	{
		this.quoteId = quoteId;
		this.quoteDetails = quoteDetails;
	}

	/**
	 * Always sets both optional fields, wrapping the long and the byte array in new objects.
	 */
	public AmpQuoteAccept(AmpQuoteId quoteId, long expirySeconds, byte[] participantRef, AmpQuoteDetails quoteDetails)
	{
		this.quoteId = quoteId;
		this.expirySeconds = new AmpInteger(expirySeconds);
		this.participantRef = new AmpQuoteParticipantRef(participantRef);
		this.quoteDetails = quoteDetails;
	}
 
	/**
	 * Called first by decode so that optional fields absent from the new input read as null
	 * instead of keeping earlier values.
	 */
	public void init() {
		this.quoteId = null;
		this.expirySeconds = null;
		this.participantRef = null;
		this.quoteDetails = null;
	}

	public AmpQuoteId getQuoteId() {
		return quoteId;
	}

	public void setQuoteId(AmpQuoteId quoteId) {
		this.quoteId = quoteId;
	}

	public AmpInteger getExpirySeconds() {
		return expirySeconds;
	}

	public void setExpirySeconds(AmpInteger expirySeconds) {
		this.expirySeconds = expirySeconds;
	}

	public void setExpirySeconds(long expirySeconds) {
		this.expirySeconds = new AmpInteger(expirySeconds);
	}

	public boolean hasExpirySeconds() {
		return this.expirySeconds != null;
	}

	public AmpQuoteParticipantRef getParticipantRef() {
		return participantRef;
	}

	public void setParticipantRef(AmpQuoteParticipantRef participantRef) {
		this.participantRef = participantRef;
	}

	public void setParticipantRef(byte[] participantRef) {
		this.participantRef = new AmpQuoteParticipantRef(participantRef);
	}

	public boolean hasParticipantRef() {
		return this.participantRef != null;
	}

	public AmpQuoteDetails getQuoteDetails() {
		return quoteDetails;
	}

	
	public void setQuoteDetails(AmpQuoteDetails quoteDetails) {
		this.quoteDetails = quoteDetails;
	}
	

	public void decode(Asn1BerDecodeBuffer __buf, boolean __explicit, 
			int __len)
			throws Asn1Exception, IOException {
				// With __explicit this method reads the SEQUENCE tag itself; otherwise __len is
				// the content length the caller already read.
				int __elemLen = (__explicit) ? matchTag(__buf, Asn1Tag.SEQUENCE) : __len;
				init();

				Asn1BerDecodeContext __ctxt = new Asn1BerDecodeContext(__buf, __elemLen);
				IntHolder lenHolder = new IntHolder();

				if (__ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
					quoteId = new AmpQuoteId();
					quoteId.decode(__buf, true, lenHolder.value);

					// When tag [1] or [2] is absent, decoding moves on and the field stays null;
					// the content under each is decoded with __explicit false because the context
					// tag stands in for the element's own tag.
					if (__ctxt.matchElemTag((short)128, (short)0, 1, lenHolder, true)) {
						expirySeconds = new AmpInteger();
						expirySeconds.decode(__buf, false, lenHolder.value);
					}

					if (__ctxt.matchElemTag((short)128, (short)0, 2, lenHolder, true)) {
						participantRef = new AmpQuoteParticipantRef();
						participantRef.decode(__buf, false, lenHolder.value);
						// A participantRef whose getLength() is outside 0 to 255, e.g. 256, fails
						// with Asn1ConsVioException after it has been stored in the field.
						if (!(participantRef.getLength() >= 0 && participantRef.getLength() <= 255))
				        throw new Asn1ConsVioException("participantRef.getLength()", participantRef.getLength());
					}

					// quoteDetails is required; when its SEQUENCE tag is missing, for example
					// because the input ends after expirySeconds, Asn1MissingRequiredException is
					// thrown.
					if (__ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
						quoteDetails = new AmpQuoteDetails();
						quoteDetails.decode(__buf, true, lenHolder.value);

						// Further content that starts with one of this sequence's own tags, such
						// as an expirySeconds placed after quoteDetails, is rejected as out of
						// order.
						if (!__ctxt.expired()) {
							Asn1Tag __tag = __buf.peekTag();
							
							if (__tag.equals((short)0, (short)32, 16))
								throw new Asn1SeqOrderException();
							if (__tag.equals((short)128, (short)0, 1))
								throw new Asn1SeqOrderException();
							if (__tag.equals((short)128, (short)0, 2))
								throw new Asn1SeqOrderException();							
						}

						// The closing end-of-contents tag is read only for an explicit sequence
						// whose length came back as -9999.
						if (__explicit && __elemLen == -9999)
							matchTag(__buf, Asn1Tag.EOC);
						return;
					}
					else
						throw new Asn1MissingRequiredException(__buf);
				}
				else
					throw new Asn1MissingRequiredException(__buf);
			}


	public int encode(Asn1BerEncodeBuffer __buf, boolean __explicit)
			throws Asn1Exception {
				int 		__bytes = 0;
				int len;

				// Written from the last component to the first, the reverse of decode; quoteId and
				// quoteDetails must be non-null, while null optionals are simply left out.
				len = quoteDetails.encode(__buf, true);
				__bytes += len;

				if (participantRef != null) {
					len = participantRef.encode(__buf, false);
					len += __buf.encodeTagAndLength((short)128, (short)0, 2, len);
					__bytes += len;
				}

				if (expirySeconds != null) {
					len = expirySeconds.encode(__buf, false);
					// As with participantRef, the content is wrapped in its context tag: 2 content
					// bytes plus one tag octet and one length octet add 4 to __bytes.
					len += __buf.encodeTagAndLength((short)128, (short)0, 1, len);
					__bytes += len;
				}
	
				len = quoteId.encode(__buf, true);
				__bytes += len;

				if (__explicit) {
					__bytes += __buf.encodeTagAndLength(Asn1Tag.SEQUENCE, __bytes);
				}

				return __bytes;
			}


	/**
	 * Null fields, including absent optionals, are not printed.
	 */
	public void print(PrintStream __out, String __name, int __indent) {
		indent(__out, __indent);
		__out.println(__name + " {");

		if (quoteId != null) {
			quoteId.print(__out, "quoteId", __indent + 1);
		}

		if (expirySeconds != null) {
			expirySeconds.print(__out, "expirySeconds", __indent + 1);
		}

		if (participantRef != null) {
			participantRef.print(__out, "participantRef", __indent + 1);
		}

		if (quoteDetails != null) {
			quoteDetails.print(__out, "quoteDetails", __indent + 1);
		}

		indent(__out, __indent);
		__out.println("}");
	}
}
