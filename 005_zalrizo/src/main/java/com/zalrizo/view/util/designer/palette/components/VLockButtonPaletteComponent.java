/*
 * Supplies a toggle button that can show only centred icons. Its overrides ignore any requested
 * alignment or text, so the properties listed cover just the two icons and the enabled, selected
 * and focusable flags.
 */
package com.zalrizo.view.util.designer.palette.components;

import javax.swing.JToggleButton;

public class VLockButtonPaletteComponent extends VAbstractPaletteComponent<VLockButtonPaletteComponent.VLockButton>
{

  public static final String NAME = "Lock Button";

  public VLockButtonPaletteComponent()
  {
    super(NAME);
  }

  @Override
  public Class<VLockButton> getComponentClass()
  {
    return VLockButton.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return new String[]{"Icon(regular)", "Icon(activated)", 
        "IsEnabled", "IsSelected", "IsFocusable"};
  }

  public static class VLockButton extends JToggleButton
  {

    private static final long serialVersionUID = -3565031488727030315L;
    
    @Override
    public void setHorizontalAlignment(int alignment)
    {
      // The requested value is discarded and CENTER is applied in its place.
      super.setHorizontalAlignment(CENTER);
    }
    
    @Override
    public void setText(String text)
    {
      // Any text is replaced with null, so the button never shows a caption.
      super.setText(null);
    }
    
  }

}
