/*
 * Thin subclass of AmpInteger; both constructors only delegate to it.
 */
package com.nordedex.xstream.amp;

public class AmpDBId extends AmpInteger {

	public AmpDBId() {
		super();
	}

	public AmpDBId(long dbid) {
		super(dbid);
	}
}
