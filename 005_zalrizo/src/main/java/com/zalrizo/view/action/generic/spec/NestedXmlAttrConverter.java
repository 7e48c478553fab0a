package com.zalrizo.view.action.generic.spec;

import com.zalrizo.util.xml.XMLData;

/**
 * Helper class for implementation of nested XML attribute value storage.
 */
public abstract class NestedXmlAttrConverter<V> implements
    IXmlSpecAttrConverter<V> {
  @Override
  public V getValueFromXmlAttrData(XMLData specAttrData) {
    // Reading requires exactly one child, which is what setValueToXmlAttrData adds. An attribute
    // element with zero or several children fails with IllegalArgumentException.
    if (specAttrData.getChildNodesCount() == 1) {
      return xmlDataToObject((XMLData) specAttrData.getChildElementsAsArrayList()
          .get(0));
    } else {
      throw new IllegalArgumentException(getClass().getSimpleName()
          + " required XML with exactily 1 child section. Current xml is "
          + specAttrData.toString());
    }
  }

  @Override
  public void setValueToXmlAttrData(XMLData specAttrData, V attrValue) {
    // This appends rather than replaces, so writing twice into one element makes it unreadable.
    specAttrData.addData(objectToXml(attrValue));
  }

  /**
   * Converts object to the XMLData.
   * 
   * @param object
   *          object to convert
   * @return XMLData that represents object
   */
  protected abstract XMLData objectToXml(V object);

  /**
   * Converts XMLData to the object.
   * 
   * @param xmlData
   *          data to convert.
   * @return object represented by XMLData.
   */
  protected abstract V xmlDataToObject(XMLData xmlData);
}
