/*
 * Identifies an option strike by an expiry date and a strike price. They are encoded as a BER
 * SEQUENCE holding a universal tag 2 (INTEGER) date followed by a price SEQUENCE. Both are
 * required and must appear in that order. Decode reads them front to back and encode writes them
 * back to front. AmpOptionsClassRep uses this type as its required first element.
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

public class AmpOptionsStrikeId extends Asn1Type {
    protected AmpDate expiryDate;
    protected AmpPrice optionStrike;

    public AmpOptionsStrikeId() {
    }

    public AmpOptionsStrikeId(AmpDate date, AmpPrice strike) {
        expiryDate = date;
        optionStrike = strike;
    }

    /**
     * Builds the AmpDate straight from the long, with no range check on the value here.
     */
    public AmpOptionsStrikeId(long l, AmpPrice strike) {
        expiryDate = new AmpDate(l);
        optionStrike = strike;
    }

    public void init() {
        expiryDate = null;
        optionStrike = null;
    }

    public AmpDate getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(AmpDate date) {
        expiryDate = date;
    }

    public void setExpiryDate(long date) {
        expiryDate = new AmpDate(date);
    }

    public AmpPrice getOptionStrike() {
        return optionStrike;
    }

    public void setOptionStrike(AmpPrice strike) {
        optionStrike = strike;
    }

    public void decode(Asn1BerDecodeBuffer berdecodebuffer, boolean explicit,
                       int i) throws Asn1Exception, IOException {
        if (explicit) {
            int j = matchTag(berdecodebuffer, Asn1Tag.SEQUENCE);
            i = j;
        }
        // Both fields are cleared before decoding, so no value survives from an earlier decode
        // into this object.
        init();
        Asn1BerDecodeContext berdecodecontext = new Asn1BerDecodeContext(
                berdecodebuffer, i);
        IntHolder intholder = new IntHolder();
        // The date must come first with universal primitive tag 2, or Asn1MissingRequiredException
        // is thrown.
        if (berdecodecontext.matchElemTag((short) 0, (short) 0, 2,
                intholder, false)) {
            expiryDate = new AmpDate();
            expiryDate.decode(berdecodebuffer, true, intholder.value);
        } else {
            throw new Asn1MissingRequiredException(berdecodebuffer);
        }

        // The strike price follows as a SEQUENCE and is decoded with its own header read.
        if (berdecodecontext.matchElemTag((short) 0, (short) 32, 16,
                intholder, false)) {
            optionStrike = new AmpPrice();
            optionStrike.decode(berdecodebuffer, true, intholder.value);
        } else {
            throw new Asn1MissingRequiredException(berdecodebuffer);
        }

        // A second date or price after both were read means an element is repeated or misplaced,
        // and Asn1SeqOrderException is raised.
        if (!berdecodecontext.expired()) {
            Asn1Tag asn1tag = berdecodebuffer.peekTag();
            if (asn1tag.equals((short) 0, (short) 0, 2)
                    || asn1tag.equals((short) 0, (short) 32, 16))
                throw new Asn1SeqOrderException();
        }
        // Consumes the end-of-contents octets when this SEQUENCE used indefinite length (-9999).
        if (explicit && i == -9999)
            matchTag(berdecodebuffer, Asn1Tag.EOC);
    }

    public int encode(Asn1BerEncodeBuffer berencodebuffer, boolean explicit)
            throws Asn1Exception {
        int j = 0;
        // The price is written before the date because each element is placed in front of what is
        // already written, which leaves the date first in the output; both fields must be
        // non-null.
        int k = optionStrike.encode(berencodebuffer, true);
        j += k;
        int l = expiryDate.encode(berencodebuffer, true);
        j += l;
        if (explicit)
            j += berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, j);
        return j;
    }

    public void print(PrintStream printstream, String s, int i) {
        indent(printstream, i);
        printstream.println(s + " {");
        if (expiryDate != null)
            expiryDate.print(printstream, "expiryDate", i + 1);
        if (optionStrike != null)
            optionStrike.print(printstream, "optionStrike", i + 1);
        indent(printstream, i);
        printstream.println("}");
    }
}
