/*
 * Holds pending quote record containers under an order mode that can only change while the queue
 * is empty. In NONE mode only a map keyed by record name exists, so a newer record replaces an
 * older one and order is lost. In KEEP_FIRST a list fixes each name's position at its first
 * arrival, while the map lets later records overwrite that container in place. In KEEP_ALL every
 * container is appended. popAll hands the whole content to the consumer and starts fresh storage.
 */
package com.zalrizo.eltrader.marketdata;

import com.zalrizo.util.IQueue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * maintains only the up to date records in different modes.
 */
public class MDQuoteQueue
	implements
		IQueue
{
	public static final int ORDERMODE_NONE = 0 ;
	public static final int ORDERMODE_KEEP_ALL = 1 ;
	public static final int ORDERMODE_KEEP_FIRST = 2 ;
	public static final int ORDERMODE_KEEP_LAST = 3 ;

	/** used for both ordering and storing */
	protected List list_ ;
	protected HashMap map_ ;
	protected int orderMode_ ;

	public MDQuoteQueue(int orderMode)
	{
		setOrderMode(orderMode) ;
	}

	public synchronized void setOrderMode(int orderMode)
	{
		// On the first call, from the constructor, both fields are null, so size(), which would
		// dereference them, is skipped.
		if ( (null != map_ || null != list_) && this.size() > 0 )
		{
			throw new IllegalStateException("Cannot change mode when queue is not empty") ;
		}
		// drop the storage of the previous mode so that it is not mistaken for the current one
		list_ = null ;
		map_ = null ;
		orderMode_ = orderMode ;
		// Only NONE, KEEP_FIRST and KEEP_ALL get storage; other values throw
		// IllegalArgumentException.
		if(ORDERMODE_NONE == orderMode)
			map_ = new HashMap() ;
		else if(ORDERMODE_KEEP_FIRST == orderMode )
		{
			list_ = new LinkedList() ;
			map_ = new HashMap() ;
		}
		else if(ORDERMODE_KEEP_ALL == orderMode)
		{
			list_ = new LinkedList() ;
		}
		else throw new IllegalArgumentException("Unknown order mode " + orderMode) ;
	}

	public final int getOrderMode()
	{
		return orderMode_ ;
	}

	public synchronized void clear() {
		if( null != list_ )
			list_.clear() ;
		if( null != map_ )
			map_.clear() ;
	}

	public boolean isEmpty() {
		return 
			0 == orderMode_ ? 
				map_.isEmpty() 
				: list_.isEmpty()
			;
	}

	public int size() {
		return 0 == orderMode_ ? map_.size() : list_.size() ;
	}

	public synchronized Object front() {
		if ( 0 == orderMode_ )
			throw new IllegalStateException("Queue is not maintaing order") ;

		return list_.get(0) ;
	}

	public synchronized Object back() {
		if ( 0 == orderMode_ )
			throw new IllegalStateException("Queue is not maintaining order") ;

		return list_.get(list_.size() - 1);
	}

	public synchronized boolean add(Object object) {
		// Anything that is not an MDRecordContainer is refused with false and is not stored.
		if( !( object instanceof MDRecordContainer) )
			return false ;

		MDRecordContainer rcon = (MDRecordContainer)object ;

		if( ORDERMODE_KEEP_FIRST == orderMode_ )
		{
			// Example: adding A1, B1 and then A2 leaves the list as [A, B], with A now holding
			// A2's record.
			MDRecordContainer oldRcon = (MDRecordContainer)map_.get(rcon.getName()) ;
			if( null == oldRcon )
			{
				list_.add(rcon) ;
				map_.put(rcon.getName(),rcon) ;
			}
			else oldRcon.setRecord(rcon.getRecord()) ;
		}
		else if( 0 == orderMode_ )
		{
			map_.put(rcon.getName(), rcon) ;
		}
		else if( 1 == orderMode_ )
			list_.add(rcon) ;
		return true ;
	}

	public void push(Object object) {
		this.add(object);

	}

	public synchronized void pushFront(Object object) {
		throw new UnsupportedOperationException() ;
	}

	public synchronized Object pop() {
		if( 0 == orderMode_ )
			throw new IllegalStateException("Queue is not maintaing order") ;
		MDRecordContainer rcon = (MDRecordContainer)list_.remove(0);
		// In KEEP_FIRST the name is released, so the next record with that name is appended as a
		// new entry.
		if( null != map_ )
			map_.remove(rcon.getName()) ;
		return rcon ;
	}

	synchronized public Object popAll() {
		try
		{
			if( null != list_ )
			{
				// The caller gets an iterator over the old list while new adds go to a fresh
				// instance of the same class, and the map is cleared to match.
				List oldList = list_ ;
				// make sure a new list instance is created.
				list_ = (List) (list_.getClass().newInstance()) ;
				if( null != map_ )
					map_.clear() ;
				return oldList.iterator() ;
			}
			else
			{
				// ordermode_none
				HashMap oldMap = map_ ;
				// create a new map instance
				map_ = new HashMap() ;
				return oldMap.values().iterator() ;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace() ;
		}
		return null ;
	}

	synchronized public Iterator iterator()	{
		return
		0 == orderMode_ ?
				map_.values().iterator()
				: list_.iterator()
			;

	}
}
