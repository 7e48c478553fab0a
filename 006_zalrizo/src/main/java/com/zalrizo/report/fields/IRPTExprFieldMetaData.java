package com.zalrizo.report.fields;

import com.zalrizo.util.IDependentFieldMetaData;

/**
 * <code>IRPTExprFieldMetaData</code> provides meta-data for computed fields 
 * that may depend on values of other fields.
 */
public interface IRPTExprFieldMetaData extends IDependentFieldMetaData
{
	/**
	 * Gets computation expression for the field.
	 * @return the expression string.
	 */
	public String getExpression();
	
}
