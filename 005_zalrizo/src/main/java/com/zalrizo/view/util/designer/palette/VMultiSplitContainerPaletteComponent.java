/*
 * Palette entry that places VMultiSplitPane containers on the designer board. Each starts with a
 * width of 36, a height of 20 and a new ComponentModel as its container model. Every pane it
 * initializes gets the visibility test below, and divider locations move to and from a plain
 * settings map.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.view.VMultiSplitPane;
import com.zalrizo.view.settings.ISettingsSaver;
import com.zalrizo.view.settings.SettingsSaver;
import com.zalrizo.view.util.designer.palette.components.VAbstractPaletteComponent;

import java.awt.Component;
import java.util.Map;

import javax.annotation.Nullable;

public class VMultiSplitContainerPaletteComponent extends VAbstractPaletteComponent<VMultiSplitPane> 
    implements IVContainerComponent {
  
  public static final String NAME = "Split Panel";
  
  
  public VMultiSplitContainerPaletteComponent() {
    super (NAME);
    putDefaultValue("Container Model", new ComponentModel());
    putDefaultValue("Width", 36.0);
    putDefaultValue("Height", 20.0);
}


  @Override
  public Class<VMultiSplitPane> getComponentClass() {
    return VMultiSplitPane.class;
  }
  
  
  @Override
  public void initialize(VMultiSplitPane component) {
    super.initialize(component);
    // Every pane built from this entry gets the nested visibility rule below.
    component.setComponentVisibilityPredicate(new MultiSplitVisibilityPredicate());
  }
  
  
  @Override
  public String[] getSpecificPropertyNames() {
    return new String[] {"Container Model", "Orientation"};
  }
  
  
  @Override
  public void applyComponentSettingsTo(VMultiSplitPane component, @Nullable Map<String, Object> settings) {
    // With null settings the pane keeps its current divider locations.
    if (settings != null) {
      component.restoreDividerLocations(new SettingsSaver(settings));
    }
  }
  
  
  @Override
  public Map<String, Object> extractComponentSettingsFrom(VMultiSplitPane component) {
    // A fresh saver collects the dividers, and its root map is what gets returned.
    ISettingsSaver ss = new SettingsSaver();
    component.storeDividerLocations(ss);
    return ss.getRoot();
  }
  
  
  private static class MultiSplitVisibilityPredicate implements StringUtilityFunctions.Predicate<Component> {
    
    @Override
    public boolean test(Component component) {
      // A nested split pane counts as visible when any of its pages, at any depth, is visible. Its
      // own visible flag is not consulted, and a pane with no pages tests false.
      if (component instanceof VMultiSplitPane) {
        int n = ((VMultiSplitPane) component).getPageCount();
        boolean result = false;
        for (int i = 0; i < n; i++) {
          if (test(((VMultiSplitPane) component).getPageComponent(i))) {
            result = true;
            break;
          }
        }
        return result;
      } else {
        return component.isVisible();
      }
    }
    
  }

  
}
