/*
 * Carries a request to set a firm's trading limit: two firm identifiers and a limit amount, all
 * required. decode reads them strictly in the order firmId, sourceId, limit and throws when a
 * member is absent or an identifier is longer than 30. encode writes them back last to first into
 * a BER SEQUENCE, and print shows whichever fields are set.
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

public class AmpFirmTradingLimitSet extends Asn1Type {

  protected AmpFirmId firmId;
  protected AmpFirmId sourceId;
  protected AmpLargePrice limit;

  public AmpFirmTradingLimitSet() {
  }

  public AmpFirmTradingLimitSet(AmpFirmId firmId, AmpFirmId sourceId, AmpLargePrice limit) {
    this.firmId = firmId;
    this.sourceId = sourceId;
    this.limit = limit;
  }

  /**
   * Wraps the raw identifier bytes in AmpFirmId objects; limit is stored as given.
   */
  public AmpFirmTradingLimitSet(byte[] firmId, byte[] sourceId, AmpLargePrice limit) {
    this.firmId = new AmpFirmId(firmId);
    this.sourceId = new AmpFirmId(sourceId);
    this.limit = limit;
  }

  /**
   * decode calls this first; a decode that throws part way can leave earlier fields filled and
   * later ones null.
   */
  public void init() {
    firmId = null;
    sourceId = null;
    limit = null;
  }

  public AmpFirmId getFirmId() {
    return firmId;
  }

  public void setFirmId(AmpFirmId value) {
    firmId = value;
  }

  public void setFirmId(byte[] value) {
    firmId = new AmpFirmId(value);
  }

  public AmpFirmId getSourceId() {
    return sourceId;
  }

  public void setSourceId(AmpFirmId value) {
    sourceId = value;
  }

  public void setSourceId(byte[] value) {
    sourceId = new AmpFirmId(value);
  }

  public AmpLargePrice getLimit() {
    return limit;
  }

  public void setLimit(AmpLargePrice value) {
    limit = value;
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int numBytes)
      throws Asn1Exception, IOException {
    int tlvByteCount = explicit ? super.matchTag(buffer, Asn1Tag.SEQUENCE) : numBytes;
    init();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, tlvByteCount);
    IntHolder lenHolder = new IntHolder();

    // Both identifiers use universal tag 4 and limit uses universal constructed tag 16; each match
    // must succeed in turn or the matching else branch throws Asn1MissingRequiredException.
    if (context.matchElemTag((short) 0x0000, (short) 0x0000, 4, lenHolder, false)) {
      firmId = new AmpFirmId();
      firmId.decode(buffer, true, lenHolder.value);

      // Identifier length must be 0 to 30; for example a 31-byte firmId raises
      // Asn1ConsVioException carrying 31 before sourceId is read.
      if ((firmId.getLength() >= 0) && (firmId.getLength() <= 30)) {
        if (context.matchElemTag((short) 0x0000, (short) 0x0000, 4, lenHolder, false)) {
          sourceId = new AmpFirmId();
          sourceId.decode(buffer, true, lenHolder.value);

          if ((sourceId.getLength() >= 0) && (sourceId.getLength() <= 30)) {
            if (context.matchElemTag((short) 0x0000, (short) 0x0020, 16, lenHolder, false)) {
              limit = new AmpLargePrice();
              limit.decode(buffer, true, lenHolder.value);

              // A leftover tag 4 or 16 means an extra identifier or limit after all three were
              // read, and it is rejected as out of order.
              if (!context.expired()) {
                Asn1Tag tlvTag = buffer.peekTag();
                if (tlvTag.equals((short) 0x00, (short) 0x00, 4) ||
                    tlvTag.equals((short) 0x00, (short) 0x20, 16)) {
                  throw new Asn1SeqOrderException();
                }
              }
              // a length of -9999 denotes indefinite-length encoding, closed by an EOC tag
              if (explicit && tlvByteCount == -9999) {
                super.matchTag(buffer, Asn1Tag.EOC);
              }
              // Every successful decode leaves here; each else branch below throws.
              return;
            }
            else {
              throw new Asn1MissingRequiredException(buffer);
            }
          }
          else {
            throw new Asn1ConsVioException("sourceId.getLength()", sourceId.getLength());
          }
        }
        else {
          throw new Asn1MissingRequiredException(buffer);
        }
      }
      else {
        throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
      }
    }
    else {
      throw new Asn1MissingRequiredException(buffer);
    }
  }

  /**
   * All three fields are used without null checks, so each must be set before encoding. They go in
   * the order limit, sourceId, firmId because the buffer is filled from the end.
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int totalSize = 0;
    totalSize += limit.encode(buffer, true);
    totalSize += sourceId.encode(buffer, true);
    totalSize += firmId.encode(buffer, true);

    if (explicit) {
      totalSize += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalSize);
    }
    return (totalSize);
  }

  public void print(PrintStream ps, String tag, int indent) {
    indent(ps, indent);
    ps.println(tag + " {");

    if (firmId != null) {
      firmId.print(ps, "firmId", indent + 1);
    }
    if (sourceId != null) {
      sourceId.print(ps, "sourceId", indent + 1);
    }
    if (limit != null) {
      limit.print(ps, "limit", indent + 1);
    }

    indent(ps, indent);
    ps.println("}");
  }

}
