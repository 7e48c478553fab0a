/*
 * Merges client orders into shared merged entities and splits exchange fills for a merged entity
 * back out to the client orders behind it. As an Observer of the message dictionary, it watches
 * execution state notifications. An execution pending merge joins the first sibling entity already
 * under merging, or becomes a new merged entity itself, and one marked for unmerge is detached.
 * Fills, corrections and cancels on a merged entity are divided across its non-held trades by the
 * pluggable fill allocator, rebuilt per client order with cumulative figures from the fill
 * collector, and posted or sent to the order's destination. The merge-candidates report tree,
 * mergedOrderMap_ and holdedOrderIds_ are shared state rebuilt in finishInitialization, which
 * requires setFillAllocator to have been called first.
 */
package com.zalrizo.eltrader.ofs.components.merger;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.ofs.components.OFSMessageProcessor;
import com.zalrizo.eltrader.ofs.components.OFSSpecialReportProvider;
import com.zalrizo.eltrader.ofs.components.sphandler.IOFSSpecialFillProcessor;
import com.zalrizo.eltrader.ofs.components.translator.OFSMessageTranslator;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.MessageSet;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.OMSTradeReport;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.eltrader.oms.Tree;
import com.zalrizo.eltrader.oms.event.TransactionBuilderChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionRemovedEvent;
import com.zalrizo.eltrader.oms.orb.OMSComponent;
import com.zalrizo.eltrader.oms.orb.OMSDFieldSet;
import com.zalrizo.eltrader.oms.orb.OMSDGroupBy;
import com.zalrizo.eltrader.oms.orb.OMSDTradeReportSpec;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportServer;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;
import com.objectspace.jgl.BinaryFunction;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds per-instance merge, hold and fill state; only orderQtyTag_ and fillQtyTag_ are static and
 * shared by every instance.
 */
public class OFSRequestMerger extends OFSMessageProcessor implements java.util.Observer, IOFSSpecialFillProcessor {
	/**
	 * Id under which the special report provider is asked for an existing merge-candidates report
	 * before a new one is created.
	 */
	public static final String MERGE_CANDIDATES_REPORT_ID = "MergeCandidatesReport";

	/**
	 * Create an RequestMerger component
	 */
	public OFSRequestMerger() {
		// Failures in initialize are only logged, so the object is still built and
		// finishInitialization later runs on whatever fields were set.
		try {
			initialize();
		}
		catch (Exception ex) {
    		OMSystem.getLogFacility().error().write("Cannot initialize Order Merger");
    		OMSystem.getLogFacility().error().write(ex);
		}
    }

	/**
	 * This is used to catch TransactionChangedEvent thrown by a change in a
	 * Transaction leaf.
	 * 
	 * @param o The observed source
	 * @param e The raised event.
	 */
	public void update(java.util.Observable o, Object e) {
		if (e instanceof TransactionChangedEvent) {
			TransactionChangedEvent event = (TransactionChangedEvent) e;
			// The cast assumes each TransactionChangedEvent reaching here is a
			// TransactionBuilderChangedEvent; events with no changed node are ignored.
			if (((TransactionBuilderChangedEvent)event).getNodeChanged() != null) {
				onTransactionChanged(event);
			}
		}
		else if (e instanceof TransactionRemovedEvent) {
			onTransactionRemoved((TransactionRemovedEvent) e);
		}
	}

