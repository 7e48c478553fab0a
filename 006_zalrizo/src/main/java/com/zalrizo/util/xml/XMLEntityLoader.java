package com.zalrizo.util.xml;

import com.zalrizo.util.AbstractEntityLoader;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.UtilityFunctions;

/**
 * Manages the load and save operations for a resource that contains XML.
 */
public class XMLEntityLoader extends AbstractEntityLoader
{
	/**
	 * Loads the entity from the given resource
	 * @param resourceName the resource to load
	 * @return the new entityObject
	 * @throws BadResourceException if the resource could not be loaded
	 */
	public Object load(String resourceName) throws BadResourceException
	{
		return XMLData.valueOf(UtilityFunctions.loadResource(resourceName));
	}

	/**
	 * Saves the given entity under the given resource name
	 * @param resourceName the name of the resource
	 * @param entity the XMLData to save
	 */
	public void save(String resourceName, Object entity) throws BadResourceException
	{
		UtilityFunctions.saveResource(resourceName, ((XMLData)entity).stringValue(true, true));
	}

	/**
	 * Does the given entityObject represent an empty object. In this loader, the object is empty if
	 * it has no child elements, no CDATA elements AND no attributes.
	 * @param entityObject the object to test
	 * @return true if the object is empty
	 */
	@Override
	protected boolean isEmptyEntity(Object entityObject)
	{
		// Casts without checking, so a null or non-XMLData argument throws.
		XMLData data = (XMLData) entityObject;
		return data.getChildElementCount() == 0 &&
			data.getCDATAElementCount() == 0 &&
			data.getAttributeList().isEmpty();
	}

	/**
	 * Are the two given objects equal?
	 * @param entityObject1 the first object being tested
	 * @return true if both object are equal. Note that the two objects can only equal each if both are XMLData
	 * objects because the application cannot assume that the objects have implemented equals
	 */
	@Override
	public boolean areEntitiesEqual(Object entityObject1, Object entityObject2)
	{
		// A non-XMLData argument throws ClassCastException here rather than returning false.
		XMLData data1 = (XMLData) entityObject1, data2 = (XMLData) entityObject2;

		// The identity test comes first, so two nulls are equal and isEmptyEntity is never handed
		// null. A null equals only an empty entity.
		return
			data1 == data2 ||
			(data1 == null && isEmptyEntity(data2)) || //data1 is null and data2 is an empty object
			(data2 == null && isEmptyEntity(data1)) || //data2 is null and data1 is an empty object
			(data1 != null && data2 != null && data1.equalsDocument(data2)); //both objects are XMLData and they are equal
	}
}
