/*
 * Represents a message with no members, encoded as an empty ASN.1 SEQUENCE. Decode and encode deal
 * only with the SEQUENCE header and, for an indefinite length, the end-of-contents marker.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpMMStatsReq extends Asn1Type
{

  public void init()
  {
  }

  public void decode(Asn1BerDecodeBuffer _aBuf, boolean _aExpl, int aTagLen)
      throws Asn1Exception, IOException
  {
    int len = aTagLen;
    if (_aExpl)
    {
      len = matchTag(_aBuf, Asn1Tag.SEQUENCE);
    }
    init();
    Asn1BerDecodeContext _lCtxt = new Asn1BerDecodeContext(_aBuf, len);
    new IntHolder();

    // check for unknown tags
    if (!_lCtxt.expired())
    {
    }
    // With an indefinite outer length, the closing end-of-contents marker is read here.
    if (_aExpl && len == -9999)
    {
      matchTag(_aBuf, Asn1Tag.EOC);
    }
    return;
  }

  public int encode(Asn1BerEncodeBuffer _aBuf, boolean _aExpl)
      throws Asn1Exception
  {
    int _lLen = 0;

    if (_aExpl)
    {
      // _lLen is still 0, so this writes a SEQUENCE header with zero length. With _aExpl false
      // nothing is written and 0 is returned.
      _lLen += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _lLen);
    }
    return _lLen;
  }

  public void print(PrintStream _aOut, String _aTagname, int _aIndent)
  {
    indent(_aOut, _aIndent);
    _aOut.println(_aTagname + " {");
    indent(_aOut, _aIndent);
    _aOut.println("}");
  }
}
