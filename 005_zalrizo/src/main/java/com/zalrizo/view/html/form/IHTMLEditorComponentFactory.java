/*
 * Creates a component editor for a Swing text element, given field metadata and an entity.
 */
package com.zalrizo.view.html.form;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.editors.IComponentEditor;

import javax.swing.text.Element;

public interface IHTMLEditorComponentFactory {
	
	IComponentEditor createEditorComponent(Element element, IFieldMetaData data, Object entity);

}
