/*
 * Groups three optional AmpCodeStr values into a BER SEQUENCE, each wrapped in its own explicit
 * context-specific constructed tag: [1], [2] and [3]. Each field is set by constructor or setter
 * and is absent when null. encode writes only the present fields, and decode resets all three
 * through init before reading them back in tag order. Decode also checks each value's length bound
 * again and rejects repeated or out-of-order elements, while print lists the present fields in tag
 * order inside braces.
 */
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

public class AmpCodes extends Asn1Type {

    /**
     * Sent under tag [1], and null means absent; the next two fields work the same way under [2]
     * and [3].
     */
    protected AmpCodeStr documentation;
    protected AmpCodeStr breakClause;
    protected AmpCodeStr londonClearingHouse;

    // constructors
    public AmpCodes() {}

    public AmpCodes(AmpCodeStr documentation,
                    AmpCodeStr breakClause,
                    AmpCodeStr londonClearingHouse) {
        this.documentation = documentation;
        this.breakClause = breakClause;
        this.londonClearingHouse = londonClearingHouse;
    }

    /**
     * Each array is wrapped unconditionally, so all three fields end up non-null and all three are
     * encoded, even when an array is empty.
     */
    public AmpCodes(byte[] documentation,
                    byte[] breakClause,
                    byte[] londonClearingHouse) {
        this.documentation = new AmpCodeStr(documentation);
        this.breakClause = new AmpCodeStr(breakClause);
        this.londonClearingHouse = new AmpCodeStr(londonClearingHouse);
    }

    // init
    public void init() {
        documentation = null;
        breakClause = null;
        londonClearingHouse = null;
    }

    // accessors
    public AmpCodeStr getDocumentation() {
        return documentation;
    }

    public void setDocumentation(AmpCodeStr documentation) {
        this.documentation = documentation;
    }

    public void setDocumentation(byte[] documentation) {
        this.documentation = new AmpCodeStr(documentation);
    }

    public boolean hasDocumentation() {
        return (documentation != null);
    }

    public AmpCodeStr getBreakClause() {
        return breakClause;
    }

    public void setBreakClause(AmpCodeStr breakClause) {
        this.breakClause = breakClause;
    }

    public void setBreakClause(byte[] breakClause) {
        this.breakClause = new AmpCodeStr(breakClause);
    }

    public boolean hasBreakClause() {
        return (breakClause != null);
    }

    public AmpCodeStr getLondonClearingHouse() {
        return londonClearingHouse;
    }

    public void setLondonClearingHouse(AmpCodeStr londonClearingHouse) {
        this.londonClearingHouse = londonClearingHouse;
    }

    public void setLondonClearingHouse(byte[] londonClearingHouse) {
        this.londonClearingHouse = new AmpCodeStr(londonClearingHouse);
    }

    public boolean hasLondonClearingHouse() {
        return (londonClearingHouse != null);
    }

    // encoder
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
    throws Asn1Exception {
        int _bytes = 0;

        // The buffer grows from the back, so fields are written in reverse ([3], then [2], then
        // [1]), which leaves them in ascending tag order in the output.
        if (londonClearingHouse != null) {
            // The value is encoded with its own tag and then wrapped in a constructed [3] header
            // whose length is that value's byte count; for a value taking 7 bytes, the wrapper
            // adds a one-byte tag and a one-byte length, giving 9.
            int _elembytes = londonClearingHouse.encode(_b, true);
            _bytes += _elembytes +
                _b.encodeTagAndLength((short)0x80, (short)32, 3, _elembytes);
        }

        if (breakClause != null) {
            int _elembytes = breakClause.encode(_b, true);
            _bytes += _elembytes +
                _b.encodeTagAndLength((short)0x80, (short)32, 2, _elembytes);
        }

        if (documentation != null) {
            int _elembytes = documentation.encode(_b, true);
            _bytes += _elembytes +
                _b.encodeTagAndLength((short)0x80, (short)32, 1, _elembytes);
        }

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

        // init runs after the header is read and before any element, so fields absent from the
        // input stay null instead of keeping values from an earlier decode.
        init();
        Asn1BerDecodeContext _context =
            new Asn1BerDecodeContext(_b, _len);
        IntHolder _elemlen = new IntHolder();

        // Elements are tried in tag order; a missing optional element is skipped, and the next tag
        // is tried at the same position.
        if (_context.matchElemTag((short)0x80, (short)32, 1, _elemlen, true)) {
            documentation = new AmpCodeStr();
            documentation.decode(_b, true, _elemlen.value);

            if ((documentation.getLength() < 0) || (documentation.getLength() > 30)) {
                throw new Asn1ConsVioException("documentation.getLength()", documentation.getLength());
            }

            // -9999 marks an indefinite length
            if (_elemlen.value == -9999) {
                // The wrapper has its own end-of-contents marker after the inner value, and it
                // must be consumed before the next element is matched.
                matchTag(_b, Asn1Tag.EOC);
            }
        }

        if (_context.matchElemTag((short)0x80, (short)32, 2, _elemlen, true)) {
            breakClause = new AmpCodeStr();
            breakClause.decode(_b, true, _elemlen.value);

            if ((breakClause.getLength() < 0) || (breakClause.getLength() > 30)) {
                throw new Asn1ConsVioException("breakClause.getLength()", breakClause.getLength());
            }

            if (_elemlen.value == -9999) {
                matchTag(_b, Asn1Tag.EOC);
            }
        }

        if (_context.matchElemTag((short)0x80, (short)32, 3, _elemlen, true)) {
            londonClearingHouse = new AmpCodeStr();
            londonClearingHouse.decode(_b, true, _elemlen.value);

            if ((londonClearingHouse.getLength() < 0) || (londonClearingHouse.getLength() > 30)) {
                throw new Asn1ConsVioException("londonClearingHouse.getLength()", londonClearingHouse.getLength());
            }

            if (_elemlen.value == -9999) {
                matchTag(_b, Asn1Tag.EOC);
            }
        }

        // Leftover bytes that start with a tag already handled mean a duplicate or misordered
        // element. For input [2] then [1], the [1] match fails, [2] is taken, [3] fails, and the
        // remaining [1] triggers this exception.
        if (! _context.expired()) {
            Asn1Tag _tmptag = _b.peekTag();

            if (_tmptag.equals((short)0x80, (short)32, 1)) {
                throw new Asn1SeqOrderException();
            }

            if (_tmptag.equals((short)0x80, (short)32, 2)) {
                throw new Asn1SeqOrderException();
            }

            if (_tmptag.equals((short)0x80, (short)32, 3)) {
                throw new Asn1SeqOrderException();
            }
        }

        // Only a SEQUENCE whose header this call read itself, with indefinite length, has an
        // end-of-contents marker to consume here.
        if (_explicit && _len == -9999) {
            matchTag(_b, Asn1Tag.EOC);
        }
    }

    // print
    public void print(PrintStream _p, String _text, int _ilevel) {
        indent(_p, _ilevel);
        _p.println(_text + " {");

        if (documentation != null) {
            documentation.print(_p, "documentation", _ilevel + 1);
        }

        if (breakClause != null) {
            breakClause.print(_p, "breakClause", _ilevel + 1);
        }

        if (londonClearingHouse != null) {
            londonClearingHouse.print(_p, "londonClearingHouse", _ilevel + 1);
        }

        indent(_p, _ilevel);
        _p.println("}");
    }
}
