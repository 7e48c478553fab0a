/*
 * Keeps one converter per template type in a static map, keyed by each converter's getType value.
 */
package com.zalrizo.util.template.config;

import java.util.HashMap;

public class TemplateConverterRegistry {
  private static HashMap converters_;
  
  protected TemplateConverterRegistry() {}

  public static void registerConverter(ITemplateConverter converter) {
    if (converters_ == null) {
      converters_ = new HashMap(11);
    }

    // A later converter with an equal type replaces the earlier one.
    converters_.put(converter.getType(), converter);
  }

  public static void unregisterConverter(ITemplateConverter converter) {
    if (converters_ != null) {
      converters_.remove(converter.getType());
    }
  }

  public static ITemplateConverter getConverter(Object converterType) {
    // Returns null before any converter is registered, or when the type is unknown.
    return converters_ != null ? (ITemplateConverter)converters_.get(converterType) : null;
  }
}
