/*
 * Targeted table field contract: besides the ordinary table field calculation, the field names the
 * targeted event sources it depends on and computes its value from a record arriving from a named
 * data source, given the table record it belongs to and that record's table element.
 */
package com.zalrizo.report.table.targetedtable;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.IRPTTableField;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.targeting.RPTTargetingEventSourceDependency;

/**
 * Interface declaring required methods for targeted table field
 */
public interface IRPTTargetedTableField extends IRPTTableField {
    /**
     * Returns dependencies of the field on the targeted sources
     */
    RPTTargetingEventSourceDependency[] getTargetingEventSourceDependencies();

    /**
     * Calculate the field value for the table record based on the record from the data source
     * @param dataSourceName the name of data source record belongs to
     * @param newRecord the data source record belonging to the table record
     * @param record the table record to calculate for
     * @param tableElement the table element the record belongs to
     */
    double getNumericValueBasedOnRecordFromDataSource(String dataSourceName, IRPTRecord newRecord, IRPTTableRecord record, RPTAbstractTableElement tableElement);

    /**
     * String counterpart of the numeric data-source calculation, with the same parameters.
     */
    String getStringValueBasedOnRecordFromDataSource(String dataSourceName, IRPTRecord newRecord, IRPTTableRecord record, RPTAbstractTableElement tableElement);
}
