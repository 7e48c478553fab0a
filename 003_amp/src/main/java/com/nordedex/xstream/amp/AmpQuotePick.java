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
 * Wraps exactly one required AmpQuoteId, carried as a nested universal SEQUENCE (tag 16,
 * constructed).
 */
public class AmpQuotePick extends Asn1Type {

  protected AmpQuoteId quoteId;

  /**
   * Constructor for the AmpQuotePick class.
   */
  public AmpQuotePick() {
  }

  /**
   * Constructor that sets all required members for the AmpQuotePick class.
   */
  public AmpQuotePick(AmpQuoteId quoteId) {
    this.quoteId = quoteId;
  }

  /**
   * Initializes all members of the class.
   */
  public void init() {
    quoteId = null;
  }

  /**
   * Accessor method for the quoteId member.
   */
  public AmpQuoteId getQuoteId() {
    return quoteId;
  }

  /**
   * Sets the quoteId member.
   */
  public void setQuoteId(AmpQuoteId quoteId) {
    this.quoteId = quoteId;
  }

  /**
   * Decodes the AmpQuotePick class from the specified input stream.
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

    Asn1BerDecodeContext requiredContext = new Asn1BerDecodeContext(buf,
        explicitLen);
    IntHolder elemLen = new IntHolder();
    // The SEQUENCE header is left for AmpQuoteId.decode, which reads it itself with explicit set.
    if (requiredContext.matchElemTag((short) 0, (short) 32, 16, elemLen, false)) {
      quoteId = new AmpQuoteId();
      quoteId.decode(buf, true, elemLen.value);

      // A second SEQUENCE after quoteId is a repeated field, and it is rejected.
      if (!requiredContext.expired()) {
        Asn1Tag tag = buf.peekTag();

        if (tag.equals((short) 0, (short) 32, 16)) {
          throw new Asn1SeqOrderException();
        }
      }

      // -9999 marks an indefinite length, closed by an end-of-contents tag
      if (explicit && explicitLen == -9999) {
        matchTag(buf, Asn1Tag.EOC);
      }
    }
    else {
      // A missing or differently tagged quoteId fails here instead of leaving quoteId null.
      throw new Asn1MissingRequiredException(buf);
    }
  }

  /**
   * Encodes the AmpQuotePick class onto the specified output stream.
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
    // quoteId must be set, because it is encoded without a null check. Its count includes its own
    // SEQUENCE header, and the outer header is added only when explicit is set.
    int encodingLength = 0;
    encodingLength += quoteId.encode(buf, true);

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
    if (quoteId != null) {
      quoteId.print(ps, "quoteId", level + 1);
    }
    indent(ps, level);
    ps.println("}");
  }
}
