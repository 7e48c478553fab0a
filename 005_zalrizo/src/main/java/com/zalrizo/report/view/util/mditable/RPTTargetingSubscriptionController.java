package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.table.RPTClientTableRecord;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableData;
import com.zalrizo.report.targeting.RPTTargetedReportRecordContextHelper;
import com.zalrizo.report.targeting.RPTTargetingFieldSet;
import com.zalrizo.report.view.util.alert.IRPTAlertManagerListener;
import com.zalrizo.report.view.util.alert.RPTAlertManagerEvent;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class will calculate fields that were subscribed to the
 * server to act over the records.
 * 
 *
 */
class RPTTargetingSubscriptionController 
	extends RPTTableExpositionAdapter<RPTBaseTableView>
	implements IRPTAlertManagerListener 
{

	/**
	 * Read once from the system property "RPTTargetingSubscriptionController.DEBUG", for example
	 * -DRPTTargetingSubscriptionController.DEBUG=true.
	 */
	private static final boolean debug = Boolean.getBoolean(RPTTargetingSubscriptionController.class.getSimpleName() + ".DEBUG");
	
	/**
	 * The list of records having any targeted fields subscribed to the server as per request made by this table.
	 */
	private Set<IRPTRecord> subscribedRecords;
	
	/**
	 * Determines if the target subsriptions are currently
	 * handled individually, calculating targeted fields as records
	 * are exposed by the calculation provider or each
	 * record subscribed when exposed by the calculation provider. For example, this
	 * will return true when there is none used fields to perform
	 * a filter or add an -- conditional based on alerts -- style.
	 */
	private boolean individualSubscriptions;
	
	public RPTTargetingSubscriptionController(RPTBaseTableView tableView) {
		super(tableView);
		// Listens to the alert manager so that alert configuration changes re-evaluate the
		// subscription mode.
		tableView.alertManager_.addListener(this);
	}

	/**
	 * Only acts in individual mode. It diffs the exposed records against the last subscribed set:
	 * previous {A,B} and exposed {B,C} subscribes C, unsubscribes A and leaves B alone.
	 */
	void refresh() {
		if(this.expositionProvider_ != null && individualSubscriptions) {
			Set<IRPTRecord> currentRecords = new HashSet<IRPTRecord>();
			
			IRPTRecord[] exposedRecords = expositionProvider_.getExposedRecords();
			for(int i = 0; i < exposedRecords.length; i++) {
				currentRecords.add(exposedRecords[i]);
				// remove() doubles as the membership test. Whatever is left in subscribedRecords
				// afterwards is no longer exposed.
				if(subscribedRecords == null || !subscribedRecords.remove(exposedRecords[i])) {
					updateRecordSubscription(exposedRecords[i], true);
				}
			}
			if(subscribedRecords != null) {
				Iterator<IRPTRecord> iterator = subscribedRecords.iterator();
				IRPTRecord record;
				while(iterator.hasNext()) {
					record = iterator.next();
					updateRecordSubscription(record, false);
				}
			}
			subscribedRecords = currentRecords;
		}
	}

	/**
	 * Return true if all targeted fields are NOT used fields
	 */
	protected boolean keepIndividualSubscriptions() {
		// Requires the table data to be RPTTargetedTableData, or the cast fails. The result turns
		// false once any targeted field is used by the exposition provider or by alerts.
		boolean result = true;
		IRPTRecordContext tableData = view_.clientTableElement_.getTableData();
		RPTTargetedReportRecordContextHelper targetedReportRecordContextHelper = ((RPTTargetedTableData) tableData).getTargetedReportRecordContextHelper();
		Object[] usedFieldIdentifiers = expositionProvider_.getUsedFieldIdentifiers(true);
		Object[] alertFieldIdentifiers = view_.alertManager_.getUsedFieldIdentifiers(true);
		
		RPTTargetingFieldSet[] fieldSets = targetedReportRecordContextHelper.getFieldSets();
		RPTTargetingFieldSet fieldSet;
		Object fieldIdentifier;
		int[] targetedFieldIndices;
		for(int i = 0; i < fieldSets.length; i++) {
			fieldSet = fieldSets[i];
			targetedFieldIndices = fieldSet.getTargetedFieldIndices();
			for(int j = 0; j < targetedFieldIndices.length; j++) {
				fieldIdentifier = tableData.getFieldIdentifierAt(targetedFieldIndices[j]);
				if(UtilityFunctions.indexOfInArray(fieldIdentifier, usedFieldIdentifiers) >= 0 ||
					UtilityFunctions.indexOfInArray(fieldIdentifier, alertFieldIdentifiers) >= 0) {
					result = false;
					// Only the inner loop ends here. The outer loop keeps scanning, but result
					// cannot become true again.
					break;
				}
			}
		}
		
		return result;
	}
	
	private void updateRecordSubscription(IRPTRecord record, boolean subscribed) {
		// Records that are not client table records are ignored.
		if(record instanceof RPTClientTableRecord) {
			if(debug) System.out.println((subscribed? " subscribe " : " unsubscribe ") + record.getIdentifier() );
			((RPTClientTableRecord)record).setTargetedFieldsSubscribed(subscribed);
			if(!subscribed) {
				// Need to clean up all targeted fields since when the record
				// isn't subscribed we won't receive any value and when
				// it is subscribed we mustn't have any dirty value
				((RPTClientTableRecord)record).cleanAllTargetedFields(view_.clientTableElement_);
				// Posts a record event for the cleared record so listeners see the emptied
				// targeted fields.
				view_.processCustomEvent(new RPTRecordEvent(view_.clientTableElement_, view_.clientTableElement_.getEventContext(), (RPTClientTableRecord)record, true));
			}
		}
	}
	
	private void updateSubscriptionMode() {
		boolean keep = keepIndividualSubscriptions();
		//Make subscriptions just if we are in a different mode
		if(individualSubscriptions != keep) {
			individualSubscriptions = keep;
			if(individualSubscriptions) {
				// refresh() must run first: it fills subscribedRecords with the exposed records,
				// which the next call then leaves subscribed.
				refresh();
				subscribeAllRecords(false);
			}
			else {
				subscribeAllRecords(true);
				subscribedRecords.clear();
			}
		}
	}
	
	/**
	 * Subscribing covers every record. Unsubscribing skips records in subscribedRecords. Every
	 * element is cast to RPTClientTableRecord.
	 */
	private void subscribeAllRecords(boolean subscribe) {
		if(view_.clientTableElement_ != null) {
			IRPTRecord record;
			RPTClientTableRecord clientRecord;
			boolean oldSubscription;
			ArrayList<RPTClientTableRecord> changedRecords = new ArrayList<RPTClientTableRecord>();
			for(Iterator iterator = view_.clientTableElement_.iterator(); iterator.hasNext();) {
				record = (IRPTRecord)iterator.next();
				if(subscribe || !subscribedRecords.contains(record)) {
					clientRecord = (RPTClientTableRecord)record;
					oldSubscription = clientRecord.areTargetedFieldsSubscribed();
					clientRecord.setTargetedFieldsSubscribed(subscribe);
					// Fields are cleared only on a change from subscribed to unsubscribed. Records
					// already unsubscribed are not reported.
					if(oldSubscription != subscribe && !subscribe) {
						clientRecord.cleanAllTargetedFields(view_.clientTableElement_);
						changedRecords.add(clientRecord);
					}
				}
			}
			// A single buffered event carries all cleared records, and none is sent when nothing
			// changed.
			if(!changedRecords.isEmpty())
				view_.processCustomEvent(new RPTBufferedRecordsEvent(view_.clientTableElement_, 
						view_.clientTableElement_.getEventContext(), IRPTRecord.EMPTY_ARRAY, EmptyArrays.INT_ARRAY, 
						changedRecords.toArray(new IRPTRecordUpdate[changedRecords.size()]), 
						false));	
		}
	}
	
	
	//Methods approximation to Filtering and Alerts process
	void fieldsChanged(String configurationName) {
		// A null configuration name comes from an alert change. Without an exposition provider,
		// every record is subscribed.
		if(configurationName == null) {
			if(this.expositionProvider_ != null) {
				updateSubscriptionMode();
			}
			else {
				subscribeAllRecords(true);
				if(subscribedRecords != null) subscribedRecords.clear();
			}
		}
		else {
			updateSubscriptionMode();
		}
	}
	
	void recordsChanged() {
		refresh();
	}

	// Implements IRPTAlertManagerListener to know of configuration changes 

	public void alertAdded(RPTAlertManagerEvent e) {
		
	}

	public void alertRemoved(RPTAlertManagerEvent e) {
	}

	public void configurationUpdated(boolean alert) {
		// Only alert configuration changes re-evaluate the subscriptions.
		if(alert) fieldsChanged(null);
	}

	
}
