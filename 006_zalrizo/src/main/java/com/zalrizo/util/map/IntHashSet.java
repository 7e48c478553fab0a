/*
 * A set of ints stored as the keys of an IntToObjectHashMap, with one shared placeholder object as
 * every value. Membership means the key is present. Single and bulk operations all go through the
 * map, and the bulk versions loop over their input. getFirst/getNext use the map's one shared
 * traversal cursor and return UNDEFINED_VALUE (Integer.MIN_VALUE) when there is nothing left, so a
 * stored Integer.MIN_VALUE cannot be told apart from the end of the traversal.
 */
package com.zalrizo.util.map;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.UtilityFunctions;

import java.io.Serializable;
import java.util.Iterator;

/**
 * <p>A set of int values backed by an IntToObjectHashMap.
 *
 * <p>Besides iterator(), the elements can be traversed with the methods
 * getFirst() and getNext().<p />
 *
 * @see IntToObjectHashMap
 *
 */
public class IntHashSet implements Cloneable, Serializable
{
	public static final int UNDEFINED_VALUE = Integer.MIN_VALUE;

	/**
	 * The same placeholder is stored for every key. Only the presence of a key matters, never its
	 * value.
	 */
	private static final Object DUMMY_OBJECT = new Object();

	private IntToObjectHashMap map_;

	/**
	 * Constructor.
	 */
	public IntHashSet(int initialCapacity,float loadFactor)
	{
		this.map_ = new IntToObjectHashMap(initialCapacity,loadFactor);
	}

	public IntHashSet(int initialCapacity)
	{
		this.map_ = new IntToObjectHashMap(initialCapacity);
	}


	public IntHashSet()
	{
		this.map_ = new IntToObjectHashMap();
	}


	/**
	 * Copy constructor.
	 *
	 * @param set value to clone.
	 */
	public IntHashSet(IntHashSet set)
	{
		this.map_ = new IntToObjectHashMap(set.map_);
	}


	public void add(int value)
	{
		map_.put(value,DUMMY_OBJECT);
	}


	public void remove(int value)
	{
		map_.remove(value);
	}


	public void clear()
	{
		map_.clear();
	}

	public int size()
	{
		return map_.size();
	}


	public boolean isEmpty()
	{
		return map_.isEmpty();
	}


	public boolean contains(int value)
	{
		return map_.containsKey(value);
	}


	public IIntIterator iterator()
	{
		return map_.intKeyIterator();
	}

	/**
	 * Returns an array of int with the elements of the IntHashSet.
	 * Note that is not guarantied any order.
	 *
	 * @return an array of int with the elements in the HashSet.
	 */
	public int[] toArray()
	{
		return map_.intKeyArray();
	}

	public void addAll(int[] values)
	{
		for(int i = 0; i < values.length; i++)
		{
			add(values[i]);
		}
	}

	public void addAll(IntHashSet set)
	{
		IIntIterator it = set.iterator();

		while(it.hasNext())
		{
			add(it.next());
		}
	}

	public void removeAll(int[] values)
	{
		for(int i = 0; i < values.length; i++)
		{
			remove(values[i]);
		}
	}

	public void removeAll(IntHashSet set)
	{
		IIntIterator it = set.iterator();

		while(it.hasNext())
		{
			remove(it.next());
		}
	}

	public void retainAll(int[] values)
	{
		// Searches values linearly for each element, so the cost is set size × values.length. An
		// empty array removes every element.
		Iterator it = map_.entrySet().iterator();
		IntToObjectHashMap.Entry entry;

		while(it.hasNext())
		{
			entry = (IntToObjectHashMap.Entry)it.next();

			if(UtilityFunctions.indexOfInArray(entry.getKey(),values) < 0)
			{
				// Removes through the iterator so the map does not change under the running
				// iterator in a way it would detect.
				it.remove();
			}
		}
	}

	public void retainAll(IntHashSet set)
	{
		Iterator it = map_.entrySet().iterator();
		IntToObjectHashMap.Entry entry;

		while(it.hasNext())
		{
			entry = (IntToObjectHashMap.Entry)it.next();

			// Only elements also present in set are kept, so passing an empty set clears this one.
			if(!set.contains(entry.getKey()))
			{
				it.remove();
			}
		}
	}


	/**
	 * Returns the first element of the set (outer iteration).
	 *
	 * @return the first element, or UNDEFINED_VALUE if the set is empty.
	 */
	public int getFirst()
	{
		// Restarts the map's shared cursor. That cursor also serves any other getFirst/getNext
		// caller on this set, so two traversals must not be interleaved.
		IntToObjectHashMap.Entry entry = (IntToObjectHashMap.Entry)map_.getFirstEntry();
		return entry != null ? entry.getKey() : UNDEFINED_VALUE;
	}


	/**
	 * Returns the next element of the set (outer iteration).
	 *
	 * @return the next element, or UNDEFINED_VALUE if there are no more elements.
	 *
	 * @exception ConcurrentModificationException .
	 */
	public int getNext()
	{
		// getFirst must be called before this. A change to the set since then makes the map throw
		// ConcurrentModificationException.
		IntToObjectHashMap.Entry entry = (IntToObjectHashMap.Entry)map_.getNextEntry();
		return entry != null ? entry.getKey() : UNDEFINED_VALUE;
	}


	// Implement Cloneable and equals.
	public Object clone()
	{
		try
		{
			IntHashSet newSet = (IntHashSet)super.clone();
			// The map is cloned too, so the copy and the original do not share storage and can
			// change independently.
			newSet.map_ = (IntToObjectHashMap)map_.clone();
			return newSet;
		}
		catch(CloneNotSupportedException e)
		{
			// this should never happen since we are Cloneable
			throw new InternalError();
		}
	}

	public boolean equals(Object obj)
	{
		if(obj == this)
		{
			return true;
		}
		else if(obj instanceof IntHashSet)
		{
			// Two sets are equal only when their backing maps compare equal. Any object that is
			// not an IntHashSet is never equal.
			return map_.equals(((IntHashSet)obj).map_);
		}
		else
		{
			return false;
		}
	}


	public int hashCode()
	{
		return map_.hashCode();
	}
}
