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

/**
 * BER SEQUENCE of two required fields with universal tag 4, followed by four optional fields under
 * context tags [0] to [3]. A null optional field is absent: encode leaves it out, and decode
 * leaves it null when it is not in the input.
 */
public class AmpSecBoardEvent extends Asn1Type {
	
protected AmpTradingStateId inheritedState;
protected AmpSessionName sessionName;
protected AmpPrice closingBidPrice;
protected AmpQuantity closingBidDepth;
protected AmpPrice closingOfferPrice;
protected AmpQuantity closingOfferDepth;


/**
 * Construct an empty object
 */
public AmpSecBoardEvent() {
}


/**
 * Construct a new object from parameters
 */
public AmpSecBoardEvent(AmpTradingStateId inheritedState, AmpSessionName sessionName, AmpPrice closingBidPrice, AmpQuantity closingBidDepth, AmpPrice closingOfferPrice, AmpQuantity closingOfferDepth) {
  this.inheritedState = inheritedState;
  this.sessionName = sessionName;
  this.closingBidPrice = closingBidPrice;
  this.closingBidDepth = closingBidDepth;
  this.closingOfferPrice = closingOfferPrice;
  this.closingOfferDepth = closingOfferDepth;
}
/**
 * Construct by setting all non-optional parameters
 */
public AmpSecBoardEvent(AmpTradingStateId inheritedState, AmpSessionName sessionName) {
	this.inheritedState = inheritedState;
	this.sessionName = sessionName;
}

/**
 * Construct a new object from parameters
 */
public AmpSecBoardEvent(byte[] inheritedState, byte[] sessionName, AmpPrice closingBidPrice, AmpQuantity closingBidDepth, AmpPrice closingOfferPrice, AmpQuantity closingOfferDepth) {
  this.inheritedState = new AmpTradingStateId(inheritedState);
  this.sessionName = new AmpSessionName(sessionName);
  this.closingBidPrice = closingBidPrice;
  this.closingBidDepth = closingBidDepth;
  this.closingOfferPrice = closingOfferPrice;
  this.closingOfferDepth = closingOfferDepth;
}
/**
 * Construct by setting all non-optional parameters
 */
public AmpSecBoardEvent(byte[] inheritedState, byte[] sessionName) {
	this.inheritedState = new AmpTradingStateId(inheritedState);
	this.sessionName = new AmpSessionName(sessionName);
}

/**
 * Clears every field, including the required ones, which must be set again before encoding.
 */
public void init() {
  inheritedState = null;
  sessionName = null;
  closingBidPrice = null;
  closingBidDepth = null;
  closingOfferPrice = null;
  closingOfferDepth = null;
}


/**
 * Returns the value of field inheritedState
 */
public AmpTradingStateId getInheritedState() {
  return inheritedState;
}

/**
 * Set the value of field inheritedState
 * @param inheritedState the value to use (as a AmpTradingStateId)
 */
public void setInheritedState(AmpTradingStateId inheritedState) {
  this.inheritedState = inheritedState;
}

/**
 * Set the value of field inheritedState
 * @param inheritedState the value to use (as a byte array)
 */
public void setInheritedState(byte[] inheritedState) {
  this.inheritedState = new AmpTradingStateId(inheritedState);
}


/**
 * Returns the value of field sessionName
 */
public AmpSessionName getSessionName() {
  return sessionName;
}

/**
 * Set the value of field sessionName
 * @param sessionName the value to use (as a AmpSessionName)
 */
public void setSessionName(AmpSessionName sessionName) {
  this.sessionName = sessionName;
}

/**
 * Set the value of field sessionName
 * @param sessionName the value to use (as a byte array)
 */
public void setSessionName(byte[] sessionName) {
  this.sessionName = new AmpSessionName(sessionName);
}


/**
 * Returns the value of field closingBidPrice
 */
public AmpPrice getClosingBidPrice() {
  return closingBidPrice;
}

/**
 * Set the value of field closingBidPrice
 * @param closingBidPrice the value to use (as a AmpPrice)
 */
public void setClosingBidPrice(AmpPrice closingBidPrice) {
  this.closingBidPrice = closingBidPrice;
}

/**
 * Returns whether optional field closingBidPrice is present
 */
public boolean hasClosingBidPrice() {
  // Present means non-null; encode writes the field only when this is true.
  return closingBidPrice != null ? true : false;
}


/**
 * Returns the value of field closingBidDepth
 */
public AmpQuantity getClosingBidDepth() {
  return closingBidDepth;
}

/**
 * Set the value of field closingBidDepth
 * @param closingBidDepth the value to use (as a AmpQuantity)
 */
public void setClosingBidDepth(AmpQuantity closingBidDepth) {
  this.closingBidDepth = closingBidDepth;
}

/**
 * Returns whether optional field closingBidDepth is present
 */
public boolean hasClosingBidDepth() {
  return closingBidDepth != null ? true : false;
}


/**
 * Returns the value of field closingOfferPrice
 */
public AmpPrice getClosingOfferPrice() {
  return closingOfferPrice;
}

/**
 * Set the value of field closingOfferPrice
 * @param closingOfferPrice the value to use (as a AmpPrice)
 */
public void setClosingOfferPrice(AmpPrice closingOfferPrice) {
  this.closingOfferPrice = closingOfferPrice;
}

/**
 * Returns whether optional field closingOfferPrice is present
 */
public boolean hasClosingOfferPrice() {
  return closingOfferPrice != null ? true : false;
}


/**
 * Returns the value of field closingOfferDepth
 */
public AmpQuantity getClosingOfferDepth() {
  return closingOfferDepth;
}

/**
 * Set the value of field closingOfferDepth
 * @param closingOfferDepth the value to use (as a AmpQuantity)
 */
public void setClosingOfferDepth(AmpQuantity closingOfferDepth) {
  this.closingOfferDepth = closingOfferDepth;
}

/**
 * Returns whether optional field closingOfferDepth is present
 */
public boolean hasClosingOfferDepth() {
  return closingOfferDepth != null ? true : false;
}





/**
 * Decode from encoded BER data
 */
public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) throws Asn1Exception, IOException {

  // With explicit set, the SEQUENCE tag is read here and its length is used. Otherwise the caller
  // has already read the tag and passes the content length in implicitLen.
  int content_length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
  // Reset first, so an optional field missing from the input stays null instead of keeping a value
  // from an earlier decode of this object.
  init();

  Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, content_length);
  IntHolder content_length_holder_0 = new IntHolder();
  
  // Required: a missing tag-4 element throws Asn1MissingRequiredException, and a length outside 0
  // to 1 throws Asn1ConsVioException.
  if (context.matchElemTag((short) 0, (short) 0, 4, content_length_holder_0, false)) {
    inheritedState = new AmpTradingStateId();
    inheritedState.decode(buffer, true, content_length_holder_0.value);
    if (inheritedState.getLength() < 0 || inheritedState.getLength() > 1)
      throw new Asn1ConsVioException("inheritedState.getLength()", inheritedState.getLength());
  }else {
  	throw new Asn1MissingRequiredException(buffer);
  }

  // Both required fields share tag 4, so only their position tells them apart. The first is
  // inheritedState and the second is sessionName, whose length must be 0 to 30.
  if (context.matchElemTag((short) 0, (short) 0, 4, content_length_holder_0, false)) {
    sessionName = new AmpSessionName();
    sessionName.decode(buffer, true, content_length_holder_0.value);
    if (sessionName.getLength() < 0 || sessionName.getLength() > 30)
      throw new Asn1ConsVioException("sessionName.getLength()", sessionName.getLength());
  }else {
  	throw new Asn1MissingRequiredException(buffer);
  }
  
  // a length of -9999 marks indefinite-length encoding, closed by an EOC tag
  if (context.matchElemTag((short) 128, (short) 32, 0, content_length_holder_0, true)) {
    closingBidPrice = new AmpPrice();
    // The [0] tag stands in place of the price's own tag, so it decodes with explicit=false,
    // matching encode.
    closingBidPrice.decode(buffer, false, content_length_holder_0.value);
    if (content_length_holder_0.value == -9999) matchTag(buffer, Asn1Tag.EOC);
  }
  if (context.matchElemTag((short) 128, (short) 32, 1, content_length_holder_0, true)) {
    closingBidDepth = new AmpQuantity();
    closingBidDepth.decode(buffer, false, content_length_holder_0.value);
    if (content_length_holder_0.value == -9999) matchTag(buffer, Asn1Tag.EOC);
  }
  if (context.matchElemTag((short) 128, (short) 32, 2, content_length_holder_0, true)) {
    closingOfferPrice = new AmpPrice();
    closingOfferPrice.decode(buffer, false, content_length_holder_0.value);
    if (content_length_holder_0.value == -9999) matchTag(buffer, Asn1Tag.EOC);
  }
  if (context.matchElemTag((short) 128, (short) 32, 3, content_length_holder_0, true)) {
    closingOfferDepth = new AmpQuantity();
    closingOfferDepth.decode(buffer, false, content_length_holder_0.value);
    if (content_length_holder_0.value == -9999) matchTag(buffer, Asn1Tag.EOC);
  }

  // Leftover content whose tag belongs to one of this sequence's fields means a field came out of
  // order or twice, and it is rejected. Other tags are not checked here.
  if (! context.expired()) {
    Asn1Tag peek_tag = buffer.peekTag();
    if (peek_tag.equals((short) 0, (short) 0, 4)
        || peek_tag.equals((short) 128, (short) 32, 0)
        || peek_tag.equals((short) 128, (short) 32, 1)
        || peek_tag.equals((short) 128, (short) 32, 2)
        || peek_tag.equals((short) 128, (short) 32, 3))
      throw new Asn1SeqOrderException();
  }

  // An indefinite-length SEQUENCE read here ends with its own EOC. It must be consumed so the
  // caller's next read starts after it.
  if (explicit && content_length == -9999) matchTag(buffer, Asn1Tag.EOC);

}


