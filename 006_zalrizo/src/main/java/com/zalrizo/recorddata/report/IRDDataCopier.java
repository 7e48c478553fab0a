/*
 * setRecordFacility supplies the facility the copier works with, and copyDataToRecord then moves
 * the data of one event into the given record.
 */
package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacilityForProvider;
import com.zalrizo.report.record.RPTRecordEvent;

/**
 * Copies the data of report record events into the records of a record facility.
 * @see RDDefaultDataCopier
 */
public interface IRDDataCopier {

	public void setRecordFacility(IRDRecordFacilityForProvider facility);

	public void copyDataToRecord(IRDRecord rdRecord, RPTRecordEvent recordEvent);
}
