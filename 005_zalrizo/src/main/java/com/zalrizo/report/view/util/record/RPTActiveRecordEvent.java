/*
 * Carries the records whose activity changed, plus an important flag that the two-argument
 * constructor leaves false. The array is stored and returned as given, without copying.
 */
package com.zalrizo.report.view.util.record;

import com.zalrizo.report.record.IRPTRecord;

import java.util.EventObject;

/**
 * This is the event of the record activity changes made to the view.
 */
public class RPTActiveRecordEvent extends EventObject
{
    private static final long serialVersionUID = 1L;


    private IRPTRecord[] records;
    private boolean important;


    public RPTActiveRecordEvent(Object source, IRPTRecord[] records)
    {
        this(source, records, false);
    }


    public RPTActiveRecordEvent(Object source, IRPTRecord[] records, boolean important)
    {
        super(source);
        this.records = records;
        this.important = important;
    }


    public IRPTRecord[] getActiveRecords()
    {
        return records;
    }


    public boolean isImportant()
    {
        return important;
    }


    public String toString()
    {
        // A null records array is reported as a count of zero instead of failing.
        int count = records != null ? records.length : 0;
        return "Active record event: record count = " + count + ", source = " + getSource();
    }
}
