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

/**
* Trading State Report
**/
public class AmpTradingStateRep extends Asn1Type {

  /**
   * All three fields are required. encode dereferences each one, so leaving any of them null fails
   * with a NullPointerException.
   */
  protected AmpTradingStateId tradingStateId;
  protected AmpTradingStateName tradingStateName;
  protected AmpSuspensionStatus suspensionStatus;


/**
 * Default constructor. Constructs an ASN.1 value for this type.
 */
  public AmpTradingStateRep () {
  }

  public AmpTradingStateRep (AmpTradingStateId tradingStateId,
                             AmpTradingStateName tradingStateName,
                             AmpSuspensionStatus suspensionStatus) {
    this.tradingStateId = tradingStateId;
    this.tradingStateName = tradingStateName;
    this.suspensionStatus = suspensionStatus;
  }

  /**
   * Wraps the raw values without length checks; the 1 and 80 bounds apply only when encoding.
   */
  public AmpTradingStateRep (byte[] tradingStateId, byte[] tradingStateName, int suspensionStatus) {
    this.tradingStateId = new AmpTradingStateId(tradingStateId);
    this.tradingStateName = new AmpTradingStateName(tradingStateName);
    this.suspensionStatus = new AmpSuspensionStatus(suspensionStatus);

  }

/**
 * Initialize the value.
 *
 * Set the values of the SEQUENCE fields to a known default value.
 */
  public void init ()
  {
    // Clears every field so a reused instance keeps nothing from an earlier decode. If decode
    // throws partway, the fields decoded so far stay set.
    tradingStateId = null;
    tradingStateName = null;
    suspensionStatus = null;

  }

  public AmpTradingStateId getTradingStateId () {
    return tradingStateId;
  }

  public void setTradingStateId (AmpTradingStateId tradingStateId) {
    this.tradingStateId = tradingStateId;
  }

  public void setTradingStateId (byte[] tradingStateId) {
    this.tradingStateId = new AmpTradingStateId(tradingStateId);
  }

  public AmpTradingStateName getTradingStateName () {
    return tradingStateName;
  }

  public void setTradingStateName (AmpTradingStateName tradingStateName) {
    this.tradingStateName = tradingStateName;
  }

  public void setTradingStateName (byte[] tradingStateName) {
    this.tradingStateName = new AmpTradingStateName(tradingStateName);
  }

  public AmpSuspensionStatus getSuspensionStatus () {
    return suspensionStatus;
  }

  public void setSuspensionStatus (AmpSuspensionStatus suspensionStatus) {
    this.suspensionStatus = suspensionStatus;
  }

  public void setSuspensionStatus (int suspensionStatus) {
    this.suspensionStatus = new AmpSuspensionStatus(suspensionStatus);
  }

/**
 * Decode an explicit or implicit ASN.1 <i>AmpTradingStateRep</i> from a BER encoded byte array.
 * This method is used by decode methods in the parent tag type.
 *
 * @param
 * buffer   The decode buffer containing the BER encoding.
 *
 * @param
 * explicit true if tag and length are present
 *
 * @param
 * implicitLen length of the contents when the tag is not present.
 *
 *      exception
 * Asn1Exception   Thrown if a BER decoding error occurs.
 *
 *      exception
 * IOException  Thrown if an input/output error occurs on the
 *      underlying input stream.
 */
  public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
  int decodedLen = implicitLen;

    if (explicit) {
      decodedLen = matchTag(buffer, Asn1Tag.SEQUENCE);
    }

    init();

    Asn1BerDecodeContext context =
      new Asn1BerDecodeContext(buffer, decodedLen);

    IntHolder elemLen = new IntHolder();

    // The id and the name share the universal OCTET STRING tag 4. Only their order tells them
    // apart, so they must stay in this sequence.
    if (context.matchElemTag ((short) 0,
                                (short) 0,
                                4,
                                elemLen,
                                false)) {

        tradingStateId = new AmpTradingStateId();
        tradingStateId.decode(buffer, true, elemLen.value);

        if (this.tradingStateId.getLength () < 0 ||
            this.tradingStateId.getLength () > 1) {
          throw new Asn1ConsVioException("tradingStateId.getLength()", this.tradingStateId.getLength());
        }
    } else {
      throw new Asn1MissingRequiredException(buffer);
    }

    if (context.matchElemTag ((short) 0,
                                (short) 0,
                                4,
                                elemLen,
                                false)) {

        tradingStateName = new AmpTradingStateName();
        tradingStateName.decode(buffer, true, elemLen.value);

        if (this.tradingStateName.getLength () < 0 ||
            this.tradingStateName.getLength () > 80) {
          throw new Asn1ConsVioException("tradingStateName.getLength()", this.tradingStateName.getLength());
        }
    } else {
      throw new Asn1MissingRequiredException(buffer);
    }

    // Universal tag 10 is ENUMERATED.
    if (context.matchElemTag ((short) 0,
                                (short) 0,
                                10,
                                elemLen,
                                false)) {

        suspensionStatus = new AmpSuspensionStatus();
        suspensionStatus.decode(buffer, true, elemLen.value);

      // Once the last field is read, any further id, name or status tag means a duplicate or
      // out-of-order field. Other trailing tags do not raise here.
      if (context.expired()) {}
      else {
          Asn1Tag t = buffer.peekTag();
          if (t.equals ((short) 0, (short) 0, 4) ||
              t.equals ((short) 0, (short) 0, 10)) {
            throw new Asn1SeqOrderException();
          }
      }
    } else {
      throw new Asn1MissingRequiredException(buffer);
    }

    // -9999 marks an indefinite-length encoding
    if (explicit && decodedLen == -9999) {
      matchTag(buffer, Asn1Tag.EOC);
    }

  }

/**
 * Encode ASN.1 <i>AmpTradingStateRep</i> to a BER encoded byte array.
 *
 * @param
 * buffer   The encode buffer for encoding.
 *
 * @param
 * explicit true if tag and length are to be encoded.
 *
 *      exception
 * Asn1Exception   Thrown if a BER encoding error occurs.
 */
  public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
  int valueLen = 0;
  int elemLen;

    // The encode buffer fills from the end, so the fields are written in reverse. On the wire they
    // come out as id, name, status.
    elemLen = suspensionStatus.encode(buffer, true);
    valueLen += elemLen;
    elemLen = tradingStateName.encode(buffer, true);
    valueLen += elemLen;
    elemLen = tradingStateId.encode(buffer, true);
    valueLen += elemLen;

    if (explicit) {
      // Until this point valueLen is the content length. The tag and length bytes are then added,
      // so the return value is the full encoded size.
      valueLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, valueLen);
    }

    return valueLen;
  }

  /**
   * Null fields are left out, so a partly decoded value can still be printed.
   */
  public void print (PrintStream outStream, String varName, int level)
  {
    indent(outStream, level);
    outStream.println(varName + " {");
    if (tradingStateId != null) {
      tradingStateId.print(outStream, "tradingStateId", level + 1);
    }
    if (tradingStateName != null) {
      tradingStateName.print(outStream, "tradingStateName", level + 1);
    }
    if (suspensionStatus != null) {
      suspensionStatus.print(outStream, "suspensionStatus", level + 1);
    }
    indent(outStream, level);
    outStream.println("}");
  }

}
