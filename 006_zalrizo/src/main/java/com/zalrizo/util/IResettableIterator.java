package com.zalrizo.util;

import java.util.Iterator;

/**
 * The reset(boolean forward) function of the IDirectionalResettableIterator
 * interface is replaced by the plain reset() function.
 */
public interface IResettableIterator<T> extends Iterator<T>
{

	/**
	 * This method allows the iterator object to be prepared for traversal.
	 */
	public void reset();

}
