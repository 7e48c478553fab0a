package com.zalrizo.util.value;

import java.util.ArrayList;

/**
 * Pool of {@link Value}s. Allows to reuse Values in order to reduce GC.
 *
 */
public final class ValuePool
{
  private static final int INITIAL_POOL_CAPACITY = 1000;

  /**
   * Shared pool behind getSharePool, created when the class loads.
   */
  private static final ValuePool Instance_ = new ValuePool();

  private final ArrayList pool_;

  /**
   * Creates a new instance of {@link ValuePool} with default capacity.
   */
  public ValuePool()
  {
    this(INITIAL_POOL_CAPACITY);
  }

  /**
   * Creates a new instance of {@link ValuePool} with specified capacity.
   * @param initialCapacity desired pool capacity
   */
  public ValuePool(int initialCapacity)
  {
    // Capacity only presizes the list; the pool grows past it with no upper bound.
    pool_ = new ArrayList(initialCapacity);
  }

  /**
   * Returns shared instance of ValuePool.
   */
  public static ValuePool getSharePool()
  {
    return Instance_;
  }

  /**
   * Returns an instance of {@link Value} from pool. If there are no instances left in the
   * pool a new Value will be created.
   * <p>NOTE: retrieved Value MUST be returned to the pool by calling {@link #putInstance(Value value)}
   * when Value is no longer needed.
   */
  public Value getInstance()
  {
    // pool_ is the lock for every list access; a new Value is made outside it.
    synchronized (pool_) {
      // An empty pool gives -1 here and falls through to a fresh Value.
      int lastIndex = pool_.size() - 1;
      if (lastIndex >= 0) {
        // Takes from the end, so the most recently returned Value comes back first and nothing
        // shifts.
        return (Value)pool_.remove(lastIndex);
      }
    }

    return new Value();
  }

  /**
   * Returns an instance of {@link Value} from pool. If there are no instances left in the
   * pool a new Value will be created.
   * <p>NOTE: retrieved Value MUST be returned to the pool by calling {@link #putInstance(Value value)}
   * when Value is no longer needed.
   * @param type Value type @see Value#type
   * @return instance of Value
   */
  public Value getInstance(int type)
  {
    Value v = getInstance();
    v.setType(type);

    return v;
  }

  /**
   * Creates an instance of {@link Value} from pool and sets its raw string contents
   * and type without converting it. If there are no instances left in the
   * pool a new Value will be created.
   * <p>NOTE: retrieved Value MUST be returned to the pool by calling {@link #putInstance(Value value)}
   * when Value is no longer needed.
   * @param strValue raw string contents of the Value
   * @param type Value type @see Value#type
   * @return instance of Value
   */
  public Value getInstance(String strValue, int type)
  {
    Value v = getInstance();
    v.setType(type);
    v.setValue(strValue);

    return v;
  }

  /**
   * Creates a copy of specified Value <code>value</code> from pool.
   * @param value source value
   * @return an instance of {@link Value}
   */
  public Value getInstance(Value value)
  {
    Value v = getInstance();
    v.setType(value.type());
    v.copyContentFrom(value);

    return v;
  }

  /**
   * Returns <code>value</code> back into pool.
   * <ul>
   * <li> If this Value is a copy of another Value, the source value IS NOT copied from.
   * <li> If this Value is a source for other Values, the source will be disconnected from others.
   * </ul>
   * Any further access to the value is prohibited otherwise an exception may
   * occur.
   * @param value Value to be returned
   * @see Value#clear()
   */
  public void putInstance(Value value)
  {
    synchronized (pool_) {
      // Type reset to 0 and content cleared so the next getInstance starts blank; the typed
      // getInstance forms then set their own type.
      value.setType(Value.typeNone);
      value.clear();
      pool_.add(value);
    }
  }
}
