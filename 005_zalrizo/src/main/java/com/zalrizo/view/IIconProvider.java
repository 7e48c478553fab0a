package com.zalrizo.view;

import javax.swing.Icon;

/**
 * Interface that provides functionality to return specified icon for an object.
 * Uses generic concept to level type casts.
 *
 * @param <E>
 */
public interface IIconProvider<E>
{
	/**
	 * Returns icon for an object
	 * @param anObject
	 * @return
	 */
	Icon getIcon(E anObject);
}// IIconProvider class
