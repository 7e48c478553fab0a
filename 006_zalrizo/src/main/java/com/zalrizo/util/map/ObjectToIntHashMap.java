package com.zalrizo.util.map;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public class ObjectToIntHashMap<T> extends AbstractHashMap {

	/**
	 * Returned by get, put and remove when a key has no mapping. A key really mapped to
	 * Integer.MIN_VALUE gives the same result, so only containsKey tells the two cases apart.
	 */
	public final static int UNDEFINED_VALUE  = Integer.MIN_VALUE;
	/**
	 * Null keys are stored as this sentinel, so hash and eq never call a method on null.
	 * Entry.getKey turns it back into null.
	 */
	private final static Object NULL_KEY = new Object();
	private static final long serialVersionUID = -8927349875678156349L;

	public ObjectToIntHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	public ObjectToIntHashMap(int initialCapacity) {
		this(initialCapacity, 0.75f);
	}

	public ObjectToIntHashMap() {
		// 11 buckets with load factor 0.75 by default.
		this(11, 0.75f);
	}

	public ObjectToIntHashMap(ObjectToIntHashMap m) {
		super(m);
	}

	/**
	 * Associates the specified value with the specified key in this map.
	 * If the map previously contained a mapping for this key, the old value
	 * is replaced by the specified value.  A <tt>null</tt> key is allowed.
	 *
	 * @param key key with which the specified value is to be associated.
	 * @param value value to be associated with the specified key.
	 * @return previous value associated with specified key, or
	 *		<tt>UNDEFINED_VALUE</tt> if there was no mapping for key.
	 */
	public int put(T key, int value) {
		key = (T)maskNull(key);
		int hash = hash(key);
		int i = indexFor(hash, table_.length);

		Entry[] table = (Entry[])table_;
		for(Entry e = table[i]; e != null; e = e.next_) {
			if (e.hash_ == hash && eq(e.key_, key)) {
				int oldValue = e.value_;
				e.value_ = value;
				return oldValue;
			}
		}
		// modCount_ changes only when a new entry is linked in. Replacing the value of an existing
		// key above is not a structural change.
		modCount_++;
		// The new entry becomes the head of bucket i and points to the old head.
		addEntry(createObjectToIntEntry(hash, key, value, table[i]), i);
		return UNDEFINED_VALUE;
	}

	/**
	 * Removes the mapping for this key from this map if present.
	 *
	 * @param key key whose mapping is to be removed from the map.
	 * @return previous value associated with specified key, or
	 *		<tt>UNDEFINED_VALUE</tt> if there was no mapping for key.
	 */
	public int remove(Object key) {
		Entry entry = removeEntryForKey(key);
		return (entry == null ? UNDEFINED_VALUE : entry.value_);
	}

	/**
	 * For defined entry increments value by the given increment.
	 *
	 * @param key
	 * @param increment of value
	 * @return result of inc
	 * @throws NoSuchElementException if there is no mapping for the key
	 */
	public int inc(T key, int increment){
		Entry entry = getEntry(key);
		if (entry == null) throw new NoSuchElementException("There is no mapping for key '" + key + "'.");
		// No mapping is created here and modCount_ does not change. The sum wraps on int overflow,
		// e.g. Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
		entry.value_+=increment;
		return entry.value_;
	}

	/**
	 * Returns any key which is stored in this map.
	 *
	 * This method is useful for working with a single-element map.
	 *
	 * @return any key which is stored in this map.
	 * @throws IllegalStateException if there are no keys in this map.
	 */
	public T getAnyKey() {
		Entry entry = (Entry)getAnyEntry();
		if (entry == null) throw new IllegalStateException("ObjectToIntHashMap is empty.");
		// Returns null when the only key is the null key, so null does not mean the map is empty.
		return (T)entry.getKey();
	}

	/**
	 * Returns any value which is stored in this map.
	 *
	 * This method is useful for working with a single-element map.
	 *
	 * @return any value which is stored in this map.
	 * @throws IllegalStateException if there are no values in this map.
	 */
	public int getAnyValue() {
		Entry entry = (Entry)getAnyEntry();
		if (entry == null) throw new IllegalStateException("ObjectToIntHashMap is empty.");
		return entry.getValue();
	}

	/**
	 * Returns the value to which this map maps the specified key.  Returns
	 * <tt>UNDEFINED_VALUE</tt> if the map contains no mapping for this key.
	 * The <tt>containsKey</tt> operation may be used to distinguish a missing
	 * mapping from a key explicitly mapped to <tt>UNDEFINED_VALUE</tt>.
	 *
	 * @return the value to which this map maps the specified key, or
	 *	 <tt>UNDEFINED_VALUE</tt> if the map contains no mapping for this key.
	 */
	public int get(Object key) {
		key = maskNull(key);
		int hash = hash(key);
		int i = indexFor(hash, table_.length);
		for(Entry e = (Entry)table_[i]; e != null; e = e.next_) {
			if (e.hash_ == hash && eq(e.key_, key))              return e.value_;
		}
		return UNDEFINED_VALUE;
	}

	/**
	 * Returns <tt>true</tt> if this map contains a mapping for the specified
	 * key.
	 *
	 * @return <tt>true</tt> if this map contains a mapping for the specified
	 * key.
	 */
	public boolean containsKey(Object key) {
		key = maskNull(key);
		int hash = hash(key);
		int i = indexFor(hash, table_.length);
		for(Entry e = (Entry)table_[i]; e != null; e = e.next_) {
			if (e.hash_ == hash && eq(e.key_, key))              return true;
		}
		return false;
	}

	/**
	 * Returns <tt>true</tt> if this map maps one or more keys to the
	 * specified value.
	 *
	 * @param value value whose presence in this map is to be
	 *			  tested.
	 * @return <tt>true</tt> if this map maps one or more keys to the
	 *	 specified value.
	 */
	public boolean containsValue(int value) {
		Entry[] table = (Entry[])table_;
		// Visits every bucket, so the cost grows with capacity as well as size.
		for(int i = 0; i < table.length; i++)
			for(Entry e = table[i]; e != null; e = e.next_)
				if (value == e.value_) return true;
		return false;
	}

	/**
	 * Returns the entry associated with the specified key in this map.
	 * Returns null if the map contains no mapping for this key.
	 *
	 * @param key key with which the entry is associated.
	 * @return the entry associated with this key, or null if
	 *		  no entry with this key exists.
	 */
	public Entry getEntry(Object key) {
		key = maskNull(key);
		int hash = hash(key);
		int i = indexFor(hash, table_.length);
		Entry e = (Entry)table_[i];
		while (e != null && !(e.hash_ == hash && eq(e.key_, key)))
			e = e.next_;
		return e;
	}
	/**
	 * Returns a intIterator over the values contained in this map.
	 * The intIterator returns values in order they are stored in a map, i.e.
	 * unspecified.
	 *
	 * @return a intIterator over the values contained in this map.
	 */
	public IIntIterator intValueIterator() { return createIntValueIterator(); }

	/**
	 * Compares the specified Object with this map for equality.  Returns
	 * <tt>true</tt> if the given Object is also an instance of this
	 * map, has the same size and maps every key of this map to the same value.
	 *
	 * @param o object to be compared for equality with this map.
	 *
	 * @return <tt>true</tt> if the specified Object is equal to this map.
	 */
	@Override
	public Set<T> keySet() {
		return super.keySet();
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;

		if (!(o instanceof ObjectToIntHashMap))
			return false;
		ObjectToIntHashMap t = (ObjectToIntHashMap) o;
		if (t.size() != size())
			return false;

		try {
			Iterator i = entrySet().iterator();
			while (i.hasNext()) {
				Entry e = (Entry) i.next();
				// Sizes are equal, so each key of this map must be found in t with the same value.
				// Exceptions thrown by a key's equals count as not equal.
				if (e.value_ != t.get(e.key_))
					return false;
			}
		} catch (ClassCastException ex) {
			return false;
		} catch (NullPointerException ex) {
			return false;
		}

		return true;
	}

	protected void put(AbstractHashMap.Entry entry){
		// Entries of any other type are silently ignored.
		if (entry instanceof Entry) {
			put((T)((Entry)entry).key_, ((Entry)entry).value_);
		}
	}

	protected void putAllForCreate(AbstractHashMap m) {
		// Maps of any other type add nothing.
		if (m instanceof ObjectToIntHashMap) {
			ObjectToIntHashMap t = (ObjectToIntHashMap)m;
			Iterator i = t.entrySet().iterator();
			for(;i.hasNext();) {
				Entry e = (Entry)i.next();
				putForCreate(e.key_, e.value_);
			}
		}
	}

	/**
	 * Associates the specified value with the specified key in this map.
	 *
	 * @param key key with which the specified value is to be associated.
	 * @param value value to be associated with the specified key.
	 * @return the newly created entry, or <tt>null</tt> if the key was
	 *		already mapped and only its value was replaced.
	 */
	Entry putAndReturnNewEntry(Object key, int value) {
		key = maskNull(key);
		int hash = hash(key);
		int i = indexFor(hash, table_.length);

		Entry[] table = (Entry[])table_;
		for(Entry e = table[i]; e != null; e = e.next_) {
			// Replacing a value returns null and leaves modCount_ unchanged. Only a real insertion
			// returns the entry.
			if (e.hash_ == hash && eq(e.key_, key)) {
				e.value_ = value;
				return null;
			}
		}
		modCount_++;
		Entry newEntry = createObjectToIntEntry(hash, key, value, table[i]);
		addEntry(newEntry, i);
		return newEntry;
	}

	protected AbstractHashMap.Entry[] createEntryTable(int capacity){
		return new Entry[capacity];
	}

	/**
	 * Transfers all entries from current table to newTable.
	 */
	protected void transfer(AbstractHashMap.Entry[] newTable){
		int newCapacity = newTable.length;
		for(int j = 0; j < table_.length; j++) {
			Entry e = (Entry)table_[j];
			if (e != null) {
				table_[j] = null;
				// Each node is moved to the head of its new bucket, so nodes that stay in the same
				// bucket end up in reverse order. Clearing table_[j] first leaves no shared chain
				// behind.
				do {
					Entry next = e.next_;
					int i = indexFor(e.hash_, newCapacity);
					e.next_ = (Entry)newTable[i];
					newTable[i] = e;
					e = next;
				} while (e != null);
			}
		}
	}

	protected void writeEntry(AbstractHashMap.Entry entry, ObjectOutputStream s) throws IOException{
		// getKey writes null instead of the sentinel. The sentinel's identity is only valid in
		// this JVM, and readEntry masks the null again through putForCreate.
		s.writeObject(((Entry)entry).getKey());
		s.writeInt(((Entry)entry).value_);
	}

	protected void readEntry(ObjectInputStream s) throws IOException, ClassNotFoundException{
		Object key = s.readObject();
		int value = s.readInt();
		putForCreate(key, value);
	}

	protected Set createKeySet(){
		return new ObjectKeySet();
	}

	protected Iterator createKeyIterator(){
		return new ObjectKeyIterator();
	}

	protected Collection createValueCollection(){
		return new IntValues();
	}

	protected Iterator createValueIterator(){
		return new IntValueIterator();
	}

	protected Set createEntrySet(){
		return new IntEntrySet();
	}

	protected Iterator createEntryIterator(){
		return new IntEntryIterator();
	}

	protected IIntIterator createIntValueIterator(){
		return new IntIntValueIterator();
	}

	/**
	 * This method is used instead of put by constructors and
	 * pseudo-constructors (clone, readObject).  It does not resize the table,
	 * check for comodification, etc.  It calls createEntry rather than
	 * addEntry.
	 */
	private void putForCreate(Object key, int value) {
		key = maskNull(key);
		int hash = hash(key);
		int i = indexFor(hash, table_.length);

		Entry[] table = (Entry[])table_;
		for(Entry e = table[i]; e != null; e = e.next_) {
			if (e.hash_ == hash && eq(e.key_, key)) {
				e.value_ = value;
				return;
			}
		}

		// createEntry is used instead of addEntry, and modCount_ is not incremented. The table
		// must already be large enough.
		createEntry(createObjectToIntEntry(hash, key, value, table[i]), i);
	}

	/**
	 * Removes and returns the entry associated with the specified key
	 * in the HashMap.  Returns null if the HashMap contains no mapping
	 * for this key.
	 */
	private Entry removeEntryForKey(Object key) {
		Entry result = null;
		key = maskNull(key);
		int hash = hash(key);
		int i = indexFor(hash, table_.length);
		Entry prev = (Entry)table_[i];
		Entry next;
		for(Entry e = prev; e != null; e = next) {
			next = e.next_;
			if (e.hash_ == hash && eq(e.key_, key)) {
				result = (Entry) removeEntry(e, i, prev, next);
				break;
			}
			prev = e;
		}
		return result;
	}

	/**
	 * Special version of remove for EntrySet.
	 */
	private Entry removeMapping(Object o) {
		Entry result = null;
		if (o instanceof Entry) {
			Entry entry = (Entry)o;
			// key_ of a stored entry is already masked, so it is hashed directly rather than
			// through getKey. A match needs both the key and the value to be equal.
			int hash = hash(entry.key_);
			int i = indexFor(hash, table_.length);
			Entry prev = (Entry)table_[i];
			Entry next;
			Entry e = prev;
			while (e != null) {
				next = e.next_;
				if (e.hash_ == hash && e.equals(entry)) {
					result = (Entry) removeEntry(e, i, prev, next);
					break;
				}
				prev = e;
				e = next;
			}
		}
		return result;
	}

	/**
	 * Creates new entry.
	 */
	protected Entry createObjectToIntEntry(int hash, Object key, int value, Entry next) {
		return new Entry(hash, key, value, next);
	}

	protected static int hash(Object x) {
		// Throws NullPointerException on null, so every caller masks the key first.
		return x.hashCode();
	}

	protected static Object maskNull(Object key) {
		return (key == null ? NULL_KEY : key);
	}

	protected static Object unmaskNull(Object key) {
		return (key == NULL_KEY ? null : key);
	}

	protected static boolean eq(Object x, Object y) {
		// x must be non-null. Callers pass keys that went through maskNull, and stored keys are
		// always masked.
		return x == y || x.equals(y);
	}

	/*
	  Entry for Object-int map.
	*/
	public static class Entry extends AbstractHashMap.Entry {
		protected Object key_;
		protected int value_;
		protected Entry next_;

		/**
		 * Create new entry.
		 */
		protected Entry(int hash, Object key, int value, Entry next){
			super(hash);
			value_ = value;
			key_ = key;
			next_ = next;
		}

		protected Object clone(){
			// Clones the rest of the chain recursively, so a copied bucket shares no nodes with
			// the source.
			return new Entry(hash_, key_, value_, next_==null ? null : (Entry)next_.clone());
		}

		public Object getKey() {
			return ObjectToIntHashMap.unmaskNull(key_);
		}

		public int getValue() {
			return value_;
		}

		public int setValue(int newValue) {
			int oldValue = value_;
			value_ = newValue;
			return oldValue;
		}

		public boolean equals(Object o) {
			if (!(o instanceof Entry))
				return false;
			Entry e = (Entry)o;
			Object k1 = getKey();
			Object k2 = e.getKey();
			if (k1 == k2 || (k1 != null && k1.equals(k2))) {
				int v1 = getValue();
				int v2 = e.getValue();
				return v1==v2;
			}
			return false;
		}

		public String toString(){
			return getKey() + "=" + value_;
		}

		public int hashCode() {
			// A null key adds 0. Otherwise the key hash is XORed with the value, e.g. key hash 5
			// and value 3 give 5 ^ 3 = 6.
			return (key_ == NULL_KEY ? 0 : key_.hashCode()) ^
				value_;
		}

		protected AbstractHashMap.Entry next(){
			return next_;
		}

		protected void setNext(AbstractHashMap.Entry next){
			next_ = (Entry)next;
		}
	}

	class IntHashIterator extends AbstractHashMap.HashIterator {
		public void remove() {
			if (getCurrentEntry() == null)
				throw new IllegalStateException();
			if (modCount_ != expectedModCount_)
				throw new ConcurrentModificationException();
			Object k = ((Entry)getCurrentEntry()).getKey();
			// The current entry is cleared before removal, so a second remove() without next()
			// throws IllegalStateException.
			setCurrentEntry(null);
			ObjectToIntHashMap.this.removeEntryForKey(k);
			// This removal was made through the iterator, so the expected count is brought up to
			// date and later next() calls do not throw ConcurrentModificationException.
			expectedModCount_ = modCount_;
		}
	}

	class ObjectKeyIterator extends IntHashIterator implements Iterator {
		public Object next() {
			return ((Entry)nextEntry()).getKey();
		}
	}

	class IntValueIterator extends IntHashIterator implements Iterator {
		public Object next() {
			return new Integer(((Entry)nextEntry()).value_);
		}
	}

	class IntIntValueIterator extends IntHashIterator implements IIntIterator {
		public int next() {
			return ((Entry)nextEntry()).value_;
		}
	}

	class IntEntryIterator extends IntHashIterator implements Iterator {
		public Object next() {
			return nextEntry();
		}
	}

	class ObjectKeySet extends KeySet {
		public boolean contains(Object o) {
			return containsKey(o);
		}
		public boolean remove(Object o) {
			return removeEntryForKey(o) != null;
		}
	}

	class IntValues extends Values {
		public boolean contains(Object o) {
			if (o instanceof Number){
				// Any Number is compared by its intValue(), so a Double 3.9 matches a stored 3.
				return containsValue( ((Number)o).intValue() );
			}else{
				return false;
			}
		}
	}

	class IntEntrySet extends EntrySet {
		public boolean contains(Object o) {
			if (!(o instanceof Entry))
				return false;
			Entry e = (Entry)o;
			// e.key_ is already masked. maskNull leaves the sentinel unchanged, so the lookup
			// still finds the null-key entry.
			Entry candidate = getEntry(e.key_);
			return candidate != null && candidate.equals(e);
		}
		public boolean remove(Object o) {
			return removeMapping(o) != null;
		}
	}

	public static void main(String args[]){
		boolean allowDebugTraces = false;
		int testingExtension = 500;

		UserPreferences.getInstance().put("dummykey", "dummy string");
		UserPreferences.getInstance().get("dummykey");
		UtilityFunctions.runFullGarbageCollection();
		System.out.println(">>>>>>>> objectToIntintHashMapTest");
		objectToIntintHashMapTest(allowDebugTraces, testingExtension);
		UtilityFunctions.runFullGarbageCollection();

	}

	/**
	 * Timing benchmark. r mirrors every put, inc and remove on m in a java.util.HashMap so the two
	 * can be printed side by side at the end.
	 */
	private static void objectToIntintHashMapTest(boolean allowDebugTraces, int testingExtension){
		long time = System.currentTimeMillis();
		long timeTotal = 0;
		ObjectToIntHashMap m = new ObjectToIntHashMap();
		HashMap r = new HashMap();
		for(int i=0; i<5000*testingExtension; i++){
			int key = (int)Math.round(Math.random()*10*testingExtension);
			int value = (int)Math.round(Math.random()*10*testingExtension);
			m.put(new Integer(key), value);
			r.put(new Integer(key), new Integer(value));
		}
		long checkPointTime = System.currentTimeMillis() - time;
		time = System.currentTimeMillis();
		timeTotal+=checkPointTime;
		System.out.println(">>>>>>>>>>>>>>>> checkpoint (put) = "+ checkPointTime);

		for(int i=0; i<5000*testingExtension; i++){
			m.get(new Integer((int)Math.round(Math.random()*10*testingExtension)));
			Integer rndKey = new Integer((int)Math.round(Math.random()*i));
			// inc throws when the key is absent, so it is guarded. Because r mirrors m, r.get
			// cannot return null here.
			if(m.containsKey(rndKey)){
				int rndInc = (int)Math.round(Math.random()*i);
				m.inc(rndKey, rndInc);
				r.put(rndKey, new Integer(((Integer)r.get(rndKey)).intValue()+rndInc));
			}
		}

		checkPointTime = System.currentTimeMillis() - time;
		time = System.currentTimeMillis();
		timeTotal+=checkPointTime;
		System.out.println(">>>>>>>>>>>>>>>> checkpoint (get) = "+ checkPointTime);

		if(allowDebugTraces) System.out.println("keys = "+m.keySet());
		if(allowDebugTraces) System.out.println("values = "+m.values());
		if(allowDebugTraces) System.out.println("entrySet = "+m.entrySet());
		if(allowDebugTraces) System.out.println("map = "+m);

		ObjectToIntHashMap c = (ObjectToIntHashMap)m.clone();
		// Repeated only for timing; every pass copies the same source c.
		for(int i=0; i<1*testingExtension; i++) m = (ObjectToIntHashMap)c.clone();

		checkPointTime = System.currentTimeMillis() - time;
		time = System.currentTimeMillis();
		timeTotal+=checkPointTime;
		System.out.println(">>>>>>>>>>>>>>>> checkpoint (clone) = "+ checkPointTime);

		if(allowDebugTraces) System.out.println("clone = "+c);

		c = (ObjectToIntHashMap)m.clone();
		for(int i=0; i<1*testingExtension; i++){
			m.clear();
			m.putAll(c);
		}

		checkPointTime = System.currentTimeMillis() - time;
		time = System.currentTimeMillis();
		timeTotal+=checkPointTime;
		System.out.println(">>>>>>>>>>>>>>>> checkpoint (clear/putAll) = "+ checkPointTime);

		for(int i=0; i<1000*testingExtension; i++){
			int rndKey = (int)Math.round(Math.random()*i);
			if(m.containsKey(new Integer(rndKey))){
				m.remove(new Integer(rndKey));
				r.remove(new Integer(rndKey));
			}
			if(c.containsKey(new Integer(rndKey))){
				c.remove(new Integer(rndKey));
			}
		}

		checkPointTime = System.currentTimeMillis() - time;
		time = System.currentTimeMillis();
		timeTotal+=checkPointTime;
		System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsKey) = "+ checkPointTime);

		for(int i=0; i<10*testingExtension; i++){
			int rndKey = (int)Math.round(Math.random()*i);
			int rndValue = (int)Math.round(Math.random()*i*1000);
			if(m.containsValue(rndValue)){
				m.remove(new Integer(rndKey));
				r.remove(new Integer(rndKey));
			}
			if(c.containsValue(rndValue)){
				c.remove(new Integer(rndKey));
			}
		}

		checkPointTime = System.currentTimeMillis() - time;
		time = System.currentTimeMillis();
		timeTotal+=checkPointTime;
		System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsValue) = "+ checkPointTime);

		if(allowDebugTraces) System.out.println("equals = "+m.equals(c));
		if(allowDebugTraces) System.out.println("hashes, map = "+m.hashCode()+",   clone = "+c.hashCode());

		// Each pass stores the map in UserPreferences and reads it back. This loop is timed as the
		// serialization checkpoint.
		for(int i=0; i<500*testingExtension; i++){
			UserPreferences.getInstance().put("dummykey", m);
			m = (ObjectToIntHashMap)UserPreferences.getInstance().get("dummykey");
		}
		if(allowDebugTraces) System.out.println(">>>>>> after serialization");
		if(allowDebugTraces) System.out.println("map = "+m);
		if(allowDebugTraces) System.out.println("equals = "+m.equals(c));
		if(allowDebugTraces) System.out.println("hashes, map = "+m.hashCode()+",   clone = "+c.hashCode());

		checkPointTime = System.currentTimeMillis() - time;
		timeTotal+=checkPointTime;
		System.out.println(">>"+m);
		System.out.println(">>"+r);
		System.out.println(">>>>>>>>>>>>>>>> checkpoint (serialization/deserialization) = "+ checkPointTime);

		System.out.println(">>>>>>>>>>>>>>>>>>> total time = "+ timeTotal);

	}

}
