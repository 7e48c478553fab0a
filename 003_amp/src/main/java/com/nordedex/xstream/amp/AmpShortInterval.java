/*
 * A subclass of AsnShortInterval that adds nothing beyond its two constructors.
 */
package com.nordedex.xstream.amp;

public class AmpShortInterval extends AsnShortInterval
{
  /**
   * Constructor.
   */
  public AmpShortInterval ()
  {
  }

  public AmpShortInterval (long value)
  {
    super (value);
  }
}
