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
 * Identifies a quote by a required date and number plus an optional suffix. The date and the
 * number are both encoded as universal INTEGER (tag 2), so only their position tells them apart.
 */
public class AmpQuoteId extends Asn1Type {

  protected AmpDate quoteDate;

  protected AmpInteger quoteNo;

  protected AmpInteger quoteNoSuffix;

  /**
   * Constructor for the AmpQuoteId class.
   */
  public AmpQuoteId() {
  }

  /**
   * Constructor that sets all members for the AmpQuoteId class.
   */
  public AmpQuoteId(AmpDate quoteDate, AmpInteger quoteNo,
      AmpInteger quoteNoSuffix) {
    this.quoteDate = quoteDate;
    this.quoteNo = quoteNo;
    this.quoteNoSuffix = quoteNoSuffix;
  }

  /**
   * Constructor that sets only the required members for the AmpQuoteId class.
   */
  public AmpQuoteId(AmpDate quoteDate, AmpInteger quoteNo) {
    // Leaves quoteNoSuffix null, so the suffix is omitted from the encoding.
    this.quoteDate = quoteDate;
    this.quoteNo = quoteNo;
  }

  /**
   * Constructor that initializes all members from primitive data types for the
   * AmpQuoteId class.
   */
  public AmpQuoteId(long quoteDate, long quoteNo, long quoteNoSuffix) {
    this.quoteDate = new AmpDate(quoteDate);
    this.quoteNo = new AmpInteger(quoteNo);
    this.quoteNoSuffix = new AmpInteger(quoteNoSuffix);
  }

  /**
   * Constructor that initializes only the required members from primitive data
   * types for the AmpQuoteId class.
   */
  public AmpQuoteId(long quoteDate, long quoteNo) {
    this.quoteDate = new AmpDate(quoteDate);
    this.quoteNo = new AmpInteger(quoteNo);
  }

  /**
   * Initializes all members of the class.
   */
  public void init() {
    quoteDate = null;
    quoteNo = null;
    quoteNoSuffix = null;
  }

  /**
   * Accessor method for the quoteDate member.
   */
  public AmpDate getQuoteDate() {
    return quoteDate;
  }

  /**
   * Sets the quoteDate member.
   */
  public void setQuoteDate(AmpDate quoteDate) {
    this.quoteDate = quoteDate;
  }

  /**
   * Sets the quoteDate member as a primitive data type.
   */
  public void setQuoteDate(long quoteDate) {
    this.quoteDate = new AmpDate(quoteDate);
  }

  /**
   * Accessor method for the quoteNo member.
   */
  public AmpInteger getQuoteNo() {
    return quoteNo;
  }

  /**
   * Sets the quoteNo member.
   */
  public void setQuoteNo(AmpInteger quoteNo) {
    this.quoteNo = quoteNo;
  }

  /**
   * Sets the quoteNo member as a primitive data type.
   */
  public void setQuoteNo(long quoteNo) {
    this.quoteNo = new AmpInteger(quoteNo);
  }

  /**
   * Accessor method for the quoteNoSuffix member.
   */
  public AmpInteger getQuoteNoSuffix() {
    return quoteNoSuffix;
  }

  /**
   * Sets the quoteNoSuffix member.
   */
  public void setQuoteNoSuffix(AmpInteger quoteNoSuffix) {
    this.quoteNoSuffix = quoteNoSuffix;
  }

  /**
   * Sets the quoteNoSuffix member as a primitive data type.
   */
  public void setQuoteNoSuffix(long quoteNoSuffix) {
    this.quoteNoSuffix = new AmpInteger(quoteNoSuffix);
  }

  /**
   * Determines if the quoteNoSuffix member is present.
   */
  public boolean hasQuoteNoSuffix() {
    return (quoteNoSuffix != null);
  }

