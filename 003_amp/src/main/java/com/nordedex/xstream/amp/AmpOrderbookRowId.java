/*
 * Adds no behaviour to AmpInteger; its two constructors only pass a value on or use the default.
 */
package com.nordedex.xstream.amp;

public class AmpOrderbookRowId extends AmpInteger {
  public AmpOrderbookRowId() {
  }
  public AmpOrderbookRowId(long value_) {
    super(value_);
  }


}
