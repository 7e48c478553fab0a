/*
 * Maps an ASN.1 SEQUENCE of seven OPTIONAL components to fields and converts it to and from BER
 * through the asn1j runtime. Each component has a context-specific tag, [1] to [7]. Tags [3] and
 * [5] are constructed because they hold reply-code lists; the rest are primitive. A null field
 * means the component is absent: the has methods test for it, encode skips it, print leaves it
 * out, and decode resets every field to null before filling in the ones it finds. Decoding reads
 * the tags in ascending order, while encoding writes them in descending order.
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

public class AmpMMSecBoardTEMsgReplyCodeList_element extends Asn1Type {

  /**
   * Tagged [1], primitive; null when the component is absent from the input or was never set.
   */
  protected AmpTEMsgReplyCode secBoardTEMsgReplyCode;

  protected AmpTEMsgReplyCode buyOrderListTEMsgReplyCode;

  /**
   * Tagged [3] and encoded as a constructed element, so decode may meet it with an indefinite
   * length.
   */
  protected AmpTEMsgReplyCodeList buyOrderTEMsgReplyCodeList;

  protected AmpTEMsgReplyCode sellOrderListTEMsgReplyCode;

  protected AmpTEMsgReplyCodeList sellOrderTEMsgReplyCodeList;

  /**
   * Tagged [6]; the sell-side flag below uses [7].
   */
  protected AmpBoolean buyMMTakenOut;

  protected AmpBoolean sellMMTakenOut;

  public AmpMMSecBoardTEMsgReplyCodeList_element() {
  }

  /**
   * Stores each argument reference as given; any of them may be null, which makes that component
   * absent.
   */
  public AmpMMSecBoardTEMsgReplyCodeList_element(
    AmpTEMsgReplyCode secBoardTEMsgReplyCode,
    AmpTEMsgReplyCode buyOrderListTEMsgReplyCode,
    AmpTEMsgReplyCodeList buyOrderTEMsgReplyCodeList,
    AmpTEMsgReplyCode sellOrderListTEMsgReplyCode,
    AmpTEMsgReplyCodeList sellOrderTEMsgReplyCodeList,
    AmpBoolean buyMMTakenOut,
    AmpBoolean sellMMTakenOut
  ) {
    this.secBoardTEMsgReplyCode = secBoardTEMsgReplyCode;
    this.buyOrderListTEMsgReplyCode = buyOrderListTEMsgReplyCode;
    this.buyOrderTEMsgReplyCodeList = buyOrderTEMsgReplyCodeList;
    this.sellOrderListTEMsgReplyCode = sellOrderListTEMsgReplyCode;
    this.sellOrderTEMsgReplyCodeList = sellOrderTEMsgReplyCodeList;
    this.buyMMTakenOut = buyMMTakenOut;
    this.sellMMTakenOut = sellMMTakenOut;
  }

  /**
   * Wraps each int and boolean in a new AmpTEMsgReplyCode or AmpBoolean, so all five scalar
   * components are present. The two lists are stored as given and are absent only if passed as
   * null.
   */
  public AmpMMSecBoardTEMsgReplyCodeList_element(
    int secBoardTEMsgReplyCode,
    int buyOrderListTEMsgReplyCode,
    AmpTEMsgReplyCodeList buyOrderTEMsgReplyCodeList,
    int sellOrderListTEMsgReplyCode,
    AmpTEMsgReplyCodeList sellOrderTEMsgReplyCodeList,
    boolean buyMMTakenOut,
    boolean sellMMTakenOut
  ) {
    this.secBoardTEMsgReplyCode = (
      new AmpTEMsgReplyCode(secBoardTEMsgReplyCode)
    );
    this.buyOrderListTEMsgReplyCode = (
      new AmpTEMsgReplyCode(buyOrderListTEMsgReplyCode)
    );
    this.buyOrderTEMsgReplyCodeList = buyOrderTEMsgReplyCodeList;
    this.sellOrderListTEMsgReplyCode = (
      new AmpTEMsgReplyCode(sellOrderListTEMsgReplyCode)
    );
    this.sellOrderTEMsgReplyCodeList = sellOrderTEMsgReplyCodeList;
    this.buyMMTakenOut = new AmpBoolean(buyMMTakenOut);
    this.sellMMTakenOut = new AmpBoolean(sellMMTakenOut);
  }

  /**
   * Clears every component to absent. decode calls it first so that fields missing from the new
   * input don't keep values from an earlier decode or constructor.
   */
  public void init() {
    secBoardTEMsgReplyCode = null;
    buyOrderListTEMsgReplyCode = null;
    buyOrderTEMsgReplyCodeList = null;
    sellOrderListTEMsgReplyCode = null;
    sellOrderTEMsgReplyCodeList = null;
    buyMMTakenOut = null;
    sellMMTakenOut = null;
  }

  public AmpTEMsgReplyCode getSecBoardTEMsgReplyCode() {
    return secBoardTEMsgReplyCode;
  }

  public void setSecBoardTEMsgReplyCode(AmpTEMsgReplyCode value) {
    secBoardTEMsgReplyCode = value;
  }

  /**
   * Replaces any existing value with a new wrapper, so the component becomes present.
   */
  public void setSecBoardTEMsgReplyCode(int value) {
    secBoardTEMsgReplyCode = new AmpTEMsgReplyCode(value);
  }

  /**
   * Presence is only a null test, and the same holds for every has method below.
   */
  public boolean hasSecBoardTEMsgReplyCode() {
    return (secBoardTEMsgReplyCode != null);
  }

  public AmpTEMsgReplyCode getBuyOrderListTEMsgReplyCode() {
    return buyOrderListTEMsgReplyCode;
  }

  public void setBuyOrderListTEMsgReplyCode(AmpTEMsgReplyCode value) {
    buyOrderListTEMsgReplyCode = value;
  }

  public void setBuyOrderListTEMsgReplyCode(int value) {
    buyOrderListTEMsgReplyCode = new AmpTEMsgReplyCode(value);
  }

  public boolean hasBuyOrderListTEMsgReplyCode() {
    return (buyOrderListTEMsgReplyCode != null);
  }

  public AmpTEMsgReplyCodeList getBuyOrderTEMsgReplyCodeList() {
    return buyOrderTEMsgReplyCodeList;
  }

  /**
   * Stores the caller's list object itself; passing null makes the component absent.
   */
  public void setBuyOrderTEMsgReplyCodeList(AmpTEMsgReplyCodeList value) {
    buyOrderTEMsgReplyCodeList = value;
  }

  public boolean hasBuyOrderTEMsgReplyCodeList() {
    return (buyOrderTEMsgReplyCodeList != null);
  }

  public AmpTEMsgReplyCode getSellOrderListTEMsgReplyCode() {
    return sellOrderListTEMsgReplyCode;
  }

  public void setSellOrderListTEMsgReplyCode(AmpTEMsgReplyCode value) {
    sellOrderListTEMsgReplyCode = value;
  }

  public void setSellOrderListTEMsgReplyCode(int value) {
    sellOrderListTEMsgReplyCode = new AmpTEMsgReplyCode(value);
  }

  public boolean hasSellOrderListTEMsgReplyCode() {
    return (sellOrderListTEMsgReplyCode != null);
  }

  public AmpTEMsgReplyCodeList getSellOrderTEMsgReplyCodeList() {
    return sellOrderTEMsgReplyCodeList;
  }

  public void setSellOrderTEMsgReplyCodeList(AmpTEMsgReplyCodeList value) {
    sellOrderTEMsgReplyCodeList = value;
  }

  public boolean hasSellOrderTEMsgReplyCodeList() {
    return (sellOrderTEMsgReplyCodeList != null);
  }

  public AmpBoolean getBuyMMTakenOut() {
    return buyMMTakenOut;
  }

  public void setBuyMMTakenOut(AmpBoolean value) {
    buyMMTakenOut = value;
  }

  public void setBuyMMTakenOut(boolean value) {
    buyMMTakenOut = new AmpBoolean(value);
  }

  public boolean hasBuyMMTakenOut() {
    return (buyMMTakenOut != null);
  }

  public AmpBoolean getSellMMTakenOut() {
    return sellMMTakenOut;
  }

  public void setSellMMTakenOut(AmpBoolean value) {
    sellMMTakenOut = value;
  }

  public void setSellMMTakenOut(boolean value) {
    sellMMTakenOut = new AmpBoolean(value);
  }

  public boolean hasSellMMTakenOut() {
    return (sellMMTakenOut != null);
  }

  /**
   * Reads the SEQUENCE body from buffer. explicit says whether the SEQUENCE tag and length are
   * still in the stream; when it is false, implLength is the body length the caller already read.
   */
  public void decode(
    Asn1BerDecodeBuffer buffer,
    boolean explicit,
    int implLength
  )
    throws Asn1Exception, IOException {
    int implicitLength = implLength;
    int decodeLength;

    // With an explicit tag, match the SEQUENCE tag to get the length

    if (explicit == true) {
      // matchTag consumes the universal SEQUENCE tag and returns its length, which replaces
      // implLength.
      implicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);
    }

    decodeLength = implicitLength;

    // Initialize all the component fields

    init();

    // The context ties tag matching to this body of decodeLength bytes, and its expired() check
    // below tells whether any body bytes remain.
    Asn1BerDecodeContext lcontext = new Asn1BerDecodeContext(
      buffer,
      decodeLength
    );

    // One holder is reused for every component; each successful matchElemTag writes the matched
    // element's length into it before that component's decode call.
    IntHolder len = new IntHolder();

    // Check for the OPTIONAL field, secBoardTEMsgReplyCode

    if (lcontext.matchElemTag((short)128,(short)0,1,len,true)) {
      // Reached only when the next tag is [1]. Passing false tells the component that its tag and
      // length were already consumed, and len.value gives its content length.
      secBoardTEMsgReplyCode = new AmpTEMsgReplyCode();
      secBoardTEMsgReplyCode.decode(buffer, false, len.value);
    }

    // Check for the OPTIONAL field, buyOrderListTEMsgReplyCode

    if (lcontext.matchElemTag((short)128,(short)0,2,len,true)) {
      buyOrderListTEMsgReplyCode = new AmpTEMsgReplyCode();
      buyOrderListTEMsgReplyCode.decode(buffer, false, len.value);
    }

    // Check for the OPTIONAL field, buyOrderTEMsgReplyCodeList

    if (lcontext.matchElemTag((short)128,(short)32,3,len,true)) {
      buyOrderTEMsgReplyCodeList = new AmpTEMsgReplyCodeList();
      buyOrderTEMsgReplyCodeList.decode(buffer, false, len.value);
      // A len.value of -9999 marks an indefinite length, so the list's contents are followed by an
      // end-of-contents marker that has to be consumed before [4] can be matched.
      if (len.value == -9999) matchTag(buffer, Asn1Tag.EOC);
    }

    // Check for the OPTIONAL field, sellOrderListTEMsgReplyCode

    if (lcontext.matchElemTag((short)128,(short)0,4,len,true)) {
      sellOrderListTEMsgReplyCode = new AmpTEMsgReplyCode();
      sellOrderListTEMsgReplyCode.decode(buffer, false, len.value);
    }

    // Check for the OPTIONAL field, sellOrderTEMsgReplyCodeList

    if (lcontext.matchElemTag((short)128,(short)32,5,len,true)) {
      sellOrderTEMsgReplyCodeList = new AmpTEMsgReplyCodeList();
      sellOrderTEMsgReplyCodeList.decode(buffer, false, len.value);
      // Same end-of-contents handling as for [3], done before [6] is checked.
      if (len.value == -9999) matchTag(buffer, Asn1Tag.EOC);
    }

    // Check for the OPTIONAL field, buyMMTakenOut

    if (lcontext.matchElemTag((short)128,(short)0,6,len,true)) {
      buyMMTakenOut = new AmpBoolean();
      buyMMTakenOut.decode(buffer, false, len.value);
    }

    // Check for the OPTIONAL field, sellMMTakenOut

    if (lcontext.matchElemTag((short)128,(short)0,7,len,true)) {
      sellMMTakenOut = new AmpBoolean();
      sellMMTakenOut.decode(buffer, false, len.value);
    }

    // Ensure that the fields were decoded in the correct order

    if (!lcontext.expired()) {
      // Peeks without consuming, only to decide whether a known tag came out of order.
      Asn1Tag t = buffer.peekTag();

      // A known tag still waiting here arrived after a later one or appeared twice. For example,
      // an input of [2] then [1] decodes [2], finds no [1] after it, and stops here with [1] next.
      // Tags outside the seven don't raise this exception.
      if (t.equals((short)128,(short)0,1) || t.equals((short)128,(short)0,2) || t.equals((short)128,(short)32,3) || t.equals((short)128,(short)0,4) || t.equals((short)128,(short)32,5) || t.equals((short)128,(short)0,6) || t.equals((short)128,(short)0,7)) {
        throw new Asn1SeqOrderException();
      }

    }

    // An explicit indefinite-length encoding ends with an end-of-contents marker

    if (explicit == true && implicitLength == -9999) {
      // implicitLength holds -9999 only when matchTag reported the outer SEQUENCE as indefinite,
      // so its end-of-contents marker is consumed here.
      matchTag(buffer, Asn1Tag.EOC);
    }

  }

  /**
   * Returns the total number of bytes written, counting the SEQUENCE tag and length only when
   * explicit is true.
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception {
    int explicitLength;
    // Running total of component bytes, which becomes the SEQUENCE length.
    int encodeLength = 0;

    // Encode optional field sellMMTakenOut

    if (sellMMTakenOut != null) {
      // Each value is written before its tag and length because the buffer is filled from the end
      // toward the start. That is also why the components go from [7] down to [1]: they then read
      // [1] to [7] in the output, the order decode expects.
      explicitLength = sellMMTakenOut.encode(buffer, false);
      // encodeTagAndLength returns its own byte count. For example, a 1-byte value under [7] gains
      // one tag byte and one short-form length byte, giving 3.
      explicitLength += buffer.encodeTagAndLength(
        (short)128,
        (short)0,
        7,
        explicitLength
      );
      encodeLength += explicitLength;
    }

    // Encode optional field buyMMTakenOut

    if (buyMMTakenOut != null) {
      explicitLength = buyMMTakenOut.encode(buffer, false);
      explicitLength += buffer.encodeTagAndLength(
        (short)128,
        (short)0,
        6,
        explicitLength
      );
      encodeLength += explicitLength;
    }

    // Encode optional field sellOrderTEMsgReplyCodeList

    if (sellOrderTEMsgReplyCodeList != null) {
      // Form 32 marks the [5] list as constructed, matching what decode looks for.
      explicitLength = sellOrderTEMsgReplyCodeList.encode(buffer, false);
      explicitLength += buffer.encodeTagAndLength(
        (short)128,
        (short)32,
        5,
        explicitLength
      );
      encodeLength += explicitLength;
    }

    // Encode optional field sellOrderListTEMsgReplyCode

    if (sellOrderListTEMsgReplyCode != null) {
      explicitLength = sellOrderListTEMsgReplyCode.encode(buffer, false);
      explicitLength += buffer.encodeTagAndLength(
        (short)128,
        (short)0,
        4,
        explicitLength
      );
      encodeLength += explicitLength;
    }

    // Encode optional field buyOrderTEMsgReplyCodeList

    if (buyOrderTEMsgReplyCodeList != null) {
      explicitLength = buyOrderTEMsgReplyCodeList.encode(buffer, false);
      explicitLength += buffer.encodeTagAndLength(
        (short)128,
        (short)32,
        3,
        explicitLength
      );
      encodeLength += explicitLength;
    }

    // Encode optional field buyOrderListTEMsgReplyCode

    if (buyOrderListTEMsgReplyCode != null) {
      explicitLength = buyOrderListTEMsgReplyCode.encode(buffer, false);
      explicitLength += buffer.encodeTagAndLength(
        (short)128,
        (short)0,
        2,
        explicitLength
      );
      encodeLength += explicitLength;
    }

    // Encode optional field secBoardTEMsgReplyCode

    if (secBoardTEMsgReplyCode != null) {
      explicitLength = secBoardTEMsgReplyCode.encode(buffer, false);
      explicitLength += buffer.encodeTagAndLength(
        (short)128,
        (short)0,
        1,
        explicitLength
      );
      encodeLength += explicitLength;
    }

    if (explicit == true) {
      // Adds the universal SEQUENCE tag and the total length in front of everything written so
      // far. With explicit false the caller supplies its own tag, mirroring decode's implLength
      // case.
      encodeLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLength);
    }

    return encodeLength;
  }

  /**
   * Prints varName and an opening brace at level, then each present component one level deeper
   * through its own print; absent components produce no line.
   */
  public void print(PrintStream out, String varName, int level) {
    indent(out, level);
    out.println(varName + " {");

    if (secBoardTEMsgReplyCode != null) {
      secBoardTEMsgReplyCode.print(
        out,
        "secBoardTEMsgReplyCode",
        level + 1
      );
    }

    if (buyOrderListTEMsgReplyCode != null) {
      buyOrderListTEMsgReplyCode.print(
        out,
        "buyOrderListTEMsgReplyCode",
        level + 1
      );
    }

    if (buyOrderTEMsgReplyCodeList != null) {
      buyOrderTEMsgReplyCodeList.print(
        out,
        "buyOrderTEMsgReplyCodeList",
        level + 1
      );
    }

    if (sellOrderListTEMsgReplyCode != null) {
      sellOrderListTEMsgReplyCode.print(
        out,
        "sellOrderListTEMsgReplyCode",
        level + 1
      );
    }

    if (sellOrderTEMsgReplyCodeList != null) {
      sellOrderTEMsgReplyCodeList.print(
        out,
        "sellOrderTEMsgReplyCodeList",
        level + 1
      );
    }

    if (buyMMTakenOut != null) {
      buyMMTakenOut.print(out, "buyMMTakenOut", level + 1);
    }

    if (sellMMTakenOut != null) {
      sellMMTakenOut.print(out, "sellMMTakenOut", level + 1);
    }

    // The closing brace goes at the same indent as the opening line.
    indent(out, level);
    out.println("}");
  }

}
