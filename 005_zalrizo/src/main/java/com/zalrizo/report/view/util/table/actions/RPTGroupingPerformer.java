/*
 * Applies or removes record grouping on a record table view, using its active records. Grouping
 * goes by record identifier unless the view is an internal table view whose row-grouping info
 * enables a custom key column present in the records; then it goes by the distinct values of that
 * column. The can* queries report whether grouping may change, for action state.
 */
package com.zalrizo.report.view.util.table.actions;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.table.IRPTInternalTableView;
import com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider;
import com.zalrizo.report.view.util.table.IRPTRecordTableView;
import com.zalrizo.report.view.util.table.IRPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.RPTCustomKeyRecordGroupingProvider;
import com.zalrizo.report.view.util.table.RPTDefaultRecordGroupingProvider;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;

import java.util.HashSet;
import java.util.Set;

public class RPTGroupingPerformer {

    private VSortedTable table;
    private IRPTRecordTableView recordView;

    public RPTGroupingPerformer(VSortedTable table, IRPTRecordTableView recordView) {
        this.table = table;
        this.recordView = recordView;
    }

    // Scroll to new selection
    public void groupSelectedRecords() {
        // No active records means any current grouping is removed instead.
        IRPTRecord[] selRecords = recordView.getActiveRecords();
        if (selRecords != null && selRecords.length > 0) {
            IRPTRecordGroupingProvider provider = createGroupingProvider(selRecords);
            recordView.setRecordGrouping(provider);
            VUtilityFunctions.scrollTableToSelection(table);
        } else {
            ungroup();
        }
    }

    private IRPTRecordGroupingProvider createGroupingProvider(IRPTRecord[] selRecords) {
        IRPTRecordGroupingProvider result = null;
        if (recordView instanceof IRPTInternalTableView && selRecords != null && selRecords.length > 0) {
            IRPTRowGroupingSummaryInfo groupingInfo = ((IRPTInternalTableView) recordView).getSummaryInfo()
                    .getRowGroupingInfo();
            if (groupingInfo.isCustomKeyForGroupSelectedActionEnabled()
                    && groupingInfo.getCustomKeyColumn() != null) {
                // The field index and its numeric type come from the first record and are applied
                // to every record.
                int fieldIdx = selRecords[0].getRecordContext().getFieldIndex(groupingInfo.getCustomKeyColumn());
                if (fieldIdx >= 0) {
                    boolean isNumeric = selRecords[0].getRecordContext().isFieldNumericAt(fieldIdx);
                    // The set drops duplicates; key values 10, 10, 20 give the keys {10, 20}.
                    Set<Object> grpKeys = new HashSet<Object>();
                    for (int i = 0; i < selRecords.length; i++) {
                        if (isNumeric) {
                            grpKeys.add(selRecords[i].getNumericFieldValueAt(fieldIdx));
                        } else {
                            grpKeys.add(selRecords[i].getStringFieldValueAt(fieldIdx));
                        }
                    }
                    if (!grpKeys.isEmpty()) {
                        result = new RPTCustomKeyRecordGroupingProvider(grpKeys, isNumeric,
                                groupingInfo.getCustomKeyColumn());
                    }
                }
            }
        }
        // Identifier grouping is the fallback when the custom key is off, unnamed or not found.
        if (result == null) {
            Object[] records = new Object[selRecords.length];
            for (int i = 0; i < records.length; i++) {
                records[i] = selRecords[i].getIdentifier();
            }
            result = new RPTDefaultRecordGroupingProvider(records);
        }
        return result;
    }

    public void ungroup() {
        recordView.setRecordGrouping(null);
    }

    public boolean hasGrouping() {
        return recordView.getRecordGrouping() != null;
    }

    public boolean canReplaceGrouping() {
        IRPTRecordGroupingProvider currentGrouping = recordView.getRecordGrouping();
        // No grouping, or one that is not exclusive, can be replaced.
        if (currentGrouping == null || !currentGrouping.isExclusive()) {
            return true;
        }
        return false;
    }

    public boolean canUngroup() {
        return !hasGrouping() || canReplaceGrouping();
    }

    public boolean canGroup() {
        // Also needs at least one selected row in the table.
        return canUngroup() && table.getSelectedRowCount() > 0;
    }
}
