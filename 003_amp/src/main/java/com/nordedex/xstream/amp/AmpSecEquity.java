/*
 * Encodes and decodes a BER SEQUENCE of ten equity fields. depositoryType is the only required
 * field, and a null field means that optional field is absent. Decoding matches fields in a fixed
 * order: context tags [1] to [5] are constructed, [6], [7] and [9] are primitive, then a universal
 * ENUMERATED, then context [10]. The byte lengths of isin, quoteBases and agentId are checked
 * against the limits 12, 20 and 30. agentId is looked for only after depositoryType has matched.
 * Encoding writes the fields from last to first because the buffer is filled backward, which
 * leaves them on the wire in decode order.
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

public class AmpSecEquity
    extends Asn1Type
{
    /**
     * Each field is null when absent. init resets every field, the required one included.
     */
    protected AmpPrice faceValue;

    protected AmpPrice frgnLevel;

    protected AmpPrice frgnLimit;

    protected AmpPrice holdLimit;

    protected AmpLargeQty issuedQty;

    protected AmpDate matDate;

    protected AmpISINCode isin;

    protected AmpQuoteBases quoteBases;

    /**
     * Required field. encode calls it without a null test, so it must be set before encoding.
     */
    protected AmpDepositoryType depositoryType;

    protected AmpFirmId agentId;

    public AmpSecEquity() {
    }

    public AmpSecEquity(AmpPrice fv, AmpPrice fl, AmpPrice fld,
                        AmpPrice hl, AmpLargeQty iq,  AmpDate md,
                        AmpISINCode ic, AmpQuoteBases qb,
                        AmpDepositoryType dt,
                        AmpFirmId id) {
        this.faceValue = fv;
        this.frgnLevel = fl;
        this.frgnLimit = fld;
        this.holdLimit = hl;
        this.issuedQty = iq;
        this.matDate = md;
        this.isin = ic;
        this.quoteBases = qb;
        this.depositoryType = dt;
        this.agentId = id;
    }

    public AmpSecEquity(AmpDepositoryType depositoryType) {
        this.depositoryType = depositoryType;
    }

    /**
     * Wraps the raw values in their field types. Every field is set, including agentId and isin,
     * from whatever arrays are passed in.
     */
    public AmpSecEquity(AmpPrice fv, AmpPrice fl, AmpPrice fld,
                        AmpPrice hl, AmpLargeQty iq,  long md,
                        byte[] ic, byte[] qb,
                        int depositoryTypeValue,
                        byte[] id) {
        this.faceValue = fv;
        this.frgnLevel = fl;
        this.frgnLimit = fld;
        this.holdLimit = hl;
        this.issuedQty = iq;
        this.matDate = new AmpDate(md);
        this.isin = new AmpISINCode(ic);
        this.quoteBases = new AmpQuoteBases(qb);
        this.depositoryType = new AmpDepositoryType(depositoryTypeValue);
        this.agentId = new AmpFirmId(id);
    }

    /**
     * Sets only the required field and leaves every optional field absent.
     */
    public AmpSecEquity(int depositoryTypeValue) {
        this.depositoryType = new AmpDepositoryType(depositoryTypeValue);
    }

    /**
     * Also clears depositoryType, so after init the object cannot be encoded until that field is
     * set again.
     */
    public void init() {
        this.faceValue = null;
        this.frgnLevel = null;
        this.frgnLimit = null;
        this.holdLimit = null;
        this.issuedQty = null;
        this.matDate = null;
        this.isin = null;
        this.quoteBases = null;
        this.depositoryType = null;
        this.agentId = null;
    }

    public AmpPrice getFaceValue() {
        return this.faceValue;
    }

    public void setFaceValue(AmpPrice value) {
        this.faceValue = value;
    }

    public boolean hasFaceValue() {
        return (this.faceValue == null)?false:true;
    }

    public AmpPrice getFrgnLevel() {
        return this.frgnLevel;
    }

    public void setFrgnLevel(AmpPrice value) {
        this.frgnLevel = value;
    }

    public boolean hasFrgnLevel() {
        return (this.frgnLevel == null)?false:true;
    }

    public AmpPrice getFrgnLimit() {
        return this.frgnLimit;
    }

    public void setFrgnLimit(AmpPrice value) {
        this.frgnLimit = value;
    }

    public boolean hasFrgnLimit() {
        return (this.frgnLimit == null)?false:true;
    }

    public AmpPrice getHoldLimit() {
        return this.holdLimit;
    }

    public void setHoldLimit(AmpPrice value) {
        this.holdLimit = value;
    }

    public boolean hasHoldLimit() {
        return (this.holdLimit == null)?false:true;
    }

    public AmpLargeQty getIssuedQty() {
        return this.issuedQty;
    }

    public void setIssuedQty(AmpLargeQty value) {
        this.issuedQty = value;
    }

    public boolean hasIssuedQty() {
        return (this.issuedQty == null)?false:true;
    }

    public AmpDate getMatDate() {
        return this.matDate;
    }

    public void setMatDate(AmpDate value) {
        this.matDate = value;
    }
    public void setMatDate(long value) {
        this.matDate = new AmpDate(value);
    }

    public boolean hasMatDate() {
        return (this.matDate == null)?false:true;
    }

    public AmpISINCode getIsin() {
        return this.isin;
    }

    public void setIsin(AmpISINCode value) {
        this.isin = value;
    }
    public void setIsin(byte[] value) {
        this.isin = new AmpISINCode(value);
    }

    public boolean hasIsin() {
        return (this.isin == null)?false:true;
    }

    public AmpQuoteBases getQuoteBases() {
        return this.quoteBases;
    }

    public void setQuoteBases(AmpQuoteBases value) {
        this.quoteBases = value;
    }

    public void setQuoteBases(byte[] value) {
        this.quoteBases = new AmpQuoteBases(value);
    }

    public boolean hasQuoteBases() {
        return (this.quoteBases == null)?false:true;
    }

    public AmpDepositoryType getDepositoryType() {
        return this.depositoryType;
    }

    public void setDepositoryType(AmpDepositoryType value) {
        this.depositoryType = value;
    }

    /**
     * There is no has-method for this field because it is required.
     */
    public void setDepositoryType(int value) {
        this.depositoryType = new AmpDepositoryType(value);
    }

    public AmpFirmId getAgentId() {
        return this.agentId;
    }

    public void setAgentId(AmpFirmId value) {
        this.agentId = value;
    }

    public void setAgentId(byte[] value) {
        this.agentId = new AmpFirmId(value);
    }

    public boolean hasAgentId() {
        return (this.agentId == null)?false:true;
    }

    public void decode(Asn1BerDecodeBuffer decBuf, boolean explicit, int implLen)
        throws Asn1Exception, IOException
    {
        int _datalen = 0;

        if(explicit)
            _datalen = matchTag(decBuf, Asn1Tag.SEQUENCE);
        else
            _datalen = implLen;

        // Clears every field so that an optional field absent from this input does not keep a
        // value from an earlier decode.
        init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(decBuf, _datalen);

        IntHolder elemLen = new IntHolder();

        // -9999 marks an indefinite length
        if (context.matchElemTag((short)128,
                    (short)32, 1,
                    elemLen, true)) {
            this.faceValue = new AmpPrice();
            this.faceValue.decode(decBuf, false, elemLen.value);
            if(elemLen.value == -9999)
                matchTag(decBuf, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128,
                    (short)32, 2,
                    elemLen, true)) {
            this.frgnLevel = new AmpPrice();
            this.frgnLevel.decode(decBuf, false, elemLen.value);
            if(elemLen.value == -9999)
                matchTag(decBuf, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128,
                    (short)32, 3,
                    elemLen, true)) {
            this.frgnLimit = new AmpPrice();
            this.frgnLimit.decode(decBuf, false, elemLen.value);
            if(elemLen.value == -9999)
                matchTag(decBuf, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128,
                    (short)32, 4,
                    elemLen, true)) {
            this.holdLimit = new AmpPrice();
            this.holdLimit.decode(decBuf, false, elemLen.value);
            if(elemLen.value == -9999)
                matchTag(decBuf, Asn1Tag.EOC);
        }

        if (context.matchElemTag((short)128,
                    (short)32, 5,
                    elemLen, true)) {
            this.issuedQty = new AmpLargeQty();
            this.issuedQty.decode(decBuf, false, elemLen.value);
            if(elemLen.value == -9999)
                matchTag(decBuf, Asn1Tag.EOC);
        }

        // Tags [6], [7] and [9] are primitive, and BER requires primitive encodings to use a
        // definite length, so no end-of-contents check follows.
        if (context.matchElemTag((short)128,
                    (short)0, 6,
                    elemLen, true)) {
            this.matDate = new AmpDate();
            this.matDate.decode(decBuf, false, elemLen.value);
        }

        if (context.matchElemTag((short)128,
                    (short)0, 7,
                    elemLen, true)) {
            this.isin = new AmpISINCode();
            this.isin.decode(decBuf, false, elemLen.value);
            // The length is checked after decoding. A 13-byte isin, for example, throws
            // Asn1ConsVioException, and a length from 0 to 12 is accepted.
            if ((this.isin.getLength() < 0) ||
                (this.isin.getLength() > 12))
                throw new Asn1ConsVioException("isin.getLength()",
                                               this.isin.getLength());
        }

        if (context.matchElemTag((short)128,
                    (short)0, 9,
                    elemLen, true)) {
            this.quoteBases = new AmpQuoteBases();
            this.quoteBases.decode(decBuf, false, elemLen.value);
            // Accepts a length from 0 to 20 bytes.
            if ((this.quoteBases.getLength() < 0) ||
                (this.quoteBases.getLength() > 20))
                throw new Asn1ConsVioException("quoteBases.getLength()",
                                               this.quoteBases.getLength());
        }

        // required element: universal ENUMERATED tag
        if (context.matchElemTag((short)0,
                    (short)0, 10,
                    elemLen, false)) {
            this.depositoryType = new AmpDepositoryType();
            this.depositoryType.decode(decBuf, true, elemLen.value);

            // Context tag [10] is distinct from the universal tag 10 above because the class
            // differs. The test sits inside the required branch, so agentId is found only after
            // depositoryType.
            if (context.matchElemTag((short)128,
                        (short)0, 10,
                        elemLen, true)) {
                this.agentId = new AmpFirmId();
                this.agentId.decode(decBuf, false, elemLen.value);
                // Accepts a length from 0 to 30 bytes.
                if ((this.agentId.getLength() < 0) ||
                    (this.agentId.getLength() > 30))
                    throw new Asn1ConsVioException("agentId.getLength()",
                                                   this.agentId.getLength());
            }

        }
        else
            throw new Asn1MissingRequiredException(decBuf);

        // If content remains and its next tag belongs to any field of this sequence, that field
        // was repeated or appeared out of order. Other tags do not raise an error here.
        if (!context.expired()) {
            Asn1Tag tag = decBuf.peekTag();
            if (tag.equals((short)128,
                        (short)32, 1) ||
                tag.equals((short)128,
                        (short)32, 2) ||
                tag.equals((short)128,
                        (short)32, 3) ||
                tag.equals((short)128,
                        (short)32, 4) ||
                tag.equals((short)128,
                        (short)32, 5) ||
                tag.equals((short)128,
                        (short)0, 6) ||
                tag.equals((short)128,
                        (short)0, 7) ||
                tag.equals((short)128,
                        (short)0, 9) ||
                tag.equals((short)0,
                        (short)0, 10) ||
                tag.equals((short)128,
                        (short)0, 10))
                throw new Asn1SeqOrderException();
        }

        // An indefinite outer length, -9999, ends with an end-of-contents marker that has to be
        // consumed.
        if ((explicit) && (_datalen == -9999))
            matchTag(decBuf, Asn1Tag.EOC);
    }

    /**
     * Fields are written from agentId back to faceValue so that the backward-filled buffer holds
     * them in decode order. Example: a 12-byte isin gets the header 0x87 and a length byte of 12,
     * so _isinlen is 14.
     */
    public int encode(Asn1BerEncodeBuffer reverseBuf, boolean explicit)
        throws Asn1Exception
    {
        int _totallen = 0;

        if (this.agentId != null) {
            int _agentIdlen = 0;

            _agentIdlen += this.agentId.encode(reverseBuf, false);
            _agentIdlen += reverseBuf.encodeTagAndLength((short)128,
                                               (short)0, 10, _agentIdlen);
            _totallen += _agentIdlen;
        }

        // Written with explicit true, so the ENUMERATED tag is included. This field has no null
        // guard.
        _totallen += this.depositoryType.encode(reverseBuf, true);

        if (this.quoteBases != null) {
            int _quoteBaseslen = 0;

            _quoteBaseslen += this.quoteBases.encode(reverseBuf, false);
            _quoteBaseslen += reverseBuf.encodeTagAndLength((short)128,
                                               (short)0, 9, _quoteBaseslen);
            _totallen += _quoteBaseslen;
        }

        if (this.isin != null) {
            int _isinlen = 0;

            _isinlen += this.isin.encode(reverseBuf, false);
            _isinlen += reverseBuf.encodeTagAndLength((short)128,
                                               (short)0, 7, _isinlen);
            _totallen += _isinlen;
        }

        if (this.matDate != null) {
            int _matDatelen = 0;

            _matDatelen += this.matDate.encode(reverseBuf, false);
            _matDatelen += reverseBuf.encodeTagAndLength((short)128,
                                               (short)0, 6, _matDatelen);
            _totallen += _matDatelen;
        }

        if (this.issuedQty != null) {
            int _issuedQtylen = 0;

            _issuedQtylen += this.issuedQty.encode(reverseBuf, false);
            _issuedQtylen += reverseBuf.encodeTagAndLength((short)128,
                                               (short)32, 5, _issuedQtylen);
            _totallen += _issuedQtylen;
        }

        if (this.holdLimit != null) {
            int _holdLimitlen = 0;

            _holdLimitlen += this.holdLimit.encode(reverseBuf, false);
            _holdLimitlen += reverseBuf.encodeTagAndLength((short)128,
                                               (short)32, 4, _holdLimitlen);
            _totallen += _holdLimitlen;
        }

        if (this.frgnLimit != null) {
            int _frgnLimitlen = 0;

            _frgnLimitlen += this.frgnLimit.encode(reverseBuf, false);
            _frgnLimitlen += reverseBuf.encodeTagAndLength((short)128,
                                               (short)32, 3, _frgnLimitlen);
            _totallen += _frgnLimitlen;
        }

        if (this.frgnLevel != null) {
            int _frgnLevellen = 0;

            _frgnLevellen += this.frgnLevel.encode(reverseBuf, false);
            _frgnLevellen += reverseBuf.encodeTagAndLength((short)128,
                                               (short)32, 2, _frgnLevellen);
            _totallen += _frgnLevellen;
        }

        if (this.faceValue != null) {
            int _faceValuelen = 0;

            _faceValuelen += this.faceValue.encode(reverseBuf, false);
            _faceValuelen += reverseBuf.encodeTagAndLength((short)128,
                                               (short)32, 1, _faceValuelen);
            _totallen += _faceValuelen;
        }

        // Adds the SEQUENCE header over the total, and only when the caller wants an explicit tag.
        if (explicit)
            _totallen += reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _totallen);

        return _totallen;
    }

    /**
     * Prints the fields in decode order, skipping those that are null.
     */
    public void print(PrintStream ps, String label, int indent)
    {
        indent(ps, indent);
        ps.println(label + " {");

        if(this.faceValue != null)
            this.faceValue.print(ps, "faceValue", indent + 1);

        if(this.frgnLevel != null)
            this.frgnLevel.print(ps, "frgnLevel", indent + 1);

        if(this.frgnLimit != null)
            this.frgnLimit.print(ps, "frgnLimit", indent + 1);

        if(this.holdLimit != null)
            this.holdLimit.print(ps, "holdLimit", indent + 1);

        if(this.issuedQty != null)
            this.issuedQty.print(ps, "issuedQty", indent + 1);

        if(this.matDate != null)
            this.matDate.print(ps, "matDate", indent + 1);

        if(this.isin != null)
            this.isin.print(ps, "isin", indent + 1);

        if(this.quoteBases != null)
            this.quoteBases.print(ps, "quoteBases", indent + 1);

        if(this.depositoryType != null)
            this.depositoryType.print(ps, "depositoryType", indent + 1);

        if(this.agentId != null)
            this.agentId.print(ps, "agentId", indent + 1);

        indent(ps, indent);
        ps.println("}");
    }
}
