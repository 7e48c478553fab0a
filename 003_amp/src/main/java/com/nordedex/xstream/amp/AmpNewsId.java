/*
 * An AmpInteger subtype that identifies a news item, built from a long.
 */
package com.nordedex.xstream.amp;

public class AmpNewsId extends AmpInteger {

	public AmpNewsId() {
	}

	public AmpNewsId(long value) {

		super(value);

	}

}
