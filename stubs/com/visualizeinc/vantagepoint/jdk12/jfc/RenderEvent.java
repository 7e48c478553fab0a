/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.RenderEvent
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * Tells that a viewer was drawn.
 */
public class RenderEvent extends java.util.EventObject {

  private static final long serialVersionUID = 1L;

  public RenderEvent(Object source) {
    super(source);
  }
}
