/*
 * Stand-in for TIBCO Rendezvous' com.tibco.tibrv.TibrvException (proprietary, not served by any
 * registry). Part of an in-process replacement of the Rendezvous bus; see Tibrv.
 */
package com.tibco.tibrv;

public class TibrvException extends Exception {

  public TibrvException(String message) {
    super(message);
  }
}
