package com.zalrizo.report.buffered.record;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.buffered.RPTBufferedElementSpec;

import java.util.ArrayList;

/**
 * Class RPTBufferedRecordsElementSpec specifies buffering of record events.
 */
public class RPTBufferedRecordsElementSpec extends RPTBufferedElementSpec {

	/**
	 * For serialization.
	 */
	static final long serialVersionUID = -1570172439088129836L;

	/**
	 * Default constructor.
	 */
	public RPTBufferedRecordsElementSpec() {
		super();
	}

	/**
	 * Constructor with parameters.
	 * @param timeout timeout interval
	 * @param eventCount event count threshold
	 */
	public RPTBufferedRecordsElementSpec(int timeout, int eventCount) {
		super(timeout, eventCount);
	}

	/**
	 * Constructor with parameters.
	 * @param timeout timeout interval
	 * @param eventCount event count threshold
	 * @param significantFieldNames specification of significant field names
	 */
	public RPTBufferedRecordsElementSpec(int timeout, int eventCount, String[] significantFieldNames) {
		super(timeout, eventCount, significantFieldNames);
	}

	/**
	 * Adds the buffered records event to the outgoing event classes.
	 */
	@Override
	protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query){
		// The superclass's classes are added first. RPTBufferedRecordsEvent is then declared
		// because this element fires buffered record events.
		super.addOutgoingEventClasses(eventClasses, query);
		eventClasses.add(RPTBufferedRecordsEvent.class);
	}

}
