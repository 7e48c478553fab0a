/*
 * Keeps user preference values in a shared singleton backed by two registries, a persistent one
 * and a transient one, each holding its entries in a sub-registry named "User preferences".
 * Callers get the object through getInstance, which creates it on first use and runs initialize,
 * which sets up the global registry and sets the static Initialized_ flag; uninitialize clears
 * both global registries and resets the flag. The typed put methods box their argument and pass it
 * to putObject, which picks the registry from needPersistence. The typed get methods read the
 * persistent sub-registry only when asked to and the key is there, otherwise the transient one,
 * passing the caller's default to the lookup.
 */
package com.zalrizo.util;

public class UserPreferences
{
  
  protected UserPreferences()
  {
    // Use getInstance() to obtain the shared instance
  }

  /**
   * Creation and initialization are checked separately, so after uninitialize the existing
   * instance is initialized again on the next call here.
   */
  public static UserPreferences getInstance()
  {
    if(Instance_ == null)
      Instance_ = new UserPreferences();
    if(!isInitialized())
      Instance_.initialize();
    return Instance_;
  }

  /**
   * The static flag makes repeated calls set up the global registry only once, until uninitialize
   * resets it.
   */
  public synchronized void initialize()
    throws IllegalArgumentException
  {
    if(!isInitialized())
    {
      GlobalSystem.initializeGlobalRegistry();
      Initialized_ = true;
    }
  }

  /**
   * Clears the whole persistent and transient global registries, not just the preference
   * sub-registries, so any other entries they hold go too; does nothing when not initialized.
   */
  public synchronized void uninitialize()
  {
    if(!isInitialized())
      return;
    else
    {
      GlobalRegistry.getPersistentInstance().clear();
      GlobalRegistry.getTransientInstance().clear();
      Initialized_ = false;
      return;
    }
  }

  /**
   * Runs on the shared instance rather than this; uninitialize resets the flag first, so the
   * following initialize sets up the global registry again.
   */
  public synchronized void reinitialize()
  {
    Instance_.uninitialize();
    Instance_.initialize();
  }

  public static boolean isInitialized()
  {
    return Initialized_;
  }

  /**
   * Each typed put boxes its primitive so putObject can pick the matching register overload by
   * instanceof.
   */
  public void putBoolean(boolean needPersistence, String key, boolean value)
  {
    putObject(needPersistence, key, new Boolean(value));
  }

  public void putLong(boolean needPersistence, String key, long value)
  {
    putObject(needPersistence, key, new Long(value));
  }

  public void putDouble(boolean needPersistence, String key, double value)
  {
    putObject(needPersistence, key, new Double(value));
  }

  public void putInt(boolean needPersistence, String key, int value)
  {
    putObject(needPersistence, key, new Integer(value));
  }

  public void putChar(boolean needPersistence, String key, char value)
  {
    putObject(needPersistence, key, new Character(value));
  }

  public void putString(boolean needPersistence, String key, String value)
  {
    putObject(needPersistence, key, value);
  }

  /**
   * The overloads without needPersistence always write to the persistent registry.
   */
  public void putBoolean(String key, boolean value)
  {
    putBoolean(true, key, value);
  }

  public void putLong(String key, long value)
  {
    putLong(true, key, value);
  }

  public void putDouble(String key, double value)
  {
    putDouble(true, key, value);
  }

  public void putInt(String key, int value)
  {
    putInt(true, key, value);
  }

  public void putChar(String key, char value)
  {
    putChar(true, key, value);
  }

  public void putString(String key, String value)
  {
    putString(true, key, value);
  }

  public void put(String key, Object value)
  {
    put(true, key, value);
  }

  public void put(boolean needPersistence, String key, Object value)
  {
    putObject(needPersistence, key, value);
  }

  /**
   * Example: putInt(false, "k", 3) boxes 3 to an Integer, selects the transient sub-registry,
   * unregisters "k", then calls register("k", 3) with the int overload.
   */
  private void putObject(boolean needPersistence, String key, Object value)
  {
    Registry registry;
    if(needPersistence)
      registry = GlobalRegistry.getPersistentInstance().getSubRegistry("User preferences");
    else
      registry = GlobalRegistry.getTransientInstance().getSubRegistry("User preferences");
    // Unregistering first means a null value leaves the key removed, and a key keeps only its
    // latest value whatever its earlier type.
    registry.unregister(key);
    // An object that is none of the listed wrapper types or String is registered as a plain
    // Object, and null registers nothing.
    if(value instanceof Integer)
      registry.register(key, ((Integer) value).intValue());
    else
    if(value instanceof Double)
      registry.register(key, ((Double) value).doubleValue());
    else
    if(value instanceof Long)
      registry.register(key, ((Long) value).longValue());
    else
    if(value instanceof Boolean)
      registry.register(key, ((Boolean) value).booleanValue());
    else
    if(value instanceof Character)
      registry.register(key, ((Character) value).charValue());
    else
    if(value instanceof String)
    		registry.register(key, ((String)value));
    	else if (value != null)
    		registry.register(key, value);
  }

  /**
   * Overloads without needPersistence pass true, so they prefer the persistent value and otherwise
   * read the transient one.
   */
  public boolean getBoolean(String key, boolean defaultValue)
  {
    return getBoolean(true, key, defaultValue);
  }

  /**
   * Persistent is read only when needPersistence is true and containsPersistent finds the key;
   * otherwise the transient sub-registry answers, so a persistent read of a missing key can return
   * a transient value under the same key. Every typed getter and get(boolean, String) follow this
   * rule.
   */
  public boolean getBoolean(boolean needPersistence, String key, boolean defaultValue)
  {
    if(needPersistence && containsPersistent(key))
      return GlobalRegistry.getPersistentInstance().getSubRegistry("User preferences").getBooleanValue(key, defaultValue);
    else
      return GlobalRegistry.getTransientInstance().getSubRegistry("User preferences").getBooleanValue(key, defaultValue);
  }

