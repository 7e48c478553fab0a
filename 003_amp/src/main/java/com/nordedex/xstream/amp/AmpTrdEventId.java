/*
 * An AmpInteger subtype whose constructors only pass values through.
 */
package com.nordedex.xstream.amp;

public class AmpTrdEventId extends AmpInteger {

  public AmpTrdEventId() {
  }

  public AmpTrdEventId(long value) {
    super(value);
  }
}
