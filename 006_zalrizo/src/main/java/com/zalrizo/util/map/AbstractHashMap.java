/*
 * Provides the shared machinery of a chained hash table whose entry type, insertion, lookup,
 * removal and views are supplied by subclasses. Subclasses pick a bucket with indexFor and link
 * entries in through addEntry or createEntry. Growth goes through resize, which hands the
 * rehashing to transfer. Every structural change increases modCount_; the iterators and the map's
 * own getFirstEntry/getNextEntry cursor compare against it so they fail fast. anyEntry_ caches one
 * live entry for quick single-entry access. Serialization writes the bucket count, then the size,
 * then each entry through writeEntry, and readObject reads them back in that order.
 */
package com.zalrizo.util.map;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Base class for hash maps with customized entries.
 */
public abstract class AbstractHashMap implements Cloneable, Serializable
{
	// Fields

	/**
	 * The default initial capacity.
	 */
	protected static final int DEFAULT_INITIAL_CAPACITY = 11;

	/**
	 * The maximum capacity.
	 */
	protected static final int MAXIMUM_CAPACITY = 1 << 30;

	/**
	 * The load factor used when none specified in constructor.
	 */
	protected static final float DEFAULT_LOAD_FACTOR = 0.75f;

	/**
	 * Entry table.
	 */
	protected transient Entry[] table_;

	/**
	 * Current number of entries.
	 */
	protected transient int size_;

	/**
	 * Threshold.
	 */
	protected int threshold_;

	/**
	 * The load factor.
	 */
	protected final float loadFactor_;

	/**
	 * The number of structural modifications.
	 */
	protected transient volatile int modCount_;

////////////////////////////////////////////////////////////////
// Support for efficient iteration over all entries

	/**
	 * The number of structural modifications in the last iteration
	 */
	protected transient volatile int currentModCount_;

	/**
	 * The index of the table in the last iteration
	 */
	private transient volatile int currentEntryIndex_;

	/**
	 * The entry in the last iteration
	 */
	private transient volatile Entry currentEntry_ = null;

	/**
	 * Any map entry (for fast access to a single entry)
	 */
	private transient volatile Entry anyEntry_;

	// Views

	private transient volatile Set keySet_ = null;
	private transient volatile Collection values_ = null;
	private transient Set entrySet_ = null;


	// Methods

	/**
	 * Content constructor.
	 *
	 * @param initialCapacity initial capacity for the map.
	 * @param loadFactor load factor for the map.
	 */
	public AbstractHashMap(int initialCapacity, float loadFactor)
	{
		// A negative capacity is rejected, and one above MAXIMUM_CAPACITY is clamped down to it.
		if(initialCapacity < 0)
		{
			throw new IllegalArgumentException("Illegal initial capacity: " + initialCapacity);
		}

		if(initialCapacity > MAXIMUM_CAPACITY)
		{
			initialCapacity = MAXIMUM_CAPACITY;
		}

		if(loadFactor <= 0 || Float.isNaN(loadFactor))
		{
			throw new IllegalArgumentException("Illegal load factor: " + loadFactor);
		}

		// Raising 0 to 1 keeps the table from ever having length 0, where indexFor's modulo would
		// throw ArithmeticException.
		if(initialCapacity == 0)
		{
			initialCapacity = 1;
		}

		// The threshold is truncated. For example, 11 * 0.75 = 8.25 gives 8, so addEntry grows the
		// table when the 8th entry arrives.
		threshold_ = (int)(initialCapacity * loadFactor);
		// This calls a subclass override while the object is still being built, before subclass
		// fields are set, so createEntryTable must not depend on subclass state.
		table_ = createEntryTable(initialCapacity);
		this.loadFactor_ = loadFactor;
	}


	/**
	 * Content constructor.
	 *
	 * @param map initial content for the map.
	 */
	public AbstractHashMap(AbstractHashMap map)
	{
		// Sizes the table for the source map with room to spare. For example, 30 entries give 30 /
		// 0.75 + 1 = 41 buckets, and 3 entries give 5, which is then raised to the minimum of 11.
		this(Math.max((int)(map.size_/DEFAULT_LOAD_FACTOR) + 1, DEFAULT_INITIAL_CAPACITY), DEFAULT_LOAD_FACTOR);
		putAllForCreate(map);
	}


	/**
	 * Returns early for an empty source. Otherwise it reserves room for the incoming count alone,
	 * not for the current size plus that count, so the subclass put may still resize while adding.
	 */
	public void putAll(AbstractHashMap map)
	{
		int n = map.size_;
		if (n == 0)
		{
			return;
		}

		ensureCapacity(n);

		for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
		{
			Entry entry = (Entry)iterator.next();
			put(entry);
		}
	}


