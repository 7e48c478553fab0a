/*
 * Holds one BER SEQUENCE with a required status and eight optional fields, and converts it to and
 * from the ASN.1 runtime's buffers. It carries the same first five fields and tags as the shorter
 * variant and adds two strategy trade ids, a dissemination time and a dissemination status under
 * tags [5] to [8]. A null field means absent. decode resets every field and then matches the tags
 * in ascending order, encode writes the present fields in reverse order so the bytes come out
 * ascending, and print walks them in declaration order.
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

/**
 * The AmpTradeRepDynamic_v2 SEQUENCE type.
 *
 */
public class AmpTradeRepDynamic_v2 extends Asn1Type {
    /**
     * Required: decode throws Asn1MissingRequiredException without it, and encode calls
     * status.encode without a null check.
     */
    protected AmpTradeStatus status;
    /**
     * Every field from here on is optional, and null stands for absent throughout encode, print
     * and the has methods.
     */
    protected AmpDateTime amendTime;
    protected AmpBlobData mktPriceData;
    protected AmpTradeSTPStatus buySTPStatus;
    protected AmpTradeSTPStatus sellSTPStatus;
    /**
     * Strategy ids and disseminationTime use constructed context tags [5] to [7];
     * disseminationStatus uses primitive tag [8].
     */
    protected AmpTradeId buyStrategyTradeId;
    protected AmpTradeId sellStrategyTradeId;
    protected AmpDateTime disseminationTime;
    protected AmpDisseminationStatus disseminationStatus;

    public AmpTradeRepDynamic_v2()
    {
    }
    
    public AmpTradeRepDynamic_v2(AmpTradeStatus _status,
				 AmpDateTime _amendTime,
				 AmpBlobData _mktPriceData,
				 AmpTradeSTPStatus _buySTPStatus,
				 AmpTradeSTPStatus _sellSTPStatus,
				 AmpTradeId _buyStrategyTradeId,
				 AmpTradeId _sellStrategyTradeId,
				 AmpDateTime _disseminationTime,
				 AmpDisseminationStatus _disseminationStatus)
    {
	status = _status;
	amendTime = _amendTime;
	mktPriceData = _mktPriceData;
	buySTPStatus = _buySTPStatus;
	sellSTPStatus = _sellSTPStatus;
	buyStrategyTradeId = _buyStrategyTradeId;
	sellStrategyTradeId = _sellStrategyTradeId; 
	disseminationTime = _disseminationTime;
	disseminationStatus = _disseminationStatus;
    }

	/**
	 * Set only mandatory fields
	 */
	public AmpTradeRepDynamic_v2(AmpTradeStatus _status)
    {
		status = _status;
    }	

    /**
     * Wraps the int arguments and the byte array in new field objects, so status, the blob, both
     * STP statuses and disseminationStatus always end up present. The two trade ids and the two
     * date-times are stored as passed and stay absent if null.
     */
    public AmpTradeRepDynamic_v2(final int _status,
			    final AmpDateTime _amendTime,
			    final byte[] _mktPriceData,
			    final int _buySTPStatus,
			    final int _sellSTPStatus,
			    final AmpTradeId _buyStrategyTradeId,
			    final AmpTradeId _sellStrategyTradeId,
			    final AmpDateTime _disseminationTime,
			    final int _disseminationStatus)
    {
		status = new AmpTradeStatus(_status);
		amendTime = _amendTime;
		mktPriceData = new AmpBlobData(_mktPriceData);
		buySTPStatus = new AmpTradeSTPStatus(_buySTPStatus);
		sellSTPStatus = new AmpTradeSTPStatus(_sellSTPStatus);
		buyStrategyTradeId = _buyStrategyTradeId;
        sellStrategyTradeId = _sellStrategyTradeId; 
        disseminationTime = _disseminationTime;
        disseminationStatus = new AmpDisseminationStatus(_disseminationStatus);		
    }

	/**
	 * Set only mandatory fields
	 */
	public AmpTradeRepDynamic_v2(final int _status)
    {
		status = new AmpTradeStatus(_status);
    }	

