/*
 * Thin subclass of AsnDate; each constructor only delegates to the superclass.
 */
package com.nordedex.xstream.amp;

public class AmpDate extends AsnDate {

	public AmpDate() {
		super();
	}

	public AmpDate(long date) {
		super(date);
	}
}
