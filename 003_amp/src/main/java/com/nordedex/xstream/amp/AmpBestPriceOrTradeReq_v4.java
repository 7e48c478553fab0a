package com.nordedex.xstream.amp;

/**
 * REQUEST BEST PRICE OR BEST TRADE
 **/
public class AmpBestPriceOrTradeReq_v4 extends AmpBestPriceOrTradeReq {

  /**
   * Public default constructor for AmpBestPriceOrTradeReq_v4.
   */
  public AmpBestPriceOrTradeReq_v4() {
    // Adds nothing to AmpBestPriceOrTradeReq. Encoding, decoding and printing are inherited
    // unchanged.
    super();
  }

  /**
   * Public constructor for AmpBestPriceOrTradeReq_v4.
   *
   * @param type  Requested Best Type
   */
   public AmpBestPriceOrTradeReq_v4(AmpBestPriceOrTradeType type) {
    super(type);
  }

  /**
   * Public constructor for AmpBestPriceOrTradeReq_v4.
   *
   * @param type  Requested Best Type
   */
   public AmpBestPriceOrTradeReq_v4(int type) {
    super(type);
  }

}
