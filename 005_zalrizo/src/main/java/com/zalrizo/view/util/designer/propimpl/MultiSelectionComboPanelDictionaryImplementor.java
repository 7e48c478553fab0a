/*
 * Applies the designer property "Dictionary" to multi-selection combo panels. The descriptions
 * become the panel's sorted items, and the dictionary itself is stored on the component.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.Configurator;
import com.zalrizo.view.VMultiSelectionComboPanel;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiSelectionComboPanelDictionaryImplementor implements
    IComponentSpecificPropertyImplementor<VMultiSelectionComboPanel, Configurator<Object, String>> {

  /**
   * Client-property key under which applyProperty keeps the full Configurator, so the keys behind
   * the shown descriptions stay reachable from the panel.
   */
  public static final String CLIENT_PROPERTY_KEY = "DictionaryPropertyKey";

  public String getPropertyName() {
    return "Dictionary";
  }

  public Class<VMultiSelectionComboPanel> getSupportedComponentClass() {
    return VMultiSelectionComboPanel.class;
  }

  public void applyProperty(VMultiSelectionComboPanel multiSelectionComboPanel,
      Configurator<Object, String> value) {
    List<String> items = new ArrayList<String>(value.values());
    // Natural, case-sensitive String order, so {"b", "A", "a"} becomes "A", "a", "b"; duplicate
    // descriptions are kept.
    Collections.sort(items);
    multiSelectionComboPanel.setItems(items.toArray(new String[value.size()]));
    multiSelectionComboPanel.putClientProperty(CLIENT_PROPERTY_KEY, value);
  }

}
