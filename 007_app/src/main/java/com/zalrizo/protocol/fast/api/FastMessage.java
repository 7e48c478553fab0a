/*
 * Stores fields as three parallel lists (tag, type, value) that add keeps at equal length, so
 * index i names one field in all three. Setters only append, so the same tag may occur several
 * times, in order. writeTo and readFrom encode and decode that field sequence with DataOutput and
 * DataInput primitives in the same order.
 */
package com.zalrizo.protocol.fast.api;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Message kept as a list of fields; on a stream it is the field count, then per field the tag,
 * the type and the value. A null string travels as a null marker.
 */
public class FastMessage implements IFastMessage {
  private final List<Integer> tags = new ArrayList<Integer>();
  private final List<FastFieldType> types = new ArrayList<FastFieldType>();
  private final List<Object> values = new ArrayList<Object>();

  public int getFieldCount() {
    return tags.size();
  }

  public int getFieldTagAt(int index) {
    return tags.get(index);
  }

  public String getStringValueAt(int index) {
    // Throws ClassCastException for a numeric field.
    return (String) values.get(index);
  }

  public long getLongValueAt(int index) {
    // Works on both numeric types; a DECIMAL 2.7 read here gives 2, since longValue truncates.
    return ((Number) values.get(index)).longValue();
  }

  public double getDoubleValueAt(int index) {
    return ((Number) values.get(index)).doubleValue();
  }

  public void setStringValueByFieldTag(int tag, String value) {
    add(tag, FastFieldType.ASCII, value);
  }

  public void setLongValueByFieldTag(int tag, long value) {
    add(tag, FastFieldType.INT64, value);
  }

  public void setDoubleValueByFieldTag(int tag, double value) {
    add(tag, FastFieldType.DECIMAL, value);
  }

  public void writeTo(DataOutputStream out) throws IOException {
    out.writeInt(tags.size());
    for (int i = 0; i < tags.size(); i++) {
      out.writeInt(tags.get(i));
      out.writeByte(types.get(i).ordinal());
      switch (types.get(i)) {
        case ASCII:
          // A boolean presence flag precedes the text, so null survives the round trip. writeUTF
          // itself rejects text over 65535 encoded bytes.
          out.writeBoolean(values.get(i) != null);
          if (values.get(i) != null) {
            out.writeUTF((String) values.get(i));
          }
          break;
        case INT64:
          out.writeLong(getLongValueAt(i));
          break;
        // DECIMAL is the only remaining type and goes out as an 8-byte double.
        default:
          out.writeDouble(getDoubleValueAt(i));
      }
    }
    // Flushing each message matters for buffered streams such as the exporter's, where a reply
    // would otherwise wait in the buffer.
    out.flush();
  }

  public static FastMessage readFrom(DataInputStream in) throws IOException {
    FastMessage message = new FastMessage();
    int count = in.readInt();
    for (int i = 0; i < count; i++) {
      int tag = in.readInt();
      // The byte indexes values() by ordinal; a code outside the enum throws
      // ArrayIndexOutOfBoundsException.
      FastFieldType type = FastFieldType.values()[in.readByte()];
      switch (type) {
        case ASCII:
          message.setStringValueByFieldTag(tag, in.readBoolean() ? in.readUTF() : null);
          break;
        case INT64:
          message.setLongValueByFieldTag(tag, in.readLong());
          break;
        default:
          message.setDoubleValueByFieldTag(tag, in.readDouble());
      }
    }
    return message;
  }

  private void add(int tag, FastFieldType type, Object value) {
    tags.add(tag);
    types.add(type);
    values.add(value);
  }
}
