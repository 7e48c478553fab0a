package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportInitialEvent;
import com.zalrizo.eltrader.oms.orb.esevent.OMSESTradeReportStatusEvent;
import com.zalrizo.orb.OrbEvent;

/**
 * Receiver of trade report updates. Each update names the portfolio id and the iomsKey it belongs
 * to.
 */
public interface IOMSTradeReportServerObserver
{
	/**
	 * eventSrc is an untyped Object, so the receiver must know what each eventID carries.
	 */
	void dispatchEvent(int eventID, String iomsKey, Object eventSrc);
  void onTradeReportDataUpdate(int portfolioId, String iomsKey, OMSDTradeReportNodeData[] dataNodes);
  
  void onTradeReportStructureUpdate(int portfolioId, String iomsKey, OMSDTradeReportNode[] structureRoot);
  /**
   * Structure and data arrive in one call, so the receiver can apply both together instead of
   * pairing two separate updates.
   */
  void onTradeReportStructureAndDataUpdate(int portfolioId, String iomsKey, OMSDTradeReportNode[] structureRoot,
                                           OMSDTradeReportNodeData[] dataRoot);
  void onTradeReportFieldsUpdate(int portfolioId, String iomsKey, OMSDFieldSet[] addedFields);
  void onOrbEvent(OrbEvent event);

	/**
	 * Called when the status of the trade report changes.
	 * @param statusEvent the event containing the new status
	 */
	void onTradeReportStatusChanged(OMSESTradeReportStatusEvent statusEvent);

	/**
	 * Called with the trade report's initial event.
	 * @param tradeReportInitialEvent the initial event of the trade report
	 */
	void onTradeReportInitialEvent(OMSESTradeReportInitialEvent tradeReportInitialEvent);
}
