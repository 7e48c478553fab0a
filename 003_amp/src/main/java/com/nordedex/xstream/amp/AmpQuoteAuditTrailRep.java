/*
 * Wraps a single AmpQuoteRep as the only field of a BER SEQUENCE and converts it to and from
 * bytes. decode requires that inner SEQUENCE and passes its content to AmpQuoteRep, while encode
 * writes data first and then the outer header in front of it. print dumps the field one indent
 * level deeper, inside braces.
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

public class AmpQuoteAuditTrailRep extends Asn1Type
{
  protected AmpQuoteRep data;

  public AmpQuoteAuditTrailRep()
  {
  }

  public AmpQuoteAuditTrailRep(AmpQuoteRep data)
  {
    this.data = data;
  }

  public void init() {
    this.data = null;
  }

  public AmpQuoteRep getData()
  {
    return this.data;
  }

  public void setData(AmpQuoteRep data) {
    this.data = data;
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    // If explicit, the outer SEQUENCE tag is read here and its length taken; otherwise the caller
    // supplies the length.
    int length = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;

    // Clears data so a failed decode does not leave a value from an earlier one.
    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
    IntHolder holder = new IntHolder();

    // The field is itself a universal SEQUENCE (tag 16, constructed); without it decode throws
    // Asn1MissingRequiredException.
    if (!context.matchElemTag((short) 0, (short) 32, 16, holder, false)) {
      throw new Asn1MissingRequiredException(buffer);
    }

    this.data = new AmpQuoteRep();
    this.data.decode(buffer, true, holder.value);

    // A second SEQUENCE after data counts as a repeated field and raises Asn1SeqOrderException;
    // other remaining tags are not rejected here.
    if ((!context.expired())) {
      Asn1Tag tag = buffer.peekTag();
      if (tag.equals((short) 0, (short) 32, 16)) {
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

    // data is not null-checked, so it must be set before encode.
    len += this.data.encode(buffer, true);

    if (explicit) {
      len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }

    return len;
  }

  public void print(PrintStream stream, String name, int indentLevel)
  {
    indent(stream, indentLevel);
    stream.println(name + " {");

    if (this.data != null) {
      this.data.print(stream, "data", indentLevel + 1);
    }

    indent(stream, indentLevel);
    stream.println("}");
  }
}