	/**
	 * Handles TransactionChangedEvents
	 * 
	 * @param e The raised event.
	 */
	public void onTransactionChanged(TransactionChangedEvent e) {
		try {
			ELTAppMessage m = ((ITransactionNode)((TransactionBuilderChangedEvent) e).getNodeChanged()).getLatestMessage();
			// Only successful state notifications pass; trade requests and allocation
			// notifications are excluded even when they report success.
			if (!(ELTAppMessage.isTradeRequest(m) || OMSUtilityFunctions.isAllocationNotification(m)) && OMSUtilityFunctions.isSuccessfulStateNotification(m)) {
				OMSTrade trade = (OMSTrade) ((TransactionBuilderChangedEvent) e).getTransactionNode();
				OMSExecution exec = (OMSExecution) ((TransactionBuilderChangedEvent) e).getNodeChanged();
				// Merge is checked before unmerge, so an execution in PENDING_MERGING state never
				// reaches the unmerge check.
				if (isMergable(exec, m)) {
					TradeEntity toMerge = getTradeEntityForMerge(trade);
					// No sibling under merging accepted this trade, so the execution starts a new
					// merged entity of its own.
					if (toMerge == null) {
						processNewMergedTradeEntity(trade, exec);
					}
					else {
						merge(exec, toMerge);
					}
				}
				else if (hasToBeUnmerged(exec, m)) {
					unmerge(exec);
				}
			}
		}
		catch (Exception ex) {
			OMSystem.getLogFacility().error().write("OFSRequestMerger: Cannnot process execution report.");
			OMSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * Releases any hold on the removed transaction so its id stops excluding it from fill
	 * allocation.
	 */
	private void onTransactionRemoved(TransactionRemovedEvent e) {
		ITransactionNode trn = ((TransactionBuilderChangedEvent) e).getTransactionNode();
		unhold(trn.getId());
	}

	/**
	 * Send merged opening FIX fill reports to appropriate client connections.
	 * 
	 * @param mergedEntityId Unique id of the trade entity
	 * @param qty The FIX "the total quantity filled" fill report field
	 * @param price The FIX "the price of this fill" fill report field
	 * @param text The FIX "text" fill report field
	 */
	public void fillMergedEntity(String mergedEntityId, int qty, double price,
			String text) {
		fillMergedEntity(getMergedTradeEntity(mergedEntityId), qty, price, text);
	}

	/**
	 * Send merged opening FIX fill reports to appropriate client connections.
	 * 
	 * @param mergedEntityId Unique id of the trade entity
	 * @param qty The FIX "the total quantity filled" fill report field
	 * @param price The FIX "the price of this fill" fill report field
	 * @param text The FIX "text" fill report field
	 * @param additionalFields Additional fields to be added.
	 */
	public void fillMergedEntity(String mergedEntityId, int qty, double price,
			String text, ELTFieldGroup additionalFields) {
		fillMergedEntity(getMergedTradeEntity(mergedEntityId), qty, price, text, additionalFields);
	}

	/**
	 * Send merged opening FIX fill reports to appropriate client connections.
	 * 
	 * @param te The merged trade entity
	 * @param qty The FIX "the total quantity filled" fill report field
	 * @param price The FIX "the price of this fill" fill report field
	 * @param text The FIX "text" fill report field
	 */
	public void fillMergedEntity(TradeEntity te, double qty, double price, String text) {
		fillMergedEntity(te, qty, price, text, null);
	}

	/**
	 * Send merged opening FIX fill reports to appropriate client connections.
	 *
	 * @param te The merged trade entity
	 * @param qty The FIX "the total quantity filled" fill report field
	 * @param price The FIX "the price of this fill" fill report field
	 * @param text The FIX "text" fill report field
	 * @param additionalFields Additional fields to be added
	 */
	public void fillMergedEntity(TradeEntity te,
								 double qty,
								 double price,
								 String text,
								 ELTFieldGroup additionalFields) {
		OMSystem.getLogFacility().debug().write(
			"fillMergedEntity() - te: " + te);

    // Each merged trade gets its allocated share as a separate client fill; trades allocated zero
    // or less, held trades included, get no report. Example: qty 300 over A (held), B and C; the
    // allocator sees only B and C, say B 200 and C 100, and A is added with 0.0 and skipped.
    if (fillAllocator_ != null) {
			Map allocatedMap = allocateFillReport(getMergedTrades(te.entityId()),
												  qty);
			OMSystem.getLogFacility().debug().write("Retrieved allocation info:");
			OMSystem.getLogFacility().debug().write(allocatedMap);
			Iterator it = allocatedMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				OMSTrade trade = (OMSTrade) entry.getKey();
				double shares = ((Double) entry.getValue()).doubleValue();
				if (shares > 0) {
					fillTransaction(trade, shares, price, text, te, additionalFields);
				}
			}
	    }
	    else {
		    OMSystem.getLogFacility().error().write("Cannot Fill Merged Entity. Fill Allocator is NULL.");
	    }
    }

	/**
	 * Send FIX opening fill report to appropriate client connection. Fill report is generated
	 * from the original opening order.
	 * 
	 * @param trade The internal trade to be filled
	 * @param shares The FIX tag 32 "LastShares" fill report field
	 * @param price The FIX tag 31 "LastPx" fill report field
	 * @param text The FIX tag 58 "Text" fill report field
	 */
	protected void fillTransaction(OMSTrade trade, double shares, double price, String text, TradeEntity mergedEntity) {
		fillTransaction(trade, shares, price, text, mergedEntity, null);
	}

	/**
	 * Send FIX opening fill report to appropriate client connection. Fill report is generated
	 * from the original opening order.
	 * 
	 * @param trade The internal trade to be filled
	 * @param shares The FIX tag 32 "LastShares" fill report field
	 * @param price The FIX tag 31 "LastPx" fill report field
	 * @param text The FIX tag 58 "Text" fill report field
	 * @param additionalFields Additional fields to be added.
	 */
	protected void fillTransaction(OMSTrade trade, double shares, double price, String text, TradeEntity mergedEntity,
								   ELTFieldGroup additionalFields) {
		// Filled quantity comes from the trade, else from its original execution;
		// NEGATIVE_INFINITY marks an unset value and in the end becomes 0.
		ELTAppMessage order = trade.getOriginalMessage();
		double filledQty = trade.getFillQuantity();
		if (filledQty == Double.NEGATIVE_INFINITY) {
			filledQty = trade.originalExecution().fillQuantity();
			if (filledQty == Double.NEGATIVE_INFINITY) {
				filledQty = 0;
			}
		}

		// Leaves is order quantity minus filledQty; e.g. orderQty 500 and filledQty 200 give 300,
		// while shares is reported separately as this fill.
		double leaves = order.orderQty() - filledQty;

		// The order id is the client order id prefixed with "M.", e.g. clOrdID X1 yields M.X1.
		String orderID = "M." + order.clOrdID();

		double fillValue = trade.getFillValue();
		if (fillValue == Double.NEGATIVE_INFINITY) {
			fillValue = 0;
		}

		ELTFieldGroup fields = OMSUtilityFunctions.createOrderFill(order, filledQty, fillValue, leaves, shares, price, orderID);
		if (text != null && text.length() > 0) {
			// Tag 58 is set only when text is non-empty; otherwise whatever createOrderFill
			// produced stays.
			fields.setFieldValue(58, text);
		}

		if (additionalFields != null) {
			fields.addFieldsFromGroup(additionalFields);
		}

		// The client connection is the one named in field 16576 of the original order.
		String connName = ((ELTMessage) order).getFieldValue(16576).stringValue();
		OMSystem.getPeer().postInternalMessage(connName, fields);
	}

	/**
	 * Links a client report to its exchange report: field 26 gets the source execID, which
	 * sourceToMessageMap later uses as the key when checking which client trades already received
	 * a report.
	 */
	private void correctLinkFields(ELTFieldGroup fields, ELTAppMessage originalReport) {
		fields.setFieldValue(26, originalReport.execID());
		fields.setFieldValue(16542, ((ELTMessage) originalReport).getFieldValue(11));
		fields.setFieldValue(16543, ((ELTMessage) originalReport).getFieldValue(16576));
	}

	/**
	 * Rewrites a cloned exchange report so it describes one client order; quantity and average
	 * price come from the collector's cumulative totals for that client execution, not from the
	 * exchange report.
	 */
	private void correctCommonFields(ELTFieldGroup fields, OMSExecution exec, ELTAppMessage originalReport) {
		double externalFillQty = fillCollector_.getCumulativeFillQty(exec.executionId());
		double externalFillValue = fillCollector_.getCumulativeFillValue(exec.executionId());
		ELTAppMessage order = exec.order();

		try
		{
			// A translation failure only logs a warning; the untranslated fields are still used.
			String dispatcherVersion =	(((ELTMessage)order).protocolVersion());
			OFSMessageTranslator.convertMessage(fields, null,
					((ELTMessage)originalReport).protocolVersion(),
					 dispatcherVersion);
		}
		catch (Exception ex)
		{
			OMSystem.getLogFacility().error().write("\nWarning: could not detect protocol version for translation");
		}

		if (!(((ELTMessage)order).protocolVersion().equals("FIX.4.0")))
		{
			// Example: orderQty 1000 with cumulative client fill 400 and value 4000 gives 151 =
			// 600, 14 = 400 and 6 = 10.0.
			fields.setFieldValue(151, order.orderQty() - externalFillQty);
		}
		fields.setFieldValue(14, externalFillQty);
		// A zero cumulative quantity sets average price 0.0 instead of dividing by zero.
		if (externalFillQty != 0) {
			fields.setFieldValue(6, externalFillValue / externalFillQty);
		}
		else {
			fields.setFieldValue(6, 0.0);
		}

		// A canceled order keeps canceled status (not on FIX.4.0). Otherwise, a client below its
		// order quantity turns an exchange status of filled into partially filled, other statuses
		// left as received, and a client at or above it is marked filled.
		if (order.ordStatus() == ELT.ORDSTATUS_CANCELED &&
			!(((ELTMessage)order).protocolVersion().equals("FIX.4.0")
			  )									    ) {
			fields.setFieldValue(39, ELT.ORDSTATUS_CANCELED);
		} else if (externalFillQty < order.orderQty()) {
			if (originalReport.ordStatus() == ELT.ORDSTATUS_FILLED) {
			  fields.setFieldValue(39, ELT.ORDSTATUS_PARTIALLY_FILLED);
			}
			if (!(((ELTMessage)order).protocolVersion().equals("FIX.4.0")))
			{
				fields.setFieldValue(150, ELT.ORDSTATUS_PARTIALLY_FILLED);
			}
		} else {
			fields.setFieldValue(39, ELT.ORDSTATUS_FILLED);
			if (!(((ELTMessage)order).protocolVersion().equals("FIX.4.0")))
			{
				fields.setFieldValue(150, ELT.ORDSTATUS_FILLED);
			}
		}

		String clOrdID = order.clOrdID();
		fields.setFieldValue(11, clOrdID);
		String orderID = null;
		// The order id comes from the execution's confirmation when present, otherwise one is
		// generated from clOrdID.
		if (exec.confirmation() != null) {
			orderID = exec.confirmation().orderID();
		} else {
			orderID = ELTUtilityFunctions.generateOrderId(clOrdID);
		}
		fields.setFieldValue(37, orderID);
		fields.setFieldValue(55, order.symbol());
		fields.setFieldValue(40, order.ordType());
		// Each client report gets a fresh unique execID rather than reusing the exchange one.
		fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
		fields.setFieldValue(38, order.orderQty());

		if (!(((ELTMessage)order).protocolVersion().equals("FIX.4.0")))
		{
			// The order's 115 and 116 values, when present and non-null, are carried into 128 and
			// 129.
			ELTValue val = ((ELTMessage)order).getFieldValueIfPresent(115);
			if (val != null && !val.isNull()) {
				fields.setFieldValue(128, val);
			}
			val = ((ELTMessage)order).getFieldValueIfPresent(116);
			if (val != null && !val.isNull()) {
				fields.setFieldValue(129, val);
			}
		}

		// These tags are copied from the client order into the report through copyFieldValue,
		// replacing what the exchange report carried.
		OMSUtilityFunctions.copyFieldValue(order, fields, 1);
		OMSUtilityFunctions.copyFieldValue(order, fields, 109);
		OMSUtilityFunctions.copyFieldValue(order, fields, 76);
		OMSUtilityFunctions.copyFieldValue(order, fields, 48);
		OMSUtilityFunctions.copyFieldValue(order, fields, 63);
		OMSUtilityFunctions.copyFieldValue(order, fields, 22);
		OMSUtilityFunctions.copyFieldValue(order, fields, 59);
		OMSUtilityFunctions.copyFieldValue(order, fields, 126);
		OMSUtilityFunctions.copyFieldValue(order, fields, 211);
		OMSUtilityFunctions.copyFieldValue(order, fields, 44);

		// Strips header, session and routing tags carried over from the cloned exchange report,
		// such as 8, 34, 49 and 56, along with several non-standard tags, so the posted message
		// does not reuse them.
		fields.removeField(8);
		fields.removeField(43);
		fields.removeField(142);
		fields.removeField(143);
		fields.removeField(144);
		fields.removeField(145);
		fields.removeField(115);
		fields.removeField(116);
		fields.removeField(5601);
		fields.removeField(16576);
		fields.removeField(16575);
		fields.removeField(34);
		fields.removeField(16579);
		fields.removeField(56);
		fields.removeField(57);
		fields.removeField(49);
		fields.removeField(50);
	}

	private void correctFillFields(ELTFieldGroup fields, double shares) {
		fields.setFieldValue(32, shares);
	}

	/**
	 * A correction carries the new share count and, in 19, the client-side execID of the fill it
	 * corrects.
	 */
	private void correctFillCorrectionFields(ELTFieldGroup fields, double shares, String refId) {
		fields.setFieldValue(32, shares);
		fields.setFieldValue(19, refId);
	}

	/**
	 * Builds one client fill from an exchange fill. The collector is updated first so
	 * correctCommonFields sees cumulative totals that include this fill; then the fields are
	 * rewritten, the listener may adjust them, and the result is stored and sent.
	 */
	protected void fillTransaction(OMSExecution fillChunk, OMSExecution exec,
								   double shares, TradeEntity mergedEntity,
								   ELTAppMessage origFill) {
		exec.order();
		double price = origFill.lastPx();

		ELTFieldGroup newFillFields = (ELTFieldGroup) ((ELTMessage) origFill).getFields().clone();
		fillCollector_.updateCumulativeInfoForFill(fillChunk.executionId(), origFill.execID(),
			exec.executionId(), shares, price);

		correctCommonFields(newFillFields, exec, origFill);
		correctLinkFields(newFillFields, origFill);
		correctFillFields(newFillFields, shares);

		if (fillListener_ != null) {
			fillListener_.correctFillBeforeSending(newFillFields, origFill);
		}

		// Stored under chunk execution id, exchange execID and client execution id; later
		// corrections and cancels look it up by these keys.
		fillCollector_.putClientReport(fillChunk.executionId(), origFill.execID(),
			exec.executionId(), newFillFields);

		sendInternalTradeReport(exec, newFillFields, mergedEntity, origFill);
	}

	/**
	 * Same sequence as a fill, but first reads the stored client report for the corrected fill
	 * (execRefID) to take its client execID, which becomes tag 19 of the correction.
	 */
	protected void correctFillForTransaction(OMSExecution fillChunk, OMSExecution exec,
											 double shares,
											 TradeEntity mergedEntity,
											 ELTAppMessage correction) {
		exec.order();

		ELTFieldGroup newFillFields = (ELTFieldGroup) ((ELTMessage) correction).getFields().clone();

		correction.lastPx();

		ELTFieldGroup clReport = fillCollector_.getClientReport(fillChunk.executionId(),
			correction.execRefID(), exec.executionId());
		String clientFillId = clReport.getFieldValue(17).stringValue();

		fillCollector_.updateCumulativeInfoForFillCorrection(fillChunk.executionId(),
					correction.execRefID(),
			exec.executionId(), shares, correction.lastPx());

		correctCommonFields(newFillFields, exec, correction);
		correctLinkFields(newFillFields, correction);
		correctFillCorrectionFields(newFillFields, shares, clientFillId);

		if (fillListener_ != null) {
			fillListener_.correctFillBeforeSending(newFillFields, correction);
		}

		// Stored under the correction's own execID so a later cancel that refers to the correction
		// can find it.
		fillCollector_.putClientReport(fillChunk.executionId(), correction.execID(),
			exec.executionId(), newFillFields);
		sendInternalTradeReport(exec, newFillFields, mergedEntity, correction);
	}

	public void sendInternalTradeReport(OMSExecution exec,
										ELTFieldGroup fields,
										TradeEntity mergedEntity,
										ELTAppMessage origMessage) {
		ELTAppMessage order = exec.order();
		// Field 46 of the client order picks the route: value "0" stamps 5601 with the order's
		// destination and posts internally; any other value, or none, sends to that destination.
		ELTValue forwardFlag = ((ELTMessage)order).getFieldValueIfPresent(46);
		String transDest = ((ELTMessage)order).getFieldValue(5601).stringValue();
                if (null != forwardFlag && forwardFlag.stringValue().equals("0")) {
			fields.setFieldValue(5601, transDest);
			OMSystem.getPeer().postInternalMessage(transDest, fields);
                } else {
			OMSystem.getPeer().sendMessage(transDest, fields);
                }
        // After sending, a value 9 in field 199 of the source exchange message is replaced by 4;
        // any other value is left unchanged.
        ELTValue val = ((ELTMessage) origMessage).getFieldValue(199);
        if (val != null && !val.isNull()) {
          int state = val.integerValue();
          if (state == 9) {
            ((ELTMessage) origMessage).setFieldValue(199, 4);
          }
        }
	}

	/**
	 * Held trades are removed before the allocator runs. When the result is smaller than the
	 * input, each input trade it lacks is added with 0.0. Example: A, B, C with B held; the
	 * allocator splits 90 between A and C, returns 2 entries, and since 2 != 3, B is added with
	 * 0.0.
	 */
	protected Map allocateFillReport(List trades, double fillQty) {
		int allCount = trades.size();
		List unholded = new ArrayList(allCount);
		for (int i = 0; i < allCount; i++) {
			OMSTrade trade = (OMSTrade) trades.get(i);
			if (!isHolding(trade.getId())) {
				unholded.add(trade);
			}
		}

		Map allocation = fillAllocator_.allocate(unholded, fillQty);
		if (allocation.size() != allCount) {
			for (int i = 0; i < allCount; i++) {
				Object trade = trades.get(i);
				if (!allocation.containsKey(trade)) {
					allocation.put(trade, new Double(0.0));
				}
			}
			return allocation;
		}
		else {
			return allocation;
		}
    }

    /**
     * Climbs from the trade's report-tree parent one more level, then scans that node's children
     * in order. Children with no state value are skipped. It returns the first child whose state
     * is UNDER_MERGING and which the merging criteria accept (any such child when no criteria are
     * set), or null if none match.
     */
    protected TradeEntity getTradeEntityForMerge(OMSTrade trade) {
		TradeEntity toMerge = null;
		TradeEntity parent = (TradeEntity) mergeCandidatesReport_.tradeTree().getParentForTree(trade);
        parent = (TradeEntity) parent.parent();
        for (TradeEntity te = (TradeEntity) parent.firstChild(); te != null; te = (TradeEntity) te.next()) {
			ELTValue stateVal = te.getValueIfPresent(OMS.BF_REQUEST_MESSAGE_STATE);
			if (stateVal == null) {
				continue;
			}
			int state = stateVal.intValue();
			if (state == OMS.ORDER_STATE_UNDER_MERGING  && (mergingCriteria_ == null || mergingCriteria_.canBeMerged(trade, te))) {
				toMerge = te;
				break;
			}
        }
		return toMerge;
	}

	/**
	 * Joins an execution to an existing merged entity by writing the entity id to 16511 of its
	 * transaction, then moves the order from PENDING_MERGING to UNDER_MERGING and notifies the
	 * listener.
	 */
	protected void merge(OMSExecution newExec, TradeEntity toMerge) {
		ELTFieldGroup newFields = new ELTFieldGroup();
		newFields.setFieldValue(16511, toMerge.entityId());
		OMSystem.messageDictionary().changeTransaction(9013, newExec.executionId(),
			2, newFields);
		changeOrderState(newExec.order(), OMS.ORDER_STATE_PENDING_MERGING,
			OMS.ORDER_STATE_UNDER_MERGING, false);
		if (mergingListener_ != null) {
			mergingListener_.onMerge(newExec.executionId(), toMerge.entityId());
		}
	}

	protected void unmerge(OMSExecution newExec) {
		// The old merged id is read before field 16511 is overwritten, so the listener gets the id
		// the execution is leaving.
		String oldMergingExecId = ((ELTMessage)newExec.getOriginalMessage()).getFieldValue(16511).stringValue();
		ELTFieldGroup newFields = new ELTFieldGroup();
		// The placeholder "Not Set" replaces the merged id, then the order goes from
		// HAS_TO_BE_UNMERGED back to BEFORE_MERGING.
		newFields.setFieldValue(16511, "Not Set");
		OMSystem.messageDictionary().changeTransaction(9013, newExec.executionId(),
			2, newFields);
		changeOrderState(newExec.order(), OMS.ORDER_STATE_HAS_TO_BE_UNMERGED,
			OMS.ORDER_STATE_BEFORE_MERGING, true);
		if (mergingListener_ != null) {
			mergingListener_.onUnmerge(newExec.executionId(), oldMergingExecId);
		}
	}

	/**
	 * The first execution that finds no merge target becomes the merged entity itself; its id is
	 * stored in field 16511 and used as the key in mergedOrderMap_. No merging listener is called
	 * here.
	 */
	protected void processNewMergedTradeEntity(OMSTrade trade, OMSExecution exec) {
		String internalExecutionId = exec.executionId();
		ELTFieldGroup newFields = new ELTFieldGroup();
		newFields.setFieldValue(16511, internalExecutionId);
		OMSystem.messageDictionary().changeTransaction(9013, internalExecutionId,
			2, newFields);
		// The entity is resolved from the report tree for the trade and keyed by this execution
		// id, the same value just written to 16511.
		TradeEntity te = getMergedTradeEntity(trade);
		mergedOrderMap_.put(internalExecutionId, te);
		changeOrderState(exec.order(), OMS.ORDER_STATE_PENDING_MERGING,
			OMS.ORDER_STATE_UNDER_MERGING, false);
    }

	/**
	 * An execution is replaced by its trade; then the trade's report-tree parent is returned if it
	 * is at the BF_MERGING_EXEC_ID level, otherwise its nearest ancestor at that level.
	 */
	public TradeEntity getMergedTradeEntity(TradeEntity te) {
		TradeEntity result = null;
		TradeEntity startEntity = te;
		if (te instanceof OMSExecution) {
			startEntity = ((OMSExecution)te).getTrade();
		}
		TradeEntity parent = ((TradeEntity) mergeCandidatesReport_.tradeTree().getParentForTree(startEntity));
		if (parent.levelId() == OMS.BF_MERGING_EXEC_ID) {
			result = parent;
		}
		else {
			result = (TradeEntity) parent.getAncestorOfLevelId(OMS.BF_MERGING_EXEC_ID);
		}
		return result;
	}

	/**
	 * Returns array of ids of merged externel executions
	 */
	public String[] getMergedExecIds() {
		// Returns a new array of the current keys; merges made later do not change it.
		String[] execIds = new String[mergedOrderMap_.size()];
		mergedOrderMap_.keySet().toArray(execIds);
		return execIds;
	}

	/**
     * Get merged trade entity by id
     */
    public TradeEntity getMergedTradeEntity(String mergedEntityId) {
		return (TradeEntity) mergedOrderMap_.get(mergedEntityId);
    }

	/**
	 * For an unknown id it logs a warning and returns null; checkForUnsendMessages skips such
	 * entities.
	 */
	public List getMergedTrades(String mergedEntityId) {
		List result = null;
		TradeEntity mergedEntity = (TradeEntity) mergedOrderMap_.get(mergedEntityId);
		if (mergedEntity != null) {
			result = getMergedTrades(mergedEntity);
		}
		else {
			OMSystem.getLogFacility().warning().write(
				new StringBuffer("OFSRequestMerger could not find merged entity with id = '").append(mergedEntityId).append("'").toString());
		}
		return result;
    }

	/**
	 * Direct children of the merged entity in sibling order; these are the trades that merged
	 * fills are divided among.
	 */
	private List getMergedTrades(TradeEntity mergedEntity) {
		List trades = new ArrayList();
        for (Node n = mergedEntity.firstChild(); n != null; n = n.next()) {
			trades.add(n);
        }
		return trades;
    }

    /**
     * True only when the execution's request state is PENDING_MERGING and field 73 of the
     * notification reports that same state; with a null notification the execution state alone
     * decides.
     */
    protected boolean isMergable(OMSExecution e, ELTAppMessage stateNotification) {
		boolean result = false;
		ELTValue stateValue = e.getValueIfPresent(OMS.BF_REQUEST_MESSAGE_STATE);
		if (stateValue != null && !stateValue.isNull()
				&& stateValue.integerValue() == OMS.ORDER_STATE_PENDING_MERGING) {
			if (stateNotification != null) {
				int newState = ((ELTMessage) stateNotification).getFieldValue(73).intValue();
				if (newState == stateValue.integerValue()) {
					result = true;
				}
			}
			else {
				result = true;
			}
		}
		return result;
    }

    /**
     * Same test as isMergable, but for ORDER_STATE_HAS_TO_BE_UNMERGED.
     */
    protected boolean hasToBeUnmerged(OMSExecution e, ELTAppMessage stateNotification) {
		boolean result = false;
		ELTValue stateValue = e.getValueIfPresent(OMS.BF_REQUEST_MESSAGE_STATE);
		if (stateValue != null && !stateValue.isNull()
				&& stateValue.integerValue() == OMS.ORDER_STATE_HAS_TO_BE_UNMERGED) {
			if (stateNotification != null) {
				int newState = ((ELTMessage) stateNotification).getFieldValue(73).intValue();
				if (newState == stateValue.integerValue()) {
					result = true;
				}
			}
			else {
				result = true;
			}
		}
		return result;
    }


    /**
     * Runs from the constructor, before any configuration setter can be called.
     */
    private void initialize() {
        mergedOrderMap_ = new HashMap(1, 1f);
		fillCollector_ = createMergerFillCollector();
        holdedOrderIds_ = new HashSet();
    }

    /**
     * The allocator is mandatory; finishInitialization throws here if setFillAllocator was not
     * called first.
     */
    protected void checkConfiguration() {
		if (fillAllocator_ == null) {
			throw new BadConfigInfoException("FillAllocator is not set in OFSRequestMerger.");
		}
    }

    /**
     * Order matters: the report must exist before initializeMergedOrderMap walks its tree, and the
     * fill collector must recover before initializeHoldingInfo reads cumulative fill quantities to
     * decide which orders are held again.
     */
    public void finishInitialization() {
		checkConfiguration();

		((MessageSet) OMSystem.messageDictionary()).addObserver(this);

		// A report already known to the provider is reused; one is created when there is no
		// provider or it has none under MERGE_CANDIDATES_REPORT_ID.
		OFSSpecialReportProvider reportProvider = OMSystem.getSpecialReportProvider();
		if (reportProvider != null) {
			mergeCandidatesReport_ = reportProvider.getSpecialReport(MERGE_CANDIDATES_REPORT_ID);
			if (mergeCandidatesReport_ == null) {
				createMergeCandidatesReport();
			}
		}
		else {
			createMergeCandidatesReport();
		}
		initializeMergedOrderMap();
		fillCollector_.recover();
		initializeHoldingInfo();
	}

	protected void initializeHoldingInfo() {
		Iterator it = OMSystem.messageDictionary().getTransactionNodes(9013);
		while (it.hasNext()) {
			OMSTrade trade = (OMSTrade) it.next();
			// Special order chunks are skipped, so only the other trades can be held again.
			if (!OMSUtilityFunctions.isSpecialOrderChunk(trade.getOriginalMessage())) {
				initializeHoldingInfo(trade);
			}
		}
	}

	/**
	 * Restores a hold only for executions with no cumulative fill. Messages are scanned from the
	 * end for the latest successful hold notification; a positive quantity in 8104 holds the
	 * execution id again, and the notification is recorded on the execution even when the quantity
	 * is zero.
	 */
	protected void initializeHoldingInfo(OMSTrade trade) {
		ELTAppMessage found = null;
		OMSExecution exec = trade.originalExecution();
		if (fillCollector_.getCumulativeFillQty(exec.getId()) == 0) {
			ELTAppMessage[] messages = exec.getExecutionMessagesInOrder();
			for (int i = messages.length - 1; i >= 0; i--) {
				if (OMSUtilityFunctions.isSuccessfulHoldNotification(messages[i])) {
					found = messages[i];
					break;
				}
			}
			if (found != null) {
				int holdingQty = ((ELTMessage) found).getFieldValue(8104).intValue();
				if (holdingQty > 0) {
					hold(exec.getId());
				}
				exec.setLatestHoldNotification(found);
			}
		}
	}

	/**
	 * Resends what merged client trades missed. For each special order chunk, field 26 of its
	 * order names the merged entity, and each fill, correction or cancel in the chunk is checked,
	 * by its execID, against every client trade of that entity.
	 */
	public void checkForUnsendMessages() {
		List unsend = new ArrayList();
		Map moMessageMap = new HashMap();

		Iterator it = OMSystem.messageDictionary().getTransactionNodes(9013);
		while (it.hasNext()) {
			OMSTrade trade = (OMSTrade) it.next();
			OMSExecution exec = trade.originalExecution();
			ELTAppMessage order = exec.order();
			if (OMSUtilityFunctions.isSpecialOrderChunk(order)) {
				String specialEntityId = ((ELTMessage)order).getFieldValue(26).stringValue();
				List clientTrades = getMergedTrades(specialEntityId);
				if (clientTrades == null) {
					continue;
				}
				int tradeCount = clientTrades.size();
				Map[] messagesMap = new Map[tradeCount];
				for (int i = 0; i < tradeCount; i++) {
					messagesMap[i] = sourceToMessageMap((OMSTrade) clientTrades.get(i));
				}

				// moMessageMap holds only this chunk's messages seen so far, so a cancel can find
				// the report it refers to.
				moMessageMap.clear();
				ELTAppMessage[] messages = exec.getExecutionMessagesInOrder();
				int messageCount = messages.length;
				for (int mInd = 0; mInd < messageCount; mInd++) {
					ELTAppMessage m = messages[mInd];
					ELTFieldGroup fields = ((ELTMessage) m).getFields();
					String execID = m.execID();
					moMessageMap.put(execID, m);

					boolean isFill = ELTUtilityFunctions.isOrderFillReport(fields);
					boolean isCorrection = ELTUtilityFunctions.isOrderFillCorrection(fields);
					boolean isCancel = ELTUtilityFunctions.isExecutionReportCancel(fields);
					// A cancel counts only when the message it refers to is a fill or correction
					// already seen in this chunk.
					if (isCancel) {
						String refID = m.execRefID();
						ELTFieldGroup canceled = ((ELTAppMessage)moMessageMap.get(refID)).getFields();
						isCancel = ELTUtilityFunctions.isOrderFillReport(canceled) ||
						ELTUtilityFunctions.isOrderFillCorrection(canceled);
					}

					if (isFill || isCorrection || isCancel) {
						double shares = m.lastShares();
						double totalShares = 0;
						unsend.clear();
						// A client trade has this report when its messages, keyed by field 26,
						// contain the chunk execID; those shares are summed and the other trades
						// are collected as unsend.
						for (int i = 0; i < tradeCount; i++) {
							OMSTrade clTrade = (OMSTrade) clientTrades.get(i);
							ELTAppMessage clMessage = (ELTAppMessage) messagesMap[i].get(execID);
							if (clMessage != null) {
								totalShares += clMessage.lastShares();
							}
							else {
								unsend.add(clTrade);
							}
						}

						int unsendCount = unsend.size();
						if (unsendCount > 0) {
							if (isFill || isCorrection) {
								// Only the unsent remainder is allocated; e.g. a 300-share fill
								// where one trade already got 120 leaves 180 for the unsend
								// trades.
								double unsendQty = shares - totalShares;
								Map allocation = allocateFillReport(unsend, unsendQty);
								if (isFill) {
									processFillReport(exec, getMergedTradeEntity(specialEntityId), m, allocation);
								}
								else if (isCorrection) {
									processFillCorrectionReport(exec, getMergedTradeEntity(specialEntityId), m, allocation);
								}
							}
							else if (isCancel) {
								// Cancels are sent only for the unsend trades, whose names serve
								// as client order ids.
								String[] clOrdIds = new String[unsendCount];
								for (int i = 0; i < unsendCount; i++) {
									clOrdIds[i] = ((OMSTrade) unsend.get(i)).name();
								}
								processExecutionReportCancel(exec, getMergedTradeEntity(specialEntityId), m, clOrdIds);
							}
						}
					}
				}
			}
        }
	}

	/**
	 * Maps source execID (field 26, as set by correctLinkFields) to the client message for each
	 * fill, correction or cancel on the trade's original execution; a later message with the same
	 * source id replaces an earlier one.
	 */
	private Map sourceToMessageMap(OMSTrade trade) {
		Map result = new HashMap();
		OMSExecution exec = trade.originalExecution();
		for (Enumeration messages = exec.elements(); messages.hasMoreElements(); ) {
			ELTAppMessage m = (ELTAppMessage) messages.nextElement();
			ELTFieldGroup fields = ((ELTMessage) m).getFields();
			if (ELTUtilityFunctions.isOrderFillReport(fields) || ELTUtilityFunctions.isOrderFillCorrection(fields)
				|| ELTUtilityFunctions.isExecutionReportCancel(fields)) {
				String sourceReportId = ((ELTMessage)m).getFieldValue(26).stringValue();
				result.put(sourceReportId, m);
			}
		}
		return result;
	}

	/**
	 * Rebuilds mergedOrderMap_ by a preorder walk of the report tree, keying each node at
	 * BF_MERGING_EXEC_ID level by its entity id.
	 */
	protected void initializeMergedOrderMap() {
		Tree reportTree = mergeCandidatesReport_.tradeTree();
		reportTree.preorderTraversal(reportTree.root(), new BinaryFunction() {
			public Object execute(Object node, Object unused) {
				if (node instanceof TradeEntity) {
					TradeEntity te = (TradeEntity) node;
						if (te.levelId() == OMS.BF_MERGING_EXEC_ID) {
						mergedOrderMap_.put(te.entityId(), te);
					}
				}
				return node;
			}
		}, null);
    }

	private final void createMergeCandidatesReport() {
		OMSDTradeReportSpec spec = getMergedCandidatesReportSpec();
		OMSComponent comp = (OMSComponent) OMSystem.getOMSComponent();
		try {
			// If creation fails, the error is logged and this call leaves mergeCandidatesReport_
			// unassigned.
			mergeCandidatesReport_ = ((OMSTradeReportServer) comp.createTradeReport(spec, true)).tradeReport();
		}
		catch (Exception ex) {
			OMSystem.getLogFacility().error().write("Cannot create Merged Candidates report");
			OMSystem.getLogFacility().error().write(ex);
		}
	}

	/**
	 * Create a spec for the report of stored candidates
	 * for merging
	 */
	public static OMSDTradeReportSpec getMergedCandidatesReportSpec() {
		// Built from the RequestMerger config part; without the mergeCandidatePfId attribute it
		// logs an error and returns null.
		OMSDTradeReportSpec spec = null;
		XMLData configData =
			OMSystem.getConfigData().getDocumentPart("RequestMerger");
		if (configData.isAttributeSet("mergeCandidatePfId")) {
			int mergeCandidatesPfId =
				configData.getAttributeIntValue
				("mergeCandidatePfId");
			String mergeCandidatesReportName =
				configData.getAttributeStringValue
				("mergeCandidateReportName", "RMMergeCandidates");

			// One portfolio and six grouping levels, each with its own field set; the level keyed
			// 130 lists the current orderQtyTag_ and fillQtyTag_, so changes to those tags must
			// come before this call.
			int[] portfolios = { mergeCandidatesPfId };

			OMSDGroupBy[] grouping = {
				new OMSDGroupBy(1,
					true, true),
				new OMSDGroupBy(2,
					true, true),
				new OMSDGroupBy(132,
					true, true),
				new OMSDGroupBy(130,
					true, true),
				new OMSDGroupBy(9013, true, true),
				new OMSDGroupBy(9014, true, true)
			};

			OMSDFieldSet[] fields = {
				new OMSDFieldSet(1,
					new int[] {1}),
				new OMSDFieldSet(2,
					new int[] {2, 130}),
				new OMSDFieldSet(132,
					new int[] {130}),
				new OMSDFieldSet(130,
					new int[] {
						130, orderQtyTag_, fillQtyTag_,
						19, 123
					}),
				new OMSDFieldSet(9013,
					new int[] {130}),
				new OMSDFieldSet(9014,
					new int[] {130})
			};

			spec = new OMSDTradeReportSpec(mergeCandidatesReportName, portfolios,
				true, grouping, fields, null, (String) null);

		}
		else {
			OMSystem.getLogFacility().error().write(
				"No portfolio ID for merge candidates specified. " +
				"Tag: \"mergeCandidatePfId\"");
		}
		return spec;
	}

	/**
	 * Set fill allocator implementation.
	 */
	public void setFillAllocator(IFillAllocator allocator) {
		fillAllocator_ = allocator;
	}

	/**
	 * Get fill allocator implementation.
	 */
	public IFillAllocator getFillAllocator() {
		return fillAllocator_;
	}

	/**
	 * Optional hook; when set it may change each client fill or correction just before it is
	 * stored and sent.
	 */
	public void setFillListener(IFillListener listener) {
		fillListener_ = listener;
	}

	public IFillListener getFillListener() {
		return fillListener_;
	}

	public void processFillReport(OMSExecution chunkExec,
		TradeEntity te, ELTAppMessage fillReport) {
		// Divides the exchange fill's lastShares among the merged entity's trades, then sends one
		// client fill per allocation entry.
		Map allocatedMap = allocateFillReport(getMergedTrades(te),
			fillReport.lastShares());
		processFillReport(chunkExec, te, fillReport, allocatedMap);
	}

	/**
	 * Each entry is sent, including those of 0.0, to the trade's latest active execution, or to
	 * its original execution when none is active.
	 */
	protected void processFillReport(OMSExecution chunkExec,
		TradeEntity te, ELTAppMessage fillReport, Map allocation) {
		Iterator it = allocation.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			OMSTrade trade = (OMSTrade) entry.getKey();
			double shares = ((Double) entry.getValue()).doubleValue();
			OMSExecution exec = trade.getLatestActiveExecution();
			if (exec == null) {
				exec = trade.originalExecution();
			}
			fillTransaction(chunkExec, exec, shares, te, fillReport);
		}
	}

