/*
 * Immutable record of a backend process status change: a source plus the process type, descriptor,
 * handle and a reason code taken from the PROCESS_* constants. Values are set only in the
 * constructor and read back through getters.
 */
package com.zalrizo.app.backend;

import java.util.EventObject;

/*
 *  The event is sent to backend listeners telling how backend processes
 *  status has changed and which processes are affected.
 */
public class BackendEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	public static int PROCESS_IS_DOWN = 0;
  public static int PROCESS_IS_UP = 1;
  public static int PROCESS_IS_UNPINGABLE = 2;
  private String processDescriptor;
  private String processHandle;
  private String processType;
  private int reason;

 /**
  * Argument order is type, descriptor, handle, reason, which differs from the field order above.
  */
 public BackendEvent(Object source, String processType,
                     String processDescriptor, String processHandle,
                     int reason) {
  super(source);
  this.processDescriptor = processDescriptor;
  this.processHandle = processHandle;
  this.reason = reason;
  this.processType = processType;
 }
 /**
  * Returns the text description of the process which is affected by this
  * event.
  */
 public String getProcessDescriptor() {
  return processDescriptor;
 }
 /**
  * Returns handle of the process which is affected by this event
  */
 public String getProcessHandle() {
   return processHandle;
 }
 /**
  * Returns one of the constants of BackendEvent class. The constants
  * show the reason of backend process status change.
  */
 public int getReason() {
  return reason;
 }
public String getProcessType() {
	return processType;
}

}
