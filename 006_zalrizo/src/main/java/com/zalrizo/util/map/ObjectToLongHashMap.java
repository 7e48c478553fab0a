/*
 * Maps object keys to primitive long values with a chained hash table kept in the inherited table_
 * array, with Entry nodes linked per bucket. Key lookups first pass the key through maskNull, so
 * null is held as the NULL_KEY object and hash and eq can treat every key as non-null; getKey and
 * writeEntry turn it back into null. A lookup hashes the masked key, picks a bucket with indexFor
 * and walks its chain comparing hash and then equality. The inner iterators, key set, value
 * collection and entry set plug into views supplied by AbstractHashMap, routing contains and
 * remove back into this map's own lookups.
 */
package com.zalrizo.util.map;

import com.zalrizo.util.ILongIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A class that maps Object keys to long values.  <code>null</code> keys are stored under an internal placeholder key.
 * Lookups of missing keys return <code>UNDEFINED_VALUE</code>.
 */
public class ObjectToLongHashMap extends AbstractHashMap {
    /**
     * Returned by put, remove and get when no mapping exists; since it is also a legal long, a
     * stored Long.MIN_VALUE looks the same as a missing key from those returns, so containsKey is
     * the way to tell them apart.
     */
    public static final long UNDEFINED_VALUE = Long.MIN_VALUE;

    /**
     * One node of a bucket chain: entries with the same table index are linked through next_,
     * newest first, because put and putForCreate pass the current bucket head as next.
     */
    public static class Entry extends AbstractHashMap.Entry {
        /**
         * Holds the masked key, so a null key appears here as NULL_KEY; getKey unmasks it for
         * callers.
         */
        protected Object key_;
        protected long value_;
        protected Entry next_;

        protected Entry(int hash, Object key, long value, Entry next) {
            super(hash);
            value_ = value;
            key_ = key;
            next_ = next;
        }

        protected Object clone() {
            // Copies the whole remaining chain recursively, so cloning a bucket head duplicates
            // every node behind it instead of sharing them.
            return new Entry(hash_, key_, value_, (next_ == null ? null : (Entry)next_.clone()));
        }

        public Object getKey() {
            return unmaskNull(key_);
        }

        public long getValue() {
            return value_;
        }

        public boolean equals(Object obj) {
            if(!(obj instanceof Entry)) return false;
            Entry entry = (Entry)obj;
            // Keys are compared in masked form; two null-key entries hold the same NULL_KEY object
            // and pass the identity check.
            if((key_ != entry.key_) && ((key_ == null) || !key_.equals(entry.key_))) return false;
            return value_ == entry.value_;
        }

        public String toString() {
            return getKey() + "=" + value_;
        }

        public int hashCode() {
            // Only the key feeds the hash code, and the null-key object hashes to 0 rather than to
            // its identity hash.
            return key_ == NULL_KEY ? 0 : key_.hashCode();
        }

        protected AbstractHashMap.Entry next() {
            return next_;
        }

        protected void setNext(AbstractHashMap.Entry entry) {
            next_ = (Entry)entry;
        }
    }

    /**
     * Single shared object that maskNull puts in place of null, so hash and eq can call methods on
     * every key.
     */
    private final static Object NULL_KEY = new Object();
    private static final long serialVersionUID = -8927349875678156349L;

    public ObjectToLongHashMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public ObjectToLongHashMap(int initialCapacity) {
        this(initialCapacity, 0.75F);
    }

    public ObjectToLongHashMap() {
        // Default capacity 11 with load factor 0.75.
        this(11, 0.75F);
    }

    public ObjectToLongHashMap(ObjectToLongHashMap map) {
        super(map);
    }

