package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

/** * Editor for CHAR values. */

public class VValueCellCharEditor extends AbstractValueCellEditor {
	private static final long serialVersionUID = 1L;

	public VValueCellCharEditor() {
		super(new VSingleCharTextField());
	}

	/**
	 * Get text representation of given value, used to display the value.
	 * 
	 * @param table
	 *            JTable
	 * @param source
	 *            Value
	 * @param isSelected
	 *            boolean
	 * @param row
	 *            int
	 * @param column
	 *            int
	 * @return Object
	 */
	protected Object getObject(JTable table, Value source, boolean isSelected,
			int row, int column) {
		String toReturn = "";
		// A null Value, or the char 0, is shown as empty text.
		if (source != null && source.charValue() != 0) {
			toReturn = source.stringValue().charAt(0) + "";
		}
		return toReturn;
	}

	/**
	 * Get the object containing the text currently shown in the editor.
	 * 
	 * @param comp
	 *            JComponent
	 * @return Object
	 */
	protected Object getObject(JComponent comp) {
		String s = ((JTextField) comp).getText();
		// Only the first character is returned. Empty text gives null.
		return (s.length() > 0) ? new Character(s.charAt(0)) : null;
	}

	/**
	 * Special text field that accepts editor that keep only 1 character in it.
	 */
	public static class VSingleCharTextField extends JTextField {
		private static final long serialVersionUID = 1L;

		/** Process key typed event. */
		public void processKeyEvent(KeyEvent kE) {
			// A letter or digit replaces the whole text with itself and is not passed on. The
			// field therefore holds at most one character, and it is never inserted twice.
			char typedChar = kE.getKeyChar();
			if (Character.isLetterOrDigit(typedChar)) {
				setText(String.valueOf(typedChar));
			} else if (isKeyEventProcessable(kE)) {
				super.processKeyEvent(kE);
			}
		}

		/**
		 * Analyzes key event to decide whether it should be processed by the
		 * super object.
		 * 
		 * @param kE
		 *            KeyEvent The event to analyze.
		 * @return boolean True if event should be processed, false otherwise.
		 */
		protected boolean isKeyEventProcessable(KeyEvent kE) {
			// Action keys such as arrows and function keys are always passed through.
			if (kE.isActionKey())
				return true;
			// These VK codes equal the tab, escape, newline, delete and backspace characters, so
			// the key char can be compared with them. All other characters, including spaces and
			// punctuation, are dropped.
			switch (kE.getKeyChar()) {

			case KeyEvent.VK_TAB:
			case KeyEvent.VK_ESCAPE:
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_BACK_SPACE:
				return true;
			}

			return false;
		}
	}
}
