/*
 * Edits a month-and-year cell through a chooser component. getTableCellEditorComponent must run
 * first: it stores the cell's Value and loads its string into the chooser. getCellEditorValue then
 * builds a new Value of that same type from the chooser's text.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VMonthYearChooser;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class VValueCellMonthYearEditor extends AbstractCellEditor implements TableCellEditor {
    private static final long serialVersionUID = 1L;

    protected VMonthYearChooser monthYearChooser_;
	protected Value value_ = null;

	private int clickCountToStartEditing = 1;
	
	public VValueCellMonthYearEditor() {
	    monthYearChooser_ = new VMonthYearChooser() {
	        private static final long serialVersionUID = 1L;
	        
	        @Override
	        protected VComboBox createMonthEditor() {
	            VComboBox monthEditor = super.createMonthEditor();
	            // Swing's basic combo UI reads this client property so the month combo behaves as
	            // an in-table editor.
	            monthEditor.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
	            return monthEditor;
	        }
	    };
	}

	public Object getCellEditorValue() {
		Value val = new Value();
		val.setType(value_.type());
		try {
		    final String str = monthYearChooser_.getValue();
			// Null or empty chooser text leaves the new Value with only its type set, that is, an
			// empty value of the original type.
			if (str != null && str.length() > 0) {
				val.setValue(str);
			}
		} catch (Exception e) {
			// On any failure the original Value is returned, so the edit is dropped rather than
			// half applied.
			val = value_;
		}
		return val;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		setValue((Value) value);
		monthYearChooser_.requestFocus();
		return monthYearChooser_;
	}

	protected void setValue(Value val) {
		value_ = val;
		monthYearChooser_.setValue(val.stringValue());
	}

	public void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}
	
    public int getClickCountToStartEditing() {
        return clickCountToStartEditing;
    }

    public void setClickCountToStartEditing(int clickCountToStartEditing) {
        this.clickCountToStartEditing = clickCountToStartEditing;
    }
    
    // implement isCellEditable
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            // With the default count of 1, a single click starts editing; with 2, a single click
            // does not.
            return ((MouseEvent) anEvent).getClickCount() >= clickCountToStartEditing;
        }
        return true;
    }
	
}