    /**
     * Overwrites in place when the key is already in its bucket chain and returns the old value;
     * otherwise links a new entry at the chain head. Example: put("a", 1) returns UNDEFINED_VALUE,
     * then put("a", 2) returns 1 and still leaves one entry.
     */
    public long put(Object key, long value) {
        key = maskNull(key);
        int hash = hash(key);
        int index = indexFor(hash, table_.length);
        Entry[] table = (Entry[])table_;
        for(Entry entry = table[index]; entry != null; entry = entry.next_) {
            if((entry.hash_ == hash) && eq(entry.key_, key)) {
                long oldValue = entry.value_;
                entry.value_ = value;
                return oldValue;
            }
        }
        // Only adding a new entry bumps modCount_ here, which lets open iterators notice the
        // change; overwriting a value above leaves it alone.
        modCount_ = modCount_ + 1;
        addEntry(createObjectToLongEntry(hash, key, value, table[index]), index);
        return UNDEFINED_VALUE;
    }

    public long remove(Object key) {
        // removeEntryForKey masks the key itself, so null is accepted here.
        Entry e = removeEntryForKey(key);
        return (e == null ? UNDEFINED_VALUE : e.value_);
    }

    /**
     * Adds val to an existing value and returns the new total, e.g. 5 plus 3 gives 8; a missing
     * key throws instead of starting from zero, and overflow wraps as ordinary long arithmetic.
     */
    public long inc(Object key, long val) {
        // getEntry expects a masked key, hence maskNull here.
        Entry entry = getEntry(maskNull(key));
        if(entry == null)
            throw new NoSuchElementException("There is no mapping for key '" + key + "'.");
        entry.value_ += val;
        return entry.value_;
    }

    /**
     * Throws on an empty map rather than returning null, since null is itself a valid key.
     */
    public Object getAnyKey() {
        Entry e = (Entry)getAnyEntry();
        if(e == null) throw new IllegalStateException("ObjectToLongHashMap is empty.");
        return e.getKey();
    }

    public long getAnyValue() {
        Entry e = (Entry)getAnyEntry();
        if(e == null) throw new IllegalStateException("ObjectToLongHashMap is empty.");
        return e.getValue();
    }

    public long get(Object key) {
        key = maskNull(key);
        int hash = hash(key);
        int index = indexFor(hash, table_.length);
        for(Entry entry = (Entry)table_[index]; entry != null; entry = entry.next_) {
            if((entry.hash_ == hash) && eq(entry.key_, key)) return entry.value_;
        }
        return UNDEFINED_VALUE;
    }

    public boolean containsKey(Object key) {
        key = maskNull(key);
        int hash = hash(key);
        int index = indexFor(hash, table_.length);
        for(Entry entry = (Entry)table_[index]; entry != null; entry = entry.next_) {
            if((entry.hash_ == hash) && eq(entry.key_, key)) return true;
        }
        return false;
    }

    /**
     * Values are not indexed, so this scans every bucket and chain, costing time in proportion to
     * capacity plus size.
     */
    public boolean containsValue(long val) {
        Entry[] tab = (Entry[])table_;
        for(int i = 0; i < tab.length; ++i) {
            for(Entry entry = tab[i]; entry != null; entry = entry.next_) {
                if(val == entry.value_) return true;
            }
        }
        return false;
    }

    public ILongIterator longValueIterator() {
        return createLongValueIterator();
    }

