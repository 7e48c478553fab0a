/*
 * Shows the editor component that matches the runtime class of a field metadata object, using a
 * class-to-editor registry. setFieldMetaData looks up the editor through getEditorComponent,
 * remembers it in editor_, and puts its component into child slot 0. getFieldMetaData and
 * getFieldMetaDataClass then delegate to that remembered editor, and both return null before any
 * editor has been chosen.
 */
package com.zalrizo.view;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.editors.IFieldMetaDataEditor;
import com.zalrizo.view.editors.VDefaultFieldMetaDataEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

public class VFieldMetaDataMultiformEditor extends JComponent implements IFieldMetaDataEditor {
	/**
	 * For "safe writing" operation.
	 */
	private static final long serialVersionUID = 1L;
	
	IFieldMetaDataEditor editor_;
	private OrderedMap editorsByClass;
	
	public VFieldMetaDataMultiformEditor() {
		createEditors();
		init();
	}
	
	protected void init() {
		// A placeholder child fills slot 0 so that the first setFieldMetaData call has something
		// to remove.
		add(new Container (), 0);
		setVisible(true);
		setEnabled(true);
		setLayout(new BorderLayout());
	}
	
	protected void createEditors() {
		editorsByClass = new OrderedMap (11);
		// This default entry is registered under IFieldMetaData, so it matches every metadata
		// class unless a later, more specific entry comes first in the lookup.
		registerEditor (IFieldMetaData.class, new VDefaultFieldMetaDataEditor ());
	}
	
	public void registerEditor(Class fieldMetaDataClass, IFieldMetaDataEditor editor) {
		editorsByClass.put(fieldMetaDataClass, editor);
	}

	public void unregisterEditor(Class fieldMetaDataClass) {
		editorsByClass.remove(fieldMetaDataClass);
	}
	
	protected IFieldMetaDataEditor getEditor(Class fieldMetaDataClass) {
		IFieldMetaDataEditor editor = null;
		
		// Entries are visited from the highest index down, and the first assignable one, the
		// most recently registered, is returned. The result is null when none matches.
		for (int j = editorsByClass.size() - 1; j >= 0; --j ){
			boolean match = ((Class)editorsByClass.getKey(j)).isAssignableFrom(fieldMetaDataClass); 
			if (match) {
				editor = (IFieldMetaDataEditor)editorsByClass.get(j);
				break;
			}
		}
		return editor;
	}

	@Override
	public Class getFieldMetaDataClass() {
		Class fieldMetaDataClass = null;
		if (editor_ != null) {
			fieldMetaDataClass = editor_.getFieldMetaDataClass();
		}
		return fieldMetaDataClass;
	}
	@Override
	public Component getEditorComponent(IFieldMetaData metaData) {
		// The lookup uses the concrete runtime class, so an editor registered for a supertype or
		// interface also matches.
		editor_ = getEditor (metaData.getClass ());
		if (editor_ == null) {
			// If nothing matches, for example after the default was unregistered, a new default
			// editor is created on every call.
			editor_ = new VDefaultFieldMetaDataEditor ();
		}
		return editor_.getEditorComponent (metaData);
	}
	@Override
	public IFieldMetaData getFieldMetaData() {
		IFieldMetaData metaData = null;
		if (editor_ != null) {
			metaData = editor_.getFieldMetaData();
		}
		return metaData;

	}
	public void setFieldMetaData(IFieldMetaData metaData) {
		// Removes whatever is at index 0, either the placeholder or the previous editor, before
		// the new component is inserted at the same index.
		remove(0);
		add(getEditorComponent(metaData), BorderLayout.CENTER, 0);
		validate();
	}
}
