package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDateComboBox;
import com.zalrizo.view.VDateTimeChooser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor for date and time Values, built on a VDateTimeChooser.
 */
public class VValueCellDateEditor extends AbstractCellEditor implements
		TableCellEditor {
	private static final long serialVersionUID = 1L;

	public static final int DATE = 0;

	public static final int TIME = 1;

	public static final int DATE_AND_TIME = 2;

	/** Number of clicks before triggering the editor. **/
	private int clickCountToStartEditing = 1;

	/** The editor component */
	protected VDateTimeChooser editor_;

	/** The value being edited */
	protected Value value_ = null;

	/** Creates an editor depending on style */
	public VValueCellDateEditor(int style) {
		editor_ = createDateTimeChooser(style);
		// For DATE and TIME, a permanent loss of focus commits the edit, while a temporary one
		// does not. DATE_AND_TIME does not commit on focus loss.
		if (style == TIME || style == DATE) {
			editor_.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					if (!e.isTemporary()) {
						VValueCellDateEditor.this.stopCellEditing();
					}
				}
			});
		}
		if (style == DATE) {
			// Hiding the date popup through this action also cancels cell editing. When the popup
			// is closed the action is disabled, so the key goes on to other bindings.
			editor_.getDateComboBox().getActionMap().put("hidePopup",
					new AbstractAction() {
						private static final long serialVersionUID = 1L;

						public void actionPerformed(ActionEvent e) {
							JComboBox combo = (JComboBox) e.getSource();
							// Editing is cancelled before the popup is closed.
							VValueCellDateEditor.this.cancelCellEditing();
							combo.firePopupMenuCanceled();
							combo.setPopupVisible(false);
						}

						public boolean isEnabled() {
							return editor_.getDateComboBox().isPopupVisible();
						}
					});
		}
		// In every style, an action from the chooser commits the edit.
		editor_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VValueCellDateEditor.this.stopCellEditing();
			}
		});
	}

	public VValueCellDateEditor() {
		this(DATE_AND_TIME);
	}

	/**
	 * get the table cell editor component
	 * 
	 * @param table
	 *            JTable
	 * @param value1
	 *            Object
	 * @param isSelected
	 *            boolean
	 * @param row
	 *            int
	 * @param column
	 *            int
	 * @return Component
	 */
	public Component getTableCellEditorComponent(JTable table, Object value1,
			boolean isSelected, int row, int column) {
		setValue((Value) value1);
		editor_.requestFocus();
		return editor_;
	}

	/**
	 * Adds listener to the editor listener list.
	 * 
	 * @param listener
	 *            CellEditorListener
	 */
	public void addCellEditorListener(CellEditorListener listener) {
		listenerList.add(CellEditorListener.class, listener);
	}

	/** Returns the chosen date as a Value of the edited type, or null. */
	public Object getCellEditorValue() {
		// No calendar gives null. Otherwise value_ must already have been set by
		// getTableCellEditorComponent.
		if (editor_.getCalendar() != null) {
			// Built with the edited Value's type. If the date cannot be stored, the original Value
			// is returned.
			Value value = new Value();
			value.setType(value_.type());
			try {
				value.setValue(editor_.getCalendar().getTime());
			} catch (Exception e) {
				value = value_;
			}
			return value;

		}
		return null;
	}

	protected void setValue(final Value value) {
		this.value_ = value;
		// A null Value shows the current time, cut to whole seconds. Otherwise longValue is read
		// as milliseconds.
		editor_.setDate(value.isNull() ? defaultDate() : new Date(value
				.longValue()));
	}

	/**
	 * set the timezone of the date.
	 * 
	 * @param timeZone
	 *            timezone
	 */
	public void setTimeZone(TimeZone timeZone) {
		editor_.setTimeZone(timeZone);
	}

	/**
	 * set the editor style.
	 * 
	 * @param style
	 *            editor style
	 */
	public void setStyle(int style) {
		editor_.setStyle(style);
	}

	/**
	 * Returns the number of clicks needed to start editing.
	 * 
	 * @return int
	 */
	public int getClickCountToStartEditing() {
		return clickCountToStartEditing;
	}

	/**
	 * Sets the number of clicks needed to start editing.
	 * 
	 * @param clickCount
	 *            Number of clicks before triggering the editor
	 */
	public void setClickCountToStartEditing(int clickCount) {
		clickCountToStartEditing = clickCount;
	}

	/**
	 * determine whether the specified cell is editable
	 * 
	 * @param event
	 *            EventObject
	 * @return boolean
	 */
	public boolean isCellEditable(EventObject event) {
		// Only mouse events are checked against the click count. Every other event starts editing.
		if (event instanceof MouseEvent
				&& ((MouseEvent) event).getClickCount() < clickCountToStartEditing)
			return false;
		return true;
	}

	// current time truncated to whole seconds
	private Date defaultDate() {
		// Example: 1234567 ms becomes 1234000 ms.
		return new Date((System.currentTimeMillis() / 1000L) * 1000L);
	}

	protected VDateTimeChooser createDateTimeChooser(int style) {
		return new VDateTimeChooser(style, 1) {
			private static final long serialVersionUID = 1L;

			protected VDateComboBox createDateComboBox() {
				VDateComboBox editor = super.createDateComboBox();
				// Tells the Swing combo box UI that this combo box is used as a table cell editor.
				editor.putClientProperty("JComboBox.isTableCellEditor",
						Boolean.TRUE);
				return editor;
			}
		};
	}
}
