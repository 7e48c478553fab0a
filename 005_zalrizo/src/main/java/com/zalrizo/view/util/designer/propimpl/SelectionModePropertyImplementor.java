/*
 * Applies the designer property "Selection Mode" to table data editor panels.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.designer.specificprops.SelectionModePropertyMetaData;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

public class SelectionModePropertyImplementor implements IComponentSpecificPropertyImplementor<VTableDataEditorPanel, SelectedValue> {

  @Override
  public String getPropertyName() {
    return "Selection Mode";
  }

  @Override
  public Class<VTableDataEditorPanel> getSupportedComponentClass() {
    return VTableDataEditorPanel.class;
  }

  @Override
  public void applyProperty(VTableDataEditorPanel document, SelectedValue value) {
    // The selected value's display string is looked up in
    // SelectionModePropertyMetaData.SELECTION_MODES, and the mapped Integer becomes the panel's
    // table selection mode.
    String valueAsString = value.toString();
    Integer selectionMode = SelectionModePropertyMetaData.SELECTION_MODES.get(valueAsString);
    document.setTableSelectionMode(selectionMode);
  }

}