    /**
     * Clears all nine fields; decode relies on this so that a reused object keeps no optional
     * field the new input lacks.
     */
    public void init ()
    {
	status = null;
	amendTime = null;
	mktPriceData = null;
	buySTPStatus = null;
	sellSTPStatus = null;
	buyStrategyTradeId = null;
	sellStrategyTradeId = null; 
	disseminationTime = null;
	disseminationStatus = null;
    }

    public AmpTradeStatus getStatus() {
        return status;
    }

    public void setStatus(AmpTradeStatus _status) {
        status = _status;
    }

	public void setStatus(final int _status) {
		status = new AmpTradeStatus(_status);
	}

    public AmpDateTime getAmendTime() {
        return amendTime;
    }

    public void setAmendTime(AmpDateTime _amendTime) {
        amendTime = _amendTime;
    }

    public boolean hasAmendTime() {
        return amendTime != null;
    }

    public AmpBlobData getMktPriceData() {
        return mktPriceData;
    }

    public void setMktPriceData(AmpBlobData _mktPriceData) {
        mktPriceData = _mktPriceData;
    }
    
    public void setMktPriceData(final byte[] _mktPriceData) {
        mktPriceData = new AmpBlobData(_mktPriceData);
    }    

    public boolean hasMktPriceData() {
        return mktPriceData != null;
    }

    public AmpTradeSTPStatus getBuySTPStatus() {
        return buySTPStatus;
    }

    public void setBuySTPStatus(AmpTradeSTPStatus _buySTPStatus) {
        buySTPStatus = _buySTPStatus;
    }
    
    public void setBuySTPStatus(final int _buySTPStatus) {
        buySTPStatus = new AmpTradeSTPStatus(_buySTPStatus);
    }     

    public boolean hasBuySTPStatus() {
        return buySTPStatus != null;
    }

    public AmpTradeSTPStatus getSellSTPStatus() {
        return sellSTPStatus;
    }

    public void setSellSTPStatus(AmpTradeSTPStatus _sellSTPStatus) {
        sellSTPStatus = _sellSTPStatus;
    }

    public void setSellSTPStatus(final int _sellSTPStatus) {
        sellSTPStatus = new AmpTradeSTPStatus(_sellSTPStatus);
    }    

    public boolean hasSellSTPStatus() {
        return sellSTPStatus != null;
    }

    public AmpTradeId getBuyStrategyTradeId() {
        return buyStrategyTradeId;
    }

    public void setBuyStrategyTradeId(AmpTradeId _buyStrategyTradeId) {
        buyStrategyTradeId = _buyStrategyTradeId;
    }

    public boolean hasBuyStrategyTradeId() {
        return buyStrategyTradeId != null;
    }

    public AmpTradeId getSellStrategyTradeId() {
        return sellStrategyTradeId;
    }

    public void setSellStrategyTradeId(AmpTradeId _sellStrategyTradeId) {
        sellStrategyTradeId = _sellStrategyTradeId;
    }

    public boolean hasSellStrategyTradeId() {
        return sellStrategyTradeId != null;
    }

    public AmpDateTime getDisseminationTime() {
        return disseminationTime;
    }

    public void setDisseminationTime(AmpDateTime _disseminationTime) {
        disseminationTime = _disseminationTime;
    }

    public boolean hasDisseminationTime() {
        return disseminationTime != null;
    }

    public AmpDisseminationStatus getDisseminationStatus() {
        return disseminationStatus;
    }

    public void setDisseminationStatus(AmpDisseminationStatus _disseminationStatus) {
        disseminationStatus = _disseminationStatus;
    }

	public void setDisseminationStatus(final int _disseminationStatus) {
        disseminationStatus = new AmpDisseminationStatus(_disseminationStatus);
    }

    public boolean hasDisseminationStatus() {
        return disseminationStatus != null;
    }

