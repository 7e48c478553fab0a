/*
 * Describes one option that Options accepts: its name without the leading '-' or '/', and whether
 * the token after it is its value.
 */
package com.zalrizo.eltrader.engine.cmd;

class OptionInfo {

  private boolean isValueNeeds_ = false;
  private String name_ = "";

  public OptionInfo(String name, boolean isValueNeeds) {
    name_ = name;
    isValueNeeds_ = isValueNeeds;
  }

  public String getName() {
    return name_;
  }

  public boolean isValueNeeds() {
    return isValueNeeds_;
  }

  public String toString() {
    return name_;
  }
}
