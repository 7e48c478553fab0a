package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A sequence of six optional fields under context-specific tags 2, 4, 5, 6, 7 and 8; this type
 * uses no tag 1 or 3. A null field is absent on the wire, and the has methods report exactly that.
 */
public class AmpOrderRepBVCFields extends Asn1Type {

    /**
     * Constructor.
     */
    public AmpOrderRepBVCFields()
    {
    }

    public AmpOrderRepBVCFields(AmpBoolean marketAtBest,
                                AmpFirmId preArrangedFirmId,
                                AmpFirmId giveUpFirmId,
                                AmpBrokerRef giveUpRef,
                                AmpExtUserId nationalId,
                                AmpTrdAccId extTrdAccId)
    {
        this.marketAtBest = marketAtBest;
        this.preArrangedFirmId = preArrangedFirmId;
        this.giveUpFirmId = giveUpFirmId;
        this.giveUpRef = giveUpRef;
        this.nationalId = nationalId;
        this.extTrdAccId = extTrdAccId;
    }

    /**
     * Every argument is wrapped, so all six fields count as present and all six are encoded, each
     * through its own type's constructor.
     */
    public AmpOrderRepBVCFields(boolean marketAtBest,
                                byte[] preArrangedFirmId,
                                byte[] giveUpFirmId,
                                byte[] giveUpRef,
                                byte[] nationalId,
                                byte[] extTrdAccId)
    {
        this.marketAtBest = new AmpBoolean(marketAtBest);
        this.preArrangedFirmId = new AmpFirmId(preArrangedFirmId);
        this.giveUpFirmId = new AmpFirmId(giveUpFirmId);
        this.giveUpRef = new AmpBrokerRef(giveUpRef);
        this.nationalId = new AmpExtUserId(nationalId);
        this.extTrdAccId = new AmpTrdAccId(extTrdAccId);
    }


    /**
     * Initialize the member variables.
     */
    public void init()
    {
        // decode runs this first, so a reused instance drops any field that the new message does
        // not carry.
        marketAtBest = null;
        preArrangedFirmId = null;
        giveUpFirmId = null;
        giveUpRef = null;
        nationalId = null;
        extTrdAccId = null;
    }

    /**
     * Get the marketAtBest value.
     * @return the marketAtBest value.
     */
    public AmpBoolean getMarketAtBest() {
        return marketAtBest;
    }

    /**
     * Set the marketAtBest value.
     * @param newVal The new marketAtBest value.
     */
    public void setMarketAtBest(AmpBoolean newVal) {
        marketAtBest = newVal;
    }
    
    public void setMarketAtBest(boolean newVal) {
        marketAtBest = new AmpBoolean(newVal);
    }

    /**
     * Test whether marketAtBest is present.
     * @return true if marketAtBest is present
     */
    public boolean hasMarketAtBest() {
        return marketAtBest != null;
    }

    protected AmpBoolean marketAtBest;

    /**
     * Get the preArrangedFirmId value.
     * @return the preArrangedFirmId value.
     */
    public AmpFirmId getPreArrangedFirmId() {
        return preArrangedFirmId;
    }

    /**
     * Set the preArrangedFirmId value.
     * @param newVal The new preArrangedFirmId value.
     */
    public void setPreArrangedFirmId(AmpFirmId newVal) {
        preArrangedFirmId = newVal;
    }
    
    public void setPreArrangedFirmId(byte[] newVal) {
        preArrangedFirmId = new AmpFirmId(newVal);
    }

    /**
     * Test whether preArrangedFirmId is present.
     * @return true if preArrangedFirmId is present
     */
    public boolean hasPreArrangedFirmId() {
        return preArrangedFirmId != null;
    }

    protected AmpFirmId preArrangedFirmId;

    /**
     * Get the giveUpFirmId value.
     * @return the giveUpFirmId value.
     */
    public AmpFirmId getGiveUpFirmId() {
        return giveUpFirmId;
    }

