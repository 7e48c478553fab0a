package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A sequence of five optional fields, each under a context-specific tag numbered 1 to 5 in
 * declaration order. A null field means the element is absent. It is skipped on encode and print,
 * and it stays null after decode when its tag is not found.
 */
public class AmpOrderPCXFields extends Asn1Type {

    /**
     * Constructor.
     */
    public AmpOrderPCXFields()
    {
    }

    public AmpOrderPCXFields(AmpBlobData coiBlobData,
                             AmpLegPriceList legPriceList,
                             AmpBoolean cab,
                             AmpBoolean orBetter,
                             AmpBlobData siteSpecificBlobData)
    {
        this.coiBlobData = coiBlobData;
        this.legPriceList = legPriceList;
        this.cab = cab;
        this.orBetter = orBetter;
        this.siteSpecificBlobData = siteSpecificBlobData;
    }

    /**
     * Every argument is wrapped, so all five fields count as present and all five are encoded. To
     * leave a field out, use the other constructor or the setters.
     */
    public AmpOrderPCXFields(byte[] coiBlobData,
                             AmpLegPriceList legPriceList,
                             boolean cab,
                             boolean orBetter,
                             byte[] siteSpecificBlobData)
    {
        this.coiBlobData = new AmpBlobData(coiBlobData);
        this.legPriceList = legPriceList;
        this.cab = new AmpBoolean(cab);
        this.orBetter = new AmpBoolean(orBetter);
        this.siteSpecificBlobData = new AmpBlobData(siteSpecificBlobData);
    }



    /**
     * Initialize the member variables.
     */
    public void init()
    {
        // decode calls this first, so an instance reused across messages never keeps a field that
        // the new message omits.
        coiBlobData = null;
        legPriceList = null;
        cab = null;
        orBetter = null;
        siteSpecificBlobData = null;
    }

    /**
     * Get the coiBlobData value.
     * @return the coiBlobData value.
     */
    public AmpBlobData getCoiBlobData() {
        return coiBlobData;
    }

    /**
     * Set the coiBlobData value.
     * @param newVal The new coiBlobData value.
     */
    public void setCoiBlobData(AmpBlobData newVal) {
        coiBlobData = newVal;
    }
    
    public void setCoiBlobData(byte[] newVal) {
        coiBlobData = new AmpBlobData(newVal);
    }

    /**
     * Test whether coiBlobData is present.
     * @return true if coiBlobData is present
     */
    public boolean hasCoiBlobData() {
        return coiBlobData != null;
    }

    protected AmpBlobData coiBlobData;

    /**
     * Get the legPriceList value.
     * @return the legPriceList value.
     */
    public AmpLegPriceList getLegPriceList() {
        return legPriceList;
    }

    /**
     * Set the legPriceList value.
     * @param newVal The new legPriceList value.
     */
    public void setLegPriceList(AmpLegPriceList newVal) {
        legPriceList = newVal;
    }

    /**
     * Test whether legPriceList is present.
     * @return true if legPriceList is present
     */
    public boolean hasLegPriceList() {
        return legPriceList != null;
    }

    protected AmpLegPriceList legPriceList;

    /**
     * Get the cab value.
     * @return the cab value.
     */
    public AmpBoolean getCab() {
        return cab;
    }

    /**
     * Set the cab value.
     * @param newVal The new cab value.
     */
    public void setCab(AmpBoolean newVal) {
        cab = newVal;
    }
    
    public void setCab(boolean newVal) {
        cab = new AmpBoolean(newVal);
    }

    /**
     * Test whether cab is present.
     * @return true if cab is present
     */
    public boolean hasCab() {
        return cab != null;
    }

    protected AmpBoolean cab;

    /**
     * Get the orBetter value.
     * @return the orBetter value.
     */
    public AmpBoolean getOrBetter() {
        return orBetter;
    }

    /**
     * Set the orBetter value.
     * @param newVal The new orBetter value.
     */
    public void setOrBetter(AmpBoolean newVal) {
        orBetter = newVal;
    }
    
    public void setOrBetter(boolean newVal) {
        orBetter = new AmpBoolean(newVal);
    }

    /**
     * Test whether orBetter is present.
     * @return true if orBetter is present
     */
    public boolean hasOrBetter() {
        return orBetter != null;
    }

    protected AmpBoolean orBetter;

    /**
     * Get the siteSpecificBlobData value.
     * @return the siteSpecificBlobData value.
     */
    public AmpBlobData getSiteSpecificBlobData() {
        return siteSpecificBlobData;
    }

    /**
     * Set the siteSpecificBlobData value.
     * @param newVal The new siteSpecificBlobData value.
     */
    public void setSiteSpecificBlobData(AmpBlobData newVal) {
        siteSpecificBlobData = newVal;
    }
    
    public void setSiteSpecificBlobData(byte[] newVal) {
        siteSpecificBlobData = new AmpBlobData(newVal);
    }

    /**
     * Test whether siteSpecificBlobData is present.
     * @return true if siteSpecificBlobData is present
     */
    public boolean hasSiteSpecificBlobData() {
        return siteSpecificBlobData != null;
    }

    protected AmpBlobData siteSpecificBlobData;


