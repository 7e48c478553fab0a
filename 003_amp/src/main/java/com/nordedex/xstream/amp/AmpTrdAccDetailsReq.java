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

/** 
 * This class is the encoder/decoder for ASN.1 type <I>AmpTrdAccDetailsReq
 * </I>.
 * It can encode and decode instances of this ASN.1 type
 * from BER self-describing binary encodings. It can also
 * print instance data to a PrintStream.
 */
public class AmpTrdAccDetailsReq extends Asn1Type {

    /**
     * Holds AmpTrdAccDetailsReq content
     */
    protected AmpBoolean sendDepaccDetails;
    /**
     * Encoded as a SEQUENCE in this order. sendDepaccDetails and trdAccId are required; the other
     * three are optional.
     */
    protected AmpTrdAccId trdAccId;
    protected AmpFirmId firmId;
    protected AmpSecurityIdType secCodeType;
    protected AmpSecurityCode secCode;
    /** 
     * Constructor
     */
    public AmpTrdAccDetailsReq() {
    }

    /** 
     * Constructor
     */
    public AmpTrdAccDetailsReq(
        AmpBoolean sendDepaccDetails, AmpTrdAccId trdAccId, AmpFirmId firmId, 
        AmpSecurityIdType secCodeType, AmpSecurityCode secCode
    ) {
        this.sendDepaccDetails = sendDepaccDetails;
        this.trdAccId = trdAccId;
        this.firmId = firmId;
        this.secCodeType = secCodeType;
        this.secCode = secCode;
    }

    /** 
     * Constructor
     */
    public AmpTrdAccDetailsReq(
        AmpBoolean sendDepaccDetails, AmpTrdAccId trdAccId
    ) {
        // Leaves firmId, secCodeType and secCode null, so encode omits all three.
        this.sendDepaccDetails = sendDepaccDetails;
        this.trdAccId = trdAccId;
    }

    /** 
     * Constructor
     */
    public AmpTrdAccDetailsReq(
        boolean sendDepaccDetails, byte[] trdAccId, byte[] firmId, 
        byte[] secCodeType, byte[] secCode
    ) {
        // Sets all five fields, so afterwards hasFirmId, hasSecCodeType and hasSecCode all return
        // true.
        this.sendDepaccDetails = new AmpBoolean(sendDepaccDetails);
        this.trdAccId = new AmpTrdAccId(trdAccId);
        this.firmId = new AmpFirmId(firmId);
        this.secCodeType = new AmpSecurityIdType(secCodeType);
        this.secCode = new AmpSecurityCode(secCode);
    }

    /** 
     * Constructor
     */
    public AmpTrdAccDetailsReq(
        boolean sendDepaccDetails, byte[] trdAccId
    ) {
        this.sendDepaccDetails = new AmpBoolean(sendDepaccDetails);
        this.trdAccId = new AmpTrdAccId(trdAccId);
    }

    /** 
     * Initialize all fields
     */
    public void init() {
        sendDepaccDetails = null;
        trdAccId = null;
        firmId = null;
        secCodeType = null;
        secCode = null;
    }

    /** 
     * Get <I>sendDepaccDetails</I> member
     * @return AmpBoolean value
     */
    public AmpBoolean getSendDepaccDetails() {
        return sendDepaccDetails;
    }

    /** 
     * Set <I>sendDepaccDetails</I> member.
     * @param sendDepaccDetails AmpBoolean value
     */
    public void setSendDepaccDetails(AmpBoolean sendDepaccDetails) {
        this.sendDepaccDetails = sendDepaccDetails;
    }

    /** 
     * Set <I>sendDepaccDetails</I> member.
     * @param sendDepaccDetails boolean value
     */
    public void setSendDepaccDetails(boolean sendDepaccDetails) {
        this.sendDepaccDetails = new AmpBoolean(sendDepaccDetails);
    }

    /** 
     * Get <I>trdAccId</I> member
     * @return AmpTrdAccId value
     */
    public AmpTrdAccId getTrdAccId() {
        return trdAccId;
    }

    /** 
     * Set <I>trdAccId</I> member.
     * @param trdAccId AmpTrdAccId value
     */
    public void setTrdAccId(AmpTrdAccId trdAccId) {
        this.trdAccId = trdAccId;
    }

    /** 
     * Set <I>trdAccId</I> member.
     * @param trdAccId byte[] value
     */
    public void setTrdAccId(byte[] trdAccId) {
        this.trdAccId = new AmpTrdAccId(trdAccId);
    }

    /** 
     * Get <I>firmId</I> member
     * @return AmpFirmId value
     */
    public AmpFirmId getFirmId() {
        return firmId;
    }

    /** 
     * Set <I>firmId</I> member.
     * @param firmId AmpFirmId value
     */
    public void setFirmId(AmpFirmId firmId) {
        this.firmId = firmId;
    }

    /** 
     * Set <I>firmId</I> member.
     * @param firmId byte[] value
     */
    public void setFirmId(byte[] firmId) {
        this.firmId = new AmpFirmId(firmId);
    }

