/*
 * Holds six required values and two optional lookup-array ids and converts them to and from BER
 * through the asn1j runtime. decode clears all fields with init, then requires the six in fixed
 * order, each decoded with its own tag, checks length limits on the five byte-valued ones, and
 * reads the two optional ids under tags 1 and 2. encode writes the fields back in reverse order,
 * the required six without null checks. After a successful decode all six required fields are set,
 * which is why has methods exist only for the two optional ids. print lists the present fields as
 * an indented block.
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

/**
 * Each of secBoardId through instrId either ends up set by decode or decode throws; only
 * minPriceStepArrayId and minQtyStepArrayId may legitimately stay null.
 */
public class AmpSecBoardTrimRepStatic extends Asn1Type {

    protected AmpSecBoardId secBoardId;
    protected AmpSecurityShortName shortName;
    protected AmpCurrencyId currency;
    protected AmpISINCode isin;
    protected AmpBoardGroupId boardGroupId;
    protected AmpInstrId instrId;
    /**
     * The two lookup ids are optional: encode omits them when null, and decode leaves them null
     * when their tags are absent.
     */
    protected AmpLookupValueArrayId minPriceStepArrayId;
    protected AmpLookupValueArrayId minQtyStepArrayId;

    public AmpSecBoardTrimRepStatic() {
    }

    public AmpSecBoardTrimRepStatic(AmpSecBoardId secBoardId,
            AmpSecurityShortName shortName, AmpCurrencyId currency,
            AmpISINCode isin, AmpBoardGroupId boardGroupId, AmpInstrId instrId,
            AmpLookupValueArrayId minPriceStepArrayId,
            AmpLookupValueArrayId minQtyStepArrayId) {
        this.secBoardId = secBoardId;
        this.shortName = shortName;
        this.currency = currency;
        this.isin = isin;
        this.boardGroupId = boardGroupId;
        this.instrId = instrId;
        this.minPriceStepArrayId = minPriceStepArrayId;
        this.minQtyStepArrayId = minQtyStepArrayId;
    }

    /**
     * Leaves both lookup ids null, so encode writes no tag for either.
     */
    public AmpSecBoardTrimRepStatic(AmpSecBoardId secBoardId,
            AmpSecurityShortName shortName, AmpCurrencyId currency,
            AmpISINCode isin, AmpBoardGroupId boardGroupId, AmpInstrId instrId) {
        this.secBoardId = secBoardId;
        this.shortName = shortName;
        this.currency = currency;
        this.isin = isin;
        this.boardGroupId = boardGroupId;
        this.instrId = instrId;
    }

    /**
     * Wraps each raw value in a new holder object; secBoardId alone is stored as given.
     */
    public AmpSecBoardTrimRepStatic(AmpSecBoardId secBoardId, byte[] shortName,
            byte[] currency, byte[] isin, byte[] boardGroupId, byte[] instrId,
            long minPriceStepArrayId, long minQtyStepArrayId) {
        this.secBoardId = secBoardId;
        this.shortName = new AmpSecurityShortName(
            shortName);
        this.currency = new AmpCurrencyId(currency);
        this.isin = new AmpISINCode(isin);
        this.boardGroupId = new AmpBoardGroupId(
            boardGroupId);
        this.instrId = new AmpInstrId(instrId);
        this.minPriceStepArrayId = new AmpLookupValueArrayId(
            minPriceStepArrayId);
        this.minQtyStepArrayId = new AmpLookupValueArrayId(
            minQtyStepArrayId);
    }

    /**
     * Same wrapping without the two optional ids, which stay null.
     */
    public AmpSecBoardTrimRepStatic(AmpSecBoardId secBoardId, byte[] shortName,
            byte[] currency, byte[] isin, byte[] boardGroupId, byte[] instrId) {
        this.secBoardId = secBoardId;
        this.shortName = new AmpSecurityShortName(
            shortName);
        this.currency = new AmpCurrencyId(currency);
        this.isin = new AmpISINCode(isin);
        this.boardGroupId = new AmpBoardGroupId(
            boardGroupId);
        this.instrId = new AmpInstrId(instrId);
    }

