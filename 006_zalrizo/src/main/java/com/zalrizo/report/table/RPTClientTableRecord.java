/*
 * Client table record that works with its owning RPTClientTableElement. It decides which fields to
 * recalculate from change flags kept in the shared table data. It also keeps a flag that limits
 * recalculation to local fields, which is switched off only inside calculateAllFieldValues. After
 * the base calculation it may apply a field processor rule chosen by the event source. It also
 * tracks whether its targeted fields are subscribed and tells the owner when that changes.
 */
package com.zalrizo.report.table;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRule;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableData;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableRecord;
import com.zalrizo.util.UtilityFunctions;

/**
 * Client-side record stored in client-side table element.
 */
public class RPTClientTableRecord extends RPTTargetedTableRecord implements
        IRPTClientTableRecord {
    private RPTClientTableElement owner_;
    /**
     * While true, recalculation done by the owner element touches only local fields.
     */
    private boolean calculateLocalFieldsOnly_ = true;
    /**
     * Whether the targeted fields subscribe at the targeting sources.
     */
    private boolean targetedFieldsSubscribed_ = true;

    /**
     * Leaves the owner null, so subscription changes are not passed to any element.
     */
    public RPTClientTableRecord() {

    }

    public RPTClientTableRecord(RPTClientTableElement owner, RPTClientTableData tableData,
                                IRPTRecord sourceRecord) {
        super(tableData, sourceRecord);
        owner_ = owner;
    }

    public RPTClientTableRecord(RPTClientTableElement owner, Object identifier,
                                RPTClientTableData tableData) {
        super(identifier, tableData);
        owner_ = owner;
    }

    /**
     * Whether the record's targeted fields subscribe at the targeting sources.
     */
    public boolean areTargetedFieldsSubscribed() {
        return targetedFieldsSubscribed_;
    }

    /**
     * Subscribes the record's targeted fields at their sources, or removes those subscriptions.
     */
    public void setTargetedFieldsSubscribed(boolean subscribed) {
        // Acts only on a real transition. Subscribed is passed as recordAdded and its inverse as
        // recordRemoved, so turning it off reaches the owner as a removal and gets past the
        // owner's early return.
        if (targetedFieldsSubscribed_ != subscribed) {
            targetedFieldsSubscribed_ = subscribed;
            RPTClientTableElement owner = getOwner();
            if (owner != null) {
                owner.updateRecordSubscription(this, subscribed, !subscribed);
            }
        }
    }

    /**
     * Empties all targeted fields of the record and recalculates the fields depending on them.
     */
    public void cleanAllTargetedFields(RPTClientTableElement tableElement) {
        RPTTargetedTableData tableData = (RPTTargetedTableData) getTableData();
        // Targeted field positions are mapped to field-array indices before cleaning.
        for (int i = 0; i < tableData.getTargetedFieldCount(); i++) {
            cleanTargetedFieldValueAt(tableData.getTargetedFieldIndexInFieldArrayAt(i), tableElement);
        }
    }

    public RPTClientTableElement getOwner() {
        return owner_;
    }

    public boolean setStringFieldValueAt(String value, int index, boolean forceRecalculation) {
        boolean result = false;
        RPTClientTableData tableData = (RPTClientTableData) getTableData();
        String oldValue = getStringFieldValueAt(index);
        // Returns true only when the value actually changed: same reference or both null counts as
        // unchanged, otherwise equals decides.
        if (value != oldValue && (value == null || !value.equals(oldValue))) {
            setStringFieldValueAt(value, index);
            getTableData().setFieldChangedAt(index);
            if (forceRecalculation) {
                calculateAllFieldValues();
            }
            result = true;
        }
        return result;
    }

    public boolean setNumericFieldValueAt(double value, int index, boolean forceRecalculation) {
        boolean result = false;
        RPTClientTableData tableData = (RPTClientTableData) getTableData();
        double oldValue = getNumericFieldValueAt(index);
        // Bit-pattern comparison, as in the owner element: NaN equals NaN and -0.0 differs from
        // 0.0.
        if (Double.doubleToLongBits(value) != Double.doubleToLongBits(oldValue)) {
            setNumericFieldValueAt(value, index);
            getTableData().setFieldChangedAt(index);
            if (forceRecalculation) {
                calculateAllFieldValues();
            }
            result = true;
        }
        return result;
    }

    /**
     * Recalculates every field, not only local ones. The event is null, so the field processor
     * rule step is skipped.
     */
    public void calculateAllFieldValues() {
        RPTClientTableData tableData = (RPTClientTableData) getTableData();
        try {
            calculateLocalFieldsOnly_ = false;
            calculateFieldValues(getOwner(), null);
            // Subscription refresh is done here only when an owner exists and a subscription field
            // changed.
            if (getOwner() != null && tableData.wereSubscriptionFieldsChanged()) {
                getOwner().updateRecordSubscription(this, false, false);
            }
        }
        finally {
            // Reset in finally, so an exception still restores local-only mode and clears the
            // changed flags.
            calculateLocalFieldsOnly_ = true;
            tableData.markAllFieldsNonChanged();
        }
    }

    @Override
    public String toString() {
        return getIdentifier().toString();
    }

    @Override
    public void calculateFieldValues(RPTAbstractTableElement table, RPTEvent event) {
        super.calculateFieldValues(table, event);

        if (event != null) {
            // The rule depends on the event's source, and no rule (null) means no extra
            // processing.
            IRPTFieldProcessorRule rule = getFieldProcessorRule(event.getSource());

            if (rule != null) {
                rule.updateForContext(getRecordContext());

                int[] affectedFieldIndices = rule.getAffectedFieldIndices();

                if (affectedFieldIndices.length > 0) {
                    boolean affectedFieldChanged = false;
                    // Stops at the first updated field found in the affected set. For example,
                    // affected {3, 7} and updated field indices 1 then 7 find a match at the
                    // second step, and the rule is applied.
                    for (int i = 0, count = getUpdatedNumericFieldCount()
                                            + getUpdatedStringFieldCount();
                            i < count && !affectedFieldChanged; i++) {
                        affectedFieldChanged = UtilityFunctions
                                               .indexOfInArray(getUpdatedFieldIndexInRecord(i),
                                                               affectedFieldIndices) >= 0;
                    }

                    if (affectedFieldChanged) {
                        rule.applyRuleIfNeeded(this);
                    }
                }
            }
        }
    }

    @Override
    protected boolean shouldRecalculateFieldAt(int index) {
        RPTClientTableData tableData = (RPTClientTableData) getTableData();
        IRPTRecord sourceRecord = getSourceRecord();
        boolean isFieldLocal = tableData.isFieldLocalAt(index);
        // Outside calculateAllFieldValues, non-local fields are never recalculated.
        if (calculateLocalFieldsOnly_ && !isFieldLocal) {
            return false;
        }
        // Fields that depend on the source record are skipped unless a source record is set, which
        // happens only during a change.
        if (tableData.isFieldDependsOnSourceRecordAt(index)
            && (sourceRecord == null)) {
            return false;
        }
        int[] dependencies = tableData.getFieldDependenciesAt(index);
        // A field without dependencies is always recalculated.
        if (dependencies == null) {
            return true;
        }
        int count = dependencies.length;
        for (int i = 0; i < count; i++) {
            // For a local field with dependencies [2, 5], a change to field 5 triggers
            // recalculation. A non-local field reacts only to changed dependencies that are
            // stable.
            if (tableData.isFieldChangedAt(dependencies[i])
                && (isFieldLocal || tableData.isFieldStableAt(dependencies[i]))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean shouldRecalculateTargetedField(int targetedFieldIndex, String dataSourceName) {
        RPTClientTableData tableData = (RPTClientTableData) getTableData();
        boolean result = tableData.shouldRecalculateTargetedField(targetedFieldIndex, dataSourceName);
        if (result) {
            int index = tableData.getTargetedFieldIndexInFieldArrayAt(targetedFieldIndex);
            // Even when the table data asks for it, only local targeted fields are recalculated.
            result = tableData.isFieldLocalAt(index);
        }
        return result;
    }

    protected void unbindOwner() {
        // Called by the owner when the record is removed.
        owner_ = null;
    }

    IRPTFieldProcessorRule getFieldProcessorRule(Object source) {
        return ((RPTClientTableData) getTableData()).getFieldProcessingRuleForSource(source);
    }
}
