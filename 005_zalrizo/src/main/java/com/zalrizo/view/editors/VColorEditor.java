package com.zalrizo.view.editors;

import com.zalrizo.view.VColorBox;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * The default table cell color editor. This uses the VColorBox widget 
 * as the cell representation and {@link javax.swing.JColorChooser} to 
 * edit/select the new color of the cell.
 * This uses {@link com.zalrizo.view.VColorUtilities} class for
 * name labels for colors in tool tips.
 */
public class VColorEditor extends VAdvancedOptionEditor implements TableCellRenderer {

  /** The common for all color editor color chooser. */
  protected static JColorChooser chooser_;
  
  /** The border used by this component. */
  protected static Border noFocusBorder =   BorderFactory.createEmptyBorder(1, 1, 1, 1);;

  // IMPLEMENTATION NOTE: This uses the VColorBox component as its representation
  // the created editor panel is something like VColorBox - a label + bitmap button
  
  /**
   * Creates the color box(label with color background).
   * @return created color box or null if not created.
   * @see #setValueToRepresenter(Object)
   */    
  protected Component createValueEditor() {
  	// Callers cast this component to VColorBox, so an override must return one.
  	return new VColorBox();  	
  }
  
  /**
   * Overriden to initialize the label's value with specified value.
   * @param value the object which must be color value.
   */
  protected void setValueToRepresenter(Object value) {
  	((VColorBox)valueEditor_).setColor(value != null? (Color)value : Color.black);
  }
  
  /**
   * Makes the buttons bitmap bound to this editor's startEditing().
   * Thus the bitmap button actions will call startEditing when it's needed
   * to edit the color value(by calling JColorChooser.showDialog).
   */
  protected Component createEditControl() {
  	AbstractButton btn = (AbstractButton)super.createEditControl();
  	// The button opens the color dialog for the value currently held by this editor.
  	btn.addActionListener(new ActionListener() {
  		
  		public void actionPerformed(ActionEvent event) {
  			startEditing(VUtilityFunctions.getParentFrame(editorPanel_));
  		}
  	});
  	return btn;
  }
  
	public void startEditing(Frame parentFrame){
    // A value that is not a Color does nothing, and editing is not stopped.
    if (editingValue_ instanceof Color) {
      Color bgColor = (Color)editingValue_;
      // One chooser is shared by all instances. The class lock makes sure only one is created.
      synchronized (VColorEditor.class) {
        if (chooser_ == null) {
          // create the color chooser
          chooser_ = new JColorChooser();
        }
      }
      chooser_.setColor(bgColor);
      // The dialog returns null when it is cancelled.
      Color newBgColor = chooser_.showDialog(parentFrame, "Choose color", bgColor);
      // On Cancel, or when the same color is picked, the value stays as it was and editing is not
      // stopped.
      if (!bgColor.equals(newBgColor) && (newBgColor != null)) {
        // commit edit to invoke column editor 
        editingValue_ = newBgColor;
        setValueToRepresenter(editingValue_);
        fireEditingStopped();
      }
    }
	}
  
  /**
   * Overriden to paint the selected table's cell border of this
   * component when table cell editor is invoked.(the string of the
   * cell is shown in a text field).
   */
  public Component getTableCellEditorComponent(JTable table,
                                               Object data,
                                               boolean isSelected,
                                               int row,
                                               int col) {
    ((JComponent)editorPanel_).setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
    return super.getTableCellEditorComponent(table, data, isSelected, row, col);
  }
  
  /**
   * Overriden to have color label borders and alike painted properly following
   * the focus of the table and selection.
   */
  public Component getTableCellRendererComponent(JTable table, Object data,
                                                 boolean isSelected, boolean hasFocus, int row, int col) {
    // The renderer returns the same component the editor uses, so rendering a cell also sets the
    // editor's state.
    JComponent colorBox = (JComponent)getTableCellEditorComponent(table, data, isSelected, row, col);
    if ((editingValue_ != null) && (editingValue_ instanceof Color)) {
      Color color = (Color)editingValue_;
      // The tooltip shows a named label when one matches. Otherwise it shows the components, for
      // example "(R255,G0,B0)".
      VColorUtilities.ColorItem colorItem = VColorUtilities.getColorItem(color, true); 
      colorBox.setToolTipText((colorItem != null) ? colorItem.getLabel() : 
        "(R" + color.getRed() + ",G" + color.getGreen() + ",B" + color.getBlue() + ")"); 
    }
    // set up table selection colors
    if (isSelected) {
      colorBox.setForeground(table.getSelectionForeground());
      colorBox.setBackground(table.getSelectionBackground());
    } else {
      colorBox.setForeground(table.getForeground());
      colorBox.setBackground(table.getBackground());
    }    
    // one more overrride for a border
    if (hasFocus) {
      colorBox.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
      // An editable cell that has focus takes the focus colors, which override the selection
      // colors set above.
      if (table.isCellEditable(row, col)) {
        colorBox.setForeground(UIManager.getColor("Table.focusCellForeground"));
        colorBox.setBackground(UIManager.getColor("Table.focusCellBackground"));
      }
    } else {
      // The empty 1-pixel border stands in for the focus border.
      colorBox.setBorder(noFocusBorder);
    }
    return colorBox;
  }
}
