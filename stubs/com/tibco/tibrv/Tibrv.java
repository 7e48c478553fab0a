/*
 * Stand-in for TIBCO Rendezvous' com.tibco.tibrv.Tibrv (proprietary, not served by any registry).
 * The stand-in bus runs inside this process: messages sent on a transport reach the listeners of
 * that transport whose subject matches, through their queues. No daemon or network is used.
 */
package com.tibco.tibrv;

public class Tibrv {

  private static boolean valid_;
  private static TibrvQueue defaultQueue_;

  /**
   * The implementation argument is ignored and no native library is loaded.
   */
  public static synchronized void open(int implementation) throws TibrvException {
    if (!valid_) {
      defaultQueue_ = new TibrvQueue();
      valid_ = true;
    }
  }

  public static synchronized void close() throws TibrvException {
    valid_ = false;
    defaultQueue_ = null;
  }

  public static synchronized boolean isValid() {
    return valid_;
  }

  public static synchronized TibrvQueue defaultQueue() {
    return defaultQueue_;
  }
}
