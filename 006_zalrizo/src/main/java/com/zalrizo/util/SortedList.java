/*
 * Keeps objects in a singly linked list behind a sentinel header_, ordered by the comparator,
 * where each update call asks the evaluator whether the object belongs in the list (inserted or
 * moved into place) or is taken out. Objects are matched by identity, not equals. One shared
 * iterator walks the list, and update refuses to run while that iterator is partway through it.
 */
package com.zalrizo.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * Class SortedList.
 */ 
public class SortedList 
{
    /**
     * Creates a SortedList.
     * 
     * @param objectEvaluator 
     * @param objectComparator
     */
	public SortedList(
        IEvaluator objectEvaluator, 
        IComparator objectComparator) 
    {
		evaluator_ = objectEvaluator;
		comparator_ = objectComparator;        
	    iterator_ = new ObjectIterator();
	}
	
    public void update(Object object) 
    {
        // Throws once hasNext or next has moved the shared iterator past the header and it has not
        // yet reached the end; calling iterator() or resetIterator() first clears this.
        if ( iterator_.isIterating() )
            throw new ConcurrentModificationException();
        if ( evaluator_.evaluate(object) )
        	insert(object);
        else
        	remove(object);
    }
    
    public Iterator iterator()
    {
        iterator_.reset();
        return iterator_;
    }

    public void resetIterator()
    {
        iterator_.reset();
    }

    public boolean isEmpty()
    {
    	return header_.next == null;
    }
    
	public void clear() 
	{
		// Starts at the header so its link is cut too, leaving header_.next null and isEmpty true.
		Entry e = header_;
		while ( e != null )
        {
			Entry todel = e;
			e = e.next;
			todel.next = null;
			todel.object = null;
		}
        resetIterator();		
	}
    
	public String toString() 
	{
		StringBuffer buf = new StringBuffer();
		Entry e = header_.next;
		buf.append("[");
		while ( e != null )
		{
			buf.append(String.valueOf(e.object));
			e = e.next;
			if ( e != null )
				buf.append(", ");
		}
		buf.append("]");
		return buf.toString();
	}
	
	protected void insert(Object object)
	{
		Entry prev = header_;
		Entry entry = header_.next;
		Entry theEntry = null;
		Entry prevOfFoundEntry = null;
		// The target position is just before the first entry for which comparator(object,
		// entry.object) is true, or the end; an identical entry met on the way is only noted here.
		while ( entry != null )
		{
			if ( object == entry.object ) // Remember the existing entry and keep looking for the position
			{
				theEntry = entry; 
                prevOfFoundEntry = prev;
			}
			else 
                if ( comparator_.evaluate(object, entry.object) )
                    break;			
			prev = entry;
			entry = entry.next;
		}
		// The object was not found ahead of its position: a copy after it is unlinked and reused,
		// or else a new node is made, and the node is linked between prev and entry.
		if ( theEntry == null )
		{
			if ( entry != null ) // Remove Any back references to object to reinsert      
				theEntry = remove(object, entry);
            if ( theEntry == null )
                theEntry = new Entry(object, entry);
            else
                theEntry.next = entry;
			prev.next = theEntry;
		}
		else if ( theEntry != prev )
		{
            // Found earlier: unlink it from its old neighbour and relink it between prev and
            // entry; when theEntry is prev it already sits in place.
            prevOfFoundEntry.next = theEntry.next;
			prev.next = theEntry;
            theEntry.next = entry;
		}
	}
	
	protected Entry remove(Object object)
	{
		return remove(object, header_);
	}	
	
	protected Entry remove(Object object, Entry header)
	{
		// Searches only the entries after header, unlinking the first identical one; returns that
		// node, or null when none matches.
		Entry prev = header;
		Entry entry = header.next;
		while ( entry != null )
			if ( object == entry.object )
			{ 
				prev.next = entry.next;
				break;
			}
			else
			{
				prev = entry;
				entry = entry.next;
			}
		return entry;
	}
	
	public static interface IEvaluator
	{
		
		public boolean evaluate(Object object);
	}
	
	public static interface IComparator
	{
		
		public boolean evaluate(Object object1, Object object2);
	}

	protected static class Entry
	{
		Entry(Object object, Entry next)
		{
			this.object = object;
			this.next = next;
		}
		
		Object object;
		Entry next;
	}

	protected class ObjectIterator implements Iterator
	{
        ObjectIterator()
        {
            reset();
        }
        
        void reset()
        {
        	current = header_;
        }

        boolean isIterating()
        {
            return current != header_ && current != null;
        }
        
    	public boolean hasNext()
        {
        	if ( current == header_ )
        		current = current.next;        		
            return current != null;
    	}

    	public Object next()
        {
        	if ( current == header_ )
        		current = current.next;        		
    		Object object = current.object;
    		current = current.next;
    		return object;
    	}

    	public void remove()
        {
            throw new UnsupportedOperationException(); 
    	}
        
        Entry current;
	}
	
	protected IEvaluator evaluator_;
	protected IComparator comparator_;
	protected Entry header_ = new Entry(null, null);
	protected ObjectIterator iterator_;
}
