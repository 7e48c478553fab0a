package com.zalrizo.util.map;

import com.zalrizo.util.ILongIterator;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Hash map with primitive <tt>long</tt> keys and object values, built on
 * top of AbstractHashMap. A map may not be stored as a value in itself.
 *
 * <p>This class and its internal iterators are fail-fast,
 * i.e. they may throw ConcurrentModificationException if the map
 * is modified while iterating. This should not be relied on
 * when the map is used from multiple threads.
 *
 */

public class LongToObjectHashMap<V> extends AbstractHashMap {
	
    private static final long serialVersionUID = 9147872513656588371L;

	public LongToObjectHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
     * Constructs an empty LongToObjectHashMap with the specified initial
     * capacity and default load factor (0.75).
     *
     * @param initialCapacity the initial capacity.
     */
    public LongToObjectHashMap(int initialCapacity) {
        this(initialCapacity, 0.75f);
    }

    /**
     * Constructs a new, empty LongToObjectHashMap with a default initial capacity.
     */
    public LongToObjectHashMap() {
        // Default initial capacity of 11 with load factor 0.75.
        this(11, 0.75f);
    }

    /**
     * Constructs a new LongToObjectHashMap with the same mappings as the
     * specified map.
     *
     * @param map the map whose mappings are to be placed in this map.
     */
    public LongToObjectHashMap(LongToObjectHashMap map) {
    	super(map);
    }  

	// implementation of some abstract methods of AbstractHashMap
    protected AbstractHashMap.Entry[] createEntryTable(int capacity){
    	// Every table of this map must be created here so that the Entry[] casts elsewhere hold.
    	return new Entry[capacity];
    }

    protected Set createKeySet(){
    	return new LongKeySet();
    }
    protected Iterator createKeyIterator(){
    	return new LongKeyIterator();
    }

    protected Collection createValueCollection(){
    	return this.new ObjValues();
    }

    protected Iterator createValueIterator(){
    	return this.new ObjValueIterator();
    }

    protected Set createEntrySet(){
    	return this.new EntrySet();
    }
    protected Iterator createEntryIterator(){
    	return this.new EntryIterator();
    }

    protected ILongIterator createLongKeyIterator(){
    	return new LongIntKeyIterator();
    }


    // internal "Entry" class contains bucket list entry data;
    // it does not implement the java Map.Entry interface
    public static class Entry<V> extends AbstractHashMap.Entry {
        private long key_;
        private V value_;
        private Entry<V> next_;

        /**
         * Creates new entry.
         */
        private Entry(int hash, long key, V value, Entry<V> next) {
            super(hash);
            this.value_ = value;
            this.key_ = key;
            this.next_ = next;
        }

        protected Object clone() {
            // Copies the whole chain recursively, one call per entry after this one. The value
            // object is shared, not copied.
            return new Entry<V>(hash_, key_, value_, (next_ == null ? null : (Entry<V>)next_.clone()));
        }

        public long getKey(){
        	return key_;
        }

        public V getValue() {
            return value_;
        }

        public V setValue(V newValue) {
            V oldValue = value_;
            value_ = newValue;
            return oldValue;
        }

        public boolean equals(Object o) {
            if (!(o instanceof Entry))
                return false;
            Entry e = (Entry)o;
            // hash_ is not compared. Equal keys always produce equal hash_ values through hash(),
            // so hashCode stays consistent with equals.
            return key_==e.key_ &&
                   (value_==e.value_ || value_!=null && value_.equals(e.value_));
        }

        public String toString(){
        	return key_+"="+value_;
        }

        public int hashCode() {
            // Combines the key's hash with the value's hash. For example, key 5 (hash 5) with a
            // value whose hashCode is 3 gives 5 ^ 3 = 6.
            return hash_ ^ (value_ == null   ? 0 : value_.hashCode());
        }

        protected AbstractHashMap.Entry next(){
        	return next_;
        }

        protected void setNext(AbstractHashMap.Entry next){
        	next_ = (Entry<V>)next;
        }

    }

