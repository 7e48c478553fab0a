package com.zalrizo.app.report.client.util;

import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.table.IRPTRecordTableView;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.ExprUtils;
import com.zalrizo.view.util.designer.specificprops.BootstrapScriptPropertyMetaData;

import java.util.Collection;
import java.util.HashSet;

/**
 * A {@link RPTViewCustomPanelContent} that expects an {@link IRPTFilterableView}.  The IN filter will look
 * at the data on a particular field of the {@link IRPTRecord}s for the {@link BootstrapScriptPropertyMetaData.IBootstrapScriptContext}.
 */
public class RPTFilterableViewCustomPanelContent extends
        RPTViewCustomPanelContent {
    private String keyField;
    private Collection<String> additionallyAllowedValues = new HashSet<String>();
    private Collection<String> keyFieldValueSet = new HashSet<String>();

    /**
     * Create and add updating the row filter whenever the context is applied.
     */
    public RPTFilterableViewCustomPanelContent() {
        // Every time the context is applied, the key values and the row filter are rebuilt from
        // the current records.
        addContextApplier(new StringUtilityFunctions.Function<BootstrapScriptPropertyMetaData.IInitializable, Object>() {
            @Override
            public Object apply(BootstrapScriptPropertyMetaData.IInitializable arg0) {
                updateRowFilter();
                return null;
            }
        });
    }

    /**
     * The key field
     * @param keyField
     */
    public void setKeyField(String keyField) {
        this.keyField = keyField;
    }

    /**
     * Additional allowed values along with the ones from the {@link IRPTRecord}s.
     * This allows some values (for example GROUP ALL) to be added to the filter
     * even if they don't appear in the set of {@link IRPTRecord}s.
     */
    public void setAdditionallyAllowedValues(Collection<String> additionallyAllowedValues) {
        this.additionallyAllowedValues.clear();
        this.additionallyAllowedValues.addAll(additionallyAllowedValues);
    }

    /**
     * One additional allowed value.
     * @see #setAdditionallyAllowedValues(Collection)
     */
    public void addAdditionallyAllowedValue(String additionallyAllowedValue) {
        // Appends to the values set earlier.
        this.additionallyAllowedValues.add(additionallyAllowedValue);
    }

    /**
     * Value of the field in the filter
     * @return
     */
    public String[] getKeyFieldValues() {
        return keyFieldValueSet.toArray(new String[keyFieldValueSet.size()]);
    }

    @Override
    protected void uninitialize() {
        super.uninitialize();
        additionallyAllowedValues.clear();
        keyFieldValueSet.clear();
    }

    private void updateRowFilter() {
        IRPTView view = getState();
        // The set is cleared first so values from earlier records do not linger. If the records
        // are null, the set stays empty and the row filter is left unchanged.
        keyFieldValueSet.clear();
        IRPTRecord[] records = ((IRPTRecordProvidingContext) getContext()).getRecords();
        if (records != null) {
            //Update the keyFieldValueSet from the records
            int fieldIndex = -1;
            // The field index is read from the first record only, so all records must share its
            // record context. With no records the index stays -1, the loop does not run, and the
            // filter holds only the additionally allowed values.
            if (records.length > 0) {
                fieldIndex = records[0].getRecordContext().getFieldIndex(keyField);
            }
            keyFieldValueSet.addAll(additionallyAllowedValues);
            for (IRPTRecord record : records) {
                // Numeric values go through doubleToString, so the predicate compares text. Null
                // string values are dropped.
                String keyFieldValue = record.getRecordContext().isFieldNumericAt(fieldIndex) ? StringConvertUtilityFunctions.doubleToString(record.getNumericFieldValueAt(fieldIndex)) : record.getStringFieldValueAt(fieldIndex);
                if (keyFieldValue != null) {
                    keyFieldValueSet.add(keyFieldValue);
                }
            }

            //Update the row filter
            try {
                // The view must expose an IRPTRecordTableView accessor that is also an
                // IRPTFilterableView, otherwise the casts throw. A bad expression is logged, and
                // the previous filter stays in place.
                String exprString = ExprUtils.createInPredicate(keyField, getKeyFieldValues());
                ((IRPTFilterableView) ((IRPTRecordTableView) view.getAccessorOfClass(IRPTRecordTableView.class))).setRowFilter(new BoolExprRowFilter(exprString));
            } catch (ExprException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
    }
}
