package com.zalrizo.report.view.config;

import com.zalrizo.report.config.RPTResourceIOEvent;

/**
 * Event fired in {@link IRPTViewSpecLoader}-related resource operations.
 */
public class RPTViewSpecIOEvent extends RPTResourceIOEvent {

  private final String oldResourceName;

  /**
   * Constructor
   * 
   * @param viewName The name of the view
   * @param resourceName The name of the resource that was associated with the view
   * @param oldResourceName The old resource name
   */
  public RPTViewSpecIOEvent(String viewName, String resourceName, String oldResourceName) {
    // The view name is stored as the base event's resource descriptor. getViewName() casts it
    // back, so it must be a String.
    super(viewName, resourceName);
    this.oldResourceName = oldResourceName;
  }

  /**
   * Returns the name of the view that triggered the event
   */
  public String getViewName() {
    return (String) super.getResourceDescriptor();
  }

  /** Returns the old resource name */
  public String getOldResourceName() {
    return oldResourceName;
  }
}
