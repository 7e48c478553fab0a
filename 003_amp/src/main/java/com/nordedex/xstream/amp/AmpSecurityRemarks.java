/*
 * A text-string type limited to a length of 8, enforced in both directions. decode lets the parent
 * read the value and then rejects a getLength() above 8, and encode rejects such a value before
 * any bytes go out.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpSecurityRemarks extends AmpTextStr {

  /**
   * Default constructor.
   */
  public AmpSecurityRemarks() {
    super();
  }

  /**
   * Constructor accepting an array of characters.
   */
  public AmpSecurityRemarks(byte[] value) {
    super(value);
  }

  /**
   * Constructor accepting part of an array of characters.
   */
  public AmpSecurityRemarks(byte[] value, int offset, int count) {
    super(value, offset, count);
  }

  /**
   * Constructor accepting a String.
   */
  public AmpSecurityRemarks(String s) throws Asn1ValueParseException {
    super(s);
  }

  public void decode
    (Asn1BerDecodeBuffer __b, boolean explicit, int the_length)
    throws Asn1Exception, IOException {
    super.decode(__b, explicit, the_length);
    
    if (getLength() < 0 || getLength() > 8)
	throw new Asn1ConsVioException ("getLength()", getLength());
    }

  public int encode
    (Asn1BerEncodeBuffer __b, boolean explicit)
    throws Asn1Exception {
    // Checking before super.encode means a value of length 9 throws Asn1ConsVioException with
    // nothing added to the buffer.
    if (getLength() < 0 || getLength() > 8)
	throw new Asn1ConsVioException ("getLength()", getLength());
    
    return super.encode(__b, explicit);
  }
};
