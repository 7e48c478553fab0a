package com.zalrizo.report.util.fields;

/**
 * This exception is raised when the field name or identifier is unknown.
 * 
 * @hide
 */
public class RPTUnknownFieldException extends RPTFieldException {
    /**
     * The identifier is kept as the field id and returned by getFieldId.
     */
    public RPTUnknownFieldException(Object unknownFieldIdentifier) {
        super(unknownFieldIdentifier);
    }
}
