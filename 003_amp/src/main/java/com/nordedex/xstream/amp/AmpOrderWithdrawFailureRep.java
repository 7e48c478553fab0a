/*
 * Holds a withdraw-failure reply as an ASN.1 SEQUENCE of six fields and converts it to and from
 * BER. execId and errorCode are required. origExternalOrderId, orderStatus, errorText and
 * execReport are optional, carry context-specific tags [1] to [4], and are omitted on encode when
 * null. decode clears the fields with init and refills them in sequence order, encode writes them
 * from last to first, and print shows the set fields as an indented tree.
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

public class AmpOrderWithdrawFailureRep extends Asn1Type {

    public AmpOrderWithdrawFailureRep () {
    }

    /**
     * Stores every reference as given. Nothing is validated until encode or decode.
     */
    public AmpOrderWithdrawFailureRep (
        AmpFIXExecId execId,
        AmpExternalId origExternalOrderId,
        AmpOrderStatus orderStatus,
        AmpInteger errorCode,
        AmpReplyMessage errorText,
        AmpExecutionReportOrder execReport) {
        this.execId = execId;
        this.origExternalOrderId = origExternalOrderId;
        this.orderStatus = orderStatus;
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.execReport = execReport;
    }

    /**
     * Takes only the two required fields. The four optional ones stay null and are omitted on
     * encode.
     */
    public AmpOrderWithdrawFailureRep (
        AmpFIXExecId execId,
        AmpInteger errorCode) {
        this.execId = execId;
        this.errorCode = errorCode;
    }

    /**
     * Wraps the raw values in their Amp types. origExternalOrderId, orderStatus and errorText are
     * always created here, so all three report as present and are encoded.
     */
    public AmpOrderWithdrawFailureRep (
        AmpFIXExecId execId,
        byte [] origExternalOrderId,
        int orderStatus,
        long errorCode,
        byte [] errorText,
        AmpExecutionReportOrder execReport) {
        this.execId = execId;
        this.origExternalOrderId = new AmpExternalId (origExternalOrderId);
        this.orderStatus = new AmpOrderStatus (orderStatus);
        this.errorCode = new AmpInteger (errorCode);
        this.errorText = new AmpReplyMessage (errorText);
        this.execReport = execReport;
    }

    /**
     * Raw-value form of the required-only constructor. errorCode is wrapped in AmpInteger from a
     * long.
     */
    public AmpOrderWithdrawFailureRep (
        AmpFIXExecId execId,
        long errorCode) {
        this.execId = execId;
        this.errorCode = new AmpInteger (errorCode);
    }

    /**
     * decode calls this first, so optional fields from a previous decode never linger when the new
     * input omits them.
     */
    public void init () {
        execId = null;
        origExternalOrderId = null;
        orderStatus = null;
        errorCode = null;
        errorText = null;
        execReport = null;
    }

    public AmpFIXExecId getExecId () {
        return execId;
    }
    
    public void setExecId (AmpFIXExecId value) {
        execId = value;
    }

    public AmpExternalId getOrigExternalOrderId () {
        return origExternalOrderId;
    }
    
    public void setOrigExternalOrderId (AmpExternalId value) {
        origExternalOrderId = value;
    }
    
    public void setOrigExternalOrderId (byte [] value) {
        origExternalOrderId = new AmpExternalId (value);
    }
    
    public boolean hasOrigExternalOrderId () {
        return origExternalOrderId != null;
    }

    public AmpOrderStatus getOrderStatus () {
        return orderStatus;
    }
    
    public void setOrderStatus (AmpOrderStatus value) {
        orderStatus = value;
    }
    
    /**
     * Wraps the int without a range check. Any check belongs to AmpOrderStatus itself.
     */
    public void setOrderStatus (int value) {
        orderStatus = new AmpOrderStatus (value);
    }
    
    public boolean hasOrderStatus () {
        return orderStatus != null;
    }

    public AmpInteger getErrorCode () {
        return errorCode;
    }
    
    public void setErrorCode (AmpInteger value) {
        errorCode = value;
    }
    
    public void setErrorCode (long value) {
        errorCode = new AmpInteger (value);
    }

    public AmpReplyMessage getErrorText () {
        return errorText;
    }
    
    public void setErrorText (AmpReplyMessage value) {
        errorText = value;
    }
    
    public void setErrorText (byte [] value) {
        errorText = new AmpReplyMessage (value);
    }
    
    public boolean hasErrorText () {
        return errorText != null;
    }

    public AmpExecutionReportOrder getExecReport () {
        return execReport;
    }
    
    public void setExecReport (AmpExecutionReportOrder value) {
        execReport = value;
    }
    
    public boolean hasExecReport () {
        return execReport != null;
    }

    /**
     * Reads the SEQUENCE header when explicit, otherwise uses implicitLen. It then matches the six
     * elements in order: a missing execId or errorCode throws Asn1MissingRequiredException, and
     * the optional ones are skipped when their tag does not match.
     */
    public void decode (Asn1BerDecodeBuffer asn1Buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int seqTagLen =
            explicit?
                matchTag (asn1Buf, Asn1Tag.SEQUENCE):
                implicitLen;

        init ();

        Asn1BerDecodeContext context = 
            new Asn1BerDecodeContext (asn1Buf, seqTagLen);

        IntHolder elemTagLen = new IntHolder ();

        // execId is required under the universal constructed tag 16, which is SEQUENCE.
        if (context.matchElemTag ((short) 0, (short) 32, 16, elemTagLen, false)) {
            execId = new AmpFIXExecId ();
            execId.decode (asn1Buf, true, elemTagLen.value);

            // origExternalOrderId is context-specific [1], primitive, decoded without its own tag,
            // and limited to 0 to 20 in length.
            if (context.matchElemTag ((short) 128, (short) 0, 1, elemTagLen, true)) {
                origExternalOrderId = new AmpExternalId ();
                origExternalOrderId.decode (asn1Buf, false, elemTagLen.value);

                if (origExternalOrderId.getLength() < 0 || origExternalOrderId.getLength() > 20)
                    throw new Asn1ConsVioException ("origExternalOrderId.getLength()", origExternalOrderId.getLength());
            }
            
            // orderStatus is optional under context-specific [2]. No length limit is applied here.
            if (context.matchElemTag ((short) 128, (short) 0, 2, elemTagLen, true)) {
                orderStatus = new AmpOrderStatus ();
                orderStatus.decode (asn1Buf, false, elemTagLen.value);

            }
            
            // errorCode uses universal tag 2 (INTEGER). It shares the number 2 with orderStatus,
            // but the class differs (0 versus 128), so the two are not confused.
            if (context.matchElemTag ((short) 0, (short) 0, 2, elemTagLen, false)) {
                errorCode = new AmpInteger ();
                errorCode.decode (asn1Buf, true, elemTagLen.value);

                if (context.matchElemTag ((short) 128, (short) 0, 3, elemTagLen, true)) {
                    errorText = new AmpReplyMessage ();
                    errorText.decode (asn1Buf, false, elemTagLen.value);

                    // errorText may be 0 to 1024 long. A 1025-byte message throws
                    // Asn1ConsVioException.
                    if (errorText.getLength() < 0 || errorText.getLength() > 1024)
                        throw new Asn1ConsVioException ("errorText.getLength()", errorText.getLength());

                }
                
                // execReport is context-specific [4], constructed, so it may use an indefinite
                // length. It is decoded with its own tag replaced by [4].
                if (context.matchElemTag ((short) 128, (short) 32, 4, elemTagLen, true)) {
                    execReport = new AmpExecutionReportOrder ();
                    execReport.decode (asn1Buf, false, elemTagLen.value);

                    // -9999 marks an indefinite length, closed by an end-of-contents tag
                    if (elemTagLen.value == -9999)
                        matchTag (asn1Buf, Asn1Tag.EOC);

                }
                
                // Any remaining element whose tag belongs to one of the six fields is out of order
                // or repeated. For example, a second INTEGER after errorCode throws
                // Asn1SeqOrderException.
                if (! context.expired()) {
                    Asn1Tag tag = asn1Buf.peekTag ();
                    if (tag.equals ((short) 0, (short) 32, 16) ||
                        tag.equals ((short) 128, (short) 0, 1) ||
                        tag.equals ((short) 128, (short) 0, 2) ||
                        tag.equals ((short) 0, (short) 0, 2) ||
                        tag.equals ((short) 128, (short) 0, 3) ||
                        tag.equals ((short) 128, (short) 32, 4))
                        throw new Asn1SeqOrderException ();
                }
                
                // Only an explicit decode consumes the outer end-of-contents. With implicit
                // tagging the caller owns the outer header.
                if (explicit && seqTagLen == -9999)
                    matchTag (asn1Buf, Asn1Tag.EOC);

                return;
            }
            else throw new Asn1MissingRequiredException (asn1Buf);
        }
        else throw new Asn1MissingRequiredException (asn1Buf);
    }

    /**
     * Returns the total bytes written. execId and errorCode are dereferenced without null checks,
     * so both must be set.
     */
    public int encode (Asn1BerEncodeBuffer asn1Buf, boolean explicit)
        throws Asn1Exception {
        int seqSize = 0;
        int size;
        
        do {
            // The last element is written first. Each optional field encodes its content without
            // its own tag, then gets its context tag and a length equal to that content size
            // prefixed.
            if (execReport != null) {
                size = execReport.encode (asn1Buf, false);
                size += asn1Buf.encodeTagAndLength ((short) 128, (short) 32, 4, size);
                seqSize += size;
            }

            if (errorText != null) {
                size = errorText.encode (asn1Buf, false);
                size += asn1Buf.encodeTagAndLength ((short) 128, (short) 0, 3, size);
                seqSize += size;
            }

            // errorCode keeps its universal INTEGER tag because it is encoded with explicit true.
            seqSize += errorCode.encode (asn1Buf, true);

            if (orderStatus != null) {
                size = orderStatus.encode (asn1Buf, false);
                size += asn1Buf.encodeTagAndLength ((short) 128, (short) 0, 2, size);
                seqSize += size;
            }

            if (origExternalOrderId != null) {
                size = origExternalOrderId.encode (asn1Buf, false);
                size += asn1Buf.encodeTagAndLength ((short) 128, (short) 0, 1, size);
                seqSize += size;
            }

            // execId is written last, so it leads the output, matching the order decode reads.
            seqSize += execId.encode (asn1Buf, true);
        } while (false);

        // The SEQUENCE header wraps all seqSize bytes and is left off for an implicit caller,
        // which adds its own tag.
        if (explicit) seqSize += asn1Buf.encodeTagAndLength (Asn1Tag.SEQUENCE, seqSize);

        return seqSize;
    }

    /**
     * Prints each non-null field one level deeper than the braces. Missing fields are skipped.
     */
    public void print (PrintStream out, String varName, int level) {
        indent (out, level); out.println (varName + " {");

        if (execId != null)
            execId.print (out, "execId", level + 1);

        if (origExternalOrderId != null)
            origExternalOrderId.print (out, "origExternalOrderId", level + 1);

        if (orderStatus != null)
            orderStatus.print (out, "orderStatus", level + 1);

        if (errorCode != null)
            errorCode.print (out, "errorCode", level + 1);

        if (errorText != null)
            errorText.print (out, "errorText", level + 1);

        if (execReport != null)
            execReport.print (out, "execReport", level + 1);

        indent (out, level); out.println ("}");
    }

    /**
     * Null in the four optional fields means absent. execId and errorCode must be non-null for
     * encode.
     */
    protected AmpFIXExecId execId;
    protected AmpExternalId origExternalOrderId;
    protected AmpOrderStatus orderStatus;
    protected AmpInteger errorCode;
    protected AmpReplyMessage errorText;
    protected AmpExecutionReportOrder execReport;

}
