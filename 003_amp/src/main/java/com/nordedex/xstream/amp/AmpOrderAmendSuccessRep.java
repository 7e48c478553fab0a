/*
 * Reports a successful amend as an ASN.1 SEQUENCE in BER: an execution id, the original order id,
 * an optional external id, a status and an execution report. decode clears the fields with init
 * and reads the elements strictly in declaration order. It fails when a required element is
 * missing or when the external id falls outside its 0 to 20 length bound. encode writes the
 * elements in reverse order. A null field means absent to the has method, encode and print, and
 * every required field must be non-null before encode.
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

public class AmpOrderAmendSuccessRep extends Asn1Type {

	// Elements
	protected AmpFIXExecId execId;
	protected AmpOrderId origOrderId;
	protected AmpExternalId origExternalOrderId;
	protected AmpOrderStatus orderStatus;
	protected AmpExecutionReportOrder execReport;

	public AmpOrderAmendSuccessRep() {
	}

	public AmpOrderAmendSuccessRep(AmpFIXExecId execId,
			AmpOrderId origOrderId,
			AmpExternalId origExternalOrderId,
			AmpOrderStatus orderStatus,
			AmpExecutionReportOrder execReport) {

		this.execId = execId;
		this.origOrderId = origOrderId;
		this.origExternalOrderId = origExternalOrderId;
		this.orderStatus = orderStatus;
		this.execReport = execReport;
	}

	/**
	 * Leaves origExternalOrderId null, so it is left out of the encoding.
	 */
	public AmpOrderAmendSuccessRep(AmpFIXExecId execId,
			AmpOrderId origOrderId,
			AmpOrderStatus orderStatus,
			AmpExecutionReportOrder execReport) {

		this.execId = execId;
		this.origOrderId = origOrderId;
		this.orderStatus = orderStatus;
		this.execReport = execReport;
	}

	/**
	 * Wraps the raw id bytes and the integer status in their element types.
	 */
	public AmpOrderAmendSuccessRep(AmpFIXExecId execId,
			AmpOrderId origOrderId,
			byte[] origExternalOrderId,
			int orderStatus,
			AmpExecutionReportOrder execReport) {

		this.execId = execId;
		this.origOrderId = origOrderId;
		this.origExternalOrderId = new AmpExternalId(origExternalOrderId);
		this.orderStatus = new AmpOrderStatus(orderStatus);
		this.execReport = execReport;
	}

	public AmpOrderAmendSuccessRep(AmpFIXExecId execId,
			AmpOrderId origOrderId,
			int orderStatus,
			AmpExecutionReportOrder execReport) {

		this.execId = execId;
		this.origOrderId = origOrderId;
		this.orderStatus = new AmpOrderStatus(orderStatus);
		this.execReport = execReport;
	}

	public void init() {
		execId = null;
		origOrderId = null;
		origExternalOrderId = null;
		orderStatus = null;
		execReport = null;
	}

	public AmpFIXExecId getExecId() {
		return execId;
	}

	public void setExecId(AmpFIXExecId value) {
		execId = value;
	}

	public AmpOrderId getOrigOrderId() {
		return origOrderId;
	}

	public void setOrigOrderId(AmpOrderId value) {
		origOrderId = value;
	}

	public AmpExternalId getOrigExternalOrderId() {
		return origExternalOrderId;
	}

	public void setOrigExternalOrderId(AmpExternalId value) {
		origExternalOrderId = value;
	}

	public void setOrigExternalOrderId(byte[] value) {
		origExternalOrderId = new AmpExternalId(value);
	}

	public boolean hasOrigExternalOrderId() {
		return origExternalOrderId != null;
	}

	public AmpOrderStatus getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(AmpOrderStatus value) {
		orderStatus = value;
	}

	public void setOrderStatus(int value) {
		orderStatus = new AmpOrderStatus(value);
	}

	public AmpExecutionReportOrder getExecReport() {
		return execReport;
	}

	public void setExecReport(AmpExecutionReportOrder value) {
		execReport = value;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len)
			throws Asn1Exception, java.io.IOException {
		Asn1BerDecodeContext context;
		Asn1Tag tag;
		IntHolder lenHolder = new IntHolder();
		if (explicit) {
			len = matchTag(buf, Asn1Tag.SEQUENCE);
		}
		init();
		context = new Asn1BerDecodeContext(buf, len);

		// Decode element 'execId' (Required)
		if (context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {
			execId = new AmpFIXExecId();
			execId.decode(buf, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(buf);
		}

		// Decode element 'origOrderId' (Required)
		if (context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {
			origOrderId = new AmpOrderId();
			origOrderId.decode(buf, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(buf);
		}

		// Decode element 'origExternalOrderId' (Optional)
		if (context.matchElemTag((short) 128, (short) 0, 1, lenHolder, true)) {
			origExternalOrderId = new AmpExternalId();
			origExternalOrderId.decode(buf, false, lenHolder.value);
			// Enforces the 0 to 20 length bound on the decoded id: a length of 20 passes, while 21
			// throws Asn1ConsVioException naming the field and the bad length.
			if (origExternalOrderId.getLength() < 0
					|| origExternalOrderId.getLength() > 20) {
				throw new Asn1ConsVioException("origExternalOrderId.getLength()",
						origExternalOrderId.getLength());
			}
		}

		// Decode element 'orderStatus' (Required)
		if (context.matchElemTag((short) 0, (short) 0, 10, lenHolder, false)) {
			orderStatus = new AmpOrderStatus();
			orderStatus.decode(buf, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(buf);
		}

		// Decode element 'execReport' (Required)
		if (context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {
			execReport = new AmpExecutionReportOrder();
			execReport.decode(buf, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(buf);
		}

		// Leftover bytes whose next tag matches an element tag mean an element came out of order
		// or was repeated, so decoding fails. A single SEQUENCE check covers all three elements
		// that share that tag.
		if (!context.expired()) {
			tag = buf.peekTag();
			if (tag.equals((short) 0, (short) 32, 16)
					|| tag.equals((short) 128, (short) 0, 1)
					|| tag.equals((short) 0, (short) 0, 10)) {
				throw new Asn1SeqOrderException();
			}
		}
		// -9999 marks the indefinite length form, whose closing end-of-contents marker is consumed
		// here.
		if (explicit && len == -9999) {
			matchTag(buf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		int ret = 0;
		int cpduLen = 0;

		// Encode element 'execReport' (Required)
		cpduLen = execReport.encode(buf, true);
		ret += cpduLen;

		// Encode element 'orderStatus' (Required)
		cpduLen = orderStatus.encode(buf, true);
		ret += cpduLen;

		// Encode element 'origExternalOrderId' (Optional)
		if (origExternalOrderId != null) {
			// Implicit tagging: the contents are written without their own tag, then context tag
			// [1] is placed before them. ret counts both.
			cpduLen = origExternalOrderId.encode(buf, false);
			ret += cpduLen;
			ret += buf.encodeTagAndLength((short) 128, (short) 0, 1, cpduLen);
		}

		// Encode element 'origOrderId' (Required)
		cpduLen = origOrderId.encode(buf, true);
		ret += cpduLen;

		// Encode element 'execId' (Required)
		cpduLen = execId.encode(buf, true);
		ret += cpduLen;

		if (explicit) {
			// The header length equals the element bytes counted so far, and the returned total
			// then includes the header.
			ret += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, ret);
		}
		return ret;
	}

	/**
	 * Prints the name and an opening brace at the given indent, each present element one level
	 * deeper, then a closing brace. Absent elements print nothing.
	 */
	public void print(PrintStream out, String varname, int indent) {
		indent(out, indent);
		out.println(varname + " {");

		// Print element 'execId'
		if (execId != null) {
			execId.print(out, "execId", indent + 1);
		}

		// Print element 'origOrderId'
		if (origOrderId != null) {
			origOrderId.print(out, "origOrderId", indent + 1);
		}

		// Print element 'origExternalOrderId'
		if (origExternalOrderId != null) {
			origExternalOrderId.print(out, "origExternalOrderId", indent + 1);
		}

		// Print element 'orderStatus'
		if (orderStatus != null) {
			orderStatus.print(out, "orderStatus", indent + 1);
		}

		// Print element 'execReport'
		if (execReport != null) {
			execReport.print(out, "execReport", indent + 1);
		}
		indent(out, indent);
		out.println("}");
	}

}
