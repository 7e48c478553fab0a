/*
 * Integer field editor built on a VNumEditField. The constructor sizes the field, bounds it to the
 * int range and attaches the inherited default editor listener for both Enter-key actions and
 * focus loss. getValue narrows the field's long to an Integer, and setValue writes an Integer back
 * and then calls fireFieldChangedIfNeeded; zero is the empty value.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VNumEditField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class VIntegerComponentEditor extends VAbstractComponentEditor {
	protected VNumEditField editorComponent_ = new VNumEditField();

	private class IntegerComponentEditorListener extends FocusAdapter implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			fireFieldChangedIfNeeded();
		}

		public void focusLost(FocusEvent e) {
			fireFieldChangedIfNeeded();
		}
	}

	public VIntegerComponentEditor() {
		editorComponent_.setColumns(6);
		// The limits are the Integer bounds, matching the int that getValue produces from the
		// field's long.
		editorComponent_.setMaximumValue(Integer.MAX_VALUE);
		editorComponent_.setMinimumValue(Integer.MIN_VALUE);
		editorComponent_.addActionListener(getDefaultEditorListener());
		editorComponent_.addFocusListener(getDefaultEditorListener());
	}

	@Override
	public Component getEditorComponent() {
		return editorComponent_;
	}

	@Override
	public Class getEditorClass() {
		return Integer.class;
	}

	@Override
	public Object getEmptyValue() {
		return new Integer(0);
	}

	@Override
	public Object getValue() {
		return new Integer((int)editorComponent_.getLongValue());
	}

	@Override
	public void setValue(Object value) {
		// The value must be a non-null Integer; anything else fails the cast or unboxing.
		editorComponent_.setLongValue(((Integer)value).intValue());
		fireFieldChangedIfNeeded();
	}
}