	/**
	 * Removes all mappings from this map.
	 */
	public void clear()
	{
		// Increasing modCount_ makes any running iterator or cursor fail. The table keeps its
		// length, and anyEntry_ is dropped so it no longer points at a removed entry.
		modCount_++;
		Entry tab[] = table_;
		for(int i = 0; i < tab.length ; i++)
		{
			tab[i] = null;
		}
		size_ = 0;
		anyEntry_ = null;
	}


	/**
	 * @see Object#clone()
	 */
	public Object clone()
	{
		AbstractHashMap result = null;
		try
		{
			// This class is Cloneable, so super.clone does not throw and result is never null
			// afterwards.
			result = (AbstractHashMap)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
		}

		// The clone gets its own table of the same length, so no buckets are shared with the
		// original. The cached views are inner objects bound to the original map, so they are
		// reset before the entries are copied in.
		result.table_ = createEntryTable(table_.length);
		result.entrySet_ = null;
		result.keySet_ = null;
		result.values_ = null;
		result.modCount_ = 0;
		result.size_ = 0;
		result.putAllForCreate(this);

		return result;
	}


	public Entry getAnyEntry()
	{
		Entry result = anyEntry_;

		// Falls back to a full table scan when the cache is empty. On an empty map that scan
		// returns null.
		return (result != null) ? result : findFirstEntry();
	}

	/**
	 * Starts the map's single traversal cursor, which walks the buckets from the highest index
	 * down. The cursor lives in fields of the map, so two interleaved traversals through
	 * getFirstEntry/getNextEntry disturb each other. With one entry the index is set to 0, so the
	 * next getNextEntry moves past that entry's chain and returns null.
	 */
	public Entry getFirstEntry()
	{
		if(size_ > 1)
		{
			int i = table_.length;
			while(i > 0 && (currentEntry_ = table_[--i]) == null)
			{
				;
			}
			currentEntryIndex_ = i;
		}
		else
		{
			currentEntryIndex_ = 0;
			if(size_ == 0)
			{
				currentEntry_ = null;
			}
			else
			{
				currentEntry_ = getAnyEntry();
			}
		}

		currentModCount_ = modCount_;
		return currentEntry_;
	}

	public Entry getNextEntry()
	{
		// Throws if the map changed since getFirstEntry. Call this only after getFirstEntry, and
		// only while the previous call returned non-null; if currentEntry_ is null, the next()
		// call throws NullPointerException.
		if(currentModCount_ != modCount_)
		{
			throw new ConcurrentModificationException();
		}

		currentEntry_ = currentEntry_.next();
		int i = currentEntryIndex_;

		// After the current chain ends, moves down through the lower buckets until it finds an
		// occupied one or reaches index 0. Reaching index 0 means the end, and null is returned.
		while(currentEntry_ == null && i > 0)
		{
			currentEntry_ = table_[--i];
		}

		currentEntryIndex_ = i;
		return currentEntry_;
	}

	/**
	 * Returns the number of key-value mappings.
	 *
	 * @return the number of key-value mappings in this map.
	 */
	public int size()
	{
		return size_;
	}


	/**
	 * @return true if this map contains no key-value mappings.
	 */
	public boolean isEmpty()
	{
		return size_ == 0;
	}


	public Set keySet()
	{
    	Set ks = keySet_;
		return (ks != null ? ks : (keySet_ = createKeySet()));
	}


	public Collection values()
	{
		Collection vs = values_;
    	return (vs != null ?  vs : (values_ = createValueCollection()));
	}


	public Set entrySet()
	{
		Set es = entrySet_;
		return (es != null ? es : (entrySet_ = createEntrySet()));
	}

	/**
	 * Sets the capacity of this map to be at least minCapacity.
	 *
	 * @param minCapacity minimal capacity for this map.
	 */
	public void ensureCapacity(int minCapacity)
	{
		// modCount_ increases even when no resize happens. For example, with load factor 0.75 and
		// threshold 8, minCapacity 20 becomes (int)(20 / 0.75 + 1) = 27 buckets, with a new
		// threshold of 20.
		modCount_++;
		if(minCapacity >= threshold_)
		{
			minCapacity = (int)(minCapacity/loadFactor_ + 1);
			if(minCapacity > MAXIMUM_CAPACITY)
			{
				minCapacity = MAXIMUM_CAPACITY;
			}

			resize(minCapacity);
		}
	}


	public int hashCode()
	{
		int h = 0;
		// Adds up the entry hashes, so the result does not depend on bucket order or table length.
		for(Iterator iterator = entrySet().iterator(); iterator.hasNext();)
		{
			h += iterator.next().hashCode();
		}

		return h;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("{");

		for(Iterator iterator = entrySet().iterator(); iterator.hasNext();)
		{
			Entry entry = (Entry)iterator.next();
			buf.append(entry.toString());

			if(iterator.hasNext())
			{
				buf.append(", ");
			}
		}

		buf.append("}");
		return buf.toString();
	}

