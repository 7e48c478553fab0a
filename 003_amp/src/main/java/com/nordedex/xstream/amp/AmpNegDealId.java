/*
 * Integer value type; both constructors simply delegate to AmpInteger.
 */
package com.nordedex.xstream.amp;

public class AmpNegDealId extends AmpInteger {
	public AmpNegDealId() {
		super();
	}

	public AmpNegDealId(long value) {
		super(value);
	}
}
