/*
 * Models a BER SEQUENCE of an optional identifier type and a required security code, converted to
 * and from the asn1j buffers. decode resets the fields through init, reads the optional [1]
 * element and then the OCTET STRING code, and rejects a repeated or misordered member. encode
 * writes the same members backwards and returns the byte count. A null securityIdType means
 * absent: encode skips it and print leaves it out.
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

public class AmpSecurityId extends Asn1Type 
{
  protected AmpSecurityIdType securityIdType;
  /**
   * Required member; encode uses it without a null check, so it must be set before encoding.
   */
  protected AmpSecurityCode secCode;

  public AmpSecurityId ()
  {
  }


  public AmpSecurityId (AmpSecurityIdType securityIdType, AmpSecurityCode secCode)
  {
    this.securityIdType = securityIdType;
    this.secCode = secCode;
  }


  public AmpSecurityId (AmpSecurityCode secCode)
  {
    this.secCode = secCode;
  }


  public AmpSecurityId(byte[] securityIdType, byte[] secCode)
  {
	this.securityIdType = new AmpSecurityIdType(securityIdType);
	this.secCode = new AmpSecurityCode(secCode);
  }


  public AmpSecurityId(byte[] secCode)
  {
	this.secCode = new AmpSecurityCode(secCode);
  }


  /**
   * Called at the start of decode so values from an earlier decode of this object do not carry
   * over.
   */
  public void init ()
  {
    securityIdType = null;
    secCode = null;
  } // init()


  public AmpSecurityIdType getSecurityIdType ()
  {
    return (securityIdType);
  } // getSecurityIdType()


  public void setSecurityIdType (AmpSecurityIdType value)
  {
    securityIdType = value;
  } // setSecurityIdType()


  public void setSecurityIdType (byte[] value)
  {
    securityIdType = new AmpSecurityIdType (value);
  } // setSecurityIdType()


  public boolean hasSecurityIdType ()
  {
    return (securityIdType != null);
  } // hasSecurityIdType()

  public AmpSecurityCode getSecCode ()
  {
    return (secCode);
  } // getSecCode()


  public void setSecCode (AmpSecurityCode value)
  {
    secCode = value;
  } // setSecCode()


  public void setSecCode (byte[] value)
  {
    secCode = new AmpSecurityCode (value);
  } // setSecCode()


  public void decode
    (Asn1BerDecodeBuffer _b, boolean _explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    int _seqLen;
    IntHolder lenHolder = new IntHolder();

    // With implicit tagging the caller has already read the tag and passes its length; with
    // explicit tagging the SEQUENCE tag is matched here and its length used instead.
    _seqLen = implicitLen;
    if (_explicit)
    {
      _seqLen = matchTag (_b, Asn1Tag.SEQUENCE);
    } // if
    init ();
    Asn1BerDecodeContext _c = new Asn1BerDecodeContext (_b, _seqLen);
    // [1] context-specific, constructed
    if (_c.matchElemTag ((short) 128, (short) 32, 1, lenHolder, true))
    {
      securityIdType = new AmpSecurityIdType ();
      // The [1] tag wraps the value, so the inner decode runs explicitly and reads its own OCTET
      // STRING tag inside it.
      securityIdType.decode (_b, true, lenHolder.value);
      if (!(securityIdType.getLength() >= 0 && securityIdType.getLength() <= 30))
        throw new Asn1ConsVioException ("securityIdType.getLength()", securityIdType.getLength());
      // -9999 marks an indefinite length
      if (lenHolder.value == -9999)
      {
        matchTag (_b, Asn1Tag.EOC);
      } // if (lenHolder.value == -9999)
    } // if (_c.matchElemTag ...
    // universal, primitive OCTET STRING
    if (_c.matchElemTag ((short) 0, (short) 0, 4, lenHolder, false))
    {
      secCode = new AmpSecurityCode ();
      secCode.decode (_b, true, lenHolder.value);
      if (!(secCode.getLength() >= 0 && secCode.getLength() <= 100))
        throw new Asn1ConsVioException ("secCode.getLength()", secCode.getLength());
      // If content remains in the sequence and the next tag is either member tag, a member is
      // repeated or out of place, so the order is rejected.
      if (!_c.expired())
      {
        Asn1Tag asn1Tag = _b.peekTag();
        if (asn1Tag.equals ((short) 128, (short) 32, 1) || 
            asn1Tag.equals ((short) 0, (short) 0, 4))
          throw new Asn1SeqOrderException ();
      } // if (!_c.expired())
    } // if (_c.matchElemTag ...
    else
    {
      // Thrown when the code is absent, whether or not the optional type came before it.
      throw new Asn1MissingRequiredException(_b);
    } // else
    if (_explicit)
    {
      // The closing EOC of an indefinite-length outer sequence is consumed only when this method
      // matched that SEQUENCE tag itself.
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
    // Members go in last-first, each tag and length after its content, the reverse of decode. For
    // example, a 6-byte code, a 4-byte type and a 2-byte [1] header give 12, and a 2-byte SEQUENCE
    // header makes 14.
    _enclen = secCode.encode (_b, true);
    _totlen += _enclen;
    if (securityIdType != null)
    {
      _enclen = securityIdType.encode (_b, true);
      _totlen += _enclen;
      // The [1] header length is _enclen, the type's own bytes only, not the code written before
      // it.
      _totlen += _b.encodeTagAndLength ((short) 128, (short) 32, 1, _enclen);
    } // if
    if (_explicit)
    {
      _totlen += _b.encodeTagAndLength (Asn1Tag.SEQUENCE, _totlen);
    } // if _explicit
    return (_totlen);
  } // encode()


  /**
   * Prints the members one level deeper between braces, skipping any that are null.
   */
  public void print (PrintStream _ps, String _varName, int _level)
  {
    indent (_ps, _level);
    _ps.println (_varName + " {");
    if (securityIdType != null)
     securityIdType.print (_ps, "securityIdType", _level + 1);
    if (secCode != null)
     secCode.print (_ps, "secCode", _level + 1);
    indent (_ps, _level);
    _ps.println ("}");
  } // print()


} // class AmpSecurityId
