/*
 * Holds four required members, a date followed by three further values, and maps them to and from
 * a BER SEQUENCE in that order. The date is matched by the INTEGER tag, and the other three all
 * share the SEQUENCE tag. Those three are told apart only by position, so they must arrive as
 * price, quantity, couponRate. decode throws when any member is missing and rejects a fifth member
 * with either tag as out of order. encode writes the members back to front and adds the SEQUENCE
 * header only when asked.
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

public class AmpSpreadoverBondLegAmendDetail extends Asn1Type {
  protected AmpDate matDate;
  protected AmpPrice price;
  protected AmpQuantity quantity;
  protected AmpPrice couponRate;

  public AmpSpreadoverBondLegAmendDetail () {
  }

  public AmpSpreadoverBondLegAmendDetail
    (AmpDate matDate,
     AmpPrice price,
     AmpQuantity quantity,
     AmpPrice couponRate)
  {
    this.matDate = matDate;
    this.price = price;
    this.quantity = quantity;
    this.couponRate = couponRate;
  }

  public AmpSpreadoverBondLegAmendDetail
    (long matDate,
     AmpPrice price,
     AmpQuantity quantity,
     AmpPrice couponRate)
  {
    // The long is wrapped in a new AmpDate; the other three members are stored as given.
    this.matDate = new AmpDate (matDate);
    this.price = price;
    this.quantity = quantity;
    this.couponRate = couponRate;
  }

  /**
   * decode runs this first, so no member from an earlier value survives a new decode.
   */
  public void init()
  {
    matDate = null;
    price = null;
    quantity = null;
    couponRate = null;
  }

  public AmpDate getMatDate() {
    return matDate;
  }

  public void setMatDate(AmpDate matDate)
  {
    this.matDate = matDate;
  }

  public void setMatDate(long matDate) {
    this.matDate = new AmpDate (matDate);
  }

  public AmpPrice getPrice() {
    return price;
  }

  public void setPrice(AmpPrice price)
  {
    this.price = price;
  }

  public AmpQuantity getQuantity() {
    return quantity;
  }

  public void setQuantity
    (AmpQuantity quantity)
  {
    this.quantity = quantity;
  }

  public AmpPrice getCouponRate() {
    return couponRate;
  }

  public void setCouponRate
    (AmpPrice couponRate)
  {
    this.couponRate = couponRate;
  }

  public void decode
    (Asn1BerDecodeBuffer buffer,
     boolean explicit,
     int elemLen)
    throws Asn1Exception, java.io.IOException
  {
    // When explicit, the SEQUENCE tag is read here and its length replaces elemLen; when false,
    // elemLen is the content length given by the caller.
    if (explicit) {
        elemLen = matchTag (buffer, Asn1Tag.SEQUENCE);
    }

    // Initialize all fields before decoding.

    init();

    // Use context-based decoding of the members of this
    // SEQUENCE or SET.

    Asn1BerDecodeContext context =
      new Asn1BerDecodeContext (buffer, elemLen);
    IntHolder lenHolder = new IntHolder();

    // decode matDate  -- required component

    if (context.matchElemTag
        ((short)0, (short)0,
                       2, lenHolder, false))
    {
      // matDate is matched by the universal primitive tag 2 (INTEGER).
      matDate = new AmpDate ();
      matDate.decode (buffer, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException (buffer);
    }

    // decode price  -- required component

    if (context.matchElemTag
        ((short)0, (short)32,
                       16, lenHolder, false))
    {
      // price is the first SEQUENCE-tagged member found after the date.
      price = new AmpPrice ();
      price.decode (buffer, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException (buffer);
    }

    // decode quantity  -- required component

    if (context.matchElemTag
        ((short)0, (short)32,
                       16, lenHolder, false))
    {
      // quantity has the same tag as price, so the second SEQUENCE found is taken as quantity.
      quantity = new AmpQuantity ();
      quantity.decode (buffer, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException (buffer);
    }

    // decode couponRate  -- required component

    if (context.matchElemTag
        ((short)0, (short)32,
                       16, lenHolder, false))
    {
      // The third SEQUENCE found is taken as couponRate.
      couponRate = new AmpPrice ();
      couponRate.decode (buffer, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException (buffer);
    }


    // A further member tag at this point is out of order

    if (!context.expired()) {
      // Another INTEGER or SEQUENCE here means an extra member; any other tag is not checked.
      Asn1Tag tag = buffer.peekTag();
      if (tag.equals
        ((short)0, (short)0,
                       2) ||
        tag.equals
        ((short)0, (short)32,
                       16))
      {
        throw new Asn1SeqOrderException();
      }

    }

    if (explicit) {
      // Only an explicit decode consumes End-Of-Contents octets. When explicit is false the caller
      // must consume them, as AmpSpreadoverAmendDetail.decode does after reading this type under
      // tag [1].
      if (elemLen == Asn1Type.INDEFINITE_LENGTH) {
        // Should "decode" End-Of-Contents octets
        matchTag (buffer, Asn1Tag.EOC);
      }
    }

  }

  public int encode
    (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    // All four members are dereferenced without a null test, so each must be set before encoding.
    int bytesEncoded = 0;

    // Encode fields in reverse order

    bytesEncoded += couponRate.encode (buffer, true);
    bytesEncoded += quantity.encode (buffer, true);
    bytesEncoded += price.encode (buffer, true);
    // matDate is written last so it lands first, in the order decode expects.
    bytesEncoded += matDate.encode (buffer, true);

    if (explicit) {
        // Example: contents totalling 40 bytes get the header 30 28, returning 42; with explicit
        // false, 40 is returned.
        bytesEncoded += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE,
                                         bytesEncoded);
    }

    return bytesEncoded;
  }

  /**
   * Prints varName { and }, with one line per set member one indent level deeper; null members are
   * skipped.
   */
  public void print (java.io.PrintStream out, String varName, int level)
  {
    indent(out, level);
    out.println(varName + " {");
    if (matDate != null) {
      matDate.print (out, "matDate", level + 1);
    }
    if (price != null) {
      price.print (out, "price", level + 1);
    }
    if (quantity != null) {
      quantity.print (out, "quantity", level + 1);
    }
    if (couponRate != null) {
      couponRate.print (out, "couponRate", level + 1);
    }

    indent(out, level); out.println("}");
  }
}