    // creates a new bucket list entry
    protected Entry<V> createLongToObjectEntry(int hash, long key, V value, Entry<V> next) {
    	return new Entry<V>(hash, key, value, next) ;
    }

	// usual hash function for long keys
    private static int hash(long x) {
        // Folds the high 32 bits into the low 32 by XOR before the cast to int. For example, key
        // 1L<<32 gives 0x100000001, which casts to 1, and key -1 gives -1 ^ -1 = 0, the same hash
        // as key 0. Colliding keys are told apart by the key_ comparison in every lookup.
        return(int)(x^(x>>32));
    }

    public V put(long key, V value) {
        // Enforces the rule that a map may not be stored as a value in itself. Null values are
        // accepted.
        if(!(value != this)) throw new IllegalArgumentException("Can't map 'long' to this LongToObjectHashMap.");
        int h = hash(key);

        int i = indexFor(h, table_.length);
        // The cast only succeeds because createEntryTable builds table_ as an array of this
        // class's Entry type. Changing that array type breaks every method that casts table_.
        Entry<V>[] tb = (Entry<V>[])(Entry[])table_;
		// Replacing the value of an existing key is not a structural change. It leaves modCount_
		// alone, so open iterators stay valid.
		for (Entry<V> e = tb[i]; e != null; e = e.next_) {
		    if (e.hash_ == h && e.key_==key) {
    			V oldValue = e.value_;
    			e.value_ = value;
    			return oldValue;
		    }
		}

		modCount_++;
		// The new entry is linked in front of the current bucket head.
		addEntry(createLongToObjectEntry(h, key, value, tb[i]), i);
		return null;

    }


    /**
     * Variant of put used while creating or deserializing the map;
     * it does not change modCount_.
     */
    private void putForCreate(long key, V value) {

        // Replaces the value of an existing key or adds a new entry.
        int h = hash(key);
        int i = indexFor(h, table_.length);
		Entry<V>[] tb = (Entry<V>[])(Entry[])table_;
		// A duplicate key in the source overwrites the earlier value instead of adding a second
		// entry.
		for (Entry<V> e = tb[i]; e != null; e = e.next_) {
		    if (e.hash_ == h && e.key_==key) {
    			e.value_ = value;
				return;
			}
    	 }
    	 // Uses createEntry rather than addEntry and never touches modCount_, unlike put.
    	 createEntry(createLongToObjectEntry(h, key, value, tb[i]), i);
    }

    /**
     * Returns true if this map maps some key to the specified value.
     *
     * @param value value whose presence in this map is to be tested.
     * @return true if this map contains the specified value.
     */

    public boolean containsValue(Object value) {
        // Null needs its own scan because value.equals would throw on a null value.
        if (value == null)
            return containsNullValue();

		Entry[] tab = (Entry[])table_;
		for (int i = 0; i < tab.length ; i++)
		    for (Entry e = tab[i] ; e != null ; e = e.next_)
			if (value.equals(e.value_))
			    return true;
		return false;
    }


    /**
     * Returns <tt>true</tt> if this map contains a null value.
     *
     * @return <tt>true</tt> if this map contains a null value.
     */
    private boolean containsNullValue() {
		Entry[] tab = (Entry[])table_;
		for (int i = 0; i < tab.length ; i++)
		    for (Entry e = tab[i] ; e != null ; e = e.next_)
				if (e.value_ == null)
				    return true;
		return false;
    }


    /**
     * Returns true if this map contains a mapping for the specified
     * key.
     *
     * @param   key   key whose presence in this map is to be tested.
     * @return  true  if this map contains a mapping for the specified key.
     *
     */
    public boolean containsKey(long key) {
		int h = hash(key);
		AbstractHashMap.Entry[] tab = table_;
        int index = indexFor(h, tab.length);
        Entry e = (Entry)tab[index];
        while (e != null) {
            if (e.hash_ == h && e.key_==key)
				return true;
            e = e.next_;
        }
		return false;

    }

