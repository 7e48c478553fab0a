package com.zalrizo.util.map;

import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.IEqualComparator;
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
import java.util.Set;

/**
 * A hashtable-based implementation of the Map interface with int key and generic value type.
 * This implementation provides all of the optional map operations, and permits null values.
 * This class makes no guarantees as to the order of the map; in particular, it does not
 * guarantee that the order will remain constant over time. This implementation provides
 * constant-time performance for basic operations (get and put), assuming the hash function
 * disperses the elements properly among the buckets.  Iteration over collection views requires
 * time proportional to the "capacity" of the IntToObjectHashMap instance (the number of
 * buckets) plus its size (the number of key-value mappings). Thus, it's very important not
 * to set the initial capacity too high (or the load factor too low) if iteration performance
 * is important. Increasing the load factor decreases space required by map
 * but (and) increases the time required for lookup operation.
 * Please keep in mind that
 * this implementation is not synchronized. If multiple threads access a map concurrently,
 * and at least one of the threads modifies the map structurally, it must be synchronized
 * externally. (A structural modification is any operation that adds or deletes one or more
 * mappings; merely changing the value associated with a key that an instance already contains
 * is not a structural modification.) This is typically accomplished by synchronizing on some
 * object that naturally encapsulates the map. If no such object exists, the map should be
 * "wrapped" using the Collections.synchronizedMap method. This is best done at creation
 * time, to prevent accidental unsynchronized access to the map:
 * <pre>
 *   Map m = Collections.synchronizedMap(new IntToObjectHashMap(...));
 * </pre>
 * The iterators returned by all of this class's "collection view methods" are fail-fast: if the
 * map is structurally modified at any time after the iterator is created, in any way except
 * through the iterator's own remove method, the iterator will throw a ConcurrentModificationException.
 * Thus, in the face of concurrent modification, the iterator fails quickly and cleanly, rather
 * than risking arbitrary, non-deterministic behavior at an undetermined time in the future.
 * Note that the fail-fast behavior of an iterator cannot be guaranteed as it is, generally speaking,
 * impossible to make any hard guarantees in the presence of unsynchronized concurrent modification.
 * Fail-fast iterators throw ConcurrentModificationException on a best-effort basis.  Therefore,
 * it would be wrong to write a program that depended on this exception for its correctness:  fail-fast
 * iterators should be used only to detect bugs.  The same thing, concerning fail-fast behavior,
 * refers also to key and values views.
 */
public class IntToObjectHashMap<V> extends AbstractHashMap
{
  /**
   * Changing this value makes previously serialized maps unreadable.
   */
  private static final long serialVersionUID = -9123478782314857187L;

  /**
   * Only equals uses this comparator; lookups and containsValue compare keys with == and values
   * with equals.
   */
  protected IEqualComparator comparator_ = DefaultEqualComparator.getInstance();

  /**
   * Constructs empty IntToObjectHashMap with specified initial capacity and load factor.
   * @param initialCapacity initial capacity
   * @param loadFactor load factor
   */
  public IntToObjectHashMap( int initialCapacity, float loadFactor )
  {
    super( initialCapacity, loadFactor );
  }

  /**
   * Constructs empty IntToObjectHashMap with specified initial capacity and default
   * load factor (75%).
   * @param initialCapacity initial capacity
   */
  public IntToObjectHashMap( int initialCapacity )
  {
    // With capacity 11 and load factor 0.75, for example, about 8 mappings fit before the table
    // grows, assuming the threshold is capacity times load factor.
    this( initialCapacity, 0.75F );
  }

  /**
   * Constructs empty IntToObjectHashMap with default initial capacity (11) and default
   * load factor (75%).
   */
  public IntToObjectHashMap()
  {
    this( 11, 0.75F );
  }

  /**
   * Constructs new IntToObjectHashMap with the same mappings as specified map.
   * @param map map to be copied to this object
   */
  public IntToObjectHashMap( IntToObjectHashMap map )
  {
    super( map );
  }

