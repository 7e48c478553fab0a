/*
 * Reports a failed order entry as a BER SEQUENCE of execution id, error code, optional error text
 * and execution report. Decode walks the members in that order through nested tag matches; each
 * missing required member raises Asn1MissingRequiredException, and the text length is bounded.
 * Encode writes the members back to front because the buffer is filled from its end, and it wraps
 * the text in a context tag. Constructors without text leave errorText null, which encode and
 * print treat as absent.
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

public class AmpOrderEntryFailureRep extends Asn1Type {
	

	protected AmpFIXExecId execId;

	protected AmpInteger errorCode;

	protected AmpReplyMessage errorText;

	protected AmpExecutionReportOrder execReport;

	public AmpOrderEntryFailureRep() {		
	}

	public AmpOrderEntryFailureRep(AmpFIXExecId execId, AmpInteger errorCode, AmpReplyMessage errorText, AmpExecutionReportOrder execReport) {		
		this.execId = execId;

		this.errorCode = errorCode;

		this.errorText = errorText;

		this.execReport = execReport;
	}

	public AmpOrderEntryFailureRep(AmpFIXExecId execId, AmpInteger errorCode, AmpExecutionReportOrder execReport) {		
		this.execId = execId;

		this.errorCode = errorCode;

		this.execReport = execReport;
	}

	/**
	 * Wraps the raw long in an AmpInteger and the bytes in an AmpReplyMessage.
	 */
	public AmpOrderEntryFailureRep(AmpFIXExecId execId, long errorCode, byte [] errorText, AmpExecutionReportOrder execReport) {		
		this.execId = execId;
		this.errorCode = new AmpInteger(errorCode);

		this.errorText = new AmpReplyMessage(errorText);

		this.execReport = execReport;
	}

	public AmpOrderEntryFailureRep(AmpFIXExecId execId, long errorCode, AmpExecutionReportOrder execReport) {		
		this.execId = execId;
		this.errorCode = new AmpInteger(errorCode);

		this.execReport = execReport;
	}

	/**
	 * Clears all four fields before a decode, so an optional errorText from an earlier message
	 * cannot carry over into the new one.
	 */
	public void init() {
		execId = null;

		errorCode = null;

		errorText = null;

		execReport = null;
	}

	public AmpFIXExecId getExecId() {
		return execId;
	}

	public void setExecId(AmpFIXExecId value) {
		execId = value;
	}

	public AmpInteger getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(AmpInteger value) {
		errorCode = value;
	}
	
	public void setErrorCode(long value) {
		errorCode = new AmpInteger(value);
	}

	public AmpReplyMessage getErrorText() {
		return errorText;
	}

	public void setErrorText(AmpReplyMessage value) {
		errorText = value;
	}

	public void setErrorText(byte [] value) {
		errorText = new AmpReplyMessage(value);
	}

	public boolean hasErrorText() {
		return (errorText != null);
	}

	public AmpExecutionReportOrder getExecReport() {
		return execReport;
	}

	public void setExecReport(AmpExecutionReportOrder value) {
		execReport = value;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
	  throws Asn1Exception, java.io.IOException {

	  int elemLen = implicitLen;
	  if (explicit) {
	    elemLen = matchTag (buf, Asn1Tag.SEQUENCE);
	  }
	  init();

	    /* Decode sequence contents */
	    Asn1BerDecodeContext sctxt = new Asn1BerDecodeContext (buf, elemLen);
	    IntHolder l_ = new IntHolder();
		// execId comes first under universal constructed tag 16, and errorCode follows under
		// universal tag 2 (INTEGER).
		if (sctxt.matchElemTag ((short)0, (short)32, 16, l_, false)) {
		    execId = new AmpFIXExecId ();
		    execId.decode (buf, true, l_.value);

			if (sctxt.matchElemTag ((short)0, (short)0, 2, l_, false)) {
			    errorCode = new AmpInteger ();
			    errorCode.decode (buf, true, l_.value);

				// errorText is optional and tagged context-specific 1. It is decoded with explicit
				// false because the matched context tag replaces its own tag, and its content
				// length is passed in from l_.
				if (sctxt.matchElemTag ((short)128, (short)0, 1, l_, true)) {
				    errorText = new AmpReplyMessage ();
				    errorText.decode (buf, false, l_.value);
				    // A length outside 0..1024 raises Asn1ConsVioException; a text of length 1025,
				    // for example, fails after it has been read.
				    if (errorText.getLength() < 0 || errorText.getLength() > 1024) {
						throw new Asn1ConsVioException ("errorText.getLength()", errorText.getLength());
					}
				}

				// execReport is required and uses the same SEQUENCE tag as execId, so the two are
				// told apart only by their position.
				if (sctxt.matchElemTag ((short)0, (short)32, 16, l_, false)) {
				    execReport = new AmpExecutionReportOrder ();
				    execReport.decode (buf, true, l_.value);

				    /* Done with sequence */
				    if (!sctxt.expired() && 
				      ((buf.peekTag().equals ((short)0, (short)32, 16)) ||
				      (buf.peekTag().equals ((short)0, (short)0, 2)) ||
				      (buf.peekTag().equals ((short)128, (short)0, 1)))) {
				      // Leftover content that starts with any member's tag means a repeated or
				      // misordered member.
				      throw new Asn1SeqOrderException();
				    }


				  // Consumes the end-of-contents marker when the outer length was indefinite,
				  // shown here as -9999.
				  if (explicit && elemLen == -9999) {
				    matchTag (buf, Asn1Tag.EOC);
				  }
				} else {
					throw new Asn1MissingRequiredException (buf);
				}
			} else {
				throw new Asn1MissingRequiredException (buf);
			}
		} else {
			throw new Asn1MissingRequiredException (buf);
		}
	}
	  
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
				throws Asn1Exception {
		int totalLen = 0;
		
		// Written first so it ends up last in the output. A null execReport, errorCode or execId
		// fails with NullPointerException.
		totalLen += execReport.encode (buf, true);
		if (errorText != null) {
			int totalLen_ = 0;

			// The text content is encoded without its own tag and then wrapped in context tag 1
			// using that length. For a 5-byte text, totalLen_ is 5 and the tag and length add 2,
			// so 7 is added to the total.
			totalLen_ += errorText.encode (buf, false);
				totalLen += totalLen_ + buf.encodeTagAndLength ((short)128, (short)0, 1, totalLen_);

		}
		
		totalLen += errorCode.encode (buf, true);
		totalLen += execId.encode (buf, true);
			
		if (explicit) {
			totalLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLen);
		}
		
		return totalLen;
	}

	public void print (java.io.PrintStream out, String varName, int indentLevel) {
		indent (out, indentLevel);
		out.println (varName + " {");
		if (execId != null) {
			execId.print (out, "execId", indentLevel+1);
		}
		if (errorCode != null) {
			errorCode.print (out, "errorCode", indentLevel+1);
		}
		if (errorText != null) {
			errorText.print (out, "errorText", indentLevel+1);
		}
		if (execReport != null) {
			execReport.print (out, "execReport", indentLevel+1);
		}
		indent (out, indentLevel);
		out.println ("}");
	}

}
