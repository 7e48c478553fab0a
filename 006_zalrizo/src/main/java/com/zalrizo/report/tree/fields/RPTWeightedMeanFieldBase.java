/*
 * Keeps a node's weighted mean of its children's values, where the weights come from a separate
 * sum-of-weights field on the same level. getNumericValue updates the mean incrementally when one
 * child changes: it removes that child's old contribution and adds its new one.
 * getNodeNumericValue instead recomputes the mean from every child. Both methods read
 * sumOfWeightsFieldTag_, so initializeDependentFieldTags must run first. String access of any kind
 * throws IllegalStateException.
 */
package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.IFieldsMetaData;

public abstract class RPTWeightedMeanFieldBase extends RPTParentUpdatingFieldBase 
{
    public RPTWeightedMeanFieldBase(IRPTTreeFieldMetaData metaData)
    {
        super(metaData);
        // getSumOfWeightsFieldId casts the metadata to RPTWeightedMeanFieldMetaData, so any other
        // metadata type is rejected here rather than failing later with a ClassCastException.
        if (!(metaData instanceof RPTWeightedMeanFieldMetaData))
        {
            throw new IllegalArgumentException("Field meta data should be \"" 
                + RPTWeightedMeanFieldMetaData.class.getName() + "\"");
        }
    }

    public void initializeDependentFieldTags(IFieldsMetaData fieldsMetaData)
    {
        super.initializeDependentFieldTags(fieldsMetaData);
        
        // Until this runs, the tag keeps its default of 0, and every sum-of-weights read would use
        // that tag.
        sumOfWeightsFieldTag_ = fieldsMetaData.getFieldTagById(getSumOfWeightsFieldId());        
    }

    public Object[] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelId)
    {
        // The sum-of-weights field is declared as the only same-level dependency, whatever spec or
        // level is given.
        return new Object[]{getSumOfWeightsFieldId()};
    }

    public double getNumericValue(RPTEvent event, RPTTreeElement treeElement,RPTNode node, RPTNode childNode, int reason)
    {
        double currentSumOfWeights = node.getNumericFieldValue(getSumOfWeightsFieldTag());
        
        // A NaN or zero total makes the mean undefined, and this return also keeps the division at
        // the end from dividing by zero.
        if (Double.isNaN(currentSumOfWeights) || (0d == currentSumOfWeights))
        {
            return Double.NaN;
        }
        
        // If this level update left the sum of weights unchanged, the old and current totals are
        // equal, so the current value serves as both.
        boolean sumOfWeightsHasChanged = node.getLevelData()
            .isFieldChanged(getSumOfWeightsFieldTag());
        
        double previousSumOfWeights = sumOfWeightsHasChanged 
            ? node.getOldNumericFieldValue(getSumOfWeightsFieldTag())
            : node.getNumericFieldValue(getSumOfWeightsFieldTag());
        
        double currentChildSumOfWeights = getActualNumericChildValue(getSumOfWeightsFieldTag(), childNode, reason);
        double previousChildSumOfWeights = sumOfWeightsHasChanged
            ? getPreviousNumericChildValue(getSumOfWeightsFieldTag(), childNode, reason)
            : getActualNumericChildValue(getSumOfWeightsFieldTag(), childNode, reason);
            
        double previousWeightedMean = node.getNumericFieldValue(getTag());
        double currentChildWeightedMean = getActualNumericChildValue(getTag(), childNode, reason);
        double previousChildWeightedMean = getPreviousNumericChildValue(getTag(), childNode, reason);
        
        // Old total minus the child's old share plus its new share, divided by the new total. For
        // example, with an old mean of 10 and an old total of 4 (product 40), the child going from
        // mean 5 at weight 2 (10) to mean 8 at weight 3 (24), and a new total of 5, the result is
        // (40 - 10 + 24) / 5 = 10.8.
        return (previousWeightedMean * previousSumOfWeights 
            - previousChildWeightedMean * previousChildSumOfWeights
            + currentChildWeightedMean * currentChildSumOfWeights)
            / currentSumOfWeights;
    }
    
    protected String getNodeStringValue(RPTNode node, RPTTreeElement treeElement,
            RPTEvent event)
    {
        throw new IllegalStateException("Weighted field is not implemented for strings");
    }
    
    protected String getLeafStringValue(RPTNode node, RPTTreeElement treeElement,
            RPTEvent event)
    {
        throw new IllegalStateException("Weighted field is not implemented for strings");
    }
    
    public double getNodeNumericValue(RPTNode node, RPTTreeElement treeElement,
            RPTEvent event)
    {
        double sumOfWeights = node.getNumericFieldValue(getSumOfWeightsFieldTag());
        if (Double.isNaN(sumOfWeights) || (0d == sumOfWeights))
        {
            return Double.NaN;
        }
        
        double result = 0;
        
        // The node's own total is the divisor, not the sum of its children's weights. Children
        // whose mean or weight is NaN or zero are skipped. For children (2, weight 1) and (4,
        // weight 3) with a total of 4, the result is 2*1/4 + 4*3/4 = 3.5.
        for (int i = node.getChildCount() - 1; 0 <= i; i--)
        {
            RPTNode childNode = (RPTNode)node.getChildAt(i); 
            double childWeightedMean = childNode.getNumericFieldValue(getTag());
            if (Double.isNaN(childWeightedMean) || (0d == childWeightedMean))
            {
                continue;
            }
            
            double childSumOfWeights = childNode.getNumericFieldValue(getSumOfWeightsFieldTag());
            if (Double.isNaN(childSumOfWeights) || (0d == childSumOfWeights))
            {
                continue;
            }
            
            result += childWeightedMean * childSumOfWeights / sumOfWeights;
        }
        
        return result;
    }
    
    /**
     * The constructor's type check guarantees that this cast succeeds.
     */
    protected Object getSumOfWeightsFieldId()
    {
        return ((RPTWeightedMeanFieldMetaData)getFieldMetaData()).getSumOfWeightsFieldId();
    }
    
    public String getStringValue(RPTEvent event, RPTTreeElement treeElement,
            RPTNode node, RPTNode childNode, int reason)
    {
        throw new IllegalStateException("Weighted field " + 
            "is not implemented for strings");
    }
    
    /**
     * Returns 0 until initializeDependentFieldTags has resolved the tag.
     */
    protected int getSumOfWeightsFieldTag()
    {
        return sumOfWeightsFieldTag_;
    }
    
    protected int sumOfWeightsFieldTag_;
}