  /**
   * Inserts new value in the map with the specified key. If map previously contains mapping
   * for this key, it will be replaced with new one and an old value returned.
   * @param key key
   * @param value value to put, cannot be a pointer to this Map object itself
   * @return an old value or null
   */
  public V put( int key, V value )
  {
    // Storing the map inside itself is rejected, presumably to keep hashCode, equals and toString
    // from recursing into themselves.
    if( value == this )
      throw new IllegalArgumentException( "Can't map 'int' to this IntToObjectHashMap." );
    int hash = hash( key );
    int i = indexFor( hash, table_.length );
    for( Entry entry = (Entry)table_[ i ]; entry != null; entry = entry.next_ )
      if( entry.hash_ == hash && entry.key_ == key )
      {
        Object oldValue = entry.value_;
        entry.value_ = value;
        return (V)oldValue;
      }
    // Only a new key counts as a structural change; replacing the value of an existing key above
    // leaves modCount_ alone, so open iterators keep working.
    modCount_++;
    addEntry( createIntToObjectEntry( hash, key, value, (Entry)table_[ i ] ), i );
    return null;
  }

  /**
   * Removes mapping with specified key.
   * @param key key
   * @return a value removed or null
   */
  public V remove( int key )
  {
    Entry entry = removeEntryForKey( key );
    // Returns null both when the key is absent and when the key was mapped to null; containsKey
    // tells the two apart.
    return entry == null ? null : (V)entry.value_;
  }

  @Override
  public Collection<V> values()
  {
    return super.values();
  }

  /**
   * Get any key from the map.
   * @return any key
   */
  public int getAnyKey()
  {
    Entry entry = (Entry)getAnyEntry();
    // Throws rather than returning a sentinel, since every int is a valid key.
    if( entry == null )
      throw new IllegalStateException( "IntToObjectHashMap is empty." );
    return entry.getKey();
  }

  /**
   * Get any value from the map.
   * @return any value
   */
  public V getAnyValue()
  {
    Entry entry = (Entry)getAnyEntry();
    if( entry == null )
      throw new IllegalStateException( "IntToObjectHashMap is empty." );
    return (V)entry.getValue();
  }

  /**
   * Returns value associated with key or null if no such key.
   * @param key key
   * @return value associated with key or null if no such key
   */
  public V get( int key )
  {
    int hash = hash( key );
    int i = indexFor( hash, table_.length );
    Entry entry;
    for( entry = (Entry)table_[ i ]; entry != null; entry = entry.next_ )
    {
      if( entry.hash_ == hash && entry.key_ == key )
        return (V)entry.value_;
    }
    // The loop only ends when entry is null, so reaching this line always returns null for a
    // missing key.
    return (V)entry;
  }

  /**
   * Returns true if map contains mapping for given key or false if it does not.
   * @param key key
   * @return true if map contains mapping for given key or false if it does not
   */
  public boolean containsKey( int key )
  {
    int hash = hash( key );
    int i = indexFor( hash, table_.length );
    for( Entry entry = (Entry)table_[ i ]; entry != null; entry = entry.next_ )
    {
      if( entry.hash_ == hash && entry.key_ == key )
        return true;
    }
    return false;
  }

  /**
   * Returns true if map contains mapping for specified value or false if it does not.
   * @param value value to look for
   * @return true if map contains mapping for specified value or false if it does not
   */
  public boolean containsValue( Object value )
  {
    // Null is handled apart because value.equals below would throw NullPointerException;
    // containsNullValue compares by identity with null.
    if( value == null )
      return containsNullValue();
    // Scans every bucket, so the cost is proportional to capacity plus size.
    Entry[] table = (Entry[])table_;
    for( int i = 0; i < table.length; i++ )
      for( Entry entry = table[ i ]; entry != null; entry = entry.next_ )
      {
        // Uses the value's own equals, not comparator_, which only equals consults.
        if( value.equals( entry.value_ ) )
          return true;
      }
    return false;
  }

