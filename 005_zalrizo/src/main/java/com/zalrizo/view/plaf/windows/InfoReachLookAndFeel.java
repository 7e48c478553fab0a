/*
 * Declares an empty subclass of the Windows look and feel that carries only a serialization ID.
 */
package com.zalrizo.view.plaf.windows;

public class InfoReachLookAndFeel extends WindowsLookAndFeel {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;
}
