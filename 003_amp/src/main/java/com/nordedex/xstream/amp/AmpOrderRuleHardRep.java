/*
 * Rule report under its own type name; the encoding is unchanged from AmpOrderRuleRep.
 */
package com.nordedex.xstream.amp;

public class AmpOrderRuleHardRep extends AmpOrderRuleRep {
	public AmpOrderRuleHardRep() {
	}

	public AmpOrderRuleHardRep(AmpFixedReal lookupFrom, AmpFixedReal value) {
		super(lookupFrom, value);
	}
}
