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
 * This class is the encoder/decoder for ASN.1 type <I>
 * AmpTrdAccDetailsRep_holdingList_element</I>.
 * It can encode and decode instances of this ASN.1 type
 * from BER self-describing binary encodings. It can
 * also print instance data to a PrintStream.
 */
public class AmpTrdAccDetailsRep_holdingList_element extends Asn1Type {

    /**
     * Encoded as a SEQUENCE in this field order. Only secCodeType may be absent; the other five
     * are required on the wire.
     */
    protected AmpSecurityIdType secCodeType;
    protected AmpSecurityCode secCode;
    protected AmpQuantity openBalance;
    protected AmpQuantity currentBalance;
    protected AmpQuantity plannedBuy;
    protected AmpQuantity plannedSell;

    /** 
     * Constructor
     */
    public AmpTrdAccDetailsRep_holdingList_element() {
    }

    /** 
     * Constructor
     */
    public AmpTrdAccDetailsRep_holdingList_element(
        AmpSecurityIdType secCodeType, AmpSecurityCode secCode, 
        AmpQuantity openBalance, AmpQuantity currentBalance, 
        AmpQuantity plannedBuy, AmpQuantity plannedSell
    ) {
        this.secCodeType = secCodeType;
        this.secCode = secCode;
        this.openBalance = openBalance;
        this.currentBalance = currentBalance;
        this.plannedBuy = plannedBuy;
        this.plannedSell = plannedSell;
    }

    /** 
     * Constructor
     */
    public AmpTrdAccDetailsRep_holdingList_element(
        AmpSecurityCode secCode, AmpQuantity openBalance, 
        AmpQuantity currentBalance, AmpQuantity plannedBuy, AmpQuantity plannedSell
    ) {
        // Leaves secCodeType null, so encode omits it.
        this.secCode = secCode;
        this.openBalance = openBalance;
        this.currentBalance = currentBalance;
        this.plannedBuy = plannedBuy;
        this.plannedSell = plannedSell;
    }

    /** 
     * Constructor
     */
    public AmpTrdAccDetailsRep_holdingList_element(
        byte[] secCodeType, byte[] secCode, 
        AmpQuantity openBalance, AmpQuantity currentBalance, 
        AmpQuantity plannedBuy, AmpQuantity plannedSell
    ) {
        this.secCodeType = new AmpSecurityIdType(secCodeType);
        this.secCode = new AmpSecurityCode(secCode);
        this.openBalance = openBalance;
        this.currentBalance = currentBalance;
        this.plannedBuy = plannedBuy;
        this.plannedSell = plannedSell;
    }

    /** 
     * Constructor
     */
    public AmpTrdAccDetailsRep_holdingList_element(
        byte[] secCode, AmpQuantity openBalance, AmpQuantity currentBalance, 
        AmpQuantity plannedBuy, AmpQuantity plannedSell
    ) {
        // Leaves secCodeType null, so encode omits it.
        this.secCode = new AmpSecurityCode(secCode);
        this.openBalance = openBalance;
        this.currentBalance = currentBalance;
        this.plannedBuy = plannedBuy;
        this.plannedSell = plannedSell;
    }

    /** 
     * Initialize data
     */
    public void init() {
        secCodeType = null;
        secCode = null;
        openBalance = null;
        currentBalance = null;
        plannedBuy = null;
        plannedSell = null;
    }

    /** 
     * Get the <I>secCodeType</I> component
     * @return AmpSecurityIdType value
     */
    public AmpSecurityIdType getSecCodeType() {
        return secCodeType;
    }

    /** 
     * Set the <I>secCodeType</I> component.
     * @param secCodeType - AmpSecurityIdType value
     */
    public void setSecCodeType(AmpSecurityIdType secCodeType) {
        this.secCodeType = secCodeType;
    }

