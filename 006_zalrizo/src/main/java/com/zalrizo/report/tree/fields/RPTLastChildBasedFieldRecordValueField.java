package com.zalrizo.report.tree.fields;

import com.zalrizo.report.tree.RPTNode;

/**
 * Provides means of returning a field value only in the parent node(s).
 * The field value is returned from the record of the last child.
 * This field type is equivalent to the first child based field and
 * return the field value from the first child.
 *
 */
public class RPTLastChildBasedFieldRecordValueField extends RPTChildBasedFieldRecordValueField {
    /**
     * Creates a new last child based field object.
     *
     * @param fieldMetaData field-specific meta data
     */
    public RPTLastChildBasedFieldRecordValueField(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }
    
    /**
     * Expects a parent node. With three children this reads index 2, the last child, whose record
     * supplies the value.
     */
    protected RPTNode getChild(RPTNode node) {
        return (RPTNode) node.getChildAt(node.getChildCount() - 1);
    }
}
