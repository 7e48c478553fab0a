/*
 * Pairs a currency id and a currency name in a BER SEQUENCE of two required members, both tagged
 * universal primitive 4 (OCTET STRING). decode reads id and then name, checks their length limits
 * of 3 and 30, and treats a third element with tag 4 as an order error. encode writes name and
 * then id, so the output reads id first. The byte-array constructor and setters wrap raw bytes in
 * the member types.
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

public class AmpCurrencyRep extends Asn1Type {

    protected AmpCurrencyId id;
    protected AmpCurrencyName name;

    public AmpCurrencyRep() {
    }

    public AmpCurrencyRep(AmpCurrencyId id, AmpCurrencyName name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The arrays are wrapped without a length check. An id over 3 bytes or a name over 30 bytes is
     * rejected only when encode runs.
     */
    public AmpCurrencyRep(byte[] id_, byte[] name_) {
        this.id = new AmpCurrencyId(id_);
        this.name = new AmpCurrencyName(name_);
    }

    /**
     * Clears both members. decode calls this first, so nothing survives from an earlier message.
     */
    public void init() {
        this.id = null;
        this.name = null;
    }

    public AmpCurrencyId getId() {
        return this.id;
    }

    public void setId(AmpCurrencyId id) {
        this.id = id;
    }

    public void setId(byte[] id) {
        this.id = new AmpCurrencyId(id);
    }

    public AmpCurrencyName getName() {
        return this.name;
    }

    public void setName(AmpCurrencyName name) {
        this.name = name;
    }

    public void setName(byte[] name) {
        this.name = new AmpCurrencyName(name);
    }

    /**
     * With explicit true, the outer SEQUENCE tag is matched and its length is used. Otherwise len
     * is taken as the content length.
     */
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
            throws Asn1Exception, IOException {
        Asn1Tag lookaheadTag;
        int seqLen = 0;

        if (explicit == true) {
            seqLen = super.matchTag(buffer, Asn1Tag.SEQUENCE);
        } else {
            seqLen = len;
        }
        init();

        Asn1BerDecodeContext _context =
                new Asn1BerDecodeContext(buffer, seqLen);
        IntHolder _elemLen = new IntHolder();

        /* decode member id */
        if (_context.matchElemTag((short) 0x00, (short) 0x00, 4, _elemLen, false) == true) {
            // id and name share tag 4, so only their position in the input tells them apart. The
            // first tag-4 element is always read as the id.
            id = new AmpCurrencyId();
            id.decode(buffer, true,
                    _elemLen.value);

            if (id.getLength() < 0 || id.getLength() > 3) {
                throw new Asn1ConsVioException("id.getLength()", id.getLength());
            }

        } else {
            throw new Asn1MissingRequiredException(buffer);
        }

        /* decode member name */
        if (_context.matchElemTag((short) 0x00, (short) 0x00, 4, _elemLen, false) == true) {
            // The second tag-4 element is read as the name. Its decode is given explicit true, so
            // it reads its own tag and length.
            name = new AmpCurrencyName();
            name.decode(buffer, true, _elemLen.value);

            if (name.getLength() < 0 || name.getLength() > 30) {
                throw new Asn1ConsVioException("name.getLength()", name.getLength());
            }

        } else {
            throw new Asn1MissingRequiredException(buffer);
        }


        // Because both members use tag 4, a third OCTET STRING after the name fails here as out of
        // order, rather than being ignored.
        if (_context.expired() == false) {
            lookaheadTag = buffer.peekTag();
            if (lookaheadTag.equals((short) 0x00, (short) 0x00, 4)) {
                throw new Asn1SeqOrderException();
            }
        }

        // A length of -9999 goes with content closed by an end-of-contents marker, which must be
        // consumed here.
        if (explicit == true && seqLen == -9999) {
            matchTag(buffer, Asn1Tag.EOC);
        }
    }

    /**
     * Name is written before id because each write lands in front of the earlier bytes. Both
     * members are dereferenced without a null check, so both must be set. The method returns the
     * bytes written, including the header when explicit is true.
     */
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        int _totalLen = 0;

        _totalLen += name.encode(buffer, true);

        _totalLen += id.encode(buffer, true);

        if (explicit == true) {
            _totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, _totalLen);
        }

        return _totalLen;
    }

    /**
     * Prints varName and braces around the members that are not null. Each member goes one level
     * deeper under its field name.
     */
    public void print(PrintStream out, String varName, int level) {
        indent(out, level);
        out.println(varName + " {");
        if (id != null) {
            id.print(out, "id", level + 1);
        }
        if (name != null) {
            name.print(out, "name", level + 1);
        }
        indent(out, level);
        out.println("}");
    }
}
