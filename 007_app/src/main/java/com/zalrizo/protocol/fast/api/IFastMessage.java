/*
 * Declares indexed, typed read access to message fields and append-only setters; the set methods
 * add a field rather than replace one with the same tag.
 */
package com.zalrizo.protocol.fast.api;

/**
 * A message: a sequence of fields, each a tag and a typed value, read by index.
 */
public interface IFastMessage {

  public int getFieldCount();

  public int getFieldTagAt(int index);

  public String getStringValueAt(int index);

  public long getLongValueAt(int index);

  public double getDoubleValueAt(int index);

  /**
   * Appends a field.
   */
  public void setStringValueByFieldTag(int tag, String value);

  public void setLongValueByFieldTag(int tag, long value);

  public void setDoubleValueByFieldTag(int tag, double value);
}
