package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.tree.RPTTreeMetaDataException;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

/**
 * Meta data to be used in count fields. Stores the boolean filter expression text.
 */
public class RPTTreeCountFieldMetaData extends RPTTreeExprFieldMetaData
{
    public void checkStructure() throws RPTMetaDataException
    {
        try {
            // The filter must parse as a boolean expression over the fields meta data. The parsed
            // object is discarded, and a parse error is rethrown with this field's identifier.
            new BoolExpr(fieldsMetaData_, expr_);
        } catch (ExprException ex) {
            throw RPTTreeMetaDataException.createErrorInFieldExpression(getIdentifier(), ex);
        }
    }

}
