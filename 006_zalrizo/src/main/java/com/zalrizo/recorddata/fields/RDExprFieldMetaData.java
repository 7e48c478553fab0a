/*
 * Metadata for an expression-based field: it holds the expression text and the metadata set of the
 * fields the expression may reference. Both are null until their setters run, and
 * getFieldsMetaData serves the IDependentFieldMetaData contract. toString adds the expression to
 * the parent's text.
 */
package com.zalrizo.recorddata.fields;

import com.zalrizo.recorddata.RDFieldMetaData;
import com.zalrizo.util.IDependentFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;

public class RDExprFieldMetaData extends RDFieldMetaData implements IDependentFieldMetaData
{
    // public methods
    public void
	setExpression(String expression){expression_ = expression;}

    public String
	getExpression(){return expression_;}

	@Override
	public IFieldsMetaData
	getFieldsMetaData(){return fieldsMetaData_;}

    public void
	setFieldsMetaData(IFieldsMetaData fieldsMetaData){fieldsMetaData_ = fieldsMetaData;}
	
	public String 
	toString()
	{ 
		// The parent's text is nested after the expression, giving
		// "RDExprFieldMetaData[expression='...', parent: ...]".
		return RDExprFieldMetaData.class.getSimpleName() + "[expression='" + expression_ + "', parent: " + super.toString() + "]"; 
	}

    
    // fields
    protected IFieldsMetaData	fieldsMetaData_;
    protected String		expression_;
}
