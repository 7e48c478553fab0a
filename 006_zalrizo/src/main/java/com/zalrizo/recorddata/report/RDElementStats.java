package com.zalrizo.recorddata.report;

import com.zalrizo.report.RPTDefaultElementStats;

/**
 * RDRecordTreeReport element statistics acquired at run time.
 */

public class RDElementStats extends RPTDefaultElementStats
{
// PUBLIC SECTION //////////////////////////////////////////////////////////////
	
// IMPLEMENTATION //////////////////////////////////////////////////////////////

	public void addEventProcessingTime(
			long timeBeforeProcessing
			, long timeAfterProcessing
			, long firingEventTime
			, int sentEventCount)
	{
		super.addEventProcessingTime(
				timeBeforeProcessing
				, timeAfterProcessing
				, firingEventTime);
		// Counts sentEventCount fired events at the firing time.
		super.addFiredEventCount(firingEventTime, sentEventCount);
	}
	
	public final long getRootRecordNameCount()
	{
		return rootRecordNameCount_;
	}

	/**
	 * Called once for each root record name that gets its first listener entry.
	 */
	protected final void addRootRecord(String recordName)
	{
			++rootRecordNameCount_;
	}

	protected final void removeRootRecord(String recordName)
	{
			// Nothing keeps this from going below zero if removals outnumber additions.
			--rootRecordNameCount_;
	}

	protected final void resetRecordNameCounts()
	{
		rootRecordNameCount_ = 0;
	}

	public String getTabSeparatedStatHeader()
	{
		StringBuffer buf = new StringBuffer(super.getTabSeparatedStatHeader());
		// Remove the last "\n" char
		buf.deleteCharAt(buf.length() - 1);
		// Add our variables
		buf.append("Root Record Name Count\t");
		// The superclass header ends with a newline; it was stripped above so this column joins
		// the same row. An empty superclass string would make deleteCharAt throw.
		buf.append("\n");
		return buf.toString();
	}

	public String getTabSeparatedStatData()
	{
		StringBuffer buf = new StringBuffer(super.getTabSeparatedStatData());
		// Remove the last "\n" char
		buf.deleteCharAt(buf.length() - 1);
		// Add our variables
		buf.append(getRootRecordNameCount() + "\n");
		return buf.toString();
	}

	public String toString()
	{
		String treeStatsString =
					"\n  RDF Report Statistics:"
					// - Root Record Name count:
					+ "\n  - Root Record Name count:\t\t" + getRootRecordNameCount()
					;
		return super.toString() + treeStatsString;
	}

// PRIVATE /////////////////////////////////////////////////////////////////////

	/**
	 * Number of record names total processed by the report.
	 */
	private long rootRecordNameCount_ = 0;
}