	public void processFillCorrectionReport(OMSExecution fillChunk,
		TradeEntity te, ELTAppMessage report) {
		Map allocatedMap = allocateFillReport(
			getMergedTrades(te.entityId()), report.lastShares());
		processFillCorrectionReport(fillChunk, te, report, allocatedMap);
	}

	/**
	 * Same per-trade dispatch as processFillReport, but each entry becomes a correction through
	 * correctFillForTransaction.
	 */
	protected void processFillCorrectionReport(OMSExecution fillChunk,
		TradeEntity te, ELTAppMessage report, Map allocation) {
		String execRefId = ((ELTMessage)report).getFieldValue(19).stringValue();
		fillChunk.getExecutionReport(execRefId);
		int i=0;
		for (Iterator it = allocation.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			OMSTrade trade = (OMSTrade) entry.getKey();
			double shares = ((Double) entry.getValue()).doubleValue();
			OMSExecution exec = trade.getLatestActiveExecution();
			if (exec == null) {
				exec = trade.originalExecution();
			}
			correctFillForTransaction(fillChunk, exec, shares, te, report);
		}
	}

	public void processExecutionReportCancel(OMSExecution chunkExec,
		TradeEntity te, ELTAppMessage report) {
		String orderId = chunkExec.executionId();
		String fillId = report.execRefID();
		// Client order ids are those the collector recorded for this chunk and the canceled fill's
		// execRefID.
		String[] clientOrderIds = fillCollector_.getAllClientOrderIds(orderId, fillId);
		processExecutionReportCancel(chunkExec, te, report, clientOrderIds);
	}

