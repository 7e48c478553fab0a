/*
 * Subclass of AmpUserOrderRuleRep_v1 that adds no fields and overrides nothing, so state, encoding
 * and accessors all come from the superclass. Each constructor passes its arguments unchanged to
 * the superclass constructor with the same parameter list.
 */
package com.nordedex.xstream.amp;

public class AmpUserOrderRuleHardRep_v1 extends AmpUserOrderRuleRep_v1 {

	public AmpUserOrderRuleHardRep_v1() {
		super();
	}

	public AmpUserOrderRuleHardRep_v1(AmpInteger number, AmpFirmId firmId, AmpUserId userId, AmpInstrId instrId,
			AmpQuantity maxOrderQty, AmpLargePrice maxOrderValue, AmpQuantity maxPV01, AmpLookupValueDisplay lastUp,
			AmpLookupValueDisplay lastDown, AmpLookupValueDisplay sweepPriceLimit, AmpUserOrderRuleStatus status) {
		super(number, firmId, userId, instrId, maxOrderQty, maxOrderValue, maxPV01, lastUp, lastDown, sweepPriceLimit,
				status);
	}

	public AmpUserOrderRuleHardRep_v1(AmpInteger number, AmpFirmId firmId, AmpUserOrderRuleStatus status) {
		super(number, firmId, status);
	}

	/**
	 * Takes a primitive number, identifier byte arrays and an int status, and leaves their
	 * conversion to the superclass constructor.
	 */
	public AmpUserOrderRuleHardRep_v1(long number, byte[] firmIdBytes, byte[] userIdBytes, byte[] instrIdBytes,
			AmpQuantity maxOrderQty, AmpLargePrice maxOrderValue, AmpQuantity maxPV01, AmpLookupValueDisplay lastUp,
			AmpLookupValueDisplay lastDown, AmpLookupValueDisplay sweepPriceLimit, int status) {
		super(number, firmIdBytes, userIdBytes, instrIdBytes, maxOrderQty, maxOrderValue, maxPV01, lastUp, lastDown,
				sweepPriceLimit, status);
	}

	/**
	 * Minimal form with only number, firm and status; the remaining fields are left as the
	 * superclass constructor sets them.
	 */
	public AmpUserOrderRuleHardRep_v1(long number, byte[] firmIdBytes, int status) {
		super(number, firmIdBytes, status);
	}

}
