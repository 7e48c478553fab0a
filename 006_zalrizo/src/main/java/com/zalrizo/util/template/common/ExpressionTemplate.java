/*
 * Holds one expression string as a template whose type is always the constant "Expression", with
 * an identifier that can be replaced after construction.
 */
package com.zalrizo.util.template.common;

import com.zalrizo.util.template.ITemplate;

public class ExpressionTemplate implements ITemplate {
  public static final String TYPE = "Expression";

  private String expression_;
  private Object id_;

  /**
   * The XML converter never passes null here; it substitutes an empty string when the clause is
   * absent.
   */
  public ExpressionTemplate(String expression, Object identifier) {
    expression_ = expression;
    id_ = identifier;
  }

  public String getExpression() {
    return expression_;
  }

// ITemplate implementation

  public void setIdentifier(Object identifier) {
    id_ = identifier;
  }

  public Object getIdentifier() {
    return id_;
  }

  public Object getType() {
    return TYPE;
  }
}
