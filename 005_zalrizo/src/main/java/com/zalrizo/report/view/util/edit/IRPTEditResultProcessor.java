package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.value.IllegalFieldUsageException;

/**
 * An interface allowing the view that is being edited to process any changes made to an edited record. For example,
 * if the mat panel has been edited this is where one should process the changes made. Or if extra fields were added
 * by the edit pane then the implementing instance must add the fields to the pane and has an opportunity to set
 * the values on the new records.
 */
public interface IRPTEditResultProcessor
{
    /**
     * This method is used to inform the component implementing this interface that a field in a record has been
     * edited. If this component chooses, it will process the new value by setting it on the record.
     *
     * @param fieldId    the id of the field that was edited, normally a <b>String</b> object with the name of the field
     * @param record     the record whose field was edited
     * @param value      the edited value
     * @param applyNow   if true, then the changes will be saved into the structure, if false, then the changes can be
     *                   applied as soon as possible, but do not have to be applied immediately
     * @return true if a structure change should be fired
     */
    boolean setRecordValue(Object fieldId, IRPTRecord record, Object value, boolean applyNow) throws IllegalFieldUsageException;
}
