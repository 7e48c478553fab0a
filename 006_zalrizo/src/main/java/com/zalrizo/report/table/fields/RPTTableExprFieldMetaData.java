package com.zalrizo.report.table.fields;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.fields.IRPTExprFieldMetaData;
import com.zalrizo.report.table.RPTTableMetaDataException;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

/**
 * Implementation of meta data class that holds meta data of expression field.
 * 
  */
public class RPTTableExprFieldMetaData extends RPTTableFieldMetaData implements IRPTExprFieldMetaData
{
    
    //Expression of the field
    protected String expr_;
    
	//All fields that can be used in expression
	protected IFieldsMetaData fieldsMetaData_;
    
    public RPTTableExprFieldMetaData()
    {
    }
    
    public RPTTableExprFieldMetaData(Object id)
    {
    	super(id);
    }
    
    public String getExpression()
    {
        return expr_;
    }
    
    public static String getTypeDescription()
    {
        return "Expression field";
    }
    
    /**
     * Sets expression of the field. Expression should be given as a string.
     */
    public void setExpression(String stringExpression)
    {
        expr_ = stringExpression;
    }
    
	public void setFieldsMetaData(IFieldsMetaData metaData)
	{
		fieldsMetaData_ = metaData;
	}
	
	public IFieldsMetaData getFieldsMetaData()
	{
		return fieldsMetaData_;
	}
	
	/**
	 * We check that expression can be created :)
	 */
	public void checkStructure()throws RPTMetaDataException
	{
	    // The expression is built only to check it and is then discarded; any failure is reported
	    // against this field's identifier.
	    try
	    {
	        UtilityFunctions.createExpression(expr_, getType(), fieldsMetaData_);
	    } 
	    catch (Exception ex)
	    {
	        throw RPTTableMetaDataException.createErrorInFieldExpression(getIdentifier(),ex);
	    }
	}
    
	/**
	 * @see IRPTFieldMetaData#getDescription()
	 */
    public String getDescription()
    {
        // Falls back to the expression text when no explicit description is set.
        String descr = super.getDescription();
        if (descr == null)
        {
            descr = expr_;
        }
        return descr;
    }

	
}
