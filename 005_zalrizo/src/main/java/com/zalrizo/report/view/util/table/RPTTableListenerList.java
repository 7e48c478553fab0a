/*
 * Keeps the listeners of a report table view and dispatches record events to them in registration
 * order. This class never writes into an existing listener array: add and remove build a new array
 * and swap the reference. Each fire method reads the reference once into a local, so listeners
 * added or removed during dispatch only affect later events. Every event carries the source object
 * given at construction.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.RPTRecordClickEvent;
import com.zalrizo.util.UtilityFunctions;

import java.awt.event.MouseEvent;

public class RPTTableListenerList {

    /**
     * Starting with an empty array lets the fire methods test length with no null check.
     */
    public RPTTableListenerList(Object source) {
        listeners = new IRPTTableViewListener[0];
        this.source = source;
    }

    public void addListener(IRPTTableViewListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        else {
            IRPTTableViewListener lst[] = listeners;
            // A listener already present is ignored, so adding it twice has no effect. New
            // listeners go at the end, which sets their dispatch order.
            if (UtilityFunctions.indexOfInArray(listener, lst) < 0) {
                int len = lst.length;
                IRPTTableViewListener newLst[] = new IRPTTableViewListener[len + 1];
                System.arraycopy(lst, 0, newLst, 0, len);
                newLst[len] = listener;
                listeners = newLst;
            }
            return;
        }
    }

    public void removeListener(IRPTTableViewListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        else {
            IRPTTableViewListener lst[] = listeners;
            // Removing an unregistered listener does nothing. The two copies skip index ind: for
            // [a, b, c] with b at 1, a is copied, then c moves to index 1, giving [a, c].
            int ind = UtilityFunctions.indexOfInArray(listener, lst);
            if (ind >= 0) {
                int len = lst.length;
                IRPTTableViewListener newLst[] = new IRPTTableViewListener[len - 1];
                System.arraycopy(lst, 0, newLst, 0, ind);
                System.arraycopy(lst, ind + 1, newLst, ind, len - ind - 1);
                listeners = newLst;
            }
            return;
        }
    }

    public boolean containsListener(IRPTTableViewListener listener) {
        return UtilityFunctions.indexOfInArray(listener, listeners) >= 0;
    }

    /**
     * The short form marks the click as not a loading record.
     */
    public void fireRecordClicked(IRPTRecord record, int clickCnt, MouseEvent e) {
        fireRecordClicked(record, clickCnt, false, e);
    }

    public void fireRecordClicked(IRPTRecord record, int clickCnt, boolean isLoadingRecord, MouseEvent e) {
        // Click counts other than 1 or 2, such as a triple click, fire nothing. A count of 1 goes
        // to recordClicked and 2 to recordDblClicked, and one event object is shared by all
        // listeners.
        if (listeners.length > 0 && (clickCnt == 1 || clickCnt == 2)) {
            RPTRecordClickEvent event = new RPTRecordClickEvent(source, record, isLoadingRecord, e);
            IRPTTableViewListener lst[] = listeners;
            int i = 0;
            for (int len = lst.length; i < len; i++)
                if (clickCnt == 1)
                    lst[i].recordClicked(event);
                else
                    lst[i].recordDblClicked(event);

        }
    }

    public void fireSummaryRecordClicked(int row, RPTTableWithSummaryComposition comp) {
        if (listeners.length > 0) {
            // Summary row clicks go through recordClicked with a summary-specific event, and no
            // double-click path exists for them.
            RPTSummaryRecordClickEvent event = new RPTSummaryRecordClickEvent(source, row, comp);
            IRPTTableViewListener lst[] = listeners;
            int j = 0;
            for (int k = lst.length; j < k; j++)
                lst[j].recordClicked(event);

        }
    }

    public void fireRecordsAdded(IRPTRecord recs[]) {
        if (listeners.length > 0) {
            RPTTableViewEvent e = new RPTTableViewEvent(source, recs);
            IRPTTableViewListener lst[] = listeners;
            int i = 0;
            for (int j = lst.length; i < j; i++)
                lst[i].recordsAdded(e);

        }
    }

    public void fireRecordsChanged(IRPTRecord recs[]) {
        if (listeners.length > 0) {
            RPTTableViewEvent e = new RPTTableViewEvent(source, recs);
            IRPTTableViewListener lst[] = listeners;
            int i = 0;
            for (int j = lst.length; i < j; i++)
                lst[i].recordsChanged(e);

        }
    }

    public void fireRecordsRemoved(IRPTRecord recs[]) {
        if (listeners.length > 0) {
            RPTTableViewEvent e = new RPTTableViewEvent(source, recs);
            IRPTTableViewListener lst[] = listeners;
            int i = 0;
            for (int j = lst.length; i < j; i++)
                lst[i].recordsRemoved(e);

        }
    }

    public void fireAllRecordsRemoved() {
        if (listeners.length > 0) {
            // Whole-table removal and refilter events carry null in place of a record array.
            RPTTableViewEvent e = new RPTTableViewEvent(source, null);
            IRPTTableViewListener lst[] = listeners;
            int i = 0;
            for (int j = lst.length; i < j; i++)
                lst[i].allRecordsRemoved(e);

        }
    }

    public void fireRecordsRefiltered() {
        if (listeners.length > 0) {
            RPTTableViewEvent e = new RPTTableViewEvent(source, null);
            IRPTTableViewListener lst[] = listeners;
            int len = lst.length;
            for (int i = 0; i < len; i++) {
                IRPTTableViewListener view = lst[i];
                view.recordsRefiltered(e);
            }

        }
    }

    /**
     * Returns the internal array itself, so writing into it changes who receives later events.
     */
    public IRPTTableViewListener[] getListeners() {
        return listeners;
    }

    private IRPTTableViewListener listeners[];
    private Object source;
}
