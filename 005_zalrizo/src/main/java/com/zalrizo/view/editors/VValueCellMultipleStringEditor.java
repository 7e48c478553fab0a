/*
 * Edits a cell holding several delimited values through a modal dialog, opened from its edit
 * control or through editValue, and renders cells with a plain default renderer. setMetadata must
 * come before editing. It supplies the allowed values and their descriptions, and picks the
 * delimiter registered for the field's identifier, or a space. startEditing builds ValidValue
 * entries and shows either a table-based panel or a list dialog. On OK it stores the result and
 * stops editing; otherwise it cancels. The ValidValue subclasses differ only in how they print.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class VValueCellMultipleStringEditor extends VAdvancedOptionEditor
  implements IFieldMetadataHolder, TableCellRenderer {
	
	/**
	 * Static, shared by all instances and keyed by field identifier. setMetadata reads it, so a
	 * delimiter must be registered before the metadata is set.
	 */
	private static Map<Object, Character> delimiterByField = new HashMap<Object, Character>();
	
	public static void setDelimiterForField(Object field, char del) {
		delimiterByField.put(field, del);
	}
	
  protected static final Border CELL_EDITING_BORDER = BorderFactory.createLineBorder(SystemColor.windowBorder);

  protected IFieldMetaData metadata_ = null;

  protected TableCellRenderer rendererDelegate_;

	protected VDialog editorDialog_;
	protected char delimiter_;

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // Restyles the superclass's component like a focused table cell, then revalidates and repaints
    // the table so the border and colors show at once.
    JComponent editor = (JComponent) super.getTableCellEditorComponent(table, value, isSelected, row, column);
    editor.setBorder(CELL_EDITING_BORDER);
    editor.setForeground(UIManager.getColor("Table.focusCellForeground"));
    editor.setBackground(UIManager.getColor("Table.focusCellBackground"));
    editor.setOpaque(true);
    table.revalidate();
    table.repaint();
		return editor;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Created on the first render and reused for every later cell.
		if (rendererDelegate_ == null) {
			rendererDelegate_ = new DefaultTableCellRenderer();
		}
		return rendererDelegate_.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

	public void setMetadata(IFieldMetaData metaData) {
	  metadata_ = metaData;
		// For example, if ';' was registered for the metadata's identifier, delimiter_ becomes
		// ';'. Null metadata or no entry gives a space.
		setDelimiter(metadata_ != null && delimiterByField.get(metadata_.getIdentifier()) != null ? delimiterByField.get(metadata_.getIdentifier()) : ' ');
	}

	public IFieldMetaData getMetadata() {
	  return metadata_;
	}

	public void setDelimiter(char del) {
	  delimiter_ = del;
	}

	public char getDelimiter() {
	  return delimiter_;
	}
	
    @Override
    protected Component createEditorPanel() {
        JPanel panel = new EditorComponent();
        panel.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
        panel.setOpaque(false);
        return panel;
    }
    
    private class EditorComponent extends BaseEditorPanel implements IWindowBasedEditorComponent {

        private static final long serialVersionUID = 1L;

        /**
         * Loads the cell value through getTableCellEditorComponent first, then opens the dialog
         * owned by the table's parent frame.
         */
        public void editValue(JTable table, Object value, boolean isSelected, int row, int column) {
            getTableCellEditorComponent(table, value, isSelected, row, column);
            startEditing(VUtilityFunctions.getParentFrame(table));
        }
        
    }
    
	public void startEditing(Frame owner) {
	    // Works on a clone of the value being edited, or on a new empty multiple-value-string
	    // Value when there is none.
	    final Value value = editingValue_ != null ? (Value) ((Value) editingValue_).clone() : new Value(Value.typeMultipleValueString);
	    final Object[] values = metadata_.getValueArray();
	    ValidValue[] validValues = new ValidValue[values.length];
	    for (int i = 0; i < values.length; i++) {
	        Object o = values[i];
	        Object description = metadata_.getValueDescription(o);
	        // Each entry shows its description, or the value's own text when the description is
	        // null or empty.
	        validValues[i] = new ValidValueWithDescOnlyPresentation(o, description != null && !description.equals("") ? description.toString() : o.toString());
	    }
	    // An open value list forces the table-based panel, as does allowing reordering; the list
	    // dialog is used only when neither holds.
	    boolean forceTableViewEditor = metadata_ instanceof BaseFieldMetaData && ((BaseFieldMetaData) metadata_).getValidation() == Value.validationOpenValueList;
	    boolean reorderingAllowed = isValuesReorderingAllowed();
	    VValueCellTableBasedMultipleStringEditorPanel tableBasedEditor = null;
	    if (forceTableViewEditor || reorderingAllowed) {
	        tableBasedEditor = createTableBasedEditor(reorderingAllowed, forceTableViewEditor);
	        tableBasedEditor.setMetadata(values, validValues, delimiter_);
	        tableBasedEditor.setValue(value);
	        editorDialog_ = new VOKCancelContainerDialog(owner, "Specify Values", true, tableBasedEditor);
	    } else {
			editorDialog_ = new VValueCellMultipleStringEditorPanel(owner, value, validValues, delimiter_, 
    			metadata_ instanceof BaseFieldMetaData ? ((BaseFieldMetaData) metadata_).getSortMode() : IFieldMetaData.SortMode.NONE );
	    }
		
		editorDialog_.pack();
		if (editorDialog_.showModal() == JOptionPane.OK_OPTION) {
		    // The result is read from whichever panel was built; tableBasedEditor is non-null only
		    // in the table branch.
		    editingValue_ = tableBasedEditor != null ? tableBasedEditor.getValue() : 
		        ((VValueCellMultipleStringEditorPanel) editorDialog_).getValue();
			setValueToRepresenter(editingValue_);
			stopCellEditing();
		} else {
			cancelCellEditing();
		}
		
		// Disposed after either outcome and the field cleared, so each edit builds a fresh dialog.
		editorDialog_.dispose();
		editorDialog_ = null;
	}

	/**
	 * Returning true from an override selects the table-based panel with reordering enabled.
	 */
	protected boolean isValuesReorderingAllowed() {
	    return false;
	}
	
	protected VValueCellTableBasedMultipleStringEditorPanel createTableBasedEditor(boolean valuesReorderingAllowed, boolean forceTableViewEditor) {
	    return new VValueCellTableBasedMultipleStringEditorPanel(valuesReorderingAllowed, forceTableViewEditor);
	}

	@Override
	protected Component createEditControl() {
	    AbstractButton editControl = (AbstractButton) super.createEditControl();
	    // Makes the edit button open the dialog, owned by the frame that contains the editor
	    // panel.
	    editControl.setRolloverEnabled(false);
		editControl.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
		        final Frame parentFrame = VUtilityFunctions.getParentFrame(editorPanel_);
		        startEditing(parentFrame);
		    }

		});
		return editControl;
	}
	
    public static class ValidValue implements Comparable {
        
        Object value_;
        protected Comparable description_;
        
        public ValidValue (Object value, Comparable description) {
            this.value_ = value;
            this.description_ = description;
        }
        
        public Object getValue() {
            return value_;
        }
        
        public Comparable getDescription() {
            return description_;
        }
        
        public int compareTo(Object o) {
            // Orders entries by description alone, ignoring the wrapped value.
            return description_.compareTo(((ValidValue) o).description_);
        }
        
        public String toString() {
            // Prints "description (value)", for example "Red (R)", or just the value when there is
            // no description.
            return description_ != null ? description_ + " (" + value_ + ")" : value_.toString(); 
        }
        
    }
    
    public static class ValidValueDescriptionPresentation extends ValidValue {
        
        public ValidValueDescriptionPresentation(Object value, Comparable description) {
            super(value, description);
        }
        
        public String toString() {
            // Reverses the base format to "value (description)", for example "R (Red)".
            return description_ != null ? value_ + " (" + description_ + ")" : value_.toString(); 
        }
        
    }
    
    public static class ValidValueWithDescOnlyPresentation extends ValidValue {
        
        public ValidValueWithDescOnlyPresentation(Object value, Comparable description) {
            super(value, description);
        }
        
        public String toString() {
            // Shows the description alone; startEditing always supplies one, falling back to the
            // value's text.
            return description_.toString();
        }
        
    }
    
    public static class ValidValueOnlyPresentation extends ValidValue {
        
        public ValidValueOnlyPresentation(Object value, Comparable description) {
            super(value, description);
        }
        
        public String toString() {
            // Shows the value alone, whatever the description.
            return getValue().toString();
        }
        
    }

}
