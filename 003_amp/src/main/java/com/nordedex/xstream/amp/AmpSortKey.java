/*
 * Holds two integer members, primary then secondary, and converts them to and from a BER SEQUENCE
 * of two INTEGERs. decode clears both fields through init, then reads them in order through a
 * decode context. It throws when either member is absent and rejects a third INTEGER as out of
 * order. encode writes the members back to front and adds the SEQUENCE header only when asked, and
 * print dumps whichever fields are set.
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

public class AmpSortKey extends Asn1Type {
  protected AmpInteger primary;
  protected AmpInteger secondary;

  public AmpSortKey () {
  }

  public AmpSortKey
    (AmpInteger primary, AmpInteger secondary)
  {
    this.primary = primary;
    this.secondary = secondary;
  }

  /**
   * Wraps each long in a new AmpInteger, so neither member is an object the caller holds.
   */
  public AmpSortKey(long primary, long secondary) {
    this.primary = new AmpInteger (primary);
    this.secondary = new AmpInteger (secondary);
  }

  /**
   * decode runs this first, so a reused object keeps no member from an earlier value.
   */
  public void init()
  {
    primary = null;
    secondary = null;
  }

  public AmpInteger getPrimary() {
    return primary;
  }

  public void setPrimary(AmpInteger primary)
  {
    this.primary = primary;
  }

  public void setPrimary(long primary) {
    this.primary = new AmpInteger (primary);
  }
  public AmpInteger getSecondary() {
    return secondary;
  }

  public void setSecondary(AmpInteger secondary)
  {
    this.secondary = secondary;
  }

  public void setSecondary(long secondary) {
    this.secondary = new AmpInteger (secondary);
  }

  public void decode
    (Asn1BerDecodeBuffer buffer,
     boolean explicit,
     int elemLen)
    throws Asn1Exception, java.io.IOException
  {
    // When explicit, the SEQUENCE tag is read here and its length replaces elemLen; otherwise the
    // caller has already taken the tag and elemLen is the content length.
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

    // decode primary  -- required component

    if (context.matchElemTag
        ((short)0, (short)0,
                       2, lenHolder, false))
    {
      // Matched by the universal primitive tag 2 (INTEGER); lenHolder carries the length found by
      // the match into the member's decode.
      primary = new AmpInteger ();
      primary.decode (buffer, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException (buffer);
    }

    // decode secondary  -- required component

    if (context.matchElemTag
        ((short)0, (short)0,
                       2, lenHolder, false))
    {
      // Same INTEGER tag as primary, so only position tells the two members apart.
      secondary = new AmpInteger ();
      secondary.decode (buffer, true, lenHolder.value);
    }
    else {
      throw new Asn1MissingRequiredException (buffer);
    }


    // A further member tag at this point is out of order

    if (!context.expired()) {
      // Only another INTEGER is rejected here; any other tag still inside the context is not
      // checked.
      Asn1Tag tag = buffer.peekTag();
      if (tag.equals
        ((short)0, (short)0,
                       2))
      {
        throw new Asn1SeqOrderException();
      }

    }

    if (explicit) {
      // Indefinite-length contents end in End-Of-Contents octets, which must be consumed so the
      // buffer is left just past this value.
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
    // Both members are dereferenced without a null test, so each must be set before encoding.
    // Example: two members of 3 bytes each give 6, and the explicit header 30 06 adds 2, returning
    // 8.
    int bytesEncoded = 0;

    // Encode fields in reverse order

    bytesEncoded += secondary.encode (buffer, true);
    bytesEncoded += primary.encode (buffer, true);

    // With explicit false no header is written and the return is the contents length alone, for a
    // caller that writes its own tag.
    if (explicit) {
        bytesEncoded += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE,
                                         bytesEncoded);
    }

    return bytesEncoded;
  }

  /**
   * Prints varName { and }, with each set member one indent level deeper between them; a null
   * member is skipped.
   */
  public void print (java.io.PrintStream out, String varName, int level)
  {
    indent(out, level);
    out.println(varName + " {");
    if (primary != null) {
      primary.print (out, "primary", level + 1);
    }
    if (secondary != null) {
      secondary.print (out, "secondary", level + 1);
    }
    indent(out, level); out.println("}");
  }
}
