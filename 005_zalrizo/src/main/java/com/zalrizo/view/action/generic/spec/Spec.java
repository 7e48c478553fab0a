package com.zalrizo.view.action.generic.spec;

import com.zalrizo.util.map.OrderedMap;

import java.util.Collections;
import java.util.Map;

/**
 * Generic typical implementation of the string map that can be used by generic
 * action step and operations to store their settings.
 */
public class Spec implements ISpec {
  private final OrderedMap<String, Object> attributes = new OrderedMap<String, Object>();

  @Override
  public void put(String key, Object value) {
    attributes.put(key, value);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object get(String key) {
    return attributes.get(key);
  }

  @Override
  public Map<String, Object> getAllAttributes() {
    // Read-only view: changes must go through put, and later puts are still seen through the view.
    return Collections.unmodifiableMap(attributes);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof Spec) {
      // Equal only to another Spec with equal attributes; other ISpec implementations never
      // compare equal.
      return attributes.equals(((Spec) obj).attributes);
    }
    return false;
  }
}