  /**
   * Returns Entry with specified key or null if no such key.
   * @param key key
   * @return Entry with specified key or null if no such key
   */
  public Entry getEntry( int key )
  {
    int hash = hash( key );
    int i = indexFor( hash, table_.length );
    Entry entry;
    for( entry = (Entry)table_[ i ];
         entry != null && ( entry.hash_ != hash || entry.key_ != key );
         entry = entry.next_ )
      ;
    return entry;
  }

  public IIntIterator intKeyIterator()
  {
    return createIntKeyIterator();
  }

  public int[] intKeyArray()
  {
    // The array is sized before iterating, so it holds the keys in iteration order, which is
    // unspecified.
    int[] intArray = new int[ size() ];
    IIntIterator intIterator = intKeyIterator();
    int i = 0;
    while( intIterator.hasNext() )
    {
      intArray[ i ] = intIterator.next();
      i++;
    }
    return intArray;
  }

  /**
   * Compares the specified object with this map for equality. Returns true if the given
   * object is also an IntToObjectHashMap and the two maps represent the same mappings.
   * @param obj object to be compared for equality with this map
   * @return true if the specified object is equal to this map
   */
  public boolean equals( Object obj )
  {
    if( obj == this )
      return true;
    if( !( obj instanceof IntToObjectHashMap ) )
      return false;
    IntToObjectHashMap map = (IntToObjectHashMap)obj;
    if( map.size() != size() )
      return false;
    try
    {
      Iterator iterator = entrySet().iterator();
      while( iterator.hasNext() )
      {
        Entry entry = (Entry)iterator.next();
        int key = entry.key_;
        Object value = entry.value_;
        if( value == null )
        {
          // A null value matches only if the other map also holds this key; get alone returns null
          // for an absent key too.
          if( map.get( key ) != null || !map.containsKey( key ) )
            return false;
        }
        else
        {
          // Non-null values are compared with this map's comparator_, not the other map's, so
          // a.equals(b) and b.equals(a) can disagree if their comparators differ.
          if( !comparator_.isEqual( value, map.get( key ) ) )
            return false;
        }
      }
    }
    catch( ClassCastException unused )
    {
      return false;
    }
    catch( NullPointerException unused )
    {
      return false;
    }
    return true;
  }

  protected void put( AbstractHashMap.Entry entry )
  {
    // Entries of any other type are ignored without an error.
    if( entry instanceof Entry )
      this.put( ( (Entry)entry ).key_, (V)( (Entry)entry ).value_ );
  }

  protected void putAllForCreate( AbstractHashMap map )
  {
    // Only mappings from another IntToObjectHashMap are copied; any other map adds nothing.
    if( map instanceof IntToObjectHashMap )
    {
      IntToObjectHashMap intMap = (IntToObjectHashMap)map;
      Iterator iterator = intMap.entrySet().iterator();
      while( iterator.hasNext() )
      {
        Entry entry = (Entry)iterator.next();
        putForCreate( entry.key_, entry.value_ );
      }
    }
  }

  protected AbstractHashMap.Entry[] createEntryTable( int capacity )
  {
    // The array's runtime type must be IntToObjectHashMap.Entry[], because methods such as
    // containsValue and putForCreate cast table_ to Entry[] and would throw ClassCastException on
    // a plain AbstractHashMap.Entry[].
    return new IntToObjectHashMap.Entry[ capacity ];
  }

  /**
   * Transfers all entries from current table to newTable.
   * @param newTable new empty table
   */
  protected void transfer( AbstractHashMap.Entry[] newTable )
  {
    int newCapacity = newTable.length;
    for( int j = 0; j < table_.length; j++ )
    {
      Entry e = (Entry)table_[ j ];
      if( e != null )
      {
        // The old slot is cleared as its chain is moved, so no entry stays reachable from both
        // tables.
        table_[ j ] = null;
        do
        {
          Entry next = e.next_;
          // Each entry keeps its hash_, so the new bucket is computed without hashing the key
          // again.
          int i = indexFor( e.hash_, newCapacity);
          // Entries are pushed onto the head of their new bucket, so entries that share a bucket
          // in the new table end up in reverse order; the entry objects are relinked, not copied.
          e.next_ = (Entry)newTable[ i ];
          newTable[ i ] = e;
          e = next;
        }
        while( e != null );
      }
    }
  }

