package com.zalrizo.eltrader.ofs.components.merger;

import com.zalrizo.eltrader.message.ELTFieldGroup;

/**
 * This interface provides facilities to collect fills from an OFS market order and 
 * allocate them to the OFS client orders that were merged together to create the OFS market order 
 * that received those fills.
 * 
 *
 */
public interface IOFSMergerFillCollector
{
	/**
	 * Rebuilds the collected fill state from the stored trades.
	 */
	public void recover();
	public double getCumulativeFillQty(String clientOrderId);
	public double getCumulativeFillValue(String clientOrderId);
	public void updateCumulativeInfoForFill(
		String marketOrderId,
		String marketFillId,
		String clientOrderId,
		double lastShares,
		double lastPx);
	/**
	 * Corrections and cancels refer to an earlier market fill whose client report was stored with
	 * putClientReport.
	 */
	public void updateCumulativeInfoForFillCorrection(
		String marketOrderId,
		String correctedMarketFillId,
		String clientOrderId,
		double lastShares,
		double lastPx);
	public void updateCumulativeInfoForFillCancel(
		String marketOrderId,
		String canceledMarketFillId,
		String clientOrderId);
	public void putClientReport(
	    String marketOrderId,
	    String marketReportId,
	    String clientOrderId,
		ELTFieldGroup report);
	public ELTFieldGroup getClientReport(
		String marketOrderId,
	   	String marketReportId,
		String clientOrderId);
	/**
	 * Lists the client orders that got a report for one market report.
	 */
	public String[] getAllClientOrderIds(
		String marketOrderId,
	    String marketReportId);
}
