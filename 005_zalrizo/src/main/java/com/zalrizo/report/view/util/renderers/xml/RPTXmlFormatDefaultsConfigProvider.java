/*
 * Reads a list of default renderer schema names from XML. The constructor calls load, which takes
 * the list element through extractRendererSchemaList, reads the explicitList flag and stores each
 * entry's metaDataName in a map under itself. Subclasses change which list element is read by
 * overriding extractRendererSchemaList. When the document has no list element, nothing is stored
 * and the map stays null.
 */
package com.zalrizo.report.view.util.renderers.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.HashMap;

/**
 * Reads the list of default renderer schemas, e.g.
 * 
 * <DefaultRendererSchemaList explicitList="false">
 *   <DefaultRendererSchema metaDataName="PERSON"/>
 * </DefaultRendererSchemaList>
 * 
 */
public class RPTXmlFormatDefaultsConfigProvider implements
		IRPTFormatDefaultsConfigProvider {

	private static final String SCHEMA_LIST_ELEMENT = "DefaultRendererSchemaList";
	private static final String SCHEMA_ELEMENT = "DefaultRendererSchema";
	
	private static final String META_DATA_NAME_ATTRIBUTE = "metaDataName";
	private static final String EXPLICIT_LIST_ATTRIBUTE = "explicitList";
	
	/**
	 * Maps each metaDataName to itself, so the schema name and the settings key are the same
	 * string.
	 */
	private HashMap schemasByName;
	/**
	 * Stays false when the attribute is missing or no list element was found.
	 */
	private boolean explicitList;
	
	// ===================================================================================================
	// contructors
	
	public RPTXmlFormatDefaultsConfigProvider(XMLData formatDefaultsSchemaData) throws RPTConfigurationException {
		super();
		// This call in the constructor dispatches to a subclass's extractRendererSchemaList, which
		// must therefore not rely on its own instance fields.
		load(formatDefaultsSchemaData);
	}
	
	// =========================================================================================
	// service api
	
	protected XMLData extractRendererSchemaList(XMLData formatDefaultsMetaData) {
        return formatDefaultsMetaData.getDocumentPart(SCHEMA_LIST_ELEMENT, true);
	}

	// =========================================================================================
	// IRPTFormatDefaultsConfigProvider implementation
	
	public void load(XMLData formatDefaultsSchemaData)
			throws RPTConfigurationException {
        XMLData schemaListDocPart = extractRendererSchemaList(formatDefaultsSchemaData);
		// A missing list element is not an error here and leaves the provider empty.
		if(schemaListDocPart != null) {
			
	        explicitList = schemaListDocPart.getAttributeBooleanValue(EXPLICIT_LIST_ATTRIBUTE, false);

	        ISizedIterator iterator = schemaListDocPart.getDocumentPartsByTagName(SCHEMA_ELEMENT);
	        // A list element with no schema entries is rejected.
	        if(iterator.size() == 0) 
	            throw new RPTConfigurationException(XMLException.createElementNotFoundInElement(SCHEMA_ELEMENT, SCHEMA_LIST_ELEMENT));
	        
	        
	        // The map is sized from the entry count, rounded up to a prime through PrimeNumbers.
	        int capacity = PrimeNumbers.getNearestGreaterPrime(iterator.size());
	        schemasByName = new HashMap(capacity);
	        
	        while(iterator.hasNext()) {
	        	XMLData schemaDocPart = (XMLData) iterator.next();
	        	
                String key;
                String metaDataName = schemaDocPart.getAttributeStringValue(META_DATA_NAME_ATTRIBUTE, null);
                if(metaDataName != null)
                    key = metaDataName;
                else{
                    // A missing metaDataName aborts the load, and any entries read before it stay
                    // in the map.
                    throw new RPTConfigurationException(new XMLException(META_DATA_NAME_ATTRIBUTE, SCHEMA_ELEMENT));
                } 
                
                // A duplicate name overwrites its entry with the same value, so duplicates
                // collapse to one.
                schemasByName.put(key, metaDataName);
	            
	        }
	        
		}
		
	}

	public String[] getSchemaNames() {
		if(schemasByName != null) {
			String[] schemas = new String[schemasByName.size()];
			// Names come back in HashMap key order, which follows no fixed sequence.
			return (String[]) schemasByName.keySet().toArray(schemas);
		}
		
		return new String[]{};
	}

	public String getRendererSettingsKey(String schemaName) {
		// Returns the name itself when it was listed and null when it was not; the map exists only
		// after a list element was loaded.
		return (String) schemasByName.get(schemaName);
	}

	public boolean isExplicitConfiguration() {
		return explicitList;
	}

}
