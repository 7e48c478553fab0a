/*
 * Holds the settings of an average field: the identifier of the aggregated field, the level where
 * aggregation starts, and the name of a count field. It also inherits the expression text, which
 * checkStructure requires to parse as a boolean expression.
 */
package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.tree.RPTTreeMetaDataException;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

public class RPTTreeAverageFieldMetaData extends RPTTreeExprFieldMetaData
{
    protected String aggregatedFieldIdentifier_;
    protected String aggregationStartLevel_;
    protected String countFieldName_;

    public static String getTypeDescription()
    {
        return "Average field";
    }

    public String getAggregatedFieldIdentifier()
    {
        return aggregatedFieldIdentifier_;
    }

    public void setAggregatedFieldId(String aggregatedFieldId)
    {
        aggregatedFieldIdentifier_ = aggregatedFieldId;
    }

    public String getAggregationStartLevel()
    {
        return aggregationStartLevel_;
    }

    public void setAggregationStartLevel(String aggregationStartLevel)
    {
        aggregationStartLevel_ = aggregationStartLevel;
    }

    /**
     * Parsing is only a check, and the built BoolExpr is thrown away. A parse failure is rethrown
     * as a metadata error that carries this field's identifier.
     */
    public void checkStructure() throws RPTMetaDataException
    {
        try {
            new BoolExpr(fieldsMetaData_, expr_);
        } catch (ExprException ex) {
            throw RPTTreeMetaDataException.createErrorInFieldExpression(getIdentifier(), ex);
        }
    }

    public String getCountFieldName() {
        return countFieldName_;
    }

    public void setCountFieldName(String countFieldName) {
        this.countFieldName_ = countFieldName;
    }

}
