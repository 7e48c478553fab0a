package com.zalrizo.util.map;

/**
 * Map collection implementation based on native object hash code for key values and natural <tt>int</tt>
 * values.
 * Suitably designed for counting elements and their unique occurrences in various algorithms.
 * Although useful for counting elements, this class should be used with caution because it produces
 * strongly inefficient <tt>equals()</tt> code, which compares all <tt>&lt;key-value&gt;</tt> pairs in the
 * collection.
 */
public class ObjectCounterMap<T>
{
    /**
     * Return value used to indicate that value corresponding to a key does not exist in this map.
     * Used by {@link #put(Object, int)}, {@link #get(Object)} and {@link #remove(Object)}.
     */
    public static final int UNDEFINED_VALUE = Integer.MIN_VALUE;

    /**
     * The default initial capacity.
     */
    protected static final int DEFAULT_INITIAL_CAPACITY = 11;

    /**
     * The maximum capacity, used if a higher value is implicitly specified by either of the constructors with
     * arguments.
     */
    protected static final int MAXIMUM_CAPACITY = 1 << 30;

    /**
     * The load factor used when none specified in constructor.
     */
    protected static final float DEFAULT_LOAD_FACTOR = 0.75f;

    /**
     * This auxiliary instance is used to mask null object keys when these are added to this map.
     */
    private static final Object NULL_KEY = new Object();


    ///////////////////////////////////////////////////////////
    // Instance data members.
    ///////////////////////////////////////////////////////////
    /**
     * The table of <tt>Entry</tt> buckets, used for fast retrieval via object keys.
     */
    protected transient Entry[] table_;
    /**
     * The number of key-value mappings contained in this map.
     */
    protected transient int size_;
    /**
     * An arbitrary entry of this map, returned by {@link #getAnyEntry()}.
     */
    protected transient Entry anyEntry_;
    /**
     * The next size value at which to resize (capacity * load_factor).
     */
    protected int threshold_;

    /**
     * The load factor for the hash table.
     */
    protected final float loadFactor_;

    ///////////////////////////////////////////////////////////
    // Instance data members used to iterate over this map
    ///////////////////////////////////////////////////////////

    /**
     * Index of the table, the entry at which was most recently processed in
     * {@link #getFirstEntry()} or {@link #getNextEntry()}.
     */
    private transient int lastReturnedEntryIndex_;
    /**
     * Reference to the most recently processed entry in table. The value is <tt>null</tt> before
     * starting the iteration.
     */
    private transient Entry lastReturnedEntry_ = null;

    /**
     * Constructs an empty table with the specified initial capacity and load factor.
     * The capacity is the initial maximum number of mappings before rehashing occurs.
     * The load factor is the "percent full" at which rehashing takes place.
     *
     * @param initialCapacity is the maximum size of this array (i.e. max number of entries)
     * @param loadFactor is how large we let it get
     */
    public ObjectCounterMap(int initialCapacity, float loadFactor)
    {
        if(initialCapacity < 0)
        {
            throw new IllegalArgumentException("Illegal initial capacity: " + initialCapacity);
        }
        // Capacities above 2^30 are clamped silently rather than rejected.
        if(initialCapacity > MAXIMUM_CAPACITY)
        {
            initialCapacity = MAXIMUM_CAPACITY;
        }
        if(loadFactor <= 0 || Float.isNaN(loadFactor))
        {
            throw new IllegalArgumentException("Illegal load factor: " + loadFactor);
        }
        // A zero-length table would make % table_.length divide by zero, so one slot is the
        // minimum. With the default 0.75 the threshold is then 0, and the first add grows the
        // table to 3 slots with threshold 2.
        if(initialCapacity == 0)
        {
            initialCapacity = 1;
        }
        // For example, 11 * 0.75 = 8.25 truncates to 8, so growth starts when the 8th mapping is
        // added.
        threshold_ = (int)(initialCapacity * loadFactor);

        table_ = new Entry[initialCapacity];
        loadFactor_ = loadFactor;
    }

