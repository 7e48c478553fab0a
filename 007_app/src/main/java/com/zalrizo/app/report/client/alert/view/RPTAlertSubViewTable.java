/*
 * Table sub-view for alert records. It batches record additions, changes and removals under a
 * spreadsheet summary-calculation lock. It can also place an alerts grouper at the top of the row
 * grouping and dismiss alerts whose rows lose the selection. prepare must run before any record
 * update or grouping change, because those go through the task executor it creates. The dismiss
 * listener is registered in prepareListeners only when selection tracking is required, and it is
 * removed again in uninitialize. Row update events from the table model are reduced to cell
 * updates of the "IsDismissed" column.
 */
package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.app.report.client.alert.RPTAlertRecord;
import com.zalrizo.app.report.client.alert.RPTAlertsTableSubViewTableSettings;
import com.zalrizo.app.report.client.alert.RPTVAlertTableActionSet;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.table.IRPTRecordsTableModel;
import com.zalrizo.report.view.util.table.IRPTRecordsTableModelListener;
import com.zalrizo.report.view.util.table.RPTTableModel;
import com.zalrizo.report.view.util.table.RPTVDefaultTableActionSet;
import com.zalrizo.report.view.util.table.RPTVSpreadsheet;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.record.tablesummary.grouping.IRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;

public class RPTAlertSubViewTable extends RPTTableSubViewTable
{
    /**
     * Slot 0 of the row grouping is where the alerts grouper is always placed and looked for.
     */
    private static final int   TOP_GROUPER_INDEX = 0;
    private DismissOnSelectionChangeListener dismissListener;
    private SummaryLockingTaskExecutor taskExecutor;

    public RPTAlertSubViewTable(RPTTableSubViewTableSettings settings, IRPTView ownerView)
    {
        super(settings, ownerView);
    }

    @Override
    protected void prepare()
    {
        super.prepare();
        // Built after super.prepare() on the spreadsheet obtained from getSpreadsheet(). Every
        // record update and grouping change below runs through this executor.
        taskExecutor = new SummaryLockingTaskExecutor(getSpreadsheet());
    }

    @Override
    protected RPTVSpreadsheet createSpreadsheet()
    {
        RPTVSpreadsheet spreadsheet = super.createSpreadsheet();
        // Double-clicking a row does not toggle group expansion in this table.
        spreadsheet.setChangeExpandingStateOnDblMouseClick(false);
        return spreadsheet;
    }

    @Override
    protected void prepareListeners()
    {
        super.prepareListeners();
        // When a subclass returns false, dismissListener stays null, which is why uninitialize
        // checks it before removing it.
        if (isSelectionTrackingRequired())
        {
            dismissListener = new DismissOnSelectionChangeListener(getTable());
            addListener(dismissListener);
        }
    }

    protected boolean isSelectionTrackingRequired()
    {
        return true;
    }

    protected RPTVDefaultTableActionSet createActionSet()
    {
        return new RPTVAlertTableActionSet(getOwnerView(), this, this);
    }

    @Override
    public void setSettings(IRPTTableSubViewSettings settings)
    {
        super.setSettings(settings);
        // An alerts grouper is applied only for alert table settings that carry a non-null
        // grouping spec. Because it runs through taskExecutor, prepare must already have run.
        if (settings instanceof RPTAlertsTableSubViewTableSettings)
        {
            IAlertsGroupingSpec spec = ((RPTAlertsTableSubViewTableSettings) settings).getAlertsGroupingSpec();
            if (spec != null)
            {
                addCustomGrouper(spec);
            }            
        }
        // Grouping columns are disabled for editing again after every settings change, whatever
        // the settings type.
        getFeaturePolicy().setEnabledPermanently("editableGroupingColumns", false);
    }

    @Override
    public void uninitialize()
    {
        if (dismissListener != null)
        {
            removeListener(dismissListener);
        }
        super.uninitialize();
    }

    /**
     * Any alerts grouper already in the top slot is removed from the grouping and unregistered
     * from the model. A new one is added only when the spec's filter is non-null and applies
     * grouping. A spec without such a filter therefore just clears the previous alerts grouping.
     */
    protected void addCustomGrouper(IAlertsGroupingSpec spec)
    {
        RPTTableModel tableModel = getTableModel();
        RowGroupingSpec rowGrouping = getSpreadsheet().getRowGrouping();
        if (rowGrouping != null && rowGrouping.getGrouperCount() > 0)
        {
            IRowGrouper topGrouper = rowGrouping.getGrouperAt(TOP_GROUPER_INDEX);
            if (topGrouper instanceof RPTAlertsTableRowGrouper)
            {
                // remove existing alerts table row grouper
                rowGrouping.removeGrouper(topGrouper);
                tableModel.removeRecordsTableModelListener((IRPTRecordsTableModelListener) topGrouper);
            }
        }
        IAlertsGroupingFilter filter = spec.getAlertsFilter();
        if (filter != null && filter.isApplyGrouping())
        {
            if (rowGrouping == null)
            {
                // When the spreadsheet has no grouping yet, a new spec is created and later
                // installed through setRowGrouping.
                rowGrouping = new RowGroupingSpec();
            }
            RPTAlertsTableRowGrouper newTopGrouper = new RPTAlertsTableRowGrouper(spec, tableModel);
            if (rowGrouping.getGrouperCount() == 0)
            {
                rowGrouping.addGrouper(newTopGrouper);
            } else
            {
                rowGrouping.insertGrouper(TOP_GROUPER_INDEX, newTopGrouper);
            }
            // The grouper listens to the table model, mirroring the
            // removeRecordsTableModelListener call made when it is replaced.
            tableModel.addRecordsTableModelListener(newTopGrouper);
            // The alerts grouping level prefers to start collapsed.
            rowGrouping.setExpansionPreferenceFor(TOP_GROUPER_INDEX, false);
            // Installing the grouping always takes the summary lock, since the single-argument
            // execute passes true.
            taskExecutor.execute(new Task<RowGroupingSpec>(rowGrouping) {
                @Override
                protected void execute(RowGroupingSpec spec) {
                    getSpreadsheet().setRowGrouping(spec);
                }
            });
        }
    }

