/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.SingleSelectEvent
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * Selection of one data point, given by its indices {variable, observation}.
 */
public class SingleSelectEvent extends SelectEvent {

  private static final long serialVersionUID = 1L;

  private final int[] indices;

  public SingleSelectEvent(Object source) {
    this(source, null, 0, 0, false, false);
  }

  public SingleSelectEvent(Object source, int[] indices, int action, int selectMode, boolean controlDown, boolean shiftDown) {
    super(source, action, selectMode, controlDown, shiftDown);
    this.indices = indices;
  }

  public int[] getIndices() {
    return indices;
  }
}
