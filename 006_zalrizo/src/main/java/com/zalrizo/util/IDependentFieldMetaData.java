package com.zalrizo.util;

/**
 * Extension to IFieldMetaData interface pertaining to a field for which a
 * dependency between its value and the values of other fields exists.
 */
public interface IDependentFieldMetaData extends IFieldMetaData
{
	/**
	 * Sets the meta data of the fields this field depends on.
	 */
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData);

	/**
	 * Returns the meta data of the fields this field depends on.
	 */
	public IFieldsMetaData getFieldsMetaData();
}
