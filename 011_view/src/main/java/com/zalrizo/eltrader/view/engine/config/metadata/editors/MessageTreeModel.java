/*
 * Adapts the message tree to a three-column tree table: the node label, the node's required-flag
 * category as text, and the field's default value. Reads and writes go straight to IFieldNode
 * instances. A required-flag edit converts the text to the flag's int form through
 * ELTMetadataUtil. In the required-first sort mode it then asks the owning ELTVMessageTree to
 * re-sort the field's parent group. The editable_ switch gates all editing, while the node kind
 * decides which cells open.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTMetadataUtil;
import com.zalrizo.eltrader.view.engine.tree.message.ELTVMessageTree;
import com.zalrizo.eltrader.view.engine.tree.message.ELTVMessageTreeModel;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.IFieldNode;
import com.zalrizo.view.treetable.ITreeTableModel;

import javax.swing.tree.TreeNode;

class MessageTreeModel extends ELTVMessageTreeModel {

    private static final long serialVersionUID = 1L;

    /**
     * Column positions shared by every switch below; getColumnCount returns 3 to cover indexes 0
     * to 2, and any other index falls to the defaults.
     */
    protected static final int TREE_COLUMN_INDEX = 0;
    protected static final int REQ_FLAG_COLUMN_INDEX = 1;
    protected static final int DFLT_VALUE_COLUMN_INDEX = 2;
    /**
     * Model-wide edit switch, set at construction and by setEditable; when false, no cell is
     * editable whatever the node.
     */
    protected boolean editable_;
    /**
     * Tree whose sort mode is read, and whose sortNode is called, after a required-flag change.
     */
    protected ELTVMessageTree parentTree_;

    public MessageTreeModel(ELTVMessageTree parentTree, TreeNode root, boolean editable) {
        super(root);
        parentTree_ = parentTree;
        editable_ = editable;
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int column) {
        switch (column) {
            case TREE_COLUMN_INDEX :
                return "Message Types";
            case REQ_FLAG_COLUMN_INDEX :
                return "Category";
            case DFLT_VALUE_COLUMN_INDEX :
                return "Default Value";
        }
        return "N/A";
    }

    public Class getColumnClass(int column) {
        switch (column) {
            case TREE_COLUMN_INDEX :
                return ITreeTableModel.class;
            case REQ_FLAG_COLUMN_INDEX :
                return String.class;
            case DFLT_VALUE_COLUMN_INDEX :
                return ELTValue.class;
        }
        return super.getColumnClass(column);
    }

    /**
     * The node must be a BaseNode or the cast throws. Category opens for editable fields and for
     * any group, default value only for editable fields, and the tree column never.
     */
    public boolean isCellEditable(Object node, int column) {
        BaseNode messageNode = (BaseNode) node;
        switch (column) {
            case TREE_COLUMN_INDEX :
                return false;
            case REQ_FLAG_COLUMN_INDEX :
                return (editable_ && ((messageNode.isField() && messageNode.isEditable()) || messageNode.isGroup()));
            case DFLT_VALUE_COLUMN_INDEX :
                return (editable_ && messageNode.isField() && messageNode.isEditable());
        }
        return false;
    }

    public Object getValueAt(Object node, int column) {
        // The label column uses toString for any node; the other two columns yield null unless the
        // node is an IFieldNode.
        if (column == TREE_COLUMN_INDEX) {
            return node.toString();
        }
        if ((node instanceof IFieldNode) && (column == REQ_FLAG_COLUMN_INDEX)) {
            return ELTMetadataUtil.convertRequiredFlagToString(((IFieldNode) node).getRequiredFlag());
        }
        if ((node instanceof IFieldNode) && (column == DFLT_VALUE_COLUMN_INDEX)) {
            return ((IFieldNode) node).getValue();
        }
        return null;
    }

    public void setValueAt(Object newValue, Object node, int column) {
        if (node instanceof IFieldNode) {
            IFieldNode fieldNode = (IFieldNode) node;
            if (column == REQ_FLAG_COLUMN_INDEX) {
                // Skips the update, and with it the re-sort, when the chosen text equals the text
                // of the current flag, e.g. when the same category is picked again.
                if (!ELTMetadataUtil.convertRequiredFlagToString(fieldNode.getRequiredFlag()).equals(newValue)) {
                    fieldNode.setRequiredFlag(ELTMetadataUtil.convertRequiredFlagToInt((String) newValue));
                    int fieldsSortingMode = parentTree_.getFieldsSortMode();
                    // sort mode 3 depends on the required flag, so the parent group is re-sorted
                    if (fieldsSortingMode == ELTVMessageTree.SORT_MODE_REQUIRED_FIRST) {
                        parentTree_.sortNode(((BaseNode) fieldNode).getParentGroup(), fieldsSortingMode, true);
                    }
                }
            } else if (column == DFLT_VALUE_COLUMN_INDEX) {
                // The cast expects the cell editor for this column to hand back an ELTValue;
                // non-field nodes never reach here because of the outer check.
                fieldNode.setValue((ELTValue) newValue);
            }
        }
    }

    /**
     * Takes effect on the next isCellEditable query; nothing is fired here.
     */
    public void setEditable(boolean isEditable) {
        editable_ = isEditable;
    }
}
