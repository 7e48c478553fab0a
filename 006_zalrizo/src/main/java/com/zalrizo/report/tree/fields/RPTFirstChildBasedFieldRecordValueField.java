package com.zalrizo.report.tree.fields;

import com.zalrizo.report.tree.RPTNode;

/**
 * Provides means of returning a field value only in the parent node(s).
 * The field value is returned from the record of the first child.
 * This field type is equivalent to the last child based field and
 * return the field value from the last child.
 *
 */
public class RPTFirstChildBasedFieldRecordValueField extends RPTChildBasedFieldRecordValueField {
    /**
     * Creates a new first child based field object.
     *
     * @param fieldMetaData field-specific meta data
     */
    public RPTFirstChildBasedFieldRecordValueField(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }
    
    /**
     * Expects a parent node. Index 0 is the first child, and that child's record supplies the
     * value.
     */
    protected RPTNode getChild(RPTNode node) {
        return (RPTNode) node.getChildAt(0);
    }
}