    @Override
    public void addRecords(final IRPTRecord[] records)
    {
        // Null or empty arrays are ignored entirely. The lock is taken only for batches: one
        // record runs unlocked, while five records run with summary calculation locked until all
        // are added. The same rule applies to changeRecords and removeRecords.
        if (records != null && records.length > 0)
        {
            taskExecutor.execute(new Task<IRPTRecord[]>(records) {
                @Override
                protected void execute(IRPTRecord[] records) {
                    RPTAlertSubViewTable.super.addRecords(records);
                }
            }, records.length > 1);
        }
    }

    @Override
    public void changeRecords(final IRPTRecord[] records)
    {
        if (records != null && records.length > 0)
        {
            taskExecutor.execute(new Task<IRPTRecord[]>(records) {
                @Override
                protected void execute(IRPTRecord[] records) {
                    RPTAlertSubViewTable.super.changeRecords(records);
                }
            }, records.length > 1);
        }
    }

    @Override
    public void removeRecords(final Object[] removed)
    {
        if (removed != null && removed.length > 0)
        {
            taskExecutor.execute(new Task<Object[]>(removed) {
                @Override
                protected void execute(Object[] removed) {
                    RPTAlertSubViewTable.super.removeRecords(removed);
                }
            }, removed.length > 1);
        }
    }

    protected IRPTRecordsTableModel createRecordsTableModel()
    {
        return new RPTTableSubViewTable.RecordsTableModel() {
            private static final long serialVersionUID = 1L;
            // The value -2 marks that the "IsDismissed" column has not been looked up yet, so the
            // lookup happens once and is then cached.
            private int dismissedColumn = -2;

            // Each updated row is reported as an update of its "IsDismissed" cell only. For
            // example, rows 3 to 5 produce three cell events, all in that column.
            public void fireTableRowsUpdated(int firstRow, int lastRow)
            {
                if (dismissedColumn == -2)
                {
                    dismissedColumn = VUtilityFunctions.getColumnIndex(this, "IsDismissed"); 
                }
                for (int i = firstRow; i <= lastRow; i++)
                    fireTableCellUpdated(i, dismissedColumn);
            }
        };
    }

    /**
     * Carries the argument for one deferred operation. The payload is cleared after the first run,
     * so a second execute() would pass null.
     */
    private static abstract class Task<T>
    {
        private T payload;

        public Task(T payload)
        {
            this.payload = payload;
        }

        public void execute()
        {
            execute(payload);
            payload = null;
        }

        protected abstract void execute(T payload);
    }

    private static class SummaryLockingTaskExecutor
    {
        private VSpreadsheet spreadsheet;

        public SummaryLockingTaskExecutor(VSpreadsheet spreadsheet)
        {
            this.spreadsheet = spreadsheet;
        }

        public void execute(Task<?> task)
        {
            execute(task, true);
        }

        /**
         * The lock is set and released only when it was not already held. Under an outer lock, the
         * task runs inside that lock and leaves it in place.
         */
        public void execute(Task<?> task, boolean acquireLock)
        {
            boolean isSummaryCalculationLocked = spreadsheet.isSummaryCalculationLocked();
            if (acquireLock && !isSummaryCalculationLocked)
            {
                setSummaryLocked(true);
            }
            task.execute();
            if (acquireLock && !isSummaryCalculationLocked)
            {
                setSummaryLocked(false);
            }                       
        }

        private void setSummaryLocked(boolean locked)
        {
            spreadsheet.setSummaryCalculationLocked(locked);
        }
    }

    /**
     * Remembers the previously active records. On each active-record event, it dismisses the
     * alerts of records that are no longer active.
     */
    private static class DismissOnSelectionChangeListener implements IRPTActiveRecordListener
    {
        private IRPTRecord[] lastRecords;
        private VSpreadsheetTable table;

        public DismissOnSelectionChangeListener(VSpreadsheetTable table)
        {
            this.table = table;
        }

        public void processEvent(RPTActiveRecordEvent event)
        {
            // With no selected model row, the selection counts as abandoned, and every previously
            // active record becomes a dismissal candidate.
            boolean abandoned = table.getSelectedModelRow() == -1;
            IRPTRecord[] records = abandoned ? null : event.getActiveRecords(); 
            if (lastRecords != null && lastRecords.length > 0)
            {            
                IRPTRecord[] unselectedRecords = lastRecords;
                // dismiss only the records that are no longer selected
                if (records != null && records.length > 0) 
                {
                    unselectedRecords = 
                        UtilityFunctions.excludeFromArray(lastRecords, records);
                }
                for (IRPTRecord lastRecord : unselectedRecords)
                {
                    // Records that are not alert records, records without an alert, and alerts
                    // already dismissed are skipped.
                    if (lastRecord instanceof RPTAlertRecord)
                    {
                        IAlert alert = ((RPTAlertRecord) lastRecord).getAlert();
                        if (alert != null && !alert.isDismissed())
                        {
                            alert.dismiss();
                        }
                    }               
                }
            }
            // After an abandoned selection this becomes null, so the next event dismisses nothing
            // left over from before.
            lastRecords = records;
        }
    }
}
