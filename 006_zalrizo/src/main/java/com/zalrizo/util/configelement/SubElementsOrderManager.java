/*
 * Order manager for ConfigElement sub-elements, keyed by identifier plus the custom provider's
 * key, or the name when the provider is absent or returns null.
 */
package com.zalrizo.util.configelement;

import com.zalrizo.util.ConfigElement;

import java.util.Arrays;

/**
 * Orders the sub-elements of a ConfigElement as in its previous version. A sub-element is
 * matched by its identifier together with the custom provider's key or, without one, its name.
 */
public class SubElementsOrderManager extends OrderManager<ConfigElement>
{
  public SubElementsOrderManager(boolean keepNewInPlace)
  {
    super(keepNewInPlace);
  }

  public Object createOrderKey(ConfigElement element)
  {
    Object key = getCustomOrderKeyProvider() != null ? getCustomOrderKeyProvider().getKey(element) : null;
    if (key == null)
    {
      key = element.getName();
    }

    // Arrays.asList compares element by element, so both parts must be equal. The key list itself
    // is never null, so no sub-element is left out for a null key.
    return Arrays.asList(element.getIdentifier(), key);
  }
}
