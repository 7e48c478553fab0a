/*
 * Maps keys to value renderers and can list both.
 */
package com.zalrizo.view.renderer;

public interface IValueRenderersMap {
  Object[] getKeys();

  IValueRenderer get(Object key);
  
  IValueRenderer[] getValueRenderers();
  
  ValueRenderersMap clone();

}
