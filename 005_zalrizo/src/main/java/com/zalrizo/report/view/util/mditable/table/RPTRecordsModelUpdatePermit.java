/*
 * Decides whether record updates may refresh the records table model, based on which fields the
 * spreadsheet's summary and sub-summary use. The constructor installs this object as the model's
 * update permit and listens to both summary field sets. stateChanged rebuilds the set of used
 * source field ids, mayBePrepare turns it into a per-batch flag, and allow returns that flag for
 * change type -100.
 */
package com.zalrizo.report.view.util.mditable.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.table.RPTTableData;
import com.zalrizo.report.view.util.mditable.RPTBaseTableView;
import com.zalrizo.report.view.util.table.RPTRecordsTableModel;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.iterator.IIntSizedIterator;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RPTRecordsModelUpdatePermit implements RPTRecordsTableModel.IUpdatePermit, ChangeListener {
    /**
     * Batches of 201 or more records get the summary-field check; smaller ones are always
     * permitted.
     */
    private static final int LARGE_BATCH_SIZE = 200;
    private boolean permitted_ = true;
    /**
     * Source field ids of the enabled summary and sub-summary; the set drops ids used by both.
     */
    private Set<Object> changeFieldIds_ = new HashSet<Object>();
    private VSpreadsheet spreadsheet_;

    public RPTRecordsModelUpdatePermit(RPTRecordsTableModel model, VSpreadsheet spreadsheet) {
        model.setUpdatePermit(this);
        spreadsheet_ = spreadsheet;
        spreadsheet.getSummaryFields().addChangeListener(this);
        spreadsheet.getSubSummaryFields().addChangeListener(this);
    }

    public void mayBePrepare(IRPTRecord... records) {
        // Reset first so a flag from an earlier batch never carries over.
        permitted_ = true;
        // For large batches the update is permitted only if a field with total changes is used by a summary
        if (records.length > LARGE_BATCH_SIZE &&
                records[0].getRecordContext() instanceof RPTTableData) {
            // Only the first record's context is read, so a large batch is taken to share one
            // table data.
            final RPTTableData tableData = (RPTTableData) records[0].getRecordContext();
            final IIntSizedIterator indexes = tableData.getTotalChangesIterator();
            if (indexes != null) {
                // Example: if total changes touch fields at indexes 3 and 7 and only field 7's id
                // is in the set, the loop stops there with true; if none match, it ends false. A
                // null iterator leaves the flag true.
                permitted_ = false;
                while (indexes.hasNext()) {
                    permitted_ = changeFieldIds_.contains(tableData.getFieldIdentifierAt(indexes.next()));
                    if (permitted_) {
                        break;
                    }
                }
            }
        }
    }

    public boolean allow(IRPTRecordUpdate update, int changeType) {
        boolean result =  true;
        // Non-negative change types are used as field indexes; -1 asks client table data whether a
        // used field changed; any other value, or an unmatched context, yields true.
        if (changeType >= 0) {
            if (update.getRecordContext() instanceof RPTTableData) {
                final RPTTableData tableData = (RPTTableData) update.getRecordContext();
                result = tableData.isFieldWithTotalChangesChangedAt(changeType);
            }

        } else if (changeType == -1) {
            if (update.getRecordContext() instanceof RPTBaseTableView.ClientTableData) {
                final RPTBaseTableView.ClientTableData tableData = (RPTBaseTableView.ClientTableData) update.getRecordContext();
                result = tableData.hasUsedFieldChanged();
            }

        } else if (changeType == -100) {
            result = permitted_;
        }
        return result;
    }

    public void stateChanged(ChangeEvent e) {
        // Clearing first makes fields of a summary that was disabled drop out of the set.
        changeFieldIds_.clear();
        if (spreadsheet_.getSummaryMode().isSummaryEnabled()) {
            UtilityFunctions.addAll(changeFieldIds_, spreadsheet_.getSummaryFields().getSourceFieldIds());
        }
        if (spreadsheet_.getSubSummaryMode().isSummaryEnabled()) {
            UtilityFunctions.addAll(changeFieldIds_, spreadsheet_.getSubSummaryFields().getSourceFieldIds());
        }
    }
}
