package com.zalrizo.view.dataedit;

import java.util.EventListener;

/**
 * <tt>IEditorListener</tt> - integartion interface of
 * {@link IEditor} with its {@link IEditorModel}
 */
public interface IEditorListener extends EventListener {

	/**
	 * Notify editor that the data in the model has changed.
	 * @param event EditorEvent - additional information about source of event
	 */
	public void dataChanged(EditorEvent event);

}
