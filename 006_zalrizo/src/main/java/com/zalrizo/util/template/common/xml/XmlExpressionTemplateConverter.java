/*
 * Converts expression templates to and from XML, where the expression lives in the clause
 * attribute of an Expression element. Reading looks up that element in the given data and builds
 * an ExpressionTemplate. Writing builds a fresh Expression element and appends it to the given
 * data.
 */
package com.zalrizo.util.template.common.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.common.ExpressionTemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class XmlExpressionTemplateConverter extends XmlAbstractTemplateConverter {
  private static final String ELEMENT_EXPRESSION = "Expression";
  private static final String CLAUSE_TAG = "clause";

  public Object getType() {
    return ExpressionTemplate.TYPE;
  }

  protected ITemplate createTemplate(String type, XMLData data, String id) throws CannotConvertTemplateException {
    XMLData xmlExpression = data.getDocumentPart(ELEMENT_EXPRESSION);
    // A missing Expression element is reported as a conversion failure that wraps an
    // element-not-found error.
    if (xmlExpression == null) {
      throw new CannotConvertTemplateException(XMLException.createElementNotFound(ELEMENT_EXPRESSION).fillInStackTrace());
    }
    String clause = xmlExpression.getAttributeStringValue(CLAUSE_TAG, null);
    // An absent clause attribute yields an empty expression rather than null.
    return new ExpressionTemplate(clause!=null ? clause : "", id);
  }

  protected void storeTemplateData(XMLData data, ITemplate template) throws CannotConvertTemplateException {
    if (!(template instanceof ExpressionTemplate)) {
      // A wrong template type fails with an unchecked exception instead of
      // CannotConvertTemplateException.
      throw new IllegalArgumentException("Template is not an instance of " + ExpressionTemplate.class);
    }

    XMLData xmlExpression = new XMLData();
    xmlExpression.setDocumentRoot(xmlExpression.createNewElement(ELEMENT_EXPRESSION));
    xmlExpression.setAttributeValue(CLAUSE_TAG, ((ExpressionTemplate)template).getExpression());
    data.addData(xmlExpression);
  }
}
