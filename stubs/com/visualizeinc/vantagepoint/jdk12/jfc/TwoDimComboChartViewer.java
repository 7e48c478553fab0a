/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimComboChartViewer
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

public class TwoDimComboChartViewer extends GraphViewer {

  private static final long serialVersionUID = 1L;

  public TwoDimComboChartViewer(DataSet dataSet, boolean makeDefaultAxes) {
    super(dataSet, makeDefaultAxes);
  }

  private int[] variables;
  private int[] lineVariables;

  /** Sets the variables drawn as bars. */
  public void setVariables(int[] variables) {
    this.variables = variables;
    updateViewer();
  }

  /** Sets the variables drawn as lines. */
  public void setLineVariables(int[] lineVariables) {
    this.lineVariables = lineVariables;
    updateViewer();
  }
}
