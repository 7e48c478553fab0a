/*
 * A text-string type whose length must lie between 0 and 255. decode checks the bound after the
 * parent has read the value, and encode checks it before writing. A value of length 256 therefore
 * fails both ways and is never put into the buffer.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpSecurityName extends AmpTextStr {

  /**
   * Default constructor.
   */
  public AmpSecurityName() {
    super();
  }

  /**
   * Constructor accepting an array of characters.
   */
  public AmpSecurityName(byte[] value) {
    super(value);
  }

  /**
   * Constructor accepting part of an array of characters.
   */
  public AmpSecurityName(byte[] value, int offset, int count) {
    super(value, offset, count);
  }

  /**
   * Constructor accepting a String.
   */
  public AmpSecurityName(String s) throws Asn1ValueParseException {
    super(s);
  }

  public void decode
    (Asn1BerDecodeBuffer __b, boolean explicit, int the_length)
    throws Asn1Exception, IOException {
    super.decode(__b, explicit, the_length);
    
    // The check runs only after the parent has consumed the element, so on failure the buffer is
    // already past it.
    if (getLength() < 0 || getLength() > 255)
	throw new Asn1ConsVioException ("getLength()", getLength());
    }

  public int encode
    (Asn1BerEncodeBuffer __b, boolean explicit)
    throws Asn1Exception {
    if (getLength() < 0 || getLength() > 255)
	throw new Asn1ConsVioException ("getLength()", getLength());
    
    return super.encode(__b, explicit);
  }
};
