package com.zalrizo.report.view.config;

/**
 * Holder of the singleton view specification loader
 */
public abstract class RPTViewSpecLoader implements IRPTViewSpecLoader<Object> {

  // static methods for handling the initialization of the singleton instance

  private static IRPTViewSpecLoader<?> instance = null;

  /**
   * Private, so this holder cannot be instantiated or subclassed elsewhere. Only its static
   * members are used.
   */
  private RPTViewSpecLoader() {

    // not instantiated
  }

  /**
   * Initializes the view specification loader
   * 
   * @param loader The loader
   */
  public static void initialize(IRPTViewSpecLoader<?> loader) {

    // Unlike the view type registry, this replaces any existing loader without a check. Passing
    // null is the same as uninitialize().
    instance = loader;
  }

  /**
   * Returns the view specification loader instance
   */
  public static IRPTViewSpecLoader<?> getInstance() {

    return instance;
  }

  /**
   * Uninitializes the view specification loader
   */
  public static void uninitialize() {

    instance = null;
  }

  /** Indicates whether the view specification loader is initialized */
  public static boolean isInitialized() {

    return getInstance() != null;
  }

  public static final String WORKSPACE_RESOURCE_TYPE = "report view";
}
