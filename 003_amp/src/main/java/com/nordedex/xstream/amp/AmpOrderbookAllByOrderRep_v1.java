/*
 * Holds an order-book reply made of four optional fields (an order-book integer, a security/board
 * id, a sort key and an order) and converts it to and from BER. decode clears every field, tries
 * each field's tag in declared order, leaves unmatched fields null, and fails if a known tag
 * remains after the last field. encode writes the present fields in reverse order because the
 * buffer grows toward the front, then optionally prepends the SEQUENCE header. The has methods
 * test for non-null, which matches what decode leaves behind and what encode skips.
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

public class AmpOrderbookAllByOrderRep_v1 extends Asn1Type {

  protected AmpInteger orderBookId;
  protected AmpSecBoardId secBoardId;
  protected AmpSortKey sortKey;
  protected AmpOrderbookOrder_v1 order;


  public AmpOrderbookAllByOrderRep_v1 () {
  }

  public AmpOrderbookAllByOrderRep_v1 (AmpInteger orderBookId, AmpSecBoardId secBoardId, AmpSortKey sortKey, AmpOrderbookOrder_v1 order)
  {
    this.orderBookId = orderBookId;
    this.secBoardId = secBoardId;
    this.sortKey = sortKey;
    this.order = order;
  }

  public AmpOrderbookAllByOrderRep_v1 (long orderBookId, AmpSecBoardId secBoardId, AmpSortKey sortKey, AmpOrderbookOrder_v1 order)
  {
    this.orderBookId = new AmpInteger(orderBookId);
    this.secBoardId = secBoardId;
    this.sortKey = sortKey;
    this.order = order;
  }

  public void init()
  {
    orderBookId = null;
    secBoardId = null;
    sortKey = null;
    order = null;
  }

  public AmpInteger getOrderBookId()
  {
    return orderBookId;
  }

  public void setOrderBookId(AmpInteger orderBookId)
  {
    this.orderBookId= orderBookId;
  }

  public void setOrderBookId(long orderBookId)
  {
    this.orderBookId= new AmpInteger(orderBookId);
  }

  public boolean hasOrderBookId()
  {
    return (this.orderBookId != null);
  }

  public AmpSecBoardId getSecBoardId()
  {
    return secBoardId;
  }

  public void setSecBoardId(AmpSecBoardId secBoardId)
  {
    this.secBoardId= secBoardId;
  }

  public boolean hasSecBoardId()
  {
    return (this.secBoardId != null);
  }

  public AmpSortKey getSortKey()
  {
    return sortKey;
  }

  public void setSortKey(AmpSortKey sortKey)
  {
    this.sortKey= sortKey;
  }

  public boolean hasSortKey()
  {
    return (this.sortKey != null);
  }

  public AmpOrderbookOrder_v1 getOrder()
  {
    return order;
  }

  public void setOrder(AmpOrderbookOrder_v1 order)
  {
    this.order= order;
  }

  public boolean hasOrder()
  {
    return (this.order != null);
  }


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

    // orderBookId carries the universal primitive INTEGER tag (class 0, form 0, tag 2). The match
    // only checks it, leaving the tag and length for the child decode called with stagOpt true.
    if (_lcontext.matchElemTag ((short)0, (short)0, 2, _lenHolder, false))
    {
      orderBookId = new AmpInteger();
      orderBookId.decode (_decodebuf, true, _lenHolder.value);
    }
    else
    {
      orderBookId = null;
    }

    // -9999 marks an indefinite length
    if (_lcontext.matchElemTag ((short)128, (short)32, 1, _lenHolder, true))
    {
      secBoardId = new AmpSecBoardId();
      secBoardId.decode (_decodebuf, false, _lenHolder.value);
      if (_lenHolder.value == -9999) {
        matchTag (_decodebuf, Asn1Tag.EOC);
      }
    }
    else
    {
      secBoardId = null;    }

    // sortKey follows the same wrapper pattern under constructed context tag [2].
    if (_lcontext.matchElemTag ((short)128, (short)32, 2, _lenHolder, true))
    {
      sortKey = new AmpSortKey();
      sortKey.decode (_decodebuf, false, _lenHolder.value);
      if (_lenHolder.value == -9999) {
        matchTag (_decodebuf, Asn1Tag.EOC);
      }
    }
    else
    {
      sortKey = null;    }

    // order is a universal SEQUENCE, and the child reads it with its own header.
    if (_lcontext.matchElemTag ((short)0, (short)32, 16, _lenHolder, false))
    {
      order = new AmpOrderbookOrder_v1();
      order.decode (_decodebuf, true, _lenHolder.value);
    }
    else
    {
      order = null;
    }
    // Once all four fields have had their turn, any of their tags still inside the outer length
    // means a field repeated or came out of declared order.
    if (!_lcontext.expired() &&
      (_decodebuf.peekTag().equals ((short)0, (short)0, 2) ||
       _decodebuf.peekTag().equals ((short)128, (short)32, 1) ||
       _decodebuf.peekTag().equals ((short)128, (short)32, 2) ||
       _decodebuf.peekTag().equals ((short)0, (short)32, 16))) {
      throw new Asn1SeqOrderException();
    }

    if (stagOpt && (totLen == -9999)) {
      matchTag (_decodebuf, Asn1Tag.EOC);
    }
  }


  public int encode (Asn1BerEncodeBuffer _encodebuf, boolean stagOpt)
    throws Asn1Exception
  {
    int size = 0;


    // Fields are encoded last to first because each header is written after its content. The
    // output still reads orderBookId, secBoardId, sortKey, order.
    if(order != null)
    {
      size += order.encode(_encodebuf, true);
    }

    if(sortKey != null)
    {
      // sizeBefore isolates this field's content length for its [2] header. If sortKey's content
      // takes 10 bytes, the header gets length 10 and adds 2 bytes in short form, raising size by
      // 12.
      int sizeBefore = size;
      size += sortKey.encode(_encodebuf, false);
      size += _encodebuf.encodeTagAndLength((short)128, (short)32, 2, size - sizeBefore);
    }

    if(secBoardId != null)
    {
      int sizeBefore = size;
      size += secBoardId.encode(_encodebuf, false);
      size += _encodebuf.encodeTagAndLength((short)128, (short)32, 1, size - sizeBefore);
    }

    if(orderBookId != null)
    {
      size += orderBookId.encode(_encodebuf, true);
    }

    // At this point size counts every field byte written, which is exactly the SEQUENCE content
    // length.
    if (stagOpt) size += _encodebuf.encodeTagAndLength (Asn1Tag.SEQUENCE,
      size);
    return size;
  }


  public void print (java.io.PrintStream _outstream, String _fieldname,
    int _indent)
  {
    indent (_outstream, _indent);
    _outstream.println(_fieldname + " {");
    // Only present fields are printed, each one level deeper than the enclosing braces.
    if (orderBookId != null)
      orderBookId.print (_outstream, "orderBookId", _indent+1);
    if (secBoardId != null)
      secBoardId.print (_outstream, "secBoardId", _indent+1);
    if (sortKey != null)
      sortKey.print (_outstream, "sortKey", _indent+1);
    if (order != null)
      order.print (_outstream, "order", _indent+1);
    indent (_outstream, _indent);
    _outstream.println ("}");
  }
}
