/*
 * Keeps a client-side table whose records copy field values from source records or partial
 * updates, then recalculate derived fields and keep the subscriptions of their targeted fields
 * current. Every change path (new record, full record, partial update) runs the same steps. It
 * resets the changed flags on the shared RPTClientTableData, copies differing source values while
 * flagging them, lets the record see its source only while calculateFieldValues runs, and
 * refreshes subscriptions if subscription fields changed. The changed flags live in the table
 * data, not in records, so they are reset before each pass and again after a table event is fired.
 * Mutating methods synchronize on the element.
 */
package com.zalrizo.report.table;

import java.util.Iterator;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableElement;
import com.zalrizo.report.targeting.RPTTargetingSourceDependencyData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

/**
 * Table element base interfaced with client.
 */
public class RPTClientTableElement extends RPTTargetedTableElement {
    public RPTClientTableElement(RPTClientTableElementSpec spec)
            throws RPTElementStructureException {
        super(spec);
    }

    /**
     * Subscribes or unsubscribes the targeted fields of all records of this element.
     */
    public synchronized void setTargetedFieldsSubscribed(boolean subscribed) {
        // Records that are not RPTClientTableRecord have no subscription flag and are skipped.
        for (Iterator<IRPTTableRecord> it = iterator(); it.hasNext();) {
            IRPTTableRecord record = it.next();
            if (record instanceof RPTClientTableRecord) {
                ((RPTClientTableRecord) record).setTargetedFieldsSubscribed(subscribed);
            }
        }
    }

    public synchronized void clear() {
        super.clearState();
    }

