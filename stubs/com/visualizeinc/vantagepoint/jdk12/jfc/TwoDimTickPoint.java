/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimTickPoint
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

import java.awt.Rectangle;

public class TwoDimTickPoint implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  public double value;

  public String label;

  public Rectangle labelbox;
}
