package com.zalrizo.report.view;

import com.zalrizo.report.multiform.view.IRPTMultiformViewBase;
import com.zalrizo.report.view.util.RPTDummyTreeViewSpec;
import com.zalrizo.report.view.util.RPTDummyViewSpec;
import com.zalrizo.util.DualHashMap;

import java.util.Arrays;
import java.util.Iterator;

/*
 * Class that handles the registration of view types and views specification classes.
 */
public class RPTViewTypeRegistry {

  // static methods for handling the initialization of the singleton instance

  private static RPTViewTypeRegistry instance = null;

  /**
   * Initializes the registry utility object and associated data structures, with the default
   * implementation.
   * 
   * @throws IllegalStateException If the registry object is already initialized
   */
  public static void initialize() {

    initialize(new RPTViewTypeRegistry());
  }

  /**
   * Initializes the registry utility object and associated data structures, with the specified
   * implementation.
   * 
   * @param newInstance The instance to set
   * @throws IllegalStateException If the registry object is already initialized
   */
  public static void initialize(RPTViewTypeRegistry newInstance) {

    // Replacing the registry requires uninitialize() first. A null newInstance is accepted and
    // leaves the registry uninitialized, so a later initialize() succeeds.
    if (isInitialized())
      throw new IllegalStateException("Already initialized");

    instance = newInstance;
  }

  /**
   * Indicates whether the registry utility object is initialized
   */
  public static boolean isInitialized() {

    return getInstance() != null;
  }

  /**
   * Returns <code>null</code> if the manager is not initialized
   */
  public static RPTViewTypeRegistry getInstance() {

    return instance;
  }

  /**
   * Uninitializes the manager
   */
  public static void uninitialize() {

    instance = null;
  }

  // instance fields

  // The bi-directional map between view names/types and view spec classes
  private DualHashMap viewTypes;

  // instance methods

  /**
   * Constructor
   */
  public RPTViewTypeRegistry() {

    viewTypes = new DualHashMap(11);
  }

  /**
   * Returns the count of all the registered types of views
   */
  public int getRegisteredViewTypeCount() {

    return viewTypes.getSize();
  }

  /**
   * Returns the registered view types
   */
  public String[] getRegisteredViewTypes() {

    // The array is sized from getSize() and filled from the key iterator, so both must report the
    // same number of type names.
    int viewTypeCount = viewTypes.getSize();
    String[] result = new String[viewTypeCount];

    Iterator iterator = viewTypes.keyIterator();
    for (int i = 0; i < viewTypeCount; i++)
      result[i] = (String) iterator.next();
    // Sorting gives callers alphabetical order whatever order the map iterates in.
    Arrays.sort(result);
    return result;
  }

  /**
   * Registers a type of view
   * 
   * @param typeName The type name
   * @param viewSpecClass The class of the associated view specification
   * @throws IllegalArgumentException If the given class does not implement {@link IRPTViewSpec}
   *           interface
   */
  public void registerViewType(String typeName, Class<? extends IRPTViewSpec> viewSpecClass) {

    // Generic bounds are erased at runtime, so raw callers can pass any class and this check is
    // the real guard. A null class throws NullPointerException from isAssignableFrom.
    if (IRPTViewSpec.class.isAssignableFrom(viewSpecClass))
      viewTypes.put(typeName, viewSpecClass);
    else
      throw new IllegalArgumentException(viewSpecClass + " is not an instance of " + IRPTViewSpec.class);
  }

  /**
   * Unregisters a type of view
   */
  public void unregisterViewType(Class<? extends IRPTViewSpec> viewSpecClass) {

    viewTypes.removeByValue(viewSpecClass);
  }

  /**
   * Unregisters a type of view
   */
  public void unregisterViewType(String typeName) {

    viewTypes.removeByKey(typeName);
  }

  /**
   * Checks if a particular view type is registered
   */
  public boolean isViewTypeRegistered(String typeName) {

    return viewTypes.containsKey(typeName);
  }

  /**
   * Checks if a particular view type is registered for a given view specification class
   */
  public boolean isViewTypeRegisteredFor(Class<? extends IRPTViewSpec> viewSpecClass) {

    return viewTypes.containsValue(viewSpecClass);
  }

  /**
   * Returns the class that implements the view specification that corresponds to the type
   * 
   * @param viewType The view type
   * @return The corresponding view specification class
   */
  public Class getViewSpecClass(String viewType) {

    return (Class) viewTypes.getValue(viewType);
  }

  /**
   * Returns the view type that corresponds to the view specification
   * 
   * @param viewSpecClass The view specification class
   * @return The view type
   */
  public String getViewType(Class<? extends IRPTViewSpec> viewSpecClass) {

    return (String) viewTypes.getKey(viewSpecClass);
  }

  /**
   * Returns the view type that corresponds to the view specification
   * 
   * @param viewSpec The view specification
   * @return The view type
   */
  public String getViewType(IRPTViewSpec viewSpec) {

    String result;
    // Multiform and dummy wrappers resolve to the class they stand for, so the wrapper classes
    // themselves need no registration. Only the first matching branch applies.
    if (viewSpec instanceof IRPTMultiformViewBase)
      result = getViewType(((IRPTMultiformViewBase) viewSpec).getViewSpecClass());
    else if (viewSpec instanceof RPTDummyViewSpec)
      result = getViewType(((RPTDummyViewSpec) viewSpec).getOriginalViewSpecClass());
    else if (viewSpec instanceof RPTDummyTreeViewSpec)
      result = getViewType(((RPTDummyTreeViewSpec) viewSpec).getOriginalViewSpecClass());
    else
      result = getViewType(viewSpec.getClass());

    return result;
  }
}
