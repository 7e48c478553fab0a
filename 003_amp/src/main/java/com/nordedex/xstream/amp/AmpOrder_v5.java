/*
 * Wraps one required order entry in a BER SEQUENCE and converts it to and from bytes. decode reads
 * or takes the outer length, clears the field through init, decodes the single entry and rejects a
 * second one. encode writes the entry and then, if asked, prepends the SEQUENCE header. print
 * shows the entry as an indented block, and all three methods share only the order field.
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

public class AmpOrder_v5 extends Asn1Type {

  protected AmpOrderEntry_v5 order;


  public AmpOrder_v5 () {
  }

  public AmpOrder_v5 (AmpOrderEntry_v5 order)
  {
    this.order = order;
  }

  public void init()
  {
    order = null;
  }

  public AmpOrderEntry_v5 getOrder()
  {
    return order;
  }

  public void setOrder(AmpOrderEntry_v5 order)
  {
    this.order= order;
  }

  /**
   * With stagOpt the outer SEQUENCE tag and length are read here; otherwise the caller has
   * consumed them and passes implicitLen.
   */
  public void decode (Asn1BerDecodeBuffer _decodebuf, boolean stagOpt, int implicitLen)
    throws
      Asn1Exception, java.io.IOException
  {
    int totLen;

    if (stagOpt) totLen = matchTag (_decodebuf, Asn1Tag.SEQUENCE);     
    else totLen = implicitLen;

    init();

    Asn1BerDecodeContext _lcontext;
    _lcontext = new Asn1BerDecodeContext (_decodebuf, totLen);

    IntHolder _lenHolder = new IntHolder();

    // The entry carries the universal constructed SEQUENCE tag (class 0, form 32, tag 16), and its
    // absence throws Asn1MissingRequiredException because the field is required. The match only
    // checks the tag, since the child is called with stagOpt true and reads the tag and length
    // itself.
    if (_lcontext.matchElemTag ((short)0, (short)32, 16, _lenHolder, false))
    {
      order = new AmpOrderEntry_v5();
      order.decode (_decodebuf, true, _lenHolder.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(_decodebuf);
    }
    // Another SEQUENCE tag still inside the outer length means the entry appeared twice, which is
    // reported as a sequence-order error.
    if (!_lcontext.expired() &&
      _decodebuf.peekTag().equals ((short)0, (short)32, 16)) {
      throw new Asn1SeqOrderException();
    }

    // -9999 marks an indefinite length
    if (stagOpt && (totLen == -9999)) {
      matchTag (_decodebuf, Asn1Tag.EOC);
    }
  }


  public int encode (Asn1BerEncodeBuffer _encodebuf, boolean stagOpt)
    throws Asn1Exception
  {
    int size = 0;


    // order must be set before encoding, because nothing here checks it for null. The buffer is
    // filled back to front, so the content is written first and the SEQUENCE header is prepended
    // afterwards with the size already counted.
    size += order.encode(_encodebuf, true);

    if (stagOpt) size += _encodebuf.encodeTagAndLength (Asn1Tag.SEQUENCE,
      size);
    return size;
  }


  public void print (java.io.PrintStream _outstream, String _fieldname,
    int _indent)
  {
    indent (_outstream, _indent);
    _outstream.println(_fieldname + " {");
    if (order != null)
      order.print (_outstream, "order", _indent+1);
    indent (_outstream, _indent);
    _outstream.println ("}");
  }
}
