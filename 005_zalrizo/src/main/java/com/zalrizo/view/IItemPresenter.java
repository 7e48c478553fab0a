package com.zalrizo.view;

/**
 * Gives the text for an item, used for display and for type-ahead matching.
 */
public interface IItemPresenter {

	/**
	 * Method to return textual presentation of an item.
	 * 
	 * @param item the item to get presentation of.
	 * 
	 * @return textual presentation of an item.
	 */
	public String getPresentation(Object item);
}