    /** 
     * Set the <I>secCodeType</I> component.
     * @param secCodeType - byte[] value
     */
    public void setSecCodeType(byte[] secCodeType) {
        this.secCodeType = new AmpSecurityIdType(secCodeType);
    }

    /* 
     * Test for presence of the <i>secCodeType</i> field
     */
    public boolean hasSecCodeType() {
        // secCodeType is the only field that may be absent after a successful decode, so it alone
        // has a presence test.
        return (secCodeType != null);
    }
    /** 
     * Get the <I>secCode</I> component
     * @return AmpSecurityCode value
     */
    public AmpSecurityCode getSecCode() {
        return secCode;
    }

    /** 
     * Set the <I>secCode</I> component.
     * @param secCode - AmpSecurityCode value
     */
    public void setSecCode(AmpSecurityCode secCode) {
        this.secCode = secCode;
    }

    /** 
     * Set the <I>secCode</I> component.
     * @param secCode - byte[] value
     */
    public void setSecCode(byte[] secCode) {
        this.secCode = new AmpSecurityCode(secCode);
    }

    /** 
     * Get the <I>openBalance</I> component
     * @return AmpQuantity value
     */
    public AmpQuantity getOpenBalance() {
        return openBalance;
    }

    /** 
     * Set the <I>openBalance</I> component.
     * @param openBalance - AmpQuantity value
     */
    public void setOpenBalance(AmpQuantity openBalance) {
        this.openBalance = openBalance;
    }

    /** 
     * Get the <I>currentBalance</I> component
     * @return AmpQuantity value
     */
    public AmpQuantity getCurrentBalance() {
        return currentBalance;
    }

    /** 
     * Set the <I>currentBalance</I> component.
     * @param currentBalance - AmpQuantity value
     */
    public void setCurrentBalance(AmpQuantity currentBalance) {
        this.currentBalance = currentBalance;
    }

    /** 
     * Get the <I>plannedBuy</I> component
     * @return AmpQuantity value
     */
    public AmpQuantity getPlannedBuy() {
        return plannedBuy;
    }

    /** 
     * Set the <I>plannedBuy</I> component.
     * @param plannedBuy - AmpQuantity value
     */
    public void setPlannedBuy(AmpQuantity plannedBuy) {
        this.plannedBuy = plannedBuy;
    }

    /** 
     * Get the <I>plannedSell</I> component
     * @return AmpQuantity value
     */
    public AmpQuantity getPlannedSell() {
        return plannedSell;
    }

