package com.zalrizo.recorddata;

import com.zalrizo.report.record.IRPTRecordContext;

/**
 * IRDRecordContext is an interface declaring a metadata container for the given
 * type of records. <br>
 * <br>
 * See also:
 * <a href="IRDRecord.html">IRDRecord</a>
 */
public interface IRDRecordContext extends IRPTRecordContext {

    /**
     * Returns amount of different fields in this type of record.
     *
     * @return amount of fields
     */
    int getFieldCount();

    /**
     * Returns all possible field tags.
     *
     * @return all possible field tags
     */
    int[] getFieldTags();

    /**
     * Returns all possible field names.
     *
     * @return all possible field names
     */
    String[] getFieldNames();

    /**
     * (Using index, get field type).
     */
    int getFieldType(int index);

    /**
     * (Using index, get field name).
     */
    String getFieldName(int index);

    /**
     * (Using name, get field tag).
     */
    int getFieldTag(String name);

    /**
     * (Using index, get field tag).
     */
    int getFieldTagAt(int index);

    /**
     * Returns index of a string field.
     *
     * @param tag
     *            field tag
     *
     * @return index of the specified field
     */
    int getStringFieldValueIndex(int tag);

    /**
     * (Using index, get string field value index).
     */
    int getStringFieldValueIndexAt(int index);

    /**
     * Returns index of a numeric field.
     *
     * @param tag
     *            field tag
     *
     * @return index of the specified field
     */
    int getNumericFieldValueIndex(int tag);

    /**
     * (Using index, get numeric field value index).
     */
    int getNumericFieldValueIndexAt(int index);

    /**
     * Checks if a field is numeric.
     *
     * @param tag
     *            field tag
     * @return <code>true</code> if a field is numeric
     */
    boolean isFieldNumeric(int tag);

    /**
     * Returns local index of the field inside the record.
     *
     * @param tag
     *            field tag
     * @return local index of the field inside the record
     */
    int getFieldIndex(int tag);

    /**
     * Returns tag of the numeric field.
     *
     * @param index
     *            local index of the numeric field
     * @return tag of the numeric field
     */
    int getNumericFieldTag(int index);

    /**
     * Returns tag of the string field.
     *
     * @param index
     *            local index of the string field
     * @return tag of the string field
     */
    int getStringFieldTag(int index);

}
