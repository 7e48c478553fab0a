/*
 * Adds no fields or methods of its own. Each constructor passes its arguments unchanged to the
 * matching AmpUserOrderRuleRep_v1 constructor, so decode, encode, print and the accessors are all
 * inherited and the wire layout matches the parent's; only the Java type differs.
 */
package com.nordedex.xstream.amp;

/**
 * Single order rule. In this case from SOFT limits. See AmpUserOrderRuleRep_v1 for details.
 */
public class AmpUserOrderRuleSoftRep_v1 extends AmpUserOrderRuleRep_v1 {

  /* Constructors */
  public AmpUserOrderRuleSoftRep_v1() {}
  public AmpUserOrderRuleSoftRep_v1(AmpInteger orderRuleId,AmpFirmId firmId,AmpUserId userId,AmpInstrId instrId,AmpQuantity maxOrderQty,AmpLargePrice maxOrderValue,AmpQuantity maxPV01,AmpLookupValueDisplay lastUp,AmpLookupValueDisplay lastDown,AmpLookupValueDisplay sweepPriceLimit,AmpUserOrderRuleStatus status) {
    super(orderRuleId,firmId,userId,instrId,maxOrderQty,maxOrderValue,maxPV01,lastUp,lastDown,sweepPriceLimit,status);
  }
  /**
   * The short form sets only orderRuleId, firmId and status, the three elements the inherited
   * decode requires and encode always writes; the other fields stay null and encode leaves them
   * out.
   */
  public AmpUserOrderRuleSoftRep_v1(AmpInteger orderRuleId,AmpFirmId firmId,AmpUserOrderRuleStatus status) {
    super(orderRuleId,firmId,status);
  }

  /* Simple constructors */
  public AmpUserOrderRuleSoftRep_v1(long orderRuleId,byte[] firmId,byte[] userId,byte[] instrId,AmpQuantity maxOrderQty,AmpLargePrice maxOrderValue,AmpQuantity maxPV01,AmpLookupValueDisplay lastUp,AmpLookupValueDisplay lastDown,AmpLookupValueDisplay sweepPriceLimit,int status) {
    super(orderRuleId,firmId,userId,instrId,maxOrderQty,maxOrderValue,maxPV01,lastUp,lastDown,sweepPriceLimit,status);
  }
  public AmpUserOrderRuleSoftRep_v1(long orderRuleId,byte[] firmId,int status) {
    super(orderRuleId,firmId,status);
  }
} /* AmpUserOrderRuleSoftRep_v1 */
