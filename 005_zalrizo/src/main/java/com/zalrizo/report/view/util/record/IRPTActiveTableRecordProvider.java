package com.zalrizo.report.view.util.record;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.table.IRPTSummaryRecordRepresentation;
import com.zalrizo.util.ISizedIterator;

/**
 * Table form of the active record provider. It adds summary records, expansion of a base record
 * into its underlying records, and a filter-based notion of which records are active.
 */
public interface IRPTActiveTableRecordProvider extends IRPTViewAccessor, IRPTActiveRecordProvider  {

	/**
     * Returns the number of active summary records
     *
     * @return the number of active summary records
     */
    int getActiveSummaryRecordCount();


    /**
     * Returns the active summary record for the given row index.
     *
     * @param row
     *     the record index to lookup baseless summary record for.
     *
     * @return baseless summary record representation.
     */
    IRPTSummaryRecordRepresentation getActiveSummaryRecordAt(int row);


    /**
     * Retrieve the underlying records (records, that are not a summary) for the given base record.
     *
     * @param baseRecord
     *     the baseless record to get its underlying records.
     *
     * @return a sized iterator over the underlying records.
     */
    ISizedIterator<IRPTRecord> getUnderlyingRecords(IRPTRecord baseRecord);


    /**
     * Returns if the given record is active in this view, for table record container this means: is not filtered
     *
     * @param record
     *     the record to test against this container
     *
     * @return true if the record is active in this container
     */
    boolean isRecordActive(IRPTRecord record);


    boolean isAdjusting();
}
