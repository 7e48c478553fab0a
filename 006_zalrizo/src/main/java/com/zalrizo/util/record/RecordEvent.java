package com.zalrizo.util.record;

import java.util.EventObject;

/**
 * This is event object for supplying information listeners about any change in underlying Record
 * @see com.zalrizo.util.record.IRecordModel
 * @see com.zalrizo.util.record.IRecordListener
 */
public class RecordEvent extends EventObject
{

    /**
     * Action flag indicating that some new fields were added
     */
    public static final int ACTION_FIELDS_ADDED = 0;
    /**
     * Action flag indicating that some field values were simply modified
     */
    public static final int ACTION_FIELDS_UPDATED = 1;
    /**
     * Action flag indicating that some fields were removed
     */
    public static final int ACTION_FIELDS_REMOVED = 2;
    /**
     * Action flag indicating that whole record has changed. List of modified fields can be set to null.
     */
    public static final int ACTION_RECORD_CHANGED = 3;
    /**
     * Action flag indicating that structure of the record was changed. In this case left list of changed fields to
     * null
     */
    public static final int ACTION_STRUCTURE_CHANGED = 4;

    private int action_;
    /**
     * any collection of field ids that were changed, added or removed
     * @see com.zalrizo.util.record.IRecord
     */
    private Object[] fieldIds_ = null;

    /**
     * Creates object representing a whole record change event (ACTION_RECORD_CHANGED) with no field list.
     * @param source record model initiating the event
     */
    public RecordEvent(IRecordModel source)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        setAction(ACTION_RECORD_CHANGED);
    }

    /**
     * Creates object representing multifield change event. Field identifiers sequence is chosen by observable model,
     * e.g. fieldIds_[k] corresponds to action at k-th position in arguments array
     * @param source record model initiating the event
     * @param fieldIds identifiers of the affected fields
     * @param action one of ACTION_xxx codes accepted by checkAction
     */
    public RecordEvent(IRecordModel source, Object[] fieldIds, int action)
    {
        super(source);
        // The action must be set first, because setFieldIds reads it to decide whether a null
        // array is allowed.
        setAction(action);
        setFieldIds(fieldIds);
    }

    /**
     * Sets field identifiers array - what field compose the event
     * @param fieldIds identifiers of the affected fields
     */
    protected void setFieldIds(Object[] fieldIds)
    {
        // Only ACTION_STRUCTURE_CHANGED accepts null, and a null array then leaves fieldIds_ null.
        // The array is stored as given, so later edits by the caller show through the event.
        if ((getAction() != ACTION_STRUCTURE_CHANGED) && fieldIds == null) {
            throw new IllegalArgumentException("Field identifier array cannot be null in this case");
        }
        if (fieldIds != null) {
            fieldIds_ = fieldIds;
        }
    }
    
    /**
     * Sets action code by which this records was initiated
     * @param action acceptable actions are ACTION_xxxxx
     */
    protected void setAction(int action)
    {
        // Validation comes before assignment, so a rejected code leaves action_ unchanged.
        checkAction(action);
        action_ = action;
    }

    /**
     * Checks the action value. Obviously it must be one of ACTION_xxx static identifiers.
     * @param action action code to check
     */
    protected void checkAction(int action)
    {
        //can be overrided by user if he wants to use another IDs
        switch (action) {
            // Called from the constructors, so an override runs before its subclass fields are
            // initialised.
            case ACTION_FIELDS_ADDED:
            case ACTION_FIELDS_UPDATED:
            case ACTION_FIELDS_REMOVED:
            case ACTION_RECORD_CHANGED:
            case ACTION_STRUCTURE_CHANGED:
                return;
        }
        throw new IllegalArgumentException("Action value " + action + " is unacceptable");
    }

    /**
     * Gets data source object to obtain more information about record that was changed.
     * @return data source initiating event
     */
    public IRecordModel getSourceModel()
    {
        // The cast always succeeds for events built here, since both constructors take an
        // IRecordModel.
        return (IRecordModel) getSource();
    }
    
    /**
     * Gets action code that was performed onto fields
     * @return one of ACTION_xxx static constants
     */
    public int getAction()
    {
        return action_;
    }
    
    /**
     * Obtains collection (array) of field identifiers being modified by this action. List is valid only for
     * ACTION_FIELDS_ADDED, ACTION_FIELDS_UPDATED, ACTION_FIELDS_REMOVED actions and will be null if event is of
     * ACTION_RECORD_CHANGED (with no field changes specified) action or of ACTION_STRUCTURE_CHANGED action.
     * @return list of field identifiers in any order
     */
    public Object[] getFieldIdentifiers()
    {
        // Returns the stored array itself. It is null for the one-argument constructor and for a
        // structure change that was passed null.
        return fieldIds_;
    }
}
