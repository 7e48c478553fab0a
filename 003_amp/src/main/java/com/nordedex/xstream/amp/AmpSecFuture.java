/*
 * Holds the two optional fields of a future, an expiry date and a point value, and converts them
 * to and from a BER SEQUENCE through the asn1j runtime. decode clears the fields with init and
 * then reads context tags [1] and [2] in that order, rejecting a known tag that arrives late or
 * twice. encode writes the fields backwards into a buffer that fills from the end, so the output
 * still reads [1] then [2]. A null field means absent: the has methods test for it, and encode and
 * print skip it.
 */
package com.nordedex.xstream.amp;

public class AmpSecFuture
    extends com.solnero.asn1j.runtime.Asn1Type
{
    // Optional.
    protected AmpDate expiryDate;

    // Optional.
    protected AmpPrice pointValue;

    public AmpSecFuture() {
    }

    public AmpSecFuture(AmpDate expiryDate, AmpPrice pointValue) {
        this.expiryDate = expiryDate;
        this.pointValue = pointValue;
    }
    
    public AmpSecFuture(long expiryDate, AmpPrice pointValue) {
    	this.expiryDate = new AmpDate(expiryDate);
        this.pointValue = pointValue;
    }

    /**
     * Resetting both fields lets decode reuse an instance, because a field absent from the new
     * input would otherwise keep its value from an earlier decode.
     */
    public void init() {
        expiryDate = null;
        pointValue = null;
    }

    public AmpDate getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(AmpDate value) {
        expiryDate = value;
    }
    
    public void setExpiryDate(long expiryDate) {
        this.expiryDate = new AmpDate(expiryDate);
    }

    public boolean hasExpiryDate() {
        return expiryDate != null;
    }

    public AmpPrice getPointValue() {
        return pointValue;
    }

    public void setPointValue(AmpPrice value) {
        pointValue = value;
    }

    public boolean hasPointValue() {
        return pointValue != null;
    }

    /**
     * When explicit is false, the caller has already read the SEQUENCE header and passes its
     * length in implicitLen.
     */
    public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer anAsn1Buffer, boolean explicit, int implicitLen)
        throws com.solnero.asn1j.runtime.Asn1Exception,
               java.io.IOException
    {
        int seqLen;
        if (explicit) seqLen = matchTag(anAsn1Buffer, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
        else seqLen = implicitLen;
        init();
        com.solnero.asn1j.runtime.Asn1BerDecodeContext context = 
            new com.solnero.asn1j.runtime.Asn1BerDecodeContext(anAsn1Buffer, seqLen);
        com.solnero.asn1j.runtime.IntHolder elemLen = new com.solnero.asn1j.runtime.IntHolder();
        // Tag class 128 is context-specific; form 0 is primitive, 32 constructed.
        if (context.matchElemTag((short) 128, (short) 0, 1, elemLen, true))
        {
            this.expiryDate = new AmpDate();
            this.expiryDate.decode(anAsn1Buffer, false, elemLen.value);
        }
        // pointValue is constructed, so it may use an indefinite length and need the
        // end-of-contents check below, while the primitive expiryDate has no such check.
        if (context.matchElemTag((short) 128, (short) 32, 2, elemLen, true))
        {
            this.pointValue = new AmpPrice();
            this.pointValue.decode(anAsn1Buffer, false, elemLen.value);
            // -9999 marks an indefinite length
            if (elemLen.value == -9999) {
                matchTag(anAsn1Buffer, com.solnero.asn1j.runtime.Asn1Tag.EOC);
            }
        }
        // Unconsumed content that starts with a known tag means a field came out of order or
        // repeated. For example, with [2] before [1], the [1] test fails, [2] is read, and the [1]
        // still left is found here and raises the order exception.
        if (!context.expired()) {
            com.solnero.asn1j.runtime.Asn1Tag tag = anAsn1Buffer.peekTag();
            if (tag.equals((short) 128, (short) 0, 1) ||
                tag.equals((short) 128, (short) 32, 2)) {
                throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
            }
        }
        // The outer terminator is read only in the explicit case, after all fields; when explicit
        // is false, this method leaves it to the caller that read the header.
        if (explicit && seqLen == -9999) 
        {
            matchTag(anAsn1Buffer, com.solnero.asn1j.runtime.Asn1Tag.EOC);
        }
    }

    /**
     * The buffer fills from the end, so fields go in reverse order and each tag and length is
     * written after its content. Returns the bytes written, including the SEQUENCE header when
     * explicit.
     */
    public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer anAsn1Buffer, boolean explicit)
        throws com.solnero.asn1j.runtime.Asn1Exception
    {
        int totalLen = 0, elemLen;  // Total length of encoded data
        // pointValue is written first so that it ends up last in the output. Example: a 5-byte
        // pointValue content with a 2-byte [2] header, then a 4-byte expiryDate content with a
        // 2-byte [1] header, gives totalLen 13, and an explicit 2-byte SEQUENCE header makes the
        // result 15.
        if (this.pointValue != null) {
            elemLen = this.pointValue.encode(anAsn1Buffer, false);
            totalLen += elemLen;
        	 elemLen = anAsn1Buffer.encodeTagAndLength((short) 128, (short) 32, 2, elemLen);
            totalLen += elemLen;
        }
        if (this.expiryDate != null) {
            elemLen = this.expiryDate.encode(anAsn1Buffer, false);
            totalLen += elemLen;
        	 elemLen = anAsn1Buffer.encodeTagAndLength((short) 128, (short) 0, 1, elemLen);
            totalLen += elemLen;
        }
        if (explicit) {
            elemLen = anAsn1Buffer.encodeTagAndLength(com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, totalLen);
            totalLen += elemLen;
        }
        return totalLen;
    }

    public void print(java.io.PrintStream out, String varName, int level) {
        indent(out, level);
        out.println(varName + " {");
        if (this.expiryDate != null) {
            this.expiryDate.print(out, "expiryDate", level+1);
        }
        if (this.pointValue != null) {
            this.pointValue.print(out, "pointValue", level+1);
        }
        indent(out, level);
        out.println("}");
    }
    
}
