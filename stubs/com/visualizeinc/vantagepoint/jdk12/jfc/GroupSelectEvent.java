/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.GroupSelectEvent
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

import java.util.Vector;

/**
 * Several selection events made at once.
 */
public class GroupSelectEvent extends SelectEvent {

  private static final long serialVersionUID = 1L;

  private final Vector<SelectEvent> events;

  public GroupSelectEvent(Object source) {
    this(source, new Vector<SelectEvent>());
  }

  public GroupSelectEvent(Object source, Vector<SelectEvent> events) {
    super(source);
    this.events = events;
  }

  public Vector<SelectEvent> getEvents() {
    return events;
  }
}
