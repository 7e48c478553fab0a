/*
 * A text-string type limited to a length between 0 and 100. The bound is tested after the parent
 * decodes and before the parent encodes, so an oversized value is neither accepted from input nor
 * written out.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpSecurityShortName extends AmpTextStr {

  /**
   * Default constructor.
   */
  public AmpSecurityShortName() {
    super();
  }

  /**
   * Constructor accepting an array of characters.
   */
  public AmpSecurityShortName(byte[] value) {
    super(value);
  }

  /**
   * Constructor accepting part of an array of characters.
   */
  public AmpSecurityShortName(byte[] value, int offset, int count) {
    super(value, offset, count);
  }

  /**
   * Constructor accepting a String.
   */
  public AmpSecurityShortName(String s) throws Asn1ValueParseException {
    super(s);
  }

  public void decode
    (Asn1BerDecodeBuffer __b, boolean explicit, int the_length)
    throws Asn1Exception, IOException {
    super.decode(__b, explicit, the_length);
    
    // The element has already been consumed when this throws, so a getLength() of 101 fails with
    // the buffer past the value, while 100 passes.
    if (getLength() < 0 || getLength() > 100)
	throw new Asn1ConsVioException ("getLength()", getLength());
    }

  public int encode
    (Asn1BerEncodeBuffer __b, boolean explicit)
    throws Asn1Exception {
    // Rejecting here, before super.encode, keeps an out-of-range value from leaving partial bytes
    // in the buffer.
    if (getLength() < 0 || getLength() > 100)
	throw new Asn1ConsVioException ("getLength()", getLength());
    
    return super.encode(__b, explicit);
  }
};
