/*
 * Contract for an editable form field. It supplies its AWT component, configures itself from
 * element attributes and field metadata, reads and writes Value objects, and lets listeners
 * register for field changes.
 */
package com.zalrizo.view.html;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.IFieldChangedListener;

import java.awt.Component;

import javax.swing.text.AttributeSet;

public interface IHTMLCustomEditorComponent
{
	Component getEditorComponent();
	
	void initialize(AttributeSet attrSet, IFieldMetaData fieldMetaData);
	
	com.zalrizo.util.value.Value getEmptyValue();
	
	com.zalrizo.util.value.Value getValue();
	
	void setValue(com.zalrizo.util.value.Value value);
	
	void addFieldChangedListener(IFieldChangedListener l);
	void removeFieldChangedListener(IFieldChangedListener l);
}
