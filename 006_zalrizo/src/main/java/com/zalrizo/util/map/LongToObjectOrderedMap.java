package com.zalrizo.util.map;

import com.zalrizo.util.DefaultEqualComparator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This class combines the <i>hashed</i> lookup functionality of <tt>{@link LongToIntHashMap}</tt>
 * with <i>indexed</i> lookups by integers.
 */
public class LongToObjectOrderedMap<V> implements Cloneable, Serializable
{
    /** Use serialVersionUID for interoperability. */
    private static final long serialVersionUID = 7969976372403215840L;

    /**
     * The default initial capacity.
     */
    protected static final int DEFAULT_INITIAL_CAPACITY = 11;

    /**
     * The load factor used when none specified in constructor.
     */
    protected static final float DEFAULT_LOAD_FACTOR = 0.75f;

    /** Values, in index order. */
    private transient ArrayList<V> values_;
    /**
     * The table, Entries used for fast retrieval via <tt>long</tt> keys.
     * Values are stored as <tt>int</tt> indexes in <tt>values_</tt>.
     */
    private transient LongToIntHashMap keyToValueIndexMap_;
    /**
     * The table, Entries used for fast retrieval of key by index.
     * These are the <b>modifiable</b> entries of the <tt>keyToValueIndexMap_</tt>.
     * Therefore, there is no need for another resize strategy
     * in this collection because its sizes necessarily track
     * sizes of both of its counterparts.
     */
    private transient ArrayList<LongToIntHashMap.Entry> keyToIndexEntries_;

    /**
     * The number of times this Map has been structurally modified.
     * This field is used to make iterators of this map fail-fast
     * (see ConcurrentModificationException).
     */
    private transient int modificationCounter_;

    /**
     * Constructs an empty table with the default capacity
     * ({@link #DEFAULT_INITIAL_CAPACITY} elements) and the default load factor ({@link #DEFAULT_LOAD_FACTOR}.
     */
    public LongToObjectOrderedMap()
    {
        this(DEFAULT_INITIAL_CAPACITY);
    }

    /**
     * Constructs an empty table with the given initial capacity and default load factor.
     * 
     * @param capacity the initial capacity of this collection
     */
    public LongToObjectOrderedMap(int capacity)
    {
        this(capacity, DEFAULT_LOAD_FACTOR);
    }

    /**
     * Constructs an empty table with the specified initial capacity and load factor.
     * The capacity is the initial maximum number of mappings before rehashing occurs.
     * The load factor is the "percent full" at which rehashing takes place.
     * 
     * @param capacity the initial capacity of this collection
     * @param loadFactor the default load factor
     */
    public LongToObjectOrderedMap(int capacity, float loadFactor)
    {
        // Position i of values_ and position i of keyToIndexEntries_ always belong to the same
        // key, and keyToValueIndexMap_ maps that key to i. Every mutator below changes all three
        // structures so that this stays true.
        values_ = new ArrayList<V>(capacity);
        keyToValueIndexMap_ = new LongToIntHashMap(capacity, loadFactor);
        keyToIndexEntries_ = new ArrayList<LongToIntHashMap.Entry>(capacity);
    }

    /**
     * Returns the number of key-value mappings in this map.
     */
    public int size()
    {
        return values_.size();
    }

    /**
     * Returns <tt>true</tt> if this map contains no key-value mappings.
     */
    public boolean isEmpty()
    {
        return values_.isEmpty();
    }

    /**
     * Returns <tt>true</tt> if this map contains a mapping for the specified key.
     */
    public boolean containsKey(long key)
    {
        return keyToValueIndexMap_.containsKey(key);
    }

    /**
     * Returns <tt>true</tt> if this map maps one or more keys to the specified value.
     * Uses standard {@link Object#equals(Object)} for comparisons.
     * 
     * @param value value whose presence in this map is to be tested
     * @see java.util.Map#containsValue(java.lang.Object)
     */
    public boolean containsValue(Object value)
    {
        return values_.contains(value);
    }

    /**
     * Returns the value to which this map maps the specified key.
     * Returns <tt>null</tt> if the map contains no mapping for this key.
     * A return value of <tt>null</tt> does not <i>necessarily</i> indicate that the
     * map contains no mapping for the key; it's also possible that the map
     * explicitly maps the key to <tt>null</tt>.  The containsKey operation
     * may be used to distinguish these two cases.
     * 
     * @param key key whose associated value is to be returned
     * @return the value to which this map maps the specified key, or <tt>null</tt>
     *         if the map contains no mapping for this key.
     * @see #containsKey(long)
     */
    public V get(long key)
    {
        int index = keyToValueIndexMap_.get(key);
        // Integer.MIN_VALUE is the hash map's result for a missing key. An absent key and a key
        // explicitly mapped to null both return null here.
        return index == Integer.MIN_VALUE ? null : values_.get(index);
    }

