/*
 * Process-wide two-way registry between string identifiers and interface classes. A class can be
 * found by its identifier, and the identifier can be found from the class. getInstance creates the
 * single instance on first use.
 */
package com.zalrizo.report.multiform.view;

import com.zalrizo.util.DualHashMap;

public class RPTMultiformViewInterfaceDictionary
{
  private static RPTMultiformViewInterfaceDictionary instance;
  private DualHashMap<String, Class<?>> interfaces;

  private RPTMultiformViewInterfaceDictionary()
  {
    this.interfaces = new DualHashMap();
  }

  public static RPTMultiformViewInterfaceDictionary getInstance() {
    if (instance == null)
      instance = new RPTMultiformViewInterfaceDictionary();
    return instance;
  }

  public void registerInterface(String identifier, Class<?> iface) {
    this.interfaces.put(identifier, iface);
  }

  public void unregisterInterface(String identifier) {
    this.interfaces.removeByKey(identifier);
  }

  public Class<?> getInterface(String identifier) {
    return (Class)this.interfaces.getValue(identifier);
  }

  public String getInterfaceIdentifier(Class<?> iface) {
    return this.interfaces.getKey(iface);
  }
}
