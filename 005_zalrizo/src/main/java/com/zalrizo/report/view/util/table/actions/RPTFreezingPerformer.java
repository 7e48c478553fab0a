/*
 * Freezes horizontal scrolling at the table's anchor column. When the model supplies row-header
 * columns, those are first moved to the left edge and the frozen count is adjusted. Unfreezing
 * restores a freeze derived from the spreadsheet's stable count, or none.
 */
package com.zalrizo.report.view.util.table.actions;

import com.zalrizo.report.view.util.table.RPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTVSpreadsheet;
import com.zalrizo.view.IRowHeaderTableModel;

import javax.swing.table.TableColumnModel;

public class RPTFreezingPerformer {

    private RPTVSpreadsheet spreadsheet;

    public RPTFreezingPerformer(RPTVSpreadsheet spreadsheet) {
        this.spreadsheet = spreadsheet;
    }

    public void freezeScrolling() {
        int frozenCount = spreadsheet.getTable().getAnchorColumn();

        IRowHeaderTableModel rowModel = spreadsheet.getTable().getModel() instanceof IRowHeaderTableModel ? (IRowHeaderTableModel) spreadsheet
                .getTable().getModel() : null;

        if (rowModel != null) {
            int rowHeaderCount = rowModel.getRowHeaderColumnCount();
            int newFrozenCount = frozenCount;

            // move all row header columns to the left
            TableColumnModel cm = spreadsheet.getTable().getColumnModel();
            int leftPos = 0;

            // A header column (model index below rowHeaderCount) sitting inside the frozen area
            // lowers the count. Example: rowHeaderCount 1, frozenCount 3, header at view index 1
            // gives 2.
            for (int i = 0; i < cm.getColumnCount(); i++) {
                if (cm.getColumn(i).getModelIndex() < rowHeaderCount) {
                    if (i < frozenCount) {
                        newFrozenCount--;
                    }
                    spreadsheet.getTable().getColumnModel().moveColumn(i, leftPos++);
                }
            }
            frozenCount = newFrozenCount;
        }

        spreadsheet.setFreezingInfo(new RPTTableFreezingInfo(frozenCount, -1));
    }

    public void unfreezeScrolling() {
        // Example: stable count 5 with 2 extra columns freezes 3; a stable count of 0 removes
        // freezing.
        spreadsheet.setFreezingInfo(spreadsheet.getStableFrozenColumnCount() > 0 ? new RPTTableFreezingInfo(
                spreadsheet.getStableFrozenColumnCount() - spreadsheet.getExtraColumnCount())
                : RPTTableFreezingInfo.NO_FREEZING);
    }

}
