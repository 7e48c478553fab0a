/*
 * Summary field metadata for a value computed from an expression string, holding the fields
 * metadata that the expression's fields are resolved against. Parameter ids are gathered by a
 * shared helper that reads this object, and the presentation shows the raw expression.
 */
package com.zalrizo.view.record.tablesummary.metadata;

import com.zalrizo.util.ExpressionFieldMetaDataDependencyHelper;
import com.zalrizo.util.IExpressionFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IParameterProvider;

import java.util.Collection;

public class SummaryExprFieldMetaData extends SummaryFieldMetaData implements IExpressionFieldMetaData,
        IParameterProvider {
    protected String expr_;
    protected IFieldsMetaData fieldsMetaData_;


    @Override
    public String getExpression() {
        return expr_;
    }

    public void setExpression(String expression) {
        expr_ = expression;
    }

    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        fieldsMetaData_ = fieldsMetaData;
    }

    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData_;
    }

    @Override
    public String getPresentation() {
        return "Expression: " + expr_;
    }

    /**
     * The helper's result is cast to the caller's collection type C, so callers get back their own
     * concrete collection type.
     */
    @Override
    public <C extends Collection<Object>> C getParameterIds(C parameterFieldIds) {
        return (C) ExpressionFieldMetaDataDependencyHelper.getParameterIds(this, parameterFieldIds);
    }

}