    public void decode(Asn1BerDecodeBuffer _buf,
		       boolean _expl, int _implTagLen)
	throws Asn1Exception, IOException
    {
	// When explicit, the SEQUENCE tag is consumed here and its length is returned; when implicit,
	// the caller supplies the length of an already-read tag.
	int decodeLen = !_expl ? _implTagLen : 
	    matchTag(_buf, Asn1Tag.SEQUENCE);
	init ();
	// The context bounds the element matches and the expired check below to the decodeLen bytes of
	// this sequence.
	Asn1BerDecodeContext context = new Asn1BerDecodeContext (_buf, decodeLen);
	IntHolder lenHolder = new IntHolder ();
	Asn1Tag tag;

	// Universal tag 10 must open the sequence, or the outer else throws. Unlike the optional
	// fields, status is decoded as explicit.
	if (context.matchElemTag((short) 0, (short) 0, 10, lenHolder, false))
	{
	    status = new AmpTradeStatus ();	
	    status.decode (_buf, true, lenHolder.value);
	    // For each constructed field ([1], [5], [6], [7]), a length of -9999 means an EOC marker
	    // follows the content; it is consumed right after that field is decoded.
	    if (context.matchElemTag((short) 128, (short) 32, 1, lenHolder, true))
	    {
		amendTime = new AmpDateTime ();	
		amendTime.decode (_buf,false, lenHolder.value);
		if (lenHolder.value == -9999) matchTag(_buf, Asn1Tag.EOC);
	    }
	    // Primitive fields ([2], [3], [4], [8]) have no EOC check.
	    if (context.matchElemTag((short) 128, (short) 0, 2, lenHolder, true))
	    {
		mktPriceData = new AmpBlobData ();	
		mktPriceData.decode (_buf,false, lenHolder.value);
	    }
	    if (context.matchElemTag((short) 128, (short) 0, 3, lenHolder, true))
	    {
		buySTPStatus = new AmpTradeSTPStatus ();	
		buySTPStatus.decode (_buf,false, lenHolder.value);
	    }
	    if (context.matchElemTag((short) 128, (short) 0, 4, lenHolder, true))
	    {
		sellSTPStatus = new AmpTradeSTPStatus ();	
		sellSTPStatus.decode (_buf,false, lenHolder.value);
	    }
	    // Each optional match only succeeds if the next tag is the expected one. A missing field
	    // is therefore skipped and decoding moves on to the next tag in the order.
	    if (context.matchElemTag((short) 128, (short) 32, 5, lenHolder, true))
	    {
		buyStrategyTradeId = new AmpTradeId ();	
		buyStrategyTradeId.decode (_buf,false, lenHolder.value);
		if (lenHolder.value == -9999) matchTag(_buf, Asn1Tag.EOC);
	    }
	    if (context.matchElemTag((short) 128, (short) 32, 6, lenHolder, true))
	    {
		sellStrategyTradeId = new AmpTradeId ();	
		sellStrategyTradeId.decode (_buf,false, lenHolder.value);
		if (lenHolder.value == -9999) matchTag(_buf, Asn1Tag.EOC);
	    }
	    if (context.matchElemTag((short) 128, (short) 32, 7, lenHolder, true))
	    {
		disseminationTime = new AmpDateTime ();	
		disseminationTime.decode (_buf,false, lenHolder.value);
		if (lenHolder.value == -9999) matchTag(_buf, Asn1Tag.EOC);
	    }
	    if (context.matchElemTag((short) 128, (short) 0, 8, lenHolder, true))
	    {
		disseminationStatus = new AmpDisseminationStatus ();	
		disseminationStatus.decode (_buf,false, lenHolder.value);
	    }
	    // If bytes remain and the next tag is one of the nine already handled, the field arrived
	    // out of order or twice. For example, [7] sent before [5] skips [5] and [6], decodes [7]
	    // and [8], and then rejects the leftover [5]. A tag outside this set is left in the buffer
	    // without error.
	    if (!context.expired())
	    {
		tag = _buf.peekTag ();
		if (tag.equals((short) 0, (short) 0, 10)
		    || tag.equals((short) 128, (short) 32, 1)
		    || tag.equals((short) 128, (short) 0, 2)
		    || tag.equals((short) 128, (short) 0, 3)
		    || tag.equals((short) 128, (short) 0, 4)
		    || tag.equals((short) 128, (short) 32, 5)
		    || tag.equals((short) 128, (short) 32, 6)
		    || tag.equals((short) 128, (short) 32, 7)
		    || tag.equals((short) 128, (short) 0, 8))
		    throw new Asn1SeqOrderException ();

	    }
	    // A sequence read explicitly with length -9999 closes with an EOC marker, consumed once
	    // every field is read.
	    if (_expl && decodeLen == -9999) matchTag(_buf, Asn1Tag.EOC);
	}
	else
	    throw new Asn1MissingRequiredException (_buf);
    }

