package com.zalrizo.view.dataedit;

/**
 * A interface for editor factories. Realizations of the interface must be able to create editors
 * according to their identifiers, check if an editor is registered to an identifier.
 */
public interface IEditorFactory {

	/**
	 * Create an editor by identifier.
	 * @param identifier Object
	 * @throws EditorCreationException
	 * @return IEditor
	 */
	public IEditor createEditor(Object identifier) throws EditorCreationException;

	/**
	 * Is an editor registered to the identifier.
	 * @param identifier Object
	 * @return boolean
	 */
	public boolean isEditorRegistered(Object identifier);

}
