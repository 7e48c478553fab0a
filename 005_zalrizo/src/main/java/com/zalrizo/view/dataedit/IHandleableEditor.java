package com.zalrizo.view.dataedit;

import com.zalrizo.view.dataedit.handler.IEditorHandler;

/**
 * Interface that must be realized by editors that can use editor handlers.
 */
public interface IHandleableEditor extends IEditor {

	/**
	 * EditorFactory calls this once, right after creating the editor, when a handler class or
	 * resource is registered.
	 */
	public void setHandler(IEditorHandler handler);

	public IEditorHandler getHandler();

}
