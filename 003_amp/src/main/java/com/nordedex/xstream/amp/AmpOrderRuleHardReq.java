/*
 * Rule request under its own type name; both constructors pass straight to AmpOrderRuleReq, so the
 * encoding is identical.
 */
package com.nordedex.xstream.amp;

public class AmpOrderRuleHardReq extends AmpOrderRuleReq {
	public AmpOrderRuleHardReq() {
	}
	
	public AmpOrderRuleHardReq(AmpInteger orderRuleId, AmpUserLookupValueType type) {
		super(orderRuleId, type);
	}
	
	public AmpOrderRuleHardReq(long orderRuleId, int type) {
		super(orderRuleId, type);
	}
}
