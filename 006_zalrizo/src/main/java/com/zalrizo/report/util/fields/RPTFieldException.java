package com.zalrizo.report.util.fields;

import com.zalrizo.report.RPTException;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.dependency.DependencyException;

/**
 * Indicates an error in the fields data processing. 
 * 
 * 
 */
public class RPTFieldException extends RPTException {
    /**
     * The value-provider key that returns the field id.
     */
    protected static final String FIELD_ID_KEY = "fieldId";

    /**
     * The field identifier under which the error occurred.
     */
    private Object fieldId_;

    protected RPTFieldException() {
    }

    /**
     * Constructs an exception with the specified error code and triggering
     * exception.
     *
     * @param  key
     *         The error code
     *
     * @param  triggerEx
     *         The exception that triggered this exception
     */
    protected RPTFieldException(String key, Throwable triggerEx) {
        super(key, triggerEx);
    }

    protected RPTFieldException(String key, Throwable triggerEx, Object fieldIdentifier) {
        this(key, triggerEx);

        fieldId_ = fieldIdentifier;
    }

    /**
     * Has no error key and no field id; the dependency exception becomes the triggering exception.
     */
    public RPTFieldException(DependencyException detailEx) {
        super(null, detailEx);
    }

    /**
     * Sets only the field id, with no error key or triggering exception.
     */
    public RPTFieldException(Object unknownFieldIdentifier) {
        this.fieldId_ = unknownFieldIdentifier;
    }

    public Object getFieldId() {
        return fieldId_;
    }

    /**
     * Answers "fieldId" and "error" and returns null for any other key. A null key throws
     * NullPointerException at key.equals.
     */
    @Override
    public IValueProvider getValueProvider() {
        return new IValueProvider() {
            public Object getValue(Object key) {
                if (key.equals(FIELD_ID_KEY))
                    return getFieldId();
                else if (key.equals("error"))
                    return getTriggeringExceptionMessage();
                else
                    return null;
            }
        };
    }
}
