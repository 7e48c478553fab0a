package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Type;

/**
 * ASN.1 ASSIGN construct.  Sets the definition "QueryReqChoice" to "QueryReqChoice_v7".
 */
public class AmpQueryReqChoice extends AmpQueryReqChoice_v7 {
	/**
	 * Adds nothing to AmpQueryReqChoice_v7; its choice ID is a byte, not a short.
	 */
	public AmpQueryReqChoice () {
		super();
	}

	/** Constructs a new choice element with an initial value. */
	public AmpQueryReqChoice (byte choiceID, Asn1Type element)
	{
		super(choiceID, element);
	}

}
