/*
 * Gives the price-history identifier its own AmpInteger subtype without adding behaviour.
 */
package com.nordedex.xstream.amp;

public class AmpSecSettlePriceHistId extends AmpInteger
{
  public AmpSecSettlePriceHistId()
  {
  }

  public AmpSecSettlePriceHistId(long value)
  {
    super(value);
  }
}