    /**
     * Decode the complex type using the ASN.1 Basic Encoding Rules (BER).
     * @param buffer The decode buffer.
     * @param withSequenceTag If true, then the start and length of the sequence elements in the buffer
     *                        are specified by a sequence tag and length.  If false, the length
     *                        is provided by the next parameter.
     * @param length The number of bytes to decode if withSequenceTag is false.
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
        // This is reused for each element. After a match it holds that element's content length,
        // which the field's own decode then consumes.
        IntHolder elemLen = new IntHolder();

        // Tags must appear in ascending order. A field whose tag is not next at this point is
        // treated as absent and is not searched for later.
        if (context.matchElemTag((short)0x80, (short)0x00, 1, elemLen, true)) {
            coiBlobData = new AmpBlobData();
            coiBlobData.decode (buffer, false, elemLen.value);
        }

        // Tag 2 is matched in the constructed form (0x20) because the list holds nested elements.
        // It is the only field here that may arrive with an indefinite length and need its own
        // end-of-contents check.
        if (context.matchElemTag((short)0x80, (short)0x20, 2, elemLen, true)) {
            legPriceList = new AmpLegPriceList();
            legPriceList.decode (buffer, false, elemLen.value);
            // -9999 marks an indefinite length
            if (elemLen.value == -9999) {
                // Match the end-of-contents octets
                matchTag (buffer, Asn1Tag.EOC);
            }
        }

        if (context.matchElemTag((short)0x80, (short)0x00, 3, elemLen, true)) {
            cab = new AmpBoolean();
            cab.decode (buffer, false, elemLen.value);
        }

        if (context.matchElemTag((short)0x80, (short)0x00, 4, elemLen, true)) {
            orBetter = new AmpBoolean();
            orBetter.decode (buffer, false, elemLen.value);
        }

        if (context.matchElemTag((short)0x80, (short)0x00, 5, elemLen, true)) {
            siteSpecificBlobData = new AmpBlobData();
            siteSpecificBlobData.decode (buffer, false, elemLen.value);
        }

        // If there is more data in the sequence, it's out of order or invalid
        if (!context.expired()) {
            Asn1Tag tag = buffer.peekTag();
            // Only the five known tags raise here, and leftover data under any other tag raises
            // nothing in this method. A known tag at this point came after a higher one, for
            // example tag 1 after tag 3.
            if (tag.equals((short)0x80, (short)0x00, 1) ||
                    tag.equals((short)0x80, (short)0x20, 2) ||
                    tag.equals((short)0x80, (short)0x00, 3) ||
                    tag.equals((short)0x80, (short)0x00, 4) ||
                    tag.equals((short)0x80, (short)0x00, 5)) {
                throw new Asn1SeqOrderException();
            }
        }

        // Match the end-of-contents octets
        if (withSequenceTag && length == -9999) {
        	   // When withSequenceTag is false, the caller supplied the length and matches any
        	   // end-of-contents octets itself, as this method does for legPriceList above.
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
        // This is the running total of bytes written. The caller uses the return value to frame
        // this sequence inside an enclosing one.
        int origLength = 0;

        int len;


        // Fields are written from the last tag to the first because the buffer is filled from the
        // end toward the front. Each field's contents go in first, then its tag and length are
        // placed ahead of them, so the bytes read in tag order 1 to 5.
        if (siteSpecificBlobData != null) {
            len = siteSpecificBlobData.encode (buffer, false);                    
            origLength += len;
            // This adds the header size. For 10 content bytes, one tag byte plus one short-form
            // length byte makes the element 12 bytes in total, since tag numbers under 31 fit one
            // identifier byte and lengths under 128 fit one length byte.
            origLength +=
                    buffer.encodeTagAndLength ((short)0x80, (short)0x00, 5, len);
        }

        if (orBetter != null) {
            len = orBetter.encode (buffer, false);                    
            origLength += len;
            origLength +=
                    buffer.encodeTagAndLength ((short)0x80, (short)0x00, 4, len);
        }

        if (cab != null) {
            len = cab.encode (buffer, false);                    
            origLength += len;
            origLength +=
                    buffer.encodeTagAndLength ((short)0x80, (short)0x00, 3, len);
        }

        if (legPriceList != null) {
            len = legPriceList.encode (buffer, false);                    
            origLength += len;
            origLength +=
                    buffer.encodeTagAndLength ((short)0x80, (short)0x20, 2, len);
        }

        if (coiBlobData != null) {
            len = coiBlobData.encode (buffer, false);                    
            origLength += len;
            origLength +=
                    buffer.encodeTagAndLength ((short)0x80, (short)0x00, 1, len);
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

        // Fields print in tag order, the reverse of the encode order. An instance with no fields
        // set prints only the name and the braces.
        if (coiBlobData != null) {
            coiBlobData.print (strm, "coiBlobData", indent + 1);
        }
        if (legPriceList != null) {
            legPriceList.print (strm, "legPriceList", indent + 1);
        }
        if (cab != null) {
            cab.print (strm, "cab", indent + 1);
        }
        if (orBetter != null) {
            orBetter.print (strm, "orBetter", indent + 1);
        }
        if (siteSpecificBlobData != null) {
            siteSpecificBlobData.print (strm, "siteSpecificBlobData", indent + 1);
        }

        indent (strm, indent);
        strm.println ("}");
    }

}
