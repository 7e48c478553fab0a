/*
 * Table data that records which table fields exist in the current source record context. Fields
 * found in the source are copied, not recalculated; the remaining fields use the base rule.
 */
package com.zalrizo.report.table;

import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.table.targetedtable.RPTTargetedTableData;

/**
 * Table data class for table elements which typically just copy
 * source records.
 */
public class RPTCopyingTableData extends RPTTargetedTableData {
    private boolean[] isPresentInSource_;
    private IRPTRecordContext sourceContext_;

    public RPTCopyingTableData(RPTTableElementSpec spec) {
        super(spec);
        // All fields count as absent until a source context is set.
        isPresentInSource_ = new boolean[getFieldCount()];
    }

    protected void setSourceRecordContext(IRPTRecordContext ctx) {
        // The scan runs only when a different context object arrives, so records that share one
        // context do not repeat it.
        if (sourceContext_ != ctx) {
            sourceContext_ = ctx;

            int fieldCount = getFieldCount();
            for (int i = 0; i < fieldCount; i++) {
                Object fieldId = getFieldIdentifierAt(i);
                isPresentInSource_[i] = sourceContext_.getFieldIndex(fieldId) >= 0;
            }
        }
    }

    @Override
    public boolean shouldRecalculateFieldAt(int index) {
        // A field present in the source is never recalculated. For example, with presence [true,
        // false], field 0 is skipped and field 1 is left to the base rule.
        return !isPresentInSource_[index] && super.shouldRecalculateFieldAt(index);
    }
}