    /* 
     * Test for presence of the <i>firmId</i> field
     */
    public boolean hasFirmId() {
        // Only the three optional fields have presence tests.
        return (firmId != null);
    }
    /** 
     * Get <I>secCodeType</I> member
     * @return AmpSecurityIdType value
     */
    public AmpSecurityIdType getSecCodeType() {
        return secCodeType;
    }

    /** 
     * Set <I>secCodeType</I> member.
     * @param secCodeType AmpSecurityIdType value
     */
    public void setSecCodeType(AmpSecurityIdType secCodeType) {
        this.secCodeType = secCodeType;
    }

    /** 
     * Set <I>secCodeType</I> member.
     * @param secCodeType byte[] value
     */
    public void setSecCodeType(byte[] secCodeType) {
        this.secCodeType = new AmpSecurityIdType(secCodeType);
    }

    /* 
     * Test for presence of the <i>secCodeType</i> field
     */
    public boolean hasSecCodeType() {
        return (secCodeType != null);
    }
    /** 
     * Get <I>secCode</I> member
     * @return AmpSecurityCode value
     */
    public AmpSecurityCode getSecCode() {
        return secCode;
    }

    /** 
     * Set <I>secCode</I> member.
     * @param secCode AmpSecurityCode value
     */
    public void setSecCode(AmpSecurityCode secCode) {
        this.secCode = secCode;
    }

    /** 
     * Set <I>secCode</I> member.
     * @param secCode byte[] value
     */
    public void setSecCode(byte[] secCode) {
        this.secCode = new AmpSecurityCode(secCode);
    }

    /* 
     * Test for presence of the <i>secCode</i> field
     */
    public boolean hasSecCode() {
        return (secCode != null);
    }
    /** 
     * Decode an instance of this class from a BER self-describing encoding
     * using the Basic Encoding Rules. For more info, see 
     * <i>X.690 BASIC ENCODING RULES</i>
     * @param _buf buffer containing encoded ASN.1 value
     * @param explicit controls tagging behavior during decoding.
     * If true, explicit tags are expected during decoding. Otherwise,
     * implicit tags should be assumed.
     * @param implicitLen length of the element, used when implicit tags are assumed
     * @exception Asn1Exception a general decoding error
     * @exception java.io.IOException a read error on the underlying 
     * data stream
     */
    public void decode(Asn1BerDecodeBuffer _buf, boolean explicit, int implicitLen)
        throws Asn1Exception, java.io.IOException
    {
        int explicitLen = (explicit) ? matchTag(_buf, Asn1Tag.SEQUENCE) : implicitLen;

        Asn1BerDecodeContext _ctxt;
        IntHolder len = new IntHolder();

        // Clears all fields, so optional ones absent from the input read back as null instead of
        // holding values from an earlier decode.
        init();

        _ctxt = new Asn1BerDecodeContext(_buf, explicitLen);

        // Decode field 'sendDepaccDetails'
        if ((_ctxt.matchElemTag((short)0, (short)0, 1, len, false)))
        {
            // sendDepaccDetails is required, must come first, and is matched by its universal
            // BOOLEAN tag.
            sendDepaccDetails = new AmpBoolean();
            sendDepaccDetails.decode(_buf, true, len.value);
        } else {
            throw (new Asn1MissingRequiredException(_buf));
        }

        // Decode field 'trdAccId'
        if ((_ctxt.matchElemTag((short)128, (short)0, 1, len, true)))
        {
            // trdAccId is required and uses implicit context tag [1]. It is decoded without its
            // own tag, using the length from the [1] header, and may be 0 to 12 long.
            trdAccId = new AmpTrdAccId();
            trdAccId.decode(_buf, false, len.value);
            if (! (trdAccId.getLength() >= 0 && trdAccId.getLength() <= 12))
                throw (new Asn1ConsVioException("trdAccId.getLength()", trdAccId.getLength()));
        } else {
            throw (new Asn1MissingRequiredException(_buf));
        }

        // Decode field 'firmId'
        if ((_ctxt.matchElemTag((short)128, (short)0, 2, len, true)))
        {
            // firmId, secCodeType and secCode are optional and have distinct tags [2], [3] and
            // [4]. Each is matched by its tag, so any subset may be present, but only in that
            // order.
            firmId = new AmpFirmId();
            firmId.decode(_buf, false, len.value);
            // firmId and secCodeType are limited to 30 in length and secCode to 100. A longer
            // value throws Asn1ConsVioException.
            if (! (firmId.getLength() >= 0 && firmId.getLength() <= 30))
                throw (new Asn1ConsVioException("firmId.getLength()", firmId.getLength()));
        }

        // Decode field 'secCodeType'
        if ((_ctxt.matchElemTag((short)128, (short)0, 3, len, true)))
        {
            secCodeType = new AmpSecurityIdType();
            secCodeType.decode(_buf, false, len.value);
            if (! (secCodeType.getLength() >= 0 && secCodeType.getLength() <= 30))
                throw (new Asn1ConsVioException("secCodeType.getLength()", secCodeType.getLength()));
        }

        // Decode field 'secCode'
        if ((_ctxt.matchElemTag((short)128, (short)0, 4, len, true)))
        {
            // Unlike in AmpTrdAccDetailsRep_holdingList_element, secCode here carries implicit
            // context tag [4] instead of its universal tag. The same type is therefore encoded
            // differently in the two messages.
            secCode = new AmpSecurityCode();
            secCode.decode(_buf, false, len.value);
            if (! (secCode.getLength() >= 0 && secCode.getLength() <= 100))
                throw (new Asn1ConsVioException("secCode.getLength()", secCode.getLength()));
        }
        // Catches optional fields that are out of order. If secCode [4] is followed by firmId [2],
        // secCode decodes and firmId is left unread. This check then finds [2] and throws
        // Asn1SeqOrderException. A repeated field is caught the same way.
        if (!_ctxt.expired()) {
            Asn1Tag _peekTag = _buf.peekTag();
            if (_peekTag.equals((short)0, (short)0, 1)
                || _peekTag.equals((short)128, (short)0, 1)
                || _peekTag.equals((short)128, (short)0, 2)
                || _peekTag.equals((short)128, (short)0, 3)
                || _peekTag.equals((short)128, (short)0, 4))
            {
                throw (new Asn1SeqOrderException());
            }
        }
        // -9999 from matchTag marks an indefinite length SEQUENCE. Its end-of-contents marker has
        // to be read here so the buffer is left at the next element.
        if (explicit && explicitLen == -9999) {
            // End of indefinite length element
            matchTag(_buf, Asn1Tag.EOC);
        }

    } // decode()

