/*
 * Differs from its superclass only in the popup it builds; createUI returns a new instance on
 * every call.
 */
package com.zalrizo.view.plaf.basic;

import javax.swing.plaf.ComponentUI;

/**
 * Auto filter table header UI whose filter popup is the menu-like one, without check boxes.
 * The look and feels register it for the SINGLE auto filter header type.
 */
public class BasicAutoFilterTableHeaderWithoutCheckBoxesUI extends BasicAutoFilterTableHeaderUI {

  public static ComponentUI createUI() {
    return new BasicAutoFilterTableHeaderWithoutCheckBoxesUI();
  }

  /**
   * Only the popup factory is overridden; everything else is inherited.
   */
  protected TableHeaderPopup createTableHeaderPopupMenu() {
    return new TableHeaderUncheckablePopup();
  }
}
