/*
 * Tree-table model in which column 0 is never editable. A value cell is editable only when the
 * model-wide flag, the node's own flag and, for field nodes, the list of non-editable tags all
 * allow it.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.tree;

import com.zalrizo.eltrader.view.engine.tree.message.ELTVMessageTreeModel;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldNode;
import com.zalrizo.util.IntArrayList;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class MessageTableModel
        extends ELTVMessageTreeModel {
	private static final long serialVersionUID = 1L;

    protected boolean editable_       = true;
    /**
     * Null means no tag is restricted.
     */
    protected IntArrayList nonEditableFieldTags_ = null;

    public MessageTableModel(TreeNode tn,
                             String[] columns,
                             boolean editable) {
        super(tn, columns);
        editable_ = editable;
    }

    /**
     * Sets the tags of the fields whose values may not be edited.
     */
    public void setNonEditableFieldTags(IntArrayList nonEditable) {
        nonEditableFieldTags_ = nonEditable;
    }

    @Override
    public Object getChild(Object parent, int index) {
        // Reads children directly from the node, so every parent passed in must be a
        // MutableTreeNode.
        return ((MutableTreeNode) parent).getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((MutableTreeNode) parent).getChildCount();
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        if (column == 0) {
            return false;
        } else {
            boolean editable = true;
            // Field nodes are checked against the tag list only when a list is set; without one
            // they fall to the BaseNode branch. A value that is not a BaseNode stays editable.
            // Example: a FieldNode whose tag is in the list returns false even when both flags are
            // true.
            if (node instanceof FieldNode && nonEditableFieldTags_ != null) {
                editable = ((BaseNode) node).isEditable() &&
                           editable_ &&
                           isFieldEditable(( (FieldNode) node).getTag());
            } else if (node instanceof BaseNode) {
                editable = ( (BaseNode) node).isEditable() && editable_;
            }
            return editable;
        }
    }

    public boolean isFieldEditable(int fieldTag) {
        return nonEditableFieldTags_ != null ?
                !nonEditableFieldTags_.contains(fieldTag) : true;
    }


}
