/*
 * Builds the set of report query types from XML and makes one registry instance available
 * globally. The constructor reads each QueryType element, instantiates its implementation class by
 * name, initializes it with that element and stores it under the element's name. It then loads the
 * editor class named in the same element. A registry is published with initialize, read back with
 * getInstance and cleared with uninitialize. createQueryEditor makes a fresh editor on each call
 * through a no-argument constructor.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.ViewSystem;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

public class RPTReportQueryTypeRegistry {

	private static final String queryTypeTag = "QueryType";
	private static final String nameAttr = "name";
	private static final String implementationClassAttr = "implementationClass";
	private static final String editorClassAttr = "editorClass";
	
	private static RPTReportQueryTypeRegistry instance = null;
	
	private HashMap<String, IRPTReportQueryType> queryTypes = new HashMap<String, IRPTReportQueryType>();
	private HashMap<String, Class<IRPTReportQueryEditor>> editorClasses = new HashMap<String, Class<IRPTReportQueryEditor>>();
	
	@SuppressWarnings("unchecked")
	public RPTReportQueryTypeRegistry(XMLData data) throws RPTException {
		Iterator<XMLData> queryTypesData = data.getDocumentPartsByTagName(queryTypeTag, false);
		while(queryTypesData.hasNext()) {
			XMLData queryTypeData = queryTypesData.next();
			String name = queryTypeData.getAttributeStringValue(nameAttr);
			
			String className = queryTypeData.getAttributeStringValue(implementationClassAttr);
			// A null result is treated as a bad class name and aborts building the whole registry.
			IRPTReportQueryType queryType = (IRPTReportQueryType)UtilityFunctions.instantiateObject(className);
			if (queryType == null)
				throw new RPTConfigurationException(XMLException.createAttributeHasWrongValueInElement(implementationClassAttr, queryTypeTag, className));
			queryType.initialize(queryTypeData);
			// A duplicate name replaces the earlier query type, and the editor class entry below
			// is replaced the same way.
			queryTypes.put(name, queryType);
			
			String editorClassName = queryTypeData.getAttributeStringValue(editorClassAttr);
			try {
				// A Class.forName failure becomes a configuration exception, so one missing editor
				// class aborts construction even though this name's query type is already stored.
				editorClasses.put(name, (Class<IRPTReportQueryEditor>)Class.forName(editorClassName));
			} catch (ClassNotFoundException e) {
				throw new RPTConfigurationException(e);
			} catch (ClassCastException e) {
				throw new RPTConfigurationException(e);
			}		
		}
	}
	
	/**
	 * Returns null until initialize has been called, and again after uninitialize.
	 */
	public static RPTReportQueryTypeRegistry getInstance() {
		return instance;
	}
	
	/**
	 * Sets an RPTReportQueryTypeRegistry instance to be the only one which can be retrieved using {@link #getInstance() getInstance} in future. 
	 * This method can only be called once until {@link #uninitialize() uninitialize} is called 
	 * @param instance
	 */
	public static void initialize(RPTReportQueryTypeRegistry instance) {
		// Only a non-null instance counts as initialized, so after initialize(null) the method can
		// be called again.
		if (isInitialized())
			throw new IllegalStateException("Already initialized");
		RPTReportQueryTypeRegistry.instance = instance;
	}
	
	public static void uninitialize() {
		instance = null;
	}
	
	public static boolean isInitialized() {
		return instance != null;
	}
	
	public IRPTReportQueryType getQueryType(String name) {
		return queryTypes.get(name);
	}
	
	public String[] getRegisteredQueryTypes() {
		// The order of the names follows the HashMap, not the XML.
		return queryTypes.keySet().toArray(new String[queryTypes.size()]);
	}
	
	public IRPTReportQueryEditor createQueryEditor(String queryTypeName) {
		try {
			// Each call builds a new editor. Reflection failures are logged and turned into a null
			// return, so callers must handle null.
			return (IRPTReportQueryEditor)UtilityFunctions.createInstance(editorClasses.get(queryTypeName), 
					new Class<?>[]{}, new Object[]{});
		} catch (NoSuchMethodException e) {
			ViewSystem.getLogFacility().error().write(e);
		} catch (InvocationTargetException e) {
			ViewSystem.getLogFacility().error().write(e);
		} catch (IllegalAccessException e) {
			ViewSystem.getLogFacility().error().write(e);
		} catch (InstantiationException e) {
			ViewSystem.getLogFacility().error().write(e);
		}
		return null;
	}
	
}