    public V get(long key){
		int h = hash(key);
		AbstractHashMap.Entry[] tab = table_;
        int index = indexFor(h, tab.length);
        Entry<V> e = (Entry)tab[index];
        while (e != null) {
            if (e.hash_==h && e.key_==key)
				return e.value_;
            e = e.next_;
        }
		return null;
    }

    public long getAnyKey(){
    	Entry e = (Entry)getAnyEntry();
    	// Throws instead of returning a marker key, because every long value is a possible key.
    	if(e==null) throw new IllegalStateException("LongToObjectHashMap is empty.");
    	return e.getKey();
    }

    public V getAnyValue(){
    	Entry<V> e = (Entry<V>)getAnyEntry();
    	if(e==null) throw new IllegalStateException("LongToObjectHashMap is empty.");
    	return e.getValue();
    }

    /**
     * Returns the entry associated with the specified key in the
     * map.  Returns null if the map contains no mapping
     * for this key.
     */
    public Entry getEntry(long key) {
		int h = hash(key);
		AbstractHashMap.Entry[] tab = table_;
		int index = indexFor(h, tab.length);
		Entry e = (Entry)tab[index];
		while (true) {
		    // Ends either on a matching entry or on null past the end of the chain, which is the
		    // "not found" result.
		    if (e == null || e.hash_==h && e.key_==key)
				return e;
		    e = e.next_;
		}
    }

    /**
     * Removes the mapping for this key from this map if present.
     *
     * @param key key whose mapping is to be removed from the map.
     * @return previous value associated with specified key, or <tt>null</tt>
     *	       if there was no mapping for key.  A <tt>null</tt> return can
     *	       also indicate that the map previously associated <tt>null</tt>
     *	       with the specified key.
     */
    public V remove(long key) {
		Entry<V> e = removeEntryForKey(key);
		return (e == null ? null : e.value_);
    }

   /**
    * Special version of remove for EntrySet.
    */
   private Entry removeMapping(Object o) {
		if (!(o instanceof Entry))
		    return null;
		Entry entry = (Entry)o;
		int h = hash(entry.key_);
		AbstractHashMap.Entry[] tab = table_;
		int i = indexFor(h, tab.length);
		Entry prev = (Entry)tab[i];
		Entry e = prev;

		while (e != null) {
		    Entry next = e.next_;
		    // Entry.equals compares both key and value. An entry with the right key but a
		    // different value is therefore not removed.
		    if (e.hash_ == h && e.equals(entry)) 
		    	return (Entry)removeEntry(e, i, prev, next);
		    prev = e;
		    e = next;
		}
	
		// Reaching this point means the chain was exhausted, so e is null.
		return e;
    }

	    /**
     * Removes and returns the entry associated with the specified key
     * in the map.  Returns null if the map contains no mapping
     * for this key.
     */
    private Entry<V> removeEntryForKey(long key) {
		int h = hash(key);
		AbstractHashMap.Entry[] tab = table_;
		int i = indexFor(h, tab.length);
		Entry<V> prev = (Entry)tab[i];
		Entry<V> e = prev;

		while (e != null) {
		    Entry<V> next = e.next_;
		    if (e.hash_ == h && e.key_==key) {
		    	return (Entry)removeEntry(e, i, prev, next);
		    }
		    prev = e;
		    e = next;
		}
	
		// Reaching this point means no entry matched, so e is null.
		return e;
    }

    /**
     * Returns an iterator over the keys of this map as primitive longs.
     */
    public ILongIterator longKeyIterator(){
    	return createLongKeyIterator();
    }


