/*
 * Rule request under its own type name; both constructors pass straight to AmpOrderRuleReq, so the
 * encoding is identical.
 */
package com.nordedex.xstream.amp;

public class AmpOrderRuleSoftReq extends AmpOrderRuleReq {
	public AmpOrderRuleSoftReq() {
	}
	
	public AmpOrderRuleSoftReq(AmpInteger orderRuleId, AmpUserLookupValueType type) {
		super(orderRuleId, type);
	}
	
	public AmpOrderRuleSoftReq(long orderRuleId, int type) {
		super(orderRuleId, type);
	}
}
