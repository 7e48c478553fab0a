/*
 * Removes every row whose cells are all empty, where a cell is empty if it holds null or a Value
 * whose isNull() is true. Columns whose field names are in the configured ignore list are skipped
 * when the cells are checked. The provider's modifiable model is edited in place and then
 * returned. No row selection is needed.
 */
package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.designer.table.ITableDataProvider;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

import javax.annotation.Nullable;

public class RemoveEmptyTableRowsAction extends AbstractTableCustomAction
{
  private static final String    FIELD_NAMES_TO_IGNORE_KEY = "fieldNamesToIgnore";

  private String[]               ignoredFieldNames;


  public RemoveEmptyTableRowsAction()
  {}

  @Override
  protected void initializeImpl(XMLData configData)
  {
    super.initializeImpl(configData);

    // The ignore list comes from the fieldNamesToIgnore attribute, split on any of comma,
    // semicolon, tab or pipe.
    ignoredFieldNames = configData.getAttributeArrayValue(FIELD_NAMES_TO_IGNORE_KEY, ",;\t|", true, null);
  }

  /* (non-Javadoc)
   * @see com.zalrizo.view.util.designer.table.actions.AbstractTableCustomAction#performActionImpl(com.zalrizo.view.dataedit.handler.IEditorHandlerHelper)
   */
  @Nullable
  @Override
  protected ITableDataModel performActionImpl(IEditorHandlerHelper helper) throws DefaulterException
  {
    ITableDataProvider provider = getTableDataProvider();
    IModifiableTableDataModel model = provider.getTableModel();
    INameMapping nameMapping = provider.getNameMapping();
    if( model != null )
    {
      final int rowCount = model.getRowCount();
      final int colCount = model.getColumnCount();
      // A model with no rows or no columns returns null instead of the model.
      if( colCount == 0 || rowCount == 0 )
        return null;

      // Rows are walked from last to first, so removing row r does not shift the indices of rows
      // still to be checked.
      for( int r = rowCount - 1; r >= 0; --r )
      {
        boolean doRemove = true;
        for( int c = 0; c < colCount; ++c )
        {
          // With a null or empty ignore list, every column is checked. Otherwise the column name
          // is mapped to a field name when a mapping exists.
          if( ignoredFieldNames != null && ignoredFieldNames.length > 0 )
          {
            String columnName = model.getColumnName(c);
            if( UtilityFunctions.indexOfInArray((nameMapping != null ? nameMapping.getFieldName(columnName) : columnName), ignoredFieldNames) >= 0 )
              continue;
          }

          Object obj = model.getValueAt(r, c);
          // Each checked cell overwrites doRemove, and the first non-empty cell ends the loop with
          // false. If every column is ignored, doRemove stays true and the row is removed.
          doRemove = (obj == null) || ((obj instanceof Value) && ((Value)obj).isNull());
          if( !doRemove )
            break;
        }

        if( doRemove )
        {
          model.removeRow(r);
        }
      }

      return model;
    }

    return null;
  }


  @Override
  protected int[] getRowsToSelect()
  {
    // performActionImpl ignores the selection, so the provider's current selection is returned
    // unchanged.
    return getTableDataProvider().getSelectedRows();
  }

  @Override
  protected boolean needsRowSelection()
  {
    return false;
  }

  @Override
  protected boolean isMultiRowEditingAllowed()
  {
    return true;
  }

  @Override
  protected String getOperationName()
  {
    return "Remove empty rows";
  }
}
