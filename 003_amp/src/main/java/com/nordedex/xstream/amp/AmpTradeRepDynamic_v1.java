/*
 * Holds one BER SEQUENCE made of a required status and four optional fields, and converts it to
 * and from the ASN.1 runtime's buffers. Values come in through the constructors or setters, and a
 * null reference marks an optional field as absent. Decode clears every field and refills it from
 * the buffer, encode writes the present fields back, and print dumps them as an indented tree.
 * Encode and decode must agree on the field order: status first, then context tags [1] to [4].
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
 * The AmpTradeRepDynamic_v1 SEQUENCE type.
 *
 */
public class AmpTradeRepDynamic_v1 extends Asn1Type {
    /**
     * Required element: decode throws when it is missing, and encode dereferences it without a
     * null check, so it must be set before encoding.
     */
    protected AmpTradeStatus status;
    /**
     * This and the fields below are optional; null means absent, which the has methods report and
     * which encode and print skip.
     */
    protected AmpDateTime amendTime;
    protected AmpBlobData mktPriceData;
    protected AmpTradeSTPStatus buySTPStatus;
    protected AmpTradeSTPStatus sellSTPStatus;

    public AmpTradeRepDynamic_v1()
    {
    }
    
    public AmpTradeRepDynamic_v1(AmpTradeStatus _status,
				 AmpDateTime _amendTime,
				 AmpBlobData _mktPriceData,
				 AmpTradeSTPStatus _buySTPStatus,
				 AmpTradeSTPStatus _sellSTPStatus)
    {
	status = _status;
	amendTime = _amendTime;
	mktPriceData = _mktPriceData;
	buySTPStatus = _buySTPStatus;
	sellSTPStatus = _sellSTPStatus;
    }

	/**
	 * Set only mandatory fields
	 */
	public AmpTradeRepDynamic_v1(AmpTradeStatus _status)
    {
		status = _status;
    }	
    
    /**
     * Wraps each int in its field type, so both STP statuses and the blob are present afterwards,
     * while amendTime is stored as given and may still be null.
     */
    public AmpTradeRepDynamic_v1(final int _status,
			    final AmpDateTime _amendTime,
			    final byte[] _mktPriceData,
			    final int _buySTPStatus,
			    final int _sellSTPStatus)
    {
		status = new AmpTradeStatus(_status);
		amendTime = _amendTime;
		mktPriceData = new AmpBlobData(_mktPriceData);
		buySTPStatus = new AmpTradeSTPStatus(_buySTPStatus);
		sellSTPStatus = new AmpTradeSTPStatus(_sellSTPStatus);
    }    
    
	/**
	 * Set only mandatory fields
	 */
	public AmpTradeRepDynamic_v1(final int _status)
    {
		status = new AmpTradeStatus(_status);
    }
 
    /**
     * Decode calls this first, so no field from an earlier decode survives into the new result.
     */
    public void init ()
    {
	status = null;
	amendTime = null;
	mktPriceData = null;
	buySTPStatus = null;
	sellSTPStatus = null;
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

    public void decode(Asn1BerDecodeBuffer _buf,
		       boolean _expl, int _implTagLen)
	throws Asn1Exception, IOException
    {
	// In explicit form the SEQUENCE tag is read here and its length is used; otherwise the caller
	// has already read the tag and passes the length in.
	int decodeLen = !_expl ? _implTagLen : 
	    matchTag(_buf, Asn1Tag.SEQUENCE);
	init ();
	Asn1BerDecodeContext context = new Asn1BerDecodeContext (_buf, decodeLen);
	IntHolder lenHolder = new IntHolder ();
	Asn1Tag tag;

	// The first element must carry universal tag 10, or the else branch throws. Status is decoded
	// with the explicit flag set, whereas the optional fields are decoded implicitly using the
	// length found by matchElemTag.
	if (context.matchElemTag((short) 0, (short) 0, 10, lenHolder, false))
	{
	    status = new AmpTradeStatus ();	
	    status.decode (_buf, true, lenHolder.value);
	    // amendTime has a constructed context tag [1]. When the length reads -9999, an EOC marker
	    // follows its content and must be consumed before the next tag is matched.
	    if (context.matchElemTag((short) 128, (short) 32, 1, lenHolder, true))
	    {
		amendTime = new AmpDateTime ();	
		amendTime.decode (_buf,false, lenHolder.value);
		if (lenHolder.value == -9999) matchTag(_buf, Asn1Tag.EOC);
	    }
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
	    // Any element left over that carries one of this sequence's own tags came out of order or
	    // twice. For example, [3] sent before [2] skips [2], decodes [3], and the leftover [2] is
	    // then rejected here.
	    if (!context.expired())
	    {
		tag = _buf.peekTag ();
		if (tag.equals((short) 0, (short) 0, 10)
		    || tag.equals((short) 128, (short) 32, 1)
		    || tag.equals((short) 128, (short) 0, 2)
		    || tag.equals((short) 128, (short) 0, 3)
		    || tag.equals((short) 128, (short) 0, 4))
		    throw new Asn1SeqOrderException ();

	    }
	    // An explicit sequence whose length read -9999 ends with an EOC marker, consumed after its
	    // last field.
	    if (_expl && decodeLen == -9999) matchTag(_buf, Asn1Tag.EOC);
	}
	else
	    throw new Asn1MissingRequiredException (_buf);
    }

    public int encode(Asn1BerEncodeBuffer _buf, boolean explicit)
	throws Asn1Exception
    {
	// Fields are written from last to first, with each content written before its tag and length,
	// so the wire order matches what decode expects. size holds the latest element's length and
	// totlen the running sum.
	int size = 0,totlen=0;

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
	// Status is written last, so it comes first on the wire, and it carries its own tag because
	// explicit is true.
	size = status.encode (_buf,true);
	totlen += size;

	if (explicit)
	    {
		totlen += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, totlen);
	    }


	return totlen;
    }

    /**
     * Prints a brace block at _indent; each present field prints itself one level deeper.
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
	indent(_ps, _indent);
	_ps.println("}");
    }

}
