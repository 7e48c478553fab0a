package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

import java.awt.Color;
import java.awt.Component;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/** * Editor for String data types with certain format. User should not enter */
/* invalid text. User need to give static final data to */
/* this editor like below: */
/* */
/* pattern regular expression that is used to check whether the String is */
/* valid or nor. */
/* hint a example/description text that show format of String. This text */
/* will be shown to user when invalid string is input. */
/* formatted String ANY, @OK, #name. */

public class VValidatableStringEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;
	private static final String HINT_PREFIX = "It should be expressions like:\n";
	private static final String WRONG_FORMAT_TITLE = "Wrong Format";

	/** Pattern for the text valid */
	private String patternText;

	/** Hint text of the pattern */
	private String formatHint;

	/** Value passed in for editing */
	private Object editingObject;

	/** Compiled pattern */
	private Pattern compiledPattern;

	/**
	 * Constructor.<br>
	 * <b>user should assign valid patternText and corresponding hint</b>
	 */
	public VValidatableStringEditor(String patternText, String formatHint) {
		// super() must come first, so the text field already exists when a null argument throws
		// NullPointerException.
		super(new JTextField());

		if (patternText == null) {
			throw new NullPointerException();
		}
		if (formatHint == null) {
			throw new NullPointerException();
		}

		((JTextField) getComponent()).setBorder(new LineBorder(Color.black));

		this.patternText = patternText;
		this.formatHint = formatHint;
		// The pattern is compiled once here. An invalid expression throws PatternSyntaxException
		// from the constructor.
		compiledPattern = Pattern.compile(this.patternText);
	}

	/**
	 * set patternText and formatHint
	 */
	public void setPatternArgs(String patternText, String formatHint) {
		if (patternText == null) {
			throw new NullPointerException();
		}
		if (formatHint == null) {
			throw new NullPointerException();
		}
		this.formatHint = formatHint;
		// The pattern is recompiled only when its text changes. The hint is always replaced.
		if (this.patternText == null || !this.patternText.equals(patternText)) {
			this.patternText = patternText;
			compiledPattern = Pattern.compile(this.patternText);
		}
	}

	/**
	 * get the object which will be edited, here just return the String.
	 * 
	 * @return Object the String that will be edited.
	 */
	public Object getObject(JTable table, Object source, boolean isSelected,
			int row, int column) {
		// A null source gives null, which the text field shows as empty text.
		if (source instanceof Value) {
			return ((Value) source).stringValue();
		} else {
			return (source != null) ? source.toString() : null;
		}
	}

	/**
	 * Get the object which has been edited. Here, get the object from the
	 * TextField, and trim blank at the head and tail. Note that the object may
	 * be null after trim.
	 * 
	 * @return Object The object which has been edited. Here, the String.
	 */
	public Object getObject(JComponent comp) {
		// Surrounding blanks are trimmed. Text of only blanks gives null.
		String editedStr = ((JTextField) comp).getText().trim();

		return editedStr.length() > 0 ? editedStr : null;
	}

	/**
	 * get the component to be used for editing
	 * 
	 * @param table
	 *            JTable
	 * @param value
	 *            Object
	 * @param isSelected
	 *            boolean
	 * @param row
	 *            int
	 * @param column
	 *            int
	 * @return Component
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The original object is kept so getCellEditorValue can rebuild a Value of the same type.
		editingObject = value;
		return super.getTableCellEditorComponent(table, getObject(table,
				editingObject, isSelected, row, column), isSelected, row,
				column);
	}

	/**
	 * Set the text of the editing component.
	 * 
	 * @param aValue
	 *            String
	 */
	public void setValue(String aValue) {
		((JTextField) editorComponent).setText(aValue);
	}

	/**
	 * Whether the edit text is valid or not.
	 * 
	 * @return true if the whole text matches the pattern
	 */
	public boolean isEditValid() {
		// an empty edit is matched as an empty string
		boolean isValid = false;
		Object current = getObject((JComponent) this.getComponent());
		String currentStr = (current != null) ? current.toString() : "";

		// The whole text has to match. Example with pattern \d+: "1234" is valid, "ab12" and
		// "12ab34" are invalid.
		Matcher matcher = compiledPattern.matcher(currentStr);

		int startIndex = 0;
		boolean match = false;
		if (matcher.matches()) {
			match = (matcher.end() == currentStr.length()) ? true : false;
		}

		if (match) {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * checks and validates the correctness of the edit, stops editing.
	 * 
	 * @return boolean
	 */
	public boolean stopCellEditing() {
		// fields with invalid data should not be committed, they have
		// to stay in the editing state
		if (isEditValid()) {
			((JTextField) editorComponent).setBorder(new LineBorder(Color.black));
			// The border is reset to black before the edit is committed.
			return super.stopCellEditing();
		} else {
			((JTextField) editorComponent).setBorder(new LineBorder(Color.red));

			// After the message, the text is selected so the user can retype it. Returning false
			// keeps the cell in editing state.
			JOptionPane.showMessageDialog(getComponent().getParent(),
					HINT_PREFIX + formatHint, WRONG_FORMAT_TITLE,
					JOptionPane.ERROR_MESSAGE);
			((JTextField) getComponent()).selectAll();
			return false;
		}
	}

	/**
	 * Returns the edited value, as a Value of the original type if a Value
	 * was being edited.
	 * 
	 * @return Object
	 */
	public Object getCellEditorValue() {
		// Produces a new Value of the original type. If setting the edited text fails, the
		// original Value is returned unchanged.
		if (editingObject instanceof Value) {
			Value value = new Value(((Value) editingObject).type());
			try {
				value
						.setValue(getObject((JComponent) this.getComponent()));
			} catch (Exception e) {
				value = (Value) editingObject;
			}
			return value;
		}
		// For a source that is not a Value, the result is the trimmed String, or null when it is
		// empty.
		return getObject((JComponent) this.getComponent());
	}
}
