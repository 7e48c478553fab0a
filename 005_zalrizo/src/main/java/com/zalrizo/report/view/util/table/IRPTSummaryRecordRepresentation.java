/*
 * Report record for a summary row, carrying a level identifier.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;

public interface IRPTSummaryRecordRepresentation
extends IRPTRecord
{
	String getLevelIdentifier();
}