    /**
     * Associates the specified value with the specified key in this map.
     * If the map previously contained a mapping for this key, the old
     * value is replaced.
     * 
     * @param key key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     * @return previous value associated with specified key, or <tt>null</tt>
     *         if there was no mapping for key.
     */
    public V put(long key, V value)
    {
        // The counter also moves when an existing key only gets a new value. Open iterators
        // therefore fail on their next call even though no structure changed.
        modificationCounter_++;
        int oldIndex = keyToValueIndexMap_.get(key);
        if(oldIndex == Integer.MIN_VALUE)
        {
            // The new key's index is values_.size(), read before the append, so the entry and the
            // value end up at the same position. With 3 mappings, for example, the new key gets
            // index 3. Replacing a value keeps its position, so put never reorders.
            keyToIndexEntries_.add(keyToValueIndexMap_.putAndReturnNewEntry(key, values_.size()));
            values_.add(value);
            return null;
        }
        else
        {
            return values_.set(oldIndex, value);
        }
    }

    /**
     * Removes the mapping for this key from this map if present.
     * 
     * @param key key whose mapping is to be removed from the map
     * @return previous value associated with specified key, or <tt>null</tt>
     *         if there was no mapping for key.
     */
    public V remove(long key)
    {
        // The hash map returns the removed key's index, which is its position in both lists.
        int index = keyToValueIndexMap_.remove(key);
        if(index == Integer.MIN_VALUE)
        {
            return null;
        }
        else
        {
            modificationCounter_++;
            keyToIndexEntries_.remove(index);
            // After the removal, the entries that sat at index + 1 onward now start at index, so
            // the shift starts there. For example, removing index 1 out of four changes the stored
            // indices 2 and 3 into 1 and 2.
            decreaseIndices(index);
            return values_.remove(index);
        }
    }

    /**
     * Removes all mappings from this map.
     */
    public void clear()
    {
        modificationCounter_++;
        values_.clear();
        keyToValueIndexMap_.clear();
        keyToIndexEntries_.clear();
    }

    /**
     * Increases the capacity of this <tt>LongToObjectOrderedMap</tt> instance,
     * if necessary, to ensure that it can hold at least the number of
     * elements specified by the minimum capacity argument.
     * 
     * @param minCapacity the desired minimum capacity.
     */
    public void ensureCapacity(int minCapacity)
    {
        // This counts as a modification although no mapping changes, so open iterators fail
        // afterwards.
        modificationCounter_++;
        values_.ensureCapacity(minCapacity);
        keyToValueIndexMap_.ensureCapacity(minCapacity);
        keyToIndexEntries_.ensureCapacity(minCapacity);
    }

    /**
     * Compares the specified object with this map for equality.  Returns
     * <tt>true</tt> if the two maps represent the same key-to-value mappings.
     * 
     * @param o The other object to be compared.
     */
    public boolean equals(Object o)
    {
        if(o == this)
        {
	        return true;
        }
        if(!(o instanceof LongToObjectOrderedMap))
        {
            return false;
        }

        @SuppressWarnings("unchecked")
        LongToObjectOrderedMap<V> map = (LongToObjectOrderedMap)o;
        int size = size();
        // Order matters: two maps with the same pairs in a different index order are unequal.
        // Values are compared with ArrayList.equals and keys by == on the primitive long.
        boolean eq = size == map.size() && values_.equals(map.values_);
        LongToIntHashMap.Entry e1, e2;
        for(int i = 0; eq && i < size; ++i)
        {
            e1 = keyToIndexEntries_.get(i);
            e2 = map.keyToIndexEntries_.get(i);
            eq = e1.key_ == e2.key_;
        }
        return eq;
    }

