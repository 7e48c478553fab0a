package com.zalrizo.view.editors;

import com.zalrizo.view.ColorGradient;
import com.zalrizo.view.VColorGradientBox;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Basically this is the base color editor, but instead of using the
 * VColorBox component, it uses the VColorGradientBox component.
 */
public class VColorGradientEditor extends VAdvancedOptionEditor implements TableCellRenderer {

  /** The common for all color editor color chooser. */
  protected static JColorChooser chooser_;
  
  /** The border used by this component. */
  protected static Border noFocusBorder =   BorderFactory.createEmptyBorder(1, 1, 1, 1);;

  /** The button used to edit the first color of gradient. */
  protected AbstractButton firstColorButton_;
  
  /** The button used to edit the last color of gradient. */
  protected AbstractButton lastColorButton_;
  
  // IMPLEMENTATION NOTE: This uses the VColorGradientBox component as its representation
  // the created editor panel is something like VColorGradientBox - a label + bitmap buttons for each color
  
  /**
   * Creates the gradient color box.
   * @return created color box or null if not created.
   * @see #setValueToRepresenter(Object)
   */    
  protected Component createValueEditor() {
    // setValueToRepresenter casts to VColorGradientBox, so an override must return one.
    return new VColorGradientBox();  	
  }
  
  /**
   * Overriden to use created color gradient box.
   * @see #createValueEditor().
   */
  protected Component createEditorPanel(){
	  // here the panel has something like value + chooser
	  // the value in our case is a gradient color box
	  ((JPanel)startEditingControl_).add(valueEditor_, BorderLayout.CENTER);
	  // No new container is made here. The value box goes into the center of startEditingControl_,
	  // which therefore has to be a JPanel with a BorderLayout.
	  return startEditingControl_;  
  }
  
  /**
   * Overriden to initialize the color box's value with specified value.
   * @param value the object which must be ColorGradient value.
   */
  protected void setValueToRepresenter(Object value) {
  	((VColorGradientBox)valueEditor_).setColorGradient(value != null? 
  			(ColorGradient)value : new ColorGradient(Color.black, Color.black));
  }
  
  /**
   * Makes the bitmap button(s) bound to this editor to start editing of the color.
   * It could start editing first or last color of gradient depending on which 
   * button has been pressed.
   */
  protected Component createEditControl() {
  	// the component/panel will have 2 buttons - one to edit first color and the second is for the last color
  	// of this gradient color box 
  	firstColorButton_ = createFirstColorButton();
  	// The left button edits the gradient's first color, and the right button edits its last color.
  	firstColorButton_.addActionListener(new ActionListener() {
      
  		public void actionPerformed(ActionEvent event) {
  			startEditing(VUtilityFunctions.getParentFrame(editorPanel_), true);
  		}
  	});
  	lastColorButton_ = createLastColorButton(); 
  	lastColorButton_.addActionListener(new ActionListener() {
      
      public void actionPerformed(ActionEvent event) {
        startEditing(VUtilityFunctions.getParentFrame(editorPanel_), false);
      }
    });
  	// create the panel
  	JPanel btnsPanel = new JPanel(new BorderLayout());
  	btnsPanel.add(firstColorButton_, BorderLayout.WEST);
  	btnsPanel.add(lastColorButton_, BorderLayout.EAST);
  	// Placing the buttons WEST and EAST keeps the first-color button on the left and the
  	// last-color button on the right.
  	return btnsPanel;
  }
  
  /**
   * Creates first color edit button by the editor.
   */
  protected AbstractButton createFirstColorButton() {
  	// Each call to the base createEditControl makes a new button, so the two buttons are separate.
  	return (AbstractButton)super.createEditControl();
  }
  
  /**
   * Creates last color edit button by the editor.
   */
  protected AbstractButton createLastColorButton() {
    return (AbstractButton)super.createEditControl();
  }
  
	public void startEditing(Frame parentFrame, boolean isFirst){
    // A value that is not a ColorGradient does nothing, and editing is not stopped.
    if (editingValue_ instanceof ColorGradient) {
      // The dialog starts from the end of the gradient being edited.
      Color bgColor = isFirst ? ((ColorGradient)editingValue_).getFromValue() : ((ColorGradient)editingValue_).getToValue();
      synchronized (VColorEditor.class) {
        if (chooser_ == null) {
          // create the color chooser
          chooser_ = new JColorChooser();
        }
      }
      chooser_.setColor(bgColor);
      Color newBgColor = chooser_.showDialog(parentFrame, "Choose color", bgColor);
      // Null is checked first, before comparing colors. A new gradient replaces the old one and
      // only the edited end changes. For example, editing the first color of (red, blue) to green
      // gives (green, blue).
      if ((newBgColor != null) && !bgColor.equals(newBgColor) ) {
        // commit edit to invoke column editor 
        editingValue_ = new ColorGradient(isFirst ? newBgColor : ((ColorGradient)editingValue_).getFromValue(), 
        		isFirst ? ((ColorGradient)editingValue_).getToValue() : newBgColor);
        setValueToRepresenter(editingValue_);
        fireEditingStopped();
      }
    }
	}
  
  /**
   * Overriden to size the color buttons to the table row height and to
   * enable them following the table before the editor is returned.
   */
  public Component getTableCellEditorComponent(JTable table,
                                               Object data,
                                               boolean isSelected,
                                               int row,
                                               int col) {
    // The buttons are square at the table's default row height minus 2, so 18 gives 16x16. Per-row
    // heights are not used.
    int buttonDim = table.getRowHeight() - 2;
    firstColorButton_.setPreferredSize(new Dimension(buttonDim, buttonDim));
    lastColorButton_.setPreferredSize(new Dimension(buttonDim, buttonDim));
    ((JComponent)editorPanel_).setBorder(noFocusBorder);
    // Both buttons are enabled only when the table is enabled.
    firstColorButton_.setEnabled(table.isEnabled());
    lastColorButton_.setEnabled(table.isEnabled());    
    return super.getTableCellEditorComponent(table, data, isSelected, row, col);
  }
  
  /**
   * Overriden to have color box + bitmap button painted properly following
   * the focus of the table and row selection.
   */
  public Component getTableCellRendererComponent(JTable table, Object data,
                                                 boolean isSelected, boolean hasFocus, int row, int col) {
    // The renderer reuses the editor component, so sizing and enabling happen on every paint.
    JComponent renderedComp = (JComponent)getTableCellEditorComponent(table, data, isSelected, row, col);
    // set up selection colors
    if (isSelected) {
      renderedComp.setForeground(table.getSelectionForeground());
      renderedComp.setBackground(table.getSelectionBackground());
    } else {
      renderedComp.setForeground(table.getForeground());
      renderedComp.setBackground(table.getBackground());
    }    
    // one more overrride for a border
    if (hasFocus) {
      renderedComp.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
      // An editable cell that has focus takes the focus colors, which override the selection
      // colors set above.
      if (table.isCellEditable(row, col)) {
        renderedComp.setForeground(UIManager.getColor("Table.focusCellForeground"));
        renderedComp.setBackground(UIManager.getColor("Table.focusCellBackground"));
      }
    }
    return renderedComp;
  }
}
