package com.nordedex.xstream.amp;

/**
 * Request for soft order rules.
 * 
 */
public class AmpUserOrderRuleSoftReq_v1 extends AmpUserOrderRuleReq {

} /* AmpUserOrderRuleSoftReq_v1 */
