package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Provides means of returning a tree structure-related record value field.
 * Tree record value field returns the data record field value of the node.
 *
 */
public class RPTTreeAbsoluteRecordValueField extends RPTTreeRecordValueField {
    /**
     * Creates a new record value field object.
     *
     * @param fieldMetaData field meta data
     */
    public RPTTreeAbsoluteRecordValueField(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }

    /**
     * Only the numeric form is supported; asking for a string always throws.
     */
    public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException(
            "RPTTreeAbsoluteRecordValueField cannot work with String values, only double can be used");
    }

    /**
     * Returns the magnitude of the inherited record value: -7.5 becomes 7.5, and NaN stays NaN.
     */
    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        return Math.abs(super.getNumericValue(node, treeElement, event));
    }
}
