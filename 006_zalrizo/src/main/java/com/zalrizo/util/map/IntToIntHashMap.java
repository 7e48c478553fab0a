package com.zalrizo.util.map;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

/**
 * Hash table based implementation of the <tt>Map</tt> interface, with
 * primitives integers as both keys and values.
 * <p>
 * The elements contained in this hash table guarantee to be unique according to the semantic of 
 * the <i>==</i> operator. <i>Equal</i> elements will not be inserted twice.
 * <p>
 * The elements contained in this hash table guarantee to have a consistent order. The order may 
 * change regularly but it is guaranteed to stay consistent between operations through the user.
 * <p>
 * This implementation provides all of the optional map operations, and permits
 * iterations through the elements (integer keys, values and map entries). 
 * This class makes no guarantees as to the order of the map. 
 * <p>
 * This implementation provides constant-time performance for the basic
 * operations (<tt>put</tt>, <tt>get</tt> and <tt>remove</tt>), assuming the 
 * hash function disperses the elements properly among the buckets. Inserting a huge number of
 * elements into a hash table will make it more efficient to increase its capacity. When you
 * predict the maximum size of the hash table to be quite big in advance you should define the
 * initial capacity of the hash table to this very big number.
 */
public class IntToIntHashMap extends AbstractHashMap {
    
    /**
     * Constant to be used in method <tt>put</tt> to signal that
     * the key does not exist in the map and advice for getting of the
     * <tt>put</tt> method's result.
     */
    final static public int UNDEFINED_VALUE = Integer.MIN_VALUE;
    
    /**
     * A fixed serialVersionUID. Changing it makes streams written with this value unreadable by
     * this class.
     */
    private static final long serialVersionUID = -9123478782398765432L;
    
