/*
 * Integer identifier type reusing AmpInteger's coding; only constructors are added.
 */
package com.nordedex.xstream.amp;

public class AmpTrancheId extends AmpInteger {
	public AmpTrancheId() {
	}

	public AmpTrancheId(long value) {
		super(value);
	}
}
