/*
 * Reads and writes levels meta data as XML: a LevelList root with optional order and name
 * attributes, holding Level elements with an id, each of which holds Field elements with an id.
 * Loading fills the inherited levelIdToFieldIds_ map from the Level elements, then sets the order
 * and name. Saving walks the level identifiers from the base class and writes the same structure
 * back. addFieldIdentifiers merges extra field ids into every level's array.
 */
package com.zalrizo.report.tree.xml;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.tree.IRPTLevelsMetaData;
import com.zalrizo.report.tree.RPTLevelsMetaData;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import org.w3c.dom.Element;

public class RPTXmlLevelsMetaData extends RPTLevelsMetaData {
	private static final String LEVEL_LIST = "LevelList";
	private static final String LEVEL_ORDER = "order";
	private static final String LEVEL = "Level";
	private static final String LEVEL_IDENTIFIER = "id";
	private static final String FIELD = "Field";
	private static final String FIELD_IDENTIFIER = "id";

	/**
	 * Loading happens in the constructor, so resource lookup and parse errors surface as
	 * construction exceptions.
	 */
	public RPTXmlLevelsMetaData(String resourceName, IFieldsMetaData fieldsMetaData)
	throws RPTConfigurationException, RPTBadResourceException {
		load(resourceName);
	}
    
    /**
     * Creates a configurable levels meta data instance from the 
     * information contained in the levels meta data specified by the 
     * parameter.
     * 
     * @param metaData The meta data from which configurable levels meta data 
     * 		is to be created.
     **/
    public RPTXmlLevelsMetaData(IRPTLevelsMetaData metaData) {
    	super(metaData);
    }

	public void load(String resourceName) 
	throws RPTConfigurationException, RPTBadResourceException {
		load(RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName));
	}

	public void load(XMLData xmlSettings)
	throws RPTConfigurationException, RPTBadResourceException {
		XMLData levelList = xmlSettings.getDocumentPart(LEVEL_LIST);
		if (levelList == null)
			throw new RPTConfigurationException(new XMLException(LEVEL_LIST));
		// A missing order or name attribute reaches the setters as null.
		String levelOrder = levelList.getAttributeStringValue(
			LEVEL_ORDER, null);
		String name = levelList.getAttributeStringValue("name", null);	
		ISizedIterator levels = levelList.getDocumentPartsByTagName(LEVEL);
		int levelCount = levels.size();
		for (int i = 0; i < levelCount; i++) {
			XMLData level = (XMLData)levels.next();
			String id = level.getAttributeStringValue(LEVEL_IDENTIFIER, null);
			
			// A Level without an id aborts the whole load with a configuration error; a Field
			// without an id is handled the same way below.
			if (id == null) 
				throw new RPTConfigurationException(new XMLException(
						LEVEL_IDENTIFIER, LEVEL));
			ISizedIterator fields = level.getDocumentPartsByTagName(FIELD);
			// Field ids keep their document order in the array stored for the level.
			Object [] fieldIdsArray = new Object [fields.size()];
			for (int j = 0; j < fieldIdsArray.length; j++) {
				XMLData field = (XMLData)fields.next();
				String fieldId = field.getAttributeStringValue(
					FIELD_IDENTIFIER, null);
				if (fieldId == null) 
					throw new RPTConfigurationException(new XMLException(
							FIELD_IDENTIFIER, FIELD));
				fieldIdsArray[j] = fieldId;
			}
			levelIdToFieldIds_.put(id, fieldIdsArray);
		}
		setLevelOrder(levelOrder);
		setName(name);
	}

	public void save(String resourceName) 
		throws RPTConfigurationException {
		RPTXmlUtilityFunctions.storeXmlData(resourceName, save());
	}

	public XMLData save() {
		XMLData levelList = new XMLData();
		Element root = levelList.createNewElement(LEVEL_LIST);
		levelList.setDocumentRoot(root);
		// Order and name are written only when non-null, so an instance loaded without them saves
		// without them too.
		String levelOrder = getLevelOrder();
		if (levelOrder != null)
			root.setAttribute(LEVEL_ORDER, levelOrder);
		String name = getName();
		if (name != null)
			root.setAttribute("name", name);
		// Identifiers are converted to strings for the attributes; ids read by load are already
		// strings and come back unchanged.
		String [] levelIds = UtilityFunctions.toStringArray(getLevelIdentifiers()); 
		for (int i = 0; i < levelIds.length; i++) {
			Element level = levelList.createNewElement(LEVEL);
			level.setAttribute(LEVEL_IDENTIFIER, levelIds[i]);
			String [] fieldIds = UtilityFunctions.toStringArray(
				getFieldIdentifiers(levelIds[i]));
			for (int j = 0; j < fieldIds.length; j++) {
				Element field = levelList.createNewElement(FIELD);
				field.setAttribute(FIELD_IDENTIFIER, fieldIds[j]);
				level.appendChild(field);
			}
			root.appendChild(level);
		}
		return levelList;
	}
    
    /**
     * Adds the given field identifiers to the field identifiers of every
     * level.
     * 
     * @param fieldIds Objects identifying the fields to be added to
     * 		each level.
     **/
    protected void addFieldIdentifiers(Object[] fieldIds) {
        // The keys are taken as an array first, and each level's array is then replaced by the
        // uniteArrays result of its existing ids and the given ids.
        Object[] keyArray = levelIdToFieldIds_.keyArray();
        for (int i = 0; i < keyArray.length; i++) {
            Object levelId = keyArray[i];
            Object[] ids = (Object[])levelIdToFieldIds_.get(levelId);
            Object[] result = UtilityFunctions.uniteArrays(ids, fieldIds); 
            levelIdToFieldIds_.put(levelId, result);
        }
    }
	
	/**
	 * This demo loads levels meta data from a file URL with null fields meta data, copies it
	 * through the copy constructor, and prints the saved XML to standard error.
	 */
	public static void main(String [] args)
	throws RPTException {
		String path = "file://C:/Sample/Projects/Directory" +
			"/Reporting/Demo/Config/ElementSettings/TreeElement/" +
			"UserSystemLevelMetaData.xml ";
		RPTXmlLevelsMetaData md = new RPTXmlLevelsMetaData(path, null);
		System.err.println("AD_TEMP " + new RPTXmlLevelsMetaData(md).save());
	}
}
