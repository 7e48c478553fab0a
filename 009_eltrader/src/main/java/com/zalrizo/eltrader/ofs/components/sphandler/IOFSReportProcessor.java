package com.zalrizo.eltrader.ofs.components.sphandler;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.OMSExecution;

/**
 * Callbacks for execution reports on special orders. Each receives the OMS execution together with
 * its application message.
 */
public interface IOFSReportProcessor {

	public void processOrderCalculatedReport(OMSExecution er, ELTAppMessage appMessage);

	public void processOrderCancelReport(OMSExecution er, ELTAppMessage appMessage);

	public void processOrderRejectReport(OMSExecution er, ELTAppMessage appMessage);

	/**
	 * Lets a special fill report be checked in its own way.
	 * @return true if the fill report should be rejected, false otherwise
	 */
	public boolean shouldRejectFillReport(OMSExecution er, ELTAppMessage appMessage);

	/**
	 * Lets a special fill correction report be checked in its own way.
	 * @return true if the fill correction report should be rejected, false otherwise
	 */
	public boolean shouldRejectFillCorrectionReport(OMSExecution er, ELTAppMessage appMessage);

	/**
	 * Counterparts to the shouldReject checks, for fill and fill correction reports that were
	 * rejected.
	 */
	public void processRejectedFillReport(OMSExecution er, ELTAppMessage appMessage);

	public void processRejectedFillCorrectionReport(OMSExecution er, ELTAppMessage appMessage);

	public void processExecutionReportCancel(OMSExecution er, ELTAppMessage appMessage);

}
