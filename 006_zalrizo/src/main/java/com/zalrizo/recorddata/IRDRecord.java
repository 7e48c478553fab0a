package com.zalrizo.recorddata;

import com.zalrizo.jms.eventsrvc.message.IESExternalizable;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.xml.XMLData;

/**
 * IRDRecord is a collection of information about single object of some
 * particular type (record), identified by name. Each field has a name and a
 * tag associated with it in the record context. The data in the fields is
 * accessible via the tag associated with the needed field, using the typed
 * get and set methods, the most generic of which are
 * <a href="#getObjectFieldValue">getObjectFieldValue</a> and
 * <a href="#setObjectFieldValue">setObjectFieldValue</a>.<br/>
 * <br/>
 * A timestamp can also be stored for the record with
 * <a href="#setTimestamp">setTimestamp</a>
 * and returned by
 * <a href="#getTimestamp">getTimestamp</a>.<br/>
 * <br/>
 * See also:
 * <a href="IRDRecordContext.html">IRDRecordContext</a>
 */
public interface IRDRecord extends IRPTRecord, IDebugStringProvider,
IESExternalizable, Cloneable {

    /**
     * Returns name of record.
     *
     * @return record name
     */
    String getName();

    /**
     * Sets the name of the record.
     *
     * @param name
     *            the record name
     */
    void setName(String name);

    /**
     * Returns root record name for the record.
     *
     * @return root record name
     */
    String getRootRecordName();

    /**
     * Sets root record name for the record.
     *
     * @param rootRecordName
     *            the root record name
     */
    void setRootRecordName(String rootRecordName);

    /**
     * Returns parent record name for the record.
     *
     * @return parent record name
     */
    String getParentRecordName();

    /**
     * Sets parent record name for the record.
     *
     * @param parentRecordName
     *            the parent record name
     */
    void setParentRecordName(String parentRecordName);

    /**
     * Returns the field tags.
     * 
     * @return array of field tags
     */
    int[] getTags();

    /**
     * Gets field tag iterator.
     * 
     * @return IIntIterator a field tag iterator.
     */
    public IIntIterator getTagIterator();

    /**
     * Determines if a field has a value set.
     * 
     * @param tag
     *            the field tag
     * 
     * @return <code>true</code> if value set, and <code>false</code> if no
     *         value set
     */
    boolean isFieldValueSet(int tag);

    /**
     * Determines if a field is in context.
     * 
     * @param tag
     *            the field tag
     * 
     * @return <code>true</code> if field is in context, and <code>false</code>
     *         if field is not in context
     */
    boolean isFieldInContext(int tag);

    /**
     * (Using tag, set char value of field specified by the given tag).
     * 
     */
    void setCharFieldValue(int tag, char value);

    /**
     * Copies fields from the record specified to itself.
     * 
     * @param record
     *            the record the fields should be copied from
     */
    void copyFieldsFromRecord(IRDRecord record);

    /**
     * Copies fields from the record specified to itself.
     * 
     * @param index
     *            the index
     * @param record
     *            the record the fields should be copied from
     */
    public void copyFieldsFromRecord(int index, IRDRecord record);

    /**
     * Copies fields from the record specified to itself.
     * 
     * @param record
     *            the record the fields should be copied from
     * @param copyImagedFields
     *            if true, copy the imaged fields also
     * @param selectivePublish
     *            selective publish flag
     * @return IntArrayList of fieldTags with updated values
     */
    IntArrayList copyFieldsFromRecord(IRDRecord record,
                                      boolean copyImagedFields, boolean selectivePublish);

    /**
     * (Using tag, set int value of field specified by the given tag).
     */
    void setIntFieldValue(int tag, int value);

    /**
     * (Using tag, set long value of field specified by the given tag).
     */
    void setLongFieldValue(int tag, long value);

    /**
     * (Using tag, set long bit value of field specified by the given tag).
     */
    void setLongBitFieldValue(int tag, long value);

    /**
     * (Using tag, set float value of field specified by the given tag).
     */
    void setFloatFieldValue(int tag, float value);

    /**
     * (Using tag, set double value of field specified by the given tag).
     */
    void setDoubleFieldValue(int tag, double value);

    /**
     * (Using tag, set string value of field specified by the given tag).
     */
    void setStringFieldValue(int tag, String value);

    /**
     * (Using tag, set XML data value of field specified by the given tag).
     */
    void setXMLDataFieldValue(int tag, XMLData value);

    /**
     * (Using tag, set object value of field specified by the given tag).
     */
    void setObjectFieldValue(int tag, Object value);

    /**
     * Sets the timestamp for the record.
     *
     * @param timestamp
     *            the timestamp for the record
     */
    void setTimestamp(long timestamp);

    /**
     * (Using tag, get char value of field specified by the given tag).
     */
    char getCharFieldValue(int tag);

    /**
     * (Using tag, get int value of field specified by the given tag).
     */
    int getIntFieldValue(int tag);

    /**
     * (Using tag, get long value of field specified by the given tag).
     */
    long getLongFieldValue(int tag);

    /**
     * (Using tag, get long bit value of field specified by the given tag).
     */
    long getLongBitFieldValue(int tag);

    /**
     * (Using tag, get float value of field specified by the given tag).
     */
    float getFloatFieldValue(int tag);

    /**
     * (Using tag, get double value of field specified by the given tag).
     */
    double getDoubleFieldValue(int tag);

    /**
     * (Using tag, get string value of field specified by the given tag).
     */
    String getStringFieldValue(int tag);

    /**
     * (Using tag, get XML data value of field specified by the given tag).
     */
    XMLData getXMLDataFieldValue(int tag);

    /**
     * (Using tag, get object value of field specified by the given tag).
     */
    Object getObjectFieldValue(int tag);

    /**
     * Returns timestamp for the record.
     *
     * @return timestamp for the record
     */
    long getTimestamp();

    /**
     * Initialize context for the record.
     *
     * @param indexInContextContainer
     *            index in context container
     * @param context
     *            context for the record
     */
    void initialize(int indexInContextContainer, IRDRecordContext context);

    /**
     * Sets context for the record.
     *
     * @param indexInContextContainer
     *            index in context container
     * @param context
     *            new context for the record
     */
    void setContext(int indexInContextContainer, IRDRecordContext context);

    /**
     * Returns context index in the container for the record.
     *
     * @return context index in container
     */
    int getContextIndex();

    /**
     * Returns context for the record.
     *
     * @return context for the record
     */
    IRDRecordContext getContext();

    /**
     * Returns true if has context, otherwise false
     * @return true if has context
     */
    boolean isContextSet();

    /**
     * Stores string field value at specified index.
     *
     * @param index
     *            local index of field
     * @param strFieldValue
     *            string field value
     */
    void setStringFieldValueAt(int index, String strFieldValue);

    /**
     * Stores numeric field value at specified index.
     *
     * @param index
     *            local index of field
     * @param numericFieldValue
     *            the numeric field value
     */
    void setNumericFieldValueAt(int index, double numericFieldValue);

    /**
     * Sets the numeric fields in the record to the specified value.
     *
     * @param value
     *            the value to set
     */
    void clearNumericFields(double value);

    /**
     * Returns a string representing values of the fields specified by the
     * tags in the input array.
     *
     * @param tags
     *            the tags of fields, which are to be returned
     *
     * @return string with values of some fields in the record
     *
     */
    public String toString(int[] tags);

}
