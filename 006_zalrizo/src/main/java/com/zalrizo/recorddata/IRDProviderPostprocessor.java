package com.zalrizo.recorddata;

/**
 * IRDProviderPostprocessor can be used to post process incoming record
 * updates, such as conversion of the record contents.
 */
public interface IRDProviderPostprocessor {

	/**
	 * Processes changed record.
	 * 
	 * @param facility
	 *            the facility
	 * @param record
	 *            the record to process
	 * @param fieldChecker
	 *            the field checker
	 */
	void process(IRDRecordFacilityForProvider facility, IRDRecord record,
			IRDRecordFieldChecker fieldChecker);

}