    /**
     * Set the giveUpFirmId value.
     * @param newVal The new giveUpFirmId value.
     */
    public void setGiveUpFirmId(AmpFirmId newVal) {
        giveUpFirmId = newVal;
    }
    
    public void setGiveUpFirmId(byte[] newVal) {
        giveUpFirmId = new AmpFirmId(newVal);
    }

    /**
     * Test whether giveUpFirmId is present.
     * @return true if giveUpFirmId is present
     */
    public boolean hasGiveUpFirmId() {
        return giveUpFirmId != null;
    }

    protected AmpFirmId giveUpFirmId;

    /**
     * Get the giveUpRef value.
     * @return the giveUpRef value.
     */
    public AmpBrokerRef getGiveUpRef() {
        return giveUpRef;
    }

    /**
     * Set the giveUpRef value.
     * @param newVal The new giveUpRef value.
     */
    public void setGiveUpRef(AmpBrokerRef newVal) {
        giveUpRef = newVal;
    }
    
    public void setGiveUpRef(byte[] newVal) {
        giveUpRef = new AmpBrokerRef(newVal);
    }

    /**
     * Test whether giveUpRef is present.
     * @return true if giveUpRef is present
     */
    public boolean hasGiveUpRef() {
        return giveUpRef != null;
    }

    protected AmpBrokerRef giveUpRef;

    /**
     * Get the nationalId value.
     * @return the nationalId value.
     */
    public AmpExtUserId getNationalId() {
        return nationalId;
    }

    /**
     * Set the nationalId value.
     * @param newVal The new nationalId value.
     */
    public void setNationalId(AmpExtUserId newVal) {
        nationalId = newVal;
    }
    
    public void setNationalId(byte[] newVal) {
        nationalId = new AmpExtUserId(newVal);
    }

    /**
     * Test whether nationalId is present.
     * @return true if nationalId is present
     */
    public boolean hasNationalId() {
        return nationalId != null;
    }

    protected AmpExtUserId nationalId;

    /**
     * Get the extTrdAccId value.
     * @return the extTrdAccId value.
     */
    public AmpTrdAccId getExtTrdAccId() {
        return extTrdAccId;
    }

    /**
     * Set the extTrdAccId value.
     * @param newVal The new extTrdAccId value.
     */
    public void setExtTrdAccId(AmpTrdAccId newVal) {
        extTrdAccId = newVal;
    }
    
    public void setExtTrdAccId(byte[] newVal) {
        extTrdAccId = new AmpTrdAccId(newVal);
    }

    /**
     * Test whether extTrdAccId is present.
     * @return true if extTrdAccId is present
     */
    public boolean hasExtTrdAccId() {
        return extTrdAccId != null;
    }

    protected AmpTrdAccId extTrdAccId;


