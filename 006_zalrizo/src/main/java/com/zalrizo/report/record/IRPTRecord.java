package com.zalrizo.report.record;

/**
 * This interface represents an abstraction of some element in
 * the report with values of it's fields.
 */
public interface IRPTRecord extends Cloneable {

    /**
     * Read-only empty array of IRPTRecord that can be used as a return value to avoid unnecessary objects creation.
     */
    public static final IRPTRecord[] EMPTY_ARRAY = new IRPTRecord[0];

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
     * Returns the value of the string field specified by the
     * field index.
     * <p>
     * This function should be used directly with caution. In most cases
     * RPTUtilityFunctions methods should be used instead.
     *
     * @param fieldIndex the index of the field
     * @return String value of the field
     */
    public String getStringFieldValueAt(int fieldIndex);

    /**
     * Returns the value of the numeric field specified by the
     * field index.
     * In case this value is NaN this function returns NaN.
     * <p>
     * This function should be used directly with caution. In most cases
     * RPTUtilityFunctions methods should be used instead.
     *
     * @param fieldIndex the index of the field
     * @return double value of the field
     */
    public double getNumericFieldValueAt(int fieldIndex);

    /**
     * Returns the record context that holds the information about
     * the record structure.
     *
     * @return record context object
     */
    public IRPTRecordContext getRecordContext();

    /**
     * The <code>Object.clone</code> method implemented in this interface.
     *
     * @return cloned object
     */
    public Object clone();
}
