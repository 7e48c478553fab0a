/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.Style
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.awt.Paint;

/**
 * How a line or an area is drawn.
 */
public class Style implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private int lineThickness = 1;
  private int linePattern;
  private Paint paint = Color.black;

  public int getLineThickness() {
    return lineThickness;
  }

  public void setLineThickness(int lineThickness) {
    this.lineThickness = lineThickness;
  }

  public int getLinePattern() {
    return linePattern;
  }

  public void setLinePattern(int linePattern) {
    this.linePattern = linePattern;
  }

  public Paint getPaint() {
    return paint;
  }

  public void setPaint(Paint paint) {
    this.paint = paint;
  }
}
