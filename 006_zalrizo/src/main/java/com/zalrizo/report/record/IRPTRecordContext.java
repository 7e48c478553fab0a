package com.zalrizo.report.record;

import java.io.Serializable;

/**
 * This interface represents record context that holds
 * information about element structure in the report engine,
 * such as:<br>
 * - field indexes for the specified field ids<br>
 * - field types for the specified field indexes.
 */
public interface IRPTRecordContext extends Serializable, Cloneable {

    /**
     * Returns the number of numeric fields in the record to which this context is
     * associated.
     *
     * @return number of numeric fields in the record
     */
    public int getNumericFieldCount();

    /**
     * Returns the number of string fields in the record to which this context is
     * associated.
     *
     * @return number of string fields in the record
     */
    public int getStringFieldCount();

    /**
     * Returns the identifier of the field specified by the
     * field index for the current record context.
     *
     * @param fieldIndex the index of the field
     * @return Object of identifier of the field
     */
    public Object getFieldIdentifierAt(int fieldIndex);

    /**
     * Returns true if field specified by the
     * field index for the current record context is numeric
     * or false otherwise.
     *
     * @param fieldIndex the index of the field
     * @return boolean value that represents type of the field
     */
    public boolean isFieldNumericAt(int fieldIndex);

    /**
     * Returns the data type of the field specified by the
     * field index for the current record context.
     *
     * @param fieldIndex the index of the field
     * @return int value that represents type of the field
     */
    public int getFieldTypeAt(int fieldIndex);

    /**
     * Returns the field index for the field identifier.
     *
     * @param fieldId identifier of the field
     * @return int value of the field index
     */
    public int getFieldIndex(Object fieldId);

    /**
     * The Object.clone() method implemented in this interface.
     *
     * @return new instance of this record context.
     */
    public Object clone() throws CloneNotSupportedException;
}
