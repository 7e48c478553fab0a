/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.SelectEvent
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * A selection made with the mouse on a viewer.
 */
public class SelectEvent extends java.util.EventObject {

  private static final long serialVersionUID = 1L;

  private final int action;
  private final int selectMode;
  private final boolean controlDown;
  private final boolean shiftDown;

  public SelectEvent(Object source) {
    this(source, 0, 0, false, false);
  }

  public SelectEvent(Object source, int action, int selectMode, boolean controlDown, boolean shiftDown) {
    super(source);
    this.action = action;
    this.selectMode = selectMode;
    this.controlDown = controlDown;
    this.shiftDown = shiftDown;
  }

  public int getAction() {
    return action;
  }

  public int getSelectMode() {
    return selectMode;
  }

  public boolean isControlDown() {
    return controlDown;
  }

  public boolean isShiftDown() {
    return shiftDown;
  }
}
