/*
 * Stand-in for TIBCO Rendezvous' com.tibco.tibrv.TibrvMsg (proprietary, not served by any
 * registry): a subject and named fields.
 */
package com.tibco.tibrv;

import java.util.LinkedHashMap;
import java.util.Map;

public class TibrvMsg {

  public static final short STRING = 8;

  private String sendSubject_;
  private final Map<String, Object> fields_ = new LinkedHashMap<String, Object>();

  public TibrvMsg() {
  }

  public void setSendSubject(String subject) throws TibrvException {
    sendSubject_ = subject;
  }

  public String getSendSubject() {
    return sendSubject_;
  }

  public void add(String name, Object value, short type) throws TibrvException {
    if (type == STRING && value != null && !(value instanceof String)) {
      throw new TibrvException("Field " + name + " is not a string");
    }
    // A repeated name replaces the earlier field, where Rendezvous add keeps both.
    fields_.put(name, value);
  }

  public Object get(String name) throws TibrvException {
    return fields_.get(name);
  }
}