    public int encode(Asn1BerEncodeBuffer _buf, boolean explicit)
	throws Asn1Exception
    {
	// Content goes into the buffer before its tag and length, and the fields go in from [8] down
	// to status, so the finished bytes read status first. Example: a 3-byte status plus a 10-byte
	// disseminationTime with a 2-byte [7] header sum to 15, and an explicit 2-byte SEQUENCE header
	// brings the return to 17.
	int size = 0,totlen=0;

	// Each optional field adds its content length and then the bytes of its context tag and
	// length, which encodeTagAndLength returns.
	if (disseminationStatus != null) {
	    size = disseminationStatus.encode (_buf,false);
	    totlen += size;
	    totlen += _buf.encodeTagAndLength ((short) 128, (short) 0, 8, size);
	}
	if (disseminationTime != null) {
	    size = disseminationTime.encode (_buf,false);
	    totlen += size;
	    totlen += _buf.encodeTagAndLength ((short) 128, (short) 32, 7, size);
	}
	if (sellStrategyTradeId != null) {
	    size = sellStrategyTradeId.encode (_buf,false);
	    totlen += size;
	    totlen += _buf.encodeTagAndLength ((short) 128, (short) 32, 6, size);
	}
	if (buyStrategyTradeId != null) {
	    size = buyStrategyTradeId.encode (_buf,false);
	    totlen += size;
	    totlen += _buf.encodeTagAndLength ((short) 128, (short) 32, 5, size);
	}
	if (sellSTPStatus != null) {
	    size = sellSTPStatus.encode (_buf,false);
	    totlen += size;
	    totlen += _buf.encodeTagAndLength ((short) 128, (short) 0, 4, size);
	}
	if (buySTPStatus != null) {
	    size = buySTPStatus.encode (_buf,false);
	    totlen += size;
	    totlen += _buf.encodeTagAndLength ((short) 128, (short) 0, 3, size);
	}
	if (mktPriceData != null) {
	    size = mktPriceData.encode (_buf,false);
	    totlen += size;
	    totlen += _buf.encodeTagAndLength ((short) 128, (short) 0, 2, size);
	}
	if (amendTime != null) {
	    size = amendTime.encode (_buf,false);
	    totlen += size;
	    totlen += _buf.encodeTagAndLength ((short) 128, (short) 32, 1, size);
	}
	// Status goes in last, so it lands first on the wire, with its own tag since explicit is true
	// and no context tag around it.
	size = status.encode (_buf,true);
	totlen += size;

	// Without the explicit flag the return value counts only the fields, with no SEQUENCE header.
	if (explicit)
	    {
		totlen += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totlen);
	    }


	return totlen;
    }

    /**
     * Writes _varName and an opening brace at _indent, lets each non-null field print itself one
     * level deeper in declaration order, then closes the brace.
     */
    public void print(PrintStream _ps, String _varName, int _indent)
    {
	indent(_ps, _indent);
	_ps.println(_varName + " {");
	if (status != null)
	    status.print(_ps,"status",_indent+1);
	if (amendTime != null)
	    amendTime.print(_ps,"amendTime",_indent+1);
	if (mktPriceData != null)
	    mktPriceData.print(_ps,"mktPriceData",_indent+1);
	if (buySTPStatus != null)
	    buySTPStatus.print(_ps,"buySTPStatus",_indent+1);
	if (sellSTPStatus != null)
	    sellSTPStatus.print(_ps,"sellSTPStatus",_indent+1);
	if (buyStrategyTradeId != null)
	    buyStrategyTradeId.print(_ps,"buyStrategyTradeId",_indent+1);
	if (sellStrategyTradeId != null)
	    sellStrategyTradeId.print(_ps,"sellStrategyTradeId",_indent+1);
	if (disseminationTime != null)
	    disseminationTime.print(_ps,"disseminationTime",_indent+1);
	if (disseminationStatus != null)
	    disseminationStatus.print(_ps,"disseminationStatus",_indent+1);
	indent(_ps, _indent);
	_ps.println("}");
    }

}
