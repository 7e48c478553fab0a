/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.DataViewer
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Base of the viewers: holds the data set, the options, parameters, colors and fonts, the holds
 * and the listeners.
 */
public class DataViewer extends JComponent implements DataUpdateListener {

  private static final long serialVersionUID = 1L;

  protected DataSet itsDataSet;

  private final Map<Integer, Boolean> options = new HashMap<Integer, Boolean>();
  private final Map<Integer, Integer> parameters = new HashMap<Integer, Integer>();
  private final Map<Integer, Color> colors = new HashMap<Integer, Color>();
  private final Map<Integer, String> fontFamilies = new HashMap<Integer, String>();
  private final Map<Integer, Integer> fontSizes = new HashMap<Integer, Integer>();
  private final Map<Integer, Integer> fontStyles = new HashMap<Integer, Integer>();
  private final Hold hold = new Hold(false);
  private int[] mouseModes = new int[4];

  protected final Vector<RenderListener> itsRenderListeners = new Vector<RenderListener>();

  public DataViewer() {
  }

  public DataViewer(DataSet dataSet) {
    setDataSet(dataSet);
  }

  public DataSet getDataSet() {
    return itsDataSet;
  }

  public void setDataSet(DataSet dataSet) {
    if (itsDataSet != null) {
      itsDataSet.removeDataUpdateListener(this);
    }
    itsDataSet = dataSet;
    if (dataSet != null) {
      dataSet.addDataUpdateListener(this);
    }
    updateViewer();
  }

  public void processDataUpdateEvent(DataUpdateEvent event) {
    updateViewer();
  }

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

  public void setFontFamily(int kind, String family) {
    fontFamilies.put(kind, family);
  }

  public void setFontSize(int kind, int size) {
    fontSizes.put(kind, size);
  }

  public void setFontStyle(int kind, int style) {
    fontStyles.put(kind, style);
  }

  /**
   * Returns the font set for the kind of text, or the component's font.
   */
  protected java.awt.Font getFont(int kind) {
    java.awt.Font base = getFont() != null ? getFont() : new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12);
    String family = fontFamilies.get(kind);
    Integer size = fontSizes.get(kind);
    Integer style = fontStyles.get(kind);
    return new java.awt.Font(family != null ? family : base.getFamily(), style != null ? style.intValue() : base.getStyle(),
        size != null ? size.intValue() : base.getSize());
  }

  public void setMouseMode(int button, int mode) {
    if (button >= 0 && button < mouseModes.length) {
      mouseModes[button] = mode;
    }
  }

  public int getMouseMode(int button) {
    return button >= 0 && button < mouseModes.length ? mouseModes[button] : 0;
  }

  /**
   * While held, changes are not drawn; releasing the last hold draws them.
   */
  public void setHold(boolean onOff) {
    if (onOff) {
      hold.getWriteHold();
    } else if (hold.releaseWriteHold()) {
      updateViewer();
    }
  }

  public void setReadHold(boolean onOff) {
    if (onOff) {
      hold.getReadHold();
    } else {
      hold.releaseReadHold();
    }
  }

  public int getHoldCount() {
    return hold.getHoldCount();
  }

  public void addRenderListener(RenderListener listener) {
    if (!itsRenderListeners.contains(listener)) {
      itsRenderListeners.addElement(listener);
    }
  }

  public void removeRenderListener(RenderListener listener) {
    itsRenderListeners.removeElement(listener);
  }

  /**
   * Redraws the viewer, unless it is held.
   */
  public void updateViewer() {
    if (!hold.isOnHold()) {
      repaint();
    }
  }

  protected void fireRenderEvent() {
    RenderEvent event = new RenderEvent(this);
    for (RenderListener listener : new Vector<RenderListener>(itsRenderListeners)) {
      listener.processRenderEvent(event);
    }
  }
}
