/*
 * Rule report under its own type name; the encoding is unchanged from AmpOrderRuleRep.
 */
package com.nordedex.xstream.amp;

public class AmpOrderRuleSoftRep extends AmpOrderRuleRep {
	public AmpOrderRuleSoftRep() {
	}

	public AmpOrderRuleSoftRep(AmpFixedReal lookupFrom, AmpFixedReal value) {
		super(lookupFrom, value);
	}
}