    public boolean equals(Object obj) {
        if(obj == this) return true;
        if(!(obj instanceof ObjectToLongHashMap)) return false;
        ObjectToLongHashMap map = (ObjectToLongHashMap)obj;
        if(map.size() != size()) return false;
        try {
            for(Iterator i = entrySet().iterator(); i.hasNext();) {
                Entry entry = (Entry)i.next();
                // entry.key_ is still masked and get masks it again; maskNull returns NULL_KEY
                // unchanged, so null keys are matched as well.
                if(entry.value_ != map.get(entry.key_)) return false;
            }
        } catch(ClassCastException e) {
            return false;
        } catch(NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     * Entries of any other type are ignored without error.
     */
    protected void put(AbstractHashMap.Entry entry) {
        if(entry instanceof Entry) {
            put(((Entry)entry).key_, ((Entry)entry).value_);
        }
    }

    /**
     * Copies only when map is an ObjectToLongHashMap; any other map adds nothing.
     */
    protected void putAllForCreate(AbstractHashMap map) {
        if(map instanceof ObjectToLongHashMap) {
            ObjectToLongHashMap aMap = (ObjectToLongHashMap)map;
            for(Iterator it = aMap.entrySet().iterator(); it.hasNext();) {
                Entry entry = (Entry)it.next();
                putForCreate(entry.key_, entry.value_);
            }
        }
    }

    protected AbstractHashMap.Entry[] createEntryTable(int initialCapacity) {
        return new Entry[initialCapacity];
    }

    /**
     * Moves the existing nodes into newTable without allocating: each one is unlinked and pushed
     * onto the head of its new bucket, so nodes that land together end up in reversed order. next
     * is saved first because e.next_ is overwritten before advancing.
     */
    protected void transfer(AbstractHashMap.Entry[] newTable) {
        int newCapacity = newTable.length;
        for(int j = 0; j < table_.length; j++) {
            Entry e = (Entry)table_[j];
            if(e == null) continue;
            // Clearing the old slot leaves the old table with no reference to the moved nodes.
            table_[j] = null;
            do {
                Entry next = e.next_;
                int i = indexFor(e.hash_, newCapacity);
                e.next_ = (Entry)newTable[i];
                newTable[i] = e;
                e = next;
            } while(e != null);
        }
    }

    protected void writeEntry(AbstractHashMap.Entry entry, ObjectOutputStream s) throws IOException {
        // The unmasked key is written, so a null key reaches the stream as null rather than as
        // NULL_KEY, and readEntry masks it again through putForCreate.
        s.writeObject(((Entry)entry).getKey());
        s.writeLong(((Entry)entry).value_);
    }

    protected void readEntry(ObjectInputStream s) throws IOException, ClassNotFoundException {
        Object key = s.readObject();
        long value = s.readLong();
        // putForCreate neither bumps modCount_ nor goes through addEntry.
        putForCreate(key, value);
    }

    protected Set createKeySet() {
        return new ObjectKeySet();
    }

    protected Iterator createKeyIterator() {
        return new ObjectKeyIterator();
    }

    protected Collection createValueCollection() {
        return new LongValues();
    }

    protected Iterator createValueIterator() {
        return new LongValueIterator();
    }

    protected Set createEntrySet() {
        return new LongEntrySet();
    }

    protected Iterator createEntryIterator() {
        return new LongEntryIterator();
    }

    protected ILongIterator createLongValueIterator() {
        return new LongLongValueIterator();
    }

    class LongHashIterator extends HashIterator {
        public void remove() {
            // Needs a current entry from an earlier next(); clearing it below makes a second
            // remove in a row throw.
            if(getCurrentEntry() == null) throw new IllegalStateException();
            if(modCount_ != expectedModCount_) throw new ConcurrentModificationException();
            Object key = ((Entry)getCurrentEntry()).getKey();
            setCurrentEntry(null);
            // Removal goes by key through the map, then expectedModCount_ is resynced so this
            // iterator's own change is not reported as concurrent.
            removeEntryForKey(key);
            expectedModCount_ = modCount_;
        }
    }

    class LongValueIterator extends LongHashIterator implements Iterator {
        public Object next() {
            // Boxes each value; LongLongValueIterator returns the primitive without allocating.
            return new Long(((Entry)nextEntry()).value_);
        }
    }

    class LongLongValueIterator extends LongHashIterator implements ILongIterator {
        public long next() {
            return ((Entry)nextEntry()).value_;
        }
    }

    class ObjectKeyIterator extends LongHashIterator implements Iterator {
        public Object next() {
            return ((Entry)nextEntry()).getKey();
        }
    }

    class LongEntryIterator extends LongHashIterator implements Iterator {
        public Object next() {
            return nextEntry();
        }
    }

    class ObjectKeySet extends KeySet {
        public boolean contains(Object key) {
            return containsKey(key);
        }

        public boolean remove(Object key) {
            return removeEntryForKey(key) != null;
        }
    }

    class LongValues extends Values {
        public boolean contains(Object val) {
            // Any Number is narrowed with longValue, so Integer 7 and Double 7.9 both match a
            // stored 7; non-numbers never match.
            return (val instanceof Number ? containsValue(((Number)val).longValue()) : false);
        }
    }

    class LongEntrySet extends EntrySet {
        public boolean contains(Object o) {
            if(!(o instanceof Entry)) return false;
            Entry entry = (Entry)o;
            // entry.key_ is already masked, as getEntry expects, and the candidate must also carry
            // an equal value.
            Entry candidate = getEntry(entry.key_);
            return (candidate != null && candidate.equals(entry));
        }

        public boolean remove(Object o) {
            return removeMapping(o) != null;
        }
    }

    // expects an already masked key
    private Entry getEntry(Object key) {
        // hash goes straight to the key's hashCode with no extra mixing here.
        int hash = hash(key);
        int index = indexFor(hash, table_.length);
        Entry entry = (Entry)table_[index];
        while(entry != null && !(entry.hash_ == hash && eq(entry.key_, key))) {
            entry = entry.next_;
        }
        return entry;
    }

    /**
     * Insert-or-overwrite used while filling a map from another map or a stream; unlike put it
     * leaves modCount_ untouched, calls createEntry instead of addEntry and returns nothing.
     */
    private void putForCreate(Object key, long value) {
        key = maskNull(key);
        int hash = hash(key);
        int index = indexFor(hash, table_.length);
        Entry[] table = (Entry[])table_;
        for(Entry entry = table[index]; entry != null; entry = entry.next_) {
            if(entry.hash_ == hash && eq(entry.key_, key)) {
                entry.value_ = value;
                return;
            }
        }
        createEntry(createObjectToLongEntry(hash, key, value, table[index]), index);
    }

    private Entry removeEntryForKey(Object key) {
        Entry result = null;
        key = maskNull(key);
        int hash = hash(key);
        int index = indexFor(hash, table_.length);
        // prev trails one node behind entry except at the head, where both are the same node; next
        // is saved before the check so the unlink has the successor at hand.
        for(Entry prev = (Entry)table_[index], entry = prev, next = null; entry != null; prev = entry, entry = next) {
            next = entry.next_;
            if(entry.hash_ == hash && eq(entry.key_, key)) {
                result = (Entry)removeEntry(entry, index, prev, next);
                break;
            }
        }
        return result;
    }

    private Entry removeMapping(Object o) {
        Entry result = null;
        if(o instanceof Entry) {
            Entry entry = (Entry)o;
            // The entry's key is already masked, so it is hashed directly; a match needs both an
            // equal key and an equal value through Entry.equals.
            int hash = hash(entry.key_);
            int index = indexFor(hash, table_.length);
            for(Entry prev = (Entry)table_[index], e = prev, next = null; e != null; prev = e, e = next) {
                next = e.next_;
                if(e.hash_ == hash && e.equals(entry)) {
                    result = (Entry)removeEntry(e, index, prev, next);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Factory hook that every insertion goes through, so a subclass can override it to supply its
     * own Entry subtype.
     */
    protected Entry createObjectToLongEntry(int hash, Object key, long value, Entry next) {
        return new Entry(hash, key, value, next);
    }

    protected static int hash(Object x) {
        // Keys reach here masked, so hashCode is never called on null.
        return x.hashCode();
    }

    protected static Object maskNull(Object key) {
        return (key == null ? NULL_KEY : key);
    }

    protected static Object unmaskNull(Object key) {
        return (key == NULL_KEY ? null : key);
    }

    // pre-condition: both objects are non null (null is masked)
    protected static boolean eq(Object x, Object y) {
        // The identity check skips the equals call when both are the same object, including
        // NULL_KEY.
        return (x == y || x.equals(y));
    }
}
