package com.zalrizo.report.view.config;

import com.zalrizo.report.IRPTReportReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Basic implementation of {@link IRPTViewSpecResourcesInfo}
 */
public class RPTViewSpecResourcesInfo implements IRPTViewSpecResourcesInfo {

  // instance fields

  private String viewSpecResourceName;

  /**
   * Maps an IRPTReportReference to its resource name String.
   */
  private HashMap sourceReportNamesMap;

  // constructors

  /**
   * Constructor
   * 
   * @param viewSpecResourceName The view specification resource name
   */
  public RPTViewSpecResourcesInfo(String viewSpecResourceName) {

    this.viewSpecResourceName = viewSpecResourceName;
    sourceReportNamesMap = new HashMap();
  }

  /**
   * Copy constructor
   * 
   * @param prototype The resources' info prototype
   */
  public RPTViewSpecResourcesInfo(IRPTViewSpecResourcesInfo prototype) {

    // The prototype's map is copied again by the delegated constructor, so this object never
    // shares a map with the prototype.
    this(prototype.getViewSpecResourceName(), prototype.getSourceReportNamesMap());
  }

  /**
   * Constructor
   * 
   * @param viewSpecResourceName The view specification resource name
   * @param sourceResourceMapping A map that associates view source references to resource names
   */
  public RPTViewSpecResourcesInfo(String viewSpecResourceName, Map sourceResourceMapping) {

    this.viewSpecResourceName = viewSpecResourceName;
    // Copied, so later changes to the argument do not affect this object. A null map throws
    // NullPointerException.
    sourceReportNamesMap = new HashMap(sourceResourceMapping);
  }

  // instance methods

  /** {@inheritDoc} */
  public String getViewSpecResourceName() {

    return viewSpecResourceName;
  }

  /** {@inheritDoc} */
  public String getSourceReportResourceName(IRPTReportReference sourceReportReference) {

    // Lookup uses the reference's equals and hashCode. An unmapped reference returns null.
    return (String) sourceReportNamesMap.get(sourceReportReference);
  }

  /** {@inheritDoc} */
  public Map getSourceReportNamesMap() {

    // Returns a shallow copy: changing it does not alter this object, but keys and values are
    // shared.
    return (Map) sourceReportNamesMap.clone();
  }

  /**
   * Adds the resource name of one of the report sources associated with the view specification
   * 
   * @param sourceReportReference The view specification source report reference
   * @param sourceReportResourceName The resource name of the source report
   */
  public void addSourceReportResourceName(IRPTReportReference sourceReportReference, String sourceReportResourceName) {

    sourceReportNamesMap.put(sourceReportReference, sourceReportResourceName);
  }

  /** Removes the info about the resource name of one of the report sources */
  public void removeSourceReportResourceName(IRPTReportReference sourceReportReference) {

    sourceReportNamesMap.remove(sourceReportReference);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("View: ").append(viewSpecResourceName).append("\n")
      .append("Source reports: ").append(sourceReportNamesMap);
    return sb.toString();
  }
}