    /**
     * @return size of the collection.
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        // Equal maps always have equal sizes, so this agrees with equals. All maps of the same
        // size share one hash code.
        return size();
    }

    /**
     * Returns a shallow copy of this instance.
     * The elements and their keys themselves are not cloned.
     * 
     * @return a shallow copy of this map's content.
     */
    public Object clone()
    {
        //noinspection OverlyBroadCatchBlock
        try
        {
            @SuppressWarnings("unchecked")
            LongToObjectOrderedMap<V> map = (LongToObjectOrderedMap)super.clone();
            map.values_ = (ArrayList)values_.clone();
            map.keyToValueIndexMap_ = (LongToIntHashMap)keyToValueIndexMap_.clone();
            map.keyToIndexEntries_ = (ArrayList)keyToIndexEntries_.clone();
            // Iterators only compare against the counter of the map they were created on, so the
            // copy can start its counter at zero.
            map.modificationCounter_ = 0;
            return map;
        }
        catch(CloneNotSupportedException e)
        {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Returns an object list iterator of the keys in this map in
     * proper sequence.
     *
     * @return an object list iterator of the keys in this map in
     *         proper sequence.
     */
    public Iterator keyIterator()
    {
        return new MapIterator(MapIterator.KEYS);
    }

    /**
     * Returns an object array of the keys in this map.
     *
     * @return an object array of the keys in this map.
     */
    public Object[] keyArray()
    {
        // The keys come from the hash map's key set rather than from keyToIndexEntries_, so,
        // unlike keyIterator, this array is not built in index order.
        return keyToValueIndexMap_.keySet().toArray();
    }

    /**
     * Returns an object array of the keys in this map.
     *
     * @param a - the array to fill
     * @return an object array of the keys in this map.
     */
    public Object[] keyArray(Object[] a)
    {
        return keyToValueIndexMap_.keySet().toArray(a);
    }

    /**
     * Returns an object list iterator of the values in this map in
     * proper sequence.
     *
     * @return an object list iterator of the values in this map in
     *         proper sequence.
     */
    public Iterator valueIterator()
    {
        return new MapIterator(MapIterator.VALUES);
    }

    /**
     * Returns an array of the values in this map in
     * proper sequence.
     *
     * @return an array of the values in this map in
     *         proper sequence.
     */
    public Object[] valueArray()
    {
        return values_.toArray();
    }

    /**
     * Returns an array of the values in this map in
     * proper sequence.
     *
     * @param a - the array to fill
     * @return an array of the values in this map in
     *         proper sequence.
     */
    public Object[] valueArray(Object[] a)
    {
        return values_.toArray(a);
    }

    /**
     * Returns the entry at the specified position in this list.
     *
     * @param index index of element to return.
     * @return the element at the specified position in this list.
     * @throws IndexOutOfBoundsException if the index is out of range (index
    *         &lt; 0 || index &gt;= size()).
     */
    public Object get(int index)
    {
        // This overloads get(long). An int argument picks this lookup by position, so a key lookup
        // needs a long argument such as 5L.
        return values_.get(index);
    }

    /**
     * Returns the long key value at the specified position in this list.
     *
     * @param index index of element to return.
     * @return the long value at the specified position in this list.
     * @throws IndexOutOfBoundsException if the index is out of range (index
    *         &lt; 0 || index &gt;= size()).
     */
    public long getKey(int index)
    {
        return keyToIndexEntries_.get(index).key_;
    }

    /**
     * Returns the index of the specified key in this ordered map or
     * <tt>Integer.MIN_VALUE</tt> if there is no such key.
     *
     * @param key - the key to search for
     * @return the index of the specified key in this ordered map or
     *         <tt>Integer.MIN_VALUE</tt> if there is no such key.
     */
    public int indexOfKey(long key)
    {
        // A valid index is never negative, so the sentinel cannot be mistaken for a position.
        return keyToValueIndexMap_.get(key);
    }

    /**
     * Appends the specified element to the end of this list.
     *
     * @param key - long key for the new element to add
     * @param element - the element to add
     * @return true if the element was actually added to this structure
     */
    public boolean add(long key, V element)
    {
        // This appends at position size(). It returns false when the key is already present.
        return add(size(), key, element);
    }

    /**
     * Inserts the specified element at the specified position into this list.
     *
     * @param index     index at which the specified element is to be inserted.
     * @param key       long key for the new element to add
     * @param element   the element to insert.
     * @return true if the element was actually added to this structure
     * @throws IndexOutOfBoundsException if the index is out of range (index
    *         &lt; 0 || index &gt; size()).
     */
    public boolean add(int index, long key, V element)
    {
        // A duplicate key leaves the map unchanged and does not count as a modification.
        if(keyToValueIndexMap_.containsKey(key))
        {
            return false;
        }
        values_.add(index, element);
        // The new entry is stored with its final index, so only the entries behind it need to move
        // up by one.
        keyToIndexEntries_.add(index, keyToValueIndexMap_.putAndReturnNewEntry(key, index));
        int count = keyToIndexEntries_.size();
        // This is linear in the number of later entries. For example, inserting at 0 into 5
        // mappings raises indices 0..4 to 1..5.
        for(int i = index + 1; i < count; ++i)
        {
            keyToIndexEntries_.get(i).value_ ++;
        }
        modificationCounter_ ++;
        return true;
    }

    /**
     * Removes the element at the specified position in this list.
     *
     * @param index the index of the element to delete.
     * @return the element removed from this structure.
     * @throws IndexOutOfBoundsException if the index is out of range (index
    *         &lt; 0 || index &gt;= size()).
     */
    public Object remove(int index)
    {
        modificationCounter_ ++;
        // This overloads remove(long). An int argument removes by position, so removing by key
        // needs a long argument.
        LongToIntHashMap.Entry entry = keyToIndexEntries_.remove(index);
        //noinspection SuspiciousMethodCalls
        keyToValueIndexMap_.remove(entry.key_);
        // This is the same shift as in remove(long). The value list is shortened last, at the same
        // position.
        decreaseIndices(index);
        return values_.remove(index);
    }

    /**
     * Returns string representation of this class, listing
     * its entries in index order.
     * 
     * @return string representation of this map
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        boolean hasEntries = false;
        for(Iterator ite = new MapIterator(MapIterator.ENTRIES); ite.hasNext();)
        {
            Map.Entry entry = (Map.Entry)ite.next();
            buf.append(entry.toString());
            // A separator is written only when another entry follows.
            hasEntries = ite.hasNext();
            if(hasEntries)
            {
                buf.append(", ");
            }
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * Save the state of the <tt>LongToObjectOrderedMap</tt> instance to a stream (i.e.,
     * serialize it).
     *
     * @serialData The <i>size</i> of the map (int) is emitted,
     *             followed by all of its <tt>&lt;key, value&gt;</tt> pairs,
     *             in index order.
     * @see #readObject(java.io.ObjectInputStream)
     */
    private void writeObject(ObjectOutputStream s) throws IOException
    {
        int size = size();
        // The format is an int count followed by key and value pairs in index order. readObject
        // reads them back in the same order.
        s.writeInt(size);

        // Write out entries:
        for(int i = 0; i < size; ++i)
        {
            s.writeLong(getKey(i));
            s.writeObject(get(i));
        }
    }

    /**
     * Reconstruct the <tt>LongToObjectOrderedMap</tt>
     * instance from a stream (i.e.,
     * deserialize it).
     */
    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        // Read in size
        int size = s.readInt();

        // All state fields are transient, so default deserialization leaves them unset and they
        // are rebuilt here with room for the count just read.
        values_ = new ArrayList<V>(size);
        keyToValueIndexMap_ = new LongToIntHashMap(size);
        keyToIndexEntries_ = new ArrayList<LongToIntHashMap.Entry>(size);

        for(int i = 0; i < size; ++i)
        {
            long key = s.readLong();
            @SuppressWarnings("unchecked")
            V value = (V)s.readObject();
            // put appends each new key, so reading in stream order restores the index order. A key
            // repeated in the stream would overwrite the earlier value instead of adding a
            // position.
            put(key, value);
        }
    }

    ///////////////////////////////////////////////////////////
    // Private auxiliary functions
    ///////////////////////////////////////////////////////////

    /**
     * After an element is removed from the list of values,
     * we must shift all successive index values in <tt>keyToIndexEntries_</tt>
     * to avoid gaps.
     *
     * @param from from which index we shift the indexes down
     */
    private void decreaseIndices(int from)
    {
        int count = keyToIndexEntries_.size();
        for(int i = from; i < count; ++i)
        {
            // Each element is the hash map's own entry, so changing value_ here changes the index
            // the hash map reports for that key.
            keyToIndexEntries_.get(i).value_ --;
        }
    }

    /**
     * Iterator over the entries, keys or values of this map, in index order.
     */
    private class MapIterator implements Iterator
    {
        /**
         * Type of this iterator cannot change after creation.
         * Therefore, we represent it in an integer field.
         */
        int type_;

        /** The integer that always shows the index of the next element returned in this iterator. */
        int index_ = 0;

        /** Expected modification count. */
        private int expectedModCount_;

        /**
         * Iterates over entries.
         */
        final static int ENTRIES = 1;
        /**
         * Iterates over keys.
         */
        final static int KEYS = 2;
        /**
         * Iterates over values, when key-to-value association is unknown to the caller.
         */
        final static int VALUES = 3;

        /**
         * Just creates and initializes the proper type of iterator on this instance.
         *
         * @param type one of {@link #ENTRIES}, {@link #KEYS}, {@link #VALUES}
         */
        MapIterator(int type)
        {
            type_ = type;
            // This is a snapshot taken at creation. Any later change made outside this iterator's
            // remove makes next() throw.
            expectedModCount_ = modificationCounter_;
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext()
        {
            // This reads the live size, so it stays correct after a removal through this iterator.
            return index_ < size();
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public Object next()
        {
            // The modification check comes before the bounds check, so a concurrent change is
            // reported even at the end.
            if(modificationCounter_ != expectedModCount_)
            {
                throw new ConcurrentModificationException();
            }
            if(!hasNext())
            {
                throw new NoSuchElementException();
            }
            Object obj;
            switch(type_)
            {
                case ENTRIES:
                {
                    // The key is boxed into a new Long. The entry is a detached snapshot and does
                    // not follow later changes to the map.
                    obj = new Entry<V>(
                        keyToIndexEntries_.get(index_).key_,
                        values_.get(index_));
                    break;
                }
                case KEYS:
                {
                    obj = keyToIndexEntries_.get(index_).key_;
                    break;
                }
                case VALUES:
                {
                    obj = values_.get(index_);
                    break;
                }
                default:
                {
                    throw new IllegalStateException("Illegal iterator type " + type_);
                }
            }
            ++index_;
            return obj;
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove()
        {
            // index_ is 0 only while next() has not yet returned anything.
            if(index_ == 0)
            {
                 throw new IllegalStateException();
            }
            if(modificationCounter_ != expectedModCount_)
            {
                throw new ConcurrentModificationException();
            }
            // The outer remove(int) raises modificationCounter_ by exactly one. Matching that
            // keeps this iterator usable while other iterators fail.
            ++expectedModCount_;
            // This removes the element last returned. index_ steps back, so the element that
            // followed it is returned next.
            LongToObjectOrderedMap.this.remove(--index_);
        }
    }

    /**
     * Map entry used in object iterators.
     */
    static class Entry<V> implements Map.Entry<Long, V>
    {
        private V value_;
        private Long key_;
        private DefaultEqualComparator comparator_ = DefaultEqualComparator.getInstance();

        /**
         * Creates new entry.
         */
        public Entry(Long key, V value)
        {
            key_ = key;
            value_ = value;
        }

        /**
         * @return entry's key.
         */
        public Long getKey()
        {
            return key_;
        }

        /**
         * @return entry's value.
         */
        public V getValue()
        {
            return value_;
        }

        /**
         * <b>Not implemented</b>
         * @throws UnsupportedOperationException
         * @see java.util.Map.Entry#setValue
         */
        public V setValue(V value)
        {
            // Changing a value through an entry is rejected, so iteration cannot modify the map
            // this way.
            throw new UnsupportedOperationException();
        }

        /**
         * Compares the specified object with this entry for equality.
         * Returns <tt>true</tt> if the given object is also an entry of this class and
         * the two entries' keys and values are equal.
         */
        public boolean equals(Object o)
        {
            if(o == this)
            {
                return true;
            }
            if (!(o instanceof Entry))
            {
                return false;
            }
            @SuppressWarnings({"unchecked"})
            Entry<V> e = (Entry<V>)o;
            return comparator_.isEqual(key_, e.key_) && comparator_.isEqual(value_, e.value_);
        }

        /**
         * @return <tt>(key_==null   ? 13 : key_.hashCode()) ^
         *         (value_==null ? 17 : value_.hashCode())</tt>
         */
        public int hashCode()
        {
            // 13 and 17 stand in for a null key or value. Keys produced by MapIterator are never
            // null.
            int kh = key_ != null ? key_.hashCode() : 13;
            int vh = value_ != null ? value_.hashCode() : 17;
            return kh ^ vh;
        }

        /**
         * Returns a String representation of this map entry. This
         * implementation returns the string representation of this
         * entry's key followed by the equals character ("<tt>=</tt>")
         * followed by the string representation of this entry's value.
         */
        public String toString()
        {
            return key_ + "=" + value_;
        }
    }
}
