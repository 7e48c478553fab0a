/*
 * Reports a validation error tied to one field. createErrorInFieldExpression fills in the error
 * code, the field id and the cause, and getValueProvider then serves those details by key.
 */
package com.zalrizo.report.table;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.util.IValueProvider;

/**
 * Exception can be thrown on tables metadata validation phase
 */
public class RPTTableMetaDataException extends RPTMetaDataException{
    protected static final String ERROR_IN_FIELD_EXPRESSION = "ErrorInFieldExpression";

	private static final String FIELD = "field";
	private static final String ERROR = "error";

	protected Object fieldId_;
	
	public static RPTTableMetaDataException createErrorInFieldExpression( Object fldId, Throwable ex ){
		RPTTableMetaDataException result = new RPTTableMetaDataException();
		result.setErrorCode( ERROR_IN_FIELD_EXPRESSION );
		result.fieldId_ = fldId;
		result.setTriggeringException( ex );
		return result;
	}
	
	public IValueProvider getValueProvider() {
		return new IValueProvider() {

			// "field" gives the field id and "error" gives the cause's message. Any other key
			// gives null, and so does "error" when no cause was set.
			public Object getValue(Object key) {
				if(key.equals(FIELD))
					return getFieldId();
				else if(key.equals(ERROR) && getTriggeringException() != null)
					return getTriggeringException().getMessage();
				else 
					return null;
			}
		};
	}

	public Object getFieldId(){
		return fieldId_;
	}
}
