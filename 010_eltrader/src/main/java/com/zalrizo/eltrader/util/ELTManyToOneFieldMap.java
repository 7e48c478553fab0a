/*
 * Keeps a table that maps a combination of key field values to one mapped value, and stores it as
 * an XML resource in the directory. The structure array names the fields by position: every entry
 * but the last is a key field, and the last is the mapped field. It must be set, by setStructure
 * or by a load, before add, get or containsKey do anything. Each row lives in map_ as two encoded
 * strings, a key such as "A=x:B=null" and a value such as "M=1", which getData, get,
 * writeToXMLData and findEqualKey decode back into ELTValue rows. Lookups try the exact key first,
 * then a match in which a blank value on either side stands for any value.
 */
package com.zalrizo.eltrader.util;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;

public class ELTManyToOneFieldMap {

	public ELTManyToOneFieldMap(FieldsMetaData fieldsMetaData) {
		fieldsMetaData_ = fieldsMetaData;
		metaData_=new AbstractFieldMetaData[0];
		map_ = new HashMap();
	}
	
	/**
	 * Non-static inner class, so creating it needs an enclosing map instance; load rewraps the
	 * ones raised while parsing as DirectoryException.
	 */
	public class ELTManyToOneFieldMapException extends Exception {
		public ELTManyToOneFieldMapException(String detailMessage) {
			super(detailMessage);
		}
	}

	/**
	 * Rejects a blank path or one containing a dot, since ".xml" is appended here. An existing
	 * resource at that path is removed before the new XML is stored, and directory failures are
	 * rethrown with their message.
	 */
	public void save(String directoryPath) throws ELTManyToOneFieldMapException {
		if (directoryPath.trim().equals(""))
			throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Empty directory path specified.");
		if (directoryPath.indexOf(".") != -1)
			throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: You don't need to specify file extension.");
		try {
			if (SimpleDirectoryAccess.containsResource(directoryPath + EXTENSION_FOR_DIRECTORY_RESOURCE_FILES)) 
				SimpleDirectoryAccess.removeResource(directoryPath+EXTENSION_FOR_DIRECTORY_RESOURCE_FILES);
			SimpleDirectoryAccess.storeResource(directoryPath+EXTENSION_FOR_DIRECTORY_RESOURCE_FILES,writeToXMLData());
		} catch (DirectoryException e) {
			throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Can't save resource in directory (" + e.getMessage() + ")");
		}
	}

	/**
	 * Same path rules as save. Any failure while retrieving, parsing or reading comes out as a
	 * DirectoryException whose text holds only the path, and that includes the structure checks of
	 * readFromXMLData. Because readFromXMLData clears the map first, a failure part-way leaves in
	 * place the rows added before it.
	 */
	public void load(String directoryPath ) throws ELTManyToOneFieldMapException, DirectoryException {
		if (directoryPath.trim().equals(""))
			throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Empty directory path specified.");
		if (directoryPath.indexOf(".") != -1)
			throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: You don't need to specify file extension.");
		try {
			readFromXMLData(XMLData.createOnResource(SimpleDirectoryAccess.retrieveResource(directoryPath + EXTENSION_FOR_DIRECTORY_RESOURCE_FILES)));
		} catch (Exception e) {
			throw new DirectoryException("Couldn't load \"" + directoryPath  + "\" from directory.");
		}
	}

	/**
	 * Optional; when non-blank it is written as the system DTD id of saved documents.
	 */
	protected void setSystemDTDId(String systemDTDId) {
		systemDTDId_ = systemDTDId;
	}

	/**
	 * Drops both the rows and the structure, so add fails until a structure is set again.
	 */
	public void clear() {
		map_.clear();
		metaData_= new AbstractFieldMetaData[0];
	}

	/**
	 * Needs a structure with exactly one more field than keyValues and a mapped value that is not
	 * blank. A row is refused when its key exists exactly or when it overlaps an existing row
	 * under the blank-matches-any rule: with a row stored for [x, y], adding [x, blank] is
	 * rejected because findEqualKey matches the blank to y.
	 */
	public void add( ELTValue[] keyValues, ELTValue mappedValue ) throws ELTManyToOneFieldMapException {
		if (keyValues == null || mappedValue == null || metaData_.length == 0 || metaData_.length != keyValues.length+1 || mappedValue.stringValue().trim().equals("") ) 
			throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Invalid key values or mapped value passed, or map structure not defined.");
		if (containsKey(keyValues) || findEqualKey(keyValues) != -1) 
			throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Matched set of key values is already exists in map.");
		map_.put(createMapKey(keyValues),createMappedValue(mappedValue));
	}

