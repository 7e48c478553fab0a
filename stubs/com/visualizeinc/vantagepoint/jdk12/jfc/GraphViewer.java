/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.GraphViewer
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

import com.visualizeinc.metagraphics.jdk12.AWTGraphicsWrapper2D;
import com.visualizeinc.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Viewer of a two dimensional graph. The stand-in draws every variable as a line of points over
 * the observations, scaled to the ranges of axes 0 and 1, with the title above and the footnote
 * below; each drawn point becomes a chart object.
 */
public class GraphViewer extends VisualViewer {

  private static final long serialVersionUID = 1L;

  private final Map<Integer, Axis> axes = new HashMap<Integer, Axis>();
  private final Map<Integer, VariableAttributes> variableAttributes = new HashMap<Integer, VariableAttributes>();
  private final Map<Integer, ImageBox> imageBoxes = new HashMap<Integer, ImageBox>();
  private final Vector<ChartObject> chartObjects = new Vector<ChartObject>();
  private final Vector<EditListener> editListeners = new Vector<EditListener>();
  private final Vector<SelectListener> selectListeners = new Vector<SelectListener>();
  private final Vector<ZoomListener> zoomListeners = new Vector<ZoomListener>();

  private String title;
  private int titleAlignment;
  private String footnote;
  private int footnoteAlignment;
  private int legendPosition;
  private Comparator variableComparator;
  private DoubleStringFormatter pointLabelFormatter;

  public GraphViewer() {
  }

  public GraphViewer(DataSet dataSet, boolean makeDefaultAxes) {
    super(dataSet);
    if (makeDefaultAxes) {
      setAxis(0, new DiscreteAxis());
      setAxis(1, new ContinuousAxis());
    }
  }

  public Axis getAxis(int index) {
    return axes.get(index);
  }

  public void setAxis(int index, Axis axis) {
    axes.put(index, axis);
    if (axis != null) {
      axis.install(this);
    }
    updateViewer();
  }

  public VariableAttributes getVariableAttributes(int index) {
    if (index < 0 || index >= Math.max(getNumVariables(), index + 1)) {
      return null;
    }
    VariableAttributes result = variableAttributes.get(index);
    if (result == null) {
      result = new VariableAttributes();
      variableAttributes.put(index, result);
    }
    return result;
  }

  public ImageBox getImageBox(int index) {
    ImageBox result = imageBoxes.get(index);
    if (result == null) {
      result = new ImageBox();
      imageBoxes.put(index, result);
    }
    return result;
  }

  public Vector<ChartObject> getChartObjects() {
    return chartObjects;
  }

  public String getLegendText(int variable) {
    Object label = itsDataSet != null ? itsDataSet.getLabel(0, variable) : null;
    return label != null ? label.toString() : null;
  }

  public void setTitle(String title) {
    this.title = title;
    updateViewer();
  }

  public void setTitleAlignment(int alignment) {
    titleAlignment = alignment;
  }

  public void setFootnote(String footnote) {
    this.footnote = footnote;
    updateViewer();
  }

  public void setFootnoteAlignment(int alignment) {
    footnoteAlignment = alignment;
  }

  public void setLegendPosition(int position) {
    legendPosition = position;
  }

  public int getLegendPosition() {
    return legendPosition;
  }

  public void setVariableComparator(Comparator comparator) {
    variableComparator = comparator;
  }

  public void setPointLabelFormatter(DoubleStringFormatter formatter) {
    pointLabelFormatter = formatter;
  }

  public void addEditListener(EditListener listener) {
    editListeners.addElement(listener);
  }

  public void removeEditListener(EditListener listener) {
    editListeners.removeElement(listener);
  }

  public void addSelectListener(SelectListener listener) {
    selectListeners.addElement(listener);
  }

  public void removeSelectListener(SelectListener listener) {
    selectListeners.removeElement(listener);
  }

  public void addZoomListener(ZoomListener listener) {
    zoomListeners.addElement(listener);
  }

  public void removeZoomListener(ZoomListener listener) {
    zoomListeners.removeElement(listener);
  }