    public boolean equals(Object o) {
		if (o == this)
		    return true;

		// Only another LongToObjectHashMap can be equal. A java.util.Map holding the same pairs is
		// not.
		if (!(o instanceof LongToObjectHashMap))
		    return false;
		LongToObjectHashMap<V> t = (LongToObjectHashMap<V>) o;
		if (t.size() != size())
		    return false;

		try {
		    Iterator i = entrySet().iterator();
		    for (; i.hasNext(); ) {
		    	Entry e = (Entry) i.next();
		        long key = e.key_;
				V value = (V)e.value_;
				// get returns null both for an absent key and for a key mapped to null, so
				// containsKey tells the two apart.
				if (value == null) {
				    if (! (t.get(key)==null && t.containsKey(key)))
						return false;
				} else {
				    if (!value.equals(t.get(key)))
						return false;
				}
		    }
		} catch (ClassCastException unused)   {
		    return false;
		} catch (NullPointerException unused) {
		    return false;
		}

		return true;
    }


	// implementation of some abstract methods of AbstractHashMap
	/**
	 * Puts the mapping of the given entry into this map if it is
	 * a LongToObjectHashMap entry.
	 *
	 * @param entry entry to put
	 */
	protected void put(AbstractHashMap.Entry entry){
		// Entries of any other type are ignored without error.
		if(entry instanceof Entry)
			put(((Entry<V>)entry).key_, ((Entry<V>)entry).value_);
	}

	/**
	 * Copies all mappings of the given map into this map if it is
	 * a LongToObjectHashMap, without changing modCount_.
	 *
	 * @param map to put all values from
     */
	protected void putAllForCreate(AbstractHashMap map){
		// Maps of any other type are ignored without error.
		if(map instanceof LongToObjectHashMap){
			LongToObjectHashMap<V> tmap = (LongToObjectHashMap<V>)map;
			Iterator i = tmap.entrySet().iterator();
			while(i.hasNext()){
				Entry<V> e = (Entry<V>)i.next();
				putForCreate(e.key_, e.value_);
			}
		}
	}

	protected void transfer(AbstractHashMap.Entry[] newTable) {
		int newCapacity = newTable.length;
		Entry<V> e;
		for (int j = 0; j < table_.length; j++) {
		    if ((e = (Entry)table_[j]) != null) {
				// The old slot is cleared before its chain is moved, so no entry stays reachable
				// from both tables.
				table_[j] = null;
				do  {
				    Entry<V> next = e.next_;
				    int i = indexFor(e.hash_, newCapacity);
				    // Each moved entry becomes the new head of its target bucket, so entries that
				    // stay together end up in reverse order. The stored hash_ is reused, so keys
				    // are not hashed again.
				    e.next_ = (Entry)newTable[i];
				    newTable[i] = e;
				    e = next;
				} while (e != null);
		    }
		}
    }

	/**
     * Writes a single entry to the stream: the key as a long,
     * followed by the value object.
     */
    protected void writeEntry(AbstractHashMap.Entry raw, ObjectOutputStream s)throws IOException{
		Entry<V> entry = (Entry<V>)raw;
		// The key is written before the value. readEntry reads in the same order, so the two must
		// change together.
		s.writeLong(entry.key_);
		s.writeObject(entry.value_);
    }

    /**
     * Reads a single entry written by writeEntry and adds it to this map.
     */
    protected void readEntry(java.io.ObjectInputStream s) throws IOException, ClassNotFoundException {
        long key = s.readLong();
        V value = (V)s.readObject();
		// Goes through putForCreate, so reading does not change modCount_, and a repeated key
		// keeps the last value read.
		putForCreate(key, value);
    }

    class LongHashIterator extends HashIterator{
        public void remove() {
            if (getCurrentEntry() == null)
				throw new IllegalStateException();
			// Checked before anything is changed, so a concurrent modification leaves the map
			// untouched.
			if (modCount_ != expectedModCount_)
				throw new ConcurrentModificationException();
		    long k = ((Entry<V>)getCurrentEntry()).key_;
		    // Clearing the current entry makes a second remove() without next() throw
		    // IllegalStateException.
		    setCurrentEntry(null);
		    LongToObjectHashMap.this.removeEntryForKey(k);
		    // Resyncs with the map so this iterator's own removal does not trip its fail-fast
		    // check.
		    expectedModCount_ = modCount_;
		}


    }

