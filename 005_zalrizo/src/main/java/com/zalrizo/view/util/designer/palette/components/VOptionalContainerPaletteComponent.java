/*
 * Supplies the Optional Container entry: an expandable panel that can hold other palette
 * components, as its container interface marks. The panel starts expanded, with a fresh component
 * model and a default size of 36 by 20. Its header height comes from the panel's control
 * component.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.view.VSingleExpandablePanel;
import com.zalrizo.view.util.designer.palette.ComponentModel;
import com.zalrizo.view.util.designer.palette.IVContainerComponent;

public class VOptionalContainerPaletteComponent extends VAbstractPaletteComponent<VSingleExpandablePanel> implements
    IVContainerComponent
{

  public static final String NAME = "Optional Container";

  public VOptionalContainerPaletteComponent()
  {
    super(NAME);
    // A new ComponentModel is created for each palette entry instance, so these entries never
    // share one default model.
    putDefaultValue("Container Model", new ComponentModel());
    putDefaultValue("Width", 36d);
    putDefaultValue("Height", 20d);
  }

  @Override
  public void initialize(VSingleExpandablePanel component)
  {
    super.initialize(component);
    // The panel starts expanded, so its contents are visible as soon as it is placed.
    component.setExpanded(true);
  }

  @Override
  public Class<VSingleExpandablePanel> getComponentClass()
  {
    return VSingleExpandablePanel.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return new String[] { "Container Model", "Text", "IsExpanded",
        "ToolTip", "Background", "ControlComponentVisible",
        "ToolTip" };
  }
  
  /**
   * Delegates to the panel's static control component height, so callers can get the header size
   * without an instance.
   */
  public static double getPanelHeaderHeight()
  {
    return VSingleExpandablePanel.getControlComponentHeight();
  }

}
