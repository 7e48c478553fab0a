/*
 * Carries one entry as a BER SEQUENCE of four required members: a nested AmpSecurityId, a change
 * date read as an INTEGER, a changed identifier type and an old identifier string. decode reads
 * them strictly in that order through nested tag checks. It throws Asn1MissingRequiredException at
 * the first one absent and Asn1SeqOrderException if a member tag follows the last. encode writes
 * all four backwards, so every field must be set. init clears the fields before each decode.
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

public class AmpSecurityIdHistoryRep extends Asn1Type 
{
  protected AmpSecurityId securityId;
  protected AmpDate changeDate;
  protected AmpSecurityIdType changedSecurityIdType;
  protected AmpSecurityIdStr oldSecurityId;

  public AmpSecurityIdHistoryRep ()
  {
  }


  public AmpSecurityIdHistoryRep (AmpSecurityId securityId,
	       AmpDate changeDate,
	       AmpSecurityIdType changedSecurityIdType,
        AmpSecurityIdStr oldSecurityId) {
    this.securityId = securityId;
    this.changeDate = changeDate;
    this.changedSecurityIdType = changedSecurityIdType;
    this.oldSecurityId = oldSecurityId;
  }


  /**
   * Wraps the raw long and byte arrays in their AMP types; securityId is stored as given.
   */
  public AmpSecurityIdHistoryRep (AmpSecurityId securityId, long changeDate,
		  					 byte[] changedSecurityIdType, byte[] oldSecurityId) {
    this.securityId = securityId;
    this.changeDate = new AmpDate(changeDate);
    this.changedSecurityIdType = new AmpSecurityIdType(changedSecurityIdType);
    this.oldSecurityId = new AmpSecurityIdStr(oldSecurityId);
  }


  /**
   * decode calls this first, so no member from an earlier decode survives into a new one.
   */
  public void init ()
  {
    securityId = null;
    changeDate = null;
    changedSecurityIdType = null;
    oldSecurityId = null;
  } // init()


  public AmpSecurityId getSecurityId ()
  {
    return (securityId);
  } // getSecurityId()


  public void setSecurityId (AmpSecurityId value)
  {
    securityId = value;
  } // setSecurityId()


  public AmpDate getChangeDate ()
  {
    return (changeDate);
  } // getChangeDate()


  public void setChangeDate (AmpDate value)
  {
    changeDate = value;
  } // setChangeDate()


  public void setChangeDate (long value)
  {
    changeDate = new AmpDate(value);
  } // setChangeDate()

  public AmpSecurityIdType getChangedSecurityIdType ()
  {
    return (changedSecurityIdType);
  } // getChangedSecurityIdType()


  public void setChangedSecurityIdType (AmpSecurityIdType value)
  {
    changedSecurityIdType = value;
  } // setChangedSecurityIdType()


  public void setChangedSecurityIdType (byte[] value)
  {
    changedSecurityIdType = new AmpSecurityIdType (value);
  } // setChangedSecurityIdType()


  public AmpSecurityIdStr getOldSecurityId ()
  {
    return (oldSecurityId);
  } // getOldSecurityId()


  public void setOldSecurityId (AmpSecurityIdStr value)
  {
    oldSecurityId = value;
  } // setOldSecurityId()


  public void setOldSecurityId (byte[] value)
  {
    oldSecurityId = new AmpSecurityIdStr (value);
  } // setOldSecurityId()


  public void decode
    (Asn1BerDecodeBuffer _b, boolean _explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    int _seqLen;
    IntHolder lenHolder = new IntHolder();

    // Same tag handling as AmpSecurityId: explicit means the SEQUENCE tag is read here, otherwise
    // implicitLen is the length the caller already read.
    _seqLen = implicitLen;
    if (_explicit)
    {
      _seqLen = matchTag (_b, Asn1Tag.SEQUENCE);
    } // if
    init ();
    Asn1BerDecodeContext _c = new Asn1BerDecodeContext (_b, _seqLen);
    // universal, constructed SEQUENCE
    if (_c.matchElemTag ((short) 0, (short)0x0020, (short)0x0010, lenHolder, false))
    {
      securityId = new AmpSecurityId ();
      // Decoded explicitly, so AmpSecurityId matches the SEQUENCE tag just checked for and then
      // reads its own inner members.
      securityId.decode (_b, true, lenHolder.value);
      // universal, primitive INTEGER
      if (_c.matchElemTag ((short) 0, (short)0, 
			   2, lenHolder, false))
      {
        changeDate = new AmpDate ();
        // The date is whatever AmpDate makes of the INTEGER content; no range check is applied to
        // it here.
        changeDate.decode (_b, true, lenHolder.value);
        // universal, primitive OCTET STRING
        if (_c.matchElemTag ((short) 0, (short)0, 
			     4, lenHolder, false))
        {
          changedSecurityIdType = new AmpSecurityIdType ();
          changedSecurityIdType.decode (_b, true, lenHolder.value);
          // AmpSecurityIdType.decode tests the same 0 to 30 bound, so a length of 31 is already
          // rejected inside that call.
          if (!(changedSecurityIdType.getLength() >= 0 && changedSecurityIdType.getLength() <= 30))
            throw new Asn1ConsVioException ("changedSecurityIdType.getLength()", changedSecurityIdType.getLength());
          // Both string members share the OCTET STRING tag, so they are told apart only by
          // position: the first is the changed type and the second the old identifier.
          if (_c.matchElemTag ((short) 0, (short)0, 
			       4, lenHolder, false))
          {
            oldSecurityId = new AmpSecurityIdStr ();
            oldSecurityId.decode (_b, true, lenHolder.value);
            if (!(oldSecurityId.getLength() >= 0 && oldSecurityId.getLength() <= 255))
              throw new Asn1ConsVioException ("oldSecurityId.getLength()", oldSecurityId.getLength());
            // Remaining content whose tag matches any member tag would be a fifth element, so it
            // is rejected; tags of other kinds are not checked here.
            if (!_c.expired())
            {
              Asn1Tag asn1Tag = _b.peekTag();
              if (asn1Tag.equals ((short) 0, (short)0x0020, (short)0x0010) || 
                  asn1Tag.equals ((short) 0, (short)0, 
				  (short) 2) || 
                  asn1Tag.equals ((short) 0, (short)0, 
				  (short) 4))
                throw new Asn1SeqOrderException ();
            } // if (!_c.expired())
          } // if (_c.matchElemTag ...
          else
          {
            // Each else in the nested chain throws at the first missing member, so later members
            // are never attempted.
            throw new Asn1MissingRequiredException(_b);
          } // else
        } // if (_c.matchElemTag ...
        else
        {
          throw new Asn1MissingRequiredException(_b);
        } // else
      } // if (_c.matchElemTag ...
      else
      {
        throw new Asn1MissingRequiredException(_b);
      } // else
    } // if (_c.matchElemTag ...
    else
    {
      throw new Asn1MissingRequiredException(_b);
    } // else
    if (_explicit)
    {
      // -9999 marks an indefinite length
      if (_seqLen == -9999)
      {
        matchTag (_b, Asn1Tag.EOC);
      } // if ...
    } // if (explicit) ...
  } // decode()


  public int encode
    (Asn1BerEncodeBuffer _b, boolean _explicit)
    throws Asn1Exception
  {
    int _enclen = 0, _totlen = 0;

    _totlen = 0;
    // Written in reverse field order with no null guards, so decoding meets securityId first and
    // all four fields must be non-null.
    _enclen = oldSecurityId.encode (_b, true);
    _totlen += _enclen;
    _enclen = changedSecurityIdType.encode (_b, true);
    _totlen += _enclen;
    _enclen = changeDate.encode (_b, true);
    _totlen += _enclen;
    _enclen = securityId.encode (_b, true);
    _totlen += _enclen;
    // For instance, members of 10, 6, 7 and 12 bytes give 35, and a two-byte SEQUENCE header
    // raises the returned total to 37.
    if (_explicit)
    {
      _totlen += _b.encodeTagAndLength (Asn1Tag.SEQUENCE, _totlen);
    } // if _explicit
    return (_totlen);
  } // encode()


  /**
   * Prints each non-null member one level deeper inside braces.
   */
  public void print (PrintStream _ps, String _varName, int _level)
  {
    indent (_ps, _level);
    _ps.println (_varName + " {");
    if (securityId != null)
     securityId.print (_ps, "securityId", _level + 1);
    if (changeDate != null)
     changeDate.print (_ps, "changeDate", _level + 1);
    if (changedSecurityIdType != null)
     changedSecurityIdType.print (_ps, "changedSecurityIdType", _level + 1);
    if (oldSecurityId != null)
     oldSecurityId.print (_ps, "oldSecurityId", _level + 1);
    indent (_ps, _level);
    _ps.println ("}");
  } // print()


} // class AmpSecurityIdHistoryRep
