package com.zalrizo.view.util.resourcemanager.util.tabledatamodel;

import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.xml.XMLData;

/**
 * Contains map of field name to table column name.
 */
public class FieldNameToColumnNameMapping implements IInitializable {
    private static final String rootTagName = "FieldNameToColumnNameMapping";
    private static final String entryTagName = "Entry";
    private static final String fieldNameAttribute = "fieldName";
    private static final String columnNameAttribute = "columnName";
    private DualHashMap<String, String> fieldToColumnMap;
    
    /**
     * 
     *
     * {@inheritDoc}
     */
    @Override
    public void initialize(XMLData dataElement) {
        // If there is no mapping element or no entries, the map stays null and both lookups return
        // their argument unchanged.
        XMLData rootElement = dataElement.getDocumentPart(rootTagName, true);
        
        if (rootElement != null) {
            XMLData[] entryElements = rootElement.getChildrenByTagName(entryTagName);
           
            if ((entryElements != null) && (entryElements.length > 0)) {
                // The map is created only when at least one entry exists and is sized to the entry
                // count.
                fieldToColumnMap = new DualHashMap<String, String>(entryElements.length);
                
                for (XMLData entryElement : entryElements) {
                    String fieldName = entryElement.getAttributeStringValue(fieldNameAttribute, null);
                    String columnName = entryElement.getAttributeStringValue(columnNameAttribute, null);
                    
                    // Entries missing either attribute are skipped without any error.
                    if ((fieldName != null) && (columnName != null)) {
                        fieldToColumnMap.put(fieldName, columnName);
                    }
                }
            }
        }
    }
    
    /**
     * Converts column name to field name using registered map
     *
     * @param columnName column name
     * @return field name registered in map or <code>columnName</code> itself if none is registered.
     */
    public String getFieldNameByColumnName(String columnName) {
        // With no mapping configured, names pass through as they are.
        if (fieldToColumnMap == null) {
            return columnName;
        }
        
        // This is a reverse lookup from column to field; unmapped columns keep their own name.
        String result = fieldToColumnMap.getKey(columnName);
        
        if (result != null) {
            return result;
        }
        
        return columnName;
    }
    
    /**
     * Converts field name to column name using registered map
     *
     * @param fieldName field name
     * @return column name registered in map or <code>fieldName</code> itself if none is registered.
     */
    public String getColumnNameByFieldName(String fieldName) {
        if (fieldToColumnMap == null) {
            return fieldName;
        }
        
        // This is a forward lookup from field to column; unmapped fields keep their own name.
        String result = fieldToColumnMap.getValue(fieldName);
        
        if (result != null) {
            return result;
        }
        
        return fieldName;
    }
}
