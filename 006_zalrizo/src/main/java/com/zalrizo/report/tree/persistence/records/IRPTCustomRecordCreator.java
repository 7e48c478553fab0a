package com.zalrizo.report.tree.persistence.records;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;

/**
 * This interface is responsible for creating custom records in the RPTTreeElementFromDBCreator.
 * @see RPTTreeWithRecordsElementFromDBCreator
 */

public interface IRPTCustomRecordCreator
{
    /**
     * Creates a custom record.
     * This method can return either the same record, or a new one.
     * @param record Record read from the database.
     * @param node Node containing the record.
     * @return The record to be added to the node.
     * @see RPTTreeWithRecordsElementFromDBCreator
     */
    public IRPTRecord createCustomRecord(IRPTRecord record, RPTNode node);
}
