/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.VisualViewer
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

import java.util.Vector;

/**
 * Viewer that draws its data with annotations.
 */
public class VisualViewer extends DataViewer {

  private static final long serialVersionUID = 1L;

  /** Whether the library logs its debugging output. */
  public static boolean itsDebugLogging = false;

  private static final Vector<String> licenses = new Vector<String>();

  protected final Vector<Annotation> itsAnnotations = new Vector<Annotation>();

  public VisualViewer() {
  }

  public VisualViewer(DataSet dataSet) {
    super(dataSet);
  }

  /**
   * Records a licence key of the library. The stand-in needs none.
   */
  public static void addLicense(String key) {
    licenses.addElement(key);
  }

  /**
   * The stand-in accepts any licence state.
   */
  public static void validateLicense() {
  }

  public void addAnnotation(Annotation annotation) {
    itsAnnotations.addElement(annotation);
    updateViewer();
  }

  public void removeAnnotation(Annotation annotation) {
    itsAnnotations.removeElement(annotation);
    updateViewer();
  }

  public Axis getAxis(int index) {
    return null;
  }

  public int getNumVariables() {
    return itsDataSet != null ? itsDataSet.getNumIndices(0) : 0;
  }

  public VariableAttributes getVariableAttributes(int index) {
    return null;
  }
}
