/*
 * Reuses AmpOrderbookByOrderReq_v4's field, coding and printing unchanged and adds only matching
 * constructors.
 */
package com.nordedex.xstream.amp;

public class AmpOrderbookByOrderReq_v5 extends AmpOrderbookByOrderReq_v4 {
    public AmpOrderbookByOrderReq_v5(){}

    public AmpOrderbookByOrderReq_v5(AmpSecBoardId secBoardId) {
        super(secBoardId);
    }
}
