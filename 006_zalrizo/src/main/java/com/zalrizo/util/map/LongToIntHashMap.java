/*
 * Hash map from primitive long keys to primitive int values, built on AbstractHashMap, which holds
 * the bucket table and modification counter. This class supplies the typed entries and the
 * protected hooks for creating entries, moving them into a new table, serializing them and
 * building views. Each bucket is a singly linked chain of Entry objects: a lookup hashes the key,
 * picks a bucket with indexFor, and walks the chain comparing the stored hash and the key.
 * Integer.MIN_VALUE stands for a missing key, so a key mapped to that value looks absent to get,
 * and containsKey tells the two apart. Inner iterator, set and collection classes expose keys,
 * values and entries in boxed and primitive forms.
 */
package com.zalrizo.util.map;

import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.ILongIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

public class LongToIntHashMap extends AbstractHashMap {
  /**
   * Returned by put, remove and get when the key had no mapping.
   */
  public static final int UNDEFINED_VALUE = Integer.MIN_VALUE;

  /**
   * use serialVersionUID for interoperability
   */
  private final static long serialVersionUID = -9123478782398765432L;

  /**
   * Constructs an empty <tt>LongToIntHashMap</tt> with the specified initial
   * capacity and load factor.
   *
   * @param initialCapacity the initial capacity
   * @param loadFactor the load factor
   */
  public LongToIntHashMap(int initialCapacity, float loadFactor) {
    super(initialCapacity, loadFactor);
  }

  /**
   * Constructs an empty <tt>LongToIntHashMap</tt> with the specified initial
   * capacity and the default load factor (0.75).
   *
   * @param initialCapacity the initial capacity.
   */
  public LongToIntHashMap(int initialCapacity) {
    this(initialCapacity, 0.75f);
  }

  /**
   * Constructs an empty <tt>LongToIntHashMap</tt> with a default initial
   * capacity (11) and load factor (0.75).
   */
  public LongToIntHashMap() {
    this(11, 0.75f);
  }

  /**
   * Constructs a new <tt>LongToIntHashMap</tt> with the same mappings as the
   * specified <tt>LongToIntHashMap</tt>.
   *
   * @param map the map whose mappings are to be placed in this map
   */
  public LongToIntHashMap(LongToIntHashMap map) {
    super(map);
  }

  /**
   * Replacing the value of an existing key leaves modCount_ unchanged because the chain is not
   * altered. Only a new key bumps it, and that key is linked in front of bucket i with the old
   * head as its next. Returns the previous value, or UNDEFINED_VALUE for a new key.
   */
  public int put(long key, int value) {
    int hash = hash(key);
    int i = indexFor(hash, table_.length);
    Entry[] table = (Entry[]) table_;
    for (Entry entry = table[i]; entry != null; entry = entry.next_) {
      if (entry.hash_ == hash && entry.key_ == key) {
        int oldValue = entry.value_;
        entry.value_ = value;

        return oldValue;
      }
    }

    modCount_++;
    addEntry(createLongToIntEntry(hash, key, value, table[i]), i);
    return UNDEFINED_VALUE;
  }

  public int remove(long key) {
    Entry entry = removeEntryForKey(key);
    return (entry == null ? UNDEFINED_VALUE : entry.value_);
  }

  /**
   * Returns the key of whichever entry getAnyEntry yields, and throws IllegalStateException when
   * it finds none.
   */
  public long getAnyKey() {
    Entry entry = (Entry) getAnyEntry();
    if (entry == null) {
      throw new IllegalStateException("LongToIntHashMap is empty.");
    }
    return entry.getKey();
  }

  public int getAnyValue() {
    Entry entry = (Entry) getAnyEntry();
    if (entry == null) {
      throw new IllegalStateException("LongToIntHashMap is empty.");
    }
    return entry.getValue();
  }

  public int get(long key) {
    int hash = hash(key);
    int i = indexFor(hash, table_.length);
    Entry entry;

    for (entry = (Entry) table_[i]; entry != null; entry = entry.next_) {
      if (entry.hash_ == hash && entry.key_ == key) {
        return entry.value_;
      }
    }
    return UNDEFINED_VALUE;
  }

  public boolean containsKey(long key) {
    int hash = hash(key);
    int i = indexFor(hash, table_.length);
    Entry entry;
    for (entry = (Entry) table_[i]; entry != null; entry = entry.next_) {
      if (entry.hash_ == hash && entry.key_ == key) {
        return true;
      }
    }
    return false;
  }

