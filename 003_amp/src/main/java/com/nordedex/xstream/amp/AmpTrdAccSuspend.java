/*
 * Models a BER SEQUENCE of two required text fields, firmId and trdAccId, followed by three
 * optional context-tagged fields: time [1], messageText [2] and displayMode [3]. A null field
 * means the field is absent, and the has* methods test exactly that. decode clears all fields
 * through init, reads them in order through one Asn1BerDecodeContext and rejects tags that arrive
 * out of order. encode writes the fields in reverse order, because each tag and length is written
 * after its contents. print dumps only the fields that are set.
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

public class AmpTrdAccSuspend extends Asn1Type {

    /**
     * Required; decode accepts a length of 0 to 30, and encode writes it with its own universal
     * tag 4 (OCTET STRING in BER).
     */
    protected AmpFirmId firmId;
    /**
     * Required, also under universal tag 4; decode accepts a length of 0 to 12.
     */
    protected AmpTrdAccId trdAccId;
    /**
     * Carried under context tag [1] in constructed form; null leaves it out of the encoding.
     */
    protected AmpDateTime time; // optional
    /**
     * Context tag [2], primitive form; decode accepts a length of 0 to 640.
     */
    protected AmpBCMsgText messageText; // optional
    /**
     * Context tag [3], primitive form.
     */
    protected AmpDisplayMode displayMode; // optional

    public AmpTrdAccSuspend() {
    } // constructor

    public AmpTrdAccSuspend(AmpFirmId firmId, AmpTrdAccId trdAccId, AmpDateTime time, 
        AmpBCMsgText messageText, AmpDisplayMode displayMode) {
        this.firmId = firmId;
        this.trdAccId = trdAccId;
        this.time = time;
        this.messageText = messageText;
        this.displayMode = displayMode;
    } // constructor

    public AmpTrdAccSuspend(AmpFirmId firmId, AmpTrdAccId trdAccId) {
        this.firmId = firmId;
        this.trdAccId = trdAccId;
    } // constructor

    /**
     * Unlike the two-argument byte[] form, this wraps every array and the int, so messageText and
     * displayMode are always non-null and both will be encoded; time is stored as given.
     */
    public AmpTrdAccSuspend(byte[] firmId, byte[] trdAccId, AmpDateTime time, 
        byte[] messageText, int displayMode) {
        this.firmId = new AmpFirmId(firmId);
        this.trdAccId = new AmpTrdAccId(trdAccId);
        this.time = time;
        this.messageText = new AmpBCMsgText(messageText);
        this.displayMode = new AmpDisplayMode(displayMode);
    } // constructor

    public AmpTrdAccSuspend(byte[] firmId, byte[] trdAccId) {
        this.firmId = new AmpFirmId(firmId);
        this.trdAccId = new AmpTrdAccId(trdAccId);
    } // constructor

    /**
     * Called at the start of decode so that optional fields missing from the new input do not keep
     * values from a previous decode.
     */
    public void init() {
        firmId = null;
        trdAccId = null;
        time = null;
        messageText = null;
        displayMode = null;
    } // init

    public AmpFirmId getFirmId() {
        return firmId;
    } // getFirmId

    public void setFirmId(AmpFirmId v) {
        firmId = v;
    } // setFirmId

    public void setFirmId(byte[] v) {
        firmId = new AmpFirmId(v);
    } // setFirmId

    public AmpTrdAccId getTrdAccId() {
        return trdAccId;
    } // getTrdAccId

    public void setTrdAccId(AmpTrdAccId v) {
        trdAccId = v;
    } // setTrdAccId

    public void setTrdAccId(byte[] v) {
        trdAccId = new AmpTrdAccId(v);
    } // setTrdAccId

    public AmpDateTime getTime() {
        return time;
    } // getTime

    public void setTime(AmpDateTime v) {
        time = v;
    } // setTime

    public boolean hasTime() {
        return (time != null);
    } // hasTime

    public AmpBCMsgText getMessageText() {
        return messageText;
    } // getMessageText

    public void setMessageText(AmpBCMsgText v) {
        messageText = v;
    } // setMessageText

    public void setMessageText(byte[] v) {
        messageText = new AmpBCMsgText(v);
    } // setMessageText

    public boolean hasMessageText() {
        return (messageText != null);
    } // hasMessageText

    public AmpDisplayMode getDisplayMode() {
        return displayMode;
    } // getDisplayMode

    public void setDisplayMode(AmpDisplayMode v) {
        displayMode = v;
    } // setDisplayMode

    public void setDisplayMode(int v) {
        displayMode = new AmpDisplayMode(v);
    } // setDisplayMode

    public boolean hasDisplayMode() {
        return (displayMode != null);
    } // hasDisplayMode

    public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging,
        int tagLen) throws Asn1Exception, IOException {
        // With explicit tagging the outer SEQUENCE tag is consumed here and its length replaces
        // tagLen; otherwise tagLen is the content length the caller has already read.
        if (explicitTagging)
            tagLen = matchTag(buf, Asn1Tag.SEQUENCE);
        init();
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, tagLen);
        IntHolder rlen = new IntHolder();

        // Both required fields are matched on universal tag 4 and decoded with explicitTagging
        // true, so each field's decode handles its own tag; a missing tag raises
        // Asn1MissingRequiredException.
        if (ctxt.matchElemTag((short)0, (short)0, 4, rlen, false) == false)
            throw new Asn1MissingRequiredException(buf);
        firmId = new AmpFirmId();
        firmId.decode(buf, true, rlen.value);
        // Example: a firmId of length 31 throws Asn1ConsVioException naming firmId.getLength().
        if ((firmId.getLength() < 0 || firmId.getLength() > 30))
            throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
        if (ctxt.matchElemTag((short)0, (short)0, 4, rlen, false) == false)
            throw new Asn1MissingRequiredException(buf);
        trdAccId = new AmpTrdAccId();
        trdAccId.decode(buf, true, rlen.value);
        if ((trdAccId.getLength() < 0 || trdAccId.getLength() > 12))
            throw new Asn1ConsVioException("trdAccId.getLength()", trdAccId.getLength());
        // Optional fields are probed in declaration order, and a tag that is not found leaves the
        // field null. Each field found is decoded with explicitTagging false, using the length
        // matched here.
        if (ctxt.matchElemTag((short)0x80, (short)0x20, 1, rlen, true)) {
            time = new AmpDateTime();
            time.decode(buf, false, rlen.value);
            // time is in constructed form, so its length may be indefinite; its end-of-contents
            // marker must then be read here, or the next tag match would see it.
            if (rlen.value == Asn1Type.INDEFINITE_LENGTH)
                matchTag(buf, Asn1Tag.EOC);
        } // if
        if (ctxt.matchElemTag((short)0x80, (short)0x00, 2, rlen, true)) {
            messageText = new AmpBCMsgText();
            messageText.decode(buf, false, rlen.value);
            if ((messageText.getLength() < 0 || messageText.getLength() > 640))
                throw new Asn1ConsVioException("messageText.getLength()", messageText.getLength());
        } // if
        if (ctxt.matchElemTag((short)0x80, (short)0x00, 3, rlen, true)) {
            displayMode = new AmpDisplayMode();
            displayMode.decode(buf, false, rlen.value);
        } // if
        // If bytes remain and the next tag belongs to one of the five fields, a field came out of
        // order or was repeated, for example [1] after [2], or a second [3]; this raises
        // Asn1SeqOrderException. A different tag does not raise here.
        if (!ctxt.expired()) {
            Asn1Tag peekedTag = buf.peekTag();
            if ((peekedTag.equals((short)0x00, (short)0x00, 4)) ||
                (peekedTag.equals((short)0x80, (short)0x20, 1)) ||
                (peekedTag.equals((short)0x80, (short)0x00, 2)) ||
                (peekedTag.equals((short)0x80, (short)0x00, 3)))
                throw new Asn1SeqOrderException();
        } // if
        // An indefinite-length outer SEQUENCE ends with an end-of-contents marker, which is read
        // only on the explicitly tagged path that consumed the opening tag.
        if (explicitTagging) {
            if (tagLen == Asn1Type.INDEFINITE_LENGTH)
                matchTag(buf, Asn1Tag.EOC);
        } // if
    } // decode

    public int encode(Asn1BerEncodeBuffer buf, boolean explicitTagging)
            throws Asn1Exception {
        // bytesEncoded holds one field's size, including its tag, and totalBytes is the running
        // sum that becomes the SEQUENCE length.
        int bytesEncoded = 0;
        int totalBytes = 0;

        // `displayMode' is OPTIONAL element
        if (displayMode != null) {
            bytesEncoded = displayMode.encode(buf, false);
            // Adds context tag [3] around the value's own bytes; for example, a value encoded in 1
            // byte plus 1 tag byte and 1 length byte adds 3 to totalBytes.
            bytesEncoded += buf.encodeTagAndLength((short)0x80, (short)0x00, 3, bytesEncoded);
            totalBytes += bytesEncoded;
        } // if

        // `messageText' is OPTIONAL element
        if (messageText != null) {
            bytesEncoded = messageText.encode(buf, false);
            bytesEncoded += buf.encodeTagAndLength((short)0x80, (short)0x00, 2, bytesEncoded);
            totalBytes += bytesEncoded;
        } // if

        // `time' is OPTIONAL element
        if (time != null) {
            bytesEncoded = time.encode(buf, false);
            // Constructed form (0x20) matches what decode expects for tag [1].
            bytesEncoded += buf.encodeTagAndLength((short)0x80, (short)0x20, 1, bytesEncoded);
            totalBytes += bytesEncoded;
        } // if

        // `trdAccId' is a REQUIRED SEQUENCE element
        bytesEncoded = trdAccId.encode(buf, true);
        totalBytes += bytesEncoded;

        // `firmId' is a REQUIRED SEQUENCE element
        bytesEncoded = firmId.encode(buf, true);
        totalBytes += bytesEncoded;
        // Without explicit tagging the caller writes the outer tag, and the return value covers
        // only the contents.
        if (explicitTagging) {
            totalBytes += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalBytes);
        } // if

        return totalBytes;
    } // encode

    /**
     * Skips absent fields and prints set fields one level deeper, between braces at the given
     * indent.
     */
    public void print(PrintStream ps, String elemName, int indent) {
        indent(ps, indent); ps.println(elemName + " {");
        if (firmId != null)
            firmId.print(ps, "firmId", indent + 1);
        if (trdAccId != null)
            trdAccId.print(ps, "trdAccId", indent + 1);
        if (time != null)
            time.print(ps, "time", indent + 1);
        if (messageText != null)
            messageText.print(ps, "messageText", indent + 1);
        if (displayMode != null)
            displayMode.print(ps, "displayMode", indent + 1);
        indent(ps, indent); ps.println("}");
    } // print

}
