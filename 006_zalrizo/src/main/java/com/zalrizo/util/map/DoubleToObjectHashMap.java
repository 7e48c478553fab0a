package com.zalrizo.util.map;

import com.zalrizo.util.IDoubleIterator;
import com.zalrizo.util.UserPreferences;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
* The <tt>DoubleToObjectHashMap</tt> class is a hash map specialization
* that is optimized for storing key-value mappings having a 'double' primitive type as a key
* and an 'Object' or null as a value.
* <p>
* Note: the same implementation approach as for the standard HashMap class (mapping keys to buckets
* and handling keys collisions inside buckets with help of "bins" which are represented by the Entry class
* and form a single-linked list inside buckets) is used in this implementation. Keys are kept as
* primitive 'double' values, so no wrappers are created for them.
* <p>
*
* This implementation permits null values.
* <p>
*
* Iteration over collection views requires time proportional to the "capacity"
* of the hashmap (the number of buckets) plus its size (the number of key-value mappings).
* Thus, it's very important not to set the initial capacity too high (or the load factor
* too low) if iteration performance is important.
* <p>
*
* An instance of DoubleToObjectHashMap has two parameters that affect its performance:
* <i>initial capacity</i> and <i>load factor</i>.  The <i>capacity</i> is the
* number of buckets in the hash table, and the initial capacity is simply the
* capacity at the time the hashmap is created.  The <i>load factor</i> is a
* measure of how full the hashmap is allowed to get before its capacity is
* automatically increased.
* <p>
*
* As a general rule, the default load factor (.75) offers a good tradeoff
* between time and space costs.  Higher values decrease the space overhead
* but increase the lookup cost (reflected in most of the operations of the
* class, including <tt>get</tt> and <tt>put</tt>).
* <p>
*
* If many mappings are to be stored in a DoubleToObjectHashMap
* instance, creating it with a sufficiently large capacity
* will allow the mappings to be stored more efficiently than letting it
* perform automatic rehashing as needed to grow the table.
* <p>
*
* If the same map is accessed from two threads concurrently, and at least one of
* the threads modifies the map structurally, it <i>must</i> be
* synchronized externally.  (A structural modification is any operation
* that adds or deletes one or more mappings; merely changing the value
* associated with a key that an instance already contains is not a
* structural modification.)
* <p>
*
* The iterators of this map throw <tt>ConcurrentModificationException</tt>s
* in the case of structural modifications of the map (analogously to java.util implementation).
* @see  java.util.HashMap
*/
public class DoubleToObjectHashMap extends AbstractHashMap
{
	private static final long serialVersionUID = -9123478782314857187L;

	/**
	* Constructate an empty <tt>DoubleToObjectHashMap</tt> with the specified
	* initial capacity and load factor
	* @param initialCapacity  the initial capacity
	* @param loadFactor       the load factor
	* @see  #size()
	*/
	public DoubleToObjectHashMap(int initialCapacity, float loadFactor)
	{
		super( initialCapacity, loadFactor );	
	}

	/**
	* Constructate an empty <tt>DoubleToObjectHashMap</tt> with the specified capacity
	* @param initialCapacity  the initial capacity
	* @see  #size()
	*/
	public DoubleToObjectHashMap(int initialCapacity)
	{
		// The load factor defaults to 0.75.
		this( initialCapacity, 0.75F );
	}

	/**
	* Constructate an empty <tt>DoubleToObjectHashMap</tt>
	* @see  #size()
	*/
	public DoubleToObjectHashMap()
	{
		// The default is 11 buckets with a 0.75 load factor.
		this( 11, 0.75F );	
	}

	/**
	* Constructate a new <tt>DoubleToObjectHashMap</tt> with the same mappings as the
	* specified <tt>DoubleToObjectHashMap</tt>
	* @param map  the map which elements will be copied to the new-constructed one
	* @see  #size()
	*/
	public DoubleToObjectHashMap(DoubleToObjectHashMap map)
	{
		super( map );
	}

