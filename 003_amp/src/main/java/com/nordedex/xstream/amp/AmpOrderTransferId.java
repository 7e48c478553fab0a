package com.nordedex.xstream.amp;

/**
 * Order transfer identifier, encoded as an AmpInteger
 */
public class AmpOrderTransferId extends AmpInteger {

public AmpOrderTransferId() {
}

/**
 * Adds no state; the value, encoding and decoding all come from AmpInteger.
 */
public AmpOrderTransferId(long value) {
	super(value);
}

} // End of class
