/*
 * Turns a server alert spec's resource name into its per-process file name by delegating to
 * SecurityUtilities.getResourceNameForProcess.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.resourceloader.directory.IFileNameGenerator;

/**
 * Server alert specs are kept per process type, as the personal server alerts resource is:
 * "ServerAlerts" of a ReportClient process is stored as "ReportClient_ServerAlerts".
 */
class RPTServerAlertSpecFileNameGenerator implements IFileNameGenerator<String> {
  /**
   * Identifiers handled by this generator are plain resource name strings.
   */
  public Class<String> getIdentifierClass() {
    return String.class;
  }

  public String getFileName(String resourceName) {
    return SecurityUtilities.getResourceNameForProcess(resourceName);
  }
}
