/*
 * Holds a BER SEQUENCE made of a required SET of quote entries and an optional message under
 * context tag [1], and converts it to and from bytes. decode reads the outer header and hands the
 * SET to AmpQuoteAddList, which decodes each AmpQuoteAddList_element in turn; encode walks the
 * same chain. Decode replaces both fields with new objects, while the setters and constructors
 * store the caller's references as given. print writes an indented text dump of whichever fields
 * are set.
 */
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

public class AmpQuoteAdd extends Asn1Type
{
  protected AmpQuoteAddList quoteAddList;
  protected AmpQuoteMessage message;

  public AmpQuoteAdd()
  {
  }

  public AmpQuoteAdd(AmpQuoteAddList quoteAddList, AmpQuoteMessage message)
  {
    this.quoteAddList = quoteAddList;
    this.message = message;
  }

  public AmpQuoteAdd(AmpQuoteAddList quoteAddList) {
    this.quoteAddList = quoteAddList;
  }

  /**
   * Wraps messageBytes in a new AmpQuoteMessage, so message is non-null and hasMessage returns
   * true afterwards.
   */
  public AmpQuoteAdd(AmpQuoteAddList quoteAddList, byte[] messageBytes)
  {
    this.quoteAddList = quoteAddList;
    this.message = new AmpQuoteMessage(messageBytes);
  }

  public void init() {
    this.quoteAddList = null;
    this.message = null;
  }

  public AmpQuoteAddList getQuoteAddList()
  {
    return this.quoteAddList;
  }

  public void setQuoteAddList(AmpQuoteAddList quoteAddList) {
    this.quoteAddList = quoteAddList;
  }

  public AmpQuoteMessage getMessage()
  {
    return this.message;
  }

  public void setMessage(AmpQuoteMessage message) {
    this.message = message;
  }

  public void setMessage(byte[] messageBytes) {
    this.message = new AmpQuoteMessage(messageBytes);
  }

  public boolean hasMessage() {
    return this.message != null;
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    // When explicit is true, the SEQUENCE tag is read here and its content length returned;
    // otherwise the caller has already read the tag and passes that length in.
    int length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;

    // Clearing first means a reused object keeps no message from an earlier decode when this input
    // has none.
    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
    IntHolder holder = new IntHolder();

    // Universal class, constructed form, tag number 17 is a SET header; without it the required
    // list is missing and decode stops.
    if (!context.matchElemTag((short) 0, (short) 32, 17, holder, false)) {
      throw new Asn1MissingRequiredException(buffer);
    }

    this.quoteAddList = new AmpQuoteAddList();
    this.quoteAddList.decode(buffer, true, holder.value);

    // Context-specific primitive tag [1]; the message is decoded implicitly with the content
    // length captured in holder.value.
    if (context.matchElemTag((short) 128, (short) 0, 1, holder, true)) {
      this.message = new AmpQuoteMessage();
      this.message.decode(buffer, false, holder.value);

      // Lengths from 0 to 255 are accepted, so a 256-byte message throws Asn1ConsVioException;
      // encode applies no such bound.
      if ((this.message.getLength() < 0) || (this.message.getLength() > 255)) {
        throw new Asn1ConsVioException("message.getLength()", this.message.getLength());
      }

    }

    // Content left after the last field is rejected only when it starts with one of this
    // sequence's own tags, meaning a repeated or misplaced field; other tags raise nothing here.
    if ((!context.expired())) {
      Asn1Tag tag = buffer.peekTag();
      if ((tag.equals((short) 0, (short) 32, 17)) || (tag.equals((short) 128, (short) 0, 1)))
      {
        throw new Asn1SeqOrderException();
      }
    }

    // indefinite-length encoding is closed by an end-of-contents tag
    if ((explicit) && (length == -9999))
      matchTag(buffer, Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int len = 0;

    // The SEQUENCE header is encoded after its contents yet must precede them, so the buffer is
    // filled from the end and fields go in reverse order; a 10-byte message adds 10 plus one tag
    // byte and one length byte, so 12.
    if (this.message != null) {
      int elemLen = this.message.encode(buffer, false);
      len += elemLen + buffer.encodeTagAndLength((short) 128, (short) 0, 1, elemLen);
    }

    // Only message is null-checked, so quoteAddList must be set before encode is called.
    len += this.quoteAddList.encode(buffer, true);

    if (explicit) {
      // len already covers both fields, so the header carries the full content length and the
      // returned total includes the header bytes.
      len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }

    return len;
  }

  public void print(PrintStream stream, String name, int indentLevel)
  {
    indent(stream, indentLevel);
    stream.println(name + " {");

    if (this.quoteAddList != null) {
      this.quoteAddList.print(stream, "quoteAddList", indentLevel + 1);
    }

    if (this.message != null) {
      this.message.print(stream, "message", indentLevel + 1);
    }

    indent(stream, indentLevel);
    stream.println("}");
  }
}
