package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.fields.IRPTExprFieldMetaData;
import com.zalrizo.report.tree.RPTTreeMetaDataException;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;

/**
 * Meta data to be used in expression fields. Store expression text as well as expression result type.
 */
public class RPTTreeExprFieldMetaData extends RPTTreeFieldMetaData implements IRPTExprFieldMetaData
{
    /**
     * Resolves the field names referenced in the expression text.
     */
    protected IFieldsMetaData fieldsMetaData_;
    protected String expr_;

    public RPTTreeExprFieldMetaData()
    {}

    public RPTTreeExprFieldMetaData(Object id)
    {
        super(id);
    }

    public static String getTypeDescription()
    {
        return "Expression field";
    }

    public IFieldsMetaData getFieldsMetaData()
    {
        return fieldsMetaData_;
    }

    public String getExpression()
    {
        return expr_;
    }

    public void setExpression(String stringExpression)
    {
        expr_ = stringExpression;
    }

    /**
     * sets the fields meta data used to resolve the fields referenced in the expression.
     */
    public void setFieldsMetaData(IFieldsMetaData metaData)
    {
        fieldsMetaData_ = metaData;
    }

    public String getDescription()
    {
        /*
         * if non specified, description = expression text
         */
        String descr = super.getDescription();
        // Falls back to the expression text, so the result is still null when neither a
        // description nor an expression is set.
        if (descr == null)
            descr = expr_;
        return descr;
    }

    public void checkStructure() throws RPTMetaDataException
    {
        try {
            // This is the same call the expression fields make in their constructors, so passing
            // this check means the text parses for the declared type. The built expression is
            // discarded.
            UtilityFunctions.createExpression(expr_, getType(), fieldsMetaData_);
        } catch (ExprException ex) {
            throw RPTTreeMetaDataException.createErrorInFieldExpression(getIdentifier(), ex);
        }
    }

}