  /**
   * Decodes the AmpQuoteId class from the specified input stream.
   * 
   * @param buf
   *          The input stream to decode from.
   * @param explicit
   *          Specifies whether or not this member should be implicitly or
   *          explicitly decoded. If true is specified, the tag and length of
   *          this type are decoded; otherwise, only the value is decoded.
   * @param implicitLen
   *          The length of the data for this object that should be read from
   *          the input stream. This is only used if the explicit parameter
   *          is false.
   * 
   * @exception com.solnero.asn1j.runtime.Asn1Exception
   *              An error occurred decoding this value.
   * @exception java.io.IOException
   *              An I/O error occurred while reading from the input stream.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
      throws Asn1Exception, IOException {
    int explicitLen = 0;
    if (explicit) {
      explicitLen = matchTag(buf, Asn1Tag.SEQUENCE);
    }
    else {
      explicitLen = implicitLen;
    }
    init();

    // Required fields are checked in turn. A missing date or number throws
    // Asn1MissingRequiredException in the else branches below instead of leaving the field null.
    Asn1BerDecodeContext requiredContext = new Asn1BerDecodeContext(buf,
        explicitLen);
    IntHolder elemLen = new IntHolder();
    if (requiredContext.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
      quoteDate = new AmpDate();
      quoteDate.decode(buf, true, elemLen.value);

      // The second tag 2 is taken as quoteNo. Reordering these two reads would swap the values
      // without any error.
      if (requiredContext
          .matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
        quoteNo = new AmpInteger();
        quoteNo.decode(buf, true, elemLen.value);

        // The suffix sits inside a context [1] wrapper and is then decoded with its own INTEGER
        // tag. This mirrors encode, which writes the INTEGER tag and then [1] around it.
        if (requiredContext.matchElemTag((short) 128, (short) 32, 1, elemLen,
            true)) {
          quoteNoSuffix = new AmpInteger();
          quoteNoSuffix.decode(buf, true, elemLen.value);
          // -9999 marks an indefinite length, closed by an end-of-contents tag
          if (elemLen.value == -9999) {
            matchTag(buf, Asn1Tag.EOC);
          }
        }

        // A leftover tag 2 or [1] means a repeated or out-of-order field, and it is rejected.
        if (!requiredContext.expired()) {
          Asn1Tag tag = buf.peekTag();

          if (tag.equals((short) 0, (short) 0, 2)
              || tag.equals((short) 128, (short) 32, 1)) {
            throw new Asn1SeqOrderException();
          }
        }

        if (explicit && explicitLen == -9999) {
          matchTag(buf, Asn1Tag.EOC);
        }
      }
      else {
        throw new Asn1MissingRequiredException(buf);
      }
    }
    else {
      throw new Asn1MissingRequiredException(buf);
    }
  }

  /**
   * Encodes the AmpQuoteId class onto the specified output stream.
   * 
   * @param buf
   *          The output stream to encode to.
   * @param explicit
   *          Specifies whether or not this member should be implicitly or
   *          explicitly encoded. If true is specified, the tag and length of
   *          this type are included in the encoding; otherwise, only the value
   *          is encoded.
   * 
   * @return The number of total bytes encoded. This will include tag and length
   *         bytes if the explicit parameter is set to true.
   * 
   * @exception com.solnero.asn1j.runtime.Asn1Exception
   *              An error occurred encoding this value.
   */
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
      throws Asn1Exception {
    // quoteDate and quoteNo must be set, because they are encoded without a null check. They are
    // written in reverse, so the output starts with quoteDate.
    int encodingLength = 0;
    int componentLength;

    if (quoteNoSuffix != null) {
      // A suffix whose INTEGER takes 3 bytes (tag, length and one value byte) gets a 2-byte [1]
      // header, 5 bytes in all.
      componentLength = quoteNoSuffix.encode(buf, true);
      encodingLength += componentLength
          + buf.encodeTagAndLength((short) 128, (short) 32, 1, componentLength);
    }
    componentLength = quoteNo.encode(buf, true);
    encodingLength += componentLength;
    componentLength = quoteDate.encode(buf, true);
    encodingLength += componentLength;

    if (explicit) {
      encodingLength += buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
          encodingLength);
    }
    return encodingLength;
  }

  /**
   * Prints this object to the specified output stream.
   * 
   * @param ps
   *          The output stream to print to.
   * @param varName
   *          The name to call this object.
   * @param level
   *          The indentation level of this object within the stream.
   */
  public void print(PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName + " {");
    if (quoteDate != null) {
      quoteDate.print(ps, "quoteDate", level + 1);
    }
    if (quoteNo != null) {
      quoteNo.print(ps, "quoteNo", level + 1);
    }
    if (quoteNoSuffix != null) {
      quoteNoSuffix.print(ps, "quoteNoSuffix", level + 1);
    }
    indent(ps, level);
    ps.println("}");
  }
}
