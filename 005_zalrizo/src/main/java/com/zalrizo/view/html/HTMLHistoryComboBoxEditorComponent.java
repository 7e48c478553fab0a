/*
 * Wraps a history combo box as a custom editor for an HTML form field. initialize configures the
 * combo from the element's attributes: the maximum history size, a delimited list of initial
 * entries and a trimmed starting text. getValue and setValue pass the combo's text as a Value
 * tagged with the current type. Both pressing an action key or choosing an entry and leaving the
 * field route to the inherited fireFieldChangedIfNeeded, so listeners are told only when the text
 * has changed.
 */
package com.zalrizo.view.html;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VHistComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

public class HTMLHistoryComboBoxEditorComponent extends VAbstractHTMLCustomEditorComponent
{
	/**
	 * Used when the delimiter attribute is missing or empty.
	 */
	private static final char INITIAL_HISTORY_COMBO_VALUES_DELIMITER= ',';
	
	private EditorListener editorListener_;
	private VHistComboBox editorComponent_;
	/**
	 * Type tag given to every Value built here. setValue replaces it with the type of the Value it
	 * receives, so later getValue and getEmptyValue results carry that type.
	 */
	private int valueType_= 3;
	
	
	public HTMLHistoryComboBoxEditorComponent()
	{
		// createComboBox is protected, so a subclass can return its own combo. It runs inside this
		// constructor, before the subclass's own field initializers.
		editorComponent_= createComboBox();
		editorListener_= new EditorListener();
		// One listener handles both action and focus events, so each of them triggers the same
		// change check.
		editorComponent_.addActionListener(editorListener_);
		editorComponent_.addFocusListener(editorListener_);
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.view.html.IHTMLCustomEditorComponent#getEditorComponent()
	 */
	public Component getEditorComponent()
	{
		return editorComponent_;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.html.IHTMLCustomEditorComponent#initialize(javax.swing.text.AttributeSet, com.zalrizo.util.IFieldMetaData)
	 */
	public void initialize(AttributeSet attrSet, IFieldMetaData fieldMetaData)
	{
		//max history size
		Object maxLen= attrSet.getAttribute(IHTMLForm.HISTORY_COMBO_BOX_MAX_HISTORY_SIZE_ATTRIBUTE);
		// Non-numeric text makes Integer.valueOf throw NumberFormatException, which stops
		// initialize before the initial values and text are applied.
		if (maxLen != null)
			editorComponent_.setMaxHistorySize(Integer.valueOf(maxLen.toString()));
		
		//initial values
		Object initialValuesAttr= attrSet.getAttribute(IHTMLForm.HISTORY_COMBO_BOX_INITIAL_VALUES_ATTRIBUTE);
		if (initialValuesAttr != null)
		{
			//calculate delimiter
			char dilimiter= INITIAL_HISTORY_COMBO_VALUES_DELIMITER;
			Object delimiterAttr= attrSet.getAttribute(IHTMLForm.HISTORY_COMBO_BOX_INITIAL_VALUES_DELIMITER_ATTRIBUTE);
			// Only the first character counts, so an attribute of "; " gives ';'. An empty
			// attribute keeps the comma.
			if (delimiterAttr != null && delimiterAttr.toString().length() > 0)
				dilimiter= delimiterAttr.toString().charAt(0);
			
			//add initial values in a reverse order
			String[] initialValues= UtilityFunctions.getTokens(initialValuesAttr.toString(), String.valueOf(dilimiter));
			// Entries are added last to first, so "a,b,c" adds c, then b, then a.
			for(int i= initialValues.length - 1; i >= 0; i--)
				editorComponent_.addItem(initialValues[i]);
		}
		
		// The trimmed text is set after the history entries are added, so the field shows it
		// rather than an entry from the list.
		Object text= attrSet.getAttribute(HTML.Attribute.TEXT);
		if (text != null)
		{
			String textValue= text.toString().trim();
			editorComponent_.setText(textValue);
		}
	}
	
	public com.zalrizo.util.value.Value getEmptyValue()
	{
		// An empty string carrying whatever type the last setValue installed, or the initial type.
		return new com.zalrizo.util.value.Value("", valueType_);
	}

	public com.zalrizo.util.value.Value getValue()
	{
		return new com.zalrizo.util.value.Value(editorComponent_.getText(), valueType_);
	}

	public void setValue(com.zalrizo.util.value.Value value)
	{
		// The type is adopted before the text is set. A null value throws NullPointerException
		// here.
		this.valueType_= value.type();
		editorComponent_.setText(value.stringValue());
	}
	
	protected VHistComboBox createComboBox()
	{
		VHistComboBox combo= new VHistComboBox();
		combo.setAutoselectMode(false);
		return combo;
	}

	private class EditorListener extends FocusAdapter implements ActionListener
	{
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
			// The base class compares the value with the last one reported, so an action followed
			// by focus loss on the same text notifies only once.
			fireFieldChangedIfNeeded();
		}

		/**
		 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
		 */
		public void focusLost(FocusEvent e)
		{
			fireFieldChangedIfNeeded();
		}
	}
}
