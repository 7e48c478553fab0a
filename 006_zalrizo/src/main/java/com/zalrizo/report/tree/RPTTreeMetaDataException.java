/*
 * Metadata error that carries an error code plus the level and field it concerns, built through
 * the two static factory methods. getValueProvider exposes these values under the keys level,
 * field and error for lookup by key.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.util.IValueProvider;

public class RPTTreeMetaDataException extends RPTMetaDataException{
    
    protected static final String FIELD_METADATA_NOT_FOUND = "FieldMetaDataNotFound";
    protected static final String ERROR_IN_FIELD_EXPRESSION = "ErrorInFieldExpression";

    private static final String LEVEL = "level";
    private static final String FIELD = "field";
    private static final String ERROR = "error";
    
    protected Object levelId_;
    protected Object fieldId_;
    
    public static RPTTreeMetaDataException createFieldMetadataNotFound(Object levelId, Object fieldId){
        RPTTreeMetaDataException result = new RPTTreeMetaDataException();
        result.setErrorCode(FIELD_METADATA_NOT_FOUND);
        result.levelId_ = levelId;
        result.fieldId_ = fieldId;
        
        return result;
    }
    
    /**
     * No level is recorded, so for this error code the level key resolves to null.
     */
    public static RPTTreeMetaDataException createErrorInFieldExpression(Object fieldId, Throwable cause){
        RPTTreeMetaDataException result = new RPTTreeMetaDataException();
        result.setErrorCode(ERROR_IN_FIELD_EXPRESSION);
        result.fieldId_ = fieldId;
        result.setTriggeringException(cause);
        
        return result;
    }
    
    public IValueProvider getValueProvider(){
        // The provider reads the exception's state on each call rather than copying it. The key
        // must be non-null, and an unknown key, or error without a triggering exception, gives
        // null.
        return new IValueProvider() {
            public Object getValue(Object id){
                if (id.equals(LEVEL)) {
                    return getLevelId();
                } else if (id.equals(FIELD)) {
                    return getFieldId();
                } else if (id.equals(ERROR) && getTriggeringException() != null) {
                    return getTriggeringException().getMessage();
                }
                return null;
            }
        };
    }
    
    public Object getLevelId(){
        return levelId_;
    }

    public Object getFieldId(){
        return fieldId_;
    }
}
