/*
 * ActionMap that looks actions up first in a nested map and then in its parent. Its keys come from
 * the nested map, while put, remove, clear and size all go to the parent.
 */
package com.zalrizo.report.view.util;

import javax.swing.Action;
import javax.swing.ActionMap;

public class RPTActionMapDelegator extends ActionMap {

  private static final long serialVersionUID = 1L;

  private ActionMap nestedActionMap;

  public RPTActionMapDelegator(ActionMap nestedActionMap, ActionMap actionMap) {
    // The nested map is required because get and keys use it without a check; put, remove, clear
    // and size need a non-null parent instead.
    if (nestedActionMap == null) {
      throw new IllegalArgumentException("Nested action map cannot be null");
    }
    this.nestedActionMap = nestedActionMap;
    setParent(actionMap);
  }

  @Override
  public Action get(Object key) {
    Action value = nestedActionMap.get(key);
    if (value == null && getParent() != null) {
      value = getParent().get(key);
    }
    return value;
  }

  @Override
  public Object[] keys() {
    return nestedActionMap.allKeys();
  }

  @Override
  public void put(Object key, Action action) {
    getParent().put(key, action);
  }

  @Override
  public void remove(Object key) {
    getParent().remove(key);
  }

  @Override
  public void clear() {
    getParent().clear();
  }

  @Override
  public int size() {
    return getParent().size();
  }

}
