package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Provides a way to provide incremental calculations of child to parent summation fields.
 *
 */
public abstract class RPTSummationFieldBase extends RPTParentUpdatingFieldBase {
    /**
     * Creates a new record value field object.
     *
     * @param fieldMetaData field meta data
     */
    public RPTSummationFieldBase(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }

    public static String getTypeDescription() {
        return "Record value field";
    }

    /**
     * Updates the stored sum when one child changes: the child's previous contribution is
     * subtracted and its new one added. Example: parent 10, child going from 3 to 5 gives (10 - 3)
     * + 5 = 12. A NaN parent, old or new value counts as 0.
     */
    public double getNumericValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node,
        RPTNode childNode, int reason) {
        double resultValue = node.getNumericFieldValue(getTag());
        
        if (Double.isNaN(resultValue)) resultValue = 0;
                        
        double newNodeValue = getActualNumericChildValue(getTag(), childNode, reason);
        
        if (Double.isNaN(newNodeValue)) newNodeValue = 0;
        
        double oldNodeValue = getPreviousNumericChildValue(getTag(), childNode, reason);
        if (Double.isNaN(oldNodeValue)) oldNodeValue = 0;
        
        resultValue = (resultValue - oldNodeValue) + newNodeValue;
        
        return resultValue;
    }

    /**
     * Full recomputation adds up every child's value, and a node without children gives 0. A NaN
     * child value counts as 0, as in the update above.
     */
    protected double getNodeNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        int childCount = node.getChildCount();
        
        double resultValue = 0;
        
        for (int i = 0; i < childCount; i++) {
            RPTNode child = (RPTNode) node.getChildAt(i);
            
            double childValue = child.getNumericFieldValue(getTag());
            
            if (!Double.isNaN(childValue)) resultValue += childValue;
        }
        
        return resultValue;
    }
    
    /**
     * This field is numeric only; all string paths throw.
     */
    protected String getNodeStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("Summation is not implemented for strings");
    }

    protected String getLeafStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("Summation is not implemented for strings");
    }
    
    public String getStringValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node, RPTNode childNode, int reason) {
        throw new IllegalStateException("Summation is not implemented for strings");
    }
}
