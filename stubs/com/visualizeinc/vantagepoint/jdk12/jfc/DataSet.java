/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.DataSet
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * Data shown by a viewer: dimension 0 indexes the variables and dimension 1 the observations.
 */
public interface DataSet {

  int getNumDimensions();

  int getNumIndices(int dim);

  double getData(int[] indices);

  double setData(int[] indices, double value);

  Status getStatus(int[] indices);

  Status setStatus(int[] indices, Status status);

  boolean changeStatus(SelectEvent event);

  Object getLabel(int dim, int index);

  Object setLabel(int dim, int index, Object label);

  void addDataUpdateListener(DataUpdateListener listener);

  void removeDataUpdateListener(DataUpdateListener listener);

  boolean isOnHold();

  boolean setHold(boolean onOff);

  boolean isOnReadHold();

  boolean setReadHold(boolean onOff);

  void processSingleSelectEvent(SingleSelectEvent e);

  void processMultiSelectEvent(MultiSelectEvent e);

  void processGroupSelectEvent(GroupSelectEvent e);
}
