package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.record.RPTEmptyRecord;
import com.zalrizo.report.record.RPTRecordEvent;

/**
 * The "adapter" class which implements <code>IRPTEventSource</code> on the
 * basis of the existent RDSource class.
 */

public class RDRecordEventSource
	extends RPTDefaultEventSource
	implements IRDSourceListener
{
// PUBLIC SECTION //////////////////////////////////////////////////////////////

// CREATION ////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with the concrete record source as its internal component.
	 * @param sourceSpec the record source specification
	 */
	public RDRecordEventSource(RDSourceSpec sourceSpec)
	{
		source_ = sourceSpec.createRecordDataSource();
		// Source callbacks such as processRecord and onUnsubscribeComplete arrive here once this
		// is registered.
		source_.setSourceListener(this);
	}

// IMPLEMENTATION //////////////////////////////////////////////////////////////
	/**
	 * @return the source spec 
	 */
	public RDSourceSpec getSpec()
	{
		return source_.getSpec();
	}
		
	/**
	 * Initializes the record data source.
	 */
	public void initialize()
	{
		source_.initialize();
	}

	/**
	 * Processes base modification of the source. It should compare
	 * source spec with this one and do appropriate changes of the source
	 * while only non-restart changes will be applied.
	 * 
	 * @param  sourceSpec     the spec with modifications
	 * @return <code>true</code> if restart is needed, <code>false</code> if
	 *         base changes completes successfully, no restart required
	 */
	public boolean processModify(RDSourceSpec sourceSpec)
	{
		// Only changes that need no restart are applied; a true result tells the caller to restart
		// the source.
		return source_.processModify(sourceSpec, false);
	}

	/**
	 * Terminates the source. After this method call the source is unusable.
	 */
	public void terminate()
	{
		// Calling this twice is harmless, but every other method dereferences source_ and throws
		// NullPointerException after termination.
		if ( null != source_ )
		{
			source_.terminate();
			source_ = null;
		}
	}

	/**
	 * Subscribes the source for the given record without
	 * automatic push.
	 * @param recordName  the name of the record
	 */
	public void subscribe(String recordName)
	{
		source_.subscribe(recordName);
	}

	/**
	 * Subscribes the source for the given record with the
	 * optional automatic push.
	 * @param recordName  the name of the record
	 * @param pushInitialRecord set <code>true</code> to push initial
	 * record with snapshot.
	 */
	public void subscribe(String recordName, boolean pushInitialRecord)
	{
		source_.subscribe(recordName, pushInitialRecord);
	}
	
	/**
	 * Unsubscribes this source from the specified record.
	 *
	 * @param  recordName the name of the record to unsubscribe for.
	 */
	public void unsubscribe(String recordName)
	{
		source_.unsubscribe(recordName);
	}

	//////////////////////////////////////////////////////////////////////////////
	// IRDSourceListener implementation
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * Source sends this event when its operation completed after call to
	 * unsubscribe.
	 * 
	 * @param recordName the name of the just removed record.
	 */
	public void onUnsubscribeComplete(String recordName)
	{
		// Removal is reported as an event carrying an empty record with the same name, using code
		// 1 rather than the 2 used for record data.
		fireRPTEvent(new RPTRecordEvent(this
				, 1
				, new RPTEmptyRecord(recordName)
				, false));
	}

	/**
	 * Source sends this event when it wants to push record data out. 
	 * 
	 * @param record record data.
	 */
	public void processRecord(IRDRecord record)
	{
		// Each pushed record is passed on immediately as a code 2 event.
		fireRPTEvent(new RPTRecordEvent(this
				, 2
				, record
				, false));
	}

	//////////////////////////////////////////////////////////////////////////////
	// Service methods
	//////////////////////////////////////////////////////////////////////////////
	public RDSource getRecordSource()
	{
		// Returns null once terminate has run.
		return source_;
	}

// PROTECTED ///////////////////////////////////////////////////////////////////
	
	protected RDSource source_;
}
