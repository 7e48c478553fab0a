/*
 * Integer identifier type that reuses AmpInteger's coding and adds only constructors.
 */
package com.nordedex.xstream.amp;

public class AmpTradingStateTransitionId extends AmpInteger {
	public AmpTradingStateTransitionId() {
	}

	public AmpTradingStateTransitionId(long value) {
		super(value);
	}
}
