package com.zalrizo.report.permissions.tree.edit.view;

import com.zalrizo.report.permissions.tree.view.RPTTreeRequiredFieldsInfo;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.editors.VAdvancedOptionEditor;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.JOptionPane;

/**
 * Editor implementation for RPTTreeRequiredFieldsInfo values
 *
 */
public class RPTTreeRequiredFieldsInfoEditor extends VAdvancedOptionEditor {
  protected static Border Border_ = BorderFactory.createEmptyBorder(1, 1, 1, 1);

  /**
   * One panel is shared by every editor of this class. It is reset through setRequiredFieldsInfo
   * before each dialog.
   */
  protected static RPTTreeRequiredFieldsInfoEditorPanel editor_;
  
  /**
   * Constructs and shows dialog for editing value of the field editor
   * associated with this cell editor.
   */
  public void startEditing(Frame parentFrame) {
    // Values of any other type are ignored: no dialog opens and editing is not stopped.
    if (editingValue_ instanceof RPTTreeRequiredFieldsInfo) {
      RPTTreeRequiredFieldsInfo value = (RPTTreeRequiredFieldsInfo) editingValue_;
      
      // Created lazily under the class lock, so only one panel ever exists. An override of
      // createRequiredFieldsInfoEditorPanel takes effect only if its instance creates the panel
      // first.
      synchronized (RPTTreeRequiredFieldsInfoEditor.class) {
        if (editor_ == null)
          editor_ = createRequiredFieldsInfoEditorPanel();
      }
      
      editor_.setRequiredFieldsInfo(value);
      
      VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(
        parentFrame, "Tree View Required Fields Editor", true, editor_);
      
      // The value is replaced only when showModal returns OK; otherwise the old value stays.
      // Editing is stopped in both cases.
      if (dialog.showModal() == JOptionPane.OK_OPTION) {
        // getRequiredFieldsInfo builds a new object from the table rows, so the original value is
        // not modified.
        editingValue_ = editor_.getRequiredFieldsInfo();
        setValueToRepresenter(editingValue_);
      }
      
      fireEditingStopped();
    }
  }

  /**
   * Creates and returns AbstractButton that will be used to start editing
   * @return AbstractButton that will be used to start editing
   */
  protected Component createEditControl() {
    AbstractButton editControl = 
            (AbstractButton) super.createEditControl();

    // The dialog is parented to the frame that contains editorPanel_.
    editControl.addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent i_oEvent) {
                startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
              }
            });

    return editControl;
  }

  /**
   * Creates an instance of a RPTTreeRequiredFieldsInfoEditorPanel
   * to be used as panel when editing value of RPTTreeRequiredFieldsInfo
   */
  protected RPTTreeRequiredFieldsInfoEditorPanel createRequiredFieldsInfoEditorPanel() {
    return new RPTTreeRequiredFieldsInfoEditorPanel();
  }

  /**
   * Returns the component to be used in the table
   * when editing (and rendering) value of a table field
   * @param table table to be used
   * @param value a value that should be edited
   * @param selected a flag that indicates whether table cell is selected
   * @param row row that we edit
   * @param column column that we edit
   * @return component that represents value of the cell
   */
  public Component getTableCellEditorComponent(
          JTable table,
          Object value,
          boolean selected,
          int row, int column) {

    ((JComponent) editorPanel_).setBorder(
            UIManager.getBorder("Table.focusCellHighlightBorder")); //$NON-NLS-1$

    // The focus border is set on editorPanel_ before delegating. The renderer below replaces it
    // afterwards.
    return super.getTableCellEditorComponent(
            table,
            value,
            selected,
            row,
            column);
  }

  /**
   * Returns the component to be used in the table
   * when rendering value of a table field
   * @param table table to be used
   * @param value a value that should be edited
   * @param selected a flag that indicates whether table cell is selected
   * @param hasFocus indicates whether table cell has a focus
   * @param row row that we edit
   * @param column column that we edit
   * @return component that represents value of the cell
   */
  public Component getTableCellRendererComponent(
          JTable table,
          Object value,
          boolean selected,
          boolean hasFocus,
          int row,
          int column) {

    // The renderer reuses the editor component, so the colors, font and border set here also apply
    // to it while editing.
    JComponent structureRepresenter = (JComponent) getTableCellEditorComponent(
            table,
            value,
            selected,
            row,
            column);

    if (selected) {
      structureRepresenter.setForeground(table.getSelectionForeground());
      structureRepresenter.setBackground(table.getSelectionBackground());
    } else {
      structureRepresenter.setForeground(table.getForeground());
      structureRepresenter.setBackground(table.getBackground());
    }

    structureRepresenter.setFont(table.getFont());

    if (hasFocus) {
      structureRepresenter.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder")); //$NON-NLS-1$
      // Focus colors apply only to editable cells. A focused read-only cell keeps the selection or
      // table colors and gets only the focus border.
      if (table.isCellEditable(row, column)) {
        structureRepresenter.setForeground(
                UIManager.getColor("Table.focusCellForeground")); //$NON-NLS-1$
        structureRepresenter.setBackground(
                UIManager.getColor("Table.focusCellBackground")); //$NON-NLS-1$
      }
    } else {
      structureRepresenter.setBorder(Border_);
    }

    return structureRepresenter;
  }
}
