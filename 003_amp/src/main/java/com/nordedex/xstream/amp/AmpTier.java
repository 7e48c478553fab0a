/*
 * AmpInteger subtype with no extra checks; constructors delegate unchanged.
 */
package com.nordedex.xstream.amp;

/**
 * Tier
*/
public class AmpTier extends AmpInteger {


	// Constructors
	public AmpTier() {}
	public AmpTier(long value) { super(value); }

}