	/**
	 * For each client order: fetch its stored report, take it out of the collector's cumulative
	 * totals, build a cancel from it, link the cancel to the exchange cancel and send it through
	 * the client's execution. A null id array sends nothing.
	 */
	protected void processExecutionReportCancel(OMSExecution chunkExec,
	TradeEntity te, ELTAppMessage report, String[] clientOrderIds) {
		String orderId = chunkExec.executionId();
		String fillId = report.execRefID();
		if (clientOrderIds != null) {
			for (int i = 0; i < clientOrderIds.length; i++) {
				String clientOrderId = clientOrderIds[i];
				ELTFieldGroup clientReport = fillCollector_.getClientReport(orderId, fillId, clientOrderId);
				fillCollector_.updateCumulativeInfoForFillCancel(orderId, fillId, clientOrderId);
				ELTFieldGroup newFillFields = OMSUtilityFunctions.createExecutionReportCancel(clientReport);
				correctLinkFields(newFillFields, report);
				OMSExecution exec = OMSystem.messageDictionary().getExecution(clientOrderId);
				sendInternalTradeReport(exec, newFillFields, te, report);
			}
    }
	}

	/**
	 * Held ids are left out of fill allocation in allocateFillReport.
	 */
	public boolean isHolding(String id) {
		return holdedOrderIds_.contains(id);
	}

