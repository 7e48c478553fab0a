package com.zalrizo.report;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is a storage, where query meta datas are stored. When a query meta data is not registered for some of
 * the passed in queries, the event source will not accept such queries.
 */
 public class RPTQueryMetaDataRegistry {
  /**
   * A singleton available for all.
   */
  private static RPTQueryMetaDataRegistry Instance_;

  
  /**
   * Initializes the global registry with a default instance.
   */
  public static void initialize() {
    // Throws IllegalStateException if a registry is already installed.
    initialize(new RPTQueryMetaDataRegistry());
  }

  /**
   * Initializes the global registry with a custom instance.
   *
   * @param instance an instance to use.
   */
  public static synchronized void initialize(final RPTQueryMetaDataRegistry instance) {
    // A second initialize fails. Call uninitialize first to install a different instance.
    if( isInitialized() ) {
      throw new IllegalStateException("Already initialized");
    }
    Instance_ = instance;
  }

  /**
   * Checks whether the store is initialized.
   *
   * @return true - it is initialized, false - otherwise.
   */
  public static boolean isInitialized() {
    return getInstance() != null;
  }

  /**
   * Gets the instance of this class.
   *
   * @return the instance of this class.
   */
  public static RPTQueryMetaDataRegistry getInstance() {
    // Read without locking, and null until initialize has run.
    return Instance_;
  }

  /**
   * Uninitializes the instance of this class.
   */
  public static synchronized void uninitialize() {
    Instance_ = null;
  }

  
  /**
   * All the meta datas are stored here.
   */
  private HashMap metaDatas_;

  
  /**
   * Creates an instance of query store.
   */
  public RPTQueryMetaDataRegistry() {
    metaDatas_ = new HashMap(11);
  }

  
  /**
   * Gets the number of queries, for which the meta datas are registered.
   *
   * @return the number of queries, for which the meta datas are registered.
   */
  public int getRegisteredQueryMetaDataCount() {
    return metaDatas_.size();
  }
  /**
   * Registers the query meta data in the store and puts in the map, replacing any meta data
   * previously registered for the same query class.
   *
   * @param metaData the meta data to register.
   *
   * @require IRPTQueryMetaData != null
   *
   * @ensure isQueryMetaDataRegistered(metaData) == true;
   */
  public void registerQueryMetaData(final IRPTQueryMetaData metaData) {
    // Keyed by query class, so registering again for the same class replaces the earlier meta
    // data. A null metaData throws NullPointerException.
    metaDatas_.put(metaData.getQueryClass(), metaData);
  }

  /**
   * Unregisters the query meta data from the store.
   *
   * @param metaData the meta data to unregister.
   *
   * @require QueryMetaData != null
   *
   * @ensure isQueryMetaDataRegistered(metaData) == false;
   */
  public void unregisterQueryMetaData(final IRPTQueryMetaData metaData) {
    // Removes whatever is registered for that class, even if it is a different meta data instance.
    unregisterQueryMetaData(metaData.getQueryClass());
  }

  /**
   * Unregisters the query meta data by query class.
   *
   * @param queryClass the query class to unregister.
   *
   * @require QueryClass != null
   */
  public void unregisterQueryMetaData(final Class queryClass) {
    metaDatas_.remove(queryClass);
  }

  /**
   * Checks whether this meta data is registered.
   *
   * @param metaData the meta data to check.
   *
   * @return true - the meta data is currently registered, false - otherwise.
   */
  public boolean isQueryMetaDataRegistered(final IRPTQueryMetaData metaData) {
    // Checks by class only, so different meta data for the same class also counts as registered.
    return metaDatas_.containsKey(metaData.getQueryClass());
  }

  /**
   * Gets the query classes registered in this store.
   *
   * @return query classes.
   */
  public Class[] getQueryClasses() {
    final Class[] result = new Class[metaDatas_.size()];
    // Order follows the HashMap, not registration order.
    metaDatas_.keySet().toArray(result);
    return result;
  }
  
  /**
   * Gets the meta data instance for the given query class.
   *
   * @param queryClass the query to get an instance of IRPTQueryMetaData for.
   *
   * @return the meta data instance.
   *         null - this meta data is not presented in the store for the given query class instance.
   */
  public IRPTQueryMetaData getQueryMetaData(final Class queryClass) {
    return (IRPTQueryMetaData)metaDatas_.get(queryClass);
  }
  
  /**
   * Gets the meta data  by query type string.
   *
   * @param queryType the string query type identifier.
   *
   * @return the meta data. May return null if no query class for this query type was registered.
   */
  public IRPTQueryMetaData getQueryMetaData(final String queryType) {
    // An unknown type yields a null class, and looking that up gives null unless meta data was
    // registered with a null query class.
    return getQueryMetaData(getQueryClassByType(queryType));
  }
  
  
  /**
   * Gets the query class for string query type identifier.
   *
   * @param queryType the string query type identifier.
   *
   * @return the class for this query type. May return null if no query class for this query type was registered.
   */
  public Class getQueryClassByType(final String queryType) {
	  // Linear scan over all entries. If several share a type string, the first one the HashMap
	  // yields wins, and a null queryType never matches.
	  final Iterator i = metaDatas_.values().iterator();
	  while (i.hasNext()) {
		  final IRPTQueryMetaData metaData = (IRPTQueryMetaData)i.next();
		  if (metaData.getQueryTypeString().equals(queryType)) 
		    return metaData.getQueryClass();
	  }  
	  return null;
  }
  
  /**
   * Gets the query type string for query class.
   *
   * @param queryClass the class of query.
   *
   * @return the string query type for this query class. May return null if no registered class
   * for this query class was registered.
   */
  public String getQueryTypeByClass(final Class queryClass) {
    final IRPTQueryMetaData metaData = getQueryMetaData(queryClass);
    return (metaData != null) ? metaData.getQueryTypeString() : null;
  }
}
