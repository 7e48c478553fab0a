/*
 * Stand-in for Talarian SmartSockets' com.smartsockets.Tut utilities (proprietary, not served by
 * any registry): the process' named options, such as ss.project.
 */
package com.smartsockets;

import java.util.HashMap;
import java.util.Map;

public class Tut {

  private static final Map<String, TutOption> Options_ = new HashMap<String, TutOption>();

  public static synchronized TutOption getOption(String name) throws TipcException {
    TutOption option = Options_.get(name);
    if (option == null) {
      option = new TutOption();
      Options_.put(name, option);
    }
    return option;
  }

  public static void setOption(String name, String value) throws TipcException {
    getOption(name).setValueStr(value);
  }
}
