/*
 * Collects the records behind the given table alerts that still exist in the view's table panel
 * and selects them in the current sub-view. If selection fails, it shows a warning instead.
 * Otherwise, for a record table presentation (taken from the active tab of a tabbed container), it
 * groups the selected records and scrolls to them, or clears grouping when none were found.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.alert.RPTVAlertButton;
import com.zalrizo.report.view.util.table.IRPTGeneralTableView;
import com.zalrizo.report.view.util.table.IRPTRecordTableView;
import com.zalrizo.report.view.util.table.RPTDefaultRecordGroupingProvider;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.alert.IAlert;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Selects the source records of table alerts in an MDI table view and
 * groups them in the active record table presentation.
 */
class RPTTableSelectAlertedPerformer extends
        RPTVAlertButton.AbstractSelectAlertedPerformer<IRPTBaseTableView>
{
    protected RPTTableSelectAlertedPerformer(IRPTBaseTableView view)
    {
        super(view);
    }

    @Override
    protected void selectAlertedImpl(IAlert[] alerts)
    {
        List<Object> sel = new LinkedList<Object>();
        // Alerts of other types, and alerts whose record is no longer in the table panel, are
        // skipped.
        for (IAlert alert: alerts)
        {
            if (alert instanceof RPTTableAlert)
            {
                IRPTRecord rec = sourceView_.getTablePanel().getRecord(
                        ((RPTTableAlert)alert).getRecordIdentifier());
                if (rec != null)
                    sel.add(rec.getIdentifier());
            }
        }
        Object[] selRecs = sel.toArray(EmptyArrays.OBJECT_ARRAY);
        IRPTTableSubView subView = sourceView_.getTablePanel().getSubView();
        // As handled below, 0 means the source records cannot be shown and -1 means no valid
        // presentation exists; any other value goes on to grouping.
        int selResult = subView.setSelectedRecords(selRecs, false);
        if (selResult == 0)
        {
            JOptionPane.showMessageDialog(sourceView_.getViewComponent(), 
                    "Cannot select records since source information is " +
                    "no longer available.", "Information", JOptionPane.WARNING_MESSAGE);
            return;
        }
        else if (selResult == -1)
        {
            JOptionPane.showMessageDialog(sourceView_.getViewComponent(), 
                    "Cannot select records since no valid presentation found.",
                     "Information", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (subView instanceof RPTTableSubViewTabbedContainer)
        {
            // A negative index means there is no active tab, so nothing further is done.
            int ind = ((RPTTableSubViewTabbedContainer)subView).getActiveViewIndex();
            if (ind < 0)
                return;
            subView = ((RPTTableSubViewTabbedContainer)subView).getViewAt(ind);
        }
        if (!(subView instanceof IRPTRecordTableView))
            return;
        IRPTRecordTableView tableView = (IRPTRecordTableView)subView;
        // An empty selection removes any earlier grouping; scrolling applies only to general table
        // views, through their spreadsheet table.
        if (selRecs.length > 0)
        {
            tableView.setRecordGrouping(
                            new RPTDefaultRecordGroupingProvider(selRecs));
            if (subView instanceof IRPTGeneralTableView)
                VUtilityFunctions.scrollTableToSelection(
                    ((IRPTGeneralTableView)subView).getSpreadsheet().getTable());
        }
        else
            tableView.setRecordGrouping(null);
    }
}