    /**
     * Constructs an empty table with the given initial capacity and default load factor.
     *
     * @param capacity is the maximum size of this array (i.e. max number of entries)
     */
    public ObjectCounterMap(int capacity)
    {
        this(capacity, DEFAULT_LOAD_FACTOR);
    }

    /**
     * Constructs an empty table with the default capacity
     * ({@link #DEFAULT_INITIAL_CAPACITY} elements) and the default load factor ({@link #DEFAULT_LOAD_FACTOR}.
     */
    public ObjectCounterMap()
    {
        this(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
    }

    /**
     * Removes all mappings from this map.
     */
    public void clear()
    {
        // let GC do its work
        Entry[] tab = table_;
        // The table length and threshold_ are kept, so a cleared map keeps its grown capacity.
        for(int i = 0; i < tab.length; i++)
        {
            tab[i] = null;
        }

        size_ = 0;
        //Let GC collect
        anyEntry_ = null;
    }

    /**
     * Copies another <tt>ObjectCounterMap</tt> over this one.
     * The entries of the specified instance are cloned, so that later changes of counts
     * in either collection do not affect the other one. The keys themselves are shared.
     *
     * @param anotherMap the source of non-null objects
     */
    public void copyFrom(ObjectCounterMap anotherMap)
    {
        // Cloning the array copies only the bucket references. Each chain is then copied through
        // Entry.clone, so the counts become independent while the keys stay shared.
        Entry[] table = anotherMap.table_.clone();
        for(int i = 0; i < table.length; i++)
        {
            if(table[i] != null)
            {
                table[i] = (Entry)table[i].clone();
            }
        }
        size_ = anotherMap.size_;
        // The capacity comes from the copied table, but the load factor is this map's own, not the
        // source's.
        threshold_ = (int)(table.length * loadFactor_);
        table_ = table;
        // anyEntry_ would still point into the old table, so it is cleared and getAnyEntry scans
        // again.
        anyEntry_ = null;
    }

    /**
     * Associates the specified value with the specified key in this map.
     * If the map previously contained a mapping for this key, the old
     * value is replaced.
     *
     * @param key key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     * @return previous value associated with specified key, or {@link #UNDEFINED_VALUE}
     *         if there was no mapping for key.
     */
    public int put(T key, int value)
    {
        // A null key is stored under NULL_KEY, so null works as a key. Entry.getKey turns it back
        // into null.
        key = (T)maskNull(key);

        int hash = key.hashCode();
        // Masking the sign bit keeps the index non-negative. For example, hash -1 becomes
        // 2147483647, and 2147483647 % 11 = 1.
        int i = (hash & 0x7FFFFFFF) % table_.length;
        // Loop over entries for key
        for(Entry entry = table_[i]; entry != null; entry = entry.next_)
        {
            if(entry.hash_ == hash && key.equals(entry.key_))
            {
                int oldValue = entry.value_;
                entry.value_ = value;
                return oldValue;
            }
        }

        // No entry was found for key. Add a new one.
        addEntry(new Entry(hash, key, value, table_[i]), i);
        // The new entry was linked in front of the bucket's old head. UNDEFINED_VALUE equals
        // Integer.MIN_VALUE, so a stored count of Integer.MIN_VALUE cannot be told apart from a
        // missing key; containsKey separates the two.
        return UNDEFINED_VALUE;
    }

    /**
     * Adds one to the value attached to the key (a new key gets 1).
     *
     * @return previous value attached to the key, or <tt>0</tt>
     */
    public int add(T key)
    {
        return modify(key, 1);
    }

    /**
     * Adds given increment to the value attached to a specified key in this map.
     * If no mapping for the given key exists yet and <tt>increment</tt> is positive,
     * creates a new entry in this map and sets the value to the <tt>increment</tt>.
     * If the attached value plus <tt>increment</tt> is &lt;= 0, then removes this
     * record from this map.
     *
     * @param key key with which the specified value is to be associated
     * @param increment value to be added to the value attached to key
     * @return previous value attached to the specified key, or <tt>0</tt>
     *         if there was no mapping for key.
     */
    public int modify(T key, int increment)
    {
        key = (T)maskNull(key);

        int result = 0;

        int hash = key.hashCode();
        int i = (hash & 0x7FFFFFFF) % table_.length;
        Entry next;
        // Loop over entries for key
        Entry entry = table_[i];
        // prev starts equal to entry so that removeEntry can tell a match at the bucket head (prev
        // == entry) from a match further down.
        Entry prev = entry;
        while(entry != null)
        {
            next = entry.next_;
            if(entry.hash_ == hash && key.equals(entry.key_))
            {
                result = entry.value_;
                // int addition wraps, so adding 1 to a count of Integer.MAX_VALUE gives a negative
                // count, and the key is then removed.
                entry.value_ += increment;
                // A count of zero or below removes the key. For example, count 2 with increment -2
                // removes the key and returns 2.
                if(entry.value_ <= 0)
                {
                    removeEntry(entry, i, prev, next);
                }
                break;
            }
            prev = entry;
            entry = next;
        }

        // No entry found for key, add a new one
        if(entry == null && increment > 0)
        {
            // This is reached only for a missing key. A missing key with a non-positive increment
            // changes nothing and returns 0.
            addEntry(new Entry(hash, key, increment, table_[i]), i);
        }

        return result;
    }

    /**
     * Removes the mapping for this key from this map if present.
     *
     * @param key key whose mapping is to be removed from the map
     * @return previous value associated with specified key, or {@link #UNDEFINED_VALUE}
     *         if there was no mapping for key.
     */
    public int remove(Object key)
    {
        key = (T)maskNull(key);

        Entry result = null;
        int hash = key.hashCode();
        int i = (hash & 0x7FFFFFFF) % table_.length;
        Entry next;
        Entry entry = table_[i];
        // prev uses the same head convention as in modify.
        Entry prev = entry;
        while(entry != null)
        {
            next = entry.next_;
            if(entry.hash_ == hash && key.equals(entry.key_))
            {
                result = removeEntry(entry, i, prev, next);
                break;
            }
            prev = entry;
            entry = next;
        }
        // The value is read from the detached entry after it has left the table.
        return result == null ? UNDEFINED_VALUE : result.value_;
    }

    /**
     * Returns the number of key-value mappings in this map.
     */
    public int size()
    {
        return size_;
    }

    /**
     * Returns <tt>true</tt> if this map contains no key-value mappings.
     */
    public boolean isEmpty()
    {
        return size_ == 0;
    }

    /**
     * @return sum of hash codes of all its elements.
     * @see Object#hashCode()
     */
    public int hashCode()
    {
        int hash = 0;
        // This uses the map's single iteration cursor, which equals and toString share. Calling
        // any of them during an outside getFirstEntry/getNextEntry loop restarts that loop. The
        // sum does not depend on order and wraps on overflow.
        for(Entry entry = getFirstEntry(); entry != null; entry = getNextEntry())
        {
            hash += entry.hashCode();
        }
        return hash;
    }

    /**
     * Returns string representation of this map.
     * @return string representation of this map.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        for(Entry entry = getFirstEntry(); entry != null;)
        {
            buf.append(entry.toString());
            entry = getNextEntry();
            if(entry != null)
            {
                buf.append(", ");
            }
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * Returns the value to which this map maps the specified key.
     * Returns {@link #UNDEFINED_VALUE} if the map contains no mapping for this key.
     *
     * @param key key whose associated value is to be returned
     * @return the value to which this map maps the specified key, or {@link #UNDEFINED_VALUE}
     *         if the map contains no mapping for this key.
     * @see #containsKey(Object)
     */
    public int get(Object key)
    {
        key = (T)maskNull(key);

        int hash = key.hashCode();
        int i = (hash & 0x7FFFFFFF) % table_.length;
        for(Entry entry = table_[i]; entry != null; entry = entry.next_)
        {
            if(entry.hash_ == hash && key.equals(entry.key_))
            {
                return entry.value_;
            }
        }
        return UNDEFINED_VALUE;
    }

    /**
     * Returns the entry to which this map maps the specified key.
     * Returns <tt>null</tt> if the map contains no mapping for this key.
     *
     * @param key key whose associated entry is to be returned
     * @return the entry to which this map maps the specified key, or <tt>null</tt>
     *         if the map contains no mapping for this key.
     * @see #containsKey(Object)
     */
    public Entry getEntry(Object key)
    {
        key = (T)maskNull(key);

        int hash = key.hashCode();
        int i = (hash & 0x7FFFFFFF) % table_.length;
        for(Entry entry = table_[i]; entry != null; entry = entry.next_)
        {
            if(entry.hash_ == hash && key.equals(entry.key_))
            {
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns the first entry from the last used table cell, and starts an iteration
     * continued by {@link #getNextEntry()}. Until the map is structurally modified,
     * the iteration returns all entries of this map, and then null.
     *
     * @return first entry of the iteration, or null if this map is empty.
     */
    public Entry getFirstEntry()
    {
        // With two or more entries, the scan goes down from the last slot to the first non-empty
        // one. Iteration then moves toward slot 0.
        if(size_ > 1)
        {
            int i = table_.length;
            do
            {
                lastReturnedEntry_ = table_[--i];
            }
            while(i > 0 && lastReturnedEntry_ == null);

            lastReturnedEntryIndex_ = i;
        }
        else
        {
            // With one entry, that entry is the cached one. Index 0 makes getNextEntry stop once
            // its one-element chain ends.
            lastReturnedEntryIndex_ = 0;
            if(size_ == 0)
            {
                lastReturnedEntry_ = null;
            }
            else
            {
                lastReturnedEntry_ = getAnyEntry();
            }
        }
        return lastReturnedEntry_;
    }

    /**
     * Returns next entry in the underlying table starting after the last returned entry.
     *
     * @return next entry in the underlying table starting after the last returned entry.
     */
    public Entry getNextEntry()
    {
        // Precondition: the previous call returned a non-null entry. Calling again after the
        // iteration has returned null throws NullPointerException.
        lastReturnedEntry_ = lastReturnedEntry_.next_;
        int i = lastReturnedEntryIndex_;
        // The rest of the current chain is finished before the lower slots. The walk ends at slot
        // 0.
        while(lastReturnedEntry_ == null && i > 0)
        {
            lastReturnedEntry_ = table_[--i];
        }
        lastReturnedEntryIndex_ = i;
        return lastReturnedEntry_;
    }

    /**
     * @return an arbitrary entry from the table, or null if there is none.
     */
    public Entry getAnyEntry()
    {
        // The cached entry is kept until it is removed. On an empty map it stays null, so every
        // call scans the whole table.
        if(anyEntry_ == null)
        {
            int i = table_.length;
            do
            {
                anyEntry_ = table_[--i];
            }
            while(i > 0 && anyEntry_ == null);
        }
        return anyEntry_;
    }

    /**
     * Returns object array with all the keys of this map in no particular order.
     *
     * @return object array with all the keys of this map in no particular order.
     */
    public Object[] keyArray()
    {
        Object[] keys = new Object[size()];
        if(keys.length > 0)
        {
            int index = 0;
            for(int i = 0; i < table_.length; i++)
            {
                for(Entry entry = table_[i]; entry != null; entry = entry.next_)
                {
                    // getKey unmasks, so a null key appears as null. The array has size() slots,
                    // which matches the number of chained entries.
                    keys[index++] = entry.getKey();
                }
            }
        }
        return keys;
    }

    /**
     * Returns <tt>true</tt> if this map contains a mapping for the specified key.
     */
    public boolean containsKey(Object key)
    {
        key = (T)maskNull(key);

        int hash = key.hashCode();
        int i = (hash & 0x7FFFFFFF) % table_.length;
        for(Entry entry = table_[i]; entry != null; entry = entry.next_)
        {
            if(entry.hash_ == hash && key.equals(entry.key_))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns <tt>true</tt> if this map maps one or more keys to the specified value.
     *
     * @param value value whose presence in this map is to be tested
     * @see java.util.Map#containsValue(java.lang.Object)
     */
    public boolean containsValue(int value)
    {
        Entry[] table = table_;
        for(int i = 0; i < table.length; i++)
        {
            for(Entry entry = table[i]; entry != null; entry = entry.next_)
            {
                // This is a linear scan over every slot and chain.
                if(value == entry.value_)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the specified object with this map for equality.  Returns
     * <tt>true</tt> if the two maps represent the same key-to-value mappings.
     *
     * @param obj The other object to be compared.
     * @return true if other object equals to this
     */
    public boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        }

        if(!(obj instanceof ObjectCounterMap))
        {
            return false;
        }
        ObjectCounterMap map = (ObjectCounterMap)obj;
        if(map.size() != size())
        {
            return false;
        }

        for(Entry entry = getFirstEntry(); entry != null; entry = getNextEntry())
        {
            // entry.key_ is already masked and maskNull leaves NULL_KEY unchanged, so null keys
            // match. Keys are unique, so equal sizes plus every key found with the same count
            // means the same mappings.
            if(entry.value_ != map.get(entry.key_))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Transfers all entries from current table to newTable.
     *
     * @param newTable the new table
     */
    private void transfer(Entry[] newTable)
    {
        Entry entry;
        Entry next;
        int i;
        Entry[] src = table_;
        int capLong = src.length;
        int capMedium = newTable.length;

        // Each entry is placed by its stored hash_ without calling hashCode again. Entries are
        // pushed to the front of their new bucket, so the order within a bucket may reverse.
        for(int j = 0; j < capLong; j++)
        {
            entry = src[j];
            if(entry != null)
            {
                // Clearing the old slot lets the old table release its entries.
                src[j] = null; // allow GC to happen and speed up
                do
                {
                    next = entry.next_;
                    i = (entry.hash_ & 0x7FFFFFFF) % capMedium;
                    entry.next_ = newTable[i];
                    newTable[i] = entry;
                    entry = next;
                }
                while(entry != null);
            }
        }
    }

    /**
     * Adds a new entry to a location 'i' in this map.
     * It is the responsibility of this
     * method to resize the table if appropriate.
     *
     * @param entry to add to this map
     * @param i index at which the <tt>entry</tt> is added to this map
     */
    private void addEntry(Entry entry, int i)
    {
        // The caller has already linked entry.next_ to the old head, so storing the entry here
        // makes it the new head.
        table_[i] = entry;
        if(anyEntry_ == null)
        {
            anyEntry_ = entry;
        }
        size_ ++;
        // For example, with 11 slots and load factor 0.75 the 8th entry grows the table to 23
        // slots with threshold 17.
        if(size_ >= threshold_)
        {
            int newCapacity = 2 * table_.length + 1;
            Entry[] oldTable = table_;
            int oldCapacity = oldTable.length;
            // oldCapacity > newCapacity holds only when 2 * length + 1 overflows int and turns
            // negative. The table then keeps its current size.
            if(size_ < threshold_ || oldCapacity > newCapacity)
            {
                return;
            }
            // Allocate the table and set it as the table
            Entry[] newTable = new Entry[newCapacity];
            transfer(newTable);
            table_ = newTable;
            threshold_ = (int)(newCapacity * loadFactor_);
        }
    }

    /**
     * Removes a mapping between key and hashCode of an <tt>entry</tt> from this map.
     * The entry is in slot at index <tt>i</tt>. The <tt>prev</tt> is the previous
     * entry in the slot, if any, and <tt>next</tt> is its successor in the slot, if any.
     *
     * @param entry to remove from this map
     * @param i index of the <tt>entry</tt> in this map
     * @param prev is the value of previously added entry in the slot
     * @param next previous value of entry following <tt>entry</tt>
     * @return the keyed entry, which was determined by its key and the hash code.
     */
    private Entry removeEntry(Entry entry, int i, Entry prev, Entry next)
    {
        size_ --;
        // prev == entry marks a match at the bucket head.
        if(prev == entry)
        {
            table_[i] = next;
        }
        else
        {
            prev.next_ = next;
        }

        Entry result = entry;
        // The cached entry is replaced lazily, on the next getAnyEntry call.
        if(result == anyEntry_)
        {
            // Go search for another one
            anyEntry_ = null;
        }
        return result;
    }

    /**
     * Converts possible null object to a special instance of {@link Object}, so that
     * it could be added to this map.
     *
     * @param key to convert to NULL_KEY, or leave as it is.
     * @return anything as a possibly modified unique object.
     */
    private static Object maskNull(Object key)
    {
        // NULL_KEY is private and compares by identity, so no caller's key can be equal to it.
        return key == null ? NULL_KEY : key;
    }

    /**
     * Converts a special instance of {@link Object} to null, so that this
     * null could be returned back to a user.
     * May return exactly the same object as the argument, or null.
     *
     * @param key to convert or leave unconverted
     * @return anything as a possibly modified unique object.
     */
    private static Object unmaskNull(Object key)
    {
        return key == NULL_KEY ? null : key;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Static auxiliary classes
    ///////////////////////////////////////////////////////////////////////////
    /**
     * An entry in the map. It encapsulates a pair of key and value objects,
     * which have a strong relationship. Usually, this relationship is denoting
     * some sort of count.
     */
    public static class Entry
    {
        protected int hash_;
        protected Object key_;
        protected int value_;
        protected Entry next_;

        /**
         * Creates a new entry.
         *
         * @param hash object's hash value, which is calculated based on its key.
         * @param key an arbitrary non-null object.
         * @param value the count associated with key.
         * @param next existing entry in the bucket occupying the same slot in the map.
         */
        protected Entry(int hash, Object key, int value, Entry next)
        {
            hash_ = hash;
            value_ = value;
            key_ = key;
            next_ = next;
        }

        /**
         * Creates and return a copy of this entry.
         */
        protected Object clone()
        {
            // The rest of the chain is copied recursively, to a depth equal to the chain length.
            // Keys are shared, not copied.
            return new Entry(hash_, key_, value_, next_ == null ? null : (Entry)next_.clone());
        }

        /**
         * Return key of this entry, corresponding to a value
         * returned by {@link #getValue()}.
         * @return key of this entry.
         */
        public Object getKey()
        {
            return ObjectCounterMap.unmaskNull(key_);
        }

        /**
         * Returns the value corresponding to this entry.
         *
         * @return the value corresponding to this entry.
         * @see java.util.Map.Entry#getValue
         */
        public int getValue()
        {
            return value_;
        }

        /**
         * Replaces the value corresponding to this entry with the specified
         * value.
         *
         * @param value the new value to associate with this entry
         * @return previous value associated with this entry.
         */
        public int setValue(int value)
        {
            int oldValue = value_;
            // This sets the count directly. A value of zero or below set here stays in the map,
            // because only modify removes entries by count.
            this.value_ = value;
            return oldValue;
        }

        /**
         * Two entries are equal when their keys and values are equal.
         *
         * @param o object of this class
         */
        public boolean equals(Object o)
        {
            if(!(o instanceof Entry))
            {
                return false;
            }
            Entry entry = (Entry)(o);
            // key_ is never null for entries created by the map, because keys are masked before
            // they are stored.
            return (key_ == entry.key_ || key_.equals(entry.key_)) && value_ == entry.value_;
        }

        /**
         * Returns the string representation of the this entry in the standard way to denote a pair
         * of correlated object, separated by the equals sign.
         *
         * @return the string representation of the this entry.
         */
        public String toString()
        {
            return key_ + "=" + value_;
        }

        /**
         * Returns the hash code value for this map entry, which is
         * the hash code of its key XOR-ed with its value.
         *
         * @return the hash code value for this map entry.
         */
        public int hashCode()
        {
            // For example, key hash 6 with count 3 gives 6 ^ 3 = 5.
            return key_.hashCode() ^ value_;
        }
    }
}
