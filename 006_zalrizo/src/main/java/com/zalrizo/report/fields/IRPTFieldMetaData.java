package com.zalrizo.report.fields;

import com.zalrizo.util.IFieldMetaData;

/**
 * Metadata of a calculated report field.
 */
public interface IRPTFieldMetaData extends IFieldMetaData {
	/**
	 * Tells whether the field is calculated in the client rather than in the report.
	 */
	public boolean isFrontendField();
}
