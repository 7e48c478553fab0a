/*
 * Gives AmpTransRepChoice_v7 an unversioned name and inherits all of its behaviour unchanged.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Type;

public class AmpTransRepChoice extends AmpTransRepChoice_v7
{
	public AmpTransRepChoice() {
    }

    public AmpTransRepChoice(final byte choice, final Asn1Type asn1type) {
        super(choice, asn1type);
    }
}
