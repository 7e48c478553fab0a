package com.zalrizo.view;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * An abstract class to use as parent for all classes that registers some editors of given type.
 * 
 * @param <TYPE> a type of object that supports editor for it
 * @param <EDITOR> an editor class
 */
public abstract class AbstractEditorRegistry<TYPE, EDITOR> {
	/**
	 * Runs from a field initializer, before any subclass constructor body, so a createMapImpl
	 * override must not rely on subclass fields.
	 */
	private Map<TYPE, EDITOR>		editors = createMapImpl();
	
	public int getRegisteredEditorCount() {
		return editors.size();
	}
	
	public void registerEditor(final EDITOR editor) {
		// One editor per type: registering a second editor of the same type replaces the first.
		editors.put(getEditorType(editor), editor);
	}

	public void unregisterEditor(final EDITOR editor) {
		// Removes whatever editor is registered under this editor's type, even a different
		// instance.
		unregisterEditorByType(getEditorType(editor));
	}

	public void unregisterEditorByType(final TYPE type) {
		editors.remove(type);
	}
	
	public boolean isEditorRegistered(final EDITOR editor) {
		return editors.containsKey(getEditorType(editor));
	}
	
	@SuppressWarnings("unchecked")
	public TYPE[] getEditorKeys() {
		// getTypeClass must be TYPE's class, or toArray throws ArrayStoreException.
		TYPE[]	keys = (TYPE[])Array.newInstance(getTypeClass(),editors.size());;
	
		editors.keySet().toArray(keys);
		return keys;
	}
	
	public EDITOR getEditor(final TYPE type) {
		return editors.get(type);
	}
	
	
	protected Map<TYPE, EDITOR> createMapImpl() {
		return new HashMap<TYPE, EDITOR>(11);
	}
	
	protected abstract Class<?> getTypeClass();
	protected abstract TYPE getEditorType(EDITOR editor);
}
