/*
 * Wraps a piece of XML data as a template whose type is whatever model type the caller supplies,
 * so one class serves many template kinds. It also records an optional resource name, which stays
 * null until setResource is called.
 */
package com.zalrizo.util.template.common;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.xml.XMLData;

public class SimpleXmlTemplate implements ITemplate {
  private Object modelType_;
  private Object id_;
  private XMLData xmlData_;
  private String resource_;

  public SimpleXmlTemplate(Object modelType, XMLData xmlData) {
    // Without an identifier, the template gets an empty string.
    this(modelType, "", xmlData);
  }

  public SimpleXmlTemplate(Object modelType, Object id, XMLData xmlData) {
    modelType_ = modelType;
    id_ = id;
    xmlData_ = xmlData;
  }

  public Object getType() {
    return modelType_;
  }

  public void setIdentifier(Object id) {
    id_ = id;
  }

  public Object getIdentifier() {
    return id_;
  }

  public XMLData getData() {
    return xmlData_;
  }

  /**
   * @return the resource the template was loaded from, or null
   */
  public String getResource() {
    return resource_;
  }

  public void setResource(String resource) {
    resource_ = resource;
  }
}
