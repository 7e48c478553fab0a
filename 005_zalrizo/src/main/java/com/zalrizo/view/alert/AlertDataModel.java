/*
 * Holds alerts for a Swing table, one row each: the alert sits in alerts_ and its arrival time in
 * timeValues_ at the same index, and every add and remove changes both lists together. Alerts
 * whose description matches any suppression filter pattern are dropped on entry. The model
 * registers itself as dismiss listener on each added alert, so dismissing an alert fires a row
 * update. While rows are being added or removed, the resizing flag is true and isResizing reports
 * it.
 */
package com.zalrizo.view.alert;

import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class provides storage and maintenance logic for application alerts.
 * The alerts are organized as a bag. This data model supports displaying
 * alerts in a tabular form - a row for every alert.
 */
public class AlertDataModel extends AbstractTableModel implements IAlertDismissListener {
    private static final long serialVersionUID = 1L;

    public static final String TIME_COLUMN_NAME = "Time";
    public static final String NAME_COLUMN_NAME = "Name";
    public static final String DESC_COLUMN_NAME = "Description";

    static final int TIME_COLUMN_INDEX = 0;
    static final int NAME_COLUMN_INDEX = 1;
    static final int DESC_COLUMN_INDEX = 2;

    public static final String [] COLUMN_NAMES = new String[] {
        TIME_COLUMN_NAME,
        NAME_COLUMN_NAME,
        DESC_COLUMN_NAME
    };

    protected ArrayList<IAlert>       alerts_;
    protected ArrayList<AlertDate>    timeValues_;

    private boolean resizing = false;
    
    /**
     * Patterns matched with UtilityFunctions.isStringLike against each alert's description;
     * addFilterToSuppress ignores duplicates.
     */
    private List<String> filtersToSuppress = new ArrayList<String>();

    public AlertDataModel() {
        alerts_ = new ArrayList<IAlert>();
        timeValues_ = new ArrayList<AlertDate>();
    }

    //------------------- filters to suppress -------------------//
    void addFilterToSuppress(String filter) {
        if (filtersToSuppress.contains(filter)) {
            return;
        }
        filtersToSuppress.add(filter);
    }

    void removeFilterToSuppress(String filter) {
        filtersToSuppress.remove(filter);
    }
    
    String[] getFiltersToSuppress() {
        return filtersToSuppress.toArray(new String[ filtersToSuppress.size()]);
    }
    
    boolean doesAlertSatisfyFiltersToSuppress(IAlert alert) {
        // An alert is suppressed if any one filter matches, and with no filters nothing is
        // suppressed.
        for (int i = 0; i < filtersToSuppress.size(); ++i) {
            if (UtilityFunctions.isStringLike(alert.getDescription(), filtersToSuppress.get(i))) {
                return true;
            }
        }
        return false;
    }
    
    //------------------- methods related to adding Alerts -------------------//

    public int addAlertInfo(IAlert alert, java.util.Date alertTime) {
        // Returns Integer.MIN_VALUE for a suppressed alert, otherwise the index of the new last
        // row; for example, with 3 rows the new alert becomes row 3.
        if (doesAlertSatisfyFiltersToSuppress(alert)) {
            return Integer.MIN_VALUE;
        }
        
        resizing = true;
        addAlertImpl(alert, alertTime);
        int row = alerts_.size() - 1;
        fireTableRowsInserted(row, row);
        resizing = false;
        return row;
    }

    /**
     * alertTimes is read in step with alerts, so it must have at least as many entries. An empty
     * array returns the current last row index (-1 on an empty model), and if every alert is
     * suppressed the result is Integer.MIN_VALUE.
     */
    public int addAlertInfos(IAlert [] alerts, java.util.Date [] alertTimes) {
        resizing = true;        
        if (alerts.length <= 0) {
            resizing = false;
            return getRowCount() - 1;
        }
        int numberOfAlertsAdded = 0;
        for (int i = 0; i < alerts.length; i++) {
            if (!doesAlertSatisfyFiltersToSuppress(alerts[i])) {
                addAlertImpl(alerts[i], alertTimes[i]);
                ++numberOfAlertsAdded;
            }
        }
        // Example: with 5 existing rows and 3 alerts of which 1 is suppressed, 2 are added and
        // getRowCount() is 7; rows 5 to 6 are reported inserted, and 6 is returned.
        int row = Integer.MIN_VALUE;
        if (numberOfAlertsAdded > 0) {
            row = getRowCount();
            fireTableRowsInserted(row - numberOfAlertsAdded, row - 1);
            row--;
        }
        resizing = false;
        return row;
    }

    protected void addAlertImpl(IAlert alert, java.util.Date alertTime) {
        alerts_.add(alert);
        timeValues_.add(new AlertDate(alertTime));
        alert.addDismissListener(this);
    }

    //------------------- methods related to removing Alerts -------------------//

    /**
     * Removes (and dismisses) the initial part of the alerts bag, up to the number of alerts
     * specified as the call argument. 
     * @param numberOfAlertsToRemove - described above.
     */
    public void removeOldAlerts(int numberOfAlertsToRemove) {
        if (numberOfAlertsToRemove < 1) return;

        resizing = true;
        int lastIndex = numberOfAlertsToRemove - 1;

        // Every alert is dismissed before any is removed, so the model's alertDismissed callback
        // still finds each row and fires its update. The count must not exceed getRowCount(), or
        // get throws.
        for (int i = lastIndex; i >= 0; i--) {
            IAlert alert = alerts_.get(i);
            if (!alert.isDismissed()) {
                alert.dismiss();
            }
        }

        // Removing from the highest index down keeps the lower indices in place for the next
        // removal.
        for (int i = lastIndex; i >= 0; i--) {
            alerts_.remove(i);
            timeValues_.remove(i);
        }

        fireTableRowsDeleted(0, lastIndex);
        resizing = false;
    }

