package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Field specification: when contained inside a node with matching grouper identifier, functions as a
 * RPTTreeRecordValueField. Reduces to RPTTreeRecordValueField for the first matching grouper node in the hierarchy line from
 * the current node to the root. Will produce either numeric or string values, depending on field type defined in meta data.
 */
public class RPTTreeCommonForGrouperRecordValueField extends RPTTreeRecordValueField
{
    /**
     * Initializes field calculator for meta data supplied.
     * 
     * @param metaData metadata defining field behavior; should be of {@link RPTTreeCommonForGrouperRecordValueFieldMetaData}
     *            type.
     */
    public RPTTreeCommonForGrouperRecordValueField(IRPTTreeFieldMetaData metaData)
    {
        super(metaData);
        // getGrouperIdentifier casts to this meta data type. Checking here makes a wrong type fail
        // at construction rather than on the first evaluation.
        if (!(metaData instanceof RPTTreeCommonForGrouperRecordValueFieldMetaData))
            throw new IllegalStateException("Field meta data should be "
                    + "\"" + RPTTreeCommonForGrouperRecordValueFieldMetaData.class.getName() + "\"");
    }

    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        // Stays NaN for a non-leaf node when neither the node nor any ancestor has the grouper
        // identifier, or when the leaf does not carry this field.
        double value = Double.NaN;
        if (node.isLeaf())
            value = super.getNumericValue(node, treeElement, event);
        else
            if (isNonLeafCalculationEnabled(node))
            {
                // value is taken from the first leaf below the node
                RPTNode leaf = node;
                // Descends through first children only, so the value comes from the leftmost leaf.
                // Leaves under the grouper are expected to share it.
                for (; leaf.getChildCount() > 0; leaf = (RPTNode) leaf.getChildAt(0));
                // The leaf is searched for this field's own identifier, not the record field, so
                // the leaf's already stored value is reused. A negative index means the leaf lacks
                // the field.
                int nodeFieldIndex = getFieldIndex(leaf, getIdentifier());
                if (nodeFieldIndex >= 0)
                    value = leaf.getNumericFieldValueAt(nodeFieldIndex);
            }
        return value;
    }

    public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event)
    {
        // null plays the same role here that NaN plays in getNumericValue.
        String value = null;
        if (node.isLeaf())
            value = super.getStringValue(node, treeElement, event);
        else
            if (isNonLeafCalculationEnabled(node))
            {
                // value is taken from the first leaf below the node
                RPTNode leaf = node;
                for (; leaf.getChildCount() > 0; leaf = (RPTNode) leaf.getChildAt(0));
                int nodeFieldIndex = getFieldIndex(leaf, getIdentifier());
                if (nodeFieldIndex >= 0)
                    value = leaf.getStringFieldValueAt(nodeFieldIndex);
            }
        return value;
    }

    protected boolean isNonLeafCalculationEnabled(RPTNode node)
    {
        boolean result = false;
        Object grouperId = getGrouperIdentifier();
        // Starts at the node itself and walks up to the root. The grouper identifier is the
        // receiver of equals, so it has to be set in the meta data.
        for (RPTNode n = node; n != null; n = (RPTNode) n.getParent())
            if (grouperId.equals(n.getGrouperIdentifier()))
            {
                result = true;
                break;
            }
        return result;
    }

    protected Object getGrouperIdentifier()
    {
        return ((RPTTreeCommonForGrouperRecordValueFieldMetaData) getFieldMetaData()).getGrouperId();
    }

    /**
     * @return calculation mode of this field; values on upper levels are recalculated from leaf data.
     */
    public int getCalculationMode()
    {
        return CALCULATION_MODE_ALWAYS;
    }

}