  protected void writeEntry( AbstractHashMap.Entry entry, ObjectOutputStream s ) throws IOException
  {
    s.writeInt( ( (Entry)entry ).key_ );
    s.writeObject( ( (Entry)entry ).value_ );
  }

  protected void readEntry( ObjectInputStream s ) throws IOException, ClassNotFoundException
  {
    // Must read key then value in the same order writeEntry writes them, or every later entry in
    // the stream is misread.
    int key = s.readInt();
    Object value = s.readObject();
    putForCreate( key, value );
  }

  protected Set createKeySet()
  {
    return new IntKeySet();
  }

  protected Iterator createKeyIterator()
  {
    return new IntKeyIterator();
  }

  protected Collection createValueCollection()
  {
    return new ObjValues();
  }

  protected Iterator createValueIterator()
  {
    return new ObjValueIterator();
  }

  protected Set createEntrySet()
  {
    return new EntrySet();
  }

  protected Iterator createEntryIterator()
  {
    return new EntryIterator();
  }

  protected IIntIterator createIntKeyIterator()
  {
    return new IntIntKeyIterator();
  }

  /**
   * Puts a mapping without structural modification counting (used while creating or
   * deserializing the map).
   */
  private void putForCreate( int key, Object value )
  {
    // Unlike put, this neither counts a modification in modCount_ nor rejects the map itself as a
    // value; it only serves construction and deserialization.
    int hash = hash( key );
    int i = indexFor( hash, table_.length );
    Entry[] table = (Entry[])table_;
    for( Entry entry = table[ i ]; entry != null; entry = entry.next_ )
      if( entry.hash_ == hash && entry.key_ == key )
      {
        entry.value_ = value;
        return;
      }
    createEntry( createIntToObjectEntry( hash, key, value, table[ i ] ), i );
  }

  /**
   * Creates Entry object for key-value pair of supplied key and value.
   */
  protected Entry createIntToObjectEntry( int hash, int key, Object value, Entry next )
  {
    return new Entry( hash, key, value, next );
  }

  public static class Entry extends AbstractHashMap.Entry
  {
    private int key_;
    private Object value_;
    private Entry next_;

    private Entry( int hash, int key, Object value, Entry next )
    {
      super( hash );
      value_ = value;
      key_ = key;
      next_ = next;
    }

    protected Object clone()
    {
      // Copies the rest of the chain recursively, so recursion depth equals the chain length; the
      // value object itself is shared, not cloned.
      return new Entry( hash_, key_, value_, ( next_ == null ) ? null : (Entry)next_.clone() );
    }

    public int getKey()
    {
      return key_;
    }

    public Object getValue()
    {
      return value_;
    }

    public Object setValue( Object value )
    {
      Object oldValue = value_;
      value_ = value;
      return oldValue;
    }

    public boolean equals( Object obj )
    {
      if( !( obj instanceof Entry ) )
        return false;
      Entry entry = (Entry)obj;
      if( key_ == entry.key_ )
      {
        Object value1 = value_;
        Object value2 = entry.value_;
        // Two null values are equal; a non-null value is compared with its own equals.
        if( value1 == value2 || ( value1 != null && value1.equals( value2 ) ) )
          return true;
      }
      return false;
    }

    public String toString()
    {
      return key_ + "=" + value_;
    }

    public int hashCode()
    {
      // Consistent with equals: equal key and value give equal codes. Example: key 5 with a value
      // whose hashCode is 3 gives 5 ^ 3 = 6.
      return key_ ^ ( value_ == null ? 0 : value_.hashCode() );
    }

