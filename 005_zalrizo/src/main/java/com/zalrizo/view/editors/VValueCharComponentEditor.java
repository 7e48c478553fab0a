/*
 * Edits a single-character Value. The text field keeps at most one character, and the Value type
 * taken from the last setValue is reused when results are built.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class VValueCharComponentEditor extends VStringComponentEditor {
	
	/**
	 * This starting type is used until setValue copies the type of the incoming Value.
	 */
	private int valueType = 24;

	public VValueCharComponentEditor() {
		
		super(new JTextField() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void processKeyEvent(KeyEvent e) {
				char ch = e.getKeyChar();
				
				// A digit, letter or space replaces the whole text and the key is consumed, so
				// typing always overwrites; other keys are processed normally and then the text is
				// cut to its first character.
				if (Character.isDigit(ch) || Character.isLetter(ch) || ch == ' ') {
					setText(String.valueOf(ch));
					e.consume();
					
				} else {
					super.processKeyEvent(e);
					String text = getText();
					if (text.length() > 0) {
						setText(String.valueOf(text.charAt(0)));
					}
				}
			}
		});
	}

	@Override
	public Class getEditorClass() {
		return Value.class;
	}

	@Override
	public Object getEmptyValue() {
		return new Value(valueType);
	}

	@Override
	public Object getValue() {
		String text = ((JTextField)getEditorComponent()).getText();
		return text.length() > 0 ? 
				new Value(text, valueType) : 
				new Value(valueType);
	}

	@Override
	public void setValue(Object value) {
		valueType = ((Value)value).type();
		
		// The zero character counts as no value and leaves the field empty.
		char ch = ((Value)value).charValue();
		((JTextField)getEditorComponent()).
			setText(ch != '\0' ? String.valueOf(ch) : ""); 
		
		fireFieldChangedIfNeeded();
	}
}
