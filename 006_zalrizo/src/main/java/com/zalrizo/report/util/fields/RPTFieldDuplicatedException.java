package com.zalrizo.report.util.fields;

/**
 * This exception is raised when a field with the same identifier
 * is defined more than once.
 * 
 * @hide
 */
public class RPTFieldDuplicatedException extends RPTFieldException {
    /**
     * The identifier is kept as the field id and returned by getFieldId.
     */
    public RPTFieldDuplicatedException(Object fieldIdentifier) {
        super(fieldIdentifier);
    }
}
