package com.zalrizo.report.record;

/**
 * An interface that represents record update object holding
 * the latest values for the updated record fields.
 * Clients must have the following in mind working with IRPTRecordUpdate classes:<br>
 * - fields order is not the same in different updates,
 * a field has different offset in array of updated fields
 * for different updates;<br>
 * - methods that are used to get updated field values have the index parameter,
 * which is an offset for the field in the list of updated fields,
 * not the underlying record offset;<br>
 * - number of updated fields is usually less than the total number of the record fields.<br>
 * - the record context of an update may not be the same object as
 * the record context of the record it updates, so field indexes may be
 * different in them.<br>
 */
public interface IRPTRecordUpdate extends Cloneable {

    /**
     * Returns identifier of the report element that was updated.
     *
     * @return Object of the element identifier
     */
    public Object getIdentifier();

    /**
     * Returns number of numeric fields updated
     *
     * @return int value of number of updated fields.
     */
    public int getUpdatedNumericFieldCount();

    /**
     * Returns number of string fields updated
     *
     * @return int value of number of updated fields.
     */
    public int getUpdatedStringFieldCount();

    /**
     * Returns current value of the numeric field specified by the
     * update field index.
     *
     * @param updateFieldIndex the index of the field
     * @return double value of the field
     */
    public double getUpdatedNumericFieldValueAt(int updateFieldIndex);

    /**
     * Returns current value of the string field specified by the
     * update field index.
     *
     * @param updateFieldIndex the index of the field
     * @return String value of the field
     */
    public String getUpdatedStringFieldValueAt(int updateFieldIndex);

    /**
     * Returns true if the updated field specified by the
     * update field index is numeric
     * or false otherwise.
     *
     * @param updateFieldIndex the index of the field
     * @return boolean value that represents type of the field
     */
    public boolean isUpdatedFieldNumericAt(int updateFieldIndex);

    /**
     * Returns field index in underlying <code>IRPTRecord</code>
     * that corresponds to the update field with the specified
     * index.
     *
     * @param updateFieldIndex the index of the field in update fields list
     * @return int value of the field index in the record
     */
    public int getUpdatedFieldIndexInRecord(int updateFieldIndex);

    /**
     * The <code>Object.clone</code> method implemented in this interface.
     *
     * @return cloned object
     */
    public Object clone();

    /**
     * Returns the record context for
     * which update was created.
     *
     * @return record context object
     */
    IRPTRecordContext getRecordContext();

    /**
     * Returns the updated record object.
     *
     * @return updated record object
     */
    IRPTRecord getUpdatedRecord();
}
