package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTOldValuesRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordExternalizationHelper;
import com.zalrizo.util.IExternalizable;

import java.io.IOException;
import java.io.ObjectOutput;

/**
 * The value container for a particular set of 
 * {@link com.zalrizo.report.fields.IRPTField fields} used
 * in the report. A field container has three types of 
 * field value: primitive number field values, primitive string
 * field values, and Object based field values. Field values
 * are associated with field identifiers. 
 * <p>
 * Some containers also keep two sets of field values. The old 
 * values represent field values that were set previously
 * and now need to be updated. For example, a tree node
 * record represents the values for the record associated with
 * the tree node.
 * 
 */
public interface IRPTFieldValueContainer extends IRPTRecord, IRPTOldValuesRecord, IExternalizable
{
    
    /**
     * This method is used to check whether the container has the 
     * specified field. This method may allocate objects for lazily 
     * maintained container implementations, and so use of this
     * method should be restricted in efficiency critical scenarios.
     * 
     * @param fieldId the identifier for field
     * @return true if a field with the specified identifier exists
     */
    public boolean containsField(Object fieldId);
    
    /**
     * Sets the field meta data that gives information of fields
     * of this container.
     * 
     * @param fieldMetaData the {@link com.zalrizo.report.record.IRPTRecordContext field
     * meta data}
     */
    public void setRecordContext(IRPTRecordContext fieldMetaData);
    
    /**
     * Update field values with the counterpart values in the specified
     * <code>newValues</code>.
     * @param newValues the new values to update
     */
    public void updateFieldValues(IRPTRecord newValues);
    
    /**
     * Updates the field values from the delta representation.    
     *     
     * @param updateObject  contains the updated field values
     * @return true if any change to the field 
     *   values was performed
     */
    public boolean updateFieldValues(IRPTRecordUpdate updateObject);
    
    /**
     * Sets the value of the specified field
     * @param value the value to set
     * @param fieldId the id of a field
     */
    public void setNumericFieldValueAt(double value, int fieldId);
    
    /**
     * Sets the value of the specified field
     * @param value the value to set
     * @param fieldId the id of a field
     */
    public void setStringFieldValueAt(String value, int fieldId);
    
    /**
     * Sets the backup primitive value of the specified field
     * @param numericValue the backup value to set
     * @param fieldId the id of the field
     */
    public void setOldNumericFieldValueAt(double numericValue, int fieldId);
    
    /**
     * Sets the backup string value of field at the specified id
     * @param stringValue the backup value to set
     * @param fieldId the id of the field
     */
    public void setOldStringFieldValueAt(String stringValue, int fieldId);
    
    /**
     * Writes this container's state to newOut, handing the externalization helper to the
     * implementation for the record's contents. A failure of the stream is reported as an
     * IOException, and the data can only be read back by reading values in the order they were
     * written here.
     */
    public void writeExternal(ObjectOutput newOut, RPTRecordExternalizationHelper helper) throws IOException;
}
