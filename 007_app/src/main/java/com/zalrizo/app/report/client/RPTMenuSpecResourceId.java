/*
 * Identifies a menu spec resource by an optional inherited frame type and a menu resource name,
 * which RPTMenuSpecFileNameGenerator maps to and from file names.
 */
package com.zalrizo.app.report.client;

public class RPTMenuSpecResourceId extends RPTFrameTypeResourceId {
  private String menuSpecResourceName;
  
  public RPTMenuSpecResourceId(String frameType, String menuSpecResourceName) {
    super(frameType);
    this.menuSpecResourceName = menuSpecResourceName;
  }
  
  public String getMenuSpecResourceName() {
    return menuSpecResourceName;
  }
}
