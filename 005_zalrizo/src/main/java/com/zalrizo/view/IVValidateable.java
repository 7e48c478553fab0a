package com.zalrizo.view;

/**
 * This interface specifies validation process behaviour.
 * 
 *
 */
public interface IVValidateable {

	/**
	 * Method checks whether dialog entered/chosen data are valid. The user must define
	 * what checks are required and what messages should be displayed to him if data
	 * are incorrect. Of course, FALSE should be returned only if data are really 
	 * incorrect (or if error occured during check).
	 * 
	 * @return {@code true} if data are valid, {@code false} otherwise.
	 */	
	public boolean isValidData();
}
