package com.zalrizo.report.record;

/**
 * This interface represents the values of the fields of some element
 * in the report before an update.
 */
public interface IRPTOldValuesRecord {

    /**
     * Returns identifier of the element.
     * <p>
     * This function returns identifier of the element and
     * can be used in the clients as an unique identifier
     * (inside the same type of records) of the element
     *
     * @return identifier of the element
     */
    public Object getIdentifier();

    /**
     * Returns the value of the numeric field specified by the
     * field index before the update.
     * <p>
     * This function should be used directly with caution. In most cases
     * RPTUtilityFunctions methods should be used instead.
     *
     * @param fieldIndex the index of the field
     * @return double value of the field
     */
    public double getOldNumericFieldValueAt(int fieldIndex);

    /**
     * Returns the value of the string field specified by the
     * field index before the update.
     * <p>
     * This function should be used directly with caution. In most cases
     * RPTUtilityFunctions methods should be used instead.
     *
     * @param fieldIndex the index of the field
     * @return String value of the field
     */
    public String getOldStringFieldValueAt(int fieldIndex);

    /**
     * Returns the record context that holds the information about
     * the record structure.
     *
     * @return record context object
     */
    public IRPTRecordContext getRecordContext();

    /**
     * The Object.clone() method implemented in this interface.
     * 
     * @return cloned object
     */
    public Object clone();
}
