/*
 * Creates the component editor for a form element from the element, its field metadata and a
 * validator parameter.
 */
package com.zalrizo.view.html;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.editors.IComponentEditor;

import javax.swing.text.Element;

public interface IHTMLEditorComponentFactory
{
	IComponentEditor createEditorComponent(
		Element newElement, 
		IFieldMetaData fieldMetaData,
		Object validatorParam);
}