	/**
	 * Also empties the map, since stored keys embed field names by position; a null argument
	 * leaves the structure empty rather than keeping the old one.
	 */
	public void setStructure(AbstractFieldMetaData[] metaData) {
		clear();
		if( metaData != null )
			metaData_ = metaData;
	}

	public void setChangeStructureOnReloadAllowed(boolean changeStructureOnReloadAllowed) {
		changeStructureOnReloadAllowed_ = changeStructureOnReloadAllowed;
	}

	public void setEmptyValuesAllowed(boolean emptyValuesAllowed) {
		emptyValuesAllowed_ = emptyValuesAllowed;
	}

	/**
	 * Clears rows and structure even when the argument is null, in which case the previous
	 * FieldsMetaData is kept.
	 */
	public void setFieldsMetaData(FieldsMetaData fieldsMetaData) {
		clear();
		if (fieldsMetaData != null)
			fieldsMetaData_ = fieldsMetaData;
	}

	/**
	 * Returns the live map, whose keys and values are the encoded strings, not ELTValues; changes
	 * made through it bypass the checks in add.
	 */
	public HashMap getMap() {
		return map_;
	}
	
	public int valuesCount() {
		return map_.size();
	}

	public AbstractFieldMetaData[] getStructure() {
		return metaData_;
	}

	public boolean isChangeStructureOnReloadAllowed() {
		return changeStructureOnReloadAllowed_;
	}

	public boolean isEmptyValuesAllowed() {
		return emptyValuesAllowed_;
	}

	public FieldsMetaData getFieldsMetaData() {
		return fieldsMetaData_;
	}