    /**
     * decode calls this first so that a reused object keeps no optional id from an earlier
     * message.
     */
    public void init() {
        this.secBoardId = null;
        this.shortName = null;
        this.currency = null;
        this.isin = null;
        this.boardGroupId = null;
        this.instrId = null;
        this.minPriceStepArrayId = null;
        this.minQtyStepArrayId = null;
    }

    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId secBoardId) {
        this.secBoardId = secBoardId;
    }

    public AmpSecurityShortName getShortName() {
        return shortName;
    }

    public void setShortName(AmpSecurityShortName shortName) {
        this.shortName = shortName;
    }

    /**
     * Wraps the bytes; the 0 to 100 length limit is enforced only when decoding, not here.
     */
    public void setShortName(byte[] shortName) {
        this.shortName = new AmpSecurityShortName(
            shortName);
    }

    public AmpCurrencyId getCurrency() {
        return currency;
    }

    public void setCurrency(AmpCurrencyId currency) {
        this.currency = currency;
    }

    public void setCurrency(byte[] currency) {
        // Wraps the bytes; the 0 to 3 limit is checked only by decode.
        this.currency = new AmpCurrencyId(currency);
    }

    public AmpISINCode getIsin() {
        return isin;
    }

    public void setIsin(AmpISINCode isin) {
        this.isin = isin;
    }

    /**
     * Wraps the bytes; the 0 to 12 limit shared with boardGroupId and instrId is checked only by
     * decode.
     */
    public void setIsin(byte[] isin) {
        this.isin = new AmpISINCode(isin);
    }

    public AmpBoardGroupId getBoardGroupId() {
        return boardGroupId;
    }

    public void setBoardGroupId(AmpBoardGroupId boardGroupId) {
        this.boardGroupId = boardGroupId;
    }

    public void setBoardGroupId(byte[] boardGroupId) {
        this.boardGroupId = new AmpBoardGroupId(
            boardGroupId);
    }

    public AmpInstrId getInstrId() {
        return instrId;
    }

    public void setInstrId(AmpInstrId instrId) {
        this.instrId = instrId;
    }

    public void setInstrId(byte[] instrId) {
        this.instrId = new AmpInstrId(instrId);
    }

    public AmpLookupValueArrayId getMinPriceStepArrayId() {
        return minPriceStepArrayId;
    }

    public void setMinPriceStepArrayId(
            AmpLookupValueArrayId minPriceStepArrayId) {
        this.minPriceStepArrayId = minPriceStepArrayId;
    }

    public void setMinPriceStepArrayId(long minPriceStepArrayId) {
        this.minPriceStepArrayId = new AmpLookupValueArrayId(
            minPriceStepArrayId);
    }

    public boolean hasMinPriceStepArrayId() {
        return (minPriceStepArrayId != null);
    }

    public AmpLookupValueArrayId getMinQtyStepArrayId() {
        return minQtyStepArrayId;
    }

    public void setMinQtyStepArrayId(AmpLookupValueArrayId minQtyStepArrayId) {
        this.minQtyStepArrayId = minQtyStepArrayId;
    }

    public void setMinQtyStepArrayId(long minQtyStepArrayId) {
        this.minQtyStepArrayId = new AmpLookupValueArrayId(
            minQtyStepArrayId);
    }

    public boolean hasMinQtyStepArrayId() {
        return (minQtyStepArrayId != null);
    }

    /**
     * The required fields must appear in declared order. A missing one throws
     * Asn1MissingRequiredException. When explicit is false, implicitLen is the content length already
     * read by the caller.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
            throws Asn1Exception, IOException {
        // With explicit true the outer SEQUENCE tag is matched here and its content length
        // returned; otherwise implicitLen is used.
        int len = explicit ? matchTag(buf, Asn1Tag.SEQUENCE) : implicitLen;
        init();
        Asn1BerDecodeContext xd = new Asn1BerDecodeContext(buf, len);
        IntHolder lenHolder = new IntHolder();

        // Required fields are decoded with explicit true and receive lenHolder.value. When the
        // expected tag is not next, Asn1MissingRequiredException is thrown at once instead of the
        // field being skipped.
        if (xd.matchElemTag((short) 0, (short) 32, 16, lenHolder,
            false)) {
            this.secBoardId = new AmpSecBoardId();
            this.secBoardId.decode(buf, true, lenHolder.value);
        }
        else
            throw new Asn1MissingRequiredException(buf);

        // shortName, currency, isin, boardGroupId and instrId are all matched on the same tag, so
        // only their position tells them apart. If one is omitted, each later value moves up a
        // slot, and the decode fails either on a length check (a 12-byte value landing in currency
        // exceeds 3) or when instrId finds no tag.
        if (xd.matchElemTag((short) 0, (short) 0, 4, lenHolder,
            false)) {
            this.shortName = new AmpSecurityShortName();
            this.shortName.decode(buf, true, lenHolder.value);

            // The empty branch accepts lengths 0 to 100; any other length throws
            // Asn1ConsVioException with that length.
            if (this.shortName.getLength() >= 0
                    && this.shortName.getLength() <= 100) {
            }
            else
                throw new Asn1ConsVioException(
                    "shortName.getLength()",
                    this.shortName.getLength());
        }
        else
            throw new Asn1MissingRequiredException(buf);

        if (xd.matchElemTag((short) 0, (short) 0, 4, lenHolder,
            false)) {
            this.currency = new AmpCurrencyId();
            this.currency.decode(buf, true, lenHolder.value);

            // The limit here is 3; isin, boardGroupId and instrId below allow up to 12.
            if (this.currency.getLength() >= 0
                    && this.currency.getLength() <= 3) {
            }
            else
                throw new Asn1ConsVioException(
                    "currency.getLength()",
                    this.currency.getLength());
        }
        else
            throw new Asn1MissingRequiredException(buf);

        if (xd.matchElemTag((short) 0, (short) 0, 4, lenHolder,
            false)) {
            this.isin = new AmpISINCode();
            this.isin.decode(buf, true, lenHolder.value);

            if (this.isin.getLength() >= 0 && this.isin.getLength() <= 12) {
            }
            else
                throw new Asn1ConsVioException(
                    "isin.getLength()",
                    this.isin.getLength());
        }
        else
            throw new Asn1MissingRequiredException(buf);

        if (xd.matchElemTag((short) 0, (short) 0, 4, lenHolder,
            false)) {
            this.boardGroupId = new AmpBoardGroupId();
            this.boardGroupId.decode(buf, true, lenHolder.value);

            if (this.boardGroupId.getLength() >= 0
                    && this.boardGroupId.getLength() <= 12) {
            }
            else
                throw new Asn1ConsVioException(
                    "boardGroupId.getLength()",
                    this.boardGroupId.getLength());
        }
        else
            throw new Asn1MissingRequiredException(buf);

        if (xd.matchElemTag((short) 0, (short) 0, 4, lenHolder,
            false)) {
            this.instrId = new AmpInstrId();
            this.instrId.decode(buf, true, lenHolder.value);

            if (this.instrId.getLength() >= 0
                    && this.instrId.getLength() <= 12) {
            }
            else
                throw new Asn1ConsVioException(
                    "instrId.getLength()",
                    this.instrId.getLength());
        }
        else
            throw new Asn1MissingRequiredException(buf);

        // The optional ids use tag numbers 1 and 2 with form value 0 and are decoded implicitly; a
        // missing one is simply left null.
        if (xd.matchElemTag((short) 128, (short) 0, 1, lenHolder,
            true)) {
            this.minPriceStepArrayId = new AmpLookupValueArrayId();
            this.minPriceStepArrayId.decode(buf, false, lenHolder.value);
        }

        if (xd.matchElemTag((short) 128, (short) 0, 2, lenHolder,
            true)) {
            this.minQtyStepArrayId = new AmpLookupValueArrayId();
            this.minQtyStepArrayId.decode(buf, false, lenHolder.value);
        }

        // Content left over is checked for any tag this type reads. For example if tag 2 precedes
        // tag 1, the tag 1 attempt fails, minQtyStepArrayId is read, then tag 1 remains and
        // Asn1SeqOrderException is thrown; a sixth value under the shared tag after instrId fails
        // the same way.
        if (!xd.expired()) {
            Asn1Tag tag = buf.peekTag();
            if (tag.equals((short) 0, (short) 32, 16)
                    || tag.equals((short) 0, (short) 0, 4)
                    || tag.equals((short) 128, (short) 0, 1)
                    || tag.equals((short) 128, (short) 0, 2))
                throw new Asn1SeqOrderException();
        }

        // Only an explicit decode whose SEQUENCE length came back as -9999 consumes a closing
        // end-of-contents tag here.
        if (explicit && len == -9999) {
            matchTag(buf, Asn1Tag.EOC);
        }
    }

    /**
     * Returns the bytes written. The optional ids go first, each content followed by its own
     * tag-and-length header, then the required fields from instrId back to secBoardId, each
     * writing its own header through encode(buf, true); this is decode's order reversed.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception {
        int len = 0;
        int totlen = 0;

        if (minQtyStepArrayId != null) {
            len = minQtyStepArrayId.encode(buf, false);
            totlen += len +
                buf.encodeTagAndLength((short) 128, (short) 0,
                    2, len);
        }

        if (minPriceStepArrayId != null) {
            len = minPriceStepArrayId.encode(buf, false);
            totlen += len +
                buf.encodeTagAndLength((short) 128, (short) 0,
                    1, len);
        }

        // These six calls have no null check, so a required field left null here throws
        // NullPointerException; all six must be set before encode.
        len = instrId.encode(buf, true);
        totlen += len;
        len = boardGroupId.encode(buf, true);
        totlen += len;
        len = isin.encode(buf, true);
        totlen += len;
        len = currency.encode(buf, true);
        totlen += len;
        len = shortName.encode(buf, true);
        totlen += len;
        len = secBoardId.encode(buf, true);
        totlen += len;

        // The SEQUENCE header covers totlen, the sum of all fields written above, so it is written
        // last.
        if (explicit) {
            totlen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totlen);
        }
        return totlen;
    }

    /**
     * Prints fname and a brace at the given depth, each present field one level deeper in
     * declaration order, then the closing brace; null fields print nothing.
     */
    public void print(PrintStream ps, String fname, int indent) {
        indent(ps, indent);
        ps.println(fname + " {");

        if (this.secBoardId != null) {
            this.secBoardId.print(ps, "secBoardId", indent + 1);
        }

        if (this.shortName != null) {
            this.shortName.print(ps, "shortName", indent + 1);
        }

        if (this.currency != null) {
            this.currency.print(ps, "currency", indent + 1);
        }

        if (this.isin != null) {
            this.isin.print(ps, "isin", indent + 1);
        }

        if (this.boardGroupId != null) {
            this.boardGroupId.print(ps, "boardGroupId", indent + 1);
        }

        if (this.instrId != null) {
            this.instrId.print(ps, "instrId", indent + 1);
        }

        if (this.minPriceStepArrayId != null) {
            this.minPriceStepArrayId.print(ps, "minPriceStepArrayId",
                indent + 1);
        }

        if (this.minQtyStepArrayId != null) {
            this.minQtyStepArrayId.print(ps, "minQtyStepArrayId", indent + 1);
        }

        indent(ps, indent);
        ps.println("}");
    }
}
