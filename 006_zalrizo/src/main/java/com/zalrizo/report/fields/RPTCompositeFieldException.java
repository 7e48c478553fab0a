package com.zalrizo.report.fields;

import com.zalrizo.report.util.fields.RPTFieldException;

/**
 * <code>RPTCompositeFieldException</code> describes an exception that may be thrown 
 * while extracting composite field value.
 */
public class RPTCompositeFieldException extends RPTFieldException {

	/**
	 * Message key meaning that impossible to unpack composite field value.
	 */
	protected static final String CANNOT_UNPACK_FIELD = "CannotUnpackCompositeField";

	/**
	 * Creates <code>RPTCompositeFieldException</code> for the specified field identifier.
	 * @param fieldId the composite field identifier (not a field name).
	 * @param t the possible nested throwable instance (or <code>null<code> if there is no such).
	 */
	public RPTCompositeFieldException (Object fieldId, Throwable t) {
		// The field identifier is passed as the message argument for the
		// CannotUnpackCompositeField key, and the nested throwable may be null.
		super(CANNOT_UNPACK_FIELD, t, fieldId);
	}

}
