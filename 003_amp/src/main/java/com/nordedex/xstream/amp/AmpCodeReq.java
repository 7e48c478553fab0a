/*
 * Holds one optional AmpCodeGroupType and converts it to and from BER as a SEQUENCE, where the
 * element is sent under context-specific primitive tag [1] in place of its own tag. Callers set
 * the field through a constructor or setter and then call encode. decode clears the field with
 * init before reading, and print writes an indented dump that leaves out an absent field.
 */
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

public class AmpCodeReq extends Asn1Type {

    /**
     * Null means the optional element is absent, so encode skips it and print omits it.
     */
    protected AmpCodeGroupType codeGroupType;

    // constructors
    public AmpCodeReq() {}

    public AmpCodeReq(AmpCodeGroupType codeGroupType) {
        this.codeGroupType = codeGroupType;
    }

    public AmpCodeReq(int codeGroupType) {
        this.codeGroupType = new AmpCodeGroupType(codeGroupType);
    }

    // init
    public void init() {
        codeGroupType = null;
    }

    // accessors
    public AmpCodeGroupType getCodeGroupType() {
        return codeGroupType;
    }

    public void setCodeGroupType(AmpCodeGroupType codeGroupType) {
        this.codeGroupType = codeGroupType;
    }

    public void setCodeGroupType(int codeGroupType) {
        this.codeGroupType = new AmpCodeGroupType(codeGroupType);
    }

    public boolean hasCodeGroupType() {
        return (codeGroupType != null);
    }

    // encoder
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
    throws Asn1Exception {
        int _bytes = 0;

        if (codeGroupType != null) {
            // The buffer is filled from the back, so the content is written first and its tag and
            // length follow, sized from the byte count already produced.
            _bytes += codeGroupType.encode(_b, false);
            _bytes += _b.encodeTagAndLength((short)0x80, (short)0, 1, _bytes);
        }

        // When false, the caller writes its own tag and only the contents go out; the SEQUENCE
        // header counts every byte beneath it.
        if (_explicit) {
            _bytes += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _bytes);
        }

        return _bytes;
    }

    // decoder
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
    throws Asn1Exception, IOException {
        if (_explicit) {
            _len = matchTag(_b, Asn1Tag.SEQUENCE);
        }

        // Clearing first means an element missing from the input leaves the field null rather than
        // holding a prior value.
        init();
        Asn1BerDecodeContext _context =
            new Asn1BerDecodeContext(_b, _len);
        IntHolder _elemlen = new IntHolder();

        if (_context.matchElemTag((short)0x80, (short)0, 1, _elemlen, true)) {
            codeGroupType = new AmpCodeGroupType();
            codeGroupType.decode(_b, false, _elemlen.value);
        }

        // If bytes remain in the sequence and the next tag is [1] again, the element appeared
        // twice, so decoding fails instead of ignoring it.
        if (! _context.expired()) {
            Asn1Tag _tmptag = _b.peekTag();

            if (_tmptag.equals((short)0x80, (short)0, 1)) {
                throw new Asn1SeqOrderException();
            }
        }

        // -9999 marks an indefinite length
        if (_explicit && _len == -9999) {
            matchTag(_b, Asn1Tag.EOC);
        }
    }

    // print
    public void print(PrintStream _p, String _text, int _ilevel) {
        indent(_p, _ilevel);
        _p.println(_text + " {");

        if (codeGroupType != null) {
            codeGroupType.print(_p, "codeGroupType", _ilevel + 1);
        }

        indent(_p, _ilevel);
        _p.println("}");
    }
}
