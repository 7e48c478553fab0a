/*
 * Holds, for a multiform spec proxy, the extra view interfaces and the
 * key-to-included-resource-name map, using plain setters. getViewSpecClass is what makes
 * createMultiformViewSpec add IRPTMultiformViewSpec to the proxy's interfaces.
 */
package com.zalrizo.report.multiform.view;

import java.util.Map;

public class RPTMultiformViewSpecOverrider
{
  private Class<?>[] additionalViewInterfaces;
  private Map<String, String> keyToIncludedResourceNameMap;

  public Class<?>[] getAdditionalViewInterfaces()
  {
    return this.additionalViewInterfaces;
  }

  public void setAdditionalViewInterfaces(Class<?>[] additionalViewInterfaces)
  {
    this.additionalViewInterfaces = additionalViewInterfaces;
  }

  public Class<?> getViewSpecClass() {
    return IRPTMultiformViewSpec.class;
  }

  public void setKeyToIncludedResourceNameMap(Map<String, String> keyToIncludedResourceNameMap)
  {
    this.keyToIncludedResourceNameMap = keyToIncludedResourceNameMap;
  }

  public Map<String, String> getKeyToIncludedResourceNameMap() {
    return this.keyToIncludedResourceNameMap;
  }
}
