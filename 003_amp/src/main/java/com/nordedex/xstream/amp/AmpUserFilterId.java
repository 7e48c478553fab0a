/*
 * Filter identifier, an integer type with AmpInteger's encoding unchanged.
 */
package com.nordedex.xstream.amp;

public class AmpUserFilterId extends AmpInteger {

  public AmpUserFilterId () {
  }


  public AmpUserFilterId (long value) {
      super(value);
  }


}