  /**
   * Returns the data set column of the variable; the stand-in keeps variables and columns alike.
   */
  protected int getDataSetColumnIndex(int firstIndex, int secondIndex) {
    return firstIndex;
  }

  /**
   * Draws the data points, the top layer of the observations.
   *
   * @return true if anything was drawn
   */
  protected boolean paintObsTopLayer(MetaGraphicsIF graphics, int gridX0, int gridY0) {
    if (!(graphics instanceof AWTGraphicsWrapper2D) || itsDataSet == null) {
      return false;
    }
    Graphics2D g = ((AWTGraphicsWrapper2D) graphics).getGraphics();
    Rectangle plot = new Rectangle(gridX0, gridY0, Math.max(1, getWidth() - 2 * gridX0), Math.max(1, getHeight() - 2 * gridY0));
    int variables = getNumVariables();
    int observations = itsDataSet.getNumIndices(1);
    Axis yAxis = getAxis(1);
    double lo = yAxis != null ? yAxis.getDisplayedMin() : 0;
    double hi = yAxis != null ? yAxis.getDisplayedMax() : 1;
    if (!(hi > lo)) {
      hi = lo + 1;
    }
    chartObjects.clear();
    boolean drawn = false;
    for (int v = 0; v < variables; v++) {
      VariableAttributes attributes = variableAttributes.get(v);
      Color color = attributes != null && attributes.getColor() != null ? attributes.getColor() : Status.itsDefaultColor;
      int lastX = -1;
      int lastY = -1;
      for (int o = 0; o < observations; o++) {
        int[] indices = {v, o};
        double value = itsDataSet.getData(indices);
        if (Double.isNaN(value)) {
          lastX = -1;
          continue;
        }
        int x = plot.x + (observations > 1 ? plot.width * o / (observations - 1) : plot.width / 2);
        int y = plot.y + plot.height - (int) Math.round(plot.height * (value - lo) / (hi - lo));
        g.setColor(color);
        if (lastX >= 0) {
          g.drawLine(lastX, lastY, x, y);
        }
        g.fillRect(x - 2, y - 2, 5, 5);
        ChartObject point = new ChartObject();
        point.itsDataSetIndices = indices;
        point.itsBounds = new Rectangle(x - 2, y - 2, 5, 5);
        chartObjects.addElement(point);
        lastX = x;
        lastY = y;
        drawn = true;
      }
    }
    return drawn;
  }

  protected void paintComponent(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics.create();
    try {
      // the chart's background is the color of image box 0; colors 0 and 2 are the title's and the footnote's
      Color background = getImageBox(0).getColor(0);
      g.setColor(background != null ? background : Color.white);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(getColor(0) != null ? getColor(0) : Color.black);
      g.setFont(getFont(0));
      FontMetrics fm = g.getFontMetrics();
      int margin = fm.getHeight() + 10;
      if (title != null) {
        g.drawString(title, Math.max(0, (getWidth() - fm.stringWidth(title)) / 2), fm.getAscent() + 2);
      }
      g.setColor(getColor(2) != null ? getColor(2) : Color.black);
      if (footnote != null) {
        g.drawString(footnote, 4, getHeight() - fm.getDescent() - 2);
      }
      g.setColor(Color.gray);
      g.drawRect(margin, margin, Math.max(1, getWidth() - 2 * margin), Math.max(1, getHeight() - 2 * margin));
      if (itsDataSet != null) {
        itsDataSet.setReadHold(true);
        try {
          Axis yAxis = getAxis(1);
          if (yAxis != null) {
            int[] variables = new int[getNumVariables()];
            for (int i = 0; i < variables.length; i++) {
              variables[i] = i;
            }
            yAxis.setDataRange(new DataIterator(itsDataSet, variables));
          }
          paintObsTopLayer(new AWTGraphicsWrapper2D(g), margin, margin);
        } finally {
          itsDataSet.setReadHold(false);
        }
      }
    } finally {
      g.dispose();
    }
    fireRenderEvent();
  }
}
