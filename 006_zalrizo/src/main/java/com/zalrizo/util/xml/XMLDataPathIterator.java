/*
 * Walks a path's element list in order through that list's own iterator, while size() reports the
 * element count taken when this iterator was built.
 */
package com.zalrizo.util.xml;

import com.zalrizo.util.ISizedIterator;

import java.util.ArrayList;
import java.util.Iterator;

class XMLDataPathIterator implements ISizedIterator
{

	/**
	 * Constructor.
	 * @param pathArraylist the ArrayList over which to create the Iterator
	 */
	public XMLDataPathIterator(ArrayList pathArraylist)
	{
		arraylistIterator = pathArraylist.iterator();
		size = pathArraylist.size();
	}

	public int size()
	{
		return size;
	}

	public boolean hasNext()
	{
		return arraylistIterator.hasNext();
	}

	public Object next()
	{
		return arraylistIterator.next();
	}

	public void remove()
	{
		// Removes from the underlying list itself; size keeps its earlier value.
		arraylistIterator.remove();
	}

	Iterator arraylistIterator;
	int size;
}
