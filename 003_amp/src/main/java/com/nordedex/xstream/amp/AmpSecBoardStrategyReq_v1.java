/*
 * Adds no fields or behaviour: a versioned name for AmpSecBoardStrategyReq whose constructors pass
 * straight through to the parent.
 */
package com.nordedex.xstream.amp;

public class AmpSecBoardStrategyReq_v1 extends AmpSecBoardStrategyReq {
  public AmpSecBoardStrategyReq_v1() {
  }

  public AmpSecBoardStrategyReq_v1
    (AmpSecurityCode secCode,
     AmpBoardId boardId,
     AmpStrategyId strategyId) {
    super(secCode, boardId, strategyId);
  }
  
  public AmpSecBoardStrategyReq_v1
    (byte[] secCode,
     byte[] boardId,
     byte[] strategyId) {
    super(secCode, boardId, strategyId);
  }
}
