/*
 * Encodes and decodes a BER SEQUENCE holding one optional AmpSecurityId under context tag [1].
 * decode clears the field, reads the member only when its tag is present and rejects a second one.
 * encode writes the member back in reverse order, followed by the SEQUENCE header. A sequence
 * without the identifier is accepted and encodes as an empty sequence.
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

public class AmpSecurityIdHistoryReq extends Asn1Type 
{
  protected AmpSecurityId securityId;

  public AmpSecurityIdHistoryReq ()
  {
  }


  public AmpSecurityIdHistoryReq (AmpSecurityId securityId)
  {
    this.securityId = securityId;
  }


  public void init ()
  {
    securityId = null;
  } // init()


  public AmpSecurityId getSecurityId ()
  {
    return (securityId);
  } // getSecurityId()


  public void setSecurityId (AmpSecurityId value)
  {
    securityId = value;
  } // setSecurityId()


  public boolean hasSecurityId ()
  {
    return (securityId != null);
  } // hasSecurityId()

  public void decode
    (Asn1BerDecodeBuffer _b, boolean _explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    int _seqLen;
    IntHolder lenHolder = new IntHolder();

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
      securityId = new AmpSecurityId ();
      // Decoded with explicit false because the [1] tag stands in for the SEQUENCE tag. This
      // differs from the [1] in AmpSecurityId, which wraps an inner tag.
      securityId.decode (_b, false, lenHolder.value);
      // -9999 marks an indefinite length
      if (lenHolder.value == -9999)
      {
        matchTag (_b, Asn1Tag.EOC);
      } // if (lenHolder.value == -9999)
    } // if (_c.matchElemTag ...
    // Checked whether or not the member was present, so a second [1] in the remaining content
    // counts as a repeated member and is rejected.
    if (!_c.expired())
    {
      Asn1Tag asn1Tag = _b.peekTag();
      if (asn1Tag.equals ((short) 128, (short) 32, 1))
        throw new Asn1SeqOrderException ();
    } // if (!_c.expired())
    if (_explicit)
    {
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
    if (securityId != null)
    {
      // Encoded implicitly to match decode, then given a [1] header covering its bytes. Without an
      // identifier, _totlen stays 0 and an explicit call yields only the two-byte empty SEQUENCE.
      _enclen = securityId.encode (_b, false);
      _totlen += _enclen;
      _totlen += _b.encodeTagAndLength ((short) 128, (short) 32, 1, _enclen);
    } // if
    if (_explicit)
    {
      _totlen += _b.encodeTagAndLength (Asn1Tag.SEQUENCE, _totlen);
    } // if _explicit
    return (_totlen);
  } // encode()


  /**
   * Prints the identifier one level deeper when present; an empty request prints just the braces.
   */
  public void print (PrintStream _ps, String _varName, int _level)
  {
    indent (_ps, _level);
    _ps.println (_varName + " {");
    if (securityId != null)
     securityId.print (_ps, "securityId", _level + 1);
    indent (_ps, _level);
    _ps.println ("}");
  } // print()


} // class AmpSecurityIdHistoryReq
