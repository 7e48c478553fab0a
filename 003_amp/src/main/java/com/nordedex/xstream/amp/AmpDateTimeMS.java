/*
 * Subclass of AsnDateTimeMS whose five constructors each delegate directly to the superclass.
 */
package com.nordedex.xstream.amp;

public class AmpDateTimeMS extends AsnDateTimeMS {

	public AmpDateTimeMS() {
		super();
	}

	public AmpDateTimeMS (AsnDate date, AsnTime second, AsnMsec ms) {
		super(date, second, ms);
	}

	/**
	 * Two-argument forms take no millisecond part, leaving its handling to the superclass.
	 */
	public AmpDateTimeMS(AsnDate date, AsnTime second) {
		super(date, second);
	}

	public AmpDateTimeMS(long date, long second, long ms) {
		super(date, second, ms);
	}

	public AmpDateTimeMS(long date, long second) {
		super(date, second);
	}
}