	/**
	 * Sums the order quantity of held trades only; e.g. held trades of 100 and 250 plus an unheld
	 * one of 400 give 350.
	 */
	public int getHoldingQty(String mergingEntityId) {
		int result = 0;
		List trades = getMergedTrades(mergingEntityId);
		int count = trades.size();
		for (int i = 0; i < count; i++) {
			OMSTrade trade = (OMSTrade) trades.get(i);
			if (isHolding(trade.getId())) {
				result += trade.getOriginalMessage().orderQty();
			}
		}
		return result;
	}

	/**
	 * Holding is refused, with a warning, once the id has a cumulative fill; the quantity is cast
	 * to int before the zero check.
	 */
	public boolean hold(String id) {
		boolean result = false;
		int fillQty = (int) fillCollector_.getCumulativeFillQty(id);
		if (fillQty == 0) {
			holdedOrderIds_.add(id);
			result = true;
		}
		else {
      OMSystem.getLogFacility().warning().write(
      	new StringBuffer("Can not hold quantity because order has filled quantity greater than zero.  Order: ").
      		append(id).
      		append(", filled quantity: ").
      		append(fillQty).toString());
		}
		return result;
	}

	/**
	 * Returns true whether or not the id was held.
	 */
	public boolean unhold(String id) {
		holdedOrderIds_.remove(id);
		return true;
	}