    /**
     * Decode the complex type using the ASN.1 Basic Encoding Rules (BER).
     * @param buffer The decode buffer.
     * @param withSequenceTag If true, then the start and length of the sequence elements in the buffer
     *                        are specified by a sequence tag and length.  If false, the length
     *                        is provided by the next parameter.
     * @param length The number of bytes to decode if withSequenceTag is false.
     * @exception Asn1ConsVioException Thrown if an element's length violates its constraint.
     * @exception Asn1SeqOrderException Thrown if a sequence element is found out of order.
     * @exception Asn1Exception Thrown if an error occurs while decoding the input.
     * @exception IOException Thrown if an I/O error occurs.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean withSequenceTag, int length)
            throws Asn1Exception, IOException {
        // Match sequence tag, if specified
        if (withSequenceTag) 
            length = matchTag(buffer, Asn1Tag.SEQUENCE);

        // Initialize/reset member variables
        init();

        // Create a decode context
        Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, length);
        // This holds the content length of the element just matched and is passed on to that
        // field's decode.
        IntHolder elemLen = new IntHolder();

        // Each element is matched once, in ascending tag order. A field missing at this point
        // stays null and is not looked for later in the sequence.
        if (context.matchElemTag((short)0x80, (short)0x00, 2, elemLen, true)) {
            marketAtBest = new AmpBoolean();
            marketAtBest.decode (buffer, false, elemLen.value);
        }

        if (context.matchElemTag((short)0x80, (short)0x00, 4, elemLen, true)) {
            preArrangedFirmId = new AmpFirmId();
            preArrangedFirmId.decode (buffer, false, elemLen.value);
            // The limit is checked after the bytes are decoded and the field is assigned, so when
            // this throws the instance already holds the oversize value. The limits are 30 for
            // both firm IDs and the national ID, 255 for giveUpRef and 12 for extTrdAccId. They
            // are checked only when decoding, so a value set through a setter or constructor is
            // encoded as given.
            if (preArrangedFirmId.getLength() < 0 || preArrangedFirmId.getLength() > 30)
                throw new Asn1ConsVioException(
                        "preArrangedFirmId.getLength()", preArrangedFirmId.getLength());
        }

        if (context.matchElemTag((short)0x80, (short)0x00, 5, elemLen, true)) {
            giveUpFirmId = new AmpFirmId();
            giveUpFirmId.decode (buffer, false, elemLen.value);
            // This has the same 30-byte limit as preArrangedFirmId, and both fields are AmpFirmId.
            if (giveUpFirmId.getLength() < 0 || giveUpFirmId.getLength() > 30)
                throw new Asn1ConsVioException(
                        "giveUpFirmId.getLength()", giveUpFirmId.getLength());
        }

        if (context.matchElemTag((short)0x80, (short)0x00, 6, elemLen, true)) {
            giveUpRef = new AmpBrokerRef();
            giveUpRef.decode (buffer, false, elemLen.value);
            // giveUpRef allows up to 255 bytes, the widest limit in this type.
            if (giveUpRef.getLength() < 0 || giveUpRef.getLength() > 255)
                throw new Asn1ConsVioException(
                        "giveUpRef.getLength()", giveUpRef.getLength());
        }

        if (context.matchElemTag((short)0x80, (short)0x00, 7, elemLen, true)) {
            nationalId = new AmpExtUserId();
            nationalId.decode (buffer, false, elemLen.value);
            if (nationalId.getLength() < 0 || nationalId.getLength() > 30)
                throw new Asn1ConsVioException(
                        "nationalId.getLength()", nationalId.getLength());
        }

        if (context.matchElemTag((short)0x80, (short)0x00, 8, elemLen, true)) {
            extTrdAccId = new AmpTrdAccId();
            extTrdAccId.decode (buffer, false, elemLen.value);
            // extTrdAccId allows at most 12 bytes, the narrowest limit in this type.
            if (extTrdAccId.getLength() < 0 || extTrdAccId.getLength() > 12)
                throw new Asn1ConsVioException(
                        "extTrdAccId.getLength()", extTrdAccId.getLength());
        }

        // If there is more data in the sequence, it's out of order or invalid
        if (!context.expired()) {
            Asn1Tag tag = buffer.peekTag();
            // A known tag left over here came after a higher one, for example tag 4 after tag 6.
            // Tags 1 and 3, like any other tag outside this list, raise nothing in this method.
            if (tag.equals((short)0x80, (short)0x00, 2) ||
                    tag.equals((short)0x80, (short)0x00, 4) ||
                    tag.equals((short)0x80, (short)0x00, 5) ||
                    tag.equals((short)0x80, (short)0x00, 6) ||
                    tag.equals((short)0x80, (short)0x00, 7) ||
                    tag.equals((short)0x80, (short)0x00, 8)) {
                throw new Asn1SeqOrderException();
            }
        }

        // Match the end-of-contents octets; -9999 marks an indefinite length
        if (withSequenceTag && length == -9999) {
        	   // When withSequenceTag is false, the caller supplied the length and matches any
        	   // end-of-contents octets itself.
        	   matchTag (buffer, Asn1Tag.EOC);
        }
    }


    /**
     * Encode the complex type using the ASN.1 Basic Encoding Rules (BER)
     * into the encode buffer.
     * @param buffer The encode buffer.
     * @param withSequenceTag If true, then a sequence tag and length are included in the output;
     *                        otherwise, they are omitted from the output.
     * @exception Asn1Exception Thrown if an error occurs.
     * @return The number of bytes encoded.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean withSequenceTag)
            throws Asn1Exception {
        // This is the total of bytes written, including each element's tag and length. It is
        // returned so an enclosing type can frame this sequence.
        int origLength = 0;

        int len;


        // Encode order is the reverse of tag order because the buffer grows from the end toward
        // the front. The contents go in first and their tag and length are placed ahead of them,
        // which leaves tags 2 to 8 ascending on the wire.
        if (extTrdAccId != null) {
            len = extTrdAccId.encode (buffer, false);                    
            origLength += len;
            // For example, a 12-byte extTrdAccId at its limit adds 12 content bytes plus one tag
            // byte and one length byte, 14 bytes in all. Tag numbers under 31 fit a single
            // identifier byte and lengths under 128 use the short length form.
            origLength +=
                    buffer.encodeTagAndLength ((short)0x80, (short)0x00, 8, len);
        }

        if (nationalId != null) {
            len = nationalId.encode (buffer, false);                    
            origLength += len;
            origLength +=
                    buffer.encodeTagAndLength ((short)0x80, (short)0x00, 7, len);
        }

        if (giveUpRef != null) {
            len = giveUpRef.encode (buffer, false);                    
            origLength += len;
            origLength +=
                    buffer.encodeTagAndLength ((short)0x80, (short)0x00, 6, len);
        }

        if (giveUpFirmId != null) {
            len = giveUpFirmId.encode (buffer, false);                    
            origLength += len;
            origLength +=
                    buffer.encodeTagAndLength ((short)0x80, (short)0x00, 5, len);
        }

        if (preArrangedFirmId != null) {
            len = preArrangedFirmId.encode (buffer, false);                    
            origLength += len;
            origLength +=
                    buffer.encodeTagAndLength ((short)0x80, (short)0x00, 4, len);
        }

        if (marketAtBest != null) {
            len = marketAtBest.encode (buffer, false);                    
            origLength += len;
            origLength +=
                    buffer.encodeTagAndLength ((short)0x80, (short)0x00, 2, len);
        }

        // If encoding a sequence, encode the sequence tag and length
        if (withSequenceTag) {
            // Encode the sequence tag and length
            origLength += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, origLength);
        }

        // Return the length of the encoded sequence
        return origLength;
    }


    /**
     * Print the ASN.1 type.
     * @param strm The stream to print to.
     * @param varName The name of the type to use in the output.
     * @param indent The indentation level to use for pretty printing.
     */
    public void print (PrintStream strm, String varName, int indent)
    {
        indent (strm, indent);
        strm.println (varName + " {");

        // Fields print in ascending tag order, the reverse of the encode order. Absent fields
        // print nothing, so an empty instance prints only the name and the braces.
        if (marketAtBest != null) {
            marketAtBest.print (strm, "marketAtBest", indent + 1);
        }
        if (preArrangedFirmId != null) {
            preArrangedFirmId.print (strm, "preArrangedFirmId", indent + 1);
        }
        if (giveUpFirmId != null) {
            giveUpFirmId.print (strm, "giveUpFirmId", indent + 1);
        }
        if (giveUpRef != null) {
            giveUpRef.print (strm, "giveUpRef", indent + 1);
        }
        if (nationalId != null) {
            nationalId.print (strm, "nationalId", indent + 1);
        }
        if (extTrdAccId != null) {
            extTrdAccId.print (strm, "extTrdAccId", indent + 1);
        }

        indent (strm, indent);
        strm.println ("}");
    }


}
