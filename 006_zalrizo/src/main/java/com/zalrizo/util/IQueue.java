package com.zalrizo.util;

import java.util.Iterator;

/**
 * An interface for a FIFO queue of arbitrary objects.
 */
public interface IQueue<E>
{
	public void clear();

	public boolean isEmpty();

	public int size();

	public E front();

	public E back();

	public void push(E obj);

	/**
	 * Bypasses FIFO order: the object goes ahead of items added by push().
	 */
	public void pushFront(E obj);

	public E pop();

	public Object popAll();

	public Iterator<E> iterator();

	/**
	 * @return the weight of the queued items (their number, unless the queue weighs them otherwise)
	 */
	public default int weight()
	{
		return size();
	}
}
