/*
 * Subclass of AmpUserOrderRuleReq that adds nothing and inherits all of its state and behavior.
 */
package com.nordedex.xstream.amp;

public class AmpUserOrderRuleHardReq_v1 extends AmpUserOrderRuleReq {


}
