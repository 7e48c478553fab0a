/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.EditEvent
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * An edit gesture on the data shown by a viewer.
 */
public class EditEvent extends java.util.EventObject {

  private static final long serialVersionUID = 1L;

  private final transient Object indices;

  public EditEvent(Object source) {
    this(source, null);
  }

  public EditEvent(Object source, Object indices) {
    super(source);
    this.indices = indices;
  }

  public Object getIndices() {
    return indices;
  }
}