    @Override
    protected RPTTableData createTableData() {
        // The client table data holds the per-field local, stable, numeric and targeted
        // information that every other method here reads.
        return new RPTClientTableData((RPTClientTableElementSpec) getTableSpec());
    }
    @Override
    protected void updateRecordSubscription(IRPTRecord changedRecord, boolean recordAdded, boolean recordRemoved) {
        // A record whose targeted fields are not subscribed keeps no subscriptions; only its removal
        // is passed on.
        if (!recordRemoved && changedRecord instanceof RPTClientTableRecord
                && !((RPTClientTableRecord) changedRecord).areTargetedFieldsSubscribed()) {
            return;
        }
        // Only targeted fields that are local have their source dependencies subscribed or
        // unsubscribed; non-local targeted fields are left alone. A call with recordAdded and
        // recordRemoved both false refreshes the subscriptions after field values changed.
        RPTClientTableData tableData = (RPTClientTableData) getTableData();
        int count = tableData.getTargetedFieldCount();
        for (int i = 0; i < count; i++) {
            int index = tableData.getTargetedFieldIndexInFieldArrayAt(i);
            if (tableData.isFieldLocalAt(index)) {
                RPTTargetingSourceDependencyData[] dependenciesData
                        = tableData.getTargetingFieldDependencyDataAt(i);
                updateFieldSubscription(changedRecord, dependenciesData, tableData, recordAdded, recordRemoved);
            }
        }
    }
    @Override
    protected IRPTTableRecord createTableRecord(IRPTRecord record, RPTEvent event) {
        RPTClientTableData tableData = (RPTClientTableData) getTableData();
        RPTClientTableRecord tableRecord = new RPTClientTableRecord(this, tableData, record);
        // Clearing flags first means only fields set by the initial copy count as changed during
        // the calculation below.
        tableData.markAllFieldsNonChanged();
        // initial is true, so stable fields are filled too; later changes never overwrite them.
        updateRecordValues(record, tableRecord, true, event);
        tableRecord.calculateFieldValues(this, event);
        tableRecord.setSourceRecord(null);
        // Reset again so this record's changes do not count as changes in the next pass over the
        // shared table data.
        tableData.markAllFieldsNonChanged();
        return tableRecord;
    }
    @Override
    protected synchronized void changeRecordImpl(IRPTRecord newValue,
                                                 IRPTTableRecord record, RPTEvent event) {
        RPTClientTableRecord tableRecord = (RPTClientTableRecord) record;
        RPTClientTableData tableData = (RPTClientTableData) getTableData();
        tableData.markAllFieldsNonChanged();
        // initial is false, so stable fields keep the values they were created with.
        updateRecordValues(newValue, tableRecord, false, event);
        // The source record is visible only during calculation, which is the only time fields that
        // depend on the source record may be recalculated (see shouldRecalculateFieldAt in the
        // record class).
        tableRecord.setSourceRecord(newValue);
        tableRecord.calculateFieldValues(this, event);
        tableRecord.setSourceRecord(null);
        if (tableData.wereSubscriptionFieldsChanged()) {
            updateRecordSubscription(record, false, false);
        }
    }
    @Override
    protected synchronized IRPTRecordUpdate updateRecord(
            IRPTRecordUpdate update, RPTEvent event) {
        // The record is found by the event source and the update's identifier; if it is unknown,
        // nothing changes and null is returned.
        RPTClientTableRecord tableRecord = (RPTClientTableRecord) getTableRecord(event.getSource(), update.getIdentifier());
        if (tableRecord != null) {
            RPTClientTableData tableData = (RPTClientTableData) getTableData();
            tableData.markAllFieldsNonChanged();
            // Only the fields carried by the update are copied, and stable fields are skipped.
            updateRecordValues(update, tableRecord, event);
            tableRecord.setSourceRecordUpdate(update);
            tableRecord.calculateFieldValues(this, event);
            tableRecord.setSourceRecordUpdate(null);
            if (tableData.wereSubscriptionFieldsChanged()) {
                updateRecordSubscription(tableRecord, false, false);
            }
        }
        return tableRecord;
    }
    @Override
    protected synchronized IRPTRecordUpdate updateRecord(
            IRPTRecord record, RPTEvent event) {
        RPTClientTableRecord tableRecord = (RPTClientTableRecord) getTableRecord(event.getSource(), record.getIdentifier());
        if (tableRecord != null) {
            // A full record replaces all non-stable values through the same path used for record
            // changes.
            changeRecordImpl(record, tableRecord, event);
        }
        return tableRecord;
    }
    protected void updateRecordValues(IRPTRecord newValue, RPTClientTableRecord record, boolean initial, RPTEvent event) {
        RPTClientTableData tableData = (RPTClientTableData) getTableData();
        IRPTRecordContext sourceRecordContext = newValue.getRecordContext();
        int sourceFieldCount = sourceRecordContext.getNumericFieldCount()
                + sourceRecordContext.getStringFieldCount();
        double oldValue, value;
        String oldStringValue, stringValue;
        // Maps each position in the source record to a table field index; Integer.MIN_VALUE marks
        // a source field the table does not hold. For example, a source with 2 numeric and 1
        // string field gives 3 positions, and with indices [4, MIN_VALUE, 0] position 1 is
        // skipped.
        int[] sourceFieldIndices = tableData.getSourceFieldIndices(event.getSource(), sourceRecordContext);
        for (int i = 0; i < sourceFieldCount; i++) {
            int index = sourceFieldIndices[i];
            if (index == Integer.MIN_VALUE) {
                continue;
            }
            if (initial || !tableData.isFieldStableAt(index)) {
                if (tableData.isFieldNumericAt(index)) {
                    oldValue = record.getNumericFieldValueAt(index);
                    value = newValue.getNumericFieldValueAt(i);
                    // Comparing bit patterns treats NaN as equal to NaN and 0.0 as different from
                    // -0.0, so only real bit changes are flagged.
                    if (Double.doubleToLongBits(value) != Double.doubleToLongBits(oldValue)) {
                        record.setNumericFieldValueAt(value, index);
                        tableData.setFieldChangedAt(index);
                    }
                }
                else {
                    oldStringValue = record.getStringFieldValueAt(index);
                    stringValue = newValue.getStringFieldValueAt(i);
                    // Same reference (including both null) is no change; a null new value against
                    // a non-null old one is a change; otherwise equals decides.
                    if (stringValue != oldStringValue
                            && (stringValue == null || !stringValue.equals(oldStringValue))) {
                        record.setStringFieldValueAt(stringValue, index);
                        tableData.setFieldChangedAt(index);
                    }
                }
            }
        }
    }
    protected void updateRecordValues(IRPTRecordUpdate update, RPTClientTableRecord record, RPTEvent event) {
        RPTClientTableData tableData = (RPTClientTableData) getTableData();
        IRPTRecordContext sourceContext = update.getRecordContext();
        int count = update.getUpdatedNumericFieldCount() + update.getUpdatedStringFieldCount();
        double oldValue, value;
        String oldStringValue, stringValue;
        int[] sourceFieldIndices = tableData.getSourceFieldIndices(event.getSource(), sourceContext);
        for (int i = 0; i < count; i++) {
            // The update's i-th changed field is first turned into its position in the source
            // record, then mapped to the table field index.
            int index = sourceFieldIndices[update.getUpdatedFieldIndexInRecord(i)];
            if (index == Integer.MIN_VALUE) {
                continue;
            }
            // Unlike the full-record path there is no initial case, so a partial update never
            // writes a stable field.
            if (!tableData.isFieldStableAt(index)) {
                if (tableData.isFieldNumericAt(index)) {
                    oldValue = record.getNumericFieldValueAt(index);
                    value = update.getUpdatedNumericFieldValueAt(i);
                    if (Double.doubleToLongBits(value) != Double.doubleToLongBits(oldValue)) {
                        record.setNumericFieldValueAt(value, index);
                        tableData.setFieldChangedAt(index);
                    }
                }
                else {
                    oldStringValue = record.getStringFieldValueAt(index);
                    stringValue = update.getUpdatedStringFieldValueAt(i);
                    if (stringValue != oldStringValue
                            && (stringValue == null || !stringValue.equals(oldStringValue))) {
                        record.setStringFieldValueAt(stringValue, index);
                        tableData.setFieldChangedAt(index);
                    }
                }
            }
        }
    }

