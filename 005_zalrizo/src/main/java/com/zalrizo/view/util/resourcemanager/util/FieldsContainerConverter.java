package com.zalrizo.view.util.resourcemanager.util;

import com.zalrizo.util.FieldsContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.map.ObjectToDoubleHashMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.resourcemanager.IDataObjectConverter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Converts source {@link FieldsContainer} to field name to
 * {@link Value} map. Value types are taken from fields metadata.
 */
public class FieldsContainerConverter implements IDataObjectConverter<FieldsContainer> {
    /**
     *
     * @param dataElement ignored
     */
    @Override
    public void initialize(XMLData dataElement) {
        // just to implement
    }
    
    /**
     *
     * @param data source data container
     * @param fieldsToShow names of fields to show or <code>null</code> to show all fields
     * @param fieldsMetaData all fields metadata with types
     * @param provider provider used to acquire values for variables
     * @return created map
     */
    @Override
    @Nonnull public Map<String, Value> dataToFieldValue(
        @Nonnull FieldsContainer data, @Nullable Collection<String> fieldsToShow,
        @Nonnull IFieldsMetaData fieldsMetaData, @Nullable IValueProvider<String, Object> provider) {
        // Each field becomes one entry keyed by its name. If a name is both a string and a numeric
        // field, the numeric entry is written second and replaces the string one.
        Map<String, Value> result = new HashMap<String, Value>();
        
        for (Iterator<Map.Entry<Object, String>> iter = data.getStringFields(); iter.hasNext();) {
            Map.Entry<Object, String> entry = iter.next();
            
            // A null fieldsToShow keeps every field. Otherwise fields not listed are skipped, and
            // names listed but absent from the container produce no entry.
            if ((fieldsToShow != null) && (!fieldsToShow.contains(entry.getKey()))) {
                continue;
            }
            
            // A field with no metadata gets type 0 and an error is logged, but the field is still
            // converted and returned.
            int valueType = getValueType(entry.getKey(), fieldsMetaData);
            Value value = new Value(entry.getValue(), valueType);
            
            result.put((String) entry.getKey(), value);
                      
        }
        
        // Numeric fields are read after string fields, so their values win on a shared name.
        for (Iterator<com.zalrizo.util.map.ObjectToDoubleHashMap.Entry> iter = data.getNumericFields(); iter.hasNext();) {
            ObjectToDoubleHashMap.Entry entry = iter.next();
            
            if ((fieldsToShow != null) && (!fieldsToShow.contains(entry.getKey()))) {
                continue;
            }
            
            int valueType = getValueType(entry.getKey(), fieldsMetaData);
            Value value = new Value(valueType);
            value.setValue(entry.getValue());
            
            // Numeric field keys are expected to be strings; any other key type fails this cast.
            result.put((String) entry.getKey(), value);
        }
        
        return result;
    }
    
    /**
     *
     * @param dataObject container to apply changes
     * @param fieldsToApply names of fields which values
     *      should be taken from <code>fieldNameToValueMap</code>
     *      and applied to <code>dataObject</code>
     * @param fieldNameToValueMap map with changed values.
     * @return the same <code>dataObject</code> object. 
     */
    @Override
    @Nonnull @CheckReturnValue public FieldsContainer applyFieldValueToDataObject(
        @Nonnull FieldsContainer dataObject, @Nonnull Collection<String> fieldsToApply, 
        @Nonnull Map<String, Value> fieldNameToValueMap) {
        
        // The container is changed in place and the same instance is returned, so callers see the
        // changes in their own object.
        FieldsContainer result = dataObject;
        
        // Apply new property values to container
        for (String fieldName : fieldsToApply) {
            // A name in fieldsToApply that has no entry in the map passes null as the new value.
            result.setFieldValue(fieldName, fieldNameToValueMap.get(fieldName));
        }
        
        return result;
    }
    
    /**
     * Returns values of {@link IFieldMetaData#getType()
     * <code>IFieldMetaData</code>} type of field with given name
     *
     * @param fieldName name of field
     * @param fieldsMetaData {@link IFieldsMetaData fields
     *      metadata map}
     * @return type of field
     */
    public static int getValueType(Object fieldName, IFieldsMetaData fieldsMetaData) {
        int valueType;
    
        IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(fieldName);
        
        if (fieldMetaData != null) {
            valueType = fieldMetaData.getType();
        } else {
            // Type 0 is the fallback when metadata is missing. The exception is only created so
            // the log carries the caller's stack trace.
            valueType = 0;
            GlobalSystem.getLogFacility().error().write(
                "No field metadata for field '" + fieldName + "'.", new Exception("Stack trace"));
        }
        return valueType;
    }
}
