/*
 * Declares processing of fill, fill correction and execution report cancel messages together with
 * their trade entity. It also declares holding state per order id, which can be queried, counted,
 * set and cleared; hold and unhold return their outcome as a boolean.
 */
package com.zalrizo.eltrader.ofs.components.sphandler;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;

public interface IOFSSpecialFillProcessor {

	public void processFillReport(OMSExecution er, TradeEntity te, ELTAppMessage appMessage);
	
	public void processFillCorrectionReport(OMSExecution er, TradeEntity te, ELTAppMessage appMessage);
	
	public void processExecutionReportCancel(OMSExecution er, TradeEntity te, ELTAppMessage appMessage);
	
	public boolean isHolding(String orderId);
	
	public int getHoldingQty(String orderId);
	
	public boolean hold(String orderId);

	public boolean unhold(String orderId);

}