	/**
	* Puts into the Map the given key-value pair, which has a primitive 'double'
	* type as a key and an Object (or null) as a value. Replaces subsequently the
	* value for an appropriate existing key
	* @param key    a key to be associated with the specified value
	* @param value  a value to be associated with the specified key
	* @return  the previous value associated with the given key, or
	*          <tt>null</tt> if there was no mapping for key.
	*/
	public Object put(double key, Object value)
	{
		// Only a direct self-mapping is rejected; a value that merely contains this map is not
		// checked.
		if ( value == this )
		{
			throw new IllegalArgumentException(
					"Can't map 'double' to this DoubleToObjectHashMap." );
		}

		int hash = hash( key );
		int i = indexFor( hash, table_.length );
		Entry[] table = (Entry[])table_;
		for ( Entry entry = table[i]; entry != null; entry = entry.next_ )
		{
			// Keys match by primitive ==, so a NaN key is never found again: each put of NaN adds
			// another entry, and get, containsKey and remove of NaN never see it. The hash_ test
			// runs first as a cheap filter and also keeps 0.0 and -0.0 apart.
			if ( entry.hash_ == hash && entry.key_ == key )
			{
				Object oldValue = entry.value_;
				entry.value_ = value;
				return oldValue;
			}
		}

		// modCount_ is bumped only when a new entry is added. Replacing the value of an existing
		// key is not a structural change, so open iterators stay valid.
		modCount_ ++;
		// The new entry is prepended: it takes the current bucket head as its next_ and is handed
		// the same bucket index i.
		addEntry( createDoubleToObjectEntry( hash, key, value, table[i] ), i );
		return null;
	}

	/**
	* Returns the Object value associated with a given key from the DoubleToObjectHashMap.
	* Returns null if there is no such key
	* @param key  a key whose associated value is to be returned.
	* @return     an Object associated with the given primitive 'double' key, or
	*             <tt>null</tt> if this map contains no mapping for the key; it's also
	*             possible that the map explicitly maps the key to <tt>null</tt>.
	* @see        #containsKey(double)
	*/
	public Object get(double key)
	{
		int hash = hash( key );
		int i = indexFor( hash, table_.length );
		Entry entry;
		for ( entry = (Entry)table_[i]; entry != null; entry = entry.next_ )
		{
			if ( entry.hash_ == hash && entry.key_ == key )
			{
				return entry.value_;
			}
		}
		// Reached only when the chain is exhausted, so entry is null here and a missing key
		// returns null, the same as a key mapped to null.
		return entry;

	}

	/**
	* Returns some key from a non-empty hash map without removing it.
	* @throws IllegalStateException if the map is empty
	*/
	public double getAnyKey()
	{
		// Throws only when the map has no entries; which key is returned is unspecified.
		Entry entry = (Entry)getAnyEntry();
		if ( entry == null )
		{
			throw new IllegalStateException( "DoubleToObjectHashMap is empty." );
		}

		return entry.getKey();
	}

	/**
	* Returns some value from a non-empty hash map without removing it.
	* @throws IllegalStateException if the map is empty
	*/
	public Object getAnyValue()
	{
		// Same rule as getAnyKey(): throws only when the map is empty.
		Entry entry = (Entry)getAnyEntry();
		if ( entry == null )
		{
			throw new IllegalStateException( "DoubleToObjectHashMap is empty." );
		}

		return entry.getValue();
	}

	/**
	* Removes the <tt>double</tt> key and an appropriate mapping
	* from this DoubleToObjectHashMap, if present
	* @param key  a key whose mapping is to be removed from the map
	* @return     the previous value associated with key, or null if there was no mapping for key.
	*             (A null return can also indicate that the map previously associated null with key.)
	*/
	public Object remove(double key)
	{
		Entry entry = removeEntryForKey( key );
		// Returns null both for a missing key and for a key that was mapped to null; use
		// containsKey first to tell them apart.
		return entry == null ? entry : entry.value_;
	}

	/**
	* Returns <tt>true</tt> if the mapping contains a mapping for the
	* specified double key.
	* @param key     a double key whose presence in this map is to be tested
	* @return        <tt>true</tt> if this map contains a mapping for the specified
	*                double key.
	*/
	public boolean containsKey(double key)
	{
		int hash = hash( key );
		int i = indexFor( hash, table_.length );
		for ( Entry entry = (Entry)table_[i]; entry != null; entry = entry.next_ )
		{
			if ( entry.hash_ == hash && entry.key_ == key )
			{
				return true;
			}
		}
		return false;
	}

