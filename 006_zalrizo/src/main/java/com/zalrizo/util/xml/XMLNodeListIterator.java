/*
 * Walks a DOM NodeList in order, handing out items by position and caching the list length on the
 * first size call; remove is not supported.
 */
package com.zalrizo.util.xml;

import com.zalrizo.util.ISizedIterator;

import org.w3c.dom.NodeList;

public class XMLNodeListIterator implements ISizedIterator {
	NodeList nodeList;
	int index = 0;
	/**
	 * -1 means the length has not been read yet; with a null list it stays -1, so hasNext is
	 * false.
	 */
	int size_ = -1;
	
    public XMLNodeListIterator(NodeList nodeList)
	{
		this.nodeList = nodeList;
	}

	public int size() 
	{
		if ( size_ == -1 ) {
			if (nodeList != null) 
				size_ = nodeList.getLength();
		}
		return size_;
	}
	
	public boolean hasNext()
	{
		return index < size();
	}
	
	public Object next()
	{
		Object nextItem = nodeList.item(index);
		index++;
			
		return nextItem;
	}
	
	public void remove()
	{
		throw new UnsupportedOperationException("Cannot remove a node");
	}
}
