/*
 * Bridges a string provider to the filler interface; each instance decides whether a missing value
 * is reported as absent or filled with an empty string.
 */
package com.zalrizo.util.text;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.value.Value;

/**
 * Lets a value provider fill the values of a template: the value of a key is the provider's
 * string for it.
 */
public class ValueProviderToFillerAdapter implements IValueFiller {
  private final boolean absentIfNull;
  private final IValueProvider<Object, String> valueProvider;

  /**
   * @param absentIfNull whether a null value counts as an absent key, rather than as an empty
   *          string
   */
  public ValueProviderToFillerAdapter(boolean absentIfNull, IValueProvider<Object, String> valueProvider) {
    this.absentIfNull = absentIfNull;
    this.valueProvider = valueProvider;
  }

  public boolean fillValue(Object pathToFieldValue, Value valueContainer) {
    // A false return leaves valueContainer untouched. Example: a null value gives false when
    // absentIfNull is true; otherwise it sets an empty string and returns true.
    String value = valueProvider.getValue(pathToFieldValue);
    if (value == null && absentIfNull) {
      return false;
    }
    valueContainer.setValue(value != null ? value : "");
    return true;
  }
}
