package com.zalrizo.eltrader.ofs.components.translator;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;

/**
 * Translates messages of different versions
 * 
 */
public class OFSMessageTranslator {

	/**
	 * Changes msg in place. Only trade reports that are not trade requests are rewritten, and only
	 * between FIX.4.0 and FIX.4.1. Every other message just gets toVersion set.
	 */
	public static void convertMessage(ELTFieldGroup msg, OMSExecution exec,
			String fromVersion, String toVersion) {

		// if the versions of sender and receiver are the same just send
		// the message
		if (fromVersion.equals(toVersion))
			return;

		// Check some flds to make message valid
		if (!ELTUtilityFunctions.isTradeRequest(msg)) {
			if (ELTUtilityFunctions.isTradeReport(msg)) {
				if (fromVersion.equals("FIX.4.0") && toVersion.equals("FIX.4.1")) {
					// for 4.1 LeavesQty is mandatory in every Exec Report
					if (ELTUtilityFunctions.isOrderCancelReport(msg)
							|| ELTUtilityFunctions.isOrderReplaceReport(msg)) {
						// for replace and cancel reports send clordid of
						// replace and cancel
						// request to allow the receiving version to link
						// the execution to the request

						// find matching request
						String clOrdID = exec.order().clOrdID();
						ELTAppMessage request = null;
						OMSExecution parentExec;

						// Walks siblings from the newest back, so the latest cancel or replace
						// request whose OrigClOrdID equals this ClOrdID is used.
						for (parentExec = (OMSExecution) exec.parent()
								.lastChild(); parentExec != null; parentExec = (OMSExecution) parentExec.prev()) {
							if (ELTAppMessage
									.isCancelOrCorrectionOrder(parentExec
											.order())
									&& parentExec.order().origClOrdID().equals(
											clOrdID)) {
								request = parentExec.order();
								break;
							}
						}
						// could not find matching request message
						// (tags: 41 OrigClOrdID, 11 ClOrdID, 151 LeavesQty, 38 OrderQty)
						if (request == null) {
							// LeavesQty is OrderQty minus filled quantity; for example, 100
							// ordered with 30 filled gives 70.
							msg.setFieldValue(41, msg.getFieldValue(11));
							msg.setFieldValue(151, exec.order().orderQty() 
									- exec.getTrade().getFillQuantity());
						}
						// for replace reports reuse clordid of request
						else {
							// Copies the old ClOrdID into OrigClOrdID before tag 11 is
							// overwritten. Swapping these lines would put the request's ID in
							// both.
							msg.setFieldValue(41, msg.getFieldValue(11));
							msg.setFieldValue(11, request.clOrdID());
							msg.setFieldValue(38, request.orderQty());
							msg.setFieldValue(151, 
									  request.orderQty()
									  - exec.getTrade().getFillQuantity());
						}
					} else 
					// handling of reject reports (tag 35 MsgType, 39 OrdStatus)
					if (msg.getFieldValue(35).stringValue()
					    .equals(ELT.msgOrderCancelReject)) {
						// Set before ExecType is copied from OrdStatus, so a cancel reject also
						// gets ExecType rejected.
						msg.setFieldValue(39, ELT.ORDSTATUS_REJECTED);
					} else
						msg.setFieldValue(151, 
								 exec.order().orderQty()
								 - exec.getTrade().getFillQuantity());
					
					// tag 150 ExecType takes the OrdStatus value
					msg.setFieldValue(150, msg.getFieldValue(39));
				} else // TODO conversion for other versions???
				if (fromVersion.equals("FIX.4.1") && toVersion.equals("FIX.4.0")) {
					msg.setFieldValue(39, msg.getFieldValue(150));
				}
			}
		}
		
		msg.setProtocolVersion(toVersion);
	}

}
