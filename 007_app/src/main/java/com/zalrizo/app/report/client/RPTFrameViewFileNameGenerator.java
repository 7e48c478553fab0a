/*
 * Produces file names for resources belonging to a frame, prefixing them with the current base
 * name and "#". The base name is mutable state set and cleared by the loaders around their work.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.resourceloader.directory.DefaultFileNameGenerator;

public class RPTFrameViewFileNameGenerator extends DefaultFileNameGenerator {
  public static final String WINDOW_TO_REPORT_NAME_DELIMITER = "#";
  
  private String baseName;
  
  public String getFileName(String resourceName) {
    String fileName = getFileNameImpl(resourceName);
    if (!fileName.contains(WINDOW_TO_REPORT_NAME_DELIMITER)) {
      // With base "Sales" and resource "chart" the result is getFileNameImpl("Sales") + "#" +
      // getFileNameImpl("chart"). A name that already contains "#" is returned unchanged, so the
      // prefix is never applied twice. A null base name also leaves the name unchanged.
      return baseName != null ? getFileNameImpl(baseName) + WINDOW_TO_REPORT_NAME_DELIMITER + fileName : fileName;
    } else {
      return fileName;
    }
  }

  public String getBaseName() {
    return baseName;
  }

  public void setBaseName(String baseName) {
    this.baseName = baseName;
  }
}
