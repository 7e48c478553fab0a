/*
 * Holds five optional AmpLargePrice amounts of a firm trading limit report and converts them to
 * and from BER as a SEQUENCE whose members carry context-specific constructed tags [1] to [5].
 * decode clears every field through init, tries each tag in ascending order and fills only the
 * members present. encode writes the present members from last to first, and print lists them in
 * tag order. The fields are independent of each other: null means the member is absent, and each
 * has method tests exactly that.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpFirmTradingLimitRepDynamic extends Asn1Type {

  /**
   * Each field maps to one tag: available [1], balance [2], limit [3], traded [4], used [5]; null
   * leaves that member out of the encoding.
   */
  protected AmpLargePrice available;
  protected AmpLargePrice balance;
  protected AmpLargePrice limit;
  protected AmpLargePrice traded;
  protected AmpLargePrice used;

  public AmpFirmTradingLimitRepDynamic() {
  }

  public AmpFirmTradingLimitRepDynamic(AmpLargePrice available, AmpLargePrice balance,
      AmpLargePrice limit, AmpLargePrice traded, AmpLargePrice used) {
    this.available = available;
    this.balance = balance;
    this.limit = limit;
    this.traded = traded;
    this.used = used;
  }

  /**
   * decode calls this before reading, so values from an earlier decode do not survive when the new
   * input omits a member.
   */
  public void init() {
    available = null;
    balance = null;
    limit = null;
    traded = null;
    used = null;
  }

  public AmpLargePrice getAvailable() {
    return available;
  }

  public void setAvailable(AmpLargePrice value) {
    available = value;
  }

  public boolean hasAvailable() {
    return (available != null);
  }

  public AmpLargePrice getBalance() {
    return balance;
  }

  public void setBalance(AmpLargePrice value) {
    balance = value;
  }

  public boolean hasBalance() {
    return (balance != null);
  }

  public AmpLargePrice getLimit() {
    return limit;
  }

  public void setLimit(AmpLargePrice value) {
    limit = value;
  }

  public boolean hasLimit() {
    return (limit != null);
  }

  public AmpLargePrice getTraded() {
    return traded;
  }

  public void setTraded(AmpLargePrice value) {
    traded = value;
  }

  public boolean hasTraded() {
    return (traded != null);
  }

  public AmpLargePrice getUsed() {
    return used;
  }

  public void setUsed(AmpLargePrice value) {
    used = value;
  }

  public boolean hasUsed() {
    return (used != null);
  }

  /**
   * With explicit true the SEQUENCE tag and length are read here; otherwise numBytes is the length
   * already taken from an outer tag.
   */
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int numBytes)
      throws Asn1Exception, IOException {
    int tlvByteCount = explicit ? super.matchTag(buffer, Asn1Tag.SEQUENCE) : numBytes;
    init();

    // expired() on this context later reports whether the tlvByteCount bytes of this sequence are
    // used up.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, tlvByteCount);
    IntHolder lenHolder = new IntHolder();

    // a length of -9999 denotes indefinite-length encoding, closed by an EOC tag
    if (context.matchElemTag((short) 0x0080, (short) 0x0020, 1, lenHolder, true)) {
      available = new AmpLargePrice();
      available.decode(buffer, false, lenHolder.value);

      if (lenHolder.value == -9999) {
        super.matchTag(buffer, Asn1Tag.EOC);
      }
    }
    if (context.matchElemTag((short) 0x0080, (short) 0x0020, 2, lenHolder, true)) {
      balance = new AmpLargePrice();
      balance.decode(buffer, false, lenHolder.value);

      if (lenHolder.value == -9999) {
        super.matchTag(buffer, Asn1Tag.EOC);
      }
    }
    if (context.matchElemTag((short) 0x0080, (short) 0x0020, 3, lenHolder, true)) {
      limit = new AmpLargePrice();
      limit.decode(buffer, false, lenHolder.value);

      if (lenHolder.value == -9999) {
        super.matchTag(buffer, Asn1Tag.EOC);
      }
    }
    if (context.matchElemTag((short) 0x0080, (short) 0x0020, 4, lenHolder, true)) {
      traded = new AmpLargePrice();
      traded.decode(buffer, false, lenHolder.value);

      if (lenHolder.value == -9999) {
        super.matchTag(buffer, Asn1Tag.EOC);
      }
    }
    if (context.matchElemTag((short) 0x0080, (short) 0x0020, 5, lenHolder, true)) {
      used = new AmpLargePrice();
      used.decode(buffer, false, lenHolder.value);

      if (lenHolder.value == -9999) {
        super.matchTag(buffer, Asn1Tag.EOC);
      }
    }
    // Any of this sequence's own tags still waiting here arrived out of order or twice. Example:
    // input [2] then [1]: tag 1 fails its match, [2] fills balance, tags 3 to 5 miss, and the
    // leftover [1] raises Asn1SeqOrderException.
    if (!context.expired()) {
      Asn1Tag tlvTag = buffer.peekTag();
      if (tlvTag.equals((short) 0x80, (short) 0x20, 1) ||
          tlvTag.equals((short) 0x80, (short) 0x20, 2) ||
          tlvTag.equals((short) 0x80, (short) 0x20, 3) ||
          tlvTag.equals((short) 0x80, (short) 0x20, 4) ||
          tlvTag.equals((short) 0x80, (short) 0x20, 5)) {
        throw new Asn1SeqOrderException();
      }
    }
    // Closes an indefinite-length outer SEQUENCE; with explicit false the caller reads that
    // terminator.
    if (explicit && tlvByteCount == -9999) {
      super.matchTag(buffer, Asn1Tag.EOC);
    }
  }

  /**
   * Members go in reverse tag order, and each member's content is written before the tag and
   * length that precede it, because the buffer is filled from the end; size feeds that length. The
   * return value is the total byte count written.
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    int totalSize = 0;
    if (used != null) {
      int size = 0;
      size = used.encode(buffer, false);
      totalSize += size;
      totalSize += buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 5, size);
    }
    if (traded != null) {
      int size = 0;
      size = traded.encode(buffer, false);
      totalSize += size;
      totalSize += buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 4, size);
    }
    if (limit != null) {
      int size = 0;
      size = limit.encode(buffer, false);
      totalSize += size;
      totalSize += buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 3, size);
    }
    if (balance != null) {
      int size = 0;
      size = balance.encode(buffer, false);
      totalSize += size;
      totalSize += buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 2, size);
    }
    if (available != null) {
      int size = 0;
      size = available.encode(buffer, false);
      totalSize += size;
      totalSize += buffer.encodeTagAndLength((short) 0x80, (short) 0x20, 1, size);
    }

    // Adding the SEQUENCE header only when explicit lets an outer type put its own tag around the
    // content.
    if (explicit) {
      totalSize += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalSize);
    }
    return (totalSize);
  }

  /**
   * Absent members are not printed, so a report with no fields set prints just the opening line
   * and the closing brace.
   */
  public void print(PrintStream ps, String tag, int indent) {
    indent(ps, indent);
    ps.println(tag + " {");

    if (available != null) {
      available.print(ps, "available", indent + 1);
    }
    if (balance != null) {
      balance.print(ps, "balance", indent + 1);
    }
    if (limit != null) {
      limit.print(ps, "limit", indent + 1);
    }
    if (traded != null) {
      traded.print(ps, "traded", indent + 1);
    }
    if (used != null) {
      used.print(ps, "used", indent + 1);
    }

    indent(ps, indent);
    ps.println("}");
  }

}
