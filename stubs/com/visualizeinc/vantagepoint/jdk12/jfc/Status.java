/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.Status
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

import java.awt.Color;

/**
 * How one data point is shown.
 */
public class Status implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  public static Color itsDefaultColor = Color.blue;

  public static int itsDefaultSize = 100;

  public Color color = itsDefaultColor;

  public Color labelColor = Color.black;

  public boolean labeled;

  public boolean selected = true;

  public int size = itsDefaultSize;

  public Status() {
  }

  public Status(Status other) {
    color = other.color;
    labelColor = other.labelColor;
    labeled = other.labeled;
    selected = other.selected;
    size = other.size;
  }
}
