package com.zalrizo.view.html.form;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.IFieldChangedListener;

import java.awt.Component;

import javax.swing.text.AttributeSet;

/**
 * IHTMLCustomEditorComponent is used for representation of custom html-form editor elements in an instance of IHTMLForm.
 */
public interface IHTMLCustomEditorComponent {
	
	Component getEditorComponent();
	
	/**
	 * Configures the editor from its element attributes and the field metadata.
	 */
	void initialize(AttributeSet attributeSet, IFieldMetaData metaData);
	
	/**
	 * Value the field holds when cleared; the history combo box returns an empty string of its
	 * current value type.
	 */
	Value getEmptyValue();

	Value getValue();
	
	void setValue(Value value);
	
    void addFieldChangedListener(IFieldChangedListener listener);
    
    void removeFieldChangedListener(IFieldChangedListener listener);
}
