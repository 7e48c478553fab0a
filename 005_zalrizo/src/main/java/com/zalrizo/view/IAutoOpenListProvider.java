package com.zalrizo.view;

import java.awt.Component;
import java.awt.Container;

/**
 * autoOpen's result tells the caller whether any data was shown.
 */
public interface IAutoOpenListProvider
{
	Container getContainer();

	/**
	 * Show list of list on Auto Open event, return true if data where found
	 * 
	 * @param aComponent
	 * 
	 */
	boolean autoOpen(Component aComponent);
}
