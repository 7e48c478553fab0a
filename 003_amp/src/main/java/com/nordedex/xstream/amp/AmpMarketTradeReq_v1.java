/*
 * Adds nothing to the request it extends; each constructor passes its argument straight to the
 * parent.
 */
package com.nordedex.xstream.amp;

public class AmpMarketTradeReq_v1 extends AmpMarketTradeReq {

  public AmpMarketTradeReq_v1 () {
  }

  public AmpMarketTradeReq_v1 (
    AmpDate firstTradeDate
  ) {
    super(firstTradeDate);
  }

  public AmpMarketTradeReq_v1 (
    long			firstTradeDate_val
  ) {
    super(firstTradeDate_val);
  }
}
