package com.zalrizo.util.map;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Object-to-Object hash map. Offers the functionality of a <code>java.util.Map</code> on top of
 * <code>AbstractHashMap</code>, storing object keys directly in its entries.
 */
public class ObjectToObjectHashMap extends AbstractHashMap implements Map {

	/**
	 * A plain Object, so equals and hashCode are identity-based. Only this one instance can match
	 * a stored null key.
	 */
	private static final Object NULL_KEY = new Object(); // Placeholder stored in place of a null key

	private static final long serialVersionUID = -1873459862345678532L;


    /**
     * Creates a new, empty map with a specified initial capacity and load factor.
     *
     * @param initialCapacity the initial capacity.
     * @param loadFactor      the load factor.
     */
    public ObjectToObjectHashMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    /**
     * Creates a new, empty map with the default load factor and the specified initial capacity.
     *
     * @param initialCapacity the initial capacity.
     */
    public ObjectToObjectHashMap(int initialCapacity) {
        this(initialCapacity, 0.75F);
    }

    /**
     * Creates a new, empty map with a default capacity and load factor.
     */
    public ObjectToObjectHashMap() {
        // The default capacity is 11 with a load factor of 0.75.
        this(11, 0.75F);
    }

    /**
     * Creates a new map with the same mappings as a specified map.
     *
     * @param map the map whose mappings are to be placed in this map.
     */
    public ObjectToObjectHashMap(ObjectToObjectHashMap map) {
        super(map);
    }

    /**
     * Maps the specified <code>key</code> to the specified <code>value</code> in this map. A
     * <code>null</code> key is stored under an internal placeholder.
     *
     * <p> The value can be retrieved by calling the <code>get</code> method with a key that is
     * equal to the original key.
     *
     * @param       key the key
     * @param       value the value
     * @return      the previous value of the specified key in this map,
     *              or <code>null</code> if it did not have one.
     */
    @Override
	public Object put(Object key, Object value) {
        key = ObjectToObjectHashMap.maskNull(key);
        int hash = ObjectToObjectHashMap.hash(key);
        int i = indexFor(hash, table_.length);
        Entry[] table = (Entry[]) this.table_;

        for (Entry e = table[i]; e != null; e = e.next_) {
            if ((e.hash_ == hash) && ObjectToObjectHashMap.eq(e.key_, key)) {
                Object oldValue = e.value_;
                e.value_ = value;
                return oldValue;
            }
        }

        // modCount_ only changes when a new entry is added. Replacing the value of an existing key
        // is not a structural change. The new entry becomes the head of bucket i.
        ++modCount_;
        addEntry(createObjectToObjectEntry(hash, key, value, table[i]), i);
        return null;
    }

    /**
     * Copies all of the mappings from the specified map to this one. These mappings will replace
     * any mappings that this map had for any of the keys currently in the given map.
     *
     * @param map the mappings to be stored in this map
     */
    @Override
	public void putAll(Map map) {
        int n = map.size();

        // An empty source leaves this map, its capacity included, untouched.
        if (n == 0) {
            return;
        }

        // Room for all n mappings is reserved once, before anything is inserted. The loop then
        // uses putForCreate, which never changes modCount_.
        ensureCapacity(n);

        Iterator e = map.entrySet().iterator();

        while (e.hasNext()) {
            Map.Entry m = (Map.Entry) e.next();

            putForCreate(m.getKey(), m.getValue());
        }
    }

    /**
     * Removes the mapping for the specified <code>key</code> from this map if present.
     *
     * @param  key the key whose mapping is to be removed from the map
     * @return the previous value associated with specified key, or <code>null</code> if there was
     * no mapping for key.
     */
    @Override
	public Object remove(Object key) {
        Entry e = removeEntryForKey(key);
        return (e == null) ? null : e.value_;
    }

    /**
     * Returns some key of this map.
     *
     * @exception IllegalStateException if the map is empty.
     */
    public Object getAnyKey() {
        // The entry chosen depends on the table layout. The key is returned unmasked, so a null
        // result can mean a stored null key. It does not mean the map is empty; an empty map
        // throws instead.
        Entry e = (Entry) getAnyEntry();

        if (e == null) {
            throw new IllegalStateException("ObjectToObjectHashMap is empty.");
        }

        return e.getKey();
    }

    /**
     * Returns some value of this map.
     *
     * @exception IllegalStateException if the map is empty.
     */
    public Object getAnyValue() {
        Entry e = (Entry) getAnyEntry();

        if (e == null) {
            throw new IllegalStateException("ObjectToObjectHashMap is empty.");
        }

        return e.getValue();
    }

