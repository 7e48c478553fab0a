package com.zalrizo.view.action.generic.spec;

import com.zalrizo.util.xml.XMLData;

/**
 * Converter responsible for persisting some type of spec attribute to/from XML.
 * 
 * Implementations are used from XmlSpecConverter when persisting to/from xml.
 * 
 * @see XmlSpecConverter
 */
public interface IXmlSpecAttrConverter<V> {
  /**
   * Reads an attribute value from XML.
   * 
   * @param specAttrData
   *          part of XML where attribute is stored
   * @return value of the attribute.
   */
  V getValueFromXmlAttrData(XMLData specAttrData);

  /**
   * Stores specified attribute value to XML.
   * 
   * @param specAttrData
   *          part of XML where attribute should be stored
   * @param attrValue
   *          value of attribute to be stored
   */
  void setValueToXmlAttrData(XMLData specAttrData, V attrValue);
}
