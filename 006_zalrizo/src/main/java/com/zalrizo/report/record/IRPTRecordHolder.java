package com.zalrizo.report.record;

/**
 * This interface should be implemented by classes that hold
 * multiple records and give indexed access to them.
 */
public interface IRPTRecordHolder {

    /**
     * Returns number of records in the component.
     *
     * @return number of records in the component
     */
    public int getRecordCount();

    /**
     * Return IRPTRecord object specified by the index.
     *
     * @param index index of the record to retrieve
     * @return IRPTRecord object
     */
    public IRPTRecord getRecord(int index);
}
