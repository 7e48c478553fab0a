/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.ChartObject
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class ChartObject implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private final Map<Integer, Boolean> options = new HashMap<Integer, Boolean>();
  private final Map<Integer, Integer> parameters = new HashMap<Integer, Integer>();
  private final Map<Integer, Color> colors = new HashMap<Integer, Color>();
  private final Map<Integer, String> fontFamilies = new HashMap<Integer, String>();
  private final Map<Integer, Integer> fontSizes = new HashMap<Integer, Integer>();
  private final Map<Integer, Integer> fontStyles = new HashMap<Integer, Integer>();

  /** The data set indices of the point this object shows, or null. */
  protected int[] itsDataSetIndices;

  /** The area the object was last drawn in. */
  protected java.awt.Rectangle itsBounds = new java.awt.Rectangle();

  public boolean getOption(int option) {
    Boolean value = options.get(option);
    return value != null && value.booleanValue();
  }

  public void setOption(int option, boolean value) {
    options.put(option, value);
  }

  public int getParameter(int parameter) {
    Integer value = parameters.get(parameter);
    return value != null ? value.intValue() : 0;
  }

  public void setParameter(int parameter, int value) {
    parameters.put(parameter, value);
  }

  public Color getColor(int kind) {
    return colors.get(kind);
  }

  public void setColor(int kind, Color color) {
    colors.put(kind, color);
  }

  public String getFontFamily(int kind) {
    return fontFamilies.get(kind);
  }

  public void setFontFamily(int kind, String family) {
    fontFamilies.put(kind, family);
  }

  public int getFontSize(int kind) {
    Integer value = fontSizes.get(kind);
    return value != null ? value.intValue() : 12;
  }

  public void setFontSize(int kind, int size) {
    fontSizes.put(kind, size);
  }

  public int getFontStyle(int kind) {
    Integer value = fontStyles.get(kind);
    return value != null ? value.intValue() : 0;
  }

  public void setFontStyle(int kind, int style) {
    fontStyles.put(kind, style);
  }

  public int[] getDataSetIndices() {
    return itsDataSetIndices;
  }

  public boolean inside(int x, int y) {
    return itsBounds.contains(x, y);
  }
}
