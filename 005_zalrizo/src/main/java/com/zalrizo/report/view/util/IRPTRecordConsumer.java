package com.zalrizo.report.view.util;

import com.zalrizo.report.record.IRPTRecord;

/**
 * Interface to be used in cases when view is a consumer of record-related events.
 * Usually implementation (or it's internal nested class) is wrapper of some component,
 * that can 'consume' record-related events, to simplify event handling. For example,
 * view may redirect 'adding record' to appropriate data model, or change something in
 * associated view...
 * <br><br>
 * All rules of order keeping applied for records are applied for this interface too:
 * Order, passed into consumer from this methods should osticly match the one, passed in record events.
 * 
 */
public interface IRPTRecordConsumer {
    /**
     * Single and array forms must keep the order of the records as it arrives in the events.
     */
    public void addRecord(IRPTRecord record);
    public void addRecords(IRPTRecord[] records);
    public void changeRecord(IRPTRecord newRecord);
    public void changeRecords(IRPTRecord[] newRecords);
    /**
     * Records are removed by identifier, not by record instance.
     */
    public void removeRecord(Object recordIdentifier);
    public void removeRecords(Object[] recordsIdentifiers);
    public void removeAllRecords();
}
