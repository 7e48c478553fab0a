/*
 * Hook given both the record to clear and the facility that owns it.
 */
package com.zalrizo.recorddata;

/**
 * Clears the data of a record whose provider went away (class named by the record facility
 * configuration); without one the numeric fields are cleared.
 */
public interface IRDRecordCleaner {

    void clean(IRDRecord record, IRDRecordFacility facility);
}
