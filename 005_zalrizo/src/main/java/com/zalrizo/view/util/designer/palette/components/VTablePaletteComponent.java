/*
 * Supplies the Table entry: a table data editor panel whose table takes the panel's name. Column
 * layout is saved by extractComponentSettingsFrom as comma-separated "order" and "width" strings,
 * plus the properties editor's state when there is one. applyComponentSettingsTo reads the same
 * keys back. With no settings, columns are sized to their header text instead.
 */
package com.zalrizo.view.util.designer.palette.components;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanelPropertiesEditor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class VTablePaletteComponent extends VAbstractPaletteComponent<VTableDataEditorPanel>
{

  /** The Constant NAME. */
  public static final String NAME = "Table";
  
  /** The Constant WIDTH_KEY. */
  private static final String WIDTH_KEY="width";
  
  /** The Constant ORDER_KEY. */
  private static final String ORDER_KEY="order";
  
  /**
   * Used both to join and to split the order and width strings, so saved and restored values must
   * use the same separator.
   */
  private static final String TOKEN_SEPARATOR = ",";
  
  /**
   * Holds the properties editor's state as a nested map within the settings.
   */
  private static final String PROPERTIES_EDITOR_KEY = "PropertiesEditor";
  /**
   * Instantiates a new v table palette component.
   */
  public VTablePaletteComponent()
  {
    super(NAME);
  }
  
  @Override
  public void initialize(VTableDataEditorPanel component)
  {
    super.initialize(component);
    // The inner table takes the panel's name, so both can be found under the same name.
    component.getTable().setName(component.getName());
  }

  @Override
  @SuppressWarnings("unchecked")
  public Class<VTableDataEditorPanel> getComponentClass()
  {
    return VTableDataEditorPanel.class;
  }

  @Override
  public String[] getSpecificPropertyNames()
  {
    return new String[] {"Fields MetaData", "Name Mapping", "Editor Handler Rules",
        "IsEditable", "Selection Mode", "Filter Expression", "Renderer Settings",
        "Hidden Columns", "Selected Rows", "EnableSorting", "BorderColor",
        "Custom Cell Renderer"};
  }
  
  @Override
  public void applyComponentSettingsTo(VTableDataEditorPanel component, @Nullable Map<String, Object> settings)
  {
    if (settings != null)
    {
      // Auto-resize is turned off so the restored widths are kept rather than redistributed to
      // fill the viewport.
      component.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      String[] order = UtilityFunctions.getTokens((String) settings.get(ORDER_KEY), TOKEN_SEPARATOR);
      int[] width = UtilityFunctions.getIntTokens((String) settings.get(WIDTH_KEY), TOKEN_SEPARATOR);
      
      Map<String, Integer> columnWidths = new HashMap<String, Integer>();
      // Pairs the i-th column identifier with the i-th width, so the width string needs at least
      // as many entries as the order string. For example, order "id,name" and width "40,120" give
      // id→40 and name→120.
      for (int i = 0; i < order.length; i++)
      {
        columnWidths.put(order[i], width[i]);
      }
      VSortedTable table = component.getTable();
      for (int i = 0; i < table.getColumnCount(); i++)
      {
        TableColumn col = table.getColumnModel().getColumn(i);
        // Columns whose identifier is not in the saved order keep their current width.
        if (columnWidths.keySet().contains(col.getIdentifier()))
        {
          col.setWidth(columnWidths.get(col.getIdentifier()));
          // Both the current and the preferred width are set, so the restored size stays after
          // later layout passes.
          col.setPreferredWidth(columnWidths.get(col.getIdentifier()));
        }
        
      }
      // The column order is applied after the widths. The widths are matched by identifier, not by
      // position, so they stay with their columns when the order changes.
      component.getTable().setColumnOrder(order);
      
      VTableDataEditorPanelPropertiesEditor propertiesEditor = component.getPropertiesEditor();
      if (propertiesEditor != null)
      {
        propertiesEditor.setSettings((Map<String, Object>) settings.get(PROPERTIES_EDITOR_KEY));
      }
      
    } else
    {
      // With no saved settings, each column is sized to fit its header text.
      component.getTable().sizeColumnsToFitHeaderText();
    }
  }
  
  @Override
  public Map<String, Object> extractComponentSettingsFrom(VTableDataEditorPanel component)
  {
    Map<String, Object> result = new HashMap<String, Object>();
    // Column sizes are turned into strings and joined with the separator, matching the format that
    // applyComponentSettingsTo splits.
    result.put(WIDTH_KEY, UtilityFunctions.arrayToString(UtilityFunctions.toStringArray(component.getTable().getColumnSizes()), TOKEN_SEPARATOR));
    result.put(ORDER_KEY, UtilityFunctions.arrayToString(component.getTable().getColumnOrder(), TOKEN_SEPARATOR));
    
    VTableDataEditorPanelPropertiesEditor propertiesEditor = component.getPropertiesEditor();
    if (propertiesEditor != null)
    {
      // Stores the saver's root object under the key that applyComponentSettingsTo reads back and
      // passes to setSettings.
      result.put(PROPERTIES_EDITOR_KEY, propertiesEditor.getSaver().getRoot());
    }

    return result;
  }

}
