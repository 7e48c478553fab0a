/*
 * Reads a table's selected row indices from the helper's "Selected Rows" field-editor property. It
 * returns null when the map has more than one entry and otherwise the single value. An empty map
 * makes next() throw.
 */
package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelper;

import java.util.Map;

public class TableUtils
{
  public static int[] getSelectedRows(IDesignerEditorHandlerHelper helper, String tableId)
  {
    @SuppressWarnings("unchecked")
    Map<?,int[]> map = (Map<?,int[]>)(Map)helper.getFieldEditorProperties(tableId, null, "Selected Rows");
    if( map.size() > 1 )
      return null;
    return map.values().iterator().next();
  }
}
