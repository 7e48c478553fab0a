package com.zalrizo.util;

import com.zalrizo.util.metadata.IMetaData;

/**
 * An interface for an object that describes all of fields in a particular
 * record.
 */
public interface IFieldsMetaData extends IMetaData
{
	/**
	 * Returns a field meta data object related to the given field Id.
	 */
	public IFieldMetaData getFieldMetaDataById(Object fieldId);

	/**
	 * Returns an array of field meta data objects related to each field id
	 * returned by getAllFieldIds();
	 */
	public IFieldMetaData[] getAllFieldMetaDatas();

	/**
	 * Returns true if and only if the field with the given ID is registered
	 * within the meta data object, otherwise false is returned.
	 */
	public boolean fieldExists(Object fieldIdentifier);

	/**
	 * Returns the number of fields / field tags currently registered in the
	 * meta data object.
	 */
	public int getFieldCount();

	/**
	 * An identifier of the meta data object (for instance the DBF file name for
	 * which the meta data is constructed from).
	 */
	public String getName();

	/**
	 * Returns a field meta data object related to the given tag.
	 */
	public IFieldMetaData getFieldMetaDataByTag(int fieldTag);

	/**
	 * Returns the field tag for a given field id.
	 */
	public int getFieldTagById(Object fieldId);

	/**
	 * Returns the field id for a given field tag.
	 */
	public Object getFieldIdByTag(int fieldTag);

	/**
	 * Returns true if and only if the field with the given tag is registered
	 * within the meta data object, otherwise false is returned.
	 */
	public boolean fieldExists(int fieldTag);

	/**
	 * Returns an array of all ids of fields currently registered in the meta
	 * data object.
	 */
	public Object[] getAllFieldIds();

	/**
	 * Returns an array of all tags of fields currently registered in the meta
	 * data object.
	 */
	public int[] getFieldTags();

	/**
	 * @return the field meta data objects that are instances of the class, in the order of the
	 *         fields
	 */
	@SuppressWarnings("unchecked")
	public default <T extends IFieldMetaData> T[] getAllFieldMetaDatasByClass(Class<T> metaDataClass)
	{
		java.util.List<T> found = new java.util.ArrayList<T>();
		IFieldMetaData[] fields = getAllFieldMetaDatas();
		if (fields != null)
		{
			for (IFieldMetaData field : fields)
			{
				if (metaDataClass.isInstance(field))
				{
					found.add((T) field);
				}
			}
		}
		return found.toArray((T[]) java.lang.reflect.Array.newInstance(metaDataClass, found.size()));
	}
}
