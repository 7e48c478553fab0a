/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.Annotation
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

import com.visualizeinc.metagraphics.jdk12.Font;

import java.awt.Color;

/**
 * A text box drawn over the chart.
 */
public class Annotation extends ChartObject {

  private static final long serialVersionUID = 1L;

  /** Index of the text color for setColor / getColor. */
  public static final int ibcoiTextColor = 1;

  protected final DataViewer itsViewer;

  private String text;
  private String fontFamily = java.awt.Font.DIALOG;
  private int fontSize = 12;
  private int fontStyle = java.awt.Font.PLAIN;
  private int lineAlignment;
  private int[] indices;
  private AnnotationPosition manualPosition;

  public Annotation(DataViewer viewer) {
    itsViewer = viewer;
  }

  public String setText(String text) {
    return setText(text, false, null, null, 0);
  }

  /**
   * Sets the text; a font or color given here replaces the annotation's own.
   *
   * @return the previous text
   */
  public String setText(String text, boolean repeated, Font font, Color color, int space) {
    String old = this.text;
    this.text = text;
    if (font != null) {
      fontFamily = font.getFamily();
      fontSize = font.getSize();
      fontStyle = font.getStyle();
    }
    if (color != null) {
      setColor(ibcoiTextColor, color);
    }
    return old;
  }

  public String getAnnotationText() {
    return text;
  }

  public String getFontFamily() {
    return fontFamily;
  }

  public void setFontFamily(String family) {
    fontFamily = family;
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setFontSize(int size) {
    fontSize = size;
  }

  public int getFontStyle() {
    return fontStyle;
  }

  public void setFontStyle(int style) {
    fontStyle = style;
  }

  public int getLineAlignment() {
    return lineAlignment;
  }

  public void setLineAlignment(int alignment) {
    lineAlignment = alignment;
  }

  public int[] getIndices() {
    return indices;
  }

  public void setIndices(int[] indices) {
    this.indices = indices;
  }

  public AnnotationPosition getManualPosition() {
    return manualPosition;
  }

  public void setManualPosition(AnnotationPosition position) {
    manualPosition = position;
  }

  public void updateViewer() {
    if (itsViewer != null) {
      itsViewer.updateViewer();
    }
  }
}