	// - Abstract methods ------------------------------ //

	/**
	 * Associates the specified value with the specified key in this map.
	 *
	 * @param entry key/value pair to be associated.
	 */
	protected abstract void put(Entry entry);


	protected abstract void putAllForCreate(AbstractHashMap map);
	protected abstract Entry[] createEntryTable(int capacity);
	protected abstract void transfer(Entry[] newTable);


	protected abstract Set createKeySet();
	protected abstract Iterator createKeyIterator();

	protected abstract Collection createValueCollection();
	protected abstract Iterator createValueIterator();

	protected abstract Set createEntrySet();
	protected abstract Iterator createEntryIterator();

	/**
	 * Adds a new entry to the specified bucket, resizing the table
	 * if the threshold is reached.
	 *
	 * @param entry entry to be associated to bucket index.
	 * @param bucketIndex index of the bucket to add the entry.
	 */
	protected void addEntry(Entry entry, int bucketIndex)
	{
		// Only the bucket head is replaced, so the entry must already link to the old head, or the
		// rest of that chain is lost. Growth uses 2n + 1, so 11 becomes 23 and then 47, and the
		// table length stays odd.
		table_[bucketIndex] = entry;
		if(anyEntry_ == null)
		{
			anyEntry_ = entry;
		}

		size_++;

		if(size_ >= threshold_)
		{
			resize(2 * table_.length + 1);
		}
	}


	/**
	 * Creates a new entry in the specified bucket without resizing the table.
	 *
	 * @param entry entry to be associated to bucket index.
	 * @param bucketIndex index of the bucket to add the entry.
	 */
	protected void createEntry(Entry entry, int bucketIndex)
	{
		// Unlike addEntry, there is no threshold check here, so the table must already be large
		// enough for every entry added this way.
		table_[bucketIndex] = entry;
		if(anyEntry_ == null)
		{
			anyEntry_ = entry;
		}

		size_++;
	}


	/**
	 * Writes a single entry to a stream (used during serialization).
	 */
	abstract protected void writeEntry(Entry entry, ObjectOutputStream s) throws IOException;

	/**
	 * Reads a single entry from a stream (used during deserialization).
	 */
	abstract protected void readEntry(ObjectInputStream s) throws IOException, ClassNotFoundException;

	/**
	 * Computes the index of the given hash value in the entry table.
	 *
	 * @param hash hash value.
	 * @param length length of the hashtable.
	 *
	 * @return the index the entry table.
	 */
	protected static int indexFor(int hash, int length)
	{
		// The mask clears the sign bit so that negative hashes map into the table. For example,
		// hash -1 becomes 2147483647, and 2147483647 % 11 = 1.
		return (hash & 0x7fffffff) % length;
	}


	/**
	 * Finds a valid entry by scanning the table.
	 *
	 * @return an entry of the table, or null if the table is empty.
	 */
	protected Entry findFirstEntry()
	{
		Entry result = null;

		// The loop does not stop at the first match, so it returns the head of the highest-index
		// non-empty bucket. It always scans the whole table, so the cost is proportional to the
		// capacity.
		for(int i = 0; i < table_.length; i++)
		{
			if(table_[i] != null)
			{
				result = table_[i];
			}
		}

		return result;
	}

	/**
	 * Removes an entry in a given index of a specific entry.
	 *
	 * @param entry entry to be removed.
	 * @param i index in which the entry is located.
	 * @param predecessorEntry predecessor entry.
	 * @param nextEntry successor entry.
	 *
	 * @return the entry removed.
	 */
	protected Entry removeEntry(Entry entry, int i, Entry predecessorEntry, Entry nextEntry)
	{
		modCount_++;
		size_--;

		// predecessorEntry == entry is how the caller marks the entry as a bucket head; otherwise
		// the predecessor is relinked past it.
		if(predecessorEntry == entry)
		{
			table_[i] = nextEntry;
		}
		else
		{
			predecessorEntry.setNext(nextEntry);
		}

		Entry result = entry;

		// The rescan runs after the entry is unlinked, so it cannot pick the removed entry again.
		if(result == anyEntry_)
		{
			anyEntry_ = findFirstEntry();
		}

		return result;
	}


