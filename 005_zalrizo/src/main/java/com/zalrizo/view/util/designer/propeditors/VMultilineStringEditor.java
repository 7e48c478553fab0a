/*
 * Property editor for String values. Its button opens a modal OK/Cancel dialog around a multiline
 * panel loaded with the current value. On OK it stores the panel's converted text and pushes it to
 * the representer. Editing stops on both OK and Cancel.
 */
package com.zalrizo.view.util.designer.propeditors;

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
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.border.Border;

public class VMultilineStringEditor extends VAdvancedOptionEditor
{
  /**
   * A single one-pixel empty border reused for the editor panel each time a cell is edited.
   */
  private final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

  /**
   * May be null when the constructor gets null; startEditing then creates a default panel.
   */
  private VAbstractMultilineStringEditorPanel panel;

  public VMultilineStringEditor(VAbstractMultilineStringEditorPanel editorPanel)
  {
    super();
    panel = editorPanel;
  }

  public void startEditing(Frame parentFrame)
  {
    // Any other value, including null, throws IllegalArgumentException.
    if (editingValue_ instanceof String)
    {
      // Lazily creates the default panel under a class lock when none was supplied.
      synchronized (VMultilineStringEditorPanel.class)
      {
        if (panel == null)
        {
          panel = new VMultilineStringEditorPanel();
        }
      }
      VOKCancelContainerDialog dlg = VOKCancelContainerDialog
          .createDialog(parentFrame, "Edit Text", true, panel);
      // Loaded after the dialog is built and before it is shown, so it opens with the converted
      // value.
      panel.setText((String)editingValue_);
      int result = dlg.showModal();
      // Only OK changes the value; Cancel leaves editingValue_ as it was.
      if (result == JOptionPane.OK_OPTION)
      {
        editingValue_ = panel.getText();
        setValueToRepresenter(editingValue_);
      }
      dlg.dispose();
      // Runs after dispose on both OK and Cancel, so the table always leaves editing mode.
      fireEditingStopped();
    }
    else
    {
      throw new IllegalArgumentException("This class is intended only for values of type: "
          + String.class.getName());
    }
  }

  protected Component createEditControl()
  {
    AbstractButton editControl = (AbstractButton)super.createEditControl();
    editControl.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The dialog's owner is the frame that contains the superclass's editorPanel_.
        startEditing(VUtilityFunctions.getParentFrame((VMultilineStringEditor.this.editorPanel_)));
      }
    });
    return editControl;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
      int row, int column)
  {
    ((JComponent)editorPanel_).setBorder(emptyBorder);
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

}
