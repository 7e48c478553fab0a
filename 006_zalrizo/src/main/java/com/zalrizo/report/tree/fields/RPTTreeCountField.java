/*
 * Counts, at a non-leaf node, the child nodes that satisfy a boolean filter compiled from the
 * metadata expression. getNodeNumericValue gives the full initial count by scanning the children.
 * getNumericValue then adjusts the stored count for a single child that was added, removed or
 * changed. clone gives each copy its own filter. All string and leaf entry points throw, because
 * the field only yields numeric values for non-leaf nodes.
 */
package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.IRPTStatefulTreeField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

/**
 * Counts child nodes satisfying given filter condition at a node. Allows incremental updates.
 * 
 */
public class RPTTreeCountField extends RPTParentUpdatingFieldBase implements IRPTStatefulTreeField
{
    /**
     * The filter is evaluated against child nodes, and against their old values when a child
     * changes.
     */
    protected ValueBoolExpr expr_;

    /**
     * 
     * @param metaData meta data for this field, describes identifier, expression and expression type
     * @throws IllegalArgumentException if metaData is not of {@link RPTTreeCountFieldMetaData} type.
     */
    public RPTTreeCountField(IRPTTreeFieldMetaData metaData)
    {
        super(metaData);
        // Any other metadata type is rejected before the cast below.
        if (!(metaData instanceof RPTTreeCountFieldMetaData))
            throw new IllegalArgumentException("Wrong metadata = " + metaData
                    + " should have been " + RPTTreeCountFieldMetaData.class);

        RPTTreeCountFieldMetaData countMetaData = (RPTTreeCountFieldMetaData) metaData;
        try {
            expr_ =
                new ValueBoolExpr(countMetaData.getFieldsMetaData(), countMetaData.getExpression());
        } catch (ExprException ex) {
            // A compile error is logged and not thrown, so the constructor still returns.
            GlobalSystem.getLogFacility().error().write("Field cannot be initialized:" + ex);
        }
    }

    @Override
    public Object clone()
    {
        RPTTreeCountField copy = null;
        try {
            // Object.clone copies the fields shallowly, so the next line replaces the shared
            // filter with a copy of its own.
            copy = (RPTTreeCountField) super.clone();
            copy.expr_ = (ValueBoolExpr) expr_.clone();
        } catch (CloneNotSupportedException ex) {
            // Rethrown as an error, not a checked exception, so callers of clone need no handler.
            throw new InternalError(
                "RPTTreeCountField.clone(): Should never be here since we are cloneable, but: " + ex);
        }
        return copy;
    }

    // non-leaf node count calculation (2 parts: node initialization / node update)

    /**
     * @return new count value according to given processing parameters.
     */
    public double getNumericValue(RPTEvent event,
                                  RPTTreeElement treeElement,
                                  RPTNode node,
                                  RPTNode childNode,
                                  int reason)
    {
        double result;

        // Starts from the count already stored on the node. NaN means no count has been set yet,
        // so it is treated as 0.
        result = node.getNumericFieldValue(getTag());
        try {
            if (Double.isNaN(result))
                result = 0; // this is initialization (i.e. first count)

            // Only the one child named by the reason is evaluated. For example, a stored 3 plus an
            // added child that matches gives 4. A reason not handled below returns the stored
            // count unchanged.
            if (reason == RPTNode.REASON_CHILD_ADDED)
            {
                // child inserted
                if (expr_.evaluate(childNode))
                    result++;
            } else
                if (reason == RPTNode.REASON_CHILD_REMOVED)
                {
                    // child removed
                    if (expr_.evaluate(childNode))
                        result--;
                } else
                    if (reason == RPTNode.REASON_CHILD_CHANGED)
                    {
                        // child changed
                        if (expr_.evaluate(childNode) && !expr_.evaluate((childNode.getOldValuesFiller())))
                            result++;
                        else
                            if (!expr_.evaluate(childNode) && expr_.evaluate((childNode.getOldValuesFiller())))
                                result--;
                    }
        } catch (ExprException ex) {
            // If the filter fails, the error is logged and the count as it stood before the
            // failing evaluation is returned.
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return result;
    }

    // non-leaf node count initial calculation
    @Override
    protected double getNodeNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        // Counts every child again from scratch. For example, 5 children of which 2 match give 2.
        try {
            double result = 0;
            RPTNode tree;

            for (int i = 0, count = node.getChildCount(); i < count; i++)
            {
                tree = (RPTNode) node.getChildAt(i);
                if (expr_.evaluate(tree))
                    result++;
            }
            return result;
        } catch (ExprException ex) {
            // A filter error gives NaN, so the count is left unset. The next incremental update
            // then treats NaN as 0.
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return Double.NaN;
    }

    /**
     * @return lower-level dependencies are exactly fields dependencies in expression
     */
    public Object[] getLowerLevelDependencies(RPTTreeElementSpec spec, Object levelId)
    {
        // The filter reads fields of the child nodes, so its field names are dependencies on the
        // lower level.
        return expr_.getFieldNames();
    }

    // leaf calculation stubs
    public String getStringValue(RPTEvent event,
                                 RPTTreeElement treeElement,
                                 RPTNode node,
                                 RPTNode childNode,
                                 int reason)
    {
        // should not be called
        throw new UnsupportedOperationException("Should never be called");
    }

    @Override
    protected String getNodeStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        throw new UnsupportedOperationException("Should never be called");
    }

    @Override
    protected String getLeafStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        throw new UnsupportedOperationException("Should never be called");
    }

    @Override
    protected double getLeafNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        throw new UnsupportedOperationException("Should never be called");
    }

}
