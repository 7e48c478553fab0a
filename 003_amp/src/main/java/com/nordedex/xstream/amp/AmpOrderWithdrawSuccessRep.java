/*
 * Decodes and encodes, with BER, an ASN.1 sequence that has one required element, execId, and four
 * optional context-tagged elements: origExternalOrderId [1], execReport [2], snapshot [3] and
 * reason [4]. The five fields hold the state that is shared by the constructors, setters, decode,
 * encode and print. Decode clears the fields, then reads the elements in that fixed order, and
 * rejects a known tag that is left over. Encode writes the present elements in the reverse of that
 * order. It adds each element's content length to its tag-and-length header length to get the
 * total.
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

/**
 * ASN.1 Sequence Type Class
 * 
 */
public class AmpOrderWithdrawSuccessRep extends Asn1Type {
    /**
     * Required. It is matched by the universal, constructed tag 16, which is SEQUENCE. Encode
     * calls execId.encode without a null check, so it must be set before encoding.
     */
    protected AmpFIXExecId execId;

    /**
     * Optional. It is tagged [1], and decode accepts only lengths from 0 to 20.
     */
    protected AmpExternalId origExternalOrderId;

    protected AmpExecutionReportOrder execReport;

    protected AmpBoolean snapshot;

    protected AmpFIXWithdrawReason reason;

    /**
     * Constructor.
     */
    public AmpOrderWithdrawSuccessRep() {
    }

    /**
     * Constructor.
     */
    public AmpOrderWithdrawSuccessRep(AmpFIXExecId execId, AmpExternalId origExternalOrderId,
            AmpExecutionReportOrder execReport, AmpBoolean snapshot, AmpFIXWithdrawReason reason) {
        this.execId = execId;
        this.origExternalOrderId = origExternalOrderId;
        this.execReport = execReport;
        this.snapshot = snapshot;
        this.reason = reason;
    }

    public AmpOrderWithdrawSuccessRep(AmpFIXExecId execId) {
        this.execId = execId;
    }

    /**
     * Wraps the primitive arguments in their ASN.1 types, so every optional field ends up set and
     * hasX returns true for each one.
     */
    public AmpOrderWithdrawSuccessRep(AmpFIXExecId execId, byte[] origExternalOrderId, AmpExecutionReportOrder execReport,
            boolean snapshot, int reason) {
        this.execId = execId;
        this.origExternalOrderId = new AmpExternalId(origExternalOrderId);
        this.execReport = execReport;
        this.snapshot = new AmpBoolean(snapshot);
        this.reason = new AmpFIXWithdrawReason(reason);
    }

    /**
     * Initialize
     */
    public void init() {
        // Decode calls this first, so elements absent from the input stay null rather than keeping
        // values from a previous decode.
        execId = null;
        origExternalOrderId = null;
        execReport = null;
        snapshot = null;
        reason = null;
    }

    public AmpFIXExecId getExecId() {
        return execId;
    }

    public void setExecId(AmpFIXExecId execId) {
        this.execId = execId;
    }

    public AmpExternalId getOrigExternalOrderId() {
        return origExternalOrderId;
    }

    public void setOrigExternalOrderId(AmpExternalId origExternalOrderId) {
        this.origExternalOrderId = origExternalOrderId;
    }

    public void setOrigExternalOrderId(byte[] origExternalOrderId) {
        this.origExternalOrderId = new AmpExternalId(origExternalOrderId);
    }

    public boolean hasOrigExternalOrderId() {
        return origExternalOrderId != null;
    }

    public AmpExecutionReportOrder getExecReport() {
        return execReport;
    }

    public void setExecReport(AmpExecutionReportOrder execReport) {
        this.execReport = execReport;
    }

    public boolean hasExecReport() {
        return execReport != null;
    }

    public AmpBoolean getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(AmpBoolean snapshot) {
        this.snapshot = snapshot;
    }

    public void setSnapshot(boolean snapshot) {
        this.snapshot = new AmpBoolean(snapshot);
    }

    public boolean hasSnapshot() {
        return snapshot != null;
    }

    public AmpFIXWithdrawReason getReason() {
        return reason;
    }

    public void setReason(AmpFIXWithdrawReason reason) {
        this.reason = reason;
    }

    public void setReason(int reason) {
        this.reason = new AmpFIXWithdrawReason(reason);
    }

    public boolean hasReason() {
        return reason != null;
    }

    /**
     * Decode the ASN.1 data using Basic Encoding Rules (BER)
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
        int len;
        Asn1Tag tag;
        Asn1BerDecodeContext context;

        // When explicit is true, the outer SEQUENCE tag is read from buf to get the length.
        // Otherwise the caller has already read the tag and passes the length in.
        len = explicit ? super.matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;

        init();

        // The context limits the element tag matching below to the len bytes of this sequence.
        context = new Asn1BerDecodeContext(buf, len);

        IntHolder elemLen = new IntHolder();

        /**
         * Decode required element 'execId'
         */
        if (context.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
            this.execId = new AmpFIXExecId();
            this.execId.decode(buf, true, elemLen.value);

        } else {
            throw new Asn1MissingRequiredException(buf);
        }

