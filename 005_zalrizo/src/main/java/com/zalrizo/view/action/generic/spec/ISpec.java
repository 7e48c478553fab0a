package com.zalrizo.view.action.generic.spec;

import java.util.Map;

/**
 * Generic typical implementation of the string map that can be used by generic
 * action step and operations to store their settings.
 */
public interface ISpec {
  /**
   * Adds additional key-value pair to spec;
   * 
   * @param key
   *          key of the value.
   * @param value
   *          value to add.
   */
  void put(String key, Object value);

  /**
   * Retrieves one setting from the spec by its key.
   * 
   * @param key
   *          key of the setting.
   * @return associated settings value or <code>null</code> if there is no such
   *         key in the spec
   */
  Object get(String key);

  /**
   * Exposes all key-value pairs of the spec as a map.
   * 
   * @return map with all settings of the operation.
   */
  Map<String, Object> getAllAttributes();
}
