/*
 * Wraps a query editor class so that the editor itself is built only on first use. getType answers
 * from the type given to the constructor. Every other method first calls initEditor, which creates
 * one instance through the class's no-argument constructor and then passes the call on to it.
 */
package com.zalrizo.eltrader.view.engine.tools.query;

import com.zalrizo.util.GlobalSystem;

import java.awt.Component;

public class ELTLazyQueryEditorProxy implements IELTQueryEditor {
	private Object type;
	private Class<? extends IELTQueryEditor> editorClass;
	private IELTQueryEditor editor;

	public ELTLazyQueryEditorProxy(Object type,Class<? extends IELTQueryEditor> editorClass){
		this.type = type;
		this.editorClass = editorClass;
	}
	
	/**
	 * The editor is created at most once, because later calls find the field already set. If the
	 * new editor reports a different type, that is only logged, and the proxy keeps the type it
	 * was constructed with.
	 */
	private void initEditor (){
		if(editor==null){
			try {
				editor =  this.editorClass.newInstance();
			} catch (IllegalAccessException | InstantiationException e) {
				e.printStackTrace();
			}
			
			if(editor!=null){
				if(!type.equals(editor.getType())){
					GlobalSystem.getLogFacility().error().write("Type mismatch: specified type is "+type+", editor's type is "+editor.getType());
				}
			}
		}
	}

	@Override
	public Object getType() {
		return type;
	}

	@Override
	public Component getEditorComponent(IELTQuery query) throws ELTQueryTypeException {
		initEditor();
		return editor.getEditorComponent(query);
	}

	@Override
	public IELTQuery getEditedQuery() {
		initEditor();
		return editor.getEditedQuery();
	}

	@Override
	public boolean isValidData() {
		initEditor();
		return editor.isValidData();
	}

	@Override
	public void restoreSettings(Object key) {
		initEditor();
		editor.restoreSettings(key);
	}

	@Override
	public void saveSettings(Object key) {
		initEditor();
		editor.saveSettings(key);
	}
	
	
}