    /** 
     * Encode an instance of this class as a BER self-describing encoding
     * using the Basic Encoding Rules. For more info, see 
     * <i>X.690 BASIC ENCODING RULES</i>
     * @param _buf buffer where ASN.1 value should be encoded
     * @param explicit controls tagging behavior during encoding.
     * If true, explicit tagging is performed. Otherwise,
     * implicit tagging is done
     * @return number of bytes encoded
     * @exception Asn1Exception a general encoding error
     */
    public int encode(Asn1BerEncodeBuffer _buf, boolean explicit)
        throws Asn1Exception
    {
        // Writes fields last to first, the reverse of decode order, because the buffer is filled
        // from the end. The SEQUENCE header goes on last with the total length.
        int _bytes = 0;
        if (secCode != null) {
            // Encoded untagged and then wrapped in [4]; [3], [2] and [1] below follow the same
            // pattern. The tag numbers must match the ones decode expects.
            int _bytes0 = secCode.encode(_buf, false);
            _bytes0 += _buf.encodeTagAndLength((short)128, (short)0, 4, _bytes0);
            _bytes += _bytes0;
        }
        if (secCodeType != null) {
            int _bytes0 = secCodeType.encode(_buf, false);
            _bytes0 += _buf.encodeTagAndLength((short)128, (short)0, 3, _bytes0);
            _bytes += _bytes0;
        }
        if (firmId != null) {
            int _bytes0 = firmId.encode(_buf, false);
            _bytes0 += _buf.encodeTagAndLength((short)128, (short)0, 2, _bytes0);
            _bytes += _bytes0;
        }
        // trdAccId and sendDepaccDetails are required, and a null one fails with a
        // NullPointerException. This _bytes0 is a new variable, since the earlier ones were scoped
        // to their if blocks.
        int _bytes0 = trdAccId.encode(_buf, false);
        _bytes0 += _buf.encodeTagAndLength((short)128, (short)0, 1, _bytes0);
        _bytes += _bytes0;
        // The BOOLEAN keeps its universal tag, so it is encoded with explicit=true and gets no
        // context wrapper.
        _bytes += sendDepaccDetails.encode(_buf, true);

        if (explicit) {
            _bytes += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _bytes);
        }
        return _bytes;
    } // encode()

    /** 
     * Print this instance to the specified stream. This method
     * is useful for debugging
     * @param _strm the print stream
     * @param varName name label for this instance
     * @param _level the indentation level used for formatting
     */
    public void print(java.io.PrintStream _strm, java.lang.String varName, int _level)
    {
        indent(_strm, _level);
        _strm.println(varName + " {");

        if (sendDepaccDetails != null)
             sendDepaccDetails.print(_strm, "sendDepaccDetails", _level+1);
        if (trdAccId != null)
             trdAccId.print(_strm, "trdAccId", _level+1);
        if (firmId != null)
             firmId.print(_strm, "firmId", _level+1);
        if (secCodeType != null)
             secCodeType.print(_strm, "secCodeType", _level+1);
        if (secCode != null)
             secCode.print(_strm, "secCode", _level+1);

        indent(_strm, _level);
        _strm.println("}");
    } // print()

}
