/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.VariableAttributes
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * How one variable of the data set is drawn: its color, symbol, options and styles.
 */
public class VariableAttributes implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private Color color;
  private int symbol;
  private final Map<Integer, Color> colors = new HashMap<Integer, Color>();
  private final Map<Integer, Boolean> options = new HashMap<Integer, Boolean>();
  private final Map<Integer, Style> styles = new HashMap<Integer, Style>();

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public Color getColor(int kind) {
    return colors.get(kind);
  }

  public void setColor(int kind, Color color) {
    colors.put(kind, color);
  }

  public int getSymbol() {
    return symbol;
  }

  public void setSymbol(int symbol) {
    this.symbol = symbol;
  }

  public boolean getOption(int option) {
    Boolean value = options.get(option);
    return value != null && value.booleanValue();
  }

  public void setOption(int option, boolean value) {
    options.put(option, value);
  }

  public Style getStyle(int kind) {
    Style result = styles.get(kind);
    if (result == null) {
      result = new Style();
      styles.put(kind, result);
    }
    return result;
  }

  public void setStyle(int kind, Style style) {
    styles.put(kind, style);
  }
}
