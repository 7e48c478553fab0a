package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.IRPTStatefulTreeField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.value.Value;

/**
 * Returns time long value from tree node (date/time, timestamp types) or numeric value calculated according to expression.
 */
public class RPTTreeExprField extends RPTTreeFieldBase implements IRPTStatefulTreeField
{
    private IExpression expr_;
    private Object [] expressionFieldNames_;
    /**
     * Result holder reused and overwritten by every getNumericValue call. clone gives each copy
     * its own holder.
     */
    private Value resultContainer_ = new Value();

    /**
     * Creates a numeric tree field, initialized with an expression and meta data
     * 
     * @param metaData meta data for field
     * @throws Exception if metadata is of wrong type or failure to initialize expression leading to an exception.
     */
    public RPTTreeExprField(IRPTTreeFieldMetaData metaData) throws Exception
    {
        super(metaData);
        if (!(metaData instanceof RPTTreeExprFieldMetaData))
            throw new IllegalStateException("Field meta data should be of \""
                    + RPTTreeExprFieldMetaData.class.getName() + "\" type");
        RPTTreeExprFieldMetaData exprMetaData = (RPTTreeExprFieldMetaData) metaData;
        // Unlike the count field, a parse failure here propagates out of the constructor.
        expr_ = UtilityFunctions.createExpression(exprMetaData.getExpression(), metaData.getType(), exprMetaData.getFieldsMetaData());
        // Read once here. getSameLevelDependencies returns this same array on every call.
        expressionFieldNames_ = expr_.getFieldNames();
    }

    public Object[] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelId)
    {
        return expressionFieldNames_;
    }

    public Object[] getLowerLevelDependencies(RPTTreeElementSpec spec, Object levelId)
    {
        // The expression reads only the node it is evaluated on, so nothing is needed from lower
        // levels.
        return NO_FIELD_DEPENDENCIES;
    }

    // leaf field evaluation stubs
    public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        throw new IllegalStateException("Field " + getIdentifier() + " has a non string type.");
    }

    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        // Evaluated directly on the given node at any level. No summation over children takes
        // place.
        UtilityFunctions.calculateExpression(node, expr_, getType(), resultContainer_);
        return resultContainer_.doubleValue();
    }

    @Override
    public Object clone()
    {
        RPTTreeExprField copy = null;
        try {
            copy = (RPTTreeExprField) super.clone();
            copy.expr_ = (IExpression) expr_.clone();
            copy.resultContainer_ = (Value) resultContainer_.clone();
        } catch (CloneNotSupportedException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return copy;
    }
}
