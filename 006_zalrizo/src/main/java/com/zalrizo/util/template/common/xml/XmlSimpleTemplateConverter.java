/*
 * Converts SimpleXmlTemplate objects to and from XML by passing their XML data through unchanged,
 * tagged with the model type given at construction.
 */
package com.zalrizo.util.template.common.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.common.SimpleXmlTemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;

public class XmlSimpleTemplateConverter extends XmlAbstractTemplateConverter {
  private Object modelType_;

  public XmlSimpleTemplateConverter(Object modelType) {
    modelType_ = modelType;
  }

  protected ITemplate createTemplate(String type, XMLData xmlData, String id) throws CannotConvertTemplateException {
    // Only the first child element becomes the template's data, and further children are ignored.
    // The type argument is not used; the constructor's model type is used instead.
    XMLData templateData = (XMLData)xmlData.getChildElements().next();
    return new SimpleXmlTemplate(getType(), id, templateData);
  }

  protected void storeTemplateData(XMLData xmlData, ITemplate template) throws CannotConvertTemplateException {
    if (!(template instanceof SimpleXmlTemplate)) {
      throw new IllegalArgumentException("Template is not an instance of " + SimpleXmlTemplate.class);
    }
    SimpleXmlTemplate xmlTemplate = (SimpleXmlTemplate)template;
    // Appends the template's own XML data to the target as it is.
    xmlData.addData(xmlTemplate.getData());
  }

  public Object getType() {
    return modelType_;
  }
}