    /**
     * Creates a new empty hash table with the specified initial capacity and load factor. 
     *
     * @param   initialCapacity   the initial capacity of the hash table.
     * @param   loadFactor        the load factor of the hash table.
     * @exception IllegalArgumentException  if the initial capacity is less
     *                      	   than zero, or if the load factor is nonpositive.
     */
    public IntToIntHashMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }
    
    /**
     * Creates a new empty hash table with the specified initial capacity and default load factor. 
     *
     * @param   initialCapacity   the initial capacity of the hash table.
     * @exception IllegalArgumentException  if the initial capacity is less
     *                      	   than zero, or if the load factor is nonpositive.
     */
    public IntToIntHashMap(int initialCapacity) {
        // Uses the same default load factor of 0.75 as the no-argument constructor.
        this(initialCapacity, 0.75f);
    }
    
    /**
     * Creates an empty hash table with the default initial capacity (which is 11) and load factor (which is 0.75). 
     */
    public IntToIntHashMap() {
        this(11, 0.75f);
    }
    
    /**
     * Creates a new hash table containing all the mappings of a specified <code>otherMap</code>.
     * 
     * @param otherMap the map containing all the intToInt pairs to initialize this new hash table with.
     * @throws NullPointerException exception if <code>otherMap</code> is set to null.
     */
    public IntToIntHashMap(IntToIntHashMap otherMap) {
        super(otherMap);
    }
          
    /**
     * Maps the specified <tt>key</tt> to the specified
     * <tt>value</tt> in this hash table.
     *
     * @param      key     the hash table key.
     * @param      value   the value.
     * @return     the previous value of the specified key in this hash
     *             table, or <code>UNDEFINED_VALUE</code> if it did not have one.
     */
    public int put(int key, int value) {
        int hash = hash(key);
        int i = indexFor(hash, table_.length);
        Entry entry;
        Entry[] table = (Entry[]) table_;
        for (entry = table[i]; entry != null; entry = entry.next_) {
            if ((entry.hash_ == hash) && (entry.key_ == key)) {
                int oldValue = entry.value_;
                entry.value_ = value;
                return oldValue;
            }
        }
        
        // Only adding a new key counts as a structural change. Overwriting the value of an
        // existing key in the loop above leaves modCount_ unchanged, so iterators already running
        // are not invalidated by it.
        modCount_++;
        // The new entry becomes the head of bucket i and is linked in front of the previous head,
        // table[i].
        addEntry(createIntToIntEntry(hash, key, value, table[i]), i);

        // UNDEFINED_VALUE is Integer.MIN_VALUE, which is also an ordinary int value. A key
        // previously mapped to Integer.MIN_VALUE therefore gives the same result as a newly added
        // key, and callers that store that value must use containsKey to tell the two cases apart.
        return UNDEFINED_VALUE;      
    }

    /**
     * Removes the pair of integers contained in this map corresponding to a specified key.
     * 
     * @param key the key of the pair of integers to remove in this map.
     * @return the value of the removed pair. If this key was associated to no pairs in this map then
     * the value of <code>UNDEFINED_VALUE</code> is returned. 
     */
    public int remove(int key) {
        Entry entry = removeEntryForKey(key);
        // This value is also returned when the removed pair held Integer.MIN_VALUE as its value.
        return (entry == null ? UNDEFINED_VALUE : entry.value_);
    }
    
    /** Returns the key of any entry of this map.
     * 
     * @return the key of any entry of this map.
     */
    public int getAnyKey() {
        Entry entry = (Entry) getAnyEntry();
        // Unlike get, an empty map is reported with an exception rather than UNDEFINED_VALUE,
        // since any int can be a valid key.
        if (entry == null)  throw new IllegalStateException("IntToIntHashMap is empty.");
        return entry.getKey();
    }
    
    /** Returns the value of any entry of this map.
     * 
     * @return the value of any entry of this map.
     */
    public int getAnyValue() {
        Entry entry = (Entry) getAnyEntry();
        // An empty map throws here for the same reason as in getAnyKey.
        if (entry == null)  throw new IllegalStateException("IntToIntHashMap is empty.");
        return entry.getValue();
    }    
    
    /**
     * Returns the value to which the specified key is mapped in this hashtable.
     *
     * @param   key   a key in the hashtable.
     * @return  the value to which the key is mapped in this hashtable;
     *          <code>UNDEFINED_VALUE</code> if the key is not mapped to any value in
     *          this hashtable.
     * @see     #put(int, int)
     */
    public int get(int key) {
        int hash = hash(key);
        int i = indexFor(hash, table_.length);
        Entry entry;
        for (entry = (Entry) table_[i]; entry != null; entry = entry.next_) {
            if (entry.hash_ == hash && ((entry.key_ == key))) {
                return entry.value_;
            }
        }
        // This value is also returned when the key is present and mapped to Integer.MIN_VALUE
        // itself.
        return UNDEFINED_VALUE;        
    }

    /**
     * Tests if the specified key is already used in this hash table.
     *
     * @param   key   the key to be tested.
     * @return  <code>true</code> if and only if the specified key is already
     *          a key in this hashtable, false otherwise.
     * @see     #containsValue(int)
     */
    public boolean containsKey(int key) {
        int hash = hash(key);
        int i = indexFor(hash, table_.length);
        Entry entry;
        for (entry = (Entry) table_[i]; entry != null; entry = entry.next_) {
            if (entry.hash_ == hash && ((entry.key_ == key))) {
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Tests if the specified integer is already a value in this hashMap.
     *
     *
     * @param value the integer for which to test whether it is already mapped to a key in this map.
     * @return  <code>true</code> if the integer value is already mapped to a key in this hashtable;
     *          <code>false</code>otherwise.
     * @see     #containsKey(int)
     */
    public boolean containsValue(int value) {
        // Values are not indexed, so this scans every bucket of the table. Its cost grows with
        // capacity plus size and is not constant.
        int i;
        Entry entry;        
        Entry[] table = (Entry[]) table_;
        for (i = 0; i < table.length; i++) {
            for (entry = table[i]; entry != null; entry = entry.next_) {
                if (value == entry.value_) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the entry corresponding to a specified key.
     * 
     * @param key the key of the entry searched.
     * @return the entry corresponding to this key. If no such entry exists in is map then the value
     * of <code>null</code> is returned.
     */
    public Entry getEntry(int key) {
        int hash = hash(key);
        int i = indexFor(hash, table_.length);
        Entry entry;
        for (entry = (Entry) table_[i]; entry != null; entry = entry.next_) {
            if (entry.hash_ == hash && ((entry.key_ == key))) {
                    return entry;
            }
        }
        return null;        
    }    
    
    /**
     * Returns an Iterator on the keys of this hash table.
     * 
     * @return the IIntIterator on the keys of the map.
     */
    public IIntIterator intKeyIterator() {
        return createIntKeyIterator(); 
    }
    
    /**
     * Converts the keys of this map into an array. Every key is represented by an integer.
     * 
     * @return an array of the keys of this map. 
     */
    public int[] intKeyArray() {
        // The array is sized before iterating, so the map must not change until the loop ends. The
        // iterator must yield exactly size() keys.
        int[] intArray = new int[size()];
        IIntIterator intIterator = intKeyIterator();
        int i = 0;        
        while (intIterator.hasNext()) {
            intArray[i++] = intIterator.next();
        }
        return intArray;
    }      
    
    /**
     * Returns an Iterator on the values of this map.
     * 
     * @return the IIntIterator on the values of the map.
     */
    public IIntIterator intValueIterator() {
        return createIntValueIterator();
    }
    
    /**
     * Compares the specified Object with this Map for equality, as per the definition in the Map interface.
     * 
     * @param obj the object to be compared to this map.
     * @return <code>true</code> if the specified object is equal to this Map; <code>false</code> otherwise.
     * @see #hashCode
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
            
        // Only another IntToIntHashMap can compare equal. Another Map holding the same pairs as
        // objects is never equal to this one.
        if (!(obj instanceof IntToIntHashMap))
            return false;
            
        IntToIntHashMap map = (IntToIntHashMap) obj;
        // With equal sizes and unique keys, it is enough that every entry of this map is found
        // with the same value in the other map. No reverse pass is needed.
        if (map.size() != size())
            return false;
            
        // A ClassCastException or NullPointerException raised during the comparison yields false
        // rather than propagating out of equals.
        try {
            Iterator i = entrySet().iterator();
            while (i.hasNext()) {
                Entry e = (Entry) i.next();
                if (e.value_ != map.get(e.key_)) {
                    return false;
                }
            }
        } catch (ClassCastException unused) {
            return false;
        } catch (NullPointerException unused) {
            return false;
        }


        return true;
    }
    
    /**
     * Puts in this map an entry copied by cloning from another map.
     * 
     * @param entry the entry that is cloned to insert in this map.
     * @precondition entry.class = this.class
     */    
    protected void put(AbstractHashMap.Entry entry) {
        // Entries of any other class are ignored without error.
        if (entry instanceof Entry)
            put(((Entry)entry).key_, ((Entry)entry).value_);
    }    
    
    /**
     * Puts in this map all the entries of another given map, using no synchronization.
     * 
     * @param otherMap the other map whose entries have to be put in this map
     * @precondition otherMap.class = this.class 
     */
    protected void putAllForCreate(AbstractHashMap otherMap) {
        // Maps of any other class are ignored without error, and this map is left unchanged. Pairs
        // are copied through putForCreate, so modCount_ is not touched.
        if (otherMap instanceof IntToIntHashMap) {
            IntToIntHashMap intToIntMap = (IntToIntHashMap) otherMap;
            for (Iterator entrySetIterator = intToIntMap.entrySet().iterator(); entrySetIterator.hasNext();) {
                Entry entry = (Entry) entrySetIterator.next();
                putForCreate(entry.key_, entry.value_);
            }
        }
    }
    
    /**
     * Creates an array of <code>Entry</code> to be the new table of a hash table.
     * 
     * @param newCapacity the capacity (i.e. number of buckets) of the newly created empty
     * array of <code>Entry</code>.
     * @return an empty array of <code>Entry</code> with a new <code>newCapacity</code> buckets.
     */
    protected AbstractHashMap.Entry[] createEntryTable(int newCapacity) {
        return new Entry[newCapacity];
    }
    
    /**
     * Rehashes the contents of this hash table into a new array <code>newTable</code>.
     * After this method is executed, all the buckets of the current table are emptied.
     * 
     * @param newTable the table into which the entries are moved.
     */
    protected void transfer(AbstractHashMap.Entry[] newTable) {
        int newCapacity = newTable.length;       
        int i;
        for (i = 0 ; i < table_.length; i++) {
            Entry entry = (Entry) table_[i];
            if (entry != null) {
                // The old slot is cleared before its chain is walked. From then on, only the local
                // reference keeps that chain reachable.
                table_[i] = null;  // Help GC
                do {
                    Entry next = entry.next_;
                    // The index is computed from the stored hash_, not from the key, so moving an
                    // entry does not hash it again.
                    int index = indexFor(entry.hash_, newCapacity);
                    // Each entry is pushed onto the head of its new bucket, so entries that stay
                    // together end up in reverse order. For example, a chain A -> B that maps to
                    // one new index becomes B -> A. Entries are relinked, not copied.
                    entry.next_ = (Entry) newTable[index];
                    newTable[index] = entry;
                    entry = next;
                } while (entry != null);
            }
        }        
    }
    
    /**
     * Writes an entry to a given stream. A key and a value of the entry are successively written to this stream.
     * 
     * @param entry the entry written to the stream.
     * @param stream the stream to which <code>entry</code> is written.
     * @throws IOException exception generated during the writing operation.
     */
    // @precondition entry is in this map
    protected void writeEntry(AbstractHashMap.Entry entry, ObjectOutputStream stream) throws IOException {
        // The key is written before the value. readEntry reads them in the same order, so the two
        // methods must change together.
        stream.writeInt(((Entry)entry).key_);
        stream.writeInt(((Entry)entry).value_);
    }
    
    /**
     * Reads and adds an entry from a stream. Successively a key and a value that are the components characterizing 
     * the new entry are read from the stream and the entry is inserted in this map.
     * @param stream the stream from where the entry is read.
     * @throws IOException exception generated during the reading operation.
     */
    protected void readEntry(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // The order of these reads must match writeEntry: key first, then value.
        int key = stream.readInt();
        int value = stream.readInt();
        // If a key appears twice in the stream, the last value read wins. modCount_ is not changed
        // while reading.
        putForCreate(key, value);
    }

    /**
     * Creates the Set to store the integers.
     */    
    protected Set createKeySet() {
        return new IntKeySet();
    }
    
    /**
     * Creates the Iterator on a key set.
     */ 
    protected Iterator createKeyIterator(){
        return new IntKeyIterator();
    }
    
    /**
     * Creates the Collection to store the integers.
     */    
    protected Collection createValueCollection() {
        return new IntValues();
    }
    
    /**
     * Creates the Iterator on a value collection.
     */ 
    protected Iterator createValueIterator(){
        return new IntValueIterator();
    }  
    
    /**
     * Creates the Set to store the objects.
     */ 
    protected Set createEntrySet(){
        return new IntEntrySet(); 
    }
    
    /**
     * Creates the Iterator on an entry set.
     */ 
    protected Iterator createEntryIterator(){
        return new IntEntryIterator();
    }
    
    /**
     * Returns a new IntIntKeyIterator on this map.
     * @postcondition no entry has been removed from this map by using the IntIntKeyIterator.
     */
    protected IIntIterator createIntKeyIterator(){
        return new IntIntKeyIterator();
    }
    
    /**
     * Returns a new IntIntValueIterator on this map.
     * @postcondition no entry has been removed from this map by using the IntIntValueIterator.
     */
    protected IIntIterator createIntValueIterator(){
        return new IntIntValueIterator();
    }    
    
    /**
     * The same method as <code>put</code> but without dealing with concurrency control.
     * 
     * @param key the key of the map entry to be created.
     * @param value the value of the entry to be created.
     * @postcondition the value of the entry has been set to the given <code>value</code>.
     */
     private void putForCreate(int key, int value) {
        // Used while filling a map during copy construction and deserialization. Unlike put, it
        // does not increment modCount_ and returns no previous value, and it inserts through
        // createEntry instead of addEntry.
        int hash = hash(key);
        int i = indexFor(hash, table_.length);
        Entry e;
        Entry[] table = (Entry[]) table_;
        for (e = table[i]; e != null; e = e.next_) {
            if ((e.hash_ == hash)
                && ((e.key_ == key))) {
                e.value_ = value;
                return;
            }
        }
        createEntry(createIntToIntEntry(hash, key, value, table[i]), i);
    }

    /**
     * Removes an entry corresponding to a specified key from the map.
     * 
     * @param key the key of the entry to be removed.
     * @return the removed entry, or <code>null</code> if no entry has this key.
     */
    private Entry removeEntryForKey(int key) {
        Entry result = null;
        int hash = hash(key);
        int i = indexFor(hash, table_.length);
        Entry prev, entry, next;
        // prev starts equal to the bucket head. When the head itself matches, prev and entry are
        // the same object when passed to removeEntry.
        prev = (Entry) table_[i];
        entry = prev;

        while (entry != null) {
            next = entry.next_;
            if ((entry.hash_ == hash) && ((entry.key_ == key))) {
                result = (Entry) removeEntry(entry, i, prev, next);
                break;
            } else {
                // prev advances only past entries that do not match, so it always refers to the
                // entry just before entry, or to the head.
                prev = entry;
            }
            entry = next;
        }

        return result;
    }

    /**
     * Removes from the map the entry equal to a given entry object.
     * 
     * @param entryObject the entry to be removed.
     * @return the removed entry, or <code>null</code> if no equal entry was found.
     */
    private Entry removeMapping(Object entryObject) {
        Entry result = null;
        // Anything other than an Entry of this class is never removed.
        if (entryObject instanceof Entry) {
            Entry entry = (Entry) entryObject;
            // The bucket is located from the argument's key, not from its stored hash_.
            int hash = hash(entry.key_);
            int i = indexFor(hash, table_.length);
            Entry prev, e, next;
            prev = (Entry) table_[i];
            e = prev;

            while (e != null) {
                next = e.next_;
                // Entry.equals compares key and value, so a key mapped to a different value stays
                // in the map.
                if ((e.hash_ == hash) && e.equals(entry)) {
                    result = (Entry) removeEntry(e, i, prev, next);
                    break;
                } else {
                    prev = e;
                }
                e = next;
            }
        }

        return result;
    }

    /**
     * Creates an int-to-int entry.
     * 
     * @param hashCode the hash code associated to this entry.
     * @param key the integer that is the key of this entry.
     * @param value the integer that is the value of this entry.
     * @param next the next entry in the case when this new entry is inserted in a bucket with other entries.
     */
    protected Entry createIntToIntEntry(int hashCode, int key, int value, Entry next) {
        // Every entry of this map is created here, because the Entry constructor is private.
        return new Entry(hashCode, key, value, next);
    }
    
    /**
     * Returns a hash value for a given integer.
     * 
     * @param key the integer that is the input of the hash function.
     * @returns a hash value for <code>key</code>.
     */
    private static int hash(int key) {
        // The hash is the key unchanged, so every entry's hash_ equals its key_, and two entries
        // with equal hash have equal keys. Any change here must keep put, get, remove and
        // putForCreate in agreement, because transfer reuses the stored hash_ rather than calling
        // this method again.
        return key;
    }

    /**
     * Entry stores a pair of integers in a hash table.
     */
    public static class Entry extends AbstractHashMap.Entry {
        
        /**
         * The integer that is the key of this entry.
         */
        private int key_;

        /**
         * The integer that is the value of this entry.
         */
        private int value_;

        /**
         * The next entry in the case when this new entry is inserted in a bucket with other entries.
         */
        private Entry next_;

        /**
         * Creates an Entry instance for a pair of integer, given an hash value, a key and an associated value.
         * 
         * @param hash the hash value given to the new entry.
         * @param key the key given to the new entry.
         * @param value the value given to the new entry.
         * @param next the linked list of entries that are located at the bucket where this new entry will be 
         * inserted by calling <code>addEntry</code>
         */
        private Entry(int hash, int key, int value, Entry next) {
            super(hash);
            value_ = value;
            key_ = key;
            next_ = next;
        }
        
        /**
         * Creates a clone of this entry.
         * 
         * @return a clone of this entry.
         */
        protected Object clone() {
            // Clones the whole remaining bucket chain recursively. The recursion depth equals the
            // number of entries after this one in its bucket.
            return new Entry(hash_, key_, value_, (next_ == null ? null : (Entry) next_.clone()));
        }
        
        /**
         * Gets the key of the entry.
         * 
         * @return the key of the entry.
         */
        public int getKey() {
            return key_;
        }
        
        /**
         * Gets the value of the entry.
         * 
         * @return the value of the entry.
         */
        public int getValue() {
            return value_;
        }
        
        /**
         * Sets the value of the entry.
         * 
         * @param value the value to be set as the value of the entry.
         * @return the old value of the entry.
         */
        public int setValue(int value) {
            int oldValue = value_;
            value_ = value;
            return oldValue;
        }        
        
        /**
         * @see com.zalrizo.util.map.AbstractHashMap#equals(Object)
         */
        public boolean equals(Object obj) {
            // Equality ignores hash_ and compares only key and value. Only Entry instances can be
            // equal.
            if (!(obj instanceof Entry))
                return false;
            Entry entry = (Entry) obj;
            if ((key_ == entry.key_) && (value_ == entry.value_))
                return true;
            else
                return false;
        }
        
        /**
         * Returns a string representation of the entry from <code>entry.key</code> + '=' + 
         * <code>entry.value</code>.
         */
        public String toString() {
            return key_ + "=" + value_;
        }
        
        /**
         * Returns this bucket entry's hash code. The result is the exclusive or of the key and the value.
         * 
         * @see com.zalrizo.util.map.AbstractHashMap#hashCode()
         */
        public int hashCode() {        
            // This is consistent with equals, since both use only the key and the value. For
            // example, key 5 (101) and value 3 (011) give 6 (110). Any entry whose key equals its
            // value hashes to 0.
            return key_ ^ value_;
        }
        
        /**
         * Gets the next entry of this entry in the linked list of entries belonging to the same bucket.
         * 
         * @returns the next entry of this entry in the linked list of entries belonging to the same bucket.
         */
        protected AbstractHashMap.Entry next() {
            return next_;
        }
           
        /**
         * Sets the next entry of this entry in the linked list of entries belonging to the same bucket.
         * 
         * @param next the next object that will be connected to this entry in the linked list of entries 
         * belonging to the same bucket.
         */        
        protected void setNext(AbstractHashMap.Entry next) {
            // The cast throws ClassCastException if another entry type is linked in, so bucket
            // chains must hold only this Entry class.
            next_ = (Entry) next;
        }
    }
    
    // ========================= ITERATORS  ===================================================
    
    /**
     * Base iterator on the entries of this hash table, supporting removal of the current entry.
     */
    class IntHashIterator extends AbstractHashMap.HashIterator {        
        /**
         * Removes from the backing map the last element returned by this iterator. This method can be 
         * called only once per call to <code>next</code>.
         * @exception IllegalStateException if the <code>next</code> method has not yet been called, or 
         * the <code>remove</code> method has already been called after 
         * the last call to the <code>next</code> method.
         */
        
        public void remove() {
            // Throws when next has not been called yet, or when the current entry was already
            // removed.
            if (getCurrentEntry() == null) {
                throw new IllegalStateException();
            }

            if (modCount_ != expectedModCount_) {
                throw new ConcurrentModificationException();
            }

            // The key is captured first because the current entry is cleared on the next line.
            int k = ((Entry) getCurrentEntry()).key_;
            // Cleared before the removal, so a second remove without an intervening next throws
            // IllegalStateException.
            setCurrentEntry(null);

            removeEntryForKey(k);
            // Resynchronizes with modCount_ after the removal, so that a change made by this
            // iterator itself is not later reported as a concurrent modification.
            expectedModCount_ = modCount_;
        }       
    }
    class IntValueIterator extends IntHashIterator implements Iterator {
        /**
         * Returns the next value in the iteration.
         * @return the next value in the iteration.
         */
        public Object next() {
            // Allocates a new Integer on every call. IntIntValueIterator returns the primitive
            // value with no allocation.
            return new Integer(((Entry) nextEntry()).value_);
        }    
    }
    
    // ------------------------------------------------------------------------------------------------------
    
    class IntIntValueIterator extends IntHashIterator implements IIntIterator {
        /**
         * Returns the next value in the iteration.
         * @return the next value in the iteration.
         */
        public int next() {
            return ((Entry) nextEntry()).value_;
        }
    }
    
    // ------------------------------------------------------------------------------------------------------   
    
    class IntKeyIterator extends IntHashIterator implements Iterator {
        /**
         * Returns the next key in the iteration.
         * @return the next key in the iteration.
         */
        public Object next() {
            // Allocates a new Integer on every call. IntIntKeyIterator returns the primitive key
            // instead.
            return new Integer(((Entry) nextEntry()).key_);
        }
    }

    // ------------------------------------------------------------------------------------------------------
    
    class IntIntKeyIterator extends IntHashIterator implements IIntIterator {
        /**
         * Returns the next key in the iteration.
         * @return the next key in the iteration.
         */
        public int next() {
            return ((Entry) nextEntry()).key_;
        }
    }
    
    // ------------------------------------------------------------------------------------------------------    
    
    class IntEntryIterator extends IntHashIterator implements Iterator {
        /**
         * Returns the next Entry in the iteration.
         * @return the next Entry in the iteration.
         */
        public Object next() {
            return nextEntry();
        }
    }

    // ========================= KEY SET  ===================================================
    
    class IntKeySet extends KeySet {
        /**
         * Returns true if this set contains the specified Object.
         * @param key the Object to search in this set
         * @return true if the <code>key</code> parameter is the key of an entry in this set ; 
         * false otherwise.
         */
        public boolean contains(Object key) {
            // Any Number is accepted and reduced with intValue(), which truncates. A Double of 5.7
            // matches key 5, and a Long of 4294967301 (2^32 + 5) also matches key 5. Any other
            // type is never contained.
            return (((key instanceof Number) ? IntToIntHashMap.this.containsKey(((Number) key).intValue()) : false));
        }
        
        /**
         * Removes an element from this set
         * @param key the Object key of the entry to remove from this set
         * @return true if the <code>key</code> parameter is the key of an entry in this set ; 
         * false otherwise.
         */
        public boolean remove(Object key) {
            // Uses the same Number conversion as contains, and removes through the map's own key
            // removal.
            return (key instanceof Number) ? 
                (IntToIntHashMap.this.removeEntryForKey(((Number) key).intValue()) != null) : 
                    false;
        }
    }    
    
    // ========================= VALUES  ===================================================
    
    class IntValues extends Values {
        public boolean contains(Object value){
            // Uses the same Number conversion for values, and costs a full table scan like
            // containsValue.
            return ((value instanceof Number) ? IntToIntHashMap.this.containsValue(((Number) value).intValue()) : false);
        }
    }
    
    // ========================= ENTRY SET  ==================================================
    
    class IntEntrySet extends EntrySet {
        public boolean contains(Object entryObject) {
            if (!(entryObject instanceof Entry))
                return false;
            Entry entry = (Entry) entryObject;
            // The entry is looked up by key first, and then its key and value must both match.
            Entry candidate = IntToIntHashMap.this.getEntry(entry.key_);
            return ((candidate != null) && candidate.equals(entry));
        }
        
        public boolean remove(Object entry) {
            // Removes only when both the key and the value match an entry of the map.
            return IntToIntHashMap.this.removeMapping(entry) != null;
        }        
    }
    
    /** 
      * Main program. Tests the behavior of this hash map.
      */
    public static void main(String[] args) {
        boolean allowDebugTraces = false;
        // Scales every loop in both tests. At 500, the put and get phases each run 2,500,000
        // times.
        int testingExtension = 500;
        // UserPreferences is used once before any timing starts, so its first use falls outside
        // the measured sections.
        UserPreferences.getInstance().put("dummykey", "dummy string");
        UserPreferences.getInstance().get("dummykey");
        UtilityFunctions.runFullGarbageCollection();
        System.out.println(">>>>>>>> IntToObjectHashMapTest");
        IntToObjectHashMapTest(allowDebugTraces, testingExtension);
        UtilityFunctions.runFullGarbageCollection();
        System.out.println("\n\n>>>>>>>> intToInthashMapTest");
        intToInthashMapTest(allowDebugTraces, testingExtension);
    }
    
    // ------------------------------------------------------------------------------------------------------    
    
    /**
     * Tests the behavior of IntToObjectHashMap.
     */
    private static void IntToObjectHashMapTest(boolean allowDebugTraces, int testingExtension) {
        long time = System.currentTimeMillis();
        long timeTotal = 0;
        IntToObjectHashMap map = new IntToObjectHashMap();
        for (int i = 0; i < 5000 * testingExtension; i++) {
            // With testingExtension 500, keys and values fall in 0..5000. The 2,500,000 puts
            // therefore hit at most 5,001 distinct keys, and most of the calls overwrite an
            // existing key.
            int key = (int) Math.round(Math.random() * 10 * testingExtension);
            int value = (int) Math.round(Math.random() * 10 * testingExtension);
            map.put(key, new Integer(value));
        }
        // Each checkpoint measures the time since the previous one and then restarts the clock.
        // The sum of all checkpoints goes into timeTotal.
        long checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (put) = " + checkPointTime);
        
        for (int i = 0; i < 5000 * testingExtension; i++) {            
            map.get((int) Math.round(Math.random() * 10 * testingExtension));
        }
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (get) = " + checkPointTime);
        
        if (allowDebugTraces) System.out.println("keys = " + map.keySet());
        if (allowDebugTraces) System.out.println("values = " + map.values());
        if (allowDebugTraces) System.out.println("entrySet = " + map.entrySet());
        if (allowDebugTraces) System.out.println("map = " + map);
        
        IntToObjectHashMap mapClone = (IntToObjectHashMap) map.clone();
        for (int i = 0; i < 1 * testingExtension; i++) {
           map = (IntToObjectHashMap) mapClone.clone();
        }
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (clone) = " + checkPointTime);
        
        if (allowDebugTraces) System.out.println("clone = " + mapClone);  
        
        mapClone = (IntToObjectHashMap) map.clone();
        for (int i = 0; i < 1 * testingExtension; i++) {
            map.clear();
            map.putAll(mapClone);
        }  
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (clear/putAll) = " + checkPointTime);          
        
        for (int i = 0; i < 1000 * testingExtension; i++) {
            // rndKey ranges over 0..i, so later iterations spread across larger keys, most of
            // which are absent from the map.
            int rndKey = (int) Math.round(Math.random() * i);
            if (map.containsKey(rndKey)) map.remove(rndKey);
            if (mapClone.containsKey(rndKey)) mapClone.remove(rndKey);
        }  
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsKey) = " + checkPointTime);        
        
        for (int i = 0; i < 10 * testingExtension; i++) {
            int rndKey = (int) Math.round(Math.random() * i);
            Integer rndValue = new Integer((int) Math.round(Math.random() * i * 1000));
            // The key removed is chosen independently of the value that was found, and each
            // containsValue call scans the whole table.
            if (map.containsValue(rndValue)) map.remove(rndKey);
            if (mapClone.containsValue(rndValue)) mapClone.remove(rndKey);
        }
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsValue) = " + checkPointTime);        
        
        if (allowDebugTraces) System.out.println("equals = " + map.equals(mapClone));
        if (allowDebugTraces) System.out.println("hashes, map = " + map.hashCode() + ",   clone = " + mapClone.hashCode());
        
        // Stores the map and reads it back under the same preference key, 500 * testingExtension
        // times. The checkpoint covers every one of these round trips.
        for (int i = 0; i < 500 * testingExtension; i++) {
            UserPreferences.getInstance().put("dummykey", map);
            map = (IntToObjectHashMap) UserPreferences.getInstance().get("dummykey");
        }        
        if (allowDebugTraces) System.out.println(">>>>>> after serialization");
        if (allowDebugTraces) System.out.println("map = " + map);
        if (allowDebugTraces) System.out.println("equals = " + map.equals(mapClone));
        if (allowDebugTraces) System.out.println("hashes, map = " + map.hashCode() + ",   clone = " + mapClone.hashCode());
        checkPointTime = System.currentTimeMillis() - time;
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (serialization/deserialization) = " + checkPointTime);          



        System.out.println(">>>>>>>>>>>>>>>>>>> total time = " + timeTotal);
    }
    
        private static void intToInthashMapTest(boolean allowDebugTraces, int testingExtension) {
        long time = System.currentTimeMillis();
        long timeTotal = 0;
        IntToIntHashMap hashmap = new IntToIntHashMap();
        for (int i = 0; i < 5000 * testingExtension; i++) {
            // As in the object-map test, keys fall in 0..10 * testingExtension, so most puts
            // replace an existing value.
            int key = (int) Math.round(Math.random() * 10 * testingExtension);
            int value = (int) Math.round(Math.random() * 10 * testingExtension);
            hashmap.put(key, value);
        }
        long checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (put) = " + checkPointTime);
        
        for (int i = 0; i < 5000 * testingExtension; i++) {            
            hashmap.get((int) Math.round(Math.random() * 10 * testingExtension));
        }
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (get) = " + checkPointTime);
        
        if (allowDebugTraces) System.out.println("keys = " + hashmap.keySet());
        if (allowDebugTraces) System.out.println("values = " + hashmap.values());
        if (allowDebugTraces) System.out.println("entrySet = " + hashmap.entrySet());
        if (allowDebugTraces) System.out.println("hashmap = " + hashmap);
      
        IntToIntHashMap hashmapClone = (IntToIntHashMap) hashmap.clone();
        for (int i = 0; i < 1 * testingExtension; i++) {
           hashmap = (IntToIntHashMap) hashmapClone.clone();
        }
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (clone) = " + checkPointTime);
              
        if (allowDebugTraces) System.out.println("hash clone = " + hashmapClone);

        hashmapClone = (IntToIntHashMap) hashmap.clone();
        for (int i = 0; i < 1 * testingExtension; i++) {
            hashmap.clear();
            hashmap.putAll(hashmapClone);
        }         
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (clear/putAll) = " + checkPointTime);         
        
        for (int i = 0; i < 1000 * testingExtension; i++) {
            int rndKey = (int) Math.round(Math.random() * i);
            if (hashmap.containsKey(rndKey)) hashmap.remove(rndKey);
            if (hashmapClone.containsKey(rndKey)) hashmapClone.remove(rndKey);
        }  
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsKey) = " + checkPointTime);            
        
        for (int i = 0; i < 10 * testingExtension; i++) {
            int rndKey = (int) Math.round(Math.random() * i);
            int rndValue = (int) Math.round(Math.random() * i * 1000);
            // Each containsValue call here is a full table scan, and the key removed is unrelated
            // to the value that was found.
            if (hashmap.containsValue(rndValue)) hashmap.remove(rndKey);
            if (hashmapClone.containsValue(rndValue)) hashmapClone.remove(rndKey);
        }   
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsValue) = " + checkPointTime);         

        if (allowDebugTraces) System.out.println("equals = " + hashmap.equals(hashmapClone));
        if (allowDebugTraces) System.out.println("hashes, map = " + hashmap.hashCode() + ",   clone = " + hashmapClone.hashCode());
        
        // Each pass replaces hashmap with the object read back, so later comparisons with
        // hashmapClone use the last copy read.
        for (int i = 0; i < 500 * testingExtension; i++) {
            UserPreferences.getInstance().put("dummykey", hashmap);
            hashmap = (IntToIntHashMap) UserPreferences.getInstance().get("dummykey");
        }
        if (allowDebugTraces) System.out.println(">>>>>> after serialization");
        if (allowDebugTraces) System.out.println("hashmap = " + hashmap);
        if (allowDebugTraces) System.out.println("equals = " + hashmap.equals(hashmapClone));
        if (allowDebugTraces) System.out.println("hashes, hashmap = " + hashmap.hashCode() + ",   clone = " + hashmapClone.hashCode());
        checkPointTime = System.currentTimeMillis() - time;
        timeTotal = timeTotal + checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (serialization/deserialization) = " + checkPointTime); 
        
        System.out.println(">>>>>>>>>>>>>>>>>>> total time = " + timeTotal);
    }
}
