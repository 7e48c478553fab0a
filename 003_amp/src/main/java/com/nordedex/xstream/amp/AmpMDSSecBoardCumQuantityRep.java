/*
 * BER codec for the quantity report: decode reads the SEQUENCE content into fresh field objects,
 * encode writes the fields back and returns the bytes written, and print dumps them. Board and
 * command are required: decode throws Asn1MissingRequiredException without them. Each field goes
 * through its own type's codec with explicit false, because the context tag here replaces the
 * field's own tag.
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
 * A SEQUENCE of the board [1] and the command [2], both required, then the optional cumulated bid
 * [3] and offer [4] price lists, all with implicit context-specific tags. The command tells whether
 * the lists update the held levels or replace the bid side, the offer side or both.
 */
public class AmpMDSSecBoardCumQuantityRep extends Asn1Type {

  protected AmpSecBoardId secBoardId;
  protected AmpSecBoardCumQuantityCommand command;
  protected AmpSecBoardCumQuantityRepPriceList bidList; // optional
  protected AmpSecBoardCumQuantityRepPriceList offerList; // optional

  public AmpMDSSecBoardCumQuantityRep() {
  }

  public AmpMDSSecBoardCumQuantityRep(AmpSecBoardId secBoardId, AmpSecBoardCumQuantityCommand command,
      AmpSecBoardCumQuantityRepPriceList bidList, AmpSecBoardCumQuantityRepPriceList offerList) {
    this.secBoardId = secBoardId;
    this.command = command;
    this.bidList = bidList;
    this.offerList = offerList;
  }

  public void
  init() {
    this.secBoardId = null;
    this.command = null;
    this.bidList = null;
    this.offerList = null;
  }

  public AmpSecBoardId getSecBoardId() {
    return secBoardId;
  }

  public void setSecBoardId(AmpSecBoardId secBoardId) {
    this.secBoardId = secBoardId;
  }

  public AmpSecBoardCumQuantityCommand getCommand() {
    return command;
  }

  public void setCommand(AmpSecBoardCumQuantityCommand command) {
    this.command = command;
  }

  public AmpSecBoardCumQuantityRepPriceList getBidList() {
    return bidList;
  }

  public void setBidList(AmpSecBoardCumQuantityRepPriceList bidList) {
    this.bidList = bidList;
  }

  public boolean hasBidList() {
    return (bidList != null);
  }

  public AmpSecBoardCumQuantityRepPriceList getOfferList() {
    return offerList;
  }

  public void setOfferList(AmpSecBoardCumQuantityRepPriceList offerList) {
    this.offerList = offerList;
  }

  public boolean hasOfferList() {
    return (offerList != null);
  }

  public void
  decode(Asn1BerDecodeBuffer __buf, boolean explicit, int _len)
  throws Asn1Exception, IOException {
    // When explicit, the SEQUENCE tag and length are consumed here and the length read replaces
    // _len; when implicit, _len is the length the caller already read from the enclosing tag.
    if (explicit)
      _len = matchTag(__buf, Asn1Tag.SEQUENCE);

    init();
    Asn1BerDecodeContext con = new Asn1BerDecodeContext(__buf, _len);
    IntHolder elemLen = new IntHolder();

    if (con.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
      this.secBoardId = new AmpSecBoardId();
      this.secBoardId.decode(__buf, false, elemLen.value);
      // A length of -9999 marks indefinite length, so an end-of-contents marker follows the
      // content and must be consumed to keep the buffer aligned for [2].
      if (elemLen.value == -9999)
        matchTag(__buf, Asn1Tag.EOC);
    }
    else throw new Asn1MissingRequiredException(__buf);

    // The command has form 0, primitive, so it always has a definite length and needs no
    // end-of-contents check.
    if (con.matchElemTag((short) 128, (short) 0, 2, elemLen, true)) {
      this.command = new AmpSecBoardCumQuantityCommand();
      this.command.decode(__buf, false, elemLen.value);
    }
    else throw new Asn1MissingRequiredException(__buf);

    // An optional list is read only when its tag comes next; otherwise the field stays null from
    // init and decoding moves on.
    if (con.matchElemTag((short) 128, (short) 32, 3, elemLen, true)) {
      this.bidList = new AmpSecBoardCumQuantityRepPriceList();
      this.bidList.decode(__buf, false, elemLen.value);
      if (elemLen.value == -9999)
        matchTag(__buf, Asn1Tag.EOC);
    }

    if (con.matchElemTag((short) 128, (short) 32, 4, elemLen, true)) {
      this.offerList = new AmpSecBoardCumQuantityRepPriceList();
      this.offerList.decode(__buf, false, elemLen.value);
      if (elemLen.value == -9999)
        matchTag(__buf, Asn1Tag.EOC);
    }

    // Leftover content starting with a known tag means a field is repeated or out of order. For
    // example, in [1], [2], [4], [3] the [3] is skipped as absent, [4] is read, and [3] is left
    // over, so Asn1SeqOrderException is thrown.
    if (!con.expired()) {
      Asn1Tag peekTag = __buf.peekTag();
      if (peekTag.equals((short) 128, (short) 32, 1) ||
              peekTag.equals((short) 128, (short) 0, 2) ||
              peekTag.equals((short) 128, (short) 32, 3) ||
              peekTag.equals((short) 128, (short) 32, 4)) {
        throw (new Asn1SeqOrderException());
      }
    }

    if (explicit && (_len == -9999))
      matchTag(__buf, Asn1Tag.EOC);

  }

  public int
  encode(Asn1BerEncodeBuffer __buf, boolean explicit)
  throws Asn1Exception {
    int enclen = 0;
    int ret;

    // Fields are encoded from [4] down to [1], and the SEQUENCE header after them, because the
    // buffer fills from the end toward the front; the bytes therefore come out in the order [1] to
    // [4].
    if (offerList != null) {
      ret = offerList.encode(__buf, false);
      enclen += ret + __buf.encodeTagAndLength((short) 128, (short) 32, 4, ret);
    }

    if (bidList != null) {
      ret = bidList.encode(__buf, false);
      enclen += ret + __buf.encodeTagAndLength((short) 128, (short) 32, 3, ret);
    }

    // Nothing is checked for null: command and secBoardId must be set before encode, or a
    // NullPointerException is thrown.
    ret = command.encode(__buf, false);
    enclen += ret + __buf.encodeTagAndLength((short) 128, (short) 0, 2, ret);

    ret = secBoardId.encode(__buf, false);
    enclen += ret + __buf.encodeTagAndLength((short) 128, (short) 32, 1, ret);

    if (explicit)
      enclen += __buf.encodeTagAndLength(Asn1Tag.SEQUENCE, enclen);
    return enclen;
  }

  public void
  print(PrintStream o, String name, int indent) {
    indent(o, indent);
    o.println(name + " {");

    if (secBoardId != null)
      secBoardId.print(o, "secBoardId", indent + 1);

    if (command != null)
      command.print(o, "command", indent + 1);

    if (bidList != null)
      bidList.print(o, "bidList", indent + 1);

    if (offerList != null)
      offerList.print(o, "offerList", indent + 1);

    indent(o, indent);
    o.println("}");
  }

}
