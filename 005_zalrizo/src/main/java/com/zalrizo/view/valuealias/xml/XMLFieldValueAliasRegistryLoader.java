/*
 * Reads and writes a FieldValueAliasRegistry as XML. The root is a FieldList element, with one
 * Field element per field id carrying a name attribute, and under each Field a Value element per
 * value with value and alias attributes. load(registry, name) fetches the text from the user
 * profile and adds its entries into the given registry. The IEntityLoader load(String) builds a
 * new registry from the same text. save(registry, name) hands the registry and this loader to
 * SecurityUtilities.savePersonalResourceIfChanged. save(String, Object) and areEntitiesEqual are
 * the loader methods that format the XML and compare registries.
 */
package com.zalrizo.view.valuealias.xml;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.IEntityLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.valuealias.FieldValueAliasRegistry;
import com.zalrizo.view.valuealias.IFieldValueAliasRegistryLoader;

/**
 * @see FieldValueAliasRegistry
 */
public class XMLFieldValueAliasRegistryLoader implements IEntityLoader, IFieldValueAliasRegistryLoader {
	
	protected static final String FIELD_LIST_ELEMENT = "FieldList";
	protected static final String FIELD_ELEMENT = "Field";
	protected static final String NAME_ATTRIBUTE = "name";
	protected static final String VALUE_ELEMENT = "Value";
	protected static final String VALUE_ATTRIBUTE = "value";
	protected static final String ALIAS_ATTRIBUTE = "alias";

	
	private static XMLFieldValueAliasRegistryLoader instance;
	
	/**
	 * Lazily created single instance; the constructor is private.
	 */
	public static XMLFieldValueAliasRegistryLoader getInstance() {
		if (instance == null) {
			instance = new XMLFieldValueAliasRegistryLoader();
		}
		return instance;
	}

	private XMLFieldValueAliasRegistryLoader() {
	}
	
	/**
	 * Loads a field value alias registry from a user specific resource.
	 *
	 * @param valueAliasRegistry an object which will contain the loaded aliases. New aliases will be added to the existing ones.
	 * @param resourceName the name of the resource to load.
	 */
	public void load(FieldValueAliasRegistry valueAliasRegistry, 
			String resourceName) throws BadResourceException {
		// A null result means no resource was found, and parseRegistry then adds nothing and
		// raises no error.
		String content = SecurityUtilities.findResourceForProcessInUserProfile(null, resourceName);
		parseRegistry(valueAliasRegistry, content); 
	}

	/**
	 * For example, a Field named status with a Value whose value is 1 and whose alias is Open
	 * leads to addFieldValueAlias("status", "1", "Open"). Ids and values are always stored as
	 * Strings.
	 */
	private void parseRegistry(FieldValueAliasRegistry valueAliasRegistry, String content) throws BadResourceException {
		if(content != null) {

			XMLData removedItemsAliases = new XMLData(content);

			removedItemsAliases = removedItemsAliases.getDocumentPart(FIELD_LIST_ELEMENT);
			if (removedItemsAliases == null) {
				// Any non-null content must have a FieldList element, or the whole load fails.
				throw new BadResourceException(XMLException.createElementNotFound(FIELD_LIST_ELEMENT));
			}

			XMLData[] data = removedItemsAliases.getChildrenByTagName(FIELD_ELEMENT);
			for (int i = 0; i < data.length; i++) {
				String fieldName = data[i].getAttributeStringValue(NAME_ATTRIBUTE, null);
				// A missing or blank attribute aborts the parse, but entries added before it stay
				// in the registry.
				if (fieldName == null || fieldName.trim().length() == 0) {
					throw new BadResourceException(XMLException.createAttributeNotFoundInElement(NAME_ATTRIBUTE, FIELD_ELEMENT));
				}
				XMLData[] fieldValueAliases = data[i].getChildrenByTagName(VALUE_ELEMENT);
				for (int fieldAliasIdx = 0; fieldAliasIdx < fieldValueAliases.length; fieldAliasIdx++) {
					String fieldValueAlias = fieldValueAliases[fieldAliasIdx].getAttributeStringValue(VALUE_ATTRIBUTE, null);
					if (fieldValueAlias == null || fieldValueAlias.trim().length() == 0) {
						throw new BadResourceException(XMLException.createAttributeNotFoundInElement(VALUE_ATTRIBUTE, VALUE_ELEMENT));
					}
					
					String alias = fieldValueAliases[fieldAliasIdx].getAttributeStringValue(ALIAS_ATTRIBUTE, null);
					if (alias == null || alias.trim().length() == 0) {
						throw new BadResourceException(XMLException.createAttributeNotFoundInElement(ALIAS_ATTRIBUTE, VALUE_ELEMENT));
					}
					valueAliasRegistry.addFieldValueAlias(fieldName, fieldValueAlias, alias);
				}
			}			
		}
	}
	
