package com.zalrizo.util;

/**
 * Interface for meta data relating to a predefined field (including
 * that required internally for processing).
 */
public interface IFieldMetaData
{
	/**
	 * Returns the identifier for this field, which uniquely identifies it
	 * w/in a group.
	 */
	public Object getIdentifier();

	/**
	 * Returns the value of this field's data type.
	 */
	public int getType();

	/**
	 * Returns the array of values associated w/ this field.
	 */
	public Object[] getValueArray();

	/**
	 * Returns the description of the value passed as the single argument,
	 * provided the latter is one of this item's "allowable values".
	 */
	public Object getValueDescription(Object value);

	/**
	 * Returns the value of the first (if any) of this item's "allowable values"
	 * whose associated description is the value of the single argument. If no
	 * such value exists, the function returns null.
	 */
	public Object getValueForDescription(Object descr);

	/**
	 * Returns the number of allowed values whose associated descriptions
	 * equal the value of the single argument.
	 */
	public int getValueCountForDescription(Object descr);

	/**
	 * Returns true if and only if this field has one or more associated values
	 * or value/description pairs. This is to be distinguished from the
	 * function hasOnlyAllowedValues(), which requires additionally that the
	 * field value comprises one of these.
	 */
	public boolean hasValues();

	/**
	 * Returns true if and only if this field has one or more associated values
	 * or value/description pairs, and the field value comprises one of these
	 * (and one of the descriptions in the case of value/description pairs).
	 */
	public boolean hasOnlyAllowedValues();

	/**
	 * Returns the value of the indicated attribute, if such an attribute value
	 * has been set w/ the indicated name, else, it returns null.
	 */
	public Object getAttribute(String name);

	/**
	 * Returns the size of the type for this field, which specifies how many
	 * bytes are used to store a value of the associated type. If such a size
	 * value has not been set, then this function returns zero, which should
	 * always be understood to imply "undefined".
	 */
	public int getTypeSize();

	/**
	 * Sets the attribute with the indicated name to the indicated value.
	 */
	public void setAttribute(String name, Object value);

	/**
	 * Returns an array of the names of the attributes associated w/ this
	 * object.
	 */
	public String[] getAttributeNames();

	/**
	 * This should be invoked after all arguments have been initialized, so as
	 * to perform any implementation-specific initialization work.
	 */
	public void initialize() throws Exception;

	/**
	 * Returns the field's description.
	 */
	public String getDescription();

	/** How the valid values of a field are ordered when they are listed. */
	public enum SortMode
	{
		/** In the order they are defined. */
		NONE,
		ASCENDING,
		DESCENDING
	}

	/**
	 * @return the value a new record takes for the field, or null when it has none
	 */
	public default Object getDefaultValue()
	{
		return null;
	}

	/**
	 * @return whether the field has the attribute (one of getAttributeNames)
	 */
	public default boolean isAttributeValid(String attributeName)
	{
		String[] names = getAttributeNames();
		if (names != null && attributeName != null)
		{
			for (String name : names)
			{
				if (attributeName.equalsIgnoreCase(name))
				{
					return true;
				}
			}
		}
		return false;
	}
}
