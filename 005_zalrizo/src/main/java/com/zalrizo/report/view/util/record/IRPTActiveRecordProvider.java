package com.zalrizo.report.view.util.record;

import com.zalrizo.report.record.IRPTRecord;

import javax.annotation.Nullable;

/**
 * Source of the currently active records, with listener registration for changes to them.
 */
public interface IRPTActiveRecordProvider {
    /**
     * May return null, so callers must check before using the array.
     */
    @Nullable
    IRPTRecord[] getActiveRecords();


    /**
     * Adds active record listener.
     *
     * @param l
     *     the listener to add.
     *
     * @see #getActiveRecordListeners()
     */
    void addListener(IRPTActiveRecordListener l);


    /**
     * Removes active record listener.
     *
     * @param l
     *     the listener to remove.
     *
     * @see #getActiveRecordListeners()
     */
    void removeListener(IRPTActiveRecordListener l);


    /**
     * Returns a list of all listeners that listen for active record changes.
     *
     * @return an array of all listeners listening for the active record changes.
     */
    IRPTActiveRecordListener[] getActiveRecordListeners();
}
