/*
 * Wraps one required AmpControlEventId in a BER SEQUENCE, written with the integer's own universal
 * tag rather than a context tag. encode needs controlEventId set first, because it calls encode on
 * the field without a null check. decode clears the field, then fails if the first element is not
 * that integer. print shows the field only when it is present.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpControlEventRemove extends Asn1Type {

    /**
     * Required: encode dereferences this field directly, so a null value ends encoding with a
     * NullPointerException.
     */
    protected AmpControlEventId controlEventId;

    // constructors
    public AmpControlEventRemove() {}

    public AmpControlEventRemove(AmpControlEventId controlEventId) {
        this.controlEventId = controlEventId;
    }

    public AmpControlEventRemove(long controlEventId) {
        this.controlEventId = new AmpControlEventId(controlEventId);
    }

    // init
    public void init() {
        controlEventId = null;
    }

    // accessors
    public AmpControlEventId getControlEventId() {
        return controlEventId;
    }

    public void setControlEventId(AmpControlEventId controlEventId) {
        this.controlEventId = controlEventId;
    }

    public void setControlEventId(long controlEventId) {
        this.controlEventId = new AmpControlEventId(controlEventId);
    }

    // encoder
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
    throws Asn1Exception {
        int _bytes = 0;

        // Passing true makes the integer write its own tag, which is the universal INTEGER tag
        // that decode looks for.
        _bytes += controlEventId.encode(_b, true);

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

        init();
        Asn1BerDecodeContext _context =
            new Asn1BerDecodeContext(_b, _len);
        IntHolder _elemlen = new IntHolder();

        // Universal class, primitive form, number 2 is the standard ASN.1 INTEGER tag; any other
        // first element is reported as a missing required field.
        if (_context.matchElemTag((short)0x00, (short)0, 2, _elemlen, false)) {
            controlEventId = new AmpControlEventId();
            controlEventId.decode(_b, true, _elemlen.value);
        }

        else {
            throw new Asn1MissingRequiredException(_b);
        }

        // A second INTEGER left in the sequence is treated as out of order rather than skipped.
        if (!_context.expired()) {
            Asn1Tag _tmptag = _b.peekTag();

            if (_tmptag.equals((short)0x00, (short)0, 2)) {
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

        // The null check lets print run on a freshly built or cleared object, even though encode
        // would fail on it.
        if (controlEventId != null) {
            controlEventId.print(_p, "controlEventId", _ilevel + 1);
        }

        indent(_p, _ilevel);
        _p.println("}");
    }
}
