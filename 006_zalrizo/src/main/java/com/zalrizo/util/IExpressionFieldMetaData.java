package com.zalrizo.util;

/**
 * A field whose value is computed from an expression over other fields.
 */
public interface IExpressionFieldMetaData extends IFieldMetaData
{
    /**
     * @return the text of the expression (a math or a boolean expression of field names)
     */
    String getExpression();
}
