/*
 * Converts string-list templates to and from XML, with one element per string and the text held in
 * its value attribute. Subclasses can change the element name and the kind of template built
 * through the protected hooks.
 */
package com.zalrizo.util.template.common.xml;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.common.StringsTemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;

public class XmlStringsTemplateConverter extends XmlAbstractTemplateConverter {
  private static final String ELEMENT_STRING = "String";
  private static final String VALUE_TAG = "value";

  public Object getType() {
    return StringsTemplate.TYPE;
  }

  protected ITemplate createTemplate(String type, XMLData data, String id) throws CannotConvertTemplateException {
    ISizedIterator iterator = data.getDocumentPartsByTagName(getStringElementName());
    // The array is sized from the iterator's count, so each matching element fills one slot in
    // iteration order.
    String[] strings = new String[iterator.size()];
    int counter = 0;
    while (iterator.hasNext()) {
      XMLData xmlString = (XMLData)iterator.next();
      // A missing value attribute becomes an empty string; for example, an element with value a
      // and one with no value give {"a", ""}.
      strings[counter++] = xmlString.getAttributeStringValue(VALUE_TAG, "");
    }

    return createTemplate(strings, id);
  }

  protected void storeTemplateData(XMLData data, ITemplate template) throws CannotConvertTemplateException {
    if (!(template instanceof StringsTemplate)) {
      throw new IllegalArgumentException("Template is not an instance of " + StringsTemplate.class);
    }

    String[] strings = ((StringsTemplate)template).getStringArray();
    // Each string is appended as its own element, in array order.
    for (int i = 0; i < strings.length; i++) {
      XMLData xmlString = new XMLData();
      xmlString.setDocumentRoot(xmlString.createNewElement(getStringElementName()));
      xmlString.setAttributeValue(VALUE_TAG, strings[i]);
      data.addData(xmlString);
    }
  }

  /**
   * Factory for the result, which a subclass can override to return another template type.
   */
  protected ITemplate createTemplate(String[] strings, String id) {
    return new StringsTemplate(strings, id);
  }

  protected String getStringElementName() {
    return ELEMENT_STRING;
  }

  protected String getValueTagName() {
    return VALUE_TAG;
  }
}
