/*
 * Edits a String through a text component, a JTextField by default. The value is the component's
 * text, and setting it replaces the text and then asks the base class to fire a change event if
 * needed.
 */
package com.zalrizo.view.editors;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Editor for simple String value.
 */
public class VStringComponentEditor extends VAbstractComponentEditor {

	protected JTextComponent editorComponent_;
	
	public VStringComponentEditor() {
		this(new JTextField());
	}
	
	/**
	 * Creates an editor object with an editor component.
	 * @param editorComponent the editor component instance to encapsulate
	 */
	public VStringComponentEditor(JTextComponent editorComponent) {
		super();
		this.editorComponent_ = editorComponent;
		// Only a JTextField gets the column width and the action listener that reacts to Enter;
		// other text components report focus changes only.
		if (editorComponent instanceof JTextField) {
			((JTextField)this.editorComponent_).setColumns(8);
			((JTextField)this.editorComponent_).addActionListener(getDefaultEditorListener());
		}
		editorComponent_.addFocusListener(getDefaultEditorListener());
	}

	public Component getTextComponent(){
		return editorComponent_;
	}
	
	public Component getEditorComponent() {
		return editorComponent_;
	}
	
	public Class getEditorClass() {
		return String.class;
	}
		
	public Object getEmptyValue() {
		// The empty string is the empty value.
		return "";
	}
	
	public Object getValue() {
		return ((JTextComponent)getEditorComponent()).getText();
	}
	
	public void setValue(Object value) {
		// A null value throws NullPointerException; non-String values are stored as their
		// toString.
		editorComponent_.setText(value.toString());
		fireFieldChangedIfNeeded();
	}

}
