package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VComboBox;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * An abstract superclass for {@link Value} cell editors,
 * which cares about MVC mediation, appropriate modifications and whether the Value object has proper value
 * 
 */
@SuppressWarnings("serial")
public abstract class AbstractValueCellEditor extends DefaultCellEditor{

	private static final long serialVersionUID = 1L;

	/**
	 * Set each time editing starts; getCellEditorValue takes its type for the new Value and falls
	 * back to it when conversion fails.
	 */
	private Value originalValue;

	public AbstractValueCellEditor(JCheckBox editor) {
		super(editor);
	}

	public AbstractValueCellEditor(JComboBox editor) {
		super(editor);
		JComboBox jb = (JComboBox)getComponent();
		// A VComboBox used as a cell editor is told not to allow a null selection.
		if (jb instanceof VComboBox) {
			((VComboBox)jb).setNullSelectionAllowed(false);
		}
		// Only an editable combo box gets the line border; its inner editor component gets a small
		// empty inset instead.
		if (jb.isEditable()) {
			
				//get border like in JTextField
				jb.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory.createEmptyBorder(0,0,1,0)));
				Component c = jb.getEditor().getEditorComponent();
				if (c instanceof JComponent) {
					JComponent jc = (JComponent)c;
					jc.setBorder(BorderFactory.createEmptyBorder(1,2,1,1));
				}
		}
	}

	public AbstractValueCellEditor(JTextField editor) {
		super(editor);
		editor.setBorder(getDefaultTextEditorBorder());		
	}
	
	/**
	 * Returns default border for text editor of the table
	 * 
	 * @return default border for text editor of the table
	 */
	public static javax.swing.border.Border getDefaultTextEditorBorder() {
		return BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(VColorUtilities.createDerivedColor("Table.editorOutlineColor")),
                BorderFactory.createEmptyBorder(0, 2, 0, 2)
            );
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The cell value must be a non-null Value: the cast fails on any other type, and
		// getCellEditorValue reads the type from this field.
		this.originalValue = ((Value)value);
		return super.getTableCellEditorComponent(table, getObject(table, (Value)value, isSelected, row, column), isSelected, row, column);
    }
	public Object getCellEditorValue() {
		Value v = createNewValue(originalValue.type());
		// Any exception while reading or setting the component content returns the original Value
		// unchanged, so a rejected entry reverts the cell.
		try {
			v.setValue(getObject((JComponent)getComponent()));
		} catch (Exception ex) {
			v = originalValue;
		}
		return v;
	}
	protected abstract Object getObject(JComponent jc);
	/**
	 * Returns an object which represents the value of the given {@link Value v} for showing in the table
	 * 
	 * @param table the {@link JTable} where the representation will be shown
	 * @param v the {@link Value} which needs to be represented
	 * @param isSelected whether the value is selected
	 * @param row the row of the table, where the value will be placed to be shown
	 * @param column the column of the table, where the value will be placed to be shown
	 * 
	 * @return an object which represents the value of the given {@link Value v} for showing in the table
	 */
	protected abstract Object getObject(JTable table, Value v, boolean isSelected, int row, int column);
	/**
	 * Creates a new {@link Value} of the given type
	 * 
	 * @param type type of the needed Value
	 * @return a new {@link Value} of the given type
	 */
	protected Value createNewValue(int type) {
		return new Value(type);
	}
}
