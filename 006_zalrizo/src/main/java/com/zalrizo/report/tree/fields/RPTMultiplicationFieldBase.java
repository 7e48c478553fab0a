package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Provides a way to provide incremental calculations of child to parent multiplication fields.
 * 
 */
public abstract class RPTMultiplicationFieldBase extends RPTParentUpdatingFieldBase {
    /**
     * Creates a new record value field object.
     * 
     * @param fieldMetaData field meta data
     */
    public RPTMultiplicationFieldBase(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }
    
    /**
     * Updates the stored product when one child changes: the child's previous factor is divided
     * out and its current factor multiplied in. Example: product 24, child going from 4 to 5 gives
     * 24 / 4 * 5 = 30.
     */
    public double getNumericValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node,
        RPTNode childNode, int reason) {
        double resultValue = node.getNumericFieldValue(getTag());
        
        // A parent with no stored product starts from 1, the neutral factor.
        if (Double.isNaN(resultValue)) resultValue = 1;
                        
        double newNodeValue = getActualNumericChildValue(getTag(), childNode, reason);
        // A removed child leaves the neutral factor 1 behind, not the 0 of a sum.
        if (reason == RPTNode.REASON_CHILD_REMOVED) newNodeValue = 1;
        
        double oldNodeValue = getPreviousNumericChildValue(getTag(), childNode, reason);
        // A NaN previous factor counts as 1, so dividing it out leaves the product unchanged.
        if (Double.isNaN(oldNodeValue)) oldNodeValue = 1;
        // A factor of 0, as an added child has before or a child that held 0, cannot be divided
        // out, so the product is taken anew from the children.
        if (oldNodeValue == 0) return getNodeNumericValue(node, treeElement, event);
        
        // Replace the child's old factor in the current product by its new value.
        
        resultValue = (resultValue / oldNodeValue) * newNodeValue;
        
        return resultValue;
    }
    
    /**
     * Full recomputation multiplies every child's value. A node with no children gives the empty
     * product 1.
     */
    protected double getNodeNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        int childCount = node.getChildCount();
        
        double resultValue = 1;
        
        for (int i = 0; i < childCount; i++) {
            RPTNode child = (RPTNode) node.getChildAt(i);
            
            double childValue = child.getNumericFieldValue(getTag());
            
            resultValue *= childValue;
            
            // A zero product stops the loop, and 0 is returned without reading the remaining
            // children.
            if (resultValue == 0) break;
        }
        
        return resultValue;
    }
    
    /**
     * This field is numeric only; all string paths throw.
     */
    protected String getNodeStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("Multiplication is not implemented for strings");
    }

    protected String getLeafStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("Multiplication is not implemented for strings");
    }
    
    public String getStringValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node, RPTNode childNode, int reason) {
        throw new IllegalStateException("Multiplication is not implemented for strings");
    }
}
