package com.zalrizo.view.util.resourcemanager.util.tabledatamodel;

import com.zalrizo.util.FieldsContainer;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.xml.XMLData;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * This implementation allows change key fields used.
 */
public class ConfigurableTableByFieldValueKeyMerger extends TableByFieldValueKeyMerger {
    /** Name attribute defining required parameters*/
    private static final String keyFieldsNameAttribute = "keyFieldsName";
    
    /** fields of row used as key*/
    private String[] keyFieldNames;
    
    /**
     * Obtains list of fields of row used as key
     *
     * {@inheritDoc}
     */
    @Override
    public void initialize(XMLData dataElement) {
        // The column mapping is loaded before the key field list.
        super.initialize(dataElement);

        keyFieldNames = dataElement.getAttributeArrayValue(keyFieldsNameAttribute);
    }
    
    /**
     * Creates simple field->value map as criteria folder
     *
     * @param provider provides values of key fields
     * @return criteria folder with all key fields that have non-empty values
     *      or <code>null</code> if none has
     */
    @Override
    @CheckForNull public FieldsContainer createCriteria(@Nonnull IValueProvider<String, Object> provider) {
        // The result stays null until some key field has a non-empty value. If every key field is
        // missing or empty, null is returned rather than an empty container.
        FieldsContainer result = null;
        
        // keyFieldNames is set only by initialize, which must run first. Fields are added in
        // configured order.
        for (String key : keyFieldNames) {
            Object valueObj = provider.getValue(key);
            // Any value is stored as a string field via toString, so a provider value of 5 becomes
            // the string "5".
            String value = (valueObj != null) ? valueObj.toString() : null;
            
            if ((value == null) || (value.isEmpty())) {
                continue;
            }
            
            if (result == null) {
                result = new FieldsContainer();
            }
            result.setFieldValue(key, value);
        }
        
        return result;
    }
}
