/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.DataUpdateEvent
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * Tells that the data of a data set changed; the type is a mask of what changed.
 */
public class DataUpdateEvent extends java.util.EventObject {

  private static final long serialVersionUID = 1L;

  private final int type;
  private final transient Object reason;

  public DataUpdateEvent(Object source) {
    this(source, 0, null);
  }

  public DataUpdateEvent(Object source, int type, Object reason) {
    super(source);
    this.type = type;
    this.reason = reason;
  }

  public int getType() {
    return type;
  }

  public Object getReason() {
    return reason;
  }
}
