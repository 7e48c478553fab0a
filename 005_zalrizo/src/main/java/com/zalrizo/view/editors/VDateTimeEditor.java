/*
 * Edits Date or Calendar table cells with one VDateTimeChooser that is reused for every cell.
 * JTable calls getTableCellEditorComponent, which loads the cell value through setValue and
 * returns the chooser. An action from the chooser, or a focus loss for the DATE and TIME types,
 * calls stopCellEditing. getCellEditorValue then turns the chooser's calendar back into the kind
 * of object the cell held.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VDateComboBox;
import com.zalrizo.view.VDateTimeChooser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.GregorianCalendar;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/*
 * VDateTimeEditor.java
 *
 */

/**
 * 
 * Table cell editors
 * for editing values of the <code>Date</code> type
 *
 * 
 */
public class VDateTimeEditor extends AbstractCellEditor implements
		TableCellEditor {
	private static final long serialVersionUID = 1;

	//--Fields----------------------------------------------
	private int clickCountToStartEditing = 1;
	protected VDateTimeChooser editor_ = null;
	/**
	 * Last value loaded by setValue; getCellEditorValue checks it, so a Calendar cell gets a
	 * Calendar back and anything else, null included, gets a Date.
	 */
	protected Object value_ = null;
	//-------------------------------------------------------

	public static final int DATE = 0;
	public static final int TIME = 1;
	public static final int DATE_AND_TIME = 2;

	//--Constructors----------------------------------------------------------------
	public VDateTimeEditor(int type) {
		editor_ = createDateTimeChooser(type);

		// Only the DATE and TIME types commit on focus loss; DATE_AND_TIME relies on the action
		// event alone.
		if (type == VDateTimeEditor.TIME || type == VDateTimeEditor.DATE) {
			editor_.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent fe) {
					stopCellEditing();
				}
			});
		}
		editor_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				stopCellEditing();
			}
		});
	}

	public VDateTimeEditor() {
		this(VDateTimeEditor.DATE_AND_TIME);
	}

	//TableCellEditor-----------------------------------------------------------------------------
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// Loading the value first lets setValue pick the display style before the chooser is
		// shown.
		setValue(value);
		editor_.requestFocus();
		return editor_;
	}

	public void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}

	/**
	 * Returns the chooser's Calendar when the cell held a Calendar, otherwise a Date. Returns null
	 * when the chooser has no calendar.
	 */
	public Object getCellEditorValue() {
		return (editor_.getCalendar() != null) ? !(value_ instanceof Calendar) ? editor_
				.getCalendar().getTime()
				: editor_.getCalendar()
				: null;
	}

	protected void setValue(Object value) {
		value_ = value;

		if (value instanceof Date) {
			GregorianCalendar tmp = new GregorianCalendar();
			tmp.setTime((Date) value);
			// Only hour, minute and second in the default time zone are checked. A value at
			// 00:00:00 (or 00:00:00.500) shows as a date alone, while 14:30:00 shows date and
			// time, overriding the type given to the constructor.
			if (tmp.get(Calendar.HOUR_OF_DAY) == 0
					&& tmp.get(Calendar.MINUTE) == 0
					&& tmp.get(Calendar.SECOND) == 0)
				setStyle(VDateTimeEditor.DATE);
			else
				setStyle(VDateTimeEditor.DATE_AND_TIME);
			editor_.setDate((Date) value);
		} else if (value instanceof Calendar) {//if value is Calendar type, just use it to set the date&time
			// Non-null values that are neither Date nor Calendar leave the chooser showing what it had.
			editor_.setCalendar((Calendar) value);
		} else if (value == null) {
			// A null cell clears the chooser's calendar so the editor starts empty.
			editor_.setCalendar(null);
		}
	}

	public void setStyle(int style) {
		editor_.setStyle(style);
	}

	public int getClickCountToStartEditing() {
		return clickCountToStartEditing;
	}

	public void setClickCountToStartEditing(int clickCountToStartEditing) {
		this.clickCountToStartEditing = clickCountToStartEditing;
	}

	public boolean isCellEditable(EventObject eo) {
		// Mouse events must reach clickCountToStartEditing clicks, 1 by default, so a setting of 2
		// starts editing only on a double click; keyboard and other events always start editing.
		if (eo instanceof MouseEvent)
			return ((MouseEvent) eo).getClickCount() >= clickCountToStartEditing;
		else
			return true;
	}

	/**
	 * Creates VDateTimeChooser used as cell editor
	 * @return cell editor object
	 */
	protected VDateTimeChooser createDateTimeChooser(int style) {
		// The anonymous subclass flags its combo box with the JComboBox.isTableCellEditor client
		// property, which Swing's combo box UI reads to adjust its behaviour inside a table.
		return new VDateTimeChooser(style, 1) {
			private static final long serialVersionUID = 1;

			protected VDateComboBox createDateComboBox() {
				VDateComboBox box = super.createDateComboBox();
				box.putClientProperty("JComboBox.isTableCellEditor",
						Boolean.TRUE);
				return box;
			}
		};
	}
}
