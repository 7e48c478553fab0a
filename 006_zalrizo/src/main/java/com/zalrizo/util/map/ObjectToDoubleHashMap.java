/*
 * A hash map from object keys to primitive double values, built on AbstractHashMap, which holds
 * the bucket table, modification count and resize logic while this class supplies the typed
 * entries and the lookup, insert and removal code. Null keys are swapped for a private sentinel on
 * the way in and swapped back on the way out, so the chains and the equality helper only ever see
 * non-null keys. Each bucket is a singly linked chain of Entry objects. The key set, value
 * collection, entry set and iterators are inner classes that read and change this map's table
 * directly. Serialization writes each entry as its key object followed by its double, and reads
 * entries back in that same order.
 */
package com.zalrizo.util.map;

import com.zalrizo.util.IDoubleIterator;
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

/**
 * Misses are reported by returning Double.MIN_VALUE rather than by throwing, except in inc,
 * getAnyKey and getAnyValue.
 */
public class ObjectToDoubleHashMap<K>
        extends AbstractHashMap {
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number. get, put and remove
     * return this same value when the key is absent.
     */
    public static final double UNDEFINED_VALUE = Double.MIN_VALUE;
    /**
     * A sentinel stored in place of a null key, so that hash and eq can call methods on every
     * stored key.
     */
    private static final Object NULL_KEY = new Object();
    private static final long serialVersionUID = -8927349875678156349L;

    /**
     * A chain node holding the masked key, the value and the next node. Its hash is kept by the
     * superclass as hash_.
     */
    public static class Entry
            extends AbstractHashMap.Entry {
        protected Object key_;
        protected double value_;
        protected Entry next_;

        protected Entry(int hash, Object key, double value, Entry next) {
            super(hash);
            this.value_ = value;
            this.key_ = key;
            this.next_ = next;
        }

        /**
         * Clones the rest of the chain recursively, so the copy shares no nodes with the original.
         * The recursion depth equals the chain length.
         */
        protected Object clone() {
            return new Entry(this.hash_, this.key_, this.value_, this.next_ == null ? null : (Entry) this.next_.clone());
        }

        /**
         * Turns the sentinel back into null, so callers never see NULL_KEY.
         */
        public Object getKey() {
            return ObjectToDoubleHashMap.unmaskNull(this.key_);
        }

        public double getValue() {
            return this.value_;
        }

        public double setValue(double value) {
            double oldValue = this.value_;
            this.value_ = value;
            return oldValue;
        }

        /**
         * Two entries are equal only when both key and value match, so an entry holding a stale
         * value no longer counts as present.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof Entry)) {
                return false;
            }
            Entry entry = (Entry) obj;
            // Keys match by identity or by equals. Stored keys are masked, so key_ is null only
            // for an entry built outside this map.
            if ((this.key_ != entry.key_) && ((this.key_ == null) || (!this.key_.equals(entry.key_)))) {
                return false;
            }
            // Compares bit patterns, so NaN equals NaN but 0.0 and -0.0 differ.
            return Double.doubleToLongBits(this.value_) == Double.doubleToLongBits(entry.value_);
        }

        public String toString() {
            return getKey() + "=" + this.value_;
        }

        /**
         * Uses only the key, so entries that are equal under equals always hash the same. A null
         * key hashes to 0.
         */
        public int hashCode() {
            return this.key_ == ObjectToDoubleHashMap.NULL_KEY ? 0 : this.key_.hashCode();
        }

        protected AbstractHashMap.Entry next() {
            return this.next_;
        }

        /**
         * The cast requires a node of this class. Any other AbstractHashMap.Entry subtype throws
         * ClassCastException here.
         */
        protected void setNext(AbstractHashMap.Entry next) {
            this.next_ = ((Entry) next);
        }
    }

    /**
     * Adds removal to the inherited traversal, checking the shared modCount_ first so that changes
     * made outside the iterator are caught.
     */
    class DoubleHashIterator
            extends AbstractHashMap.HashIterator {
        DoubleHashIterator() {
            super();
        }

        /**
         * Throws IllegalStateException when there is no current entry, which is the case before
         * the first next and straight after a previous remove.
         */
        public void remove() {
            if (getCurrentEntry() == null) {
                throw new IllegalStateException();
            }
            if (ObjectToDoubleHashMap.this.modCount_ != this.expectedModCount_) {
                throw new ConcurrentModificationException();
            }
            // The key has to be read before the current entry is cleared. getKey unmasks it, and
            // removeEntryForKey masks it again.
            Object k = ((ObjectToDoubleHashMap.Entry) getCurrentEntry()).getKey();
            setCurrentEntry(null);
            ObjectToDoubleHashMap.this.removeEntryForKey(k);

            // Resyncs with modCount_ after the removal, so the iterator's own removal is not later
            // taken as an outside modification.
            this.expectedModCount_ = ObjectToDoubleHashMap.this.modCount_;
        }
    }

    /**
     * Boxes each value into a Double for the plain Iterator contract. DoubleDoubleValueIterator
     * returns the primitive without boxing.
     */
    class DoubleValueIterator
            extends ObjectToDoubleHashMap.DoubleHashIterator
            implements Iterator {
        DoubleValueIterator() {
            super();
        }

        /**
         * Allocates a new Double on each call.
         */
        public Object next() {
            return new Double(((ObjectToDoubleHashMap.Entry) nextEntry()).value_);
        }
    }

    class DoubleDoubleValueIterator
            extends ObjectToDoubleHashMap.DoubleHashIterator
            implements IDoubleIterator {
        DoubleDoubleValueIterator() {
            super();
        }

        public double next() {
            return ((ObjectToDoubleHashMap.Entry) nextEntry()).value_;
        }
    }

    /**
     * Returns unmasked keys, so a null key comes back as null.
     */
    class ObjectKeyIterator
            extends ObjectToDoubleHashMap.DoubleHashIterator
            implements Iterator {
        ObjectKeyIterator() {
            super();
        }

        public Object next() {
            return ((ObjectToDoubleHashMap.Entry) nextEntry()).getKey();
        }
    }

    class DoubleEntryIterator
            extends ObjectToDoubleHashMap.DoubleHashIterator
            implements Iterator {
        DoubleEntryIterator() {
            super();
        }

        public Object next() {
            return nextEntry();
        }
    }

    /**
     * Delegates membership and removal to the map, so a removal here changes the map itself.
     */
    class ObjectKeySet
            extends AbstractHashMap.KeySet {
        ObjectKeySet() {
            super();
        }

        public boolean contains(Object key) {
            return ObjectToDoubleHashMap.this.containsKey(key);
        }

        public boolean remove(Object key) {
            return ObjectToDoubleHashMap.this.removeEntryForKey(key) != null;
        }
    }

    /**
     * A view of the map's values, accepting boxed numbers of any type.
     */
    class DoubleValues
            extends AbstractHashMap.Values {
        DoubleValues() {
            super();
        }

        /**
         * Any Number is widened to double. For example, Integer 3 matches a stored 3.0, and a
         * non-number is never contained.
         */
        public boolean contains(Object value) {
            return (value instanceof Number) ? ObjectToDoubleHashMap.this.containsValue(((Number) value).doubleValue()) : false;
        }
    }

    /**
     * An entry is a member only when the map holds its key with the exact same value bits.
     */
    class DoubleEntrySet
            extends AbstractHashMap.EntrySet {
        DoubleEntrySet() {
            super();
        }

        public boolean contains(Object o) {
            if (!(o instanceof ObjectToDoubleHashMap.Entry)) {
                return false;
            }
            ObjectToDoubleHashMap.Entry entry = (ObjectToDoubleHashMap.Entry) o;
            // entry.key_ is already masked, so an entry with a null key is looked up through
            // NULL_KEY.
            ObjectToDoubleHashMap.Entry candidate = ObjectToDoubleHashMap.this.getEntry(entry.key_);
            return (candidate != null) && (candidate.equals(entry));
        }

        /**
         * Removes only on a full match of key and value, through removeMapping.
         */
        public boolean remove(Object o) {
            return ObjectToDoubleHashMap.this.removeMapping(o) != null;
        }
    }

    public ObjectToDoubleHashMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public ObjectToDoubleHashMap(int initialCapacity) {
        this(initialCapacity, 0.75F);
    }

    /**
     * The default capacity of 11 and load factor of 0.75 are passed on to AbstractHashMap.
     */
    public ObjectToDoubleHashMap() {
        this(11, 0.75F);
    }

    public ObjectToDoubleHashMap(ObjectToDoubleHashMap map) {
        super(map);
    }

    /**
     * Overwrites the value of an existing key and returns the old value. Otherwise it links a new
     * head node into the bucket and returns Double.MIN_VALUE.
     */
    public double put(Object key, double value) {
        Object k = maskNull(key);
        int hash = hash(k);
        int i = indexFor(hash, this.table_.length);

        Entry[] table = (Entry[]) this.table_;
        // Compares the cached hash before eq, so that equals runs only on likely matches.
        for (Entry e = table[i]; e != null; e = e.next_) {
            if ((e.hash_ == hash) && (eq(e.key_, k))) {
                double oldValue = e.value_;
                e.value_ = value;
                return oldValue;
            }
        }
        // Only a structural insert bumps modCount_. Overwriting a value does not, so live
        // iterators keep working after an update.
        this.modCount_ += 1;
        // The new node points at the current bucket head table[i] and becomes the new head. For
        // example, a bucket holding A gets B in front of it, giving B→A.
        addEntry(createObjectToDoubleEntry(hash, k, value, table[i]), i);
        return Double.MIN_VALUE;
    }

    /**
     * Returns the removed value, or Double.MIN_VALUE when nothing was mapped.
     */
    public double remove(Object key) {
        Entry e = removeEntryForKey(key);
        return e == null ? Double.MIN_VALUE : e.value_;
    }

    /**
     * Adds to the value in place and returns the new total, for example 2.5 plus 1.0 gives 3.5. It
     * throws NoSuchElementException instead of creating a mapping, so the key must already be
     * present.
     */
    public double inc(Object key, double increment) {
        Entry e = getEntry(key);
        if (e == null) {
            throw new NoSuchElementException("There is no mapping for key '" + key + "'.");
        }
        e.value_ += increment;
        return e.value_;
    }

    /**
     * Which key is returned depends on getAnyEntry's table order. An empty map throws instead of
     * returning a marker.
     */
    public Object getAnyKey() {
        Entry e = (Entry) getAnyEntry();
        if (e == null) {
            throw new IllegalStateException("ObjectToDoubleHashMap is empty.");
        }
        return e.getKey();
    }

    public double getAnyValue() {
        Entry e = (Entry) getAnyEntry();
        if (e == null) {
            throw new IllegalStateException("ObjectToDoubleHashMap is empty.");
        }
        return e.getValue();
    }

    /**
     * Does the same bucket walk as put, but never changes the map.
     */
    public double get(Object key) {
        Object k = maskNull(key);
        int hash = hash(k);
        int i = indexFor(hash, this.table_.length);
        for (Entry e = (Entry) this.table_[i]; e != null; e = e.next_) {
            if ((e.hash_ == hash) && (eq(e.key_, k))) {
                return e.value_;
            }
        }
        return Double.MIN_VALUE;
    }

    public boolean containsKey(Object key) {
        Object k = maskNull(key);
        int hash = hash(k);
        int i = indexFor(hash, this.table_.length);
        for (Entry e = (Entry) this.table_[i]; e != null; e = e.next_) {
            if ((e.hash_ == hash) && (eq(e.key_, k))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every bucket in full, so the cost grows with capacity plus size. Values are matched by
     * bit pattern, like Entry.equals.
     */
    public boolean containsValue(double value) {
        Entry[] table = (Entry[]) this.table_;

        for (int i = 0; i < table.length; i++) {
            for (Entry e = table[i]; e != null; e = e.next_) {
                if (Double.doubleToLongBits(value) == Double.doubleToLongBits(e.value_)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The key is used as given, with no masking. Callers in this class pass masked keys, and a
     * null key reaches hash's hashCode call.
     */
    public Entry getEntry(Object key) {
        int hash = hash(key);
        int i = indexFor(hash, this.table_.length);
        Entry e;
        // An empty loop body: the loop stops at the first node whose hash and key match, or at
        // null when the chain runs out.
        for (e = (Entry) this.table_[i];
             (e != null) && ((e.hash_ != hash) || (!eq(e.key_, key))); e = e.next_) {
        }
        return e;
    }

    public IDoubleIterator doubleValueIterator() {
        return createDoubleValueIterator();
    }

    /**
     * Equal means the same size and, for each own entry, a value in the other map with identical
     * bits for the same key.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ObjectToDoubleHashMap)) {
            return false;
        }
        ObjectToDoubleHashMap map = (ObjectToDoubleHashMap) obj;
        // With equal sizes, every own key found in the other map also means the other map has no
        // extra keys.
        if (map.size() != size()) {
            return false;
        }
        try {
            Iterator i = entrySet().iterator();
            do {
                if (!i.hasNext()) {
                    break;
                }
                Entry e = (Entry) i.next();
                // e.key_ is masked. Passing it to map.get masks it again, which leaves the
                // sentinel unchanged.
                if (Double.doubleToLongBits(e.value_) != Double.doubleToLongBits(map.get(e.key_))) {
                    return false;
                }
            } while (true);
        } catch (ClassCastException unused) {
            return false;
        } catch (NullPointerException unused) {
            return false;
        }
        return true;
    }

    /**
     * Entries of any other type are ignored without error.
     */
    protected void put(AbstractHashMap.Entry entry) {
        if ((entry instanceof Entry)) {
            put(((Entry) entry).key_, ((Entry) entry).value_);
        }
    }

    /**
     * Used when one map is built from another. It goes through putForCreate, so modCount_ is not
     * touched, and maps of other classes add nothing.
     */
    protected void putAllForCreate(AbstractHashMap map) {
        if ((map instanceof ObjectToDoubleHashMap)) {
            ObjectToDoubleHashMap doubleToDoubleMap = (ObjectToDoubleHashMap) map;
            Iterator i = doubleToDoubleMap.entrySet().iterator();
            while (i.hasNext()) {
                Entry e = (Entry) i.next();
                // e.key_ is still masked. maskNull returns the sentinel unchanged, so null keys
                // survive the copy.
                putForCreate(e.key_, e.value_);
            }
        }
    }

    /**
     * The superclass allocates tables through this method, so every slot of the table can be cast
     * to this Entry type.
     */
    protected AbstractHashMap.Entry[] createEntryTable(int capacity) {
        return new Entry[capacity];
    }

    /**
     * Moves every node into newTable, reusing the node objects. Each node is unlinked and pushed
     * onto the head of its new bucket, so nodes that land in the same bucket end up in reverse
     * order.
     */
    protected void transfer(AbstractHashMap.Entry[] newTable) {
        int newCapacity = newTable.length;
        for (int j = 0; j < this.table_.length; j++) {
            Entry entry = (Entry) this.table_[j];
            if (entry != null) {
                // Clears the old slot before relinking, so the old table holds no nodes once the
                // move is done.
                this.table_[j] = null;
                do {
                    Entry next = entry.next_;
                    int i = indexFor(entry.hash_, newCapacity);
                    // next was saved above because this line overwrites entry.next_.
                    entry.next_ = ((Entry) newTable[i]);
                    newTable[i] = entry;
                    entry = next;
                } while (entry != null);
            }
        }
    }

    /**
     * Writes the unmasked key, so the stream carries null and never the sentinel. The sentinel is
     * a fresh object in each run and would not match after reading.
     */
    protected void writeEntry(AbstractHashMap.Entry entry, ObjectOutputStream s)
            throws IOException {
        s.writeObject(((Entry) entry).getKey());
        s.writeDouble(((Entry) entry).value_);
    }

    /**
     * Must read in the same order writeEntry writes: first the key object, then the double.
     */
    protected void readEntry(ObjectInputStream s)
            throws IOException, ClassNotFoundException {

        Object key = s.readObject();

        double value = s.readDouble();

        // putForCreate masks a null key again and leaves modCount_ unchanged while the map is
        // rebuilt.
        putForCreate(key, value);
    }

    protected Set createKeySet() {
        return new ObjectKeySet();
    }

    protected Iterator createKeyIterator() {
        return new ObjectKeyIterator();
    }

    protected Collection createValueCollection() {
        return new DoubleValues();
    }

    protected Iterator createValueIterator() {
        return new DoubleValueIterator();
    }

    protected Set createEntrySet() {
        return new DoubleEntrySet();
    }

    protected Iterator createEntryIterator() {
        return new DoubleEntryIterator();
    }

    protected IDoubleIterator createDoubleValueIterator() {
        return new DoubleDoubleValueIterator();
    }

    /**
     * An insert used while building a map. It updates a duplicate key in place, like put, but adds
     * new nodes through createEntry instead of addEntry and does not bump modCount_.
     */
    private void putForCreate(Object key, double value) {
        Object k = maskNull(key);
        int hash = hash(k);
        int i = indexFor(hash, this.table_.length);

        Entry[] table = (Entry[]) this.table_;
        for (Entry e = table[i]; e != null; e = e.next_) {
            if ((e.hash_ == hash) && (eq(e.key_, k))) {
                e.value_ = value;
                return;
            }
        }
        // The new node is linked in front of the current bucket head, just as in put.
        createEntry(createObjectToDoubleEntry(hash, k, value, table[i]), i);
    }

    /**
     * Returns the unlinked node, or null when the key is absent. The caller reads the old value
     * from the returned node.
     */
    private Entry removeEntryForKey(Object key) {
        Entry result = null;
        Object k = maskNull(key);
        int hash = hash(k);
        int i = indexFor(hash, this.table_.length);

        // prev starts at the head, so for a match at the head, prev and e are the same node when
        // removeEntry is called.
        Entry prev = (Entry) this.table_[i];
        Entry e = prev;
        while (e != null) {
            Entry next = e.next_;
            if ((e.hash_ == hash) && (eq(e.key_, k))) {
                result = (Entry) removeEntry(e, i, prev, next);
                break;
            }
            prev = e;
            e = next;
        }
        return result;
    }

    /**
     * Removes only when an Entry with equal key and value bits is found. For example, with "a"→1.0
     * stored, removing Entry("a", 2.0) removes nothing and returns null.
     */
    private Entry removeMapping(Object o) {
        Entry result = null;
        if ((o instanceof Entry)) {
            Entry entry = (Entry) o;
            int hash = hash(entry.key_);
            int i = indexFor(hash, this.table_.length);
            Entry prev = (Entry) this.table_[i];
            Entry e = prev;
            while (e != null) {
                Entry next = e.next_;
                // Matching uses Entry.equals, so the value must match as well as the key.
                if ((e.hash_ == hash) && (e.equals(entry))) {
                    result = (Entry) removeEntry(e, i, prev, next);
                    break;
                }
                prev = e;
                e = next;
            }
        }
        return result;
    }

    protected Entry createObjectToDoubleEntry(int hash, Object key, double value, Entry next) {
        return new Entry(hash, key, value, next);
    }

    /**
     * Uses the key's own hashCode with no further mixing. The key must be non-null, so callers
     * mask it first.
     */
    protected static int hash(Object key) {
        return key.hashCode();
    }

    /**
     * Every key that goes into the table or into a lookup passes through here, so the chains hold
     * no null keys.
     */
    protected static Object maskNull(Object key) {
        return key == null ? NULL_KEY : key;
    }

    protected static Object unmaskNull(Object key) {
        return key == NULL_KEY ? null : key;
    }

    /**
     * Checks identity first, then equals. x is a stored masked key and so is non-null here.
     */
    protected static boolean eq(Object x, Object y) {
        return (x == y) || (x.equals(y));
    }

    /**
     * Benchmarks the map by printing timings for each group of operations, with a HashMap of boxed
     * values updated alongside for comparison.
     */
    public static void main(String[] args) {
        boolean allowDebugTraces = false;
        int testingExtension = 10;
        UserPreferences.getInstance().put("dummykey", "dummy string");
        UserPreferences.getInstance().get("dummykey");
        UtilityFunctions.runFullGarbageCollection();

        System.out.println(">>>>>>>> objectToDoubledoubleHashMapTest");
        objectToDoubledoubleHashMapTest(allowDebugTraces, testingExtension);
        UtilityFunctions.runFullGarbageCollection();
    }

    /**
     * With testingExtension = 10, this does 50,000 puts and lookups, 10 clones, 10 clear/putAll
     * rounds, 10,000 removal tries, 100 value scans and 5,000 preference round-trips. Each stage's
     * time goes into timeTotal.
     */
    private static void objectToDoubledoubleHashMapTest(boolean allowDebugTraces, int testingExtension) {
        long timeTotal = 0;
        long time = System.currentTimeMillis();
        ObjectToDoubleHashMap map = new ObjectToDoubleHashMap();
        HashMap testMap = new HashMap();
        Double rndKey;
        // Keys and values are random doubles in [0, 100), so duplicate keys are rare and the map
        // ends up holding close to 50,000 entries.
        for (int i = 0; i < 5000 * testingExtension; i++) {
            double key = Math.random() * 10.0 * testingExtension;
            double value = Math.random() * 10.0 * testingExtension;
            map.put(new Double(key), value);
            testMap.put(new Double(key), new Double(value));
        }
        long checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal += checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (put) = " + checkPointTime);

        for (int i = 0; i < 5000 * testingExtension; i++) {
            double key = Math.random() * 10.0 * testingExtension;
            map.get(new Double(key));
            // rndKey is a whole number between 0 and i. It is only found where a stored random key
            // equals that whole number exactly.
            rndKey = new Double(Math.round(Math.random() * i));
            if (map.containsKey(rndKey)) {
                double value = Math.random() * i;
                map.inc(rndKey, value);


                // Mirrors inc in the HashMap, so both maps hold the same sum for that key.
                testMap.put(rndKey, new Double(((Double) testMap.get(rndKey)).doubleValue() + value));
            }
        }
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal += checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (get) = " + checkPointTime);

        if (allowDebugTraces) System.out.println("keys = " + map.keySet());
        if (allowDebugTraces) System.out.println("values = " + map.values());
        if (allowDebugTraces) System.out.println("entrySet = " + map.entrySet());
        if (allowDebugTraces) System.out.println("map = " + map);
        // mapClone is the source that the timed clone loop below copies from.
        ObjectToDoubleHashMap mapClone = (ObjectToDoubleHashMap) map.clone();

        // Each pass replaces map with a fresh clone, so only the last clone is kept.
        for (int i = 0; i < 1 * testingExtension; i++) map = (ObjectToDoubleHashMap) mapClone.clone();
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal += checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (clone) = " + checkPointTime);

        if (allowDebugTraces) System.out.println("clone = " + mapClone);

        // A fresh clone of map serves as the putAll source, so the clear on map does not empty the
        // source.
        mapClone = (ObjectToDoubleHashMap) map.clone();
        for (int j = 0; j < 1 * testingExtension; j++) {
            map.clear();
            map.putAll(mapClone);
        }
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal += checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (clear/putAll) = " + checkPointTime);

        // The keys removed are whole numbers below 10,000, so only stored keys equal to those
        // exact values are taken out.
        for (int i = 0; i < 1000 * testingExtension; i++) {
            double key = Math.round(Math.random() * i);
            if (map.containsKey(new Double(key))) {
                map.remove(new Double(key));
                testMap.remove(new Double(key));
            }
            if (mapClone.containsKey(new Double(key))) mapClone.remove(new Double(key));
        }
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal += checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsKey) = " + checkPointTime);

        // The value searched for is unrelated to the key removed. A hit triggers the removal of a
        // random key that is usually absent.
        for (int i = 0; i < 10 * testingExtension; i++) {
            double key = Math.random() * i;
            double value = Math.random() * i * 1000;
            if (map.containsValue(value)) {
                map.remove(new Double(key));
                testMap.remove(new Double(key));
            }
            if (mapClone.containsValue(value)) mapClone.remove(new Double(key));
        }
        checkPointTime = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        timeTotal += checkPointTime;
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (remove/containsValue) = " + checkPointTime);

        if (allowDebugTraces) System.out.println("equals = " + map.equals(mapClone));
        if (allowDebugTraces) System.out.println("hashes, map = " + map.hashCode() + ",   clone = " + mapClone.hashCode());

        // Stores the map in the UserPreferences singleton under "dummykey" and reads it back,
        // replacing map with whatever the read returns.
        for (int i = 0; i < 500 * testingExtension; i++) {
            UserPreferences.getInstance().put("dummykey", map);
            map = (ObjectToDoubleHashMap) UserPreferences.getInstance().get("dummykey");
        }
        if (allowDebugTraces) System.out.println(">>>>>> after serialization");
        if (allowDebugTraces) System.out.println("map = " + map);
        if (allowDebugTraces) System.out.println("equals = " + map.equals(mapClone));
        if (allowDebugTraces) System.out.println("hashes, map = " + map.hashCode() + ",   clone = " + mapClone.hashCode());
        checkPointTime = System.currentTimeMillis() - time;
        timeTotal += checkPointTime;

        // Prints both maps in full, so their contents can be compared by eye.
        System.out.println(">>" + map);
        System.out.println(">>" + testMap);
        System.out.println(">>>>>>>>>>>>>>>> checkpoint (serialization/deserialization) = " + checkPointTime);
        System.out.println(">>>>>>>>>>>>>>>>>>> total time = " + timeTotal);
    }
}
