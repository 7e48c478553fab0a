/*
 * Pairs a type code of length 0 to 1 with a name of length 0 to 30 as a BER SEQUENCE of two
 * required universal-tag-4 fields. decode clears both fields, then reads type and then typeName
 * through one decode context, applying the same bounds as the field classes. encode writes
 * typeName before type, because each tag and length is written after its contents. Neither field
 * is optional, so both must be set before encode; print shows whichever fields are non-null.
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

public class AmpTrdAccTypeRep extends Asn1Type {

    /**
     * Length 0 to 1; comes first on the wire.
     */
    protected AmpTrdAccType type;
    /**
     * Length 0 to 30; comes second on the wire.
     */
    protected AmpTrdAccTypeName typeName;

    public AmpTrdAccTypeRep() {
    } // constructor

    public AmpTrdAccTypeRep(AmpTrdAccType type, AmpTrdAccTypeName typeName) {
        this.type = type;
        this.typeName = typeName;
    } // constructor

    /**
     * Wraps both arrays, so neither field is null afterwards.
     */
    public AmpTrdAccTypeRep(byte[] type, byte[] typeName) {
        this.type = new AmpTrdAccType(type);
        this.typeName = new AmpTrdAccTypeName(typeName);
    } // constructor

    /**
     * Run at the start of decode, so a decode that fails part way holds fields from the new input
     * only, not from an earlier one.
     */
    public void init() {
        type = null;
        typeName = null;
    } // init

    public AmpTrdAccType getType() {
        return type;
    } // getType

    public void setType(AmpTrdAccType v) {
        type = v;
    } // setType

    public void setType(byte[] v) {
        type = new AmpTrdAccType(v);
    } // setType

    public AmpTrdAccTypeName getTypeName() {
        return typeName;
    } // getTypeName

    public void setTypeName(AmpTrdAccTypeName v) {
        typeName = v;
    } // setTypeName

    public void setTypeName(byte[] v) {
        typeName = new AmpTrdAccTypeName(v);
    } // setTypeName

    public void decode(Asn1BerDecodeBuffer buf, boolean explicitTagging,
        int tagLen) throws Asn1Exception, IOException {
        // Explicit tagging consumes the SEQUENCE tag here; otherwise tagLen is the content length
        // the caller has already read.
        if (explicitTagging)
            tagLen = matchTag(buf, Asn1Tag.SEQUENCE);
        init();
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, tagLen);
        IntHolder rlen = new IntHolder();

        // Both fields are required and must appear in this order; each decodes its own tag because
        // explicitTagging is true, and a missing tag raises Asn1MissingRequiredException.
        if (ctxt.matchElemTag((short)0, (short)0, 4, rlen, false) == false)
            throw new Asn1MissingRequiredException(buf);
        type = new AmpTrdAccType();
        type.decode(buf, true, rlen.value);
        // Repeats the bound of 0 to 1; a type of length 2 throws Asn1ConsVioException.
        if ((type.getLength() < 0 || type.getLength() > 1))
            throw new Asn1ConsVioException("type.getLength()", type.getLength());
        if (ctxt.matchElemTag((short)0, (short)0, 4, rlen, false) == false)
            throw new Asn1MissingRequiredException(buf);
        typeName = new AmpTrdAccTypeName();
        typeName.decode(buf, true, rlen.value);
        if ((typeName.getLength() < 0 || typeName.getLength() > 30))
            throw new Asn1ConsVioException("typeName.getLength()", typeName.getLength());
        // Another universal tag 4 left in the SEQUENCE, such as a third text field, counts as out
        // of order and raises Asn1SeqOrderException.
        if (!ctxt.expired()) {
            Asn1Tag peekedTag = buf.peekTag();
            if ((peekedTag.equals((short)0x00, (short)0x00, 4)))
                throw new Asn1SeqOrderException();
        } // if
        // Reads the end-of-contents marker that closes an indefinite-length SEQUENCE.
        if (explicitTagging) {
            if (tagLen == Asn1Type.INDEFINITE_LENGTH)
                matchTag(buf, Asn1Tag.EOC);
        } // if
    } // decode

    public int encode(Asn1BerEncodeBuffer buf, boolean explicitTagging)
            throws Asn1Exception {
        int bytesEncoded = 0;
        int totalBytes = 0;

        // `typeName' is a REQUIRED SEQUENCE element
        bytesEncoded = typeName.encode(buf, true);
        totalBytes += bytesEncoded;

        // `type' is a REQUIRED SEQUENCE element
        bytesEncoded = type.encode(buf, true);
        totalBytes += bytesEncoded;
        // totalBytes at this point is the content length placed in the SEQUENCE header.
        if (explicitTagging) {
            totalBytes += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalBytes);
        } // if

        return totalBytes;
    } // encode

    /**
     * Prints only the fields that are set, one level deeper, between braces.
     */
    public void print(PrintStream ps, String elemName, int indent) {
        indent(ps, indent); ps.println(elemName + " {");
        if (type != null)
            type.print(ps, "type", indent + 1);
        if (typeName != null)
            typeName.print(ps, "typeName", indent + 1);
        indent(ps, indent); ps.println("}");
    } // print

}
