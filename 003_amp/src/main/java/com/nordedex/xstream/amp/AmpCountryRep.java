/*
 * Encodes and decodes a two-element ASN.1 SEQUENCE holding a country id and a country name, both
 * carried with the universal OCTET STRING tag. Decode reads them in that order, rejecting a
 * missing element, an over-length one, or a third element with the same tag. Encode writes the
 * name first and then the id, adding the SEQUENCE header after them when explicit is set.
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

public class AmpCountryRep extends Asn1Type
{
  protected AmpCountryId countryId;
  protected AmpCountryName name;

  public AmpCountryRep()
  {
  }

  public AmpCountryRep(AmpCountryId countryId, AmpCountryName name)
  {
    this.countryId = countryId;
    this.name = name;
  }

  /**
   * Wraps raw bytes without checking their length; the 2 and 80 limits apply only when encoding or
   * decoding.
   */
  public AmpCountryRep(byte[] countryIdData, byte[] nameData)
  {
    this.countryId = new AmpCountryId(countryIdData);
    this.name = new AmpCountryName(nameData);
  }

  /**
   * Decode calls this first, so a failed decode leaves no field from an earlier message behind.
   */
  public void init()
  {
    this.countryId = null;
    this.name = null;
  }

  public AmpCountryId getCountryId()
  {
    return this.countryId;
  }

  public void setCountryId(AmpCountryId value)
  {
    this.countryId = value;
  }

  public void setCountryId(byte[] value)
  {
    this.countryId = new AmpCountryId(value);
  }

  public AmpCountryName getName()
  {
    return this.name;
  }

  public void setName(AmpCountryName value)
  {
    this.name = value;
  }

  public void setName(byte[] value)
  {
    this.name = new AmpCountryName(value);
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    // With explicit set, the SEQUENCE header is read here and its length replaces implicitLength.
    if (explicit) 
    	implicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);
    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLength);
    IntHolder elemLength = new IntHolder();
    // Both elements use universal tag 4, so only order tells them apart: the first one matched
    // becomes countryId.
    if (context.matchElemTag((short)0, (short)0, 4, elemLength, false)) 
    {
      this.countryId = new AmpCountryId();
      this.countryId.decode(buffer, true, elemLength.value);
      if ((this.countryId.getLength() < 0) || (this.countryId.getLength() > 2)) {
        throw new Asn1ConsVioException("countryId.getLength()", this.countryId.getLength());
      }
      if (context.matchElemTag((short)0, (short)0, 4, elemLength, false)) 
      {
        this.name = new AmpCountryName();
        this.name.decode(buffer, true, elemLength.value);
        if ((this.name.getLength() < 0) || (this.name.getLength() > 80)) {
          throw new Asn1ConsVioException("name.getLength()", this.name.getLength());
        }
        // A further tag-4 element left in the contents is rejected as out of order; leftover
        // elements with other tags are not read.
        if ((!context.expired()) && (buffer.peekTag().equals((short)0, (short)0, 4))) {
          throw new Asn1SeqOrderException();
        }

        // The end-of-contents tag is read here only when this method also read the header and got
        // the -9999 length.
        if ((explicit) && (implicitLength == -9999)) {
          matchTag(buffer, Asn1Tag.EOC);
        }
        return;
      }
      // Reached when name is missing; the throw below covers a missing countryId.
      throw new Asn1MissingRequiredException(buffer);
    }
    throw new Asn1MissingRequiredException(buffer);
  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    // Both fields must be set before encoding. Writing name before countryId, then the header,
    // yields countryId first in a buffer filled back to front.
    int len = 0;
    len += this.name.encode(buffer, true);
    len += this.countryId.encode(buffer, true);
    if (explicit) {
      len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }
    
    return len;
  }

  public void print(PrintStream stream, String label, int level)
  {
    indent(stream, level);
    stream.println(label + " {");
    // Prints each set field one level deeper; a null field is skipped.
    if (this.countryId != null) {
      this.countryId.print(stream, "countryId", level + 1);
    }
    if (this.name != null) {
      this.name.print(stream, "name", level + 1);
    }
    indent(stream, level);
    stream.println("}");
  }
}
