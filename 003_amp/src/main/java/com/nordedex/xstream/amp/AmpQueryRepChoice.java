package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Type;

/**
 * ASN.1 ASSIGN construct.  Sets the definition "QueryRepChoice" to "QueryRepChoice_v7".
 */
public class AmpQueryRepChoice extends AmpQueryRepChoice_v7 {
	/**
	 * Adds nothing to AmpQueryRepChoice_v7; its choice ID is a short, unlike AmpQueryReqChoice.
	 */
	public AmpQueryRepChoice () {
		super();
	}

	/** Constructs a new choice element with an initial value. */
	public AmpQueryRepChoice (short choiceID, Asn1Type element)
	{
		super(choiceID, element);
	}
}
