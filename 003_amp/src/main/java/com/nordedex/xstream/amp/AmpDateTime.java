/*
 * Subclass of AsnDateTime whose three constructors pass their date and second values straight to
 * the superclass.
 */
package com.nordedex.xstream.amp;

public class AmpDateTime extends AsnDateTime {

	public AmpDateTime() {
		super();
	}

	public AmpDateTime(AsnDate date, AsnTime second) {
		super(date, second);
	}

	public AmpDateTime(long date, long second) {
		super(date, second);
	}
}
