/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimSmoothPoint
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * A point of a computed curve, in axis values.
 */
public class TwoDimSmoothPoint implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  public double sx;

  public double sy;
}