    protected AbstractHashMap.Entry next()
    {
      return next_;
    }

    protected void setNext( AbstractHashMap.Entry next )
    {
      next_ = (Entry)next;
    }
  }

  private static int hash( int key )
  {
    // The key is its own hash, so every lookup, insert and removal finds its bucket from the key
    // value alone.
    return key;
  }

  class IntHashIterator extends AbstractHashMap.HashIterator
  {
    public void remove()
    {
      if( getCurrentEntry() == null )
        throw new IllegalStateException();
      if( modCount_ != expectedModCount_ )
        throw new ConcurrentModificationException();
      int key = ( (Entry)getCurrentEntry() ).key_;
      // Clearing the current entry makes a second remove without next throw IllegalStateException.
      setCurrentEntry( null );
      IntToObjectHashMap.this.removeEntryForKey( key );
      // Resynchronized after our own removal so that the next call to next or remove does not
      // report it as a concurrent modification.
      expectedModCount_ = modCount_;
    }
  }

  class ObjValueIterator extends IntHashIterator implements Iterator
  {
    public Object next()
    {
      return ( (Entry)nextEntry() ).value_;
    }
  }

  class IntKeyIterator extends IntHashIterator implements Iterator
  {
    public Object next()
    {
      // The Object-based key view boxes each key as an Integer; use intKeyIterator to avoid the
      // boxing.
      return new Integer( ( (Entry)nextEntry() ).key_ );
    }
  }

  class IntIntKeyIterator extends IntHashIterator implements IIntIterator
  {
    public int next()
    {
      return ( (Entry)nextEntry() ).key_;
    }
  }

  class EntryIterator extends IntHashIterator implements Iterator
  {
    public Object next()
    {
      return nextEntry();
    }
  }

  class IntKeySet extends AbstractHashMap.KeySet
  {
    public boolean contains( Object key )
    {
      // Any Number is accepted and truncated with intValue. Example: 3.7 matches key 3, and the
      // Long 4294967298 (2^32 + 2) matches key 2.
      return key instanceof Number ?
             IntToObjectHashMap.this.containsKey( ( (Number)key ).intValue() ) : false;
    }

    public boolean remove( Object key )
    {
      if( key instanceof Number )
      {
        // Uses the same intValue truncation as contains.
        return IntToObjectHashMap.this.removeEntryForKey( ( (Number)key ).intValue() ) != null;
      }
      else
        return false;
    }
  }

  class ObjValues extends AbstractHashMap.Values
  {
    public boolean contains( Object value )
    {
      return containsValue( value );
    }
  }

  class EntrySet extends AbstractHashMap.EntrySet
  {
    public boolean contains( Object o )
    {
      if( !( o instanceof Entry ) )
        return false;
      Entry entry = (Entry)o;
      Entry candidate = getEntry( entry.key_ );
      // True only if the key is present and the stored value equals the given entry's value; the
      // key alone is not enough.
      return candidate != null && candidate.equals( entry );
    }

    public boolean remove( Object o )
    {
      // Removes only when both key and value match; an entry with the same key but a different
      // value stays.
      return removeMapping( o ) != null;
    }
  }

  /**
   * Removes mapping for specified key. If for specified key no values exists then nothing
   * happens. (No exceptions thrown).
   *
   * @param key key to remove
   * @return removed Entry or null if no mapping for this key
   */
  private Entry removeEntryForKey( int key )
  {
    Entry result = null;
    int hash = hash( key );
    int i = indexFor( hash, table_.length );
    // For a match at the bucket head, prev and e are the same entry when handed to removeEntry.
    Entry prev = (Entry)table_[ i ];
    Entry e = prev;
    while( e != null )
    {
      Entry next = e.next_;
      if( e.hash_ == hash && e.key_ == key )
      {
        result = (Entry)removeEntry( e, i, prev, next );
        break;
      }
      prev = e;
      e = next;
    }
    return result;
  }

