package com.zalrizo.report.fields;

import com.zalrizo.util.IDependentFieldMetaData;
import com.zalrizo.util.IExpressionFieldMetaData;

/**
 * <code>IRPTExprFieldMetaData</code> provides meta-data for computed fields 
 * that may depend on values of other fields.
 */
public interface IRPTExprFieldMetaData extends IDependentFieldMetaData, IExpressionFieldMetaData
{
	/**
	 * Gets computation expression for the field.
	 * @return the expression string.
	 */
	public String getExpression();
	
}
