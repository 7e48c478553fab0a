/*
 * Numeric field whose value at the bottom level is the compiled metadata expression, evaluated on
 * that node. On higher levels, values and dependencies come from the summation base class. The
 * field's type must be numeric when a leaf value is computed.
 */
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
 * Field specification: numeric data calculated for the current tree node using its leaves value and expression.
 * The expression is evaluated on the leaves, and upper-level nodes sum the values of their children. Produces numeric values.
 */
public class RPTTreeExprSummationField extends RPTSummationFieldBase implements IRPTStatefulTreeField
{
    private IExpression expr_;
    /**
     * A single result holder is reused on each evaluation, so each clone gets its own holder.
     */
    private Value resultContainer_ = new Value();

    /**
     * @param metaData field's metadata, to be of {@link RPTTreeExprFieldMetaData} type.
     */
    public RPTTreeExprSummationField(IRPTTreeFieldMetaData metaData)
            throws Exception
    {
        super(metaData);
        if (!(metaData instanceof RPTTreeExprFieldMetaData))
            throw new IllegalStateException("Field meta data should be of \""
                    + RPTTreeExprFieldMetaData.class.getName() + "\" type");
        RPTTreeExprFieldMetaData exprMetaData = (RPTTreeExprFieldMetaData) metaData;
        // A malformed expression fails here, with an exception thrown out of the constructor.
        expr_ = UtilityFunctions.createExpression(exprMetaData.getExpression(), metaData.getType(), exprMetaData.getFieldsMetaData());
    }

    public Object[] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelId)
    {
        if (spec == null)
            throw new IllegalArgumentException("Tree specification cannot be null");
        // Only the bottom level evaluates the expression, so only there do its field names count
        // as same-level dependencies.
        return spec.isBottomLevel(levelId) ? expr_.getFieldNames() : super.getSameLevelDependencies(spec, levelId);
    }

    public Object[] getLowerLevelDependencies(RPTTreeElementSpec spec, Object levelId)
    {
        if (spec == null)
            throw new IllegalArgumentException("Tree specification cannot be null");
        // The bottom level has no children to depend on.
        return spec.isBottomLevel(levelId) ? NO_FIELD_DEPENDENCIES
                : super.getLowerLevelDependencies(spec, levelId);
    }

    @Override
    public Object clone()
    {
        RPTTreeExprSummationField copy = null;
        try {
            copy = (RPTTreeExprSummationField) super.clone();
            copy.expr_ = (IExpression) expr_.clone();
            // The holder is copied so that a clone and its source do not write into the same
            // Value.
            copy.resultContainer_ = (Value) resultContainer_.clone();
        } catch (CloneNotSupportedException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return copy;
    }

    protected IExpression getExpression()
    {
        return expr_;
    }

    // leaf field evaluation
    protected double getLeafNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        // Checked on each call, so a non-numeric type throws at evaluation time, not at
        // construction.
        if (!isNumeric())
            throw new IllegalStateException("Field " + getIdentifier() + " has a not numeric type.");
        // The expression is evaluated on this node's fields into resultContainer_, then read back
        // as a double.
        UtilityFunctions.calculateExpression(node, expr_, getType(), resultContainer_);
        return resultContainer_.doubleValue();
    }

}
