/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.AnnotationPosition
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * Position of an annotation placed by hand.
 */
public class AnnotationPosition implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private int x;
  private int y;
  private int alignment;

  public int getX() {
    return x;
  }

  public void setX(int x) {
    this.x = x;
  }

  public int getY() {
    return y;
  }

  public void setY(int y) {
    this.y = y;
  }

  public int getAlignment() {
    return alignment;
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }
}
