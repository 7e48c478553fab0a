package com.zalrizo.util.map;

import com.zalrizo.util.DefaultEqualComparator;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Simple implementation of {@link Map} which remembers the order of inserting entries.
 * <p>
 * OrderedMap uses {@link ObjectToIntHashMap} and two {@link ArrayList} internally. It is not
 * synchronized, so external synchronization is necessary if more than one threads are accessing the
 * map concurrently. The implementations of {@code Set} and {@code Collection} always retrieve the
 * current data from the ArrayList and ObjectToIntHashMap; iterators fail with a
 * {@link ConcurrentModificationException} if the map is modified outside of them.
 * <p>
 * This implementation provides constant-time performance for get, containsKey, put and size.
 * <p>
 * Some methods in this class declared as {@code public} are not present in the standard
 * {@code Map} interface.
 * <p>
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class OrderedMap<K, V> implements Map<K, V>, Cloneable, Serializable {

  /**
   * Serial id
   */
  private static final long serialVersionUID = -209486269757117450L;

  /**
   * The default initial capacity: 11
   */
  protected final static int DEFAULT_INITIAL_CAPACITY = 11;

  /**
   * The default load factor.
   */
  protected final static float DEFAULT_LOAD_FACTOR = 0.75f;

  /**
   * The list of values.
   */
  private transient ArrayList<V> values_;

  /**
   * The hash map which maps keys to indices
   */
  private transient ObjectToIntHashMap keyToValueIndexMap_;

  /**
   * The array of entries in the hash map. It is kept in the current order.
   */
  private transient ArrayList<ObjectToIntHashMap.Entry> keyToIndexEntries_;

  /**
   * The modification counter, used for detecting concurrent modifications.
   */
  private transient int modificationCounter_;

  /**
   * The set of keys.
   */
  private transient Set<K> keySet_ = null;

  /**
   * The set of entries
   */
  private transient Set<Map.Entry<K, V>> entrySet_ = null;

  /**
   * The collection of values
   */
  private transient Collection<V> valuesCollection_ = null;

  /**
   * Constructs an empty order map with the default initial capacity(11) and the default load factor
   * (0.75).
   */
  public OrderedMap() {
    this(DEFAULT_INITIAL_CAPACITY);
  }

  /**
   * Constructs an empty order map with the specified initial capacity and the default load factor
   * (0.75).
   *
   * @param initialCapacity the initial capacity.
   * @throws IllegalArgumentException if the initial capacity is less than zero.
   */
  public OrderedMap(final int initialCapacity) {
    this(initialCapacity, DEFAULT_LOAD_FACTOR);
  }

  /**
   * Constructs an empty order map with the specified initial capacity and load factor.
   *
   * @param initialCapacity the initial capacity of the hashtable.
   * @param loadFactor      the load factor of the hashtable.
   * @throws IllegalArgumentException if the initial capacity is less than zero.
   */
  public OrderedMap(final int initialCapacity, final float loadFactor) {
    init(initialCapacity, loadFactor);
  }

  /**
   * Constructs a new order map with the same mappings as the given map. The order map is created
   * with the initial capacity sufficient to hold the elements in the specified map and with the
   * default load factor (0.75).
   *
   * @param t the map whose mappings are to be placed into this map.
   */
  public OrderedMap(final Map<? extends K, ? extends V> t) {
    // The capacity is twice the source size but never below the default. A source of 20 mappings
    // gives 40, and one of 3 gives 11.
    this(Math.max(2 * t.size(), DEFAULT_INITIAL_CAPACITY));
    putAll(t);
  }

  /**
   * Returns the number of key-value mappings in this map.
   *
   * @return the number of key-value mappings in this map.
   */
  @Override
  public int size() {
    return values_.size();
  }

  /**
   * Tests if this map maps no keys to values. The general contract for the {@code isEmpty} method
   * is that the result is true if and only if this map contains no key-value mappings.
   *
   * @return {@code true} if this map maps no keys to values; {@code false} otherwise.
   * @see #size()
   */
  @Override
  public boolean isEmpty() {
    return values_.isEmpty();
  }

  /**
   * Tests if the specified object is a key in this map.
   *
   * @param key possible key.
   * @return {@code true} if and only if the specified object is a key in this map, as determined by
   * the {@code equals} method; {@code false} otherwise.
   * @see #containsValue(Object)
   */
  @Override
  public boolean containsKey(final Object key) {
    return keyToValueIndexMap_.containsKey(key);
  }

  /**
   * Returns {@code true} if this map maps one or more keys to the specified value.
   *
   * @param value value whose presence in this Map is to be tested.
   * @return {@code true} if this map maps one or more keys to the specified value.
   */
  @Override
  public boolean containsValue(final Object value) {
    // This scans the value list, so it takes linear time, unlike containsKey.
    return values_.contains(value);
  }

  /**
   * Returns the value to which the specified key is mapped in this map.
   *
   * @param key a key in the map.
   * @return the value to which the key is mapped in this map; {@code null} if the key is not
   * mapped to any value in this map.
   * @see #put(Object, Object)
   */
  @Override
  public V get(final Object key) {
    final int index = keyToValueIndexMap_.get(key);
    // Integer.MIN_VALUE is the not-found marker from the index map. A null result therefore means
    // either an absent key or a key mapped to null; use containsKey to tell them apart.
    return (index == Integer.MIN_VALUE) ? null : values_.get(index);
  }

  /**
   * Maps the specified {@code key} to the specified {@code value} in this map.
   * <p>
   * If the map previously contained a mapping for the key, the old value is replaced and the key
   * order is not changed. Otherwise, the new element is appended. In both case, the previous value
   * is returned, or {@code null} if the key was newly mapped.
   * <p>
   * To add an element at the specific position in the sequence, use
   * {@link #add(int, Object, Object)} method.
   *
   * @param key   the map key.
   * @param value the value.
   * @return the previous value of the specified key in this map, or {@code null} if it did not
   * have one.
   */
  @Override
  public V put(final K key, final V value) {

    // The counter is bumped even when an existing key only gets a new value, so any open iterator
    // fails on its next call after such a put.
    ++modificationCounter_;

    final int oldIndex = keyToValueIndexMap_.get(key);

    // The key is unknown, add it
    if (oldIndex == Integer.MIN_VALUE) {
      // The index stored with a new key is the current size, taken before the value is appended,
      // so it equals the position the value gets. The returned entry is kept in keyToIndexEntries_
      // at that same position. Index shifts elsewhere are applied only through that list, so it
      // must be the same object the hash map holds.
      keyToIndexEntries_.add(keyToValueIndexMap_.putAndReturnNewEntry(key, values_.size()));
      values_.add(value);
      return null;
    }

    // The key is already there.
    // replace the old value and return it.
    return values_.set(oldIndex, value);
  }

  /**
   * Remove the mapping for this key from this map if present. Removing does not change the order
   * of the remaining elements
   *
   * @param key key whose mapping is to be removed from the map.
   * @return previous value associated with specified key, or {@code null} if there was no mapping
   * for key. A {@code null} return can also indicate that the map previously associated {@code
   * null} with the specified key.
   */
  @Override
  public V remove(final Object key) {
    final int index = keyToValueIndexMap_.remove(key);
    if (index == Integer.MIN_VALUE) {
      return null;
    }
    // The counter changes only after a mapping was actually found, so removing an absent key
    // leaves iterators valid.
    ++modificationCounter_;
    // The entry is taken out of the list before the shift, so decreaseIndices starts at the entry
    // that moved into the freed slot. With keys a, b, c at 0, 1, 2, removing b leaves a, c, and
    // c's stored index drops from 2 to 1.
    keyToIndexEntries_.remove(index);
    decreaseIndices(index);
    return values_.remove(index);
  }

  /**
   * Copies all of the mappings from the specified map to this map. These mappings will replace any
   * mappings that this map had for any of the keys currently in the specified map.
   *
   * @param t mappings to be stored in this map.
   * @throws NullPointerException if the specified map is null.
   */
  @Override
  public void putAll(final Map<? extends K, ? extends V> t) {
    for (final Map.Entry<? extends K, ? extends V> e : t.entrySet()) {
      put(e.getKey(), e.getValue());
    }
  }

  /**
   * Clears this map so that it contains no keys.
   */
  @Override
  public void clear() {
    ++modificationCounter_;
    values_.clear();
    keyToValueIndexMap_.clear();
    keyToIndexEntries_.clear();
  }

  /**
   * Change this map's capacity.
   *
   * @param minCapacity The desired capacity. Must be positive.
   */
  public void ensureCapacity(final int minCapacity) {
    ++modificationCounter_;
    // The counter is bumped here too, so open iterators fail after a capacity change even though
    // no mapping changed.
    values_.ensureCapacity(minCapacity);
    keyToValueIndexMap_.ensureCapacity(minCapacity);
    keyToIndexEntries_.ensureCapacity(minCapacity);
  }

  /**
   * Returns a set view of the keys contained in this map. The set is backed by the map, so changes
   * on the mappings and values are reflected in the set. The set supports element removal, which
   * removes the corresponding mapping from the map, via Iterator.remove, Set.remove, removeAll,
   * retainAll, and clear operations.
   *
   * @return a set view of the keys contained in this map.
   */
  @Override
  public Set<K> keySet() {
    if (keySet_ == null) {
      keySet_ = new AbstractSet<K>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public Iterator<K> iterator() {
          return new MapIterator(MapIterator.KEYS);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int size() {
          return OrderedMap.this.size();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean contains(final Object o) {
          return OrderedMap.this.containsKey(o);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean remove(final Object o) {
          // The check comes first because the map's remove also returns null for a key mapped to
          // null, so its result cannot tell whether anything was removed.
          if (!contains(o)) {
            return false;
          }
          OrderedMap.this.remove(o);
          return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void clear() {
          OrderedMap.this.clear();
        }
      };
    }
    return keySet_;
  }

  /**
   * Returns a collection view of the values contained in this map. The collection is backed by the
   * map, so changes on the mappings and values are reflected in the collection. The collection
   * supports element removal, which removes the corresponding mapping from this map, via the {@link
   * Iterator#remove}, {@link java.util.Collection#remove(Object) remove}, {@link
   * java.util.Collection#removeAll(java.util.Collection) removeAll}, {@link
   * java.util.Collection#retainAll(java.util.Collection) retainAll} and {@link
   * java.util.Collection#clear() clear} operations.
   *
   * @return a collection view of the values contained in this map.
   */
  @Override
  public Collection<V> values() {
    if (valuesCollection_ == null) {
      // No remove is overridden here, so Collection.remove uses the iterator-based removal from
      // AbstractCollection. That removes the mapping of the first value found in insertion order.
      valuesCollection_ = new AbstractCollection<V>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public Iterator<V> iterator() {
          return new MapIterator(OrderedMap.MapIterator.VALUES);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int size() {
          return OrderedMap.this.size();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean contains(final Object o) {
          return OrderedMap.this.containsValue(o);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void clear() {
          OrderedMap.this.clear();
        }

      };
    }
    return valuesCollection_;
  }

  /**
   * Returns a set view of the <code>Map.Entry</code> objects contained in this map. The set is
   * backed by the map, so changes on the mappings are reflected in the set. The set supports
   * element removal, which removes the corresponding mapping from the map, via the
   * Iterator.remove, Set.remove, removeAll, retainAll, and clear operations.
   *
   * @return a set view of the entries contained in this map.
   */
  @Override
  public Set<Map.Entry<K, V>> entrySet() {
    if (entrySet_ == null) {
      entrySet_ = new AbstractSet<Map.Entry<K, V>>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
          return new MapIterator(MapIterator.ENTRIES);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean contains(final Object o) {
          if (!(o instanceof Map.Entry)) {
            return false;
          }

          final Map.Entry entry = (Map.Entry) o;
          final Object key = entry.getKey();

          return OrderedMap.this.containsKey(key);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean remove(final Object o) {
          if (!contains(o)) {
            return false;
          }
          final Map.Entry entry = (Map.Entry) o;
          final Object key = entry.getKey();
          OrderedMap.this.remove(key);
          return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int size() {
          return OrderedMap.this.size();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void clear() {
          OrderedMap.this.clear();
        }
      };
    }
    return entrySet_;
  }

  /**
   * Compares the specified object with this map for equality. Returns {@code true} if the given
   * object is also an OrderedMap and the two Maps represent the same mappings, and have exactly the
   * same list of keys in the same order.
   * <p>
   * This implementation first checks if the specified object is this map; if so it returns {@code
   * true}. Then, it checks if the specified object is an OrderedMap whose size is identical to the
   * size of this map; if not, it returns {@code false}. If so, it first compares the values mapped
   * by the two maps; if this comparison succeeds, it proceeds to compare the keys.
   *
   * @param obj Object to be compared for equality with this map.
   * @return {@code true} if the specified Object is equal to this map.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof OrderedMap)) {
      return false;
    }

    final OrderedMap map = (OrderedMap) obj;

    final int size = this.size();
    // Values are compared as ordered lists first, then keys position by position. Maps with the
    // same mappings in a different order are not equal, and only other OrderedMap instances can be
    // equal.
    boolean eq = (size == map.size()) && values_.equals(map.values_);
    for (int i = 0; eq && i < size; ++i) {
      final ObjectToIntHashMap.Entry e1 = keyToIndexEntries_.get(i);
      final ObjectToIntHashMap.Entry e2 = (ObjectToIntHashMap.Entry) map.keyToIndexEntries_.get(i);
      eq = e1.key_.equals(e2.key_);
    }

    return eq;
  }

  /**
   * Returns the hash code value for this map.
   *
   * @return the hash code value for this map.
   */
  @Override
  public int hashCode() {
    // Equal maps always have equal sizes, so using the size keeps hashCode consistent with equals.
    return this.size();
  }

  /**
   * Creates and returns a copy of this map.
   *
   * @return a clone of this map.
   */
  @Override
  public Object clone() {
    try {
      final OrderedMap<K, V> map = (OrderedMap<K, V>) super.clone();

      // super.clone copies field references, so the clone would share the lists and index map with
      // this map. init gives it fresh ones before the mappings are copied in the same order. For
      // example, 30 with load factor 0.75 gives a capacity of 40.
      map.init((int) (keyToValueIndexMap_.size_ / keyToValueIndexMap_.loadFactor_),
          keyToValueIndexMap_.loadFactor_);
      map.modificationCounter_ = 0;
      // The cached views are inner classes bound to the map that created them, so the clone must
      // build its own instead of reusing this map's.
      map.keySet_ = null;
      map.entrySet_ = null;
      map.valuesCollection_ = null;
      map.putAll(this);

      return map;
    } catch (CloneNotSupportedException e) {
      // this shouldn't happen, since we are Cloneable
      throw new InternalError(e.getMessage());
    }
  }

  /**
   * Removes the element at the specified position in this map. Shifts any subsequent elements to
   * the left (subtracts one from their indices). Returns the value that was at that position.
   *
   * @param index the index of the element to removed.
   * @return the value previously at the specified position in this map.
   * @throws IndexOutOfBoundsException if the index out of range (index &lt; 0 || index &gt;= size())
   */
  public V remove(final int index) {
    // With an int argument this overload is chosen over remove(Object), so on a map with Integer
    // keys remove(5) removes by position, not by key. An out-of-range index throws from the list
    // removal before the hash map is touched.
    ++modificationCounter_;
    final ObjectToIntHashMap.Entry entry = keyToIndexEntries_.remove(index);
    keyToValueIndexMap_.remove(entry.key_);
    decreaseIndices(index);
    return values_.remove(index);
  }

  /**
   * Returns the value at the position in the list of values.
   *
   * @param index the index of the value to return.
   * @return the value at the position in the list of values.
   * @throws IndexOutOfBoundsException if the index out of range (index &lt; 0 || index &gt;= size())
   */
  public V get(final int index) {
    // With an int argument this overload is chosen over get(Object), so on a map with Integer keys
    // get(0) returns the first value, not the value for key 0.
    return values_.get(index);
  }

  /**
   * Returns the value at the position in the list of values; unlike {@link #get(int)} the name
   * cannot be taken for a lookup by key.
   *
   * @param index the index of the value to return.
   * @return the value at the position in the list of values.
   * @throws IndexOutOfBoundsException if the index out of range (index &lt; 0 || index &gt;= size())
   */
  public V getByIndex(final int index) {
    return values_.get(index);
  }

  /**
   * Returns the key at the position specified by the index;
   *
   * @param index the desired key local index.
   * @return the key at the position specified by the index;
   * @throws IndexOutOfBoundsException if the index out of range (index &lt; 0 || index &gt;= size())
   */
  public K getKey(final int index) {
    return (K) keyToIndexEntries_.get(index).key_;
  }

  /**
   * Returns the index of the key in the values list.
   *
   * @param key the key to match.
   * @return the index of the key in the list of values, {@link Integer#MIN_VALUE} if the key was
   * not found.
   */
  public int indexOfKey(final Object key) {
    // The result is the position in insertion order. Integer.MIN_VALUE means the key is absent, so
    // check for it before using the result as an index.
    return keyToValueIndexMap_.get(key);
  }

  /**
   * Appends the specified element to the end of this map.
   *
   * @param key     key to be mapped to the specified value
   * @param element element to be appended to this map.
   * @return {@code true} if it is successfully added, otherwise, when the key is already there,
   * return {@code false}
   */
  public boolean add(final K key, final V element) {
    return add(size(), key, element);
  }

  /**
   * Inserts the specified element at the specified position in this map. Shifts the element
   * currently at that position (if any) and any subsequent elements to the right (adds one to their
   * indices).
   * <p>
   * This method is not a standard Map operator.
   *
   * @param index   Index at which the specified element is to be inserted
   * @param element element to be inserted
   * @return {@code true} if the element is added successfully, {@code false} if another element
   * with the same key exists.
   * @throws IndexOutOfBoundsException if the index is out of the range (index &lt; 0 || index
   *                                   &gt; size()).
   */
  public boolean add(final int index, final K key, final V element) {
    //the key is already there
    if (keyToValueIndexMap_.containsKey(key)) {
      // A duplicate key leaves the map untouched. Unlike put, the existing value is not replaced.
      return false;
    }
    // The value list is changed first, so an out-of-range index throws before the hash map or the
    // entry list is modified.
    values_.add(index, element);
    // The new entry starts with the insertion index, and every entry after it moves up by one.
    // Inserting x at 1 into a, b, c gives a, x, b, c, with b going from 1 to 2 and c from 2 to 3.
    // The loop starts at index + 1 so the new entry is not bumped.
    keyToIndexEntries_.add(index, keyToValueIndexMap_.putAndReturnNewEntry(key, index));
    final int count = keyToIndexEntries_.size();
    for (int i = index + 1; i < count; ++i) {
      final ObjectToIntHashMap.Entry entry = keyToIndexEntries_.get(i);
      ++entry.value_;
    }
    // The counter is bumped only after a successful insert, so a rejected duplicate does not
    // invalidate iterators.
    ++modificationCounter_;
    return true;
  }

  /**
   * Returns an iterator over the keys. The {@code iterator} method returns a newly allocated
   * instance of {@code Iterator} on every invocation.
   *
   * @return an iterator over the keys for the elements in this map.
   */
  public Iterator<K> keyIterator() {
    return new MapIterator(MapIterator.KEYS);
  }

  /**
   * Returns an array containing all of the keys in this map in proper sequence (from first to last
   * element).
   *
   * @return an array containing the keys in the range.
   */
  public Object[] keyArray() {
    return keySet().toArray();
  }

  /**
   * Returns an array containing all of the keys in this map; the runtime type of the returned array
   * is that of the specified array. If the list fits in the specified array, it is returned
   * therein. Otherwise, a new array is allocated with the runtime type of the specified array and
   * the size of this list.
   *
   * @param a the array into which the keys are to be stored, if it is big enough; otherwise, a new
   *          array of the same runtime type is allocated for this purpose.
   * @return an array containing the keys in the list.
   * @throws ArrayStoreException if the runtime type of a is not a supertype of the runtime type of
   *                             every element in this list.
   */
  public K[] keyArray(final K[] a) {
    return keySet().toArray(a);
  }

  /**
   * Returns an iterator over the values in this list in proper sequence. The {@code iterator}
   * method returns a newly allocated instance of {@code Iterator} on every invocation.
   *
   * @return an iterator over the values in this list in proper sequence.
   */
  public Iterator<V> valueIterator() {
    return new MapIterator(MapIterator.VALUES);
  }

  /**
   * Returns an array containing all of the values in this list in proper sequence (from first to
   * last element).
   *
   * @return an array containing all of the values in this list in proper sequence.
   */
  public Object[] valueArray() {
    return values_.toArray();
  }

  /**
   * Returns an array containing all of the values in this list in proper sequence (from first to
   * last element); the runtime type of the returned array is that of the specified array. If the
   * list fits in the specified array, it is returned therein. Otherwise, a new array is allocated
   * with the runtime type of the specified array and the size of this list.
   *
   * @param a the array into which the values are to be stored, if it is big enough; otherwise, a
   *          new array of the same runtime type is allocated for this purpose.
   * @return an array containing the values in the list.
   * @throws ArrayStoreException if the runtime type of a is not a supertype of the runtime type of
   *                             every element in this list.
   */
  public V[] valueArray(final V[] a) {
    return values_.toArray(a);
  }

  /**
   * Returns a string representation of this ordered map.
   */
  @Override
  public String toString() {
    final StringBuffer buf = new StringBuffer();

    buf.append("{");
    final Iterator iterator = entrySet().iterator();
    // The separator is written only when another entry follows, so there is no trailing comma. An
    // empty map prints as {}.
    boolean hasNext = iterator.hasNext();
    while (hasNext) {
      final OrderedMap.Entry entry = (Entry<K, V>) iterator.next();
      buf.append(entry.toString());
      hasNext = iterator.hasNext();
      if (hasNext) {
        buf.append(", ");
      }
    }
    buf.append("}");

    return buf.toString();
  }

  /**
   * Initializes the object with the given capacity and load factor.
   */
  private void init(final int initialCapacity, final float loadFactor) {
    values_ = new ArrayList<>(initialCapacity);
    keyToValueIndexMap_ = new ObjectToIntHashMap(initialCapacity, loadFactor);
    keyToIndexEntries_ = new ArrayList<>(initialCapacity);
  }

  /**
   * Save the state of this map to a stream.
   */
  private void writeObject(final java.io.ObjectOutputStream s) throws java.io.IOException {
    final int size = this.size();
    // All data fields are transient, so the state is written by hand: the count, then each key and
    // value pair in order. The load factor is not written.
    s.writeInt(size);
    for (int i = 0; i < size; ++i) {
      s.writeObject(this.getKey(i));
      s.writeObject(this.get(i));
    }
  }

  /**
   * Reconstitute this map from a stream.
   */
  private void readObject(final java.io.ObjectInputStream s)
      throws java.io.IOException, ClassNotFoundException {
    final int size = s.readInt();

    // The fields are rebuilt before any put, since after deserialization they are null. Replaying
    // put in stream order restores the original key order.
    values_ = new ArrayList<>(size);
    keyToValueIndexMap_ = new ObjectToIntHashMap(size);
    keyToIndexEntries_ = new ArrayList<>(size);

    for (int i = 0; i < size; ++i) {
      final K key = (K) s.readObject();
      final V value = (V) s.readObject();
      put(key, value);
    }
  }

  /**
   * Decrements the stored value index of every entry from the given position on.
   */
  private void decreaseIndices(final int from) {
    // This is called only after the entry at from has been taken out of the list, so every entry
    // from that position on now sits one slot lower than its stored index.
    final int count = keyToIndexEntries_.size();
    for (int i = from; i < count; ++i) {
      --(keyToIndexEntries_.get(i).value_);
    }
  }

  private class MapIterator implements Iterator {

    /**
     * Iterate for each entry of the map.
     */
    static final int ENTRIES = 1;

    /**
     * Iterate for each key of the map.
     */
    static final int KEYS = 2;

    /**
     * Iterate for each value of the map.
     */
    static final int VALUES = 3;

    /**
     * The current index, start from 0.
     */
    int index_ = 0;

    /**
     * The type of the iterator
     */
    int type_;

    /**
     * The expected modification counter, used for detecting concurrent modifications.
     */
    private int expectedModCount_;

    /**
     * Constructs an iterator.
     *
     * @param type the type of the iterator.
     */
    MapIterator(final int type) {
      type_ = type;
      // The iterator remembers the counter at creation. Any later change through the map, other
      // than its own remove, makes next and remove throw.
      expectedModCount_ = modificationCounter_;
    }

    /**
     * Returns {@code true} if this iterator has more elements when traversing the underlying
     * collection in the forward direction. (In other words, returns{@code true} if next would
     * return an element rather than throwing an exception.)
     *
     * @return {@code true} if the iterator has more elements when traversing the map in the forward
     * direction, otherwise, {@code false}.
     */
    @Override
    public boolean hasNext() {
      // This reads the live size, so hasNext itself never throws on concurrent change; only next
      // and remove check the counter.
      return index_ < size();
    }

    @Override
    public Object next() {

      // The counter is checked before hasNext, so a changed map reports
      // ConcurrentModificationException rather than NoSuchElementException.
      if (modificationCounter_ != expectedModCount_) {
        throw new ConcurrentModificationException();
      }

      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      final Object obj;
      switch (type_) {
        case ENTRIES:
          // Entries are built as snapshots of the key and value at this moment. Later puts are not
          // reflected in them, and setValue is unsupported.
          obj = new OrderedMap.Entry(keyToIndexEntries_.get(index_).key_, values_.get(index_));
          break;
        case KEYS:
          obj = keyToIndexEntries_.get(index_).key_;
          break;
        case VALUES:
          obj = values_.get(index_);
          break;
        default:
          throw new IllegalStateException("Illegal iterator type " + type_);

      }

      ++index_;

      return obj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove() {

      // index_ at 0 means next has not returned anything yet, so there is no element to remove.
      if (index_ == 0) {
        throw new IllegalStateException();
      }

      if (modificationCounter_ != expectedModCount_) {
        throw new ConcurrentModificationException();
      }

      // remove(int) bumps the map counter exactly once, so raising the expected count by one keeps
      // this iterator valid. Stepping index_ back makes next return the element that shifted into
      // the removed slot.
      ++expectedModCount_;
      --index_;

      OrderedMap.this.remove(index_);
    }

  }

  /**
   * {@code Entry} is a key-value pair of the map, created by the entry iterator.
   * <p>
   * It holds the key and value as they were when it was created and cannot be modified.
   *
   * @param <EK> Entry key type
   * @param <EV> Entry value type
   */
  class Entry<EK, EV> implements Map.Entry<EK, EV> {

    /**
     * The key to the value
     */
    private EK key_;

    /**
     * The value.
     */
    private EV value_;

    /**
     * Key value comparator
     */
    private DefaultEqualComparator comparator_ = DefaultEqualComparator.getInstance();

    /**
     * Constructs an entry of the given key value pair.
     *
     * @param key the entry key.
     * @param value the entry value.
     */
    public Entry(final EK key, final EV value) {
      key_ = key;
      value_ = value;
    }

    /**
     * Returns the key corresponding to this entry
     *
     * @return the key.
     */
    @Override
    public EK getKey() {
      return key_;
    }

    /**
     * Returns the value corresponding to this entry.
     *
     * @return the value.
     */
    @Override
    public EV getValue() {
      return value_;
    }

    /**
     * This operation is not supported.
     *
     * @param value the new value.
     * @return  nothing
     * @throws UnsupportedOperationException always.
     */
    @Override
    public EV setValue(final EV value) {
      throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object o) {

      if (o == this) {
        return true;
      }

      if (!(o instanceof Entry)) {
        return false;
      }

      final Entry e = (Entry) o;
      // Only other OrderedMap entries can be equal to this one. Keys and values are compared
      // through DefaultEqualComparator, not by calling equals directly.
      return comparator_.isEqual(key_, e.key_) && comparator_.isEqual(value_, e.value_);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
      // Null keys and values hash to 13 and 17 instead of throwing.
      final int keyHash = (key_ != null) ? key_.hashCode() : 13;
      final int valueHash = (value_ != null) ? value_.hashCode() : 17;
      return keyHash ^ valueHash;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
      return key_ + "=" + value_;
    }
  }
}
