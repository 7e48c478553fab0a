/*
 * Record report that receives the alert data model's changes as events and can replay its whole
 * content. Buffered record events are split into single record events before processing, and a
 * full-state query on a non-empty report is answered with one buffered event listing every record
 * held.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.view.alert.AlertDataModel;

import java.util.Iterator;

public class RPTAlertRecordReport extends RPTRecordReport {
    public static final String ALERT_REPORT_VIEW_NAME = "Alert Report";

    protected AlertDataModel alertDataModel_;

    public RPTAlertRecordReport(RPTRecordReportSpec sp) {
        super(sp);
    }

    AlertDataModel getAlertDataModel() {
        return alertDataModel_;
    }

    public void setAlertDataModel(AlertDataModel alertDataModel) {
        // Only the first model is kept; later calls are ignored.
        if (alertDataModel_ == null) {
            alertDataModel_ = alertDataModel;
        }
    }

    /**
     * The alert data model sends its rows as buffered record events, each record added (0) or
     * removed (1); every record is taken as a record event of that action.
     */
    @Override
    public void processCustomEvent(RPTEvent event) {
        if (event instanceof RPTBufferedRecordsEvent) {
            IRPTRecord[] records = ((RPTBufferedRecordsEvent) event).getRecords();
            int[] actions = ((RPTBufferedRecordsEvent) event).getActions();
            // The loop is bounded by the action count and takes the record at the same position;
            // each pair becomes its own record event.
            for (int i = 0; i < actions.length; i++) {
                processRecordEvent(new RPTRecordEvent(this, actions[i], records[i], false));
            }
        } else {
            super.processCustomEvent(event);
        }
    }

    @Override
	protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery query) {
    	// An empty report falls back to the superclass state flow.
    	if (0 < getRecordCount()) {
    		IRPTRecord[] records = new IRPTRecord[getRecordCount()];
    		// Left zero-filled, so every record is replayed as added.
    		int[] types = new int[getRecordCount()];
    		RPTRecordEventContext context = null;
    		int i = 0;
    		for (Iterator iterator = iterator(); iterator.hasNext();) {
				IRPTRecord record = (IRPTRecord) iterator.next();
				records[i++] = record;
				if (context == null) {
					// The event context is taken from the first record's context.
					context = new RPTRecordEventContext(record.getRecordContext());
				}
			}
    		return new RPTStateEvent[]{new RPTStateEvent(this, new RPTEvent[]{new RPTBufferedRecordsEvent(this, context, records, types, false)}, query, false)};
    	}
		return super.createFullStateEventFlow(query);
    }
}
