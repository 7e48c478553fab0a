/*
 * Applies the designer property "Text" to single expandable panels, where the string becomes the
 * panel title.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.VSingleExpandablePanel;

public class OptionalPanelTextImplementor extends AbstractOptionalPanelImplementor<String> {

  @Override
  public String getPropertyName() {
    return "Text";         
  }

  @Override
  public void applyProperty(VSingleExpandablePanel panel, String value) {
    panel.setTitle(value);
  }

}
