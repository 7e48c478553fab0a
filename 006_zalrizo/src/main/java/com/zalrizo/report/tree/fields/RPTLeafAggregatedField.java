package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.util.value.Value;

/**
 * Provides a way to provide the child to parent 1 level aggregated fields.
 *
 */
public abstract class RPTLeafAggregatedField extends RPTAggregatedField {
    /**
     * Creates a new 1 level aggregation  field field object.
     * 
     * @param metaData field-specific meta data
     */
    public RPTLeafAggregatedField(IRPTTreeFieldMetaData metaData) {
        super(metaData);
    }
    
    /**
     * Inner nodes are skipped on every pass, so only leaf nodes reach processLeaf and feed the
     * aggregate.
     */
    protected void processNode(RPTNode node, RPTTreeElement element, int pass, Value value,
        RPTEvent event) {
        if (node.isLeaf()) processLeaf(node, element, value, event);
    }
    
    protected abstract void processLeaf(RPTNode node, RPTTreeElement treeElement, Value v, RPTEvent event);
}
