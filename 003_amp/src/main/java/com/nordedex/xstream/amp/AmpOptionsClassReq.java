/*
 * A request that carries one security code, encoded as a BER SEQUENCE holding a single OCTET
 * STRING of at most 100 bytes. Decode requires exactly that element, checks its length and rejects
 * a second OCTET STRING as out of order. Encode writes the code and optionally a SEQUENCE header
 * around it.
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

public class AmpOptionsClassReq extends Asn1Type {
    protected AmpSecurityCode secCode;

    public AmpOptionsClassReq() {
    }

    public AmpOptionsClassReq(AmpSecurityCode code) {
        secCode = code;
    }

    public AmpOptionsClassReq(byte codeBytes[]) {
        secCode = new AmpSecurityCode(codeBytes);
    }

    public void init() {
        secCode = null;
    }

    public AmpSecurityCode getSecCode() {
        return secCode;
    }

    public void setSecCode(AmpSecurityCode code) {
        secCode = code;
    }

    public void setSecCode(byte codeBytes[]) {
        secCode = new AmpSecurityCode(codeBytes);
    }

    public void decode(Asn1BerDecodeBuffer berdecodebuffer, boolean explicit,
                       int i) throws Asn1Exception, IOException {
        if (explicit) {
            int j = matchTag(berdecodebuffer, Asn1Tag.SEQUENCE);
            i = j;
        }
        // Clears secCode before reading, so a missing code cannot leave an older value behind.
        init();
        Asn1BerDecodeContext berdecodecontext = new Asn1BerDecodeContext(
                berdecodebuffer, i);
        IntHolder intholder = new IntHolder();
        if (berdecodecontext.matchElemTag((short) 0, (short) 0, 4,
                intholder, false)) {
            secCode = new AmpSecurityCode();
            secCode.decode(berdecodebuffer, true, intholder.value);
            // Accepted lengths are 0 to 100; a 101-byte code decodes and then throws
            // Asn1ConsVioException, while encode applies no limit.
            if (secCode.getLength() < 0 || secCode.getLength() > 100)
                throw new Asn1ConsVioException("secCode.getLength()", secCode
                        .getLength());
        } else {
            throw new Asn1MissingRequiredException(berdecodebuffer);
        }

        // Any further OCTET STRING inside this sequence means the code was repeated and is
        // reported as a sequence order error.
        if (!berdecodecontext.expired()) {
            Asn1Tag asn1tag = berdecodebuffer.peekTag();
            if (asn1tag.equals((short) 0, (short) 0, 4))
                throw new Asn1SeqOrderException();
        }
        if (explicit && i == -9999)
            matchTag(berdecodebuffer, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer berencodebuffer, boolean explicit)
            throws Asn1Exception {
        int i = 0;
        // secCode has to be set, by a constructor or setter, before encoding.
        int j = secCode.encode(berencodebuffer, true);
        i += j;
        // For a 6-byte code the element is tag, length and content, 8 bytes; a two-byte SEQUENCE
        // header then makes i = 10.
        if (explicit)
            i += berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    public void print(PrintStream printstream, String s, int i) {
        indent(printstream, i);
        printstream.println(s + " {");
        if (secCode != null)
            secCode.print(printstream, "secCode", i + 1);
        indent(printstream, i);
        printstream.println("}");
    }
}
