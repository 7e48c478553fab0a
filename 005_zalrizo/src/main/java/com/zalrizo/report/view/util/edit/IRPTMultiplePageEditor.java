package com.zalrizo.report.view.util.edit;

import java.awt.Component;

/**
 * IRPTMultiplePageEditor is an interface the specifies the contract for the clients of the multiple page editors.
 */
public interface IRPTMultiplePageEditor {
	/**
	 * Gets the current page count.
	 *
	 * @return the editor page count
	 */
	public int getEditorPageCount();

	/**
	 * Gets the root page.
	 *
	 * @return the root page (can be null)
	 */
	public Component getRootPage();

	/**
	 * Gets the editor page view at the index position.
	 *
	 * @param index
	 *            the index of the page
	 * @return the page view at the selected index
	 */
	public Component getEditorPageAt(int index);

	/**
	 * Gets the editor page view identifier at the index position.
	 *
	 * @param index
	 *            the index of the page
	 * @return the identifier of page view at the selected index (may be null)
	 */
	public Object getEditorPageIdentifierAt(int index);

	/**
	 * Gets the editor page path at the index position.
	 *
	 * @param index
	 *            the index of the page
	 * @return the path of page view at the selected index (may be null)
	 */
	public Object[] getPathToPageAt(int index);
}
