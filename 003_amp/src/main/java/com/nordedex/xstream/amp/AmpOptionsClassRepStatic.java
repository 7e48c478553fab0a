/*
 * Describes one side of an options class as a BER SEQUENCE of three required elements in fixed
 * order: a board identifier SEQUENCE, a name OCTET STRING of at most 255 bytes and a short name
 * OCTET STRING of at most 100 bytes. Decode enforces presence, order and these length limits.
 * Encode writes the three elements back to front and adds a SEQUENCE header only when explicit is
 * true. AmpOptionsClassRep decodes it implicitly under context tags [1] and [4].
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

public class AmpOptionsClassRepStatic extends Asn1Type {
    protected AmpSecBoardId secBoardId;
    protected AmpSecurityName secName;
    protected AmpSecurityShortName secShortName;

    public AmpOptionsClassRepStatic() {
    }

    public AmpOptionsClassRepStatic(AmpSecBoardId boardId,
                                    AmpSecurityName name, AmpSecurityShortName shortName) {
        secBoardId = boardId;
        secName = name;
        secShortName = shortName;
    }

    /**
     * Wraps raw byte arrays in the name types; lengths are checked only in decode, not here or in
     * encode.
     */
    public AmpOptionsClassRepStatic(AmpSecBoardId boardId,
                                    byte nameBytes[], byte shortNameBytes[]) {
        secBoardId = boardId;
        secName = new AmpSecurityName(nameBytes);
        secShortName = new AmpSecurityShortName(shortNameBytes);
    }

    public void init() {
        secBoardId = null;
        secName = null;
        secShortName = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId boardId) {
        secBoardId = boardId;
    }

    public AmpSecurityName getSecName() {
        return secName;
    }

    public void setSecName(AmpSecurityName name) {
        secName = name;
    }

    /**
     * As in the constructor, no length limit is applied to the bytes.
     */
    public void setSecName(byte nameBytes[]) {
        secName = new AmpSecurityName(nameBytes);
    }

    public AmpSecurityShortName getSecShortName() {
        return secShortName;
    }

    public void setSecShortName(AmpSecurityShortName shortName) {
        secShortName = shortName;
    }

    public void setSecShortName(byte shortNameBytes[]) {
        secShortName = new AmpSecurityShortName(shortNameBytes);
    }

    public void decode(Asn1BerDecodeBuffer berdecodebuffer, boolean explicit,
                       int i) throws Asn1Exception, IOException {
        if (explicit) {
            int j = matchTag(berdecodebuffer, Asn1Tag.SEQUENCE);
            i = j;
        }
        // All three fields are cleared before reading, so nothing from an earlier decode into this
        // object remains.
        init();
        Asn1BerDecodeContext berdecodecontext = new Asn1BerDecodeContext(
                berdecodebuffer, i);
        IntHolder intholder = new IntHolder();
        // The board identifier has to come first as a SEQUENCE (universal, constructed, tag 16);
        // otherwise Asn1MissingRequiredException is thrown.
        if (berdecodecontext.matchElemTag((short) 0, (short) 32, 16,
                intholder, false)) {
            secBoardId = new AmpSecBoardId();
            secBoardId.decode(berdecodebuffer, true, intholder.value);
        } else {
            throw new Asn1MissingRequiredException(berdecodebuffer);
        }

        // Both names use universal tag 4, so only their position tells them apart: the first OCTET
        // STRING is always taken as the name.
        if (berdecodecontext.matchElemTag((short) 0, (short) 0, 4,
                intholder, false)) {
            secName = new AmpSecurityName();
            secName.decode(berdecodebuffer, true, intholder.value);
            // A 256-byte name decodes fully and then throws Asn1ConsVioException; lengths 0
            // through 255 are accepted.
            if (secName.getLength() < 0 || secName.getLength() > 255)
                throw new Asn1ConsVioException("secName.getLength()", secName
                        .getLength());
        } else {
            throw new Asn1MissingRequiredException(berdecodebuffer);
        }

        if (berdecodecontext.matchElemTag((short) 0, (short) 0, 4,
                intholder, false)) {
            secShortName = new AmpSecurityShortName();
            secShortName.decode(berdecodebuffer, true, intholder.value);
            // The short name limit is lower: 100 bytes passes, 101 fails.
            if (secShortName.getLength() < 0 || secShortName.getLength() > 100)
                throw new Asn1ConsVioException("secShortName.getLength()",
                        secShortName.getLength());
        } else {
            throw new Asn1MissingRequiredException(berdecodebuffer);
        }

        // A SEQUENCE or OCTET STRING found after all three elements means an element was repeated
        // or misplaced, and raises Asn1SeqOrderException.
        if (!berdecodecontext.expired()) {
            Asn1Tag asn1tag = berdecodebuffer.peekTag();
            if (asn1tag.equals((short) 0, (short) 32, 16)
                    || asn1tag.equals((short) 0, (short) 0, 4))
                throw new Asn1SeqOrderException();
        }
        if (explicit && i == -9999)
            matchTag(berdecodebuffer, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer berencodebuffer, boolean explicit)
            throws Asn1Exception {
        int j = 0;
        // The short name is written first and the board id last, so in the output the board id
        // leads, as decode expects; every field must be non-null here.
        int i1 = secShortName.encode(berencodebuffer, true);
        j += i1;
        int k = secName.encode(berencodebuffer, true);
        j += k;
        int l = secBoardId.encode(berencodebuffer, true);
        j += l;
        if (explicit)
            j += berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, j);
        return j;
    }

    public void print(PrintStream printstream, String s, int i) {
        indent(printstream, i);
        printstream.println(s + " {");
        if (secBoardId != null)
            secBoardId.print(printstream, "secBoardId", i + 1);
        if (secName != null)
            secName.print(printstream, "secName", i + 1);
        if (secShortName != null)
            secShortName.print(printstream, "secShortName", i + 1);
        indent(printstream, i);
        printstream.println("}");
    }
}
