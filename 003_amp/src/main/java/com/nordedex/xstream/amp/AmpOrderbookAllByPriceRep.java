/*
 * Carries an order-book reply of three optional fields (a security/board id, a row id and a row)
 * and converts it to and from BER. decode clears every field via init and then fills only those
 * whose tags appear in order, so a missing field stays null. A known tag left after the last field
 * is an ordering error. encode writes the present fields last to first into a buffer that grows
 * toward the front, then optionally prepends the SEQUENCE header, and print lists the non-null
 * fields.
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

public class AmpOrderbookAllByPriceRep extends Asn1Type {

  protected AmpSecBoardId secBoardId;
  protected AmpOrderbookRowId orderBookRowId;
  protected AmpOrderbookRow orderBookRow;


  public AmpOrderbookAllByPriceRep () {
  }

  public AmpOrderbookAllByPriceRep (AmpSecBoardId secBoardId, AmpOrderbookRowId orderBookRowId, AmpOrderbookRow orderBookRow)
  {
    this.secBoardId = secBoardId;
    this.orderBookRowId = orderBookRowId;
    this.orderBookRow = orderBookRow;
  }

  public AmpOrderbookAllByPriceRep (AmpSecBoardId secBoardId, long orderBookRowId, AmpOrderbookRow orderBookRow)
  {
    this.secBoardId = secBoardId;
    this.orderBookRowId = new AmpOrderbookRowId(orderBookRowId);
    this.orderBookRow = orderBookRow;
  }

  public void init()
  {
    secBoardId = null;
    orderBookRowId = null;
    orderBookRow = null;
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

  public AmpOrderbookRowId getOrderBookRowId()
  {
    return orderBookRowId;
  }

  public void setOrderBookRowId(AmpOrderbookRowId orderBookRowId)
  {
    this.orderBookRowId= orderBookRowId;
  }

  public void setOrderBookRowId(long orderBookRowId)
  {
    this.orderBookRowId= new AmpOrderbookRowId(orderBookRowId);
  }

  public boolean hasOrderBookRowId()
  {
    return (this.orderBookRowId != null);
  }

  public AmpOrderbookRow getOrderBookRow()
  {
    return orderBookRow;
  }

  public void setOrderBookRow(AmpOrderbookRow orderBookRow)
  {
    this.orderBookRow= orderBookRow;
  }

  public boolean hasOrderBookRow()
  {
    return (this.orderBookRow != null);
  }


  public void decode (Asn1BerDecodeBuffer _decodebuf, boolean stagOpt, int implicitLen)
    throws
      Asn1Exception, java.io.IOException
  {
    int totLen;

    if (stagOpt) totLen = matchTag (_decodebuf, Asn1Tag.SEQUENCE);     
    else totLen = implicitLen;

    // This reset is what leaves absent fields null, because the matches below have no else
    // branches to clear them. Without it, a reused object would keep values from the previous
    // message.
    init();

    Asn1BerDecodeContext _lcontext;
    _lcontext = new Asn1BerDecodeContext (_decodebuf, totLen);

    IntHolder _lenHolder = new IntHolder();

    // -9999 marks an indefinite length
    if (_lcontext.matchElemTag ((short)128, (short)32, 1, _lenHolder, true))
    {
      secBoardId = new AmpSecBoardId();
      secBoardId.decode (_decodebuf, false, _lenHolder.value);
      if (_lenHolder.value == -9999) {
        matchTag (_decodebuf, Asn1Tag.EOC);
      }
    }

    // orderBookRowId uses the universal INTEGER tag, so the match only checks it and the child
    // reads the tag and length itself with stagOpt true.
    if (_lcontext.matchElemTag ((short)0, (short)0, 2, _lenHolder, false))
    {
      orderBookRowId = new AmpOrderbookRowId();
      orderBookRowId.decode (_decodebuf, true, _lenHolder.value);
    }

    // orderBookRow is a universal SEQUENCE and is handled the same way.
    if (_lcontext.matchElemTag ((short)0, (short)32, 16, _lenHolder, false))
    {
      orderBookRow = new AmpOrderbookRow();
      orderBookRow.decode (_decodebuf, true, _lenHolder.value);
    }
    // Any of the three tags still inside the outer length means a field repeated or arrived out of
    // order.
    if (!_lcontext.expired() &&
      (_decodebuf.peekTag().equals ((short)128, (short)32, 1) ||
       _decodebuf.peekTag().equals ((short)0, (short)0, 2) ||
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


    // The order is the reverse of decode because each header is written after its content. The
    // bytes still come out as secBoardId, orderBookRowId, orderBookRow.
    if(orderBookRow != null)
    {
      size += orderBookRow.encode(_encodebuf, true);
    }

    if(orderBookRowId != null)
    {
      size += orderBookRowId.encode(_encodebuf, true);
    }

    if(secBoardId != null)
    {
      // sizeBefore separates secBoardId's content from the bytes already counted. If size is 20
      // and the content adds 6, the [1] header gets length 6, not 26.
      int sizeBefore = size;
      size += secBoardId.encode(_encodebuf, false);
      size += _encodebuf.encodeTagAndLength((short)128, (short)32, 1, size - sizeBefore);
    }

    // With stagOpt false, the caller writes the outer tag itself and uses the returned size as its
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
    if (secBoardId != null)
      secBoardId.print (_outstream, "secBoardId", _indent+1);
    if (orderBookRowId != null)
      orderBookRowId.print (_outstream, "orderBookRowId", _indent+1);
    if (orderBookRow != null)
      orderBookRow.print (_outstream, "orderBookRow", _indent+1);
    indent (_outstream, _indent);
    _outstream.println ("}");
  }
}
