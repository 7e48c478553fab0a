/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop.DesktopException (not served by Maven Central).
 */
package org.jdesktop.jdic.desktop;

public class DesktopException extends Exception {

  public DesktopException(String message) {
    super(message);
  }
}
