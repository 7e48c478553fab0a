package com.zalrizo.view.action.generic.spec;

import com.zalrizo.util.ReflectionUtils;

/**
 * Generic attribute converter for general usage (if a specific implementation
 * isn't required).
 * 
 * If a type implements String conversion with valueOf(String) and toString()
 * methods, this converter may be used to store this type of attribute value to
 * XML.
 * 
 * @param <T>
 *          stored value type.
 */
public class GeneralStringAttrConverter<T> extends
    SimpleStringAttrConverter<T> {
  public static final String VALUE_OF = "valueOf";
  private final Class<T> valueType;

  /**
   * Instantiates attribute converter for the specific type.
   * 
   * @param valueType
   *          type of serialized attribute.
   */
  public GeneralStringAttrConverter(Class<T> valueType) {
    this.valueType = valueType;
  }

  /**
   * Calls the static valueOf(String) of valueType by reflection. Any failure, including a missing
   * method, is rethrown as IllegalArgumentException naming the input. Boolean.valueOf gives false
   * for any text other than "true" in any case, not an error.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected T stringToObject(String stringValue) {
    try {
      return (T) ReflectionUtils.invoke(valueType, VALUE_OF, new Class<?>[] {
          String.class }, new Object[] { stringValue });
    } catch (Exception ex) {
      throw new IllegalArgumentException(getClass().getSimpleName()
          + ": cannot convert attribute '" + stringValue + "' to type "
          + valueType.getName());
    }
  }

  @Override
  protected String objectToString(T attributeValue) {
    return attributeValue.toString();
  }
}
