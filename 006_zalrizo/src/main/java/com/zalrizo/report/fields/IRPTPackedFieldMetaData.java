/*
 * Links the metadata of a packed field to the identifier of its composite field.
 */
package com.zalrizo.report.fields;

/**
 * Metadata of a field packed into a composite field.
 */
public interface IRPTPackedFieldMetaData extends IRPTFieldMetaData {
	public Object getCompositeField();

	public void setCompositeField(Object compositeFieldId);
}
