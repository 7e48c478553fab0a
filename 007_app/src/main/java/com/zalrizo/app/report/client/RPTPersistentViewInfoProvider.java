package com.zalrizo.app.report.client;

import com.zalrizo.report.multiform.view.IRPTMultiformProxy;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.EmptyArrays;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides information about persistent views and their group characteristics
 */
public class RPTPersistentViewInfoProvider {

  private Map<String, List<String>> persistentViewNames;
  private Map<String, List<Class<?>>> dedicatedViewSpecClasses;
  private Set<Set<String>> incompatibleFrameTypeSets;

  private static RPTPersistentViewInfoProvider instance;

  // --- constructors ---

  private RPTPersistentViewInfoProvider() {
    persistentViewNames = new HashMap<String, List<String>>();
    dedicatedViewSpecClasses = new HashMap<String, List<Class<?>>>();
    incompatibleFrameTypeSets = new HashSet<Set<String>>();
  }

  public static RPTPersistentViewInfoProvider getInstance() {
    if (instance == null) {
      instance = new RPTPersistentViewInfoProvider();
    }
    return instance;
  }

  // --- public instance methods ---

  /**
   * Registers front view names (view titles) dedicated to particular frame type
   *
   * @param frameType frame type
   * @param viewNames varargs of front view names
   */
  public void putPersistentViewNames(String frameType, String... viewNames) {
    // Calls append to the list already registered for the type; duplicates are kept.
    List<String> list = persistentViewNames.get(frameType);
    if (list == null) {
      list = new ArrayList<String>();
    }
    Collections.addAll(list, viewNames);
    persistentViewNames.put(frameType, list);
  }

  /**
   * Gets registered front view names for particular frame type
   *
   * @param frameType frame type
   * @return registered front view names for particular frame type
   */
  public String[] getPersistentViewNames(String frameType) {
    final List<String> list = persistentViewNames.get(frameType);
    if (list != null) {
      // Returns a new array each time; an unregistered type gives the shared empty array.
      return list.toArray(new String[list.size()]);
    } else {
      return EmptyArrays.STRING_ARRAY;
    }
  }

  /**
   * Registers view spec classes dedicated to particular frame type
   *
   * @param frameType frame type
   * @param viewSpecClasses varargs of view spec classes
   */
  public void putDedicatedViewSpecClasses(String frameType, Class<?>... viewSpecClasses) {
    List<Class<?>> list = dedicatedViewSpecClasses.get(frameType);
    if (list == null) {
      list = new ArrayList<Class<?>>();
    }
    Collections.addAll(list, viewSpecClasses);
    dedicatedViewSpecClasses.put(frameType, list);
  }

  /**
   * Specifies a group of frame types that is incompatible for merge action
   *
   * @param frameTypes frame types
   */
  public void putIncompatibleFrameTypes(String... frameTypes) {
    // Each call adds a separate group. Types count as incompatible only when all of them lie in
    // one group.
    Set<String> set = new HashSet<String>();
    Collections.addAll(set, frameTypes);
    incompatibleFrameTypeSets.add(set);
  }

  /**
   * Checks whether the specified frame types are incompatible for merge action
   *
   * @param frameTypes frame types
   * @return <code>true</code> if the specified frame types are explicitly specified
   * to be incompatible for merge action; <code>false</code> otherwise
   */
  public boolean areFrameTypesIncompatible(String... frameTypes) {
    Set<String> set = new HashSet<String>();
    Collections.addAll(set, frameTypes);
    // Example: with group {A, B, C}, (A, B) gives true and (A, D) gives false. With no arguments
    // the empty set is contained in any group, so the result is true once any group exists.
    for (Set<String> incompatibleSet : incompatibleFrameTypeSets) {
      if (incompatibleSet.containsAll(set)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks whether a view is dedicated to a particular frame type
   *
   * @param frameType frame type
   * @param viewSpec view specification
   * @return <code>true</code> if the viewSpec is dedicated to the specified frameType; <code>false</code> otherwise
   */
  public boolean isViewDedicatedToFrame(String frameType, IRPTViewSpec viewSpec) {
    final String viewName = viewSpec.getViewName();
    // if view name is defined
    List<String> list = persistentViewNames.get(frameType);
    // A name match returns before any class check.
    if (list != null && list.contains(viewName)) {
      return true;
    }
    // if delegate class is defined
    List<Class<?>> dedicatedClasses = dedicatedViewSpecClasses.get(frameType);
    if (dedicatedClasses != null) {
      // For a multiform proxy the active delegate's class is tested. isAssignableFrom lets
      // subclasses of a registered class match.
      final Class<?> targetClass = viewSpec instanceof IRPTMultiformProxy
              ? ((IRPTMultiformProxy) viewSpec).getDelegate(((IRPTMultiformProxy) viewSpec).getActiveKey()).getClass()
              : viewSpec.getClass();
      for (Class<?> aClass : dedicatedClasses) {
        if (aClass.isAssignableFrom(targetClass)) {
          return true;
        }
      }
    }
    return false;
  }

}