  /**
   * Removes entry equal to the input Entry. If it is not contained in the map
   * or an input object is not an Entry instance then nothing happens.
   *
   * @param o Entry to remove
   * @return removed Entry or null if entry not found
   */
  private Entry removeMapping( Object o )
  {
    Entry result = null;
    if( o instanceof Entry )
    {
      Entry entry = (Entry)o;
      int hash = hash( entry.key_ );
      int i = indexFor( hash, table_.length );
      Entry prev = (Entry)table_[ i ];
      Entry e = prev;
      while( e != null )
      {
        Entry next = e.next_;
        // Matches on key and value through Entry.equals, unlike removeEntryForKey, which matches
        // on key only.
        if( e.hash_ == hash && e.equals( entry ) )
        {
          result = (Entry)removeEntry( e, i, prev, next );
          break;
        }
        prev = e;
        e = next;
      }
    }
    return result;
  }

  /**
   * Returns the true if one or more mapping has null as its value.
   *
   * @return the true if one or more mapping has null as its value
   */
  private boolean containsNullValue()
  {
    Entry[] table = (Entry[])table_;
    for( int i = 0; i < table.length; i++ )
      for( Entry entry = table[ i ]; entry != null; entry = entry.next_ )
      {
        if( entry.value_ == null )
          return true;
      }
    return false;
  }

  public void setEqualComparator( IEqualComparator newComparator )
  {
    comparator_ = newComparator;
  }

  public IEqualComparator getEqualComparator()
  {
    return comparator_;
  }

  /**
   * Gets string representation of buckets table filling state (only for tests and debug).
   *
   * @return String object representing buckets table filling state
   */
  protected String getBucketsFillingState()
  {
    StringBuffer result = new StringBuffer();
    for( int i = 0; i < table_.length; i++ )
    {
      AbstractHashMap.Entry currentEntry = table_[ i ];
      int count = 0;
      AbstractHashMap.Entry entry = currentEntry;
      while( entry != null )
      {
        entry = entry.next();
        count++;
      }
      // One count per bucket, comma separated; for example, three buckets holding 2, 0 and 1
      // entries give "2,0,1".
      result.append( count );
      if( i < table_.length - 1 )
        result.append( "," );
    }
    return result.toString();
  }

  /**
   * Gets string containing complete object state (only for tests and debug).
   *
   * @return string containing complete object state
   */
  protected String getStateString()
  {
    StringBuffer result = new StringBuffer();
    result.append( "size: " ).append( size_ ).append( "," );
    result.append( "threshold: " ).append( threshold_ ).append( "," );
    result.append( "loadFactor: " ).append( loadFactor_ ).append( "," );
    result.append( "buckets number [" ).append( table_.length ).append( "]," );
    result.append( "buckets length [" ).append( getBucketsFillingState() ).append( "]," );
    result.append( "content: " ).append( this.toString() );
    return result.toString();
  }

  //test
  public static void main( String[] args )
  {
    boolean allowDebugTraces = false;
    int testingExtension = 500;
    // A put and get of a dummy value before timing starts, so that setting up the preferences
    // store isn't counted in the serialization checkpoint.
    UserPreferences.getInstance().put( "dummykey", "dummy string" );
    UserPreferences.getInstance().get( "dummykey" );
    UtilityFunctions.runFullGarbageCollection();
    System.out.println( ">>>>>>>> IntToObjectHashMapTest" );
    IntToObjectHashMapTest( allowDebugTraces, testingExtension );
    UtilityFunctions.runFullGarbageCollection();
    System.out.println( "\n\n>>>>>>>> hashMapTest" );
    hashMapTest( allowDebugTraces, testingExtension );
  }