/**
 * Encode to BER data
 */
public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
  // Fields are written last first, each content before its tag and length, so the finished bytes
  // start with inheritedState as decode expects. Keep this reversed order when adding fields.
  int total_length = 0;
  int length_0 = 0;
  int length_1;

  if (closingOfferDepth != null) {
    length_1 = closingOfferDepth.encode(buffer, false);
    // Each optional field adds its content plus its [n] header. For example, 5 content bytes under
    // [3] take 5 + 1 tag byte + 1 length byte = 7.
    total_length += length_1 + buffer.encodeTagAndLength((short) 128, (short) 32, 3, length_1);
  }
  if (closingOfferPrice != null) {
    length_1 = closingOfferPrice.encode(buffer, false);
    total_length += length_1 + buffer.encodeTagAndLength((short) 128, (short) 32, 2, length_1);
  }
  if (closingBidDepth != null) {
    length_1 = closingBidDepth.encode(buffer, false);
    total_length += length_1 + buffer.encodeTagAndLength((short) 128, (short) 32, 1, length_1);
  }
  if (closingBidPrice != null) {
    length_1 = closingBidPrice.encode(buffer, false);
    total_length += length_1 + buffer.encodeTagAndLength((short) 128, (short) 32, 0, length_1);
  }
  // Required fields are written with their own tag and are not null-checked, so both must be set
  // before encoding.
  length_0 += sessionName.encode(buffer, true);
  length_0 += inheritedState.encode(buffer, true);

  total_length += length_0;

  if (explicit) {
    // The SEQUENCE length covers all fields, required and optional, and the returned total
    // includes this header.
    total_length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, total_length);
  }
  return total_length;
}


/**
 * Print to the given output stream
 */
public void print(PrintStream output, String element_name, int indent) {
  // Only non-null fields are printed, each one indent level deeper than the braces.
  indent(output, indent);
  output.println(element_name + " {");
  if (inheritedState != null) {
    inheritedState.print(output, "inheritedState", indent + 1);
  }
  if (sessionName != null) {
    sessionName.print(output, "sessionName", indent + 1);
  }
  if (closingBidPrice != null) {
    closingBidPrice.print(output, "closingBidPrice", indent + 1);
  }
  if (closingBidDepth != null) {
    closingBidDepth.print(output, "closingBidDepth", indent + 1);
  }
  if (closingOfferPrice != null) {
    closingOfferPrice.print(output, "closingOfferPrice", indent + 1);
  }
  if (closingOfferDepth != null) {
    closingOfferDepth.print(output, "closingOfferDepth", indent + 1);
  }
  indent(output, indent);
  output.println("}");
}



}