	/**
	 * defaultWriteObject covers only threshold_ and loadFactor_, because the table, size and
	 * counters are transient. The bucket count and size are therefore written explicitly.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException
	{
		// Write out the threshold, loadfactor, and any hidden stuff
		s.defaultWriteObject();

		// Write out number of buckets
		s.writeInt(table_.length);

		// Write out size (number of Mappings)
		s.writeInt(size_);

		// Write out the entries
		for(Iterator iterator = entrySet().iterator(); iterator.hasNext();)
		{
			Entry entry = (Entry)iterator.next();

			writeEntry(entry,s);
		}
	}


	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		s.defaultReadObject();

		// Read in number of buckets and allocate the bucket array
		int numBuckets = s.readInt();
		// The transient fields come back at their defaults, so size_ starts at 0 and anyEntry_ at
		// null. The size read next is used only as the loop count, and the entries enter the table
		// through readEntry.
		table_ = createEntryTable(numBuckets);

		// Read in size (number of Mappings)
		int size = s.readInt();

		// Read the entries
		for(int i = 0; i < size; i++)
		{
			readEntry(s);
		}
	}


	/**
	 * Rehashes the entries into a larger table.
	 *
	 * @param newCapacity.
	 */
	private void resize(int newCapacity)
	{
		// A request smaller than the current length is ignored, so the table never shrinks.
		// transfer receives the new table while table_ still refers to the old one, so it can move
		// the entries across before the swap.
		if(table_.length > newCapacity)
		{
			return;
		}

        Entry[] newTable = createEntryTable(newCapacity);

		transfer(newTable);

        table_ = newTable;
        threshold_ = (int)(newCapacity * loadFactor_);
    }



	// - Auxiliary classes ----------------------------- //

	/**
	 * Base class of the map entries.
	 */
	public abstract static class Entry
	{
		/**
		 * Cached hash of the entry's key, used with indexFor to choose the bucket.
		 */
		protected int hash_;

		protected Entry(int hash)
		{
			this.hash_ = hash;
		}

		public abstract boolean equals(Object o);
		public abstract String toString();
		public abstract int hashCode();

		protected abstract Entry next();
		protected abstract void setNext(Entry next);
		protected abstract Object clone();
	}


	/**
	 * Performs common methods for all derived iterators.
	 */
	abstract class HashIterator
	{
		/**
		 * Unlike the map-level cursor, each iterator keeps its own position, so several can run at
		 * once. They walk the buckets from the highest index down.
		 */
		protected int expectedModCount_;	// To support fast-fail
		private Entry next_;				// next entry to return
		private int index_;					// current slot
		private Entry current_;				// current entry

		protected HashIterator()
		{
			expectedModCount_ = modCount_;
			Entry[] table = table_;
			int i = table.length;
			Entry entry = null;
			// On an empty map next_ stays null, so hasNext is false straight away.
			if(size_ != 0)
			{
				// advance to first entry
				while (i > 0)
				{
					if ((entry = table[--i]) != null)
					{
						break;
					}
				}
			}

			next_ = entry;
			index_ = i;
		}


		public boolean hasNext()
		{
			return next_ != null;
		}


		protected Entry nextEntry()
		{
			// Fails if the map changed since the iterator was created. A removal made through the
			// iterator itself would need to update expectedModCount_ to avoid this.
			if(modCount_ != expectedModCount_)
			{
				throw new ConcurrentModificationException();
			}

			Entry entry = next_;
			if(entry == null)
			{
				throw new NoSuchElementException();
			}

			// Finds the following entry in advance so hasNext is a simple null check. It first
			// follows the current chain, then moves down to lower buckets.
			Entry nextEntry = entry.next();
			Entry[] table = table_;
			int i = index_;

			while(nextEntry == null && i > 0)
			{
				nextEntry = table[--i];
			}

			index_ = i;
			next_ = nextEntry;
			current_ = entry;
			return entry;
		}

		/**
		 * The last entry returned by nextEntry, which subclass remove implementations act on.
		 */
		protected Entry getCurrentEntry()
		{
			return current_;
		}


		protected void setCurrentEntry(Entry current)
		{
			current_ = current;
		}


		public abstract void remove();
	}


	/**
	 * The views store nothing of their own: size and clear go straight to the enclosing map, and
	 * iteration uses the iterators the subclass creates.
	 */
	abstract class KeySet extends AbstractSet
	{
		public Iterator iterator()
		{
			return createKeyIterator();
		}


		public abstract boolean contains(Object o);


		public abstract boolean remove(Object o);


		public int size()
		{
			return size_;
		}


		public void clear()
		{
			AbstractHashMap.this.clear();
		}
	}


	abstract class Values extends AbstractCollection
	{
		public Iterator iterator()
		{
			return createValueIterator();
		}


		public int size()
		{
			return size_;
		}


		public abstract boolean contains(Object v);


		public void clear()
		{
			AbstractHashMap.this.clear();
		}
	}


	abstract class EntrySet extends AbstractSet
	{
		public Iterator iterator()
		{
			return createEntryIterator();
		}


		public abstract boolean contains(Object o);


		public abstract boolean remove(Object o);


		public int size()
		{
			return size_;
		}


		public void clear()
		{
			AbstractHashMap.this.clear();
		}
    }
}
