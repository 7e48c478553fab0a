package com.zalrizo.view.action.generic.spec;

import com.zalrizo.util.xml.XMLData;

/**
 * Base class for attribute converters that stores attribute value as a string
 */
public abstract class SimpleStringAttrConverter<V> implements
    IXmlSpecAttrConverter<V> {
  /**
   * XmlSpecConverter uses this same attribute name for values without a registered converter. Both
   * paths therefore keep the text in one place and stay interchangeable.
   */
  public static final String VALUE_ATTR = "value";

  @Override
  public V getValueFromXmlAttrData(XMLData specAttrData) {
    return stringToObject(specAttrData.getAttributeStringValue(VALUE_ATTR));
  }

  @Override
  public void setValueToXmlAttrData(XMLData specAttrData, V attrValue) {
    specAttrData.setAttributeValue(VALUE_ATTR, objectToString(attrValue));
  }

  /**
   * String to object conversion routine.
   * 
   * @param stringValue
   *          string value to convert
   * @return object corresponding to serialized string value
   */
  protected abstract V stringToObject(String stringValue);

  /**
   * Object to string conversion routine.
   * 
   * @param value
   *          object to convert.
   * @return string corresponding to object.
   */
  protected abstract String objectToString(V value);
}
