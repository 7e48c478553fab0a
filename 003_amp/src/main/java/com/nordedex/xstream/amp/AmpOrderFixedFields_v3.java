/*
 * Maps one BER-encoded SEQUENCE of six order elements to fields and back. The type element is the
 * only required one; the other five are optional and are null when absent. decode calls init, then
 * reads the elements in a fixed tag order: context [1] for secBoardId, universal tag 10 for type,
 * then context [2] to [5]. encode writes the same elements last to first, sums content and header
 * bytes, and can wrap the result in a SEQUENCE header. print writes each present element as an
 * indented, named block.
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

public class AmpOrderFixedFields_v3
	extends Asn1Type
{

    /**
     * Constructor.
     */

    public AmpOrderFixedFields_v3()
    {
    	//Do nothing.
    }

    /**
     * Constructor with required fields.
     */

    public AmpOrderFixedFields_v3(AmpOrderType type)
    {
    	// Only the required element is set here; the five optional ones stay null, so encode and
    	// print skip them until a setter fills them.
    	this.type = type;
    }

    /**
     * Constructor with required fields.
     */

    public AmpOrderFixedFields_v3(int type)
    {
    	// Wraps the raw int in a new AmpOrderType; the optional elements stay null.
    	this.type = new AmpOrderType(type);
    }




    /**
     * Sets every element back to null, which marks it absent. decode calls this first, so a value
     * left from an earlier decode or setter never carries into a new result.
     */
    public void init()
    {
    	this.secBoardId = null;
    	this.type = null;
    	this.buySell = null;
    	this.isPrivate = null;
    	this.externalOrderId = null;
    	this.compGenOrder = null;
    }

    //Member variable
    protected AmpSecBoardId secBoardId;
    /**
     * decode throws if this element is missing. encode uses it without a null test, so it must be
     * set before encoding.
     */
    protected AmpOrderType type;
    protected AmpOrderVerb buySell;
    protected AmpBoolean isPrivate;
    /**
     * On decode its length must be in 0..20, else Asn1ConsVioException is thrown. The constructors
     * and setters shown do not check this range.
     */
    protected AmpExternalId externalOrderId;
    protected AmpBoolean compGenOrder;

    //Constructor
    public AmpOrderFixedFields_v3(AmpSecBoardId secBoardId, AmpOrderType type, AmpOrderVerb buySell, AmpBoolean isPrivate, AmpExternalId externalOrderId, AmpBoolean compGenOrder)
    {
    	this.secBoardId = secBoardId;
    	this.type = type;
    	this.buySell = buySell;
    	this.isPrivate = isPrivate;
    	this.externalOrderId = externalOrderId;
    	this.compGenOrder = compGenOrder;
    }

    /**
     * Wraps each primitive in a new holder, so all five of those elements are present afterwards.
     * secBoardId is stored as given and may be null.
     */
    public AmpOrderFixedFields_v3(AmpSecBoardId secBoardId, int type, int buySell, boolean isPrivate, byte[] externalOrderId, boolean compGenOrder)
    {
    	this.secBoardId = secBoardId;
    	this.type = new AmpOrderType(type);
    	this.buySell = new AmpOrderVerb(buySell);
    	this.isPrivate = new AmpBoolean(isPrivate);
    	this.externalOrderId = new AmpExternalId(externalOrderId);
    	this.compGenOrder = new AmpBoolean(compGenOrder);
    }

    //Getters and Setters
    public AmpSecBoardId getSecBoardId()
    {
    	return secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId secBoardId)
    {
    	this.secBoardId = secBoardId;
    }

    /**
     * Each has method tests only for null. A null element counts as absent and is left out of
     * encode and print.
     */
    public boolean hasSecBoardId()
    {
    	return (this.secBoardId != null);
    }

    public AmpOrderType getType()
    {
    	return type;
    }

    public void setType(AmpOrderType type)
    {
    	this.type = type;
    }

    public void setType(int type)
    {
    	this.type = new AmpOrderType(type);
    }

    public AmpOrderVerb getBuySell()
    {
    	return buySell;
    }

    public void setBuySell(AmpOrderVerb buySell)
    {
    	this.buySell = buySell;
    }

    public void setBuySell(int buySell)
    {
    	this.buySell = new AmpOrderVerb(buySell);
    }

    public boolean hasBuySell()
    {
    	return (this.buySell != null);
    }

    public AmpBoolean getIsPrivate()
    {
    	return isPrivate;
    }

    public void setIsPrivate(AmpBoolean isPrivate)
    {
    	this.isPrivate = isPrivate;
    }

    public void setIsPrivate(boolean isPrivate)
    {
    	this.isPrivate = new AmpBoolean(isPrivate);
    }

    public boolean hasIsPrivate()
    {
    	return (this.isPrivate != null);
    }

    public AmpExternalId getExternalOrderId()
    {
    	return externalOrderId;
    }

    public void setExternalOrderId(AmpExternalId externalOrderId)
    {
    	this.externalOrderId = externalOrderId;
    }

    public void setExternalOrderId(byte[] externalOrderId)
    {
    	this.externalOrderId = new AmpExternalId(externalOrderId);
    }

    public boolean hasExternalOrderId()
    {
    	return (this.externalOrderId != null);
    }

    public AmpBoolean getCompGenOrder()
    {
    	return compGenOrder;
    }

    public void setCompGenOrder(AmpBoolean compGenOrder)
    {
    	this.compGenOrder = compGenOrder;
    }

    public void setCompGenOrder(boolean compGenOrder)
    {
    	this.compGenOrder = new AmpBoolean(compGenOrder);
    }

    public boolean hasCompGenOrder()
    {
    	return (this.compGenOrder != null);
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
      // An explicit call reads the enclosing SEQUENCE header first. Its length replaces _totLen
      // and can be -9999 for the indefinite form.
      if (_explicit)
         _totLen = this.matchTag(_decodeBuf, Asn1Tag.SEQUENCE);

      this.init();      // Initialize all member data

      // The context limits element matching to the _totLen bytes of this sequence. Each successful
      // match puts that element's content length into _seqBytesLeft.
      Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_decodeBuf, _totLen);
      IntHolder _seqBytesLeft = new IntHolder();      
      
      // Decode secBoardId
      if(_bc.matchElemTag((short)0x80, (short)0x20, 1, _seqBytesLeft, true))
      {
        // secBoardId is a constructed [1] element. It is decoded with _explicit false, so its
        // inner decode does not read a header of its own.
        this.secBoardId = new AmpSecBoardId();
        this.secBoardId.decode(_decodeBuf, false, _seqBytesLeft.value);
        // -9999 marks an indefinite length, closed by an EOC tag
        if(_seqBytesLeft.value == -9999)
          this.matchTag(_decodeBuf, Asn1Tag.EOC);
      }
            
      // Decode type
      if(_bc.matchElemTag((short)0, (short)0, 10, _seqBytesLeft, false))
      {
        // type has a universal tag rather than a context tag. It is therefore decoded with
        // _explicit true and reads its own tag and length. A missing type is the only
        // missing-element error here.
        this.type = new AmpOrderType();
        this.type.decode(_decodeBuf, true, _seqBytesLeft.value);       
      }
      else
        throw new Asn1MissingRequiredException(_decodeBuf);
            
      // Decode buySell
      if(_bc.matchElemTag((short)0x80, (short)0, 2, _seqBytesLeft, true))
      {
        this.buySell = new AmpOrderVerb();
        this.buySell.decode(_decodeBuf, false, _seqBytesLeft.value);
      }
            
      // Decode isPrivate
      if(_bc.matchElemTag((short)0x80, (short)0, 3, _seqBytesLeft, true))
      {
        this.isPrivate = new AmpBoolean();
        this.isPrivate.decode(_decodeBuf, false, _seqBytesLeft.value);
      }
            
      // Decode externalOrderId
      if(_bc.matchElemTag((short)0x80, (short)0, 4, _seqBytesLeft, true))
      {
        this.externalOrderId = new AmpExternalId();
        this.externalOrderId.decode(_decodeBuf, false, _seqBytesLeft.value);
        // Example: an id decoded with 21 bytes fails this check, while lengths 0 through 20 pass.
        if(this.externalOrderId.getLength() < 0 ||
            this.externalOrderId.getLength() > 20)
          throw new Asn1ConsVioException("externalOrderId.getLength()",
                                         this.externalOrderId.getLength());
      }
            
      // Decode compGenOrder
      if(_bc.matchElemTag((short)0x80, (short)0, 5, _seqBytesLeft, true))
      {
        this.compGenOrder = new AmpBoolean();
        this.compGenOrder.decode(_decodeBuf, false, _seqBytesLeft.value);
      }
            
      // *****************************************************************
      // Check extra elements for correct order
      if (!_bc.expired())
      {
        // Elements are matched only in order, so a known tag still waiting here arrived too late.
        // Example: with [3] sent before [2], buySell fails to match, isPrivate takes [3], and the
        // leftover [2] raises Asn1SeqOrderException. Other unmatched tags are left in the buffer.
        Asn1Tag tag = _decodeBuf.peekTag();
        if (
          tag.equals((short)0x80, (short)0x20, 1) ||
          tag.equals((short)0, (short)0, 10) ||
          tag.equals((short)0x80, (short)0, 2) ||
          tag.equals((short)0x80, (short)0, 3) ||
          tag.equals((short)0x80, (short)0, 4) ||
          tag.equals((short)0x80, (short)0, 5)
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
      // Elements are written in the reverse of decode order, [5] down to [1], so the finished
      // bytes read in tag order. _totLen adds up content plus header bytes.
      int _totLen=0;
      int _llen;

 
      // Reverse encode of compGenOrder
      if(this.compGenOrder != null)
      {
        _llen = this.compGenOrder.encode(_berbuf, false);
        // The header length is added to the content length. Example: a 1-byte value gets a 1-byte
        // [5] tag and a 1-byte short length, adding 3.
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0, 5, _llen);
      }

 
      // Reverse encode of externalOrderId
      if(this.externalOrderId != null)
      {
        _llen = this.externalOrderId.encode(_berbuf, false);
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0, 4, _llen);
      }

 
      // Reverse encode of isPrivate
      if(this.isPrivate != null)
      {
        _llen = this.isPrivate.encode(_berbuf, false);
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0, 3, _llen);
      }

 
      // Reverse encode of buySell
      if(this.buySell != null)
      {
        _llen = this.buySell.encode(_berbuf, false);
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0, 2, _llen);
      }

 
      // Reverse encode of type
      _llen = this.type.encode(_berbuf, true);
      // No header is added here because type.encode(…, true) has already written and counted its
      // own tag and length.
      _totLen += _llen;

 
      // Reverse encode of secBoardId
      if(this.secBoardId != null)
      {
        _llen = this.secBoardId.encode(_berbuf, false);
        // secBoardId gets the constructed flag 0x20 with tag [1], which matches what decode looks
        // for.
        _totLen += _llen + _berbuf.encodeTagAndLength((short)0x80,
          (short)0x20, 1, _llen);
      }

      if (_explicit) 
      {
        _llen = _totLen;
        // The SEQUENCE header wraps everything written so far. Example: 10 content bytes get a
        // 2-byte header, so 12 is returned.
        _totLen += _berbuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _llen);
      }

      return _totLen;
    }



    public void print(PrintStream out, String varName, int level)
    {
      // Absent elements are left out, so an object holding only type prints three lines: the
      // opening line, type, and the closing brace.
      indent(out, level);
      out.println(varName + " {");

      if(this.secBoardId != null)
        this.secBoardId.print(out, "secBoardId", level+1);

      if(this.type != null)
        this.type.print(out, "type", level+1);

      if(this.buySell != null)
        this.buySell.print(out, "buySell", level+1);

      if(this.isPrivate != null)
        this.isPrivate.print(out, "isPrivate", level+1);

      if(this.externalOrderId != null)
        this.externalOrderId.print(out, "externalOrderId", level+1);

      if(this.compGenOrder != null)
        this.compGenOrder.print(out, "compGenOrder", level+1);

      indent(out, level);
      out.println("}");
    }



}
