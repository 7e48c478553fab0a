/*
 * Order manager for property names, which as strings are their own keys unless a custom provider
 * is set.
 */
package com.zalrizo.util.configelement;

/**
 * Orders the properties (attribute names) of a ConfigElement as in its previous version.
 * A property is its own order key.
 */
public class PropertiesOrderManager extends OrderManager<String>
{
  public PropertiesOrderManager(boolean keepNewInPlace)
  {
    super(keepNewInPlace);
  }
}
