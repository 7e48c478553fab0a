/*
 * Pairs a template's string with the type used to look up its converter in the registry.
 */
package com.zalrizo.util.template.config;

public class TemplateString {
  private String string_;
  private Object type_;

  public TemplateString(String string, Object type) {
    string_ = string;
    type_ = type;
  }

  public String getString() {
    return string_;
  }

  public Object getType() {
    return type_;
  }
}
