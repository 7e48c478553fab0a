package com.zalrizo.eltrader.view.engine.tools.totals;

import com.zalrizo.util.map.OrderedMap;

/**
 * This class holds Totals Algorithms
 */
public class ELTTotalsAlgorithmRegistry {
  /**
   * Stays null until one of the initialize methods runs; getInstance throws before that.
   */
  private static ELTTotalsAlgorithmRegistry instance = null;
  private OrderedMap algorithms = new OrderedMap(2);

  /**
   * Returns our singleton instance
   *
   * @return
   */
  public static ELTTotalsAlgorithmRegistry getInstance() {
    if (!isInitialized())
    {
      // Callers must call initialize() or initialize(registry) first.
      throw new IllegalStateException(ELTTotalsAlgorithmRegistry.class.getName() + " was not initialized!");
    }

    return instance;
  }

  /**
   * Initializes the ELTTotalsAlgorithmRegistry singleton with the given ELTTotalsAlgorithmRegistry instance.
   * Use this method only if it is necessary to replace the default ELTTotalsAlgorithmRegistry instance
   *
   * @param registry
   */
  public static void initialize(ELTTotalsAlgorithmRegistry registry) {
    // A second initialize always throws, so the first registry set stays in place for the life of
    // the class.
    if (isInitialized())
    {
      throw new IllegalStateException("Already initialized");
    }
    instance = registry;
  }

  /**
   * Initializes the ELTTotalsAlgorithmRegistry singleton with a default instance.
   */
  public static void initialize() {
    initialize(new ELTTotalsAlgorithmRegistry());
  }

  /**
   * Determines whether this class has been initialized (the singleton instance exists).
   *
   * @return
   */
  public static boolean isInitialized() {
    return instance != null;
  }

  /**
   * Protected so that only subclasses and this package can create registries, and a subclass can
   * be passed to initialize(registry).
   */
  protected ELTTotalsAlgorithmRegistry() {
  }

  /**
   * Returns all the Totals Algorithm names
   *
   * @return
   */
  public Object[] getKeys() {
    return algorithms.keyArray();
  }

  /**
   * returns the count of the Totals Algorithms in the registry
   *
   * @return
   */
  public int getCount() {
    return algorithms.size();
  }

  /**
   * Returns all the Totals Algorithms
   *
   * @return
   */
  public IELTTotalsAlgorithm[] getTotalsAlgorithms() {
    // The array is sized from the map and filled in the map's order.
    IELTTotalsAlgorithm[] algorithms = new IELTTotalsAlgorithm[ this.algorithms.size() ];

    for (int i = 0; i < algorithms.length; i++)
    {
      algorithms[i] = (IELTTotalsAlgorithm) this.algorithms.get(i);
    }
    return algorithms;
  }

  /**
   * Returns a single Totals Algorithm by name
   *
   * @param key
   * @return
   */
  public IELTTotalsAlgorithm getTotalsAlgorithm(Object key) {
    return (IELTTotalsAlgorithm) algorithms.get(key);
  }

  /**
   * Registers a Totals Algorithm with a given name
   *
   * @param key
   * @param algorithm
   */
  public void registerTotalsAlgorithm(Object key, IELTTotalsAlgorithm algorithm) {
    algorithms.add(key, algorithm);
  }

  /**
   * Registers a Totals Algorithm
   *
   * @param algorithm
   */
  public void registerTotalsAlgorithm(IELTTotalsAlgorithm algorithm) {
    // The algorithm's identifier becomes its key, so the identifier must be non-null here.
    registerTotalsAlgorithm(algorithm.getIdentifier(), algorithm);
  }
}
