/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimSmoothCurve
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * The points of a computed curve.
 */
public class TwoDimSmoothCurve implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  public final TwoDimSmooth itsSmooth;

  public int itsNumPoints;

  public TwoDimSmoothPoint[] itsPoints;

  public TwoDimSmoothCurve(TwoDimSmooth smooth) {
    itsSmooth = smooth;
  }
}
