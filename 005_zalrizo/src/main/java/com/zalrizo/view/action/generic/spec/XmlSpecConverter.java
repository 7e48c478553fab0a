package com.zalrizo.view.action.generic.spec;

import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/**
 * Converter for @{link ISpec} objects.
 */
public class XmlSpecConverter {
  public static final String SPEC_ELEM = "Spec";
  public static final String ATTRIBUTE_ELEM = "Attribute";
  public static final String NAME_ATTRIBUTE = "name";

  /**
   * Lookup is two-step: attribute name to class, then class to converter. There is one converter
   * per class, so registering a class again replaces its converter for every name mapped to it.
   */
  private final Map<Class<?>, IXmlSpecAttrConverter<?>> converters = new HashMap<Class<?>, IXmlSpecAttrConverter<?>>();
  private final Map<String, Class<?>> classesByName = new HashMap<String, Class<?>>();

  /**
   * Instantiates converter with predefined attribute converters.
   */
  public XmlSpecConverter() {
    // Predefined value converters.
    registerAttribute(Boolean.class,
        new GeneralStringAttrConverter<Boolean>(Boolean.class));
    registerAttribute(String.class,
        new GeneralStringAttrConverter<String>(String.class));
  }

  /**
   * Registers serializer for the specific attribute type.
   * 
   * @param attributeClass
   *          type of attribute to register serializer for.
   * @param converter
   *          converter for specified type of attribute.
   */
  public final <T> void registerAttribute(Class<T> attributeClass,
      IXmlSpecAttrConverter<T> converter) {
    // Uses the simple class name as the attribute name. For example, Boolean.class is registered
    // for attributes named "Boolean", and other names holding Boolean values fall back to plain
    // strings.
    registerAttribute(attributeClass, attributeClass.getSimpleName(), converter);
  }

  /**
   * Registers serializer for the specific attribute type and name.
   * 
   * @param attributeClass
   *          type of attribute to register serializer for.
   * @param attributeName
   *          attribute name for which serializer should be used.
   * @param converter
   *          converter for specified type of attribute.
   */
  public final <T> void registerAttribute(Class<T> attributeClass,
      String attributeName, IXmlSpecAttrConverter<T> converter) {
    converters.put(attributeClass, converter);
    classesByName.put(attributeName, attributeClass);
  }

  /**
   * Converts XML data to the spec.
   * 
   * @param specData
   *          XML data to parse.
   * @return spec constructed from XML.
   */
  public ISpec xmlToSpec(XMLData specData) {
    ISpec spec = new Spec();
    for (XMLData attributeData : specData.getChildrenByTagName(ATTRIBUTE_ELEM)) {
      String attributeName = attributeData
          .getAttributeStringValue(NAME_ATTRIBUTE);
      @SuppressWarnings("unchecked")
      Class valueClass = classesByName.get(attributeName);
      @SuppressWarnings("unchecked")
      IXmlSpecAttrConverter converter = converters.get(valueClass);
      // Names without a registered converter are read as the raw value string, so non-String
      // values written through toString come back as String.
      if (converter == null) {
        spec.put(attributeName, attributeData
            .getAttributeStringValue(SimpleStringAttrConverter.VALUE_ATTR));
      } else {
        spec.put(attributeName, converter.getValueFromXmlAttrData(attributeData));
      }
    }
    return spec;
  }

  /**
   * Converts spec to XML document.
   * 
   * @param spec
   *          spec to convert to XML.
   * @return XML document that represents spec.
   */
  public <T> XMLData specToXMLData(ISpec spec) {
    XMLData specData = XMLData.newInstance(SPEC_ELEM);
    for (String attributeName : spec.getAllAttributes().keySet()) {
      XMLData attributeData = XMLData.newInstance(ATTRIBUTE_ELEM);
      attributeData.setAttributeValue(NAME_ATTRIBUTE, attributeName);
      @SuppressWarnings("unchecked")
      Class valueClass = classesByName.get(attributeName);
      @SuppressWarnings("unchecked")
      IXmlSpecAttrConverter converter = converters.get(valueClass);
      // The fallback writes toString() into the value attribute, so the value must be non-null
      // here. Attributes are written in getAllAttributes key order.
      if (converter == null) {
        attributeData.setAttributeValue(
            SimpleStringAttrConverter.VALUE_ATTR, spec.get(attributeName).toString());
      } else {
        converter.setValueToXmlAttrData(attributeData, spec.get(attributeName));
      }
      specData.addData(attributeData);
    }
    return specData;
  }
}
