/*
 * Produces a text-only grouping field whose string value is the group value that a subclass
 * derives from the record a node uses for calculation. Asking it for a number throws. It
 * implements IRPTGrouper, and getGroupValue is left to subclasses.
 */
package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTGrouper;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Provides means for returning a hierarchical grouping field.
 *
 */
public abstract class RPTGroupingField extends RPTConstantField implements IRPTGrouper {
    /**
     * Creates a new grouping field object.
     *
     * @param fieldMetaData field-specific meta data
     */
    public RPTGroupingField(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }

    public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        IRPTRecord record = node.getRecordForCalculation();
        
        String returnValue = null;
        
        // A node without a record for calculation yields null. A record whose group value is null
        // fails with NullPointerException at toString.
        if (record != null) {
            returnValue = getGroupValue(record).toString();
        }
        
        return returnValue;
    }
    
    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException(
            "RPTGroupingField cannot work with double values, only String can be used");
    }
}
