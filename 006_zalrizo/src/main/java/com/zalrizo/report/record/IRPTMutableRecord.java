package com.zalrizo.report.record;

/**
 * This interface extends IRPTRecord to include write access to
 * the fields values of the element.
 */
public interface IRPTMutableRecord extends IRPTRecord {

    /**
     * Read-only empty array of IRPTMutableRecord.
     */
    public static final IRPTMutableRecord[] EMPTY_ARRAY = new IRPTMutableRecord[0];

    /**
     * Updates field values with values from the specified record.
     *
     * @param sourceRecord record with values
     */
    public void updateFieldValues(IRPTRecord sourceRecord);

    /**
     * Updates field values with values from the specified record update object.
     *
     * @param recordUpdate record update object
     * @return true if at least one field has been updated
     */
    public boolean updateFieldValues(IRPTRecordUpdate recordUpdate);

    /**
     * Set the value of the string field specified by the index given.
     *
     * @param value     new value of the string field
     * @param fieldIndex - the index of the field
     */
    public void setStringFieldValueAt(String value, int fieldIndex);

    /**
     * Set the value of the numeric field specified by the index given.
     *
     * @param value     new value of the numeric field
     * @param fieldIndex - the index of the field
     */
    public void setNumericFieldValueAt(double value, int fieldIndex);
}
