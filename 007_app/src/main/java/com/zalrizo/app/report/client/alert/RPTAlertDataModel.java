/*
 * Keeps an alert table model and a record report in step: every change to the alert rows is
 * mirrored as record events sent to the report created in the constructor. Each alert gets a
 * record whose id comes from a process-wide counter, and recordIds maps the alert to that id so
 * later removals and dismissals can find its record in the report. Bulk changes gather records
 * into one reused set and send them as a single buffered event, marking each record as added (0)
 * or removed (1), while single changes send one record event. Removal events are built before the
 * superclass drops the rows, while the alerts can still be looked up by index.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.app.report.RPTAbstractAppInitializer;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecordUpdate;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordContextBuilder;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.alert.AlertDataModel;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.IAlertSpec;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class RPTAlertDataModel extends AlertDataModel {
    private static final long                         serialVersionUID = -868219188833445156L;
    /**
     * Null if the registry was uninitialized or creating or registering the report failed in the
     * constructor; every event is sent through it.
     */
    private RPTAlertRecordReport                      alertRecordReport;
    /**
     * Maps each alert to its record id; an entry is put when a record is created and dropped when
     * the alert is removed, so lookups for removed or never-added alerts give null.
     */
    private Map<IAlert, Integer>                      recordIds        = new HashMap<IAlert, Integer>();

    /**
     * Static, so ids keep rising across every instance in the process, starting at 0.
     */
    private static int                                nextRecordId;
    protected RPTRecordContext                        context_;
    protected IRPTEventContext                        eventContext_;
    /**
     * One set reused by every bulk change; takePendingRecords clears it, so its contents hold only
     * until the next take.
     */
    private Collection<IRPTRecord>                    pendingRecords;

    public RPTAlertDataModel() {
        super();
        // Failures are logged, not thrown, so the model is still built, only without a report.
        try {
            if (RPTReportManagerRegistry.isInitialized()) {
                alertRecordReport = (RPTAlertRecordReport) RPTUtilityFunctions.createAndRegisterReport(new RPTRecordReportSpec("Alert Report", false), new String[] { "Internal Report Manager" });
                alertRecordReport.setAlertDataModel(this);
            } else {
                GlobalSystem.getLogFacility().error().write("RPTReportManagerRegistry is uninitialized, unable to get Alert Report reference");
            }
        } catch (RPTReportCreationException e) {
            GlobalSystem.getLogFacility().error().write(e);
        } catch (RPTAccessException e) {
            GlobalSystem.getLogFacility().error().write(e);
        } catch (RPTReportRegistrationException e) {
            GlobalSystem.getLogFacility().error().write(e);
        }
        // Built whether or not the report exists; records and updates created here share this
        // field context.
        context_ = new RPTRecordContextBuilder().addFieldsFromFieldsMetaData(RPTAbstractAppInitializer.getAlertFieldsMetaData()).finish();
        pendingRecords = new HashSet<IRPTRecord>();
    }

    @Override
    public int addAlertInfos(IAlert[] alerts, Date[] times) {
        // Rows between the old and new counts are taken as the ones the superclass appended, e.g.
        // 5 rows before and 8 after gives rows 5, 6 and 7.
        int start = getRowCount();
        int index = super.addAlertInfos(alerts, times);
        int end = getRowCount();
        if (end - start > 0) {
            Collection<IRPTRecord> records = takePendingRecords();
            for (int i = start; i < end; i++) {
                IAlert alert = alerts_.get(i);
                // Null rows get no record and no id.
                if (alert != null) {
                    AlertDate date = timeValues_.get(i);
                    records.add(createAlertRecord(alert, date.getDate()));
                }
            }
            fireBufferedEvent(records, 0);
        }
        return index;
    }

    @Override
    public int addAlertInfo(IAlert alert, Date time) {
        int index = super.addAlertInfo(alert, time);
        // Integer.MIN_VALUE from the superclass is treated as no row added, so no event is sent.
        if (Integer.MIN_VALUE != index) {
            dispatchEvent(createAddEvent(alert, time));
        }
        return index;
    }

    final public IRPTEventContext getEventContext() {
        // Created on first use and reused by every later event.
        if (eventContext_ == null) {
            eventContext_ = new RPTRecordEventContext(new RPTRecordContext(context_));
        }
        return eventContext_;
    }

    @Override
    public void removeOldAlerts(int count) {
        // Records are gathered from rows 0 to count-1 before the superclass drops them, since
        // afterwards those indices name other rows.
        if (count > 0) {
            Collection<IRPTRecord> records = takePendingRecords();
            for (int i = 0; i < count; i++) {
                IAlert alert = getAlert(i);
                if (alert != null) {
                    // An alert without a record still has its id entry dropped.
                    RPTAlertRecord record = getRecord(alert);
                    if (record != null) {
                        records.add(record);
                    }
                    recordIds.remove(alert);
                }
            }
            fireBufferedEvent(records, 1);
            super.removeOldAlerts(count);
        }
    }

    @Override
    public void removeAlertInfo(int index) {
        // The event is built while the index still names this alert; createRemoveEvent also drops
        // its id mapping.
        dispatchEvent(createRemoveEvent(getAlert(index)));
        super.removeAlertInfo(index);
    }

    @Override
    public void removeAlertInfos(int[] indices) {
        // Null or empty input does nothing, not even the superclass removal.
        if (indices != null && indices.length > 0) {
            Collection<IRPTRecord> buffer = takePendingRecords();
            for (int index : indices) {
                IAlert alert = getAlert(index);
                if (alert != null) {
                    RPTAlertRecord record = getRecord(alert);
                    if (record != null) {
                        buffer.add(record);
                    }
                    recordIds.remove(alert);
                }
            }
            fireBufferedEvent(buffer, 1);
            super.removeAlertInfos(indices);
        }
    }

    @Override
    public void removeAlerts(Collection<IAlert> alerts) {
        if (alerts != null && !alerts.isEmpty()) {
            Collection<IRPTRecord> buffer = takePendingRecords();
            for (IAlert alert : alerts) {
                RPTAlertRecord record = getRecord(alert);
                if (record != null) {
                    buffer.add(record);
                }
                recordIds.remove(alert);
            }
            fireBufferedEvent(buffer, 1);
            super.removeAlerts(alerts);
        }
    }

    @Override
    public void removeAll() {
        // With no records in the report nothing happens, and the superclass removeAll is skipped
        // too.
        if (0 < alertRecordReport.getRecordCount()) {
            recordIds.clear();
            Collection<IRPTRecord> records = takePendingRecords();
            // Every record the report holds is sent as removed, not only those with entries in
            // recordIds.
            for (Iterator iterator = alertRecordReport.iterator(); iterator.hasNext();) {
                IRPTRecord record = (IRPTRecord) iterator.next();
                records.add(record);
            }
            fireBufferedEvent(records, 1);
            super.removeAll();
        }
    }

    public RPTAlertRecord getRecord(IAlert alert) {
        Object identifier = null;
        if (alert != null) {
            identifier = recordIds.get(alert);
        }
        return identifier != null ? (RPTAlertRecord) alertRecordReport.getRecord(identifier) : null;
    }

    @Override
    public void alertDismissed(IAlert dismissedAlert) {
        // While resizing, the dismissal is ignored entirely, including the superclass handling.
        if (!isResizing()) {
            super.alertDismissed(dismissedAlert);
            dispatchEvent(createDismissedEvent(dismissedAlert));
        }
    }

    /**
     * Hands out the shared set emptied; a second take before dispatch would wipe the first
     * caller's records.
     */
    private Collection<IRPTRecord> takePendingRecords() {
        pendingRecords.clear();
        return pendingRecords;
    }

    private RPTRecordEvent createAddEvent(IAlert alert, Date time) {
        return createRecordEvent(createAlertRecord(alert, time), 0);
    }

    private RPTRecordEvent createDismissedEvent(IAlert dismissedAlert) {
        RPTRecordEvent result = null;
        // No event for an alert without a record, or for a record context lacking an IsDismissed
        // field.
        RPTAlertRecord record = getRecord(dismissedAlert);
        if (record != null) {
            int fieldIndex = record.getFieldIndex("IsDismissed");
            if (fieldIndex >= 0) {
                // RPTAlertRecord computes this value from the alert's dismissed flag at read time,
                // so it reflects the state after super.alertDismissed has run.
                double oldValue = record.getNumericFieldValueAt(fieldIndex);
                // The update names one numeric field and no string fields.
                RPTDefaultRecordUpdate update = new RPTDefaultRecordUpdate(record.getIdentifier(), new int[] { fieldIndex }, new int[0], new double[] { oldValue }, new String[0], context_);
                result = new RPTRecordEvent(alertRecordReport, getEventContext(), update, false);
            }
        }
        return result;
    }

    private RPTRecordEvent createRemoveEvent(IAlert alert) {
        RPTAlertRecord record = getRecord(alert);
        RPTRecordEvent event = null;
        if (record != null) {
            event = createRecordEvent(record, 1);
        }
        // The mapping is dropped even when no record was found.
        recordIds.remove(alert);

        return event;
    }

    private RPTRecordEvent createRecordEvent(IRPTRecord record, int type) {
        return record != null ? new RPTRecordEvent(alertRecordReport, getEventContext(), type, record, false) : null;
    }

    @SuppressWarnings("unchecked")
    private void fireBufferedEvent(Collection<IRPTRecord> records, int type) {
        int size = records.size();
        if (size > 0) {
            // The records are copied to an array in the set's iteration order, and the same action
            // code is given to each.
            IRPTRecord[] array = records.toArray(new IRPTRecord[size]);
            int[] types = new int[size];
            Arrays.fill(types, type);
            dispatchEvent(new RPTBufferedRecordsEvent(alertRecordReport, getEventContext(), array, types, false));
        }
    }

    private void dispatchEvent(RPTEvent event) {
        // Null events, such as those for alerts without records, are skipped.
        if (event != null) {
            alertRecordReport.processEvent(event);
        }
    }

    private RPTAlertRecord createAlertRecord(IAlert alert, Date time) {
        long timeMilliseconds = time.getTime();
        // Post-increment: the first record gets 0, the next 1.
        int newId = nextRecordId++;
        RPTAlertRecord record = new RPTAlertRecord(newId, context_, alert);
        // Adding the same alert again replaces its mapping with the new id.
        recordIds.put(alert, newId);
        // Only Time, Name and Description are filled, with Time in epoch milliseconds; other
        // fields keep their defaults.
        for (Object fieldId : RPTAbstractAppInitializer.getAlertFieldsMetaData().getAllFieldIds()) {
            int fieldIndex = record.getRecordContext().getFieldIndex(fieldId);
            if ("Time".equals(fieldId)) {
                record.setNumericFieldValueAt(timeMilliseconds, fieldIndex);
            } else if ("Name".equals(fieldId)) {
                IAlertSpec alertSpec = null;
                // An alert that is itself a spec supplies its own name; otherwise its spec does,
                // and a null spec leaves Name unset.
                if (alert instanceof IAlertSpec) {
                    alertSpec = (IAlertSpec) alert;
                } else {
                    alertSpec = alert.getSpec();
                }
                if (alertSpec != null) {
                    record.setStringFieldValueAt(alertSpec.getName(), fieldIndex);
                }
            } else if ("Description".equals(fieldId)) {
                record.setStringFieldValueAt(alert.getDescription(), fieldIndex);
            }
        }
        return record;
    }
}