    @Override
    protected void onRecordRemoved(IRPTTableRecord record) {
        super.onRecordRemoved(record);
        // Clearing the owner stops a removed record from calling back into this element when its
        // subscription flag changes.
        if (record instanceof RPTClientTableRecord) {
            ((RPTClientTableRecord) record).unbindOwner();
        }
    }

    @Override
    protected void fireRPTEvent(RPTEvent event) {
        super.fireRPTEvent(event);
        if (event instanceof RPTTableEvent) {
            // Listeners still see the changed flags while super.fireRPTEvent runs; they are
            // cleared only afterwards, for the next pass.
            getTableData().markAllFieldsNonChanged();
        }
    }

    public IRPTEventContext getPreferredSourceEventContext() {
        IFieldsMetaData fieldsMetaData
                = ((RPTTableElementSpec) getSpec()).getTableMetaData().getFieldsMetaData();
        RPTRecordEventContext eventContext
                = (RPTRecordEventContext) getEventContext();
        Object[] fieldIds = ((RPTRecordContext) eventContext.getRecordContext()).getFieldIds();
        // The preferred context holds the element's field ids minus the frontend field ids named
        // by the table metadata.
        fieldIds = UtilityFunctions.excludeFromArray(fieldIds, RPTTableFieldUtil.getFrontendFieldIds(fieldsMetaData));
        try {
            return new RPTRecordEventContext(RPTUtilityFunctions.createRecordContext(fieldsMetaData, fieldIds));
        }
        catch (RPTException ex) {
            // If creating the record context fails, the error is logged and null is returned, so
            // callers must handle null.
            GlobalSystem.getLogFacility().error().write(ex);
            return null;
        }
    }

}
