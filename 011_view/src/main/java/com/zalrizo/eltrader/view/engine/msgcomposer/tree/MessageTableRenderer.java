/*
 * Renders a value cell by finding the tree node on the same row and, for fields with listed
 * values, showing the protocol description followed by the raw value in parentheses. Rows of the
 * table must match rows of the tree for this lookup to find the right node.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.tree;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldNode;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.VValueCellEditor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class MessageTableRenderer
        extends VValueCellEditor {
	private static final long serialVersionUID = 1L;
	protected JTree tree_ = null;

    public MessageTableRenderer(JTree tree) {
        super();
        tree_ = tree;
    }

    /**
     * Returns the component to render <code>value</code>.
     *
     * @param table The table
     * @param value The cell value
     * @param isSelected Whether the component is selected
     * @param isFocused Whether the component is focused
     * @param row The cell table row
     * @param column The cell table column
     * @return The rendering component
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean isFocused, int row,
                                                   int column) {

    	String valueAsString = value == null ? "" : value.toString();
        BaseNode node = getNodeForRow(row);

        // The tag is the field's tag for fields, the group tag for groups, and -1 for anything
        // else, which skips the lookup below.
        int fieldTag = node.isField() ?
                ( (FieldNode) node).getTag() :
                (node.isGroup() ? ( (BaseGroupNode) node).getGroupTag() : -1);
        // Empty values and tags 8 and 35 are shown exactly as they are.
        if (!valueAsString.isEmpty() &&
            fieldTag >= 0 &&
            fieldTag != 35 &&
            fieldTag != 8) {

            String protocolVersion = node.getParentMessage().getProtocolVersion();
            AbstractFieldMetaData fieldMetaData = ELTSystem.protocol().getFieldsMetaData(protocolVersion).getFieldMetaData(fieldTag);
            if (fieldMetaData != null) {
                int fieldValidationStyle = fieldMetaData.getValidationStyle();
                // Example: value "1" with description "Buy" is shown as "Buy (1)". A null or blank
                // description, or one equal to the value, leaves the text unchanged.
                if (Value.isListValidationStyleUsed(fieldValidationStyle) || fieldValidationStyle == 8) {
                    String fieldDescription = fieldMetaData.getDescriptionForValue(valueAsString);
                    if (fieldDescription != null &&
                        !fieldDescription.trim().isEmpty() &&
                        !fieldDescription.equals(valueAsString)) {
                    	valueAsString = fieldDescription + " (" + valueAsString + ")";
                    }
                }
                // Multi-value string metadata is passed on only for cells the table reports as
                // editable.
                if (fieldMetaData.getType() == Value.typeMultipleValueString &&
                    table.isCellEditable(row, column)) {
                    setMetadata(fieldMetaData);
                }
            }
        }

        // The superclass receives the original value; the label text is then overwritten with the
        // possibly described string.
        Component c = super.getTableCellRendererComponent(table, value, isSelected,
                                                isFocused, row, column);
        ( (JLabel) c).setText(valueAsString);
        return c;
    }

    /**
     * Does nothing, so any value handed here leaves the label as it is.
     */
    protected void setValue(Object value) {

    }

    protected BaseNode getNodeForRow(int row) {
        // The row must be a valid tree row; for a row out of range JTree returns null and the next
        // line fails.
        TreePath path = tree_.getPathForRow(row);
        return (BaseNode) path.getLastPathComponent();
    }
}