    /** 
     * Set the <I>plannedSell</I> component.
     * @param plannedSell - AmpQuantity value
     */
    public void setPlannedSell(AmpQuantity plannedSell) {
        this.plannedSell = plannedSell;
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

        // Clears every field first, so a reused instance keeps nothing from an earlier decode and
        // an absent secCodeType reads back as null.
        init();

        _ctxt = new Asn1BerDecodeContext(_buf, explicitLen);

        // Decode field 'secCodeType'
        if ((_ctxt.matchElemTag((short)128, (short)0, 1, len, true)))
        {
            // The [1] tag is implicit, so the value is decoded without a tag of its own, using the
            // length from the [1] header. An absent [1] is not an error.
            secCodeType = new AmpSecurityIdType();
            secCodeType.decode(_buf, false, len.value);
            // Rejects a secCodeType longer than 30. An empty value is accepted.
            if (! (secCodeType.getLength() >= 0 && secCodeType.getLength() <= 30))
                throw (new Asn1ConsVioException("secCodeType.getLength()", secCodeType.getLength()));
        }

        // Decode field 'secCode'
        if ((_ctxt.matchElemTag((short)0, (short)0, 4, len, false)))
        {
            // secCode has no context tag in this type and is matched by its universal OCTET STRING
            // tag, so it is decoded with explicit=true. Lengths from 0 to 100 are accepted.
            secCode = new AmpSecurityCode();
            secCode.decode(_buf, true, len.value);
            if (! (secCode.getLength() >= 0 && secCode.getLength() <= 100))
                throw (new Asn1ConsVioException("secCode.getLength()", secCode.getLength()));
        } else {
            throw (new Asn1MissingRequiredException(_buf));
        }

        // Decode field 'openBalance'
        if ((_ctxt.matchElemTag((short)0, (short)32, 16, len, false)))
        {
            openBalance = new AmpQuantity();
            openBalance.decode(_buf, true, len.value);
        } else {
            throw (new Asn1MissingRequiredException(_buf));
        }

        // Decode field 'currentBalance'
        if ((_ctxt.matchElemTag((short)0, (short)32, 16, len, false)))
        {
            currentBalance = new AmpQuantity();
            currentBalance.decode(_buf, true, len.value);
        } else {
            throw (new Asn1MissingRequiredException(_buf));
        }

        // Decode field 'plannedBuy'
        if ((_ctxt.matchElemTag((short)0, (short)32, 16, len, false)))
        {
            plannedBuy = new AmpQuantity();
            plannedBuy.decode(_buf, true, len.value);
        } else {
            throw (new Asn1MissingRequiredException(_buf));
        }

        // Decode field 'plannedSell'
        if ((_ctxt.matchElemTag((short)0, (short)32, 16, len, false)))
        {
            plannedSell = new AmpQuantity();
            plannedSell.decode(_buf, true, len.value);
        } else {
            throw (new Asn1MissingRequiredException(_buf));
        }
        // If bytes remain in this SEQUENCE and the next tag is one of this type's field tags, a
        // field is out of order or repeated, for example a fifth quantity after plannedSell, and
        // decoding fails. Any other tag is not rejected here.
        if (!_ctxt.expired()) {
            Asn1Tag _peekTag = _buf.peekTag();
            if (_peekTag.equals((short)128, (short)0, 1)
                || _peekTag.equals((short)0, (short)0, 4)
                || _peekTag.equals((short)0, (short)32, 16))
            {
                throw (new Asn1SeqOrderException());
            }
        }
        // matchTag returns -9999 for an indefinite length SEQUENCE. Its end-of-contents marker
        // must be consumed here, or the caller would see it as the next element.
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
        // secCode and the four quantities must be set before encoding, or the call on the null
        // field throws a NullPointerException. The length limits that decode enforces are not
        // checked here.
        int _bytes = 0;
        // Fields are written last to first, the exact reverse of decode order, because the buffer
        // is filled from the end. The SEQUENCE header goes on last, once the total length _bytes
        // is known.
        _bytes += plannedSell.encode(_buf, true);
        _bytes += plannedBuy.encode(_buf, true);
        _bytes += currentBalance.encode(_buf, true);
        _bytes += openBalance.encode(_buf, true);
        _bytes += secCode.encode(_buf, true);
        // secCodeType is the only optional field and is left out when null. It is encoded without
        // its own tag and then wrapped in context tag [1], which replaces its universal tag.
        if (secCodeType != null) {
            int _bytes0 = secCodeType.encode(_buf, false);
            _bytes0 += _buf.encodeTagAndLength((short)128, (short)0, 1, _bytes0);
            _bytes += _bytes0;
        }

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

        // Each field is printed only when set, so a partly filled instance can still be printed.
        if (secCodeType != null)
             secCodeType.print(_strm, "secCodeType", _level+1);
        if (secCode != null)
             secCode.print(_strm, "secCode", _level+1);
        if (openBalance != null)
             openBalance.print(_strm, "openBalance", _level+1);
        if (currentBalance != null)
             currentBalance.print(_strm, "currentBalance", _level+1);
        if (plannedBuy != null)
             plannedBuy.print(_strm, "plannedBuy", _level+1);
        if (plannedSell != null)
             plannedSell.print(_strm, "plannedSell", _level+1);

        indent(_strm, _level);
        _strm.println("}");
    } // print()

}