  private static void IntToObjectHashMapTest( boolean allowDebugTraces, int testingExtension )
  {
    long time = System.currentTimeMillis();
    long timeTotal = 0;
    IntToObjectHashMap map = new IntToObjectHashMap();
    for( int i = 0; i < 5000*testingExtension; i++ )
    {
      // Keys fall in 0..10*testingExtension, so with 500 at most 5001 distinct keys exist across
      // 2,500,000 puts; most puts replace an existing value.
      map.put( (int)Math.round( Math.random()*10*testingExtension ), new Integer( (int)Math.round( Math.random()*i*1000 ) ) );
    }
    long checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (put) = " + checkPointTime );
    for( int i = 0; i < 5000*testingExtension; i++ )
    {
      map.get( (int)Math.round( Math.random()*10*testingExtension ) );
    }
    checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (get) = " + checkPointTime );
    if( allowDebugTraces ) System.out.println( "keys = " + map.keySet() );
    if( allowDebugTraces ) System.out.println( "values = " + map.values() );
    if( allowDebugTraces ) System.out.println( "entrySet = " + map.entrySet() );
    if( allowDebugTraces ) System.out.println( "map = " + map );
    // One clone is made first so that every iteration of the loop below clones the same source
    // map.
    IntToObjectHashMap mapClone = (IntToObjectHashMap)map.clone();
    for( int i = 0; i < 1*testingExtension; i++ )
    {
      map = (IntToObjectHashMap)mapClone.clone();
    }
    checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (clone) = " + checkPointTime );
    if( allowDebugTraces ) System.out.println( "clone = " + mapClone );
    mapClone = (IntToObjectHashMap)map.clone();
    for( int i = 0; i < 1*testingExtension; i++ )
    {
      map.clear();
      map.putAll( mapClone );
    }
    checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (clear/putAll) = " + checkPointTime );
    for( int i = 0; i < 1000*testingExtension; i++ )
    {
      int rndKey = (int)Math.round( Math.random()*i );
      // Keys are drawn from a range that grows with i, so early iterations hit small keys
      // repeatedly.
      if( map.containsKey( rndKey ) ) map.remove( rndKey );
      if( mapClone.containsKey( rndKey ) ) mapClone.remove( rndKey );
    }
    checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (remove/containsKey) = " + checkPointTime );
    for( int i = 0; i < 10*testingExtension; i++ )
    {
      int rndKey = (int)Math.round( Math.random()*i );
      Integer rndValue = new Integer( (int)Math.round( Math.random()*i*1000 ) );
      if( map.containsValue( rndValue ) ) map.remove( rndKey );
      if( mapClone.containsValue( rndValue ) ) mapClone.remove( rndKey );
    }
    checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (remove/containsValue) = " + checkPointTime );
    if( allowDebugTraces ) System.out.println( "equals = " + map.equals( mapClone ) );
    if( allowDebugTraces ) System.out.println( "hashes, map = " + map.hashCode() + ",   clone = " + mapClone.hashCode() );
    for( int i = 0; i < 500*testingExtension; i++ )
    {
      // Each round trip stores and reads the map back through UserPreferences, which exercises
      // writeEntry and readEntry.
      UserPreferences.getInstance().put( "dummykey", map );
      map = (IntToObjectHashMap)UserPreferences.getInstance().get( "dummykey" );
    }
    if( allowDebugTraces ) System.out.println( ">>>>>> after serialization" );
    if( allowDebugTraces ) System.out.println( "map = " + map );
    if( allowDebugTraces ) System.out.println( "equals = " + map.equals( mapClone ) );
    if( allowDebugTraces ) System.out.println( "hashes, map = " + map.hashCode() + ",   clone = " + mapClone.hashCode() );
    checkPointTime = System.currentTimeMillis()-time;
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (serialization/deserialization) = " + checkPointTime );
    System.out.println( ">>>>>>>>>>>>>>>>>>> total time = " + timeTotal );
  }

