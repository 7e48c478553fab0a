/*
 * Adds no fields or behaviour to AmpNegDealRep_v1. Its two constructors only forward their
 * arguments to the parent, so encoding, decoding and printing are the parent's.
 */
package com.nordedex.xstream.amp;

public class AmpNegDealSingleRep_v1 extends AmpNegDealRep_v1 {

  public AmpNegDealSingleRep_v1() {

  }

  public AmpNegDealSingleRep_v1(
    AmpNegDealId negDealId,
    AmpOrderId orderId,
    AmpNegDealRepStatic andrs,
    AmpNegDealRepDynamic_v1 dynamic_v
  ) {

    super(
      negDealId,
      orderId,
      andrs,
      dynamic_v
    );
  }

  public AmpNegDealSingleRep_v1(
    long negDealId,
    AmpOrderId orderId,
    AmpNegDealRepStatic andrs,
    AmpNegDealRepDynamic_v1 dynamic_v
  ) {

    super(
      negDealId,
      orderId,
      andrs,
      dynamic_v
    );
  }
}