	/**
	 * Saves a field value alias registry into a user specific resource.
	 * 
	 * @param valueAliasRegistry the registry to save.
	 * @param resourceName the name of the resource to be used for identifying the file to be stored.
	 */
	public void save(FieldValueAliasRegistry valueAliasRegistry, String resourceName) throws BadResourceException {
		SecurityUtilities.savePersonalResourceIfChanged(null, resourceName, valueAliasRegistry, this);
	}
	
	/**************************************************************************************************
	 * 
	 * IEntityLoader Implementation
	 * 
	 **************************************************************************************************/

	/* (non-Javadoc)
	 * @see com.zalrizo.util.IEntityLoader#load(java.lang.String)
	 */
	public Object load(String content) throws BadResourceException {
		FieldValueAliasRegistry result = new FieldValueAliasRegistry();
		parseRegistry(result, content);
		return result;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.util.IEntityLoader#save(java.lang.String, java.lang.Object)
	 */
	public void save(String resourceName, Object entity) throws BadResourceException {
		FieldValueAliasRegistry fieldValueAliasRegistry = (FieldValueAliasRegistry) entity;
		XMLData xmlResource = new XMLData();

		xmlResource.setDocumentRoot(xmlResource.createNewElement(FIELD_LIST_ELEMENT));
		
		Object[] fieldNames = fieldValueAliasRegistry.getFieldIds();
		// Ids and values are written with toString. An Integer value 1 reloads as the String "1",
		// so the reloaded registry need not equal the saved one.
		for (int fieldNameIdx = 0; fieldNameIdx < fieldNames.length; fieldNameIdx++) {
			XMLData fieldItem = new XMLData();
			// A field whose aliases were all removed is still written as an empty Field element,
			// because getFieldIds keeps it.
			fieldItem.setDocumentRoot(xmlResource.createNewElement(FIELD_ELEMENT));
			fieldItem.setAttributeValue(NAME_ATTRIBUTE, fieldNames[fieldNameIdx].toString());
			
			Object[] fieldValues = fieldValueAliasRegistry.getFieldValuesWithAliases(fieldNames[fieldNameIdx]);
			for (int fieldValueIdx = 0; fieldValueIdx < fieldValues.length; fieldValueIdx++) {
				String fieldValueAlias = fieldValueAliasRegistry.getFieldValueAlias(fieldNames[fieldNameIdx], fieldValues[fieldValueIdx]);
				// Blank aliases are skipped so the file never holds a Value that parseRegistry
				// would reject.
				if (fieldValueAlias.trim().isEmpty()) {
					continue;
				}
				XMLData fieldValueItem = new XMLData();
				fieldValueItem.setDocumentRoot(fieldItem.createNewElement(VALUE_ELEMENT));
				fieldValueItem.setAttributeValue(VALUE_ATTRIBUTE, fieldValues[fieldValueIdx].toString());
				fieldValueItem.setAttributeValue(ALIAS_ATTRIBUTE, fieldValueAliasRegistry.getFieldValueAlias(fieldNames[fieldNameIdx], fieldValues[fieldValueIdx]));
				
				fieldItem.addData(fieldValueItem);
			}
			
			xmlResource.addData(fieldItem);
		}
		
		UtilityFunctions.saveResource(resourceName, xmlResource.stringValue(true, true));
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.util.IEntityLoader#areEntitiesEqual(java.lang.Object, java.lang.Object)
	 */
	public boolean areEntitiesEqual(Object entity1, Object entity2) {
		// Returns false when entity1 is not a registry. Otherwise equality means matching alias
		// maps, per FieldValueAliasRegistry.equals.
		return entity1 instanceof FieldValueAliasRegistry && ((FieldValueAliasRegistry) entity1).equals(entity2);
	}

}
