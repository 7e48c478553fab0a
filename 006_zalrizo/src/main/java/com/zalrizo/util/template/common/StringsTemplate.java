/*
 * Holds an array of strings as a template of the fixed type "String List", with an identifier that
 * can be replaced.
 */
package com.zalrizo.util.template.common;

import com.zalrizo.util.template.ITemplate;

public class StringsTemplate implements ITemplate{
  public static final String TYPE = "String List";

  private String[] strings_;
  private Object id_;

  public StringsTemplate(String[] strings) {
    // Without an identifier, the template gets an empty string.
    this(strings, "");
  }

  public StringsTemplate(String[] strings, Object identifier) {
    strings_ = strings;
    id_ = identifier;
  }

  /**
   * Returns the stored array itself, so changes to it alter the template.
   */
  public String[] getStringArray() {
    return strings_;
  }

// ITemplate implementation:

  public Object getIdentifier() {
    return id_;
  }

  public void setIdentifier(Object identifier) {
    id_ = identifier;
  }

  public Object getType() {
    return TYPE;
  }
}