    class ObjValueIterator extends LongHashIterator implements Iterator{
    	 public Object next() {
    	 	return ((Entry)nextEntry()).value_;
    	 }

    }

    class LongKeyIterator 	extends LongHashIterator implements Iterator{
    	public Object next() {
    		// Boxes each key. LongIntKeyIterator returns the same keys as primitives without
    		// boxing.
    		return new Long(((Entry)nextEntry()).key_);
    	}

    }

    class LongIntKeyIterator 	extends LongHashIterator implements ILongIterator{
    	public long next() {
    		return ((Entry)nextEntry()).key_;
    	}

    }

    class EntryIterator extends LongHashIterator implements Iterator{
    	 public Object next() {
    	 	return nextEntry();
    	 }

    }


	class LongKeySet extends KeySet {
	    /**
	     * Returns true if this set contains the specified element.
	     *
	     * @param o element whose presence in this collection is to be tested.
	     * @return true if this set contains the specified element.
	     */
	    public boolean contains(Object o) {
			// Any Number is accepted and narrowed with longValue(), so Double 3.7 matches key 3.
			// Non-numbers are never contained.
			return o instanceof java.lang.Number ?
				    LongToObjectHashMap.this.containsKey(((java.lang.Number)o).longValue())
				    : false;
	    }
	
	    /**
	     * Removes the given element from this set if it is present.
	     *
	     * @param o object to be removed from this set, if present.
	     * @return true if the set contained the specified element.
	     */
	    public boolean remove(Object o) {
			// Uses the same longValue() narrowing as contains.
			if(o instanceof java.lang.Number)
		    	return LongToObjectHashMap.this.removeEntryForKey(((java.lang.Number)o).longValue())!=null;
			else
				return false;
	    }
	 }

    class ObjValues extends Values {
    	  /**
     * Returns <tt>true</tt> if this collection contains the specified
     * element.
     *
     * @param o element whose presence in this collection is to be tested.
     */
		public boolean contains(Object o) {
	   	return containsValue(o);
		}
    }

    class EntrySet extends AbstractHashMap.EntrySet {

 		public boolean contains(Object o) {
	    if (!(o instanceof Entry))
			return false;
	    Entry e = (Entry) o;
	    // Looks up by key, then requires the stored value to be equal as well.
	    Entry candidate = LongToObjectHashMap.this.getEntry(e.key_);
	    return candidate != null && candidate.equals(e);
	}

		public boolean remove(Object o) {
	    	return LongToObjectHashMap.this.removeMapping(o)!=null;
		}
    }

    


	protected String getBucketsFillingState(){
		StringBuffer result = new StringBuffer();
		for(int i=0; i<table_.length; i++){
			Entry currentEntry = (Entry)table_[i];	
			int count = 0;
			// Counts the length of each bucket chain. Three buckets holding 0, 2 and 1 entries
			// give "0,2,1".
			for(Entry entry=currentEntry; entry!=null; entry=entry.next_)			
				count++;
			result.append(count);
			if(i<table_.length-1)
				result.append(",");
		}
		return result.toString();
	}

	protected String getStateString(){
		StringBuffer result = new StringBuffer();
		result.append("size: ").append(size_).append(",");
		result.append("threshold: ").append(threshold_).append(",");
		result.append("loadFactor: ").append(loadFactor_).append(",");
		result.append("buckets number [").append(table_.length).append("],");
		result.append("buckets length [").append(getBucketsFillingState()).append("],");
		// Ends with the full content, so output for a large map is long.
		result.append("content: ").append(this.toString());
		return result.toString();
	}

    public static void main(String args[]){
    	boolean allowDebugTraces = false;
    	int testingExtension = 500;

    	// warm up the classes used during the test before measuring
    	UserPreferences.getInstance().put("dummykey", "dummy string");
		UserPreferences.getInstance().get("dummykey");
		UtilityFunctions.runFullGarbageCollection();

    	
    	System.out.println(">>>>>>>> LongTest");
    	IntToObjectHashMapTest(allowDebugTraces, testingExtension); 
  		UtilityFunctions.runFullGarbageCollection();

    	
    	System.out.println("\n\n>>>>>>>> hashMapTest");
    	hashMapTest(allowDebugTraces, testingExtension); 
    }
    