    public void removeAlertInfo(int row) {
        removeAlertInfoImpl(row);
    }

    public void removeAlertInfos(int [] rows) {
        removeAlertInfosImpl(rows);
    }
    
    public void removeAlerts(Collection<IAlert> alertsToRemove) {
        // Alerts not in the model get row -1, which removeAlertInfosImpl skips.
        int[] rowsToRemove = new int[alertsToRemove.size()];
        int i = 0;
        for (IAlert alert : alertsToRemove) {
            rowsToRemove[i++] = getRow(alert);
        }

        removeAlertInfos(rowsToRemove);
    }

    protected void removeAlertInfoImpl(int row) {
        resizing = true;

        // Dismissing before removal lets alertDismissed fire its update while the row still
        // exists.
        IAlert alert = alerts_.get(row);
        if (!(alert.isDismissed())) {
            alert.dismiss();
        }

        alerts_.remove(row);
        timeValues_.remove(row);
        fireTableRowsDeleted(row, row);
        resizing = false;
    }

    protected void removeAlertInfosImpl(int [] rows) {
        // Sorts the caller's array in place, then removes from the largest row down so that
        // earlier removals do not shift rows still to be removed; negative rows are skipped.
        Arrays.sort(rows);
        for (int i = rows.length - 1; i >= 0; i--) {
            if (rows[i] >= 0) {
                removeAlertInfoImpl(rows[i]);
            }
        }
    }

    public void removeAll() {
        resizing = true;

        // The loop iterates over a copy because dismiss() runs listener callbacks, and a callback
        // that changed alerts_ during a direct loop would break the iteration.
        List<IAlert> alerts = new ArrayList<IAlert>(alerts_);
        
        for (IAlert alert : alerts) {
            if (!alert.isDismissed()) {
                alert.dismiss();
            }
        }

        int rows = alerts_.size();
        // fireTableRowsDeleted is sent only when there were rows, since an empty model has no
        // valid last index.
        if (rows > 0) {
            alerts_.clear();
            timeValues_.clear();
            fireTableRowsDeleted(0, rows - 1);
        }
        resizing = false;
    }

    //------------------- related to table model -------------------//

    public boolean isResizing() {
        return resizing;
    }

    public IAlert getAlert(int row) {
        return alerts_.get(row);
    }

    public IAlert [] getAllAlerts()
    {
        return alerts_.toArray(new IAlert[alerts_.size()]);
    }

    public int getRowCount() {
        return alerts_.size();
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    public String getColumnName(int col) {
        return COLUMN_NAMES[col];
    }

    public Class getColumnClass(int col) {
        // The time column reports AlertDate so a sorter can compare its values; other columns use
        // AbstractTableModel's default of Object.
        return col == TIME_COLUMN_INDEX
            ? AlertDate.class
            : super.getColumnClass(col);
    }

    public Object getValueAt(int row, int col) {
        Object value = null;
        // A column index outside the three known ones yields null.
        switch(col) {
            case TIME_COLUMN_INDEX:
                value = timeValues_.get(row);
                break;
            case NAME_COLUMN_INDEX:
                value = getAlert(row).getSpec().getName();
                break;
            case DESC_COLUMN_INDEX:
                value = getAlert(row).getDescription();
                break;
        }
        return value;
    }

    public boolean isAlertDismissed(int row) {
        return alerts_.get(row).isDismissed();
    }

    public void setAlertDismissed(int row) {
        IAlert alert = alerts_.get(row);
        if (!alert.isDismissed()) {
            alert.dismiss();
        }
    }
    /**
     * Wraps an alert time with a sequence number taken at creation, so entries with equal dates
     * still order by arrival.
     */
    protected static class AlertDate implements Comparable<AlertDate> {
        /**
         * Shared by every AlertDate in the process; starting at -1 makes the first sequence 0.
         */
        private static int sequenceCounter = -1;
        private Date date;
        private int sequence;

        private static int nextSequence() {
            return ++sequenceCounter;
        }

        public AlertDate(Date date) {
            this.date = date;
            this.sequence = nextSequence();
        }

        public Date getDate() {
            return date;
        }

        /**
         * Orders by date, then by sequence: two alerts at the same time with sequences 4 and 7
         * give 4 - 7 = -3, so the earlier one sorts first. A null argument sorts before this one.
         */
        public int compareTo(AlertDate alertDate) {
            if (alertDate == null) return 1;

            int n = date.compareTo(alertDate.date);
            if (n == 0) {
                n = sequence - alertDate.sequence;
            }

            return n;
        }
    }

    public int getRow(IAlert alert) {
        return alerts_.indexOf(alert);
    }

    public void alertDismissed(IAlert alert) {
        // Fires an update only for alerts still in the model; alerts already removed are ignored.
        int row;
        if ((row = getRow(alert)) >= 0) {
            fireTableRowsUpdated(row, row);
        }
    }

    public void clear() {
        // Unlike removeAll, clear does not dismiss alerts; the model only unregisters as their
        // dismiss listener and drops all rows.
        resizing = true;
        for (IAlert alert : alerts_) {
            alert.removeDismissListener(this);
        }
        int rows = alerts_.size();
        if (rows > 0) {
            alerts_.clear();
            timeValues_.clear();
            fireTableRowsDeleted(0, rows - 1);
        }
        resizing = false;
    }
}