	/**
	 * Returns null for a wrong key count, an empty structure, no match, or a stored string that
	 * fails to decode, and only the last of these is also logged.
	 */
	public ELTValue get(ELTValue[] keyValues) {
		if (keyValues == null || metaData_.length == 0 || keyValues.length != metaData_.length - 1) {
			return null;
		} else if (containsKey(keyValues)) {
			try {
				return extractMappedValue((String)map_.get(createMapKey(keyValues)));
			} catch (ELTManyToOneFieldMapException e) {
				GlobalSystem.getLogFacility().error().write(e.getMessage());
				return null;
			}
		} else {
			// For structure [A, B, M] with a row A=x:B=y -> M=1, a query [x, blank] misses the
			// exact key A=x:B=null but matches that row here, so 1 is returned. When several rows
			// match, the first in the map's iteration order wins.
			int equalRowIndex = findEqualKey(keyValues);
			if (equalRowIndex != -1) {
				// The index from findEqualKey refers to its own getData() list; this second call
				// walks the same unmodified HashMap, so order and index agree.
				Vector keyRow = (Vector)getData().elementAt(equalRowIndex);
				ELTValue[] newKeyValues = new ELTValue[keyRow.size()-1];
				// Leaves out the mapped value at the end of the row to rebuild the stored key.
				for (int i=0; i<keyRow.size()-1; i++) newKeyValues[i]=(ELTValue)keyRow.elementAt(i);
				try {
					return extractMappedValue((String)map_.get(createMapKey(newKeyValues)));
				} catch (ELTManyToOneFieldMapException e) {
					GlobalSystem.getLogFacility().error().write(e.getMessage());
					return null;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Each element is a Vector of the decoded key values followed by the mapped value, in HashMap
	 * iteration order; an entry that fails to decode is logged and left out.
	 */
	public Vector getData() {
		Vector allDatas = new Vector();
		Iterator keys = map_.keySet().iterator();
		while( keys.hasNext() ) {
			String currentKey = (String)keys.next();
			Vector rowDatas = new Vector();
			try {
				ELTValue[] keyValues = extractValuesFromMapKey(currentKey);
				for (int i=0; i<keyValues.length; i++) rowDatas.add(keyValues[i]);
				ELTValue mappedValue = extractMappedValue((String)map_.get(currentKey));
				rowDatas.add(mappedValue);
				allDatas.add(rowDatas);
			} catch (ELTManyToOneFieldMapException e) {
				GlobalSystem.getLogFacility().error().write(e.getMessage());
			}
		}
		return allDatas;
	}

	/**
	 * Returns false rather than throwing for null or a wrong number of values; only the exact
	 * encoded key counts here, not blank matches.
	 */
	public boolean containsKey( ELTValue[] keyValues ) {
		if (keyValues == null || metaData_.length == 0 || metaData_.length-1 != keyValues.length) 
			return false;
		String keyString = createMapKey(keyValues);
		return map_.containsKey(keyString);
	}
	
	/**
	 * Returns the index of the first row in allValues, other than rowIndex, that matches searchRow
	 * under isRowsEquals, or -1 when none does; pass -1 as rowIndex to skip no row. With
	 * processMappedField false the last column is ignored.
	 */
	public static int findEqualRow(Vector allValues, Vector searchRow, boolean processMappedField, int rowIndex ) {
		for(int i=0; i<allValues.size(); i++) {
			if (i != rowIndex) {
				Vector rowValues = (Vector)allValues.elementAt(i);
				if (isRowsEquals(searchRow, rowValues, processMappedField)) return i;
			}
		}
		return -1;
	}

	private static final String EXTENSION_FOR_DIRECTORY_RESOURCE_FILES = ".xml";
	private static final String DELIMITER_FOR_KEY_COLUMNS = ":";
	private static final String DELIMITER_FOR_COLUMN_NAME_AND_VALUE = "=";
	private static final String ROOT_NODE = "ManyToOneFieldMap";
	private static final String MAP_ELEMENT_NODE = "MapElement";
	private static final String KEY_FIELD_NODE = "KeyField";
	private static final String MAPPED_FIELD_NODE = "MappedField";
	private static final String FIELD_NODE_NAME_ATTR = "name";
	private static final String FIELD_NODE_VALUE_ATTR = "value";
	private HashMap map_;
	private boolean changeStructureOnReloadAllowed_ = true;
	private boolean emptyValuesAllowed_ = true;
	private String systemDTDId_;
	private IDirectoryResource resource_;
	protected AbstractFieldMetaData[] metaData_;
	protected FieldsMetaData fieldsMetaData_;

	/**
	 * Builds a ManyToOneFieldMap root with one MapElement per entry, holding a KeyField per key
	 * column and one MappedField, each named from the structure by position. A blank value gets no
	 * value attribute, so reading it back uses the reader's "null" default. Entries that fail to
	 * decode are logged and their children are not written.
	 */
	private XMLData writeToXMLData() {
		
		XMLData xmlData = new XMLData();
		Element root= xmlData.createNewElement(ROOT_NODE);
		xmlData.setDocumentRoot(root);
		if( systemDTDId_ != null && !systemDTDId_.trim().equals("") )
			xmlData.setSystemDtdID(systemDTDId_);

		Iterator keys = map_.keySet().iterator();
		while (keys.hasNext()) {
			Element mapElement = xmlData.createNewElement(MAP_ELEMENT_NODE);
			xmlData.getDocumentRoot().appendChild(mapElement);
			XMLData mapElements = xmlData.getDocumentPart(mapElement);
			String currentKey = (String)keys.next();
			try {
				ELTValue[] keyValues = extractValuesFromMapKey(currentKey);
				for( int i=0; i<keyValues.length; i++) {
					Element keyFieldElement = mapElements.createNewElement(KEY_FIELD_NODE);
					keyFieldElement.setAttribute(FIELD_NODE_NAME_ATTR,metaData_[i].getName());
					if( !keyValues[i].stringValue().trim().equals("") )
						keyFieldElement.setAttribute(FIELD_NODE_VALUE_ATTR,keyValues[i].stringValue());
					mapElements.getDocumentRoot().appendChild(keyFieldElement);
				}
				ELTValue mappedValue = extractMappedValue((String)map_.get(currentKey));
				Element mappedFieldElement = mapElements.createNewElement(MAPPED_FIELD_NODE);
				mappedFieldElement.setAttribute(FIELD_NODE_NAME_ATTR,metaData_[keyValues.length].getName());
				if (!mappedValue.stringValue().trim().equals(""))
					mappedFieldElement.setAttribute(FIELD_NODE_VALUE_ATTR,mappedValue.stringValue());
				mapElements.getDocumentRoot().appendChild(mappedFieldElement);
			} catch (ELTManyToOneFieldMapException e) {
				GlobalSystem.getLogFacility().error().write(e.getMessage());
			}
		}
		return xmlData;
	}

	/**
	 * The first MapElement sets the structure when changeStructureOnReloadAllowed_ is true, and
	 * each of its field names must exist in fieldsMetaData_. Otherwise, and for every later
	 * element, names must match the current structure by position, and later elements must have
	 * the same field count. Each row then goes through add, so a duplicate key or a blank mapped
	 * value aborts the load.
	 */
	private void readFromXMLData(XMLData xmlData) throws ELTManyToOneFieldMapException {
		if (fieldsMetaData_ == null)
			throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: FieldsMetaData not specified.");
		map_.clear();
		// A null document or one without the root leaves the map empty and the structure as it
		// was.
		if (xmlData == null) return;
		XMLData root_node = xmlData.getDocumentPart(ROOT_NODE);
		if (root_node == null) return;
		ISizedIterator mapElements = root_node.getDocumentPartsByTagName(MAP_ELEMENT_NODE);
		for (int j=0; j<mapElements.size(); j++) {
			XMLData mapElement = (XMLData)mapElements.next();
			ISizedIterator keyFields = mapElement.getDocumentPartsByTagName(KEY_FIELD_NODE);
			if (j != 0 && metaData_.length != keyFields.size()+1) throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Different number of fields found in map elements.");
			if (keyFields.size() < 1) throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Key fields not found in map element.");
			ELTValue[] keyValues = new ELTValue[keyFields.size()];
			AbstractFieldMetaData[] newMetaData = new AbstractFieldMetaData[keyFields.size()+1];
			for (int i=0; i<keyFields.size(); i++) {
				XMLData keyField = (XMLData)keyFields.next();
				// Missing attributes fall back to the "noname" and "null" defaults.
				String fieldName = keyField.getAttributeStringValue(FIELD_NODE_NAME_ATTR,"noname");
				String fieldValue = keyField.getAttributeStringValue(FIELD_NODE_VALUE_ATTR,"null");
				keyValues[i] = ELTValue.valueOf(fieldValue);
				if( j == 0 && changeStructureOnReloadAllowed_ ) {
					AbstractFieldMetaData currentMetaData = fieldsMetaData_.getFieldMetaData(fieldName);
					if( currentMetaData != null )
						newMetaData[i] = currentMetaData;
					else
						throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Incorrect field name specified or FieldsMetaData misfit.");
				} else {
					if (!metaData_[i].getName().equals(fieldName)) throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Different fields found in map elements.");
				}
			}
			ISizedIterator mappedFields = mapElement.getDocumentPartsByTagName(MAPPED_FIELD_NODE);
			if (mappedFields.size() != 1) throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: None or more than one mapped field found im map element.");
			XMLData mappedField = (XMLData)mappedFields.next();
			String fieldName = mappedField.getAttributeStringValue(FIELD_NODE_NAME_ATTR,"noname");
			String fieldValue = mappedField.getAttributeStringValue(FIELD_NODE_VALUE_ATTR,"null");
			ELTValue mappedValue = ELTValue.valueOf(fieldValue);
			if( j == 0 && changeStructureOnReloadAllowed_ ) {
				AbstractFieldMetaData currentMetaData = fieldsMetaData_.getFieldMetaData(fieldName);
				if( currentMetaData != null ) {
					newMetaData[keyFields.size()] = currentMetaData;
					// setStructure also clears the map, which is still empty at the first element;
					// it has to run before the add below, which needs the structure in place.
					setStructure(newMetaData);
				} else {
					throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Incorrect field name specified or FieldsMetaData misfit.");
				}
			} else {
				if (!metaData_[keyFields.size()].getName().equals(fieldName)) throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Different fields found in map elements.");
			}
			add(keyValues,mappedValue);
		}
	}

	/**
	 * Pairs each value with the structure name at the same index and joins the pairs with ':'. A
	 * blank value is written as null, so names A and B with values x and blank give "A=x:B=null".
	 * There must be no more values than structure entries.
	 */
	private String createMapKey( ELTValue[] values ) {
		StringBuffer mapKey = new StringBuffer();
		for( int i=0; i<values.length; i++) {
			mapKey.append(metaData_[i].getName());
			mapKey.append(DELIMITER_FOR_COLUMN_NAME_AND_VALUE);
			if (!values[i].stringValue().trim().equals(""))
				mapKey.append(values[i].stringValue());
			else
				mapKey.append("null");
			if( i != values.length-1 )
				mapKey.append(DELIMITER_FOR_KEY_COLUMNS);
		}
		return mapKey.toString();
	}
	
	/**
	 * Encodes the value with the name of the last structure field, e.g. "M=1".
	 */
	private String createMappedValue( ELTValue value ) {
		return metaData_[metaData_.length-1].getName()+DELIMITER_FOR_COLUMN_NAME_AND_VALUE+value.stringValue();
	}
	
	/**
	 * Splits the key on ':' and then each pair on '='. Every pair must give exactly two tokens and
	 * a key field name, and its value goes to that name's index, so pair order does not matter.
	 * The literal null becomes new ELTValue(), as do key fields that have no pair.
	 */
	private ELTValue[] extractValuesFromMapKey( String mapKey ) throws ELTManyToOneFieldMapException {
		if (metaData_.length == 0) throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: FieldsMetaData not specified.");
		StringTokenizer keysTokenizer = new StringTokenizer(mapKey, DELIMITER_FOR_KEY_COLUMNS, false);
		ELTValue[] values = new ELTValue[metaData_.length-1];
		for (int i=0; i<values.length; i++) values[i] = new ELTValue();
		while (keysTokenizer.hasMoreElements()) {
			StringTokenizer itemsTokenizer = new StringTokenizer(keysTokenizer.nextToken(), DELIMITER_FOR_COLUMN_NAME_AND_VALUE, false);
			if (itemsTokenizer.countTokens() != 2) throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Illegal format of key in map.");
			String fieldName = itemsTokenizer.nextToken();
			String fieldValue = itemsTokenizer.nextToken();
			if (indexOfKeyFieldInMetaData(fieldName) == -1) throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Incorrect key field name specified in map.");
			values[indexOfKeyFieldInMetaData(fieldName)]=fieldValue.equals("null")? new ELTValue():ELTValue.valueOf(fieldValue);
		}
		return values;
	}

	/**
	 * Expects one name=value pair whose name is the last structure field; a value containing '='
	 * yields more tokens and is rejected.
	 */
	private ELTValue extractMappedValue( String mappedValue ) throws ELTManyToOneFieldMapException  {
		StringTokenizer itemsTokenizer = new StringTokenizer(mappedValue, DELIMITER_FOR_COLUMN_NAME_AND_VALUE, false);
		if (itemsTokenizer.countTokens() != 2) throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Illegal format of mapped value in map.");
		String fieldName = itemsTokenizer.nextToken();
		String fieldValue = itemsTokenizer.nextToken();
		if (metaData_[metaData_.length-1].getName().equals(fieldName)) {
			return ELTValue.valueOf(fieldValue);
		} else {
			throw new ELTManyToOneFieldMapException("ELTManyToOneFieldMap: Incorrect mapped field name specified in map.");
		}
	}

	/**
	 * Searches only the key fields, so the mapped field's name gives -1.
	 */
	private int indexOfKeyFieldInMetaData( String fieldName ) {
		for (int i=0; i<metaData_.length-1; i++)
			if (metaData_[i].getName().equals(fieldName))
				return i;
		return -1;
	}

	/**
	 * Appends a placeholder for the mapped column so the row has the same size as stored rows;
	 * isRowsEquals is told to skip that column.
	 */
	private int findEqualKey(ELTValue[] keyValues) {
		Vector allDatas = getData();
		Vector searchForRow = new Vector(keyValues.length+1);
		for (int i=0; i<keyValues.length; i++) searchForRow.add(keyValues[i]);
		searchForRow.add(new ELTValue());
		return findEqualRow(allDatas, searchForRow, false, -1);
	}

	// Empty values match any value in the other row.
	private static boolean isRowsEquals(Vector firstRow, Vector secondRow, boolean processMappedField) {
		// Rows of different length never match.
		if (firstRow.size() != secondRow.size()) return false;
		// Skips the last (mapped) column unless processMappedField is set; values are trimmed, so
		// whitespace-only counts as blank.
		int fieldsCount = processMappedField ? firstRow.size() : firstRow.size()-1;
		for (int i=0; i<fieldsCount; i++) {
			String firstValue = ((ELTValue)firstRow.elementAt(i)).stringValue().trim();
			String secondValue = ((ELTValue)secondRow.elementAt(i)).stringValue().trim();
			if (!firstValue.equals("") && !secondValue.equals("") && !firstValue.equals(secondValue)) return false;
		}
		return true;
	}

}