  /**
   * Runs the same steps on java.util.HashMap with boxed Integer keys, so the printed times can be
   * compared with those above.
   */
  private static void hashMapTest( boolean allowDebugTraces, int testingExtension )
  {
    long time = System.currentTimeMillis();
    long timeTotal = 0;
    Object testObject = "dummy object";
    HashMap hashmap = new HashMap();
    for( int i = 0; i < 5000*testingExtension; i++ )
    {
      hashmap.put( new Integer( (int)Math.round( Math.random()*10*testingExtension ) ), new Integer( (int)Math.round( Math.random()*i*1000 ) ) );
    }
    long checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (put) = " + checkPointTime );
    for( int i = 0; i < 5000*testingExtension; i++ )
    {
      hashmap.get( new Integer( (int)Math.round( Math.random()*10*testingExtension ) ) );
    }
    checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (get) = " + checkPointTime );
    if( allowDebugTraces ) System.out.println( "keys = "+hashmap.keySet() );
    if( allowDebugTraces ) System.out.println( "values = "+hashmap.values() );
    if( allowDebugTraces ) System.out.println( "entrySet = "+hashmap.entrySet() );
    if( allowDebugTraces ) System.out.println( "hashmap = "+hashmap );
    HashMap hashmapClone = (HashMap)hashmap.clone();
    for( int i = 0; i < 1*testingExtension; i++ )
    {
      hashmap = (HashMap)hashmapClone.clone();
    }
    checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (clone) = "+checkPointTime );
    if( allowDebugTraces ) System.out.println( "hash clone = "+hashmapClone );
    hashmapClone = (HashMap)hashmap.clone();
    for( int i = 0; i < 1*testingExtension; i++ )
    {
      hashmap.clear();
      hashmap.putAll( hashmapClone );
    }
    checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (clear/putAll) = "+checkPointTime );
    for( int i = 0; i < 1000*testingExtension; i++ )
    {
      Integer rndKey = new Integer( (int)Math.round( Math.random()*i ) );
      if( hashmap.containsKey( rndKey ) ) hashmap.remove( rndKey );
      if( hashmapClone.containsKey( rndKey ) ) hashmapClone.remove( rndKey );
    }
    checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (remove/containsKey) = "+checkPointTime );
    for( int i = 0; i < 10*testingExtension; i++ )
    {
      Integer rndKey = new Integer( (int)Math.round( Math.random()*i ) );
      Integer rndValue = new Integer( (int)Math.round( Math.random()*i*1000 ) );
      if( hashmap.containsValue( rndValue ) ) hashmap.remove( rndKey );
      if( hashmapClone.containsValue( rndValue ) ) hashmapClone.remove( rndKey );
    }
    checkPointTime = System.currentTimeMillis()-time;
    time = System.currentTimeMillis();
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (remove/containsValue) = "+checkPointTime );
    if( allowDebugTraces ) System.out.println( "equals = " + hashmap.equals( hashmapClone ) );
    if( allowDebugTraces ) System.out.println( "hashes, map = " + hashmap.hashCode() +",   clone = "+hashmapClone.hashCode() );
    for( int i = 0; i < 500*testingExtension; i++ )
    {
      UserPreferences.getInstance().put( "dummykey", hashmap );
      hashmap = (HashMap)UserPreferences.getInstance().get( "dummykey" );
    }
    if( allowDebugTraces ) System.out.println( ">>>>>> after serialization" );
    if( allowDebugTraces ) System.out.println( "hashmap = "+hashmap );
    if( allowDebugTraces ) System.out.println( "equals = " + hashmap.equals( hashmapClone ) );
    if( allowDebugTraces ) System.out.println( "hashes, hashmap = " + hashmap.hashCode() +",   clone = "+hashmapClone.hashCode() );
    checkPointTime = System.currentTimeMillis()-time;
    timeTotal += checkPointTime;
    System.out.println( ">>>>>>>>>>>>>>>> checkpoint (serialization/deserialization) = "+checkPointTime );
    System.out.println( ">>>>>>>>>>>>>>>>>>> total time = "+timeTotal );
  }

}
