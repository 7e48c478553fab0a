/*
 * Stand-in for the MetaGraphics class com.visualizeinc.metagraphics.jdk12.Font of the VantagePoint
 * charting library (a commercial renderer no registry serves): a font of the chart texts.
 */
package com.visualizeinc.metagraphics.jdk12;

public class Font extends java.awt.Font {

  private static final long serialVersionUID = 1L;

  public Font(String name, int style, int size) {
    super(name, style, size);
  }
}
