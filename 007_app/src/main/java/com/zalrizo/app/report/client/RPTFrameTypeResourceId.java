/*
 * Holds a frame type string that serves as part of a resource identifier.
 */
package com.zalrizo.app.report.client;

public class RPTFrameTypeResourceId {
  private String frameType;
  
  public RPTFrameTypeResourceId(String frameType) {
    this.frameType = frameType;
  }
  
  public String getFrameType() {
    return frameType;
  }
}
