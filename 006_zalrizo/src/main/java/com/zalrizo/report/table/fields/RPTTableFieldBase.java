/*
 * Keeps a table field's non-null meta data and derives its type, identifier and numericness from
 * it, while subclasses supply the value reads. The defaults declare no field or source
 * dependencies and dependency-based calculation. Clone makes a shallow copy that subclasses
 * extend.
 */
package com.zalrizo.report.table.fields;

import com.zalrizo.report.table.IRPTTableField;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;

/**
 * Base implementation of IRPTTableField that gets constructor with meta data.
 * 
  */
public abstract class RPTTableFieldBase<M extends IRPTTableFieldMetaData> implements IRPTTableField
{

    //Meta data of the field
    private M metaData_;

    /**
     * Constructor of the field.
     * @param metaData
     * @throws IllegalArgumentException if given meta data was null.
     */
    public RPTTableFieldBase(M metaData)
    {
        setFieldMetaData(metaData);
    }

    /**
     * Returns the field's meta data.
     */
    public M getFieldMetaData()
    {
        return metaData_;
    }

    /**
     * Rejecting null lets every getter below dereference the meta data without checks.
     */
    protected void setFieldMetaData(M metaData)
    {
        if (metaData == null)
        {
            throw new IllegalArgumentException("Field metadata cannot be null");
        }
        this.metaData_ = metaData;
    }
    
    
    public final int getType()
    {
        return metaData_.getType();
    }
    
    public final Object getIdentifier()
    {
        return metaData_.getIdentifier();
    }


    public boolean isNumeric()
    {
        // The field is numeric only when Value says the meta data type can have a numeric
        // representation.
        return Value.canHaveNumericRepresentation(getType());
    }

    public Object[] getDependencies(RPTTableElementSpec spec)
    {
        return NO_FIELD_DEPENDENCIES;
    }

    public Object getSourceRecordDependency(RPTTableElementSpec spec)
    {
        return NO_SOURCE_FIELD_DEPENDENCY;
    }

    public int getCalculationMode()
    {
        return CALCULATION_MODE_BASED_ON_DEPENDENCIES;
    }
    
    public Object clone()
    {
        try
        {
            return super.clone();
        } catch (CloneNotSupportedException ex)
        {
            // If cloning fails, the error is logged and null is returned.
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return null;
    }


}
