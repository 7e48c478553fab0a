/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.DataIterator
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * Iterates over the values of a data set, dimension 0 being the variables and dimension 1 the
 * observations.
 */
public class DataIterator {

  private final DataSet dataSet;
  private final int[] variables;
  private int variable;
  private int observation;

  /**
   * @param dataSet the data
   * @param variables the variables to iterate over
   */
  public DataIterator(DataSet dataSet, int[] variables) {
    this.dataSet = dataSet;
    this.variables = variables;
  }

  public boolean hasNext() {
    while (variable < variables.length) {
      if (observation < dataSet.getNumIndices(1)) {
        return true;
      }
      variable++;
      observation = 0;
    }
    return false;
  }

  public double next() {
    return dataSet.getData(new int[] {variables[variable], observation++});
  }
}
