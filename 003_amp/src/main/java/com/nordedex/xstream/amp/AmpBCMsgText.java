package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

/**
 * Definition: For untyped messages
 **/
public class AmpBCMsgText extends AmpLongTextStr {

  /**
   * Public default constructor for AmpBCMsgText.
   */
  public AmpBCMsgText() {
    
  }

  /**
   * Public constructor for AmpBCMsgText.
   *
   * @param aString an array of single length bytes.
   */
  public AmpBCMsgText (byte[] aString) {
    super(aString);
  }

  /**
   * Public constructor for AmpBCMsgText.
   *
   * @param aString a byte array.
   */
  public AmpBCMsgText (byte[] aString, int charSize, int aSize) {
    super(aString, charSize, aSize);
  }
  
  /**
   * Public constructor for AmpBCMsgText.
   *
   * @param aString a Java <code>String</code>.
   */
  public AmpBCMsgText(String aString) throws Asn1ValueParseException {
    super(aString);
  }

  /**
  * {@hide}
  */
  public void decode(Asn1BerDecodeBuffer _b, boolean _xplicit, int implicitLen)
      throws Asn1Exception, java.io.IOException {
    super.decode(_b, _xplicit, implicitLen);
    // Length limit is 0 to 640 inclusive. It is checked after the base decode has read the bytes,
    // so an oversize value is consumed from the buffer before the exception is thrown.
    if ((getLength() < 0) || (getLength() > 640))
      throw new Asn1ConsVioException("getLength()", getLength());
  }

  /**
  * {@hide}
  */
  public int encode(Asn1BerEncodeBuffer _b, boolean _xplicit)
      throws Asn1Exception {
    // The same 0 to 640 limit is checked before anything is written, so an oversize value adds no
    // bytes to the buffer.
    if ((getLength() < 0) || (getLength() > 640))
      throw new Asn1ConsVioException("getLength()", getLength());
    int _encodeLen = 0;
    {
        _encodeLen = super.encode(_b, _xplicit);
    }
    return _encodeLen;
  }
}
