package com.zalrizo.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** Implements simple FIFO queue. It is a thread safe implementation.
    Underlying collection object used for implementation is <code>List</code>,
    in particular it can be <code>LinkedList</code> (default) or <code>ArrayList</code>.
    <code>ArrayList</code> is better suited for queue with 'pop all' operating,
    while 'pop single' operation performs faster with default <code>LinkedList</code>. */
public class Queue implements IQueue
{
	protected List list_;

	/** creates default queue - underlying collection object is  <code>LinkedList</code>
	*/
	public Queue()
	{
		// The no-argument queue uses a LinkedList, which favours popping single elements.
		this(false);
	}

	/** Creates queue with underlying <code>List</code> object of specified type.
	    If <code>optimizeForPoppingAll</code> flag is true, <code>ArrayList</code> collection object is created.
	    Otherwise <code>LinkedList</code> is used (which is default for 'no parameters' constructor)
	    @param optimizeForPoppingAll if specified, the queue will be optimized for <code>popAll</code>
	           method, yielding degrated performance  for single element popping
	*/
	public Queue(boolean optimizeForPoppingAll)
	{
		if(optimizeForPoppingAll)
			list_ = new ArrayList();
		else
			list_ = new LinkedList();
	}


	/** Wraps an existing list in a Queue */
	public Queue(List list)
	{
		// The given list is stored as is, not copied, so changes made through either reference
		// show in both.
		list_ = list;
	}

	public synchronized String toString()
	{
		return "Queue ( " + list_.toString() + " )";
	}

	public boolean equals(Object object)
	{
		return (object instanceof Queue) && equals((Queue)object);
	}

	public synchronized boolean equals(Queue queue)
	{
		synchronized(queue)
		{
			return list_.equals(queue.list_);
		}
	}

	/** clears the queue */
	public synchronized void clear()
	{
		list_.clear();
	}

	/** @return true if queue empty, false otherwise */
	public boolean isEmpty()
	{
		return list_.isEmpty();
	}


	/** the length of the queue */
	public int size()
	{
		return list_.size();
	}


	/** Returns the front element of the queue.
	    The element is not removed from the queue.
	    @return front element in the queue
	    @throws <code>IndexOutOfBoundsException</code> if queue empty. */
	public synchronized Object front()
	{
		return list_.get(0);
	}

	public synchronized Object back()
	{
		// An empty queue asks for index -1, so this throws IndexOutOfBoundsException, as front
		// does.
		return list_.get(list_.size()-1);
	}

	/** adds object to the queue */
	public synchronized boolean add(Object object)
	{
		return list_.add(object);
	}

	public void push(Object object)
	{
		add(object);
	}

	public synchronized void pushFront(Object object)
	{
		// The element goes to the head, so the next pop returns it before anything pushed earlier.
		list_.add(0,object);
	}

	/** Removes the front object from the queue.
	    @return removed object
	    @throws <code>IndexOutOfBoundsException</code> if queue empty. */
	public synchronized Object pop()
	{
		return list_.remove(0);
	}
	/** removes all objects from uderlying collection a returns them as <code>iterator</code>.
	    The queue is empty after this operation.
	    @return <code>Iterator</code> over the removed objects, or null if a new list could not be created. */
	public synchronized Object popAll()
	{
		try
		{
			List oldList = list_;
			// The replacement list is created from the current list's runtime class through its
			// no-argument constructor. If that fails, the assignment never happens and the queue
			// keeps its elements.
			list_ = list_.getClass().newInstance();
			// The iterator runs over the detached list, so pushes made after this call never
			// appear in it.
			return oldList.iterator();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/** return iterator over all objects in the queue */
	public synchronized Iterator iterator()
	{
		return list_.iterator();
	}
}
