/*
 * Earlier states are reached by position, with getRecordCount giving how many are held; putRecord
 * adds one and clearHistory drops them.
 */
package com.zalrizo.recorddata;

/**
 * A record that also keeps the earlier states put into it; as an IRDRecord it stands for the
 * last one.
 */
public interface IRDRecordWithHistory extends IRDRecord {

    int getRecordCount();

    IRDRecord getRecordAt(int position);

    void putRecord(IRDRecord record);

    void clearHistory();
}
