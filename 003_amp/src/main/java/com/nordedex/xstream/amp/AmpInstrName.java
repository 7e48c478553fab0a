package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * Instrument name: text of 0 to 80 characters.
 */
public class AmpInstrName extends AmpTextStr {

  //  Constructors
  public AmpInstrName() {
  }

  public AmpInstrName(byte[] buffer) {
    super(buffer);
  }

  public AmpInstrName(byte[] buffer, int string_length, int max_length) {
    super(buffer, string_length, max_length);
  }

  public AmpInstrName(String value) throws Asn1ValueParseException {
    super(value);
  }

  /**
   * Decode an AmpInstrName from the specified buffer.
   *
   * @param  decodeBuf  - Buffer to decode from.
   * @param  explicit   - True if this type is preceeded by a tag
   *                      (ie. decoding an explicitly tagged type),
   *                      false otherwise.
   * @param  tlvLen     - If >= 0, decode only this many bytes, else decode
   *                      indefinite length.
   * @exception  Asn1Exception - if the buffer does not contain a
   *                             valid encoding of this type.
   * @exception  IOException
   */
  public void decode(
    Asn1BerDecodeBuffer decodeBuf, boolean explicit, int tlvLen)
    throws Asn1Exception, IOException {
    super.decode (decodeBuf, explicit, tlvLen);
    // The limit is checked after the text has been read, so a longer value is fully consumed
    // before decode rejects it.
    if (!(getLength() >= 0 && getLength() <= 80)) {
      throw new Asn1ConsVioException ("getLength()", getLength());
    }
  }

  public int encode(Asn1BerEncodeBuffer encodeBuf, boolean explicit)
    throws Asn1Exception {
    // The check comes before anything is written, so a name that is too long leaves the buffer
    // untouched.
    if (!(getLength() >= 0 && getLength() <= 80)) {
      throw new Asn1ConsVioException ("getLength()", getLength());
    }
    return super.encode (encodeBuf, explicit);
  }
}
