/*
 * Stand-in for Talarian SmartSockets' com.smartsockets.TipcMsg (proprietary, not served by any
 * registry): a destination subject and named string fields.
 */
package com.smartsockets;

import java.util.LinkedHashMap;
import java.util.Map;

public class TipcMsg {

  private final int type_;
  private String dest_;
  /**
   * Only named strings are kept here, whereas a SmartSockets message holds fields of many types.
   */
  private final Map<String, String> fields_ = new LinkedHashMap<String, String>();

  TipcMsg(int type) {
    type_ = type;
  }

  public void setDest(String dest) throws TipcException {
    dest_ = dest;
  }

  public String getDest() throws TipcException {
    return dest_;
  }

  public void addNamedStr(String name, String value) throws TipcException {
    fields_.put(name, value);
  }

  public String getNamedStr(String name) throws TipcException {
    if (!fields_.containsKey(name)) {
      throw new TipcException("No field named " + name + " in message of type " + type_);
    }
    return fields_.get(name);
  }

  public void destroy() {
    fields_.clear();
  }
}
