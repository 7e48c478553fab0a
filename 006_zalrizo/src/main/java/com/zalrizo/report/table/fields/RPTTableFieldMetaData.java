package com.zalrizo.report.table.fields;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.table.IRPTTableField;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.FieldTypesRegistry;
import com.zalrizo.util.value.Value;

/**
 * Table field meta data
 * 
  */
public class RPTTableFieldMetaData extends BaseFieldMetaData implements IRPTTableFieldMetaData
{

    /**
     * Field instance created from this meta data.
     */
    protected IRPTTableField fieldInstance_;
    
    /**
     * Default constructor
     */
    public RPTTableFieldMetaData() {}
    
    /**
     * Creates instance of the meta data object with the given identifier
     * 
     * @param identifier identifier of the field, the specific type of the
     * identifier is dependent on the meta data structure
     */
    public RPTTableFieldMetaData(Object identifier)
    {
        super(identifier);
    }
    
    /**
     * Returns the field instance created from this meta data object.
     */
    public IRPTTableField getFieldInstance()
    {
        return fieldInstance_;
    }
    
    /**
     * Initializes report field meta data
     */    
    public void initialize() throws Exception
    {
        // The field class is created by reflection and must have a public constructor that takes
        // IRPTTableFieldMetaData.
        this.fieldInstance_ = this.createFieldInstance();
        
        // Register field class together with its meta data class
        FieldTypesRegistry.getInstance().registerFieldAndMetaData(fieldInstance_ != null ? fieldInstance_.getClass() :
            null, this.getClass());
    }
    
    /**
     * Creates the field instance.
     * 
     * @return the instance
     * @throws Exception in case of error
     */
    protected IRPTTableField createFieldInstance() throws Exception
    {
        // Returns null when no class name is set, rather than failing.
        return this.getClassName() != null ? (IRPTTableField) UtilityFunctions.createInstance(this.getClassName(), 
            new Class[] { IRPTTableFieldMetaData.class }, new Object[] { this }) : null;
    }
    
    /**
     * String representation of meta data.
     */
    public String toString()
    {
        // Output looks like "RPTTableFieldMetaData: name = id type = ..." followed by a bracketed
        // list of valid values, one per line, each as "value = description" when a description
        // exists.
        StringBuffer result = new StringBuffer("RPTTableFieldMetaData: name = ");
        result.append(getIdentifier());        
        result.append(" type = ");
        result.append(Value.convertTypeToString(getType()));
        
        Object[] validValues = getValueArray();
        if(validValues != null)
        {
            result.append("\nvalid values : [\n");
            for (int i = 0; i < validValues.length; i++)
            {
                Object description = getValueDescription(validValues[i]);
                result.append(validValues[i].toString());
                if(description != null)
                {
                    result.append(" = ");
                    result.append(description);
                }
                result.append("\n");
            }
            result.append("]");
        }                
        return result.toString();
    }
    
    /**
     * Sets the field identifier
     */
    public void setIdentifier(String identifier)
    {
        super.setIdentifier(identifier);
    }

    private boolean isFrontendField_;

    /**
     * Gets the field visibility on front-end
     */
    public boolean isFrontendField()
    {
        return isFrontendField_;
    }

    /**
     * Sets the field visibility on front-end
     */
    public void setFrontendField(String isFrontendField)
    {
        // Only "true" in any letter case gives true; null or any other text gives false.
        isFrontendField_ = Boolean.valueOf(isFrontendField).booleanValue();
    }

    public void checkStructure() throws RPTMetaDataException {}

    /**
     * Returns "true" or "false", so the value round-trips through the String setter.
     */
    public String getFrontendField()
    {
        return String.valueOf(isFrontendField());
    }
}
