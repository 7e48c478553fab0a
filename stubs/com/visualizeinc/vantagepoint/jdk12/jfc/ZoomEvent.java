/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.ZoomEvent
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * A zoom on a viewer: 0 zoom in, 1 zoom out, 2 reset.
 */
public class ZoomEvent extends java.util.EventObject {

  private static final long serialVersionUID = 1L;

  private final int zoomAction;

  public ZoomEvent(Object source) {
    this(source, 0);
  }

  public ZoomEvent(Object source, int zoomAction) {
    super(source);
    this.zoomAction = zoomAction;
  }

  public int getZoomAction() {
    return zoomAction;
  }
}
