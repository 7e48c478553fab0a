package com.zalrizo.util;

import java.util.Iterator;

/**
 * An interface for a FIFO queue of arbitrary objects.
 */
public interface IQueue
{
	public void clear();

	public boolean isEmpty();

	public int size();

	public Object front();

	public Object back();

	public void push(Object obj);

	/**
	 * Bypasses FIFO order: the object goes ahead of items added by push().
	 */
	public void pushFront(Object obj);

	public Object pop();

	public Object popAll();

	public Iterator iterator();
}