  public long getLong(String key, long defaultValue)
  {
    return getLong(true, key, defaultValue);
  }

  public long getLong(boolean needPersistence, String key, long defaultValue)
  {
    if(needPersistence && containsPersistent(key))
      return GlobalRegistry.getPersistentInstance().getSubRegistry("User preferences").getLongValue(key, defaultValue);
    else
      return GlobalRegistry.getTransientInstance().getSubRegistry("User preferences").getLongValue(key, defaultValue);
  }

  public double getDouble(String key, double defaultValue)
  {
    return getDouble(true, key, defaultValue);
  }

  public double getDouble(boolean needPersistence, String key, double defaultValue)
  {
    if(needPersistence && containsPersistent(key))
      return GlobalRegistry.getPersistentInstance().getSubRegistry("User preferences").getDoubleValue(key, defaultValue);
    else
      return GlobalRegistry.getTransientInstance().getSubRegistry("User preferences").getDoubleValue(key, defaultValue);
  }

  public String getString(String key, String defaultValue)
  {
    return getString(true, key, defaultValue);
  }

  public String getString(boolean needPersistence, String key, String defaultValue)
  {
    if(needPersistence && containsPersistent(key))
      return GlobalRegistry.getPersistentInstance().getSubRegistry("User preferences").getStringValue(key, defaultValue);
    else
      return GlobalRegistry.getTransientInstance().getSubRegistry("User preferences").getStringValue(key, defaultValue);
  }

  public int getInt(String key, int defaultValue)
  {
    return getInt(true, key, defaultValue);
  }

  public int getInt(boolean needPersistence, String key, int defaultValue)
  {
    if(needPersistence && containsPersistent(key))
      return GlobalRegistry.getPersistentInstance().getSubRegistry("User preferences").getIntValue(key, defaultValue);
    else
      return GlobalRegistry.getTransientInstance().getSubRegistry("User preferences").getIntValue(key, defaultValue);
  }

  public char getChar(String key, char defaultValue)
  {
    return getChar(true, key, defaultValue);
  }

  public char getChar(boolean needPersistence, String key, char defaultValue)
  {
    if(needPersistence && containsPersistent(key))
      return GlobalRegistry.getPersistentInstance().getSubRegistry("User preferences").getCharValue(key, defaultValue);
    else
      return GlobalRegistry.getTransientInstance().getSubRegistry("User preferences").getCharValue(key, defaultValue);
  }

  /**
   * The single-argument getters supply fixed defaults: false here.
   */
  public boolean getBoolean(String key)
  {
    return getBoolean(key, false);
  }

  public long getLong(String key)
  {
    // The default is Long.MIN_VALUE.
    return getLong(key, 0x8000000000000000L);
  }

  public double getDouble(String key)
  {
    // 0.0 / 0.0 is NaN, so a missing double comes back as NaN unless the registry holds a value.
    return getDouble(key, (0.0D / 0.0D));
  }

  public int getInt(String key)
  {
    // The default is Integer.MIN_VALUE.
    return getInt(key, 0x80000000);
  }

  public char getChar(String key)
  {
    return getChar(key, '\0');
  }

  public String getString(String key)
  {
    return getString(key, "");
  }

  public Object get(String key)
  {
    return get(true, key);
  }

  public Object get(boolean needPersistence, String key)
  {
    if(needPersistence && containsPersistent(key))
      return GlobalRegistry.getPersistentInstance().getSubRegistry("User preferences").getValue(key);
    else
      return GlobalRegistry.getTransientInstance().getSubRegistry("User preferences").getValue(key);
  }

  /**
   * Unlike the getters, remove touches only the chosen registry; remove(key) drops the persistent
   * entry and leaves any transient entry with that key.
   */
  public void remove(boolean needPersistence, String key)
  {
    if(needPersistence)
      GlobalRegistry.getPersistentInstance().getSubRegistry("User preferences").unregister(key);
    else
      GlobalRegistry.getTransientInstance().getSubRegistry("User preferences").unregister(key);
  }

  public void remove(String key)
  {
    remove(true, key);
  }

  /**
   * @return the keys of the persistent preferences
   */
  public java.util.Enumeration getKeys()
  {
    // Transient entries never appear here, even though the getters can read them.
    return GlobalRegistry.getPersistentInstance().getSubRegistry("User preferences").getKeys();
  }

  public boolean containsPersistent(String key)
  {
    return GlobalRegistry.getPersistentInstance().getSubRegistry("User preferences").isRegistered(key);
  }

  public boolean containsTransient(String key)
  {
    return GlobalRegistry.getTransientInstance().getSubRegistry("User preferences").isRegistered(key);
  }

  /**
   * Static and shared by all callers; getInstance checks it and initialize and uninitialize change
   * it.
   */
  protected static boolean Initialized_ = false;
  /**
   * Created by the first getInstance call and reused afterwards.
   */
  protected static UserPreferences Instance_ = null;
  public static final String INPUT_HISTORY_PREFIX = "Input_history_";
  public static final String PATH_HISTORY_PREFIX = "Path_history_";
  public static final String SIZE_HISTORY_PREFIX = "Size_history_";
  public static final String LOCATION_HISTORY_PREFIX = "Location_history_";
  public static final String OPTION_HISTORY_PREFIX = "Option_history_";
  public static final String SORT_HISTORY_PREFIX = "Sort_history_";
  private static final boolean NEED_PERSISTENCE_DEFAULT = true;
  private static final boolean DEFAULT_BOOLEAN_VALUE = false;

}
