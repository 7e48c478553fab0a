package com.zalrizo.view.action.generic.spec;

import com.zalrizo.util.xml.XMLData;

/**
 * Attribute serializer for ISpec attributes that embodies Spec processing logic
 * into general nested spec attribute serializer logic.
 */
public class NestedSpecAttrConverter extends NestedXmlAttrConverter<ISpec> {
  private final XmlSpecConverter specConverter;

  /**
   * Creates attribute serializer for ISpec objects.
   * 
   * @param specConverter
   *          general purpose XML and ISpec converter that will be used for
   *          performing conversion.
   */
  public NestedSpecAttrConverter(XmlSpecConverter specConverter) {
    this.specConverter = specConverter;
  }

  /**
   * Each nested spec is written as a single Spec element under the attribute element, so reading
   * back expects exactly that one child.
   */
  @Override
  protected XMLData objectToXml(ISpec spec) {
    return specConverter.specToXMLData(spec);
  }

  @Override
  protected ISpec xmlDataToObject(XMLData xmlData) {
    return specConverter.xmlToSpec(xmlData);
  }
}
