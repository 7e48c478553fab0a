/*
 * Contract for a config editor that can also work on template elements; by default a template
 * element is loaded and filled exactly like an ordinary config element, and no dialog title is
 * supplied.
 */
package com.zalrizo.view.config.template;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.IConfigElementEditor;

import javax.swing.JComponent;

public interface ITemplateConfigElementEditor extends IConfigElementEditor {
	
	Object getElementType();
	
	JComponent getEditorComponent();
	
	default void setTemplateElement(ConfigElement templateElement) {
		setConfigElement(templateElement);
	}
	
	default void fillTemplateElement(ConfigElement templateElement) {
		fillConfigElement(templateElement);
	}
	
	default String getDialogTitle() {
		return null;
	}
}