    private static void IntToObjectHashMapTest(boolean allowDebugTraces, int testingExtension){
 		long time = System.currentTimeMillis();
 		long checkPointTime = 0;
 		long timeTotal = 0;
    	LongToObjectHashMap map = new LongToObjectHashMap();
    	// With testingExtension 500 this performs 2,500,000 puts over keys 0..5000, so most puts
    	// replace an existing value.
    	for(int i=0; i<5000*testingExtension; i++){
    		map.put(Math.round(Math.random()*10*testingExtension), new Integer((int)Math.round(Math.random()*i*1000)));
    	}
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (put) = "+checkPointTime);
    	for(int i=0; i<5000*testingExtension; i++){
    		map.get(Math.round(Math.random()*10*testingExtension));
    	}
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (get) = "+checkPointTime);
    	
    	if(allowDebugTraces) System.out.println("keys = "+map.keySet());
    	if(allowDebugTraces) System.out.println("values = "+map.values());
    	if(allowDebugTraces) System.out.println("entrySet = "+map.entrySet());
    	if(allowDebugTraces) System.out.println("map = "+map);
    	LongToObjectHashMap mapClone = (LongToObjectHashMap)map.clone();
    	for(int i=0; i<1*testingExtension; i++)
    		map = (LongToObjectHashMap)mapClone.clone();
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (clone) = "+checkPointTime);
    	if(allowDebugTraces) System.out.println("clone = "+mapClone);
    	mapClone = (LongToObjectHashMap)map.clone();
    	for(int i=0; i<1*testingExtension; i++){
    		map.clear();
    		map.putAll(mapClone);
    	}
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (clear/putAll) = "+checkPointTime);
    	for(int i=0; i<1000*testingExtension; i++){
    		// The int key is widened to long for containsKey and remove. Its range grows with i,
    		// so later keys often fall outside 0..5000 and miss.
    		int rndKey = (int)Math.round(Math.random()*i);
    		if(map.containsKey(rndKey)) map.remove(rndKey);
    		if(mapClone.containsKey(rndKey)) mapClone.remove(rndKey);    		
    	}
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsKey) = "+checkPointTime);
    	for(int i=0; i<10*testingExtension; i++){
    		int rndKey = (int)Math.round(Math.random()*i);
    		Integer rndValue = new Integer((int)Math.round(Math.random()*i*1000));
    		// A key is removed only when a random value happens to be present. That key is
    		// unrelated to the value found.
    		if(map.containsValue(rndValue)) map.remove(rndKey);
    		if(mapClone.containsValue(rndValue)) mapClone.remove(rndKey);    		
    	}
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsValue) = "+checkPointTime);
    	if(allowDebugTraces) System.out.println("equals = "+map.equals(mapClone));
    	if(allowDebugTraces) System.out.println("hashes, map = "+map.hashCode()+",   clone = "+mapClone.hashCode());
    	
    	for(int i=0; i<500*testingExtension; i++){
    		// The map is stored and read back through the preferences store 250,000 times. This is
    		// timed as the serialization checkpoint.
    		UserPreferences.getInstance().put("dummykey", map);
    		map = (LongToObjectHashMap)UserPreferences.getInstance().get("dummykey");
    	}
		if(allowDebugTraces) System.out.println(">>>>>> after serialization");    
    	if(allowDebugTraces) System.out.println("map = "+map);    	
    	if(allowDebugTraces) System.out.println("equals = "+map.equals(mapClone));
    	if(allowDebugTraces) System.out.println("hashes, map = "+map.hashCode()+",   clone = "+mapClone.hashCode());
    	
    	checkPointTime = System.currentTimeMillis()-time;
    	timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (serialization/deserialization) = "+checkPointTime);
    	
    	System.out.println(">>>>>>>>>>>>>>>>>>> total time = "+timeTotal);
    }

    /**
     * Runs the same workload on java.util.HashMap with boxed Integer keys so both timings can be
     * compared.
     */
    private static void hashMapTest(boolean allowDebugTraces, int testingExtension){
 		long time = System.currentTimeMillis();
 		long checkPointTime = 0;
 		long timeTotal = 0;
 		Object testObject = "dummy object";
		HashMap hashmap = new HashMap();
    	for(int i=0; i<5000*testingExtension; i++){
    		hashmap.put(new Integer((int)Math.round(Math.random()*10*testingExtension)), new Integer((int)Math.round(Math.random()*i*1000)));
    	}
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (put) = "+checkPointTime);

    	for(int i=0; i<5000*testingExtension; i++){
    		hashmap.get(new Integer((int)Math.round(Math.random()*10*testingExtension)));
    	}
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (get) = "+checkPointTime);
    	
    	if(allowDebugTraces) System.out.println("keys = "+hashmap.keySet());
    	if(allowDebugTraces) System.out.println("values = "+hashmap.values());
    	if(allowDebugTraces) System.out.println("entrySet = "+hashmap.entrySet());
    	if(allowDebugTraces) System.out.println("hashmap = "+hashmap);
    	HashMap hashmapClone = (HashMap)hashmap.clone();
    	for(int i=0; i<1*testingExtension; i++)
    		hashmap = (HashMap)hashmapClone.clone();
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (clone) = "+checkPointTime);
    	if(allowDebugTraces) System.out.println("hash clone = "+hashmapClone);
    	hashmapClone = (HashMap)hashmap.clone();
    	for(int i=0; i<1*testingExtension; i++){
    		hashmap.clear();
    		hashmap.putAll(hashmapClone);
    	}
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (clear/putAll) = "+checkPointTime);
    	for(int i=0; i<1000*testingExtension; i++){
    		Integer rndKey = new Integer((int)Math.round(Math.random()*i));
    		if(hashmap.containsKey(rndKey)) hashmap.remove(rndKey);
    		if(hashmapClone.containsKey(rndKey)) hashmapClone.remove(rndKey);    		
    	}
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsKey) = "+checkPointTime);
    	for(int i=0; i<10*testingExtension; i++){
    		Integer rndKey = new Integer((int)Math.round(Math.random()*i));
    		Integer rndValue = new Integer((int)Math.round(Math.random()*i*1000));
    		if(hashmap.containsValue(rndValue)) hashmap.remove(rndKey);
    		if(hashmapClone.containsValue(rndValue)) hashmapClone.remove(rndKey);    		
    	}
    	checkPointTime = System.currentTimeMillis()-time;
    	time = System.currentTimeMillis(); timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsValue) = "+checkPointTime);
    	if(allowDebugTraces) System.out.println("equals = "+hashmap.equals(hashmapClone));
    	if(allowDebugTraces) System.out.println("hashes, map = "+hashmap.hashCode()+",   clone = "+hashmapClone.hashCode());
    	
    	for(int i=0; i<500*testingExtension; i++){
    		UserPreferences.getInstance().put("dummykey", hashmap);
    		hashmap = (HashMap)UserPreferences.getInstance().get("dummykey");
    	}
		if(allowDebugTraces) System.out.println(">>>>>> after serialization");    
    	if(allowDebugTraces) System.out.println("hashmap = "+hashmap);    	
    	if(allowDebugTraces) System.out.println("equals = "+hashmap.equals(hashmapClone));
    	if(allowDebugTraces) System.out.println("hashes, hashmap = "+hashmap.hashCode()+",   clone = "+hashmapClone.hashCode());
    	
    	checkPointTime = System.currentTimeMillis()-time;
    	timeTotal += checkPointTime; System.out.println(">>>>>>>>>>>>>>>> checkpoint (serialization/deserialization) = "+checkPointTime);
    	
    	System.out.println(">>>>>>>>>>>>>>>>>>> total time = "+timeTotal);
    }


}