	/**
	* Returns <tt>true</tt> if this map maps one or more <tt>double</tt> keys to the
	* specified value. This operation requires time linear in the map size.
	* @param value   <tt>Object</tt> value whose presence in this map is to be tested.
	* @return        <tt>true</tt> if this map maps one or more keys to the specified value.
	*/
	public boolean containsValue(Object value)
	{
		if ( value == null )
		{
			// Handled separately because value.equals() below would throw NullPointerException on
			// a null argument.
			return containsNullValue();
		}

		Entry[] table = (Entry[])table_;
		for( int i = 0 ; i < table.length ; i++ )
		{
			for ( Entry entry = table[i]; entry != null; entry = entry.next_ )
			{
				if ( value.equals( entry.value_ ) )
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	* Returns <tt>Entry</tt> object associated with the double key. Returns
	* null if there is no such key
	* @param key  a key whose entry is to be returned.
	* @return     <tt>Entry</tt> object associated with the primitive 'double' key, or
	*             <tt>null</tt> if this map contains no mapping for the key.
	* @see   #containsKey(double)
	*/
	public Entry getEntry(double key)
	{
		int hash = hash( key );
		int i = indexFor( hash, table_.length );
		Entry entry;
		for ( entry = (Entry)table_[i]; entry != null; entry = entry.next_ )
		{
			if ( entry.hash_ == hash && entry.key_ == key )
			{
				// On a match the loop stops with entry pointing at it; otherwise the loop ends
				// with entry null, which is the "not found" result.
				break;
			}
		}
		return entry;
	}

	/**
	* Returns <tt>IDoubleIterator</tt> of the primitive double keys in this map.
	* @see   #containsKey(double)
	* @see   #containsValue(Object)
	*/
	public IDoubleIterator doubleKeyIterator()
	{
		// Yields primitive doubles, so iterating keys creates no wrappers.
		return createDoubleKeyIterator();
	}

	/**
	* Compares the specified object with this map for equality.  Returns
	* <tt>true</tt> if the specified object is a <tt>DoubleToObjectHashMap</tt>
	* of the same size that maps every key of this map to an equal value.
	* @param   obj object to be compared for equality with this map.
	* @return  <tt>true</tt> if the specified object is equal to this map.
	* @see     #hashCode()
	*/
	public boolean equals(Object obj)
	{
		if ( obj == this )
			return true;

		if ( !(obj instanceof DoubleToObjectHashMap) )
			return false;
		DoubleToObjectHashMap map = (DoubleToObjectHashMap)obj;
		if ( map.size() != size() )
			return false;

		try
		{
			Iterator iterator = entrySet().iterator();
			while ( iterator.hasNext() )
			{
				Entry entry = (Entry)iterator.next();
				double key = entry.key_;
				Object value = entry.value_;
				if ( value == null )
				{
					// A null value matches only if the other map really has the key, since get()
					// also returns null for an absent key.
					if ( !(map.get( key ) == null && map.containsKey( key )) )
						return false;
				}
				else
				{
					// A value's equals() may throw ClassCastException or NullPointerException when
					// given a foreign type; the catches below turn that into "not equal".
					if ( !value.equals( map.get( key ) ) )
						return false;
				}
			}
		}
		catch ( ClassCastException unused )
		{
			return false;
		}
		catch ( NullPointerException unused )
		{
			return false;
		}
		return true;
	}

	protected void put(AbstractHashMap.Entry entry)
	{
		// Entries of any other type are silently ignored.
		if ( entry instanceof Entry )
		{
			put( ((Entry)entry).key_, ((Entry)entry).value_);
		}
	}

	protected void putAllForCreate(AbstractHashMap map)
	{
		// Only a DoubleToObjectHashMap source is copied; any other map type leaves this map empty.
		if ( map instanceof DoubleToObjectHashMap )
		{
			DoubleToObjectHashMap doubleMap = (DoubleToObjectHashMap)map;
			Entry e = null;
			Iterator i = doubleMap.entrySet().iterator();
			while ( i.hasNext() )
			{
				e = (Entry) i.next();
				// Goes through putForCreate, not put, so copying does not bump modCount_.
				putForCreate( e.key_, e.value_ );
			}
		}
	}

	protected AbstractHashMap.Entry[] createEntryTable(int capacity)
	{
		return new Entry[capacity];
	}

	protected void transfer(AbstractHashMap.Entry[] newTable)
	{
		int newCapacity = newTable.length;
		for ( int j = 0; j < table_.length; j++ )
		{
			Entry entry = (Entry)table_[j];
			if ( entry != null )
			{
				// The old slot is cleared before its chain is relinked into the new table.
				table_[j] = null;
				do
				{
					Entry next = entry.next_;
					// The stored hash_ is reused rather than recomputed from the key. Each entry
					// is pushed onto the head of its new bucket, so entries that stay together end
					// up in reverse order.
					int i = indexFor( entry.hash_, newCapacity );
					entry.next_ = (Entry)newTable[i];
					newTable[i] = entry;
					entry = next;
				} while ( entry != null );
			}
		}
	}

	protected void writeEntry(AbstractHashMap.Entry entry, ObjectOutputStream s)
		throws IOException
	{
		// Wire order is the raw double key followed by the value object; readEntry must read them
		// back in exactly this order.
		s.writeDouble( ((Entry)entry).key_ );
		s.writeObject( ((Entry)entry).value_ );
	}

	protected void readEntry(ObjectInputStream s)
		throws IOException, ClassNotFoundException
	{
		// Read the key and value, and put the mappings in the DoubleToObjectHashMap
		double key = s.readDouble();
		Object value = s.readObject();
		// putForCreate tolerates a duplicate key in the stream by overwriting the earlier value.
		putForCreate( key, value );
	}

	protected Set createKeySet()
	{
		return new DoubleKeySet();
	}

	protected Iterator createKeyIterator()
	{
		return new DoubleKeyIterator();
	}

	protected Collection createValueCollection()
	{
		return new ObjValues();
	}

	protected Iterator createValueIterator()
	{
		return new ObjValueIterator();
	}

	protected Set createEntrySet()
	{
		return new EntrySet();
	}

	protected Iterator createEntryIterator()
	{
		return new EntryIterator();
	}

	protected IDoubleIterator createDoubleKeyIterator()
	{
		return new DoubleDoubleKeyIterator();
	}

	protected DoubleToObjectHashMap.Entry createDoubleToObjectEntry(int hash, double key, Object value,
			DoubleToObjectHashMap.Entry next)
	{
		return new DoubleToObjectHashMap.Entry( hash, key, value, next );
	}

	/**
	 * Same lookup as put(), but it leaves modCount_ unchanged, skips the value == this check, and
	 * inserts through createEntry instead of addEntry. It is used by the copying and
	 * deserialization paths.
	 */
	private void putForCreate(double key, Object value)
	{
		int hash = hash( key );
		int i = indexFor( hash, table_.length );
		Entry[] table = (Entry[])table_;

		// Look for preexisting entry for key.
		for ( Entry entry = table[i]; entry != null; entry = entry.next_ )
		{
			if ( entry.hash_ == hash && entry.key_ == key )
			{
				entry.value_ = value;
				return;
			}
		}

		createEntry( createDoubleToObjectEntry( hash, key, value, table[i] ), i );
	}

	/**
	* Removes the entry associated with the double key. A parameter is not
	* the Entry itself, but the key of the latter. We use it "as is", without
	* any wrapping to something else
	* @param key  a key whose mapping should be removed from the map
	* @return     Entry object associated with the primitive 'double' key which has been
	*             removed from the map, or <tt>null</tt> if this map contains
	*             no mapping for this key.
	* @see   #containsKey(double)
	*/
	private Entry removeEntryForKey(double key)
	{
		Entry result = null;
		int hash = hash( key );
		int i = indexFor( hash, table_.length );

		// prev starts at the bucket head, so when the head itself matches, prev == entry;
		// removeEntry receives prev and next to unlink the entry.
		Entry prev = (Entry)table_[i];
		Entry next, entry = prev;
		while ( entry != null )
		{
			next = entry.next_;
			if ( entry.hash_ == hash && entry.key_ == key )
			{
				result = (Entry)removeEntry( entry, i, prev, next );
				break;
			}
			prev = entry;
			entry = next;
		}

		return result;
	}

	/**
	* Special version of remove for EntrySet.
	*/
	private Entry removeMapping(Object o)
	{
		Entry result = null;
		// Anything that is not an Entry of this class removes nothing and yields null.
		if ( o instanceof Entry )
		{
			Entry entry = (Entry)o;
			int hash = hash( entry.key_ );
			int i = indexFor( hash, table_.length );
			Entry prev = (Entry)table_[i];
			Entry next;
			Entry e = prev;
			while ( e != null )
			{
				next = e.next_;
				// Entry.equals compares both key and value, so a mapping is removed only when the
				// value matches too; a same-key entry with a different value stays.
				if ( e.hash_ == hash && e.equals( entry ) )
				{
					result = (Entry)removeEntry( e, i, prev, next );
					break;
				}
				prev = e;
				e = next;
			}
		}
		return result;
	}

	/**
	* Special-case code for containsValue with null argument
	*/
	private boolean containsNullValue()
	{
		Entry[] table = (Entry[])table_;
		for( int i = 0 ; i < table.length ; i++ )
		{
			for ( Entry entry = table[i]; entry != null; entry = entry.next_ )
			{
				if ( entry.value_ == null )
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	* Evaluates a hash code from a primitive "double" value
	*/
	private static int hash(double key)
	{
		// Folds the high and low 32 bits of the IEEE bit pattern, the same formula as
		// Double.hashCode(). For 1.0 the bits are 0x3FF0000000000000, so the hash is 0x3FF00000 ^
		// 0 = 0x3FF00000. Because the bits are used, 0.0 hashes to 0 but -0.0 hashes to
		// 0x80000000, so the two are kept as separate keys even though they compare == elsewhere.
		long bits = Double.doubleToLongBits( key );
		return (int)(bits ^ (bits >>> 32));
	}

	//////////////////////  Inner Classes  //////////////////////

	/**
	* This class represents a DoubleToObject HashMap's entry. It's similar to the
	* java.util.HashMap.Entry but has a primitive "double" key
	*/
	public static class Entry extends AbstractHashMap.Entry
	{
		/**
		 * Keys are stored unboxed; the map never creates a Double per entry.
		 */
		private double key_;	// default value is 0.0d
		private Object value_;
		private Entry next_;

		/**
		* Creates new Entry
		*/
		private Entry(int hash, double key, Object value, Entry next)
		{
			super( hash );
			value_ = value;
			key_ = key;
			next_ = next;
		}

		protected Object clone()
		{
			// Clones the whole rest of the chain recursively, so the recursion depth equals the
			// chain length from this entry.
			return new Entry( hash_,
					key_,
					value_,
					next_ == null ? null : (Entry)next_.clone()
			);
		}
		/**
		* Returns key corresponding to this entry.
		* @return key
		*/
		public double getKey()
		{
			return key_;
		}

		/**
		* Returns value corresponding to this entry.
		* @return Object with value
		*/
		public Object getValue()
		{
			return value_;
		}

		/**
		* Replaces the value corresponding to this entry with the specified
		* value.  (Writes through to the map.)
		* @param  value  new value to be stored in this entry
		* @return the old value corresponding to the entry
		*/
		public Object setValue(Object value)
		{
			Object oldValue = value_;
			value_ = value;
			return oldValue;
		}

		public boolean equals(Object obj)
		{
			if ( !(obj instanceof Entry) )
			{
				return false;
			}

			Entry entry = (Entry)obj;
			// Values match when both are null, the same reference, or equal by value.equals().
			return key_ == entry.key_ &&
					( value_ == entry.value_ ||
							( value_ != null && value_.equals( entry.value_ ) ) );
		}

		public String toString()
		{
			return key_ + "=" + value_;
		}

		public int hashCode()
		{
			long bits = Double.doubleToLongBits( key_ );
			int hashCode = (int)(bits ^ (bits >>> 32));
			// The key hash (same fold as the map's hash) is XORed with the value's hash, and a
			// null value contributes 0.
			return hashCode ^ (value_ == null ? 0 : value_.hashCode());
		}

		protected AbstractHashMap.Entry next()
		{
			return next_;
		}
		protected void setNext(AbstractHashMap.Entry next)
		{
			next_ = (DoubleToObjectHashMap.Entry)next;
		}
	} // End of DoubleToObjectHashMap.Entry class

	/**
	* Base iterator over the entries of the map
	*/
	class DoubleHashIterator extends AbstractHashMap.HashIterator
	{
		public void remove()
		{
			// Without a preceding next(), or after a second remove(), there is no current entry,
			// so this throws.
			if ( getCurrentEntry() == null )
			{
				throw new IllegalStateException();
			}
			if ( modCount_ != expectedModCount_ )
			{
				throw new ConcurrentModificationException();
			}
			double key = ((Entry)getCurrentEntry()).key_;
			// Clearing the current entry first makes a repeated remove() fail with
			// IllegalStateException instead of removing again.
			setCurrentEntry( null );
			removeEntryForKey( key );
			// Resynchronizes with modCount_ so this iterator's own removal does not make its next
			// call throw ConcurrentModificationException.
			expectedModCount_ = modCount_;
		}
	}

	class ObjValueIterator extends DoubleHashIterator implements Iterator
	{
		public Object next()
		{
			return ((Entry)nextEntry()).value_;
		}
	}

	class DoubleKeyIterator extends DoubleHashIterator implements Iterator
	{
		public Object next()
		{
			// This Iterator boxes every key into a Double; doubleKeyIterator() returns the unboxed
			// key directly.
			return new Double( ((Entry)nextEntry()).key_ );
		}

	}

	class DoubleDoubleKeyIterator extends DoubleHashIterator implements IDoubleIterator
	{
		public double next()
		{
			return ((Entry)nextEntry()).key_;
		}

	}

	class EntryIterator extends DoubleHashIterator implements Iterator
	{
		public Object next()
		{
			return nextEntry();
		}
	}

	class DoubleKeySet extends AbstractHashMap.KeySet
	{
		public boolean contains(Object key)
		{
			// Any Number is widened to double, so an Integer 5 finds the key 5.0; a long above
			// 2^53 may round to a neighbouring double. Non-numbers are never contained.
			return key instanceof Number
					? containsKey( ((Number)key).doubleValue() )
					: false;
		}

		public boolean remove(Object key)
		{
			if ( key instanceof Number )
			{
				return removeEntryForKey( ((Number)key).doubleValue() ) != null;
			}
			return false;
		}
	}

	class ObjValues extends AbstractHashMap.Values
	{
		public boolean contains(Object value)
		{
			return containsValue( value );
		}

	}

	class EntrySet extends AbstractHashMap.EntrySet
	{
		public boolean contains(Object o)
		{
			if ( !(o instanceof Entry) )
			{
				return false;
			}
			Entry entry = (Entry)o;
			// Looks up by key, then requires the whole entry, value included, to be equal.
			Entry candidate = getEntry( entry.key_ );
			return candidate != null && candidate.equals( entry );
		}

		public boolean remove(Object o)
		{
			return removeMapping( o ) != null;
		}
	}

	/**
	* Returns the comma-separated numbers of entries in each bucket
	*/
	protected String getBucketsFillingState()
	{
		StringBuffer result = new StringBuffer();
		for ( int i = 0; i < table_.length; i++ )
		{
			Entry currentEntry = (Entry)table_[i];
			int count = 0;
			Entry entry = currentEntry;
			while ( entry != null )
			{
				entry = entry.next_;
				count++;
			}
			result.append( count );
			// No comma after the last bucket. For example, buckets holding 2, 0 and 1 entries give
			// "2,0,1".
			if ( i < table_.length - 1 )
			{
				result.append( "," );
			}
		}
		return result.toString();
	}

	/**
	* Returns a description of the internal state of the map
	*/
	protected String getStateString()
	{
		StringBuffer result = new StringBuffer();
		result.append( "size: " ).append( size_ ).append( "," );
		result.append( "threshold: " ).append( threshold_ ).append( "," );
		result.append( "loadFactor: " ).append( loadFactor_ ).append( "," );
		result.append( "buckets number [" ).append( table_.length ).append( "]," );
		result.append( "buckets length [" ).append( getBucketsFillingState() ).append( "]," );
		result.append( "content: " ).append( toString() );
		return result.toString();
	}

	/**
	* Performs the DoubleToObjectHashMap testing
	*/
	public static void main(String[] args)
	{
		// Allows or denies debugging traces.
		// Defines testing data extension ratios.
		boolean allowDebugTraces = false;
		int testingExtension	 = 100;
		UserPreferences.getInstance().put( "dummykey", "dummy string" );
		UserPreferences.getInstance().get( "dummykey" );

		// With testingExtension = 100 this is 500000 keys. They are random, so duplicates occur
		// and later puts just replace values; the map size can be smaller than the array.
		double[] rndKeys1	= generateRandomDoubles( 5000 * testingExtension );
		Integer[] values	= generateRandomIntegers( rndKeys1.length );
		double[] rndKeys2	= generateRandomDoubles( rndKeys1.length );
		double[] rndKeys3	= generateRandomDoubles( 1000 * testingExtension );
		double[] rndKeys4	= generateRandomDoubles( 10 * testingExtension );
		Integer[] rndValues	= generateRandomIntegers( rndKeys4.length );

		// Both maps get identical key and value arrays, so their checkpoints time the same
		// workload.
		int cloningCount	= testingExtension / 2;
		int putAllCount		= testingExtension / 2;
		int serializationCount = 1000 * testingExtension;

		System.out.println( ">>>>>>>> DoubleToObjectHashMapTest" );
		DoubleToObjectHashMapTest( allowDebugTraces, rndKeys1, values, rndKeys2,
				rndKeys3, rndKeys4, rndValues, cloningCount, putAllCount, serializationCount );

		System.out.println( "\n\n>>>>>>>> hashMapTest" );
		hashMapTest( allowDebugTraces, rndKeys1, values, rndKeys2, rndKeys3, rndKeys4,
				rndValues, cloningCount, putAllCount, serializationCount );
	}

	/**
	* Performs the DoubleToObjectHashMap testing
	*/
	private static void DoubleToObjectHashMapTest(boolean allowDebugTraces,
			double[] rndKeys1, Integer[] values, double[] rndKeys2, double[] rndKeys3,
			double[] rndKeys4, Integer[] rndValues, int cloningCount, int putAllCount,
			int serializationCount)
	{
		long time = System.currentTimeMillis();
		long timeTotal = 0, checkPointTime = 0;

		//1. ======== Checking the put() method
		DoubleToObjectHashMap map = new DoubleToObjectHashMap( rndKeys1.length );
		for( int i = 0 ; i < rndKeys1.length ; i ++ )
		{
			map.put( rndKeys1[i], values[i] );
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (put) = " + checkPointTime );

		//2. ======== Checking the get() method
		for( int i = 0 ; i < rndKeys2.length ; i ++ )
		{
			map.get( rndKeys2[i] );
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (get) = " + checkPointTime );

		if (allowDebugTraces) System.out.println( "keys = " + map.keySet() );
		if (allowDebugTraces) System.out.println( "values = " + map.values() );
		if (allowDebugTraces) System.out.println( "entrySet = " + map.entrySet() );
		if (allowDebugTraces) System.out.println( "map = " + map );

		//3. ======== Checking the clone() method
		DoubleToObjectHashMap mapClone = (DoubleToObjectHashMap)map.clone();
		for( int i = 0 ; i < cloningCount ; i ++ )
		{
			map = (DoubleToObjectHashMap)mapClone.clone();
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (clone) = " + checkPointTime );
		if (allowDebugTraces) System.out.println( "clone = " + mapClone );

		//4. ======== Checking the putAll() and clear() methods
		mapClone = (DoubleToObjectHashMap)map.clone();
		for( int i = 0 ; i < putAllCount ; i ++ )
		{
			map.clear();
			map.putAll( mapClone );
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (clear/putAll) = " + checkPointTime );

		//5. ======== Checking the remove() and containsKey() methods
		for( int i = 0 ; i < rndKeys3.length ; i ++ )
		{
			if(  map.containsKey(rndKeys3[i]) )
			{
				map.remove( rndKeys3[i] );
			}
			if(  mapClone.containsKey(rndKeys3[i]) )
			{
				mapClone.remove( rndKeys3[i] );
			}
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (remove/containsKey) = " + checkPointTime );

		//6. ======== Checking the remove() and containsValue() methods
		for( int i = 0 ; i < rndKeys4.length ; i ++ )
		{
			if( map.containsValue(rndValues[i]) )
			{
				// The key removed is rndKeys4[i], unrelated to the value just tested; this step
				// only exercises the two calls.
				map.remove( rndKeys4[i] );
			}
			if(  mapClone.containsValue(rndValues[i]) )
			{
				mapClone.remove( rndKeys4[i] );
			}
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (remove/containsValue) = " + checkPointTime );

		//7. ======== Checking the equals() method
		if (allowDebugTraces) System.out.println( "equals = " + map.equals( mapClone ) );

		//8. ======== Checking the hashCode() method
		if (allowDebugTraces) System.out.println( "hashes, map = " + map.hashCode() + ",   clone = " + mapClone.hashCode() );

		//9. ======== Checking the serialization and deserialization
		for( int i = 0 ; i < serializationCount ; i ++ )
		{
			UserPreferences.getInstance().put( "dummykey", map );
			map = (DoubleToObjectHashMap)UserPreferences.getInstance().get( "dummykey" );
		}

		if (allowDebugTraces) System.out.println( ">>>>>> after serialization" );
		if (allowDebugTraces) System.out.println( "map = " + map );
		if (allowDebugTraces) System.out.println( "equals = " + map.equals( mapClone ) );
		if (allowDebugTraces) System.out.println( "hashes, map = " + map.hashCode() + ",   clone = " + mapClone.hashCode() );

		checkPointTime = System.currentTimeMillis() - time;
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (serialization/deserialization) = " + checkPointTime );

		System.out.println( ">>>>>>>>>>>>>>>>>>> total time = " + timeTotal );
	}

	/**
	* Performs the java.util.HashMap testing
	*/
	private static void hashMapTest(boolean allowDebugTraces,
			double[] rndKeys1, Integer[] values, double[] rndKeys2, double[] rndKeys3,
			double[] rndKeys4, Integer[] rndValues, int cloningCount, int putAllCount,
			int serializationCount)
	{
		long time = System.currentTimeMillis();
		long timeTotal = 0, checkPointTime = 0;

		//1. ======== Checking the put() method
		HashMap hashmap = new HashMap( rndKeys1.length );
		for( int i = 0 ; i < rndKeys1.length ; i ++ )
		{
			// Each put here allocates a Double wrapper for the key. This is the boxing cost the
			// primitive map avoids.
			hashmap.put( new Double(rndKeys1[i]), values[i] );
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (put) = " + checkPointTime );

		//2. ======== Checking the get() method
		for( int i = 0 ; i < rndKeys2.length ; i ++ )
		{
			hashmap.get( new Double(rndKeys2[i]) );
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (get) = " + checkPointTime );

		if (allowDebugTraces) System.out.println( "keys = " + hashmap.keySet() );
		if (allowDebugTraces) System.out.println( "values = " + hashmap.values() );
		if (allowDebugTraces) System.out.println( "entrySet = " + hashmap.entrySet() );
		if (allowDebugTraces) System.out.println( "hashmap = " + hashmap );

		//3. ======== Checking the clone() method
		HashMap hashmapClone = (HashMap)hashmap.clone();
		for( int i = 0 ; i < cloningCount ; i ++ )
		{
			hashmap = (HashMap)hashmapClone.clone();
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (clone) = " + checkPointTime );
		if (allowDebugTraces) System.out.println( "hash clone = " + hashmapClone );

		//4. ======== Checking the putAll() and clear() methods
		hashmapClone = (HashMap)hashmap.clone();
		for( int i = 0 ; i < putAllCount ; i ++ )
		{
			hashmap.clear();
			hashmap.putAll( hashmapClone );
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (clear/putAll) = " + checkPointTime );

		//5. ======== Checking the remove() and containsKey() methods
		for( int i = 0 ; i < rndKeys3.length ; i ++ )
		{
			Double rndKey = new Double( rndKeys3[i] );
			if(  hashmap.containsKey(rndKey) )
			{
				hashmap.remove( rndKey );
			}
			if(  hashmapClone.containsKey(rndKey) )
			{
				hashmapClone.remove( rndKey );
			}
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (remove/containsKey) = " + checkPointTime );

		//6. ======== Checking the remove() and containsValue() methods
		for( int i = 0 ; i < rndKeys4.length ; i ++ )
		{
			Double rndKey = new Double( rndKeys4[i] );
			if( hashmap.containsValue(rndValues[i]) )
			{
				hashmap.remove( rndKey );
			}
			if(  hashmapClone.containsValue(rndValues[i]) )
			{
				hashmapClone.remove( rndKey );
			}
		}

		checkPointTime = System.currentTimeMillis() - time; time = System.currentTimeMillis();
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (remove/containsValue) = " + checkPointTime );

		//7. ======== Checking the equals() method
		if (allowDebugTraces) System.out.println( "equals = " + hashmap.equals( hashmapClone ) );

		//8. ======== Checking the hashCode() method
		if (allowDebugTraces) System.out.println( "hashes, map = " + hashmap.hashCode() + ",   clone = " + hashmapClone.hashCode() );

		//9. ======== Checking the serialization and deserialization
		for( int i = 0 ; i < serializationCount ; i ++ )
		{
			UserPreferences.getInstance().put( "dummykey", hashmap );
			hashmap = (HashMap)UserPreferences.getInstance().get( "dummykey" );
		}

		if (allowDebugTraces) System.out.println( ">>>>>> after serialization" );
		if (allowDebugTraces) System.out.println( "hashmap = " + hashmap );
		if (allowDebugTraces) System.out.println( "equals = " + hashmap.equals( hashmapClone ) );
		if (allowDebugTraces) System.out.println( "hashes, hashmap = " + hashmap.hashCode() + ",   clone = " + hashmapClone.hashCode() );

		checkPointTime = System.currentTimeMillis() - time;
		timeTotal += checkPointTime;
		System.out.println( ">>>>>>>>>>>>>>>> checkpoint (serialization/deserialization) = " + checkPointTime );

		System.out.println( ">>>>>>>>>>>>>>>>>>> total time = " + timeTotal );
	}

	private static final double[] generateRandomDoubles(int count)
	{
		double[] result = new double[count];
		for ( int i=0; i<count; i++)
		{
			result[i] = randomDouble();
		}
		return result;
	}

	private static final Integer[] generateRandomIntegers(int count)
	{
		Integer[] result = new Integer[count];
		for ( int i=0; i<count; i++)
		{
			result[i] = new Integer(randomInt());
		}
		return result;
	}

	// Generates a random integer value ranged from 0 to 1000
	private static final int randomInt()
	{
		// Returns 0..1000 inclusive; rounding makes 0 and 1000 half as likely as the other values.
		return (int)Math.round( Math.random()*1000.0 );
	}

	// Generates a random double value ranged from 0 to 100. The decimal part
	// is restricted by "decimal" integer variable inside the method
	private static final double randomDouble()
	{
		double value	= Math.random()*100.0;
		int decimal		= 3;
		// Rounds to three decimals. For 42.12345: times 1000 is 42123.45, rounded to 42123,
		// divided by 1000 gives 42.123. Rounding up can produce 100.0, so the range is 0..100
		// inclusive.
		return (double)Math.round( value*Math.round( Math.pow(10.0, decimal) ) ) /
				Math.round(Math.pow(10.0, decimal));
	}
}