        /**
         * Decode optional element 'origExternalOrderId'
         */
        if (context.matchElemTag((short) 0x80, (short) 0, 1, elemLen, true)) {
            origExternalOrderId = new AmpExternalId();
            this.origExternalOrderId.decode(buf, false, elemLen.value);
            // Example: an ID of 21 bytes throws Asn1ConsVioException, while one of 20 bytes is
            // accepted.
            if ((this.origExternalOrderId.getLength() < 0) || (this.origExternalOrderId.getLength() > 20)) {
                throw new Asn1ConsVioException("origExternalOrderId.getLength()", this.origExternalOrderId.getLength());
            }

        }

        /**
         * Decode optional element 'execReport'
         */
        if (context.matchElemTag((short) 0x80, (short) 0x20, 2, elemLen, true)) {
            this.execReport = new AmpExecutionReportOrder();
            this.execReport.decode(buf, false, elemLen.value);
            // When matchElemTag reported -9999 as the length, the element is closed by an
            // end-of-contents tag, which is consumed here so the next element tag lines up.
            if (elemLen.value == -9999) {
                super.matchTag(buf, Asn1Tag.EOC);
            }
        }

        /**
         * Decode optional element 'snapshot'
         */
        if (context.matchElemTag((short) 0x80, (short) 0, 3, elemLen, true)) {
            this.snapshot = new AmpBoolean();
            this.snapshot.decode(buf, false, elemLen.value);
        }

        /**
         * Decode optional element 'reason'
         */
        if (context.matchElemTag((short) 0x80, (short) 0, 4, elemLen, true)) {
            this.reason = new AmpFIXWithdrawReason();
            this.reason.decode(buf, false, elemLen.value);
        }

        // A known element tag left over here means the elements were out of order
        if (!context.expired()) {
            tag = buf.peekTag();
            // These are the five tags this sequence defines. Unknown tags that remain are not
            // rejected here.
            if (tag.equals((short) 0, (short) 32, 16) || tag.equals((short) 0x80, (short) 0, 1)
                    || tag.equals((short) 0x80, (short) 0x20, 2) || tag.equals((short) 0x80, (short) 0, 3)
                    || tag.equals((short) 0x80, (short) 0, 4)) {
                throw new Asn1SeqOrderException();
            }
        }

        // Same end-of-contents handling for the outer sequence, applied only when this method read
        // the outer tag itself.
        if (explicit && (len == -9999)) {
            super.matchTag(buf, Asn1Tag.EOC);
        }
    }

    /**
     * Encode the ASN.1 data using Basic Encoding Rules (BER)
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
        // Running total of bytes written for this sequence, including every element header but not
        // the outer tag until the step below.
        int len = 0;

        /* Optional element 'reason' */
        if (hasReason()) {
            // Content goes in first with its tag omitted (false). Then encodeTagAndLength adds the
            // [4] header and returns its size. For example, 1 content byte plus a 2-byte header
            // adds 3 to len.
            int elemLen = this.reason.encode(buf, false);
            len += elemLen + buf.encodeTagAndLength((short) 0x80, (short) 0, 4, elemLen);
        }

        /* Optional element 'snapshot' */
        if (hasSnapshot()) {
            int elemLen = this.snapshot.encode(buf, false);
            len += elemLen + buf.encodeTagAndLength((short) 0x80, (short) 0, 3, elemLen);
        }

        /* Optional element 'execReport' */
        if (hasExecReport()) {
            // Uses the constructed [2] tag, so it matches what decode expects for execReport.
            int elemLen = this.execReport.encode(buf, false);
            len += elemLen + buf.encodeTagAndLength((short) 0x80, (short) 0x20, 2, elemLen);
        }

        /* Optional element 'origExternalOrderId' */
        if (hasOrigExternalOrderId()) {
            int elemLen = this.origExternalOrderId.encode(buf, false);
            len += elemLen + buf.encodeTagAndLength((short) 0x80, (short) 0, 1, elemLen);
        }

        /* Required element 'execId' */
        len += this.execId.encode(buf, true);

        // The outer SEQUENCE header is written last and covers the len bytes summed above, so an
        // explicit encode returns the full size.
        if (explicit) {
            len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }

        return len;
    }

    /**
     * Prints this class
     */
    public void print(PrintStream o, String name, int indent) {
        // Writes name and an opening brace. It then prints only the non-null elements, each at
        // indent + 1, in decode order, and closes with a brace at the original indent.
        indent(o, indent);
        o.println(name + " {");

        if (this.execId != null) {
            this.execId.print(o, "execId", indent + 1);
        }

        if (this.origExternalOrderId != null) {
            this.origExternalOrderId.print(o, "origExternalOrderId", indent + 1);
        }

        if (this.execReport != null) {
            this.execReport.print(o, "execReport", indent + 1);
        }

        if (this.snapshot != null) {
            this.snapshot.print(o, "snapshot", indent + 1);
        }

        if (this.reason != null) {
            this.reason.print(o, "reason", indent + 1);
        }

        indent(o, indent);
        o.println("}");
    }
}
