package com.zalrizo.view.html.form;

import java.awt.Component;

import javax.swing.text.AttributeSet;

/**
 * IHTMLCustomControlComponent is used for representation of custom html-form control elements in an instance of IHTMLForm.
 */
public interface IHTMLCustomControlComponent {
	
	Component getControlComponent();
	
	/**
	 * Configures the control from the attributes of its form element.
	 */
	void initialize(AttributeSet attributeSet);
}