    /**
     * Returns the value to which the specified key is mapped in this map, or <code>null</code>
     * if the map contains no mapping for this key. A return value of <code>null</code> does not
     * <i>necessarily</i> indicate that the map contains no mapping for the key; it's also
     * possible that the map explicitly maps the key to <code>null</code>. The
     * <code>containsKey</code> method may be used to distinguish these two cases.
     *
     * @param key the key whose associated value is to be returned
     * @see    #put(Object, Object)
     */
    @Override
	public Object get(Object key) {
        key = ObjectToObjectHashMap.maskNull(key);

        int hash = ObjectToObjectHashMap.hash(key);
        int i = indexFor(hash, table_.length);

        for (Entry e = (Entry) table_[i]; e != null; e = e.next_) {
            if ((e.hash_ == hash) && ObjectToObjectHashMap.eq(e.key_, key)) {
                return e.value_;
            }
        }

        return null;
    }

    /**
     * Tests if the specified object is a key in this map using <code>equals</code>.
     *
     * @param   keyObject   possible key
     * @return  <code>true</code> if the specified object is a key in this map, <code>false</code> otherwise.
     * @see     #put(Object, Object)
     */
    @Override
	public boolean containsKey(Object keyObject) {
        Object key = ObjectToObjectHashMap.maskNull(keyObject);
        int hash = ObjectToObjectHashMap.hash(key);
        int i = indexFor(hash, table_.length);

        for (Entry e = (Entry) table_[i]; e != null; e = e.next_) {
            if ((e.hash_ == hash) && ObjectToObjectHashMap.eq(e.key_, key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns <code>true</code> if this map maps one or more keys to the specified value, compared
     * by identity or <code>equals</code>. This operation requires time linear in the map size.
     *
     * @param      value value whose presence in this map is to be tested.
     * @return     <code>true</code> if this map maps one or more keys to the specified value.
     */
    @Override
	public boolean containsValue(Object value) {
        Entry[] table = (Entry[]) table_;

        for (int i = 0; i < table.length; i++) {
            for (Entry e = table[i]; e != null; e = e.next_) {
                // A null value is matched only by identity, so eq is never called with a null
                // first argument. This scans every bucket, so it is linear in capacity plus size.
                if ((value == e.value_) || (value != null && ObjectToObjectHashMap.eq(value, e.value_))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns this map's entry for the given key, or <code>null</code> if the map does not contain
     * an entry for the key.
     *
     * @return the map entry for the given key, or <code>null</code>.
     */
    public Entry getEntry(Object key) {
        int hash = ObjectToObjectHashMap.hash(key);
        int i = indexFor(hash, table_.length);
        Entry e = (Entry) table_[i];

        while (e != null && !((e.hash_ == hash) && ObjectToObjectHashMap.eq(e.key_, key))) {
            e = e.next_;
        }

        return e;
    }

    /**
     * Returns an iterator over the values contained in this map. The results of the iteration are
     * not ordered.
     */
    public Iterator valueIterator() {
        return createValueIterator();
    }

    @Override
	public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ObjectToObjectHashMap) {
            ObjectToObjectHashMap map = (ObjectToObjectHashMap) obj;

            if (map.size() != size()) {
                return false;
            }

            try {
                Iterator i = entrySet().iterator();

                while (i.hasNext()) {
                    Entry e = (Entry) i.next();

                    // A null value needs containsKey as well, because get also returns null when
                    // the key is absent. e.key_ is stored masked, and get masks it again without
                    // changing it.
                    if (e.value_ == null) {
                        if (!((map.get(e.key_) == null) && map.containsKey(e.key_))) {
                            return false;
                        }
                    } else {
                        if (!e.value_.equals(map.get(e.key_))) {
                            return false;
                        }
                    }
                }

                return true;
            } catch (ClassCastException unused) {
                return false;
            } catch (NullPointerException unused) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void put(AbstractHashMap.Entry ae) {
        // Only entries of this class's own Entry type are copied. Any other subtype is ignored.
        if (ae instanceof Entry) {
            this.put(((Entry) ae).key_, ((Entry) ae).value_);
        }
    }

    @Override
    protected void putAllForCreate(AbstractHashMap s) {
        // Only another ObjectToObjectHashMap is copied from. Any other source adds nothing.
        if (s instanceof ObjectToObjectHashMap) {
            ObjectToObjectHashMap m = (ObjectToObjectHashMap) s;

            for (Iterator e = m.entrySet().iterator(); e.hasNext();) {
                Entry se = (Entry) e.next();

                putForCreate(se.key_, se.value_);
            }
        }
    }

    @Override
    protected AbstractHashMap.Entry[] createEntryTable(int size) {
        return new Entry[size];
    }

    @Override
    protected void transfer(AbstractHashMap.Entry[] newTable) {
        // Rehash every chain into newTable.
        int newCapacity = newTable.length;

        for (int j = 0; j < this.table_.length; j++) {
            Entry e = (Entry) this.table_[j];

            if (e != null) {
                // The old slot is cleared before its chain is moved, so no entry stays reachable
                // from both tables.
                this.table_[j] = null;

                do {
                    Entry next = e.next_;
                    int i = indexFor(e.hash_, newCapacity);
                    e.next_ = (Entry) newTable[i];
                    newTable[i] = e;
                    e = next;
                } while (e != null);
            }
        }
    }

    @Override
    protected void writeEntry(AbstractHashMap.Entry ae, ObjectOutputStream s) throws IOException {
        s.writeObject(((Entry) ae).getKey());
        s.writeObject(((Entry) ae).getValue());
    }

    @Override
    protected void readEntry(ObjectInputStream s) throws IOException, ClassNotFoundException {
        Object key = s.readObject();
        Object value = s.readObject();
        this.putForCreate(key, value);
    }

    @Override
    protected Set createKeySet() {
        return new ObjectKeySet();
    }

    @Override
    protected Iterator createKeyIterator() {
        return new ObjectKeyIterator();
    }

    @Override
    protected Collection createValueCollection() {
        return new ObjectValues();
    }

    @Override
    protected Iterator createValueIterator() {
        return new ObjectValueIterator();
    }

    @Override
    protected Set createEntrySet() {
        return new ObjectEntrySet();
    }

    @Override
	protected Iterator createEntryIterator() {
        return new EntryIterator();
    }

    private void putForCreate(Object key, Object value) {
        key = ObjectToObjectHashMap.maskNull(key);

        int hash = ObjectToObjectHashMap.hash(key);
        int i = indexFor(hash, table_.length);

        Entry[] table = (Entry[]) this.table_;

        for (Entry e = table[i]; e != null; e = e.next_) {
            if ((e.hash_ == hash) && ObjectToObjectHashMap.eq(e.key_, key)) {
                e.value_ = value;
                return;
            }
        }

        createEntry(createObjectToObjectEntry(hash, key, value, table[i]), i);
    }

    private Entry removeEntryForKey(Object key) {
        Entry result = null;
        key = ObjectToObjectHashMap.maskNull(key);

        int hash = ObjectToObjectHashMap.hash(key);
        int i = indexFor(hash, table_.length);
        // prev starts at the bucket head and is equal to e when the match is the first entry.
        // removeEntry is given prev and next so it can unlink e in either case.
        Entry prev = (Entry) table_[i];
        Entry next;
        Entry e = prev;

        for (; e != null; e = next) {
            next = e.next_;

            if ((e.hash_ == hash) && ObjectToObjectHashMap.eq(e.key_, key)) {
                result = (Entry) removeEntry(e, i, prev, next);
                break;
            }

            prev = e;
        }

        return result;
    }

    /**
     * Like removeEntryForKey, but takes an Entry and only removes the map's entry that is equal
     * to it (equal key and identical value).
     */
    private Entry removeMapping(Object o) {
        Entry result = null;

        if (o instanceof Entry) {
            Entry entry = (Entry) o;
            int hash = ObjectToObjectHashMap.hash(entry.key_);
            int i = indexFor(hash, table_.length);
            Entry prev = (Entry) table_[i];
            Entry next;
            Entry e = prev;

            for (; e != null; e = next) {
                next = e.next_;

                if ((e.hash_ == hash) && e.equals(entry)) {
                    result = (Entry) removeEntry(e, i, prev, next);
                    break;
                }

                prev = e;
            }
        }

        return result;
    }

    protected Entry createObjectToObjectEntry(int hash, Object key, Object value, Entry next) {
        return new Entry(hash, key, value, next);
    }

    protected static int hash(Object objectKey) {
        return objectKey.hashCode();
    }

    /**
     * A null key is swapped for the NULL_KEY placeholder before hashing or comparing, because
     * hash() and eq() call methods on the key and would throw on null. Passing NULL_KEY again
     * returns it unchanged, so masking twice is harmless.
     */
    protected static Object maskNull(Object key) {
        return (key == null) ? NULL_KEY : key;
    }

    protected static Object unmaskNull(Object key) {
        return (key == NULL_KEY) ? null : key;
    }

    /**
     * x must be non-null. Every caller passes a masked key or a value already checked against
     * null. The identity test alone settles the placeholder case.
     */
    protected static boolean eq(Object x, Object y) {
        return (x == y) || x.equals(y);
    }

    public static class Entry extends AbstractHashMap.Entry implements Map.Entry {
        protected Object key_;
        protected Object value_;
        protected Entry next_;

        protected Entry(int hash, Object key, Object value, Entry next) {
            super(hash);
            this.value_ = value;
            this.key_ = key;
            this.next_ = next;
        }

        @Override
		protected Object clone() {
            return new Entry(hash_, key_, value_, (next_ == null) ? null : (Entry) next_.clone());
        }

        public Object getKey() {
            return ObjectToObjectHashMap.unmaskNull(key_);
        }

        public Object getValue() {
            return value_;
        }

        public Object setValue(Object newValue) {
            Object oldValue = this.value_;
            this.value_ = newValue;

            return oldValue;
        }

        @Override
		public boolean equals(Object o) {
            if (!(o instanceof Entry)) {
                return false;
            }

            Entry e = (Entry) o;

            if (!((key_ == e.key_) || ((key_ != null) && key_.equals(e.key_)))) {
                return false;
            }

            return value_ == e.value_;
        }

        @Override
		public String toString() {
            return getKey() + "=" + value_;
        }

        @Override
		public int hashCode() {
            return hash_ ^ ((value_ == null) ? 0 : value_.hashCode());
        }

        @Override
		protected AbstractHashMap.Entry next() {
            return next_;
        }

        @Override
		protected void setNext(AbstractHashMap.Entry entry) {
            next_ = (Entry) entry;
        }
    }

    class HashIterator extends AbstractHashMap.HashIterator {
        @Override
		public void remove() {
            if (getCurrentEntry() == null) {
                throw new IllegalStateException();
            }

            if (modCount_ != expectedModCount_) {
                throw new ConcurrentModificationException();
            }

            // getKey returns the key unmasked, and removeEntryForKey masks it again, so a null key
            // is found. The current entry is cleared first, so a second remove() without next()
            // throws IllegalStateException.
            Object k = ((Entry) getCurrentEntry()).getKey();
            setCurrentEntry(null);
            removeEntryForKey(k);
            // The expected count is brought in line with the map after the removal, so a count
            // change made by this iterator's own removal is not seen as a concurrent modification.
            expectedModCount_ = ObjectToObjectHashMap.this.modCount_;
        }
    }

    class ObjectValueIterator extends HashIterator implements Iterator {
        public Object next() {
            // Values are stored unmasked and returned as they are.
            return ((Entry) nextEntry()).value_;
        }
    }

    class ObjectKeyIterator extends HashIterator implements Iterator {
        public Object next() {
            // Keys handed out by the key iterator are unmasked, so a stored null key comes back as
            // null.
            return ((Entry) nextEntry()).getKey();
        }
    }

    class EntryIterator extends HashIterator implements Iterator {
        public Object next() {
            return nextEntry();
        }
    }

    class ObjectKeySet extends AbstractHashMap.KeySet {
        @Override
		public boolean contains(Object keyObject) {
            return containsKey(keyObject);
        }

        @Override
		public boolean remove(Object keyObject) {
            return removeEntryForKey(keyObject) != null;
        }
    }

    class ObjectValues extends AbstractHashMap.Values {
        @Override
		public boolean contains(Object valueObject) {
            return containsValue(valueObject);
        }
    }

    class ObjectEntrySet extends AbstractHashMap.EntrySet {
        @Override
		public boolean contains(Object o) {
            if (!(o instanceof Entry)) {
                return false;
            }

            Entry e = (Entry) o;
            Entry candidate = getEntry(e.key_);

            return (candidate != null) && candidate.equals(e);
        }

        @Override
		public boolean remove(Object o) {
            return removeMapping(o) != null;
        }
    }

    public static void main(String[] args) {
        boolean allowDebugTraces = false;
        int testingExtension = 200;

        // UserPreferences is used once here, before any timed work starts.
        UserPreferences.getInstance().put("dummykey", "dummy string");
        UserPreferences.getInstance().get("dummykey");
        UtilityFunctions.runFullGarbageCollection();
        objectToObjectHashMapTest(allowDebugTraces, testingExtension);
        UtilityFunctions.runFullGarbageCollection();
    }

	private static void objectToObjectHashMapTest(boolean allowDebugTraces, int testingExtension) {
		long time = System.currentTimeMillis();
        long timeTotal = 0;
        int i,key,value;
        Object rndKey,rndValue;
        ObjectToObjectHashMap map = new ObjectToObjectHashMap();
        HashMap testMap = new HashMap();

        for (i = 0; i < 5000 * testingExtension; i++) {
        	// Keys and values fall in [0, 10 * testingExtension). With 200 that gives 1,000,000
        	// puts over at most 2,000 distinct keys, so most puts replace an existing value.
        	key = (int)(Math.random() * 10 * testingExtension );
        	value = (int)(Math.random() * 10 * testingExtension );
            map.put(new Integer(key),new Integer(value));
            testMap.put(new Integer(key),new Integer(value));
        }

        long checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;

        System.out.println(">>>>>>>>>>>>>>>> checkpoint (put) = " + checkPointTime);

        for (i = 0; i < 5000 * testingExtension; i++) {
        	rndKey = new Integer((int)(Math.random() * 10 * testingExtension ));
        	map.get(rndKey);
        }

        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;

        System.out.println(">>>>>>>>>>>>>>>> checkpoint (get) = " + checkPointTime);

        if(allowDebugTraces) System.out.println("keys = "+map.keySet());
        if(allowDebugTraces) System.out.println("values = "+map.values());
        if(allowDebugTraces) System.out.println("entrySet = "+map.entrySet());
        if(allowDebugTraces) System.out.println("map = "+map);

        ObjectToObjectHashMap mapClone = (ObjectToObjectHashMap) map.clone();

        // Only the last of these clones is kept in map. The loop exists to measure repeated
        // cloning.
        for (i = 0; i < 1 * testingExtension; i++) {
            map = (ObjectToObjectHashMap) mapClone.clone();
        }

        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;

        System.out.println(">>>>>>>>>>>>>>>> checkpoint (clone) = " + checkPointTime);


        if(allowDebugTraces) System.out.println("clone = "+mapClone);

        mapClone = (ObjectToObjectHashMap) map.clone();

        for (i = 0; i < 1 * testingExtension; i++) {
            map.clear();
            map.putAll((AbstractHashMap) mapClone);
        }

        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;

        System.out.println(">>>>>>>>>>>>>>>> checkpoint (clear/putAll) = " + checkPointTime);


        for (i = 0; i < 1000 * testingExtension; i++) {
        	// Math.round(Math.random() * i) lies in [0, i], so later iterations reach larger keys.
        	int rndInt = (int)Math.round(Math.random() * i );
        	rndKey = new Integer(rndInt);
        	if(map.containsKey(rndKey)) { map.remove(rndKey); testMap.remove(rndKey);}
        	if(mapClone.containsKey(rndKey)) { mapClone.remove(rndKey); }
        }

        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;

        System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsKey) = " + checkPointTime);

        for (i = 0; i < 100 * testingExtension; i++) {
        	rndKey = new Integer((int)(Math.random() * i ));
        	rndValue = new Integer((int)(Math.random() * i * 1000));
        	// containsValue scans the whole table, so this loop of 100 * testingExtension calls
        	// costs far more per call than the containsKey loop above.
        	if(map.containsValue(rndValue)) { map.remove(rndKey); testMap.remove(rndKey); }
        	if(mapClone.containsValue(rndValue)) { mapClone.remove(rndKey); }
        }

        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal = timeTotal + checkPointTime;

        System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsValue) = " + checkPointTime);

        if(allowDebugTraces) System.out.println("equals = "+map.equals(mapClone));
        if(allowDebugTraces) System.out.println("hashes, map = "+map.hashCode()+",   clone = "+mapClone.hashCode());

        for (i = 0; i < 500 * testingExtension; i++) {
            // Stores the map under "dummykey" and reads it back, testingExtension * 500 times. map
            // is replaced by what is read back each time.
            UserPreferences.getInstance().put("dummykey", map);
            map = (ObjectToObjectHashMap) UserPreferences.getInstance().get("dummykey") ;
        }
        if(allowDebugTraces) System.out.println(">>>>>> after serialization");
        if(allowDebugTraces) System.out.println("map = "+map);
        if(allowDebugTraces) System.out.println("equals = "+map.equals(mapClone));
        if(allowDebugTraces) System.out.println("hashes, map = "+map.hashCode()+",   clone = "+mapClone.hashCode());

        checkPointTime = System.currentTimeMillis() - time;
        timeTotal = timeTotal + checkPointTime;

        System.out.println(">>"+map);
        System.out.println(">>"+testMap);

        System.out.println(">>>>>>>>>>>>>>>> checkpoint (serialization/deserialization) = " + checkPointTime);
        System.out.println(">>>>>>>>>>>>>>>>>>> total time = " + timeTotal);
	}
}
