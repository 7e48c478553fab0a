/*
 * Gives AmpTransReqChoice_v7 an unversioned name; its constructor takes the choice identifier as a
 * short.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Type;

public class AmpTransReqChoice extends AmpTransReqChoice_v7
{
	public AmpTransReqChoice() {
    }

    public AmpTransReqChoice(final short choice, final Asn1Type asn1type) {
        super(choice, asn1type);
    }
}
