/*
 * Stand-in for Talarian SmartSockets' com.smartsockets.TutOption (proprietary, not served by any
 * registry): the string value of a named option.
 */
package com.smartsockets;

public class TutOption {

  private String value_;

  public String getValueStr() throws TipcException {
    return value_;
  }

  void setValueStr(String value) {
    value_ = value;
  }
}
