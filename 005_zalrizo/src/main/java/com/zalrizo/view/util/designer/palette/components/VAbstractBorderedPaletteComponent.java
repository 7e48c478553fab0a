/*
 * Palette base that remembers each component's initial border.
 */
package com.zalrizo.view.util.designer.palette.components;

import javax.swing.JComponent;

public abstract class VAbstractBorderedPaletteComponent<C extends JComponent> extends VAbstractPaletteComponent<C> {

  public VAbstractBorderedPaletteComponent(String componentName) {
    super(componentName);
  }

  @Override
  public void initialize(C component) {
    super.initialize(component);
    // Stored under "defaultBorder" so the original border can be looked up later.
    component.putClientProperty("defaultBorder", component.getBorder());
  }
}
