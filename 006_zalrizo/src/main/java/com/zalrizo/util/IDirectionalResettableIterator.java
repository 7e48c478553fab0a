package com.zalrizo.util;

import java.util.Iterator;

/**
 * Extension of the fundamental iterator interface. The added functionality is
 * the ability to parameterize the reset function, and the FIFO flag.
 */
public interface IDirectionalResettableIterator extends Iterator
{

	/**
	 * This method allows the type of iteration for this object to be determined
	 * in advance of use.
	 */
	public boolean isFifo();

	/**
	 * This method allows the iterator object to be prepared for traversal.
	 */
	public void reset(boolean forward);

}
