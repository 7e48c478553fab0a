/*
 * Wraps one required market-maker order entry in an ASN.1 SEQUENCE and converts it to and from
 * BER, with an indented print. decode requires the inner SEQUENCE and rejects a second one. encode
 * writes the entry and then the outer header.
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

public class AmpOrderMarketMaker extends Asn1Type {

    protected AmpMMOrderEntry mmQuoteSet;

    public AmpOrderMarketMaker() {
    }

    public AmpOrderMarketMaker(AmpMMOrderEntry mmQuoteSet) {
        this.mmQuoteSet = mmQuoteSet;
    }

    /**
     * Called at the start of decode, so a decode that finds no entry leaves mmQuoteSet null rather
     * than holding a prior value.
     */
    public void init() {
        this.mmQuoteSet = null;
    }

    public AmpMMOrderEntry getMmQuoteSet() {
        return mmQuoteSet;
    }

    public void setMmQuoteSet(AmpMMOrderEntry mmQuoteSet) {
        this.mmQuoteSet = mmQuoteSet;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elemLen)
            throws Asn1Exception, IOException {
        int llen = elemLen;

        if (explicit) {
            // With explicit set, the outer SEQUENCE header is read here; its length may be the
            // indefinite marker, which is handled at the end.
            llen = matchTag(buf, Asn1Tag.SEQUENCE);
        }

        init();

        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf,
                llen);
        IntHolder elemLenHolder = new IntHolder();

        // mmQuoteSet

        if (context.matchElemTag((short) 0, (short) 32, 16, elemLenHolder,
                false)) {
            // The entry is itself a universal SEQUENCE (class 0, form 32, number 16) and reads its
            // own header; if it is absent, Asn1MissingRequiredException is raised.
            this.mmQuoteSet = new AmpMMOrderEntry();
            this.mmQuoteSet.decode(buf, true, elemLenHolder.value);
        } else
            throw new Asn1MissingRequiredException(buf);

        // Any further SEQUENCE inside the outer one, such as a duplicate entry, is an order error;
        // leftover content with other tags is not checked here.
        if (!context.expired()) {
            if (buf.peekTag().equals((short) 0, (short) 32, 16)) {
                throw new Asn1SeqOrderException();
            }
        }

        if (explicit && llen == Asn1Type.INDEFINITE_LEN) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception {
        int bytesEncoded = 0;

        // mmQuoteSet must be set, because it is encoded without a null check; its byte count
        // becomes the length in the outer header.
        int valueLen1 = this.mmQuoteSet.encode(buf, true);
        bytesEncoded += +valueLen1;

        if (explicit) {
            bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
                    bytesEncoded);
        }

        return bytesEncoded;
    }

    /**
     * Prints a named block with the entry one level deeper; an unset entry gives an empty block.
     */
    public void print(PrintStream out, String varName, int indent) {

        indent(out, indent);
        out.println(varName + " {");

        if (this.mmQuoteSet != null) {
            this.mmQuoteSet.print(out, "mmQuoteSet", indent + 1);
        }

        indent(out, indent);
        out.println("}");
    }

}
