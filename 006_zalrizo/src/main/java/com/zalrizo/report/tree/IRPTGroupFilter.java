package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecord;

/**
 * 
 * Objects of this class define business conditions for groupers 
 * deleting data that is not to be displayed. The value of the
 * result determines if the record will be considered in 
 * the populated report.
 *  
 */
public interface IRPTGroupFilter
{
    /**
     * The identifier for the group value filter. The identifier
     * should be unique within a grouper.
     */
    public Object getIdentifier();
    
    /**
     * This method is called for each record that must be processed before determining
     * its group value.
     *  
     * @param record the record on which the grouper operation is based on
     * @param groupValue the group value
     * @param parent the parent node
     */
    public boolean isConditionSatisfied(IRPTRecord record, Object groupValue, RPTNode parent);

}