	public void setMergingListener(IMergingListener listener) {
		mergingListener_ = listener;
	}

	public IMergingListener getMergingListener() {
		return mergingListener_;
	}

	/**
	 * Static, so a change applies to every instance and to report specs built afterwards.
	 */
	public static void setOrderQtyTag(int tag) {
		orderQtyTag_ = tag;
	}

	public static int getOrderQtyTag() {
		return orderQtyTag_;
	}

	public static void setFillQtyTag(int tag) {
		fillQtyTag_ = tag;
	}

	public static int getFillQtyTag() {
		return fillQtyTag_;
	}

	/**
	 * Factory hook called from initialize during construction; a subclass can supply another
	 * collector.
	 */
	protected IOFSMergerFillCollector createMergerFillCollector() {
		return new OFSMergerFillCollector();
	}

	/**
	 * When null, any UNDER_MERGING sibling is an acceptable merge target.
	 */
	public void setMergingCriteria(IMergingCriteria criteria) {
		mergingCriteria_ = criteria;
	}

	private IMergingListener mergingListener_ = null;
	private IFillListener fillListener_;

	private static int orderQtyTag_ = 5;
	private static int fillQtyTag_ = 11;

	/**
	 * Merged entity id, which is the id of the execution that started it, mapped to its
	 * TradeEntity in the report tree.
	 */
	private Map mergedOrderMap_;

	/**
	 * Tracks cumulative fill quantity and value per client execution and the client reports sent,
	 * keyed by chunk, exchange execID and client execution.
	 */
	private IOFSMergerFillCollector fillCollector_;
	private IFillAllocator fillAllocator_;

	/**
	 * Report whose tree groups the merge candidates; parent links in it decide which trades belong
	 * to a merged entity.
	 */
	private OMSTradeReport mergeCandidatesReport_;
	/**
	 * Ids of held orders; they get no share of merged fills.
	 */
	private Set holdedOrderIds_;

	private IMergingCriteria mergingCriteria_;
}
