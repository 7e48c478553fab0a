package com.zalrizo.report.view.util.fields;

import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.map.OrderedMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class represents a field definition collection.
 * It is possible to add and remove field definitions
 * to and from this collection.
 * 
 */
public class RPTFieldDefinitionList {

	/** field definitions by type */
	private Map<String, IRPTCustomFieldDefinition> definitions = new OrderedMap();	

	/** Field definition identifiers by class name */
	private Map<Object, String> typesByClassName = new HashMap<Object, String>();	

	/** The default definition type */
	private String defaultDefinitionType;

	/**
	 * Constructs a new RPTFieldDefinitionList object.
	 */
	public RPTFieldDefinitionList() {
	}

	public String[] getAllTypes() {
		String[] allTypes = new String[this.definitions.size()];
		definitions.keySet().toArray(allTypes);
		return allTypes;
	}
	
	public boolean isTypeDefined(String definitionType) {
		return definitions.containsKey(definitionType);
	}
	
	/**
	 * Searches and returns the field definition that belongs to the fieldList,
	 * which describe the definitionType.
	 * 
	 * @param definitionType
	 * 				the class of field definition header.
	 * @return the field definition.
	 */
	public IRPTCustomFieldDefinition getDefinition(String definitionType) {
		// An unknown type falls back to the default type. The result is null if neither is
		// registered.
		IRPTCustomFieldDefinition fieldDefinition = definitions.get(definitionType);
		if (fieldDefinition == null && defaultDefinitionType != null)
			fieldDefinition = definitions.get(defaultDefinitionType);
		
		return fieldDefinition;
	}

	/**
	 * Searches and returns the field definition that describes the fieldMetaData.
	 * 
	 * @param fieldMetaData
	 * 				the meta data of the field.
	 * @return the belonging field definition or <code>null</code> if not found.
	 */
	public IRPTCustomFieldDefinition getDefinition(IFieldMetaData fieldMetaData) {
		// Maps the field's "className" attribute to a definition type. An unregistered class name
		// gives a null type, which ends in the default definition or null.
		return getDefinition(typesByClassName.get(fieldMetaData.getAttribute("className")));
	}

	/**
	 * Calls getDefinition(fieldMetaData).getDescription(fieldMetaData)
	 */
	public String getDescription(IFieldMetaData fieldMetaData){
		// Throws NullPointerException when no definition matches and no default type is set.
		return getDefinition(fieldMetaData).getDescription(fieldMetaData);
	}

	/**
	 * Adds a definition description to the collection.
	 * 
	 * @param definition
	 * 			the new definition description.
	 */
	public void addDefinition(IRPTCustomFieldDefinition definition) {
		definitions.put(definition.getDefinitionType(), definition);
		// A throwaway base metadata with an empty identifier is built only to read its
		// "className". If two definitions share a class name, the one added last wins.
		typesByClassName.put(definition.createBaseFieldMetaData("").getAttribute("className"), 
				definition.getDefinitionType());
	}

	/**
	 * Removes a field definition by specifing its definitionType.
	 * 
	 * @param definitionType
	 * 			the definitionType of a field definition.
	 */
	public void removeDefinition(String definitionType) {
		definitions.remove(definitionType);
		// Removes every class name mapped to the type, not just the first one found.
		for (Iterator entryIt = typesByClassName.entrySet().iterator(); entryIt.hasNext();) {
			Map.Entry entry = (Map.Entry) entryIt.next();
			if (((String) entry.getValue()).equals(definitionType))
				entryIt.remove();
		}
	}
	
	public IRPTCustomFieldInfo[] getPersistableInfos(IFieldMetaData[] fieldMetaDatas) {
		IRPTCustomFieldInfo[] customFieldInfos = new IRPTCustomFieldInfo[fieldMetaDatas.length];
		for (int i = 0; i < fieldMetaDatas.length; i++) {
			// The type is null for fields whose class name no registered definition produced.
			customFieldInfos[i] = 
				new RPTVUtilityFunctions.CustomFieldInfo(typesByClassName.get(fieldMetaDatas[i].getAttribute("className")), 
						fieldMetaDatas[i]);
		}
		
		return customFieldInfos;
	}
	
	/** @param defaultDefinitionType The defaultDefinitionType to set. */
	public void setDefaultDefinitionType(String defaultDefinitionType) {
		this.defaultDefinitionType = defaultDefinitionType;
	}
}
