package com.nordedex.xstream.amp;

/**
 * Type holding a time.
 */
public class AmpTime extends AsnTime {


	// Constructors
	public AmpTime() {}
	/**
	 * Adds no behaviour; the long goes to AsnTime unchanged.
	 */
	public AmpTime(long value) { super(value); }

}
