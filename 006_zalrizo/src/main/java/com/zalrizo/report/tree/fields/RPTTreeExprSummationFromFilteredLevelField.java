package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

import java.util.HashMap;
import java.util.Map;

/**
 * Performs summation using data from a node of a given level for which a given condition holds true. Summation will be
 * performed by going though nodes for expected level. Nodes that don't satisfy the condition will contribute to sum, zero
 * (0.0d) value.
 */
public class RPTTreeExprSummationFromFilteredLevelField extends RPTTreeExprSummationFromLevelField
{
    private ValueBoolExpr levelNodeFilter_;
    private Object [] dependentFields_;

    /**
     * @param metaData field's metadata, to be of {@link RPTTreeExprSummationFromFilteredLevelFieldMetaData} type.
     */
    public RPTTreeExprSummationFromFilteredLevelField(IRPTTreeFieldMetaData metaData) throws Exception
    {
        super(metaData);
        if (!(metaData instanceof RPTTreeExprSummationFromFilteredLevelFieldMetaData))
            throw new IllegalArgumentException(metaData.getClass().getName() + " is not a valid type of meta data");

        RPTTreeExprSummationFromFilteredLevelFieldMetaData exprMetaData = (RPTTreeExprSummationFromFilteredLevelFieldMetaData) metaData;
        // Must be assigned before the getLevelNodeFilter call below reads it. A parse failure
        // propagates from the constructor.
        levelNodeFilter_ =
            new ValueBoolExpr(exprMetaData.getFieldsMetaData(), exprMetaData.getLevelNodeFilter());

        // The map is used as a set, so names used by both expressions appear once. Example: a
        // filter on a and b plus an expression on b and c give a, b and c, in no fixed order.
        Map allDependentFields = new HashMap();
        //all dependent fields from both, summed and filter expression, merged together
        Object [] filterFields = getLevelNodeFilter().getFieldNames();
        // A null field list contributes nothing.
        if (null != filterFields)
        {
            for (int i = filterFields.length - 1; i >= 0; --i)
                allDependentFields.put(filterFields[i], filterFields[i]);
        }//if
        Object [] exprFields = getExpression().getFieldNames();
        if (null != exprFields)
        {
            for (int i = exprFields.length - 1; i >= 0; --i)
                allDependentFields.put(exprFields[i], exprFields[i]);
        }//if

        // An empty union gives an empty array, never null.
        dependentFields_ = allDependentFields.isEmpty() ? new Object[0]
                : allDependentFields.keySet().toArray(new Object[allDependentFields.size()]);
    }//RPTTreeExprSummationFromFilteredLevelField

    /**
     * all inter-dependent fields resulted here as a union of fields from filter condition and summing expression
     */
    public Object [] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelId)
    {
        // Dependencies exist only on the designated grouper level, and every other level gets
        // none. The designated level identifier is the receiver of equals, so it must be set.
        if (spec == null)
            throw new IllegalArgumentException("Tree specification cannot be null");
        //on target level only, dependent fields are present
        return getGrouperIdentifierOfDesignatedLevel().equals(levelId) ? dependentFields_
            : NO_FIELD_DEPENDENCIES;
    }//getSameLevelDependencies

    /**
     * @param node node for which individual value to be calculated
     * @return the summed expression value of the node if it satisfies the level node filter, otherwise 0.
     * @see #getSameLevelDependencies(RPTTreeElementSpec, Object)
     */
    protected double getLeafNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        // A node that fails the filter contributes 0.0 rather than being skipped. Example: level
        // nodes valued 4, 7 and 2, where only the first and third match, sum to 6.
        return levelNodeFilter_.evaluateWithErrorReporting(node) ? super.getLeafNumericValue(node, treeElement,
            event) : 0.0d;
    }//getLeafNumericValue

    /**
     * Level node field condition functions: a node of the level should satisfy exactly to the same condition
     */
    protected IExpression getLevelNodeFilter()
    {
        return levelNodeFilter_;
    }//getLevelNodeFilter

    public Object clone()
    {
        RPTTreeExprSummationFromFilteredLevelField copy = null;
        try {
            copy = (RPTTreeExprSummationFromFilteredLevelField) super.clone();
            // Only the filter is cloned here. dependentFields_ stays shared with the original, and
            // it is only assigned in the constructor.
            copy.levelNodeFilter_ = (ValueBoolExpr) levelNodeFilter_.clone();
        } catch (CloneNotSupportedException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return copy;
    }//clone

}//RPTTreeExprSummationFromFilteredLevelField
