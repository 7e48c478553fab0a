package com.zalrizo.view.dataedit;

import com.zalrizo.util.BadResourceException;

/**
 * Download editor factory.
 */
public interface IEditorFactoryLoader {

	/**
	 * Download editor factory from the resource.
	 * <tt>null</tt> must be returned if the resource does not contain factory data.
	 * @param resource String
	 * @throws BadResourceException
	 * @return IEditorFactory
	 */
	public IEditorFactory load(String resource) throws BadResourceException;

}
