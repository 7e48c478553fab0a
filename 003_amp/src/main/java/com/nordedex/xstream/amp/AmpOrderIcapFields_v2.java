/*
 * Maps a BER SEQUENCE of nine optional elements, context tags [1] to [9], to fields and back. Tags
 * [3], [5], [6] and [7] are constructed; the rest are primitive. decode calls init, then reads
 * each element in tag order, so a missing element simply stays null. encode writes the present
 * elements from [9] down to [1] and can add a SEQUENCE header. print writes each present element
 * as an indented, named block. No element is required, so an empty instance both decodes and
 * encodes.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderIcapFields_v2
	extends Asn1Type
{

    /**
     * Constructor.
     */

    public AmpOrderIcapFields_v2()
    {
    	//Do nothing.
    }




    /**
     * Sets all nine elements to null, which marks them absent. decode calls this first, so no
     * value from an earlier decode or setter survives into the new result.
     */
    public void init()
    {
    	this.isPublic = null;
    	this.siteSpecificBlobData = null;
    	this.legPriceList = null;
    	this.isScaled = null;
    	this.atmPrice = null;
    	this.deltaPrice = null;
    	this.assocStraddlePrice = null;
    	this.swapSettled = null;
    	this.deltaBuySell = null;
    }

    //Member variable
    protected AmpBoolean isPublic;
    protected AmpBlobData siteSpecificBlobData;
    /**
     * This and the three AmpPrice fields below are the constructed elements. When one of them has
     * an indefinite length, decode must also read its closing EOC.
     */
    protected AmpLegPriceList legPriceList;
    protected AmpBoolean isScaled;
    protected AmpPrice atmPrice;
    protected AmpPrice deltaPrice;
    protected AmpPrice assocStraddlePrice;
    protected AmpBoolean swapSettled;
    protected AmpOrderVerb deltaBuySell;

    //Constructor
    public AmpOrderIcapFields_v2(AmpBoolean isPublic, AmpBlobData siteSpecificBlobData, AmpLegPriceList legPriceList, AmpBoolean isScaled, AmpPrice atmPrice, AmpPrice deltaPrice, AmpPrice assocStraddlePrice, AmpBoolean swapSettled, AmpOrderVerb deltaBuySell)
    {
    	this.isPublic = isPublic;
    	this.siteSpecificBlobData = siteSpecificBlobData;
    	this.legPriceList = legPriceList;
    	this.isScaled = isScaled;
    	this.atmPrice = atmPrice;
    	this.deltaPrice = deltaPrice;
    	this.assocStraddlePrice = assocStraddlePrice;
    	this.swapSettled = swapSettled;
    	this.deltaBuySell = deltaBuySell;
    }

    /**
     * The booleans, the byte array and the int are wrapped in new holders, so those five elements
     * are always present afterwards. legPriceList and the three prices are stored as given and may
     * be null.
     */
    public AmpOrderIcapFields_v2(boolean isPublic, byte[] siteSpecificBlobData, AmpLegPriceList legPriceList, boolean isScaled, AmpPrice atmPrice, AmpPrice deltaPrice, AmpPrice assocStraddlePrice, boolean swapSettled, int deltaBuySell)
    {
    	this.isPublic = new AmpBoolean(isPublic);
    	this.siteSpecificBlobData = new AmpBlobData(siteSpecificBlobData);
    	this.legPriceList = legPriceList;
    	this.isScaled = new AmpBoolean(isScaled);
    	this.atmPrice = atmPrice;
    	this.deltaPrice = deltaPrice;
    	this.assocStraddlePrice = assocStraddlePrice;
    	this.swapSettled = new AmpBoolean(swapSettled);
    	this.deltaBuySell = new AmpOrderVerb(deltaBuySell);
    }

    //Getters and Setters
    public AmpBoolean getIsPublic()
    {
    	return isPublic;
    }

    public void setIsPublic(AmpBoolean isPublic)
    {
    	this.isPublic = isPublic;
    }

    public void setIsPublic(boolean isPublic)
    {
    	this.isPublic = new AmpBoolean(isPublic);
    }

    public boolean hasIsPublic()
    {
    	return (this.isPublic != null);
    }

    public AmpBlobData getSiteSpecificBlobData()
    {
    	return siteSpecificBlobData;
    }

    public void setSiteSpecificBlobData(AmpBlobData siteSpecificBlobData)
    {
    	this.siteSpecificBlobData = siteSpecificBlobData;
    }

    public void setSiteSpecificBlobData(byte[] siteSpecificBlobData)
    {
    	this.siteSpecificBlobData = new AmpBlobData(siteSpecificBlobData);
    }

    public boolean hasSiteSpecificBlobData()
    {
    	return (this.siteSpecificBlobData != null);
    }

    public AmpLegPriceList getLegPriceList()
    {
    	return legPriceList;
    }

    public void setLegPriceList(AmpLegPriceList legPriceList)
    {
    	this.legPriceList = legPriceList;
    }

    /**
     * Presence means only non-null. encode and print test the same condition, so a null field
     * leaves no trace in the output.
     */
    public boolean hasLegPriceList()
    {
    	return (this.legPriceList != null);
    }

    public AmpBoolean getIsScaled()
    {
    	return isScaled;
    }

    public void setIsScaled(AmpBoolean isScaled)
    {
    	this.isScaled = isScaled;
    }

    public void setIsScaled(boolean isScaled)
    {
    	this.isScaled = new AmpBoolean(isScaled);
    }

    public boolean hasIsScaled()
    {
    	return (this.isScaled != null);
    }

    public AmpPrice getAtmPrice()
    {
    	return atmPrice;
    }

    public void setAtmPrice(AmpPrice atmPrice)
    {
    	this.atmPrice = atmPrice;
    }

    public boolean hasAtmPrice()
    {
    	return (this.atmPrice != null);
    }

    public AmpPrice getDeltaPrice()
    {
    	return deltaPrice;
    }

    public void setDeltaPrice(AmpPrice deltaPrice)
    {
    	this.deltaPrice = deltaPrice;
    }

    public boolean hasDeltaPrice()
    {
    	return (this.deltaPrice != null);
    }

    public AmpPrice getAssocStraddlePrice()
    {
    	return assocStraddlePrice;
    }

    public void setAssocStraddlePrice(AmpPrice assocStraddlePrice)
    {
    	this.assocStraddlePrice = assocStraddlePrice;
    }

    public boolean hasAssocStraddlePrice()
    {
    	return (this.assocStraddlePrice != null);
    }

    public AmpBoolean getSwapSettled()
    {
    	return swapSettled;
    }

    public void setSwapSettled(AmpBoolean swapSettled)
    {
    	this.swapSettled = swapSettled;
    }

    public void setSwapSettled(boolean swapSettled)
    {
    	this.swapSettled = new AmpBoolean(swapSettled);
    }

    public boolean hasSwapSettled()
    {
    	return (this.swapSettled != null);
    }

    public AmpOrderVerb getDeltaBuySell()
    {
    	return deltaBuySell;
    }

    public void setDeltaBuySell(AmpOrderVerb deltaBuySell)
    {
    	this.deltaBuySell = deltaBuySell;
    }

    public void setDeltaBuySell(int deltaBuySell)
    {
    	this.deltaBuySell = new AmpOrderVerb(deltaBuySell);
    }

    public boolean hasDeltaBuySell()
    {
    	return (this.deltaBuySell != null);
    }




    /**
     * Decode the contents of this type from BER.
     *
     * @param _decodeBuf   The buffer containing the encoded data.
     *
     * @param _explicit   True if the value is to be explicitly decoded, as determined
     *                    by the parent's header encoding.
     *
     * @param _totLen   The length of the contents when not explicit, or -9999
     *                  for indefinite length.
     *
     * @exception  Asn1Exception   Thrown if a decoding error occurs.
     *
     * @exception  IOException   Thrown if a buffer I/O error occurs.
     *
     */
     
    public void decode(Asn1BerDecodeBuffer _decodeBuf,
                  boolean _explicit,
                  int _totLen) 
                  throws Asn1Exception, java.io.IOException
    {
      // With _explicit, the enclosing SEQUENCE header is read here. Its length, possibly -9999 for
      // indefinite form, replaces the caller's _totLen.
      if (_explicit)
         _totLen = this.matchTag(_decodeBuf, Asn1Tag.SEQUENCE);

      this.init();      // Initialize all member data

      // The context limits tag matching to this sequence's bytes. _seqBytesLeft is reused for
      // every element and holds the length from the latest match.
      Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_decodeBuf, _totLen);
      IntHolder _seqBytesLeft = new IntHolder();      
      
      // Decode isPublic
      if(_bc.matchElemTag((short)0x80, (short)0, 1, _seqBytesLeft, true))
      {
        this.isPublic = new AmpBoolean();
        // Primitive elements are decoded with _explicit false because matchElemTag has already
        // read their [n] tag and length.
        this.isPublic.decode(_decodeBuf, false, _seqBytesLeft.value);
      }
            
      // Decode siteSpecificBlobData
      if(_bc.matchElemTag((short)0x80, (short)0, 2, _seqBytesLeft, true))
      {
        this.siteSpecificBlobData = new AmpBlobData();
        this.siteSpecificBlobData.decode(_decodeBuf, false, _seqBytesLeft.value);
      }
            
      // Decode legPriceList
      if(_bc.matchElemTag((short)0x80, (short)0x20, 3, _seqBytesLeft, true))
      {
        this.legPriceList = new AmpLegPriceList();
        // legPriceList is decoded with _explicit false, so its inner decode reads no header of its
        // own.
        this.legPriceList.decode(_decodeBuf, false, _seqBytesLeft.value);
        // -9999 marks an indefinite length, closed by an EOC tag
        if(_seqBytesLeft.value == -9999)
          this.matchTag(_decodeBuf, Asn1Tag.EOC);
      }
            
      // Decode isScaled
      if(_bc.matchElemTag((short)0x80, (short)0, 4, _seqBytesLeft, true))
      {
        this.isScaled = new AmpBoolean();
        this.isScaled.decode(_decodeBuf, false, _seqBytesLeft.value);
      }
            
      // Decode atmPrice
      if(_bc.matchElemTag((short)0x80, (short)0x20, 5, _seqBytesLeft, true))
      {
        this.atmPrice = new AmpPrice();
        this.atmPrice.decode(_decodeBuf, false, _seqBytesLeft.value);
        // Same indefinite-length close as for legPriceList, applied to the constructed [5] price.
        if(_seqBytesLeft.value == -9999)
          this.matchTag(_decodeBuf, Asn1Tag.EOC);
      }
            
      // Decode deltaPrice
      if(_bc.matchElemTag((short)0x80, (short)0x20, 6, _seqBytesLeft, true))
      {
        this.deltaPrice = new AmpPrice();
        this.deltaPrice.decode(_decodeBuf, false, _seqBytesLeft.value);
        // Same EOC handling for the constructed [6] price. Leaving the EOC unread would make the
        // [7] match see it instead of the next element.
        if(_seqBytesLeft.value == -9999)
          this.matchTag(_decodeBuf, Asn1Tag.EOC);
      }
            
      // Decode assocStraddlePrice
      if(_bc.matchElemTag((short)0x80, (short)0x20, 7, _seqBytesLeft, true))
      {
        this.assocStraddlePrice = new AmpPrice();
        this.assocStraddlePrice.decode(_decodeBuf, false, _seqBytesLeft.value);
        // Same EOC handling for the constructed [7] price, the last constructed element in the
        // sequence.
        if(_seqBytesLeft.value == -9999)
          this.matchTag(_decodeBuf, Asn1Tag.EOC);
      }
            
      // Decode swapSettled
      if(_bc.matchElemTag((short)0x80, (short)0, 8, _seqBytesLeft, true))
      {
        this.swapSettled = new AmpBoolean();
        this.swapSettled.decode(_decodeBuf, false, _seqBytesLeft.value);
      }
            
      // Decode deltaBuySell
      if(_bc.matchElemTag((short)0x80, (short)0, 9, _seqBytesLeft, true))
      {
        this.deltaBuySell = new AmpOrderVerb();
        this.deltaBuySell.decode(_decodeBuf, false, _seqBytesLeft.value);
      }
            
      // *****************************************************************
      // Check extra elements for correct order
      if (!_bc.expired())
      {
        // Matching runs once, in tag order, so a known tag left here came after a later one.
        // Example: [4] sent before [3] means legPriceList fails to match, isScaled takes [4], and
        // the leftover [3] triggers Asn1SeqOrderException. Unknown tags are left unread.
        Asn1Tag tag = _decodeBuf.peekTag();
        if (
          tag.equals((short)0x80, (short)0, 1) ||
          tag.equals((short)0x80, (short)0, 2) ||
          tag.equals((short)0x80, (short)0x20, 3) ||
          tag.equals((short)0x80, (short)0, 4) ||
          tag.equals((short)0x80, (short)0x20, 5) ||
          tag.equals((short)0x80, (short)0x20, 6) ||
          tag.equals((short)0x80, (short)0x20, 7) ||
          tag.equals((short)0x80, (short)0, 8) ||
          tag.equals((short)0x80, (short)0, 9)
        ) throw new Asn1SeqOrderException();
      }
      // *****************************************************************

      if (_explicit &&
          _totLen == -9999) 
        this.matchTag(_decodeBuf, Asn1Tag.EOC);
    }



    /**
     * Encode the contents of this type with BER.
     *
     * @param _berbuf   The buffer that will contain the encoded data.
     *
     * @param _explicit   If true, encode a header with type, and length information.
     *
     * @return The length of the encoded data written to the buffer.
     *
     * @exception  Asn1Exception   Thrown if an encoding error occurs.
     *
     */
    public int encode(Asn1BerEncodeBuffer _berbuf, boolean _explicit)
                 throws Asn1Exception
    {
      // The writes go from [9] down to [1], the reverse of decode, so the encoded bytes come out
      // in ascending tag order. _totLen collects each element's content and header bytes.
      int _totLen=0;
      int _llen;

 
      // Reverse encode of deltaBuySell
      if(this.deltaBuySell != null)
      {
        _llen = this.deltaBuySell.encode(_berbuf, false);
        // Example: a 1-byte deltaBuySell value gets a 1-byte [9] tag and a 1-byte short length, so
        // _totLen grows by 3.
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0, 9, _llen);
      }

 
      // Reverse encode of swapSettled
      if(this.swapSettled != null)
      {
        _llen = this.swapSettled.encode(_berbuf, false);
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0, 8, _llen);
      }

 
      // Reverse encode of assocStraddlePrice
      if(this.assocStraddlePrice != null)
      {
        _llen = this.assocStraddlePrice.encode(_berbuf, false);
        // The constructed flag 0x20 on [7] matches the tag decode expects for assocStraddlePrice.
        // Changing it on one side only would make that element fail to match.
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0x20, 7, _llen);
      }

 
      // Reverse encode of deltaPrice
      if(this.deltaPrice != null)
      {
        _llen = this.deltaPrice.encode(_berbuf, false);
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0x20, 6, _llen);
      }

 
      // Reverse encode of atmPrice
      if(this.atmPrice != null)
      {
        _llen = this.atmPrice.encode(_berbuf, false);
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0x20, 5, _llen);
      }

 
      // Reverse encode of isScaled
      if(this.isScaled != null)
      {
        _llen = this.isScaled.encode(_berbuf, false);
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0, 4, _llen);
      }

 
      // Reverse encode of legPriceList
      if(this.legPriceList != null)
      {
        _llen = this.legPriceList.encode(_berbuf, false);
        // legPriceList's contents are written with _explicit false, so only the [3] constructed
        // header added here frames them.
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0x20, 3, _llen);
      }

 
      // Reverse encode of siteSpecificBlobData
      if(this.siteSpecificBlobData != null)
      {
        _llen = this.siteSpecificBlobData.encode(_berbuf, false);
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0, 2, _llen);
      }

 
      // Reverse encode of isPublic
      if(this.isPublic != null)
      {
        _llen = this.isPublic.encode(_berbuf, false);
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0, 1, _llen);
      }

      if (_explicit) 
      {
        _llen = _totLen;
        // When every field is null, _totLen is 0. With _explicit, only a 2-byte SEQUENCE header
        // with zero length is written, and 2 is returned.
        _totLen += _berbuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _llen);
      }

      return _totLen;
    }



    public void print(PrintStream out, String varName, int level)
    {
      // Only present elements are printed, each one level deeper. An instance with all nine fields
      // null prints just the opening line and the closing brace.
      indent(out, level);
      out.println(varName + " {");

      if(this.isPublic != null)
        this.isPublic.print(out, "isPublic", level+1);

      if(this.siteSpecificBlobData != null)
        this.siteSpecificBlobData.print(out, "siteSpecificBlobData", level+1);

      if(this.legPriceList != null)
        this.legPriceList.print(out, "legPriceList", level+1);

      if(this.isScaled != null)
        this.isScaled.print(out, "isScaled", level+1);

      if(this.atmPrice != null)
        this.atmPrice.print(out, "atmPrice", level+1);

      if(this.deltaPrice != null)
        this.deltaPrice.print(out, "deltaPrice", level+1);

      if(this.assocStraddlePrice != null)
        this.assocStraddlePrice.print(out, "assocStraddlePrice", level+1);

      if(this.swapSettled != null)
        this.swapSettled.print(out, "swapSettled", level+1);

      if(this.deltaBuySell != null)
        this.deltaBuySell.print(out, "deltaBuySell", level+1);

      indent(out, level);
      out.println("}");
    }



}