  /**
   * Scans every bucket and chain, so the cost grows with capacity plus size instead of being a
   * single hash lookup.
   */
  public boolean containsValue(int value) {
    Entry[] table = (Entry[]) table_;
    for (int i = 0; i < table.length; i++) {
      for (Entry entry = table[i]; entry != null; entry = entry.next_) {
        if (value == entry.value_) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * If no entry in the chain matches, the loop runs off the end with entry null, so a missing key
   * returns null.
   */
  public Entry getEntry(long key) {
    int hash = hash(key);
    int i = indexFor(hash, table_.length);
    Entry entry;
    for (entry = (Entry) table_[i]; entry != null; entry = entry.next_) {
      if (entry.hash_ == hash && entry.key_ == key) {
        break;
      }
    }
    return entry;
  }

  public ILongIterator longKeyIterator() {
    return createLongKeyIterator();
  }

  /**
   * The array length is fixed at size() and is filled in the order the key iterator visits
   * entries.
   */
  public long[] intKeyArray() {
    long[] longArray = new long[size()];
    ILongIterator longIterator = longKeyIterator();
    int i = 0;
    while (longIterator.hasNext()) {
      longArray[i] = longIterator.next();
      i++;
    }
    return longArray;
  }

  public IIntIterator intValueIterator() {
    return createIntValueIterator();
  }

  /**
   * Maps are equal when their sizes match and each entry here has the same value under the other
   * map's get. A ClassCastException or NullPointerException during the walk is treated as
   * inequality.
   */
  public boolean equals(Object obj) {
    Entry entry;

    if (obj == this) {
      return true;
    }
    if (!(obj instanceof LongToIntHashMap)) {
      return false;
    }
    LongToIntHashMap map = (LongToIntHashMap) obj;
    if (map.size() != size()) {
      return false;
    }
    try {
      for (Iterator i = entrySet().iterator(); i.hasNext(); ) {
        entry = (Entry) i.next();
        if (entry.value_ != map.get(entry.key_)) {
          return false;
        }
      }
    } catch (ClassCastException e) {
      return false;
    } catch (NullPointerException ex) {
      return false;
    }
    return true;
  }

  /**
   * Uses the same lookup as put, but returns the new Entry on insertion and null when an existing
   * key only had its value replaced.
   */
  Entry putAndReturnNewEntry(long key, int value) {
    int hash = hash(key);
    int i = indexFor(hash, table_.length);
    Entry[] table = (Entry[]) table_;
    for (Entry entry = table[i]; entry != null; entry = entry.next_) {
      if (entry.hash_ == hash && entry.key_ == key) {
        entry.value_ = value;
        return null;
      }
    }

    modCount_++;
    Entry newEntry = createLongToIntEntry(hash, key, value, table[i]);
    addEntry(newEntry, i);
    return newEntry;
  }

  /**
   * Entries that are not this class's Entry type are ignored.
   */
  protected void put(AbstractHashMap.Entry entry) {
    if (entry instanceof Entry) {
      put(((Entry) entry).key_, ((Entry) entry).value_);
    }
  }

  /**
   * Copies only from another LongToIntHashMap, and uses putForCreate so modCount_ is not touched.
   */
  protected void putAllForCreate(AbstractHashMap map) {
    if (map instanceof LongToIntHashMap) {
      LongToIntHashMap intToIntMap = (LongToIntHashMap) map;
      for (Iterator i = intToIntMap.entrySet().iterator(); i.hasNext(); ) {
        Entry entry = (Entry) i.next();
        putForCreate(entry.key_, entry.value_);
      }
    }
  }

  protected AbstractHashMap.Entry[] createEntryTable(int capacity) {
    return new Entry[capacity];
  }

  /**
   * Relinks every entry into newTable using its stored hash_, so keys are not hashed again. Each
   * entry is pushed onto the front of its new bucket, so entries from one old chain that land in
   * the same new bucket come out in reverse order. Old slots are set to null as they are emptied.
   */
  protected void transfer(AbstractHashMap.Entry[] newTable) {
    int newCapacity = newTable.length;
    for (int j = 0; j < table_.length; j++) {
      Entry entry = (Entry) table_[j];
      if (entry != null) {
        table_[j] = null;
        do {
          Entry next = entry.next_;
          int i = indexFor(entry.hash_, newCapacity);
          entry.next_ = (Entry) newTable[i];
          newTable[i] = entry;
          entry = next;
        } while (entry != null);
      }
    }
  }

  /**
   * Writes the key as 8 bytes and then the value as 4 bytes; readEntry reads them back in the same
   * order.
   */
  protected void writeEntry(AbstractHashMap.Entry entry, ObjectOutputStream s)
      throws IOException {
    s.writeLong(((Entry) entry).key_);
    s.writeInt(((Entry) entry).value_);
  }

  protected void readEntry(ObjectInputStream s)
      throws IOException, ClassNotFoundException {
    long key = s.readLong();
    int value = s.readInt();
    // Inserts through putForCreate, so reading does not count as a modification.
    putForCreate(key, value);
  }

  protected Set createKeySet() {
    return new LongKeySet();
  }

  protected Iterator createKeyIterator() {
    return new LongKeyIterator();
  }

  protected Collection createValueCollection() {
    return new IntValues();
  }

  protected Iterator createValueIterator() {
    return new IntValueIterator();
  }

  protected Set createEntrySet() {
    return new LongEntrySet();
  }

  protected Iterator createEntryIterator() {
    return new LongEntryIterator();
  }

  protected ILongIterator createLongKeyIterator() {
    return new LongLongKeyIterator();
  }

  protected IIntIterator createIntValueIterator() {
    return new IntIntValueIterator();
  }

  /**
   * This method is used instead of put when filling the map while it is
   * created or read in.  It does not change modCount_ and calls
   * createEntry rather than addEntry.
   */
  private void putForCreate(long key, int value) {
    int hash = hash(key);
    int i = indexFor(hash, table_.length);

    // An existing entry for the key only gets its value replaced.
    Entry[] table = (Entry[]) table_;
    for (Entry entry = table[i]; entry != null; entry = entry.next_) {
      if (entry.hash_ == hash && entry.key_ == key) {
        entry.value_ = value;
        return;
      }
    }

    createEntry(createLongToIntEntry(hash, key, value, table[i]), i);
  }

  /**
   * Removes the mapping for a key from this map if it is present.
   *
   * @param key key whose mapping is to be removed from the map.
   * @return the removed entry, or <tt>null</tt> if there was no mapping
   *         for <tt>key</tt>.
   */
  private Entry removeEntryForKey(long key) {
    Entry result = null;
    int hash = hash(key);
    int i = indexFor(hash, table_.length);
    // prev starts as the bucket head, so when the head itself matches, prev and entry are the same
    // object. removeEntry receives the index, predecessor and successor it needs to unlink the
    // entry.
    Entry prev = (Entry) table_[i];
    Entry entry = prev;
    while (entry != null) {
      Entry next = entry.next_;
      if (entry.hash_ == hash && entry.key_ == key) {
        result = (Entry) removeEntry(entry, i, prev, next);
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
  private Entry removeMapping(Object o) {
    Entry result = null;

    if (o instanceof Entry) {
      Entry entry = (Entry) o;
      int hash = hash(entry.key_);
      int i = indexFor(hash, table_.length);

      Entry prev = (Entry) table_[i];
      Entry e = prev;
      while (e != null) {
        Entry next = e.next_;
        // Matches only when both key and value equal those of the given entry. For example, with
        // 7=3 stored, removing an entry 7=4 removes nothing and returns null.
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
   * factory method to create an entry. Could be overridden by subclasses
   */
  protected Entry createLongToIntEntry(
      int hash, long key, int value, Entry next) {
    return new Entry(hash, key, value, next);
  }

  /**
   * Uses the low 32 bits of the key as its hash.
   */
  private static int hash(long x) {
    // ~0 widens to the long -1, so the mask keeps every bit and the cast takes the low half.
    // Example: keys 5 and 0x100000005L both hash to 5 and share a bucket, and the key_ comparison
    // in each lookup keeps them apart.
    return (int) (x & ~0);
  }

  /**
   * Chain node holding the key, value and next link. Its hash is kept by the superclass as hash_
   * and is computed from the key before construction.
   */
  public static class Entry extends AbstractHashMap.Entry {
    long key_;
    int value_;
    Entry next_;

    /**
     * Creates new entry.
     */
    private Entry(int hash, long key, int value, Entry next) {
      super(hash);
      value_ = value;
      key_ = key;
      next_ = next;
    }

    protected Object clone() {
      // Copies the rest of the chain recursively, so cloning a bucket head yields a separate chain
      // of the same length, with recursion as deep as the chain.
      return new Entry(hash_, key_, value_, (next_ == null ? null : (Entry) next_.clone()));
    }

    public long getKey() {
      return key_;
    }

    public int getValue() {
      return value_;
    }

    public int setValue(int value) {
      int oldValue = value_;
      value_ = value;
      return oldValue;
    }

    /**
     * Compares key and value only; hash_ is derived from the key, so it needs no separate check.
     */
    public boolean equals(Object obj) {
      if (!(obj instanceof Entry)) {
        return false;
      }
      Entry entry = (Entry) obj;
      return (key_ == entry.key_ && value_ == entry.value_);
    }

    public String toString() {
      return "" + key_ + "=" + value_;
    }

    public int hashCode() {
      // The cast applies to key_ before the XOR, so the low 32 bits of the key are mixed with the
      // value: key 6 with value 3 gives 6 ^ 3 = 5. Equal entries share key and value, so their
      // hash codes agree.
      return (int) key_ ^ value_;
    }

    protected AbstractHashMap.Entry next() {
      return next_;
    }

    protected void setNext(AbstractHashMap.Entry next) {
      next_ = (Entry) next;
    }
  }  // -------------------- IntHashIterator ----------------------------------

  /**
   * Base class for every iterator of this map. It defines only remove here, and traversal comes
   * from HashIterator through nextEntry.
   */
  class IntHashIterator extends AbstractHashMap.HashIterator {
    IntHashIterator() {
    }

    public void remove() {
      // Throws unless next has returned an entry that has not already been removed.
      if (getCurrentEntry() == null) {
        throw new IllegalStateException();
      }
      if (modCount_ != expectedModCount_) {
        throw new ConcurrentModificationException();
      }
      long key = ((Entry) getCurrentEntry()).key_;
      // The current entry is cleared before removal so that a second remove without next throws.
      // Afterwards expectedModCount_ takes modCount_, so this iterator's own removal does not
      // trigger ConcurrentModificationException on its next step.
      setCurrentEntry(null);
      removeEntryForKey(key);
      expectedModCount_ = modCount_;
    }
  }

  // ---------------------------- IntValueIterator -------------------------------

  class IntValueIterator extends IntHashIterator implements Iterator {
    public Object next() {
      // Boxes the value for the plain Iterator interface, while IntIntValueIterator returns it
      // unboxed.
      return new Integer(((Entry) nextEntry()).value_);
    }
  }

  // ----------------------------- IntIntValueIterator --------------------------

  class IntIntValueIterator extends IntHashIterator implements IIntIterator {
    public int next() {
      return ((Entry) nextEntry()).value_;
    }
  }

  // ----------------------------- LongKeyIterator --------------------------

  class LongKeyIterator extends IntHashIterator implements Iterator {
    public Object next() {
      // Boxes the key, while LongLongKeyIterator returns it as a primitive long.
      return new Long(((Entry) nextEntry()).key_);
    }
  }

  // ---------------------------- LongLongKeyIterator --------------------------

  class LongLongKeyIterator extends IntHashIterator implements ILongIterator {
    public long next() {
      return ((Entry) nextEntry()).key_;
    }
  }

// ---------------------------- LongEntryIterator --------------------------

  class LongEntryIterator extends IntHashIterator implements Iterator {
    public Object next() {
      return nextEntry();
    }
  }

  // ---------------------------- LongKeySet ------------------------------

  class LongKeySet extends AbstractHashMap.KeySet {
    public boolean contains(Object key) {
      // Any Number is accepted and narrowed with longValue, so Integer 5 and Double 5.9 both look
      // up key 5. Any other object gives false.
      return (key instanceof Number ? containsKey(((Number) key).longValue()) : false);
    }

    public boolean remove(Object key) {
      if (key instanceof Number) {
        return removeEntryForKey(((Number) key).longValue()) != null;
      } else {
        return false;
      }
    }
  }

// ---------------------------- IntValues ------------------------------

  class IntValues extends AbstractHashMap.Values {
    public boolean contains(Object value) {
      // intValue keeps only the low 32 bits of a Long, so Long 4294967297 is looked up as value 1.
      return (value instanceof Number ? containsValue(((Number) value).intValue())
              : false);
    }
  }

// ---------------------------- LongEntrySet ------------------------------

  class LongEntrySet extends AbstractHashMap.EntrySet {
    public boolean contains(Object o) {
      if (!(o instanceof Entry)) {
        return false;
      }
      Entry entry = (Entry) o;
      // The entry is found by key and then compared on key and value, so an entry whose key exists
      // with a different value is not contained.
      Entry candidate = getEntry(entry.key_);
      return candidate != null && candidate.equals(entry);
    }

    public boolean remove(Object o) {
      return removeMapping(o) != null;
    }
  }
}
