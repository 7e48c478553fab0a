package com.zalrizo.util;

/**
 * Extension to IFieldMetaData interface that facilitates subsequent
 * replacement of all values. Requires a call to initialize() after any change
 * via one of these functions.
 */
public interface IEditableFieldMetaData extends IFieldMetaData
{
	public void setIdentifier(Object newIdentifier);

	public void setType(int newType);

	public void addValueInfo(Object val, Object descr);

	public void removeValueInfo(Object val);

	public void removeAllValueInfos();

	public void copyValues(IFieldMetaData sourceData);

	public void copyValues(String valueKeyName, String descriptionKeyName);

	public void setDescription(String description_);

	public void setValidation(int validation);

	public void setDefaultValue(Object defaultValue);

	/**
	 * Zero means the size is undefined, as getTypeSize() reports; call initialize() after any
	 * setter here.
	 */
	public void setTypeSize(int typeDim);
}
