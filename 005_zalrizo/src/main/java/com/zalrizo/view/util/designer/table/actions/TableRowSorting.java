/*
 * Four table actions move the selected rows one step up, one step down, to the top or to the
 * bottom. The shared base gets the model's rows as a list and sorts the selected indices with a
 * comparator that depends on the direction. The subclass then moves the rows and records each
 * moved row's new index. The base returns a new TableDataModel built from the original column
 * names and the reordered list. getRowsToSelect serves the recorded indices so that the selection
 * follows the moved rows, which means performActionImpl must run before it.
 */
package com.zalrizo.view.util.designer.table.actions;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.IntArrayList.IIntComparator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModel;
import com.zalrizo.util.tabledata.TableDataModelUtils;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.util.tabledataeditor.IModifiableTableDataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class TableRowSorting
{
  /**
   * Class TableRowSorting.MoveAction
   *
   */
  private static abstract class MoveAction extends AbstractTableCustomAction
  {
    protected static final IIntComparator AscComparator_ = new IIntComparator()
    {
      @Override
      public int compare(int o1, int o2)
      {
        return Integer.compare(o1, o2);
      }
    };

    /**
     * Down uses descending order so the lowest selected row moves first. Example: selection {2,3}
     * in five rows moves row 3 to 4, then row 2 to 3, and both rows stay together. In ascending
     * order, row 2 would move first and swap places with the still-selected row 3.
     */
    protected static final IIntComparator DescComparator_ = new IIntComparator()
    {
      @Override
      public int compare(int o1, int o2)
      {
        return Integer.compare(o2, o1);
      }
    };

    /**
     * New positions of the moved rows from the last run. The field is null before the first run.
     */
    private int[] rowsToSelect;

    public MoveAction()
    {}

    /**
     * (non-Javadoc)
     * @see com.zalrizo.view.util.designer.table.actions.AbstractTableCustomAction#performActionImpl(com.zalrizo.view.dataedit.handler.IEditorHandlerHelper)
     */
    @SuppressWarnings({"javadoc", "unchecked"})
    @Nullable
    @Override
    protected ITableDataModel performActionImpl(IEditorHandlerHelper helper) throws DefaulterException
    {
      IModifiableTableDataModel table = getTableDataProvider().getTableModel();
      // Subclasses reorder this list, and the returned model is built from it rather than from the
      // provider's model.
      List<Object[]> rows = TableDataModelUtils.getModelRows(table);

      IntArrayList selectedRows = new IntArrayList( getTableDataProvider().getSelectedRows() );
      selectedRows.sort(getComparator());
      int[] indices = selectedRows.toArray();
      rowsToSelect = new int[indices.length];
      // Filled with -1 so that the lookups checkRow makes in this array match no real row before a
      // slot is set.
      Arrays.fill(rowsToSelect, -1);

      moveRows(rows, indices, rowsToSelect);

      return new TableDataModel(TableDataModelUtils.getColumnNames(table), rows);
    }

    /**
     * @see com.zalrizo.view.util.designer.table.actions.AbstractTableCustomAction#getRowsToSelect()
     */
    @SuppressWarnings("javadoc")
    @Override
    protected int[] getRowsToSelect()
    {
      return rowsToSelect;
    }

    /**
     * @see com.zalrizo.view.util.designer.table.actions.AbstractTableCustomAction#needsRowSelection()
     */
    @SuppressWarnings("javadoc")
    @Override
    protected boolean needsRowSelection()
    {
      return true;
    }

    /**
     * @see com.zalrizo.view.util.designer.table.actions.AbstractTableCustomAction#isMultiRowEditingAllowed()
     */
    @SuppressWarnings("javadoc")
    @Override
    protected boolean isMultiRowEditingAllowed()
    {
      return true;
    }

    /**
     * True when index lies inside the provider model's row range and is not already the recorded
     * target of another moved row. Example for Up with selection {0,1}: row 0 cannot go to -1, so
     * it stays and records 0. Row 1 then cannot take 0, so it also stays.
     */
    protected boolean checkRow(int index, int indices[])
    {
      ITableDataModel table = getTableDataProvider().getTableModel();
      return index >= 0 && index < table.getRowCount() && UtilityFunctions.indexOfInArray(index, indices) < 0;
    }

    @Override
    protected String getOperationName()
    {
      // Gives names such as "Move Up" or "Move Bottom".
      return "Move " + getDirection();
    }

    protected abstract String getDirection();

    protected abstract void moveRows(List<Object[]> rows, int indices[], int indicesNew[]);

    protected abstract IIntComparator getComparator();
  }

  /**
   * Class TableRowSorting.Up
   *
   */
  public static class Up extends MoveAction
  {

    public Up()
    {}

    /**
     * (non-Javadoc)
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#moveRows(java.util.List, int[], int[])
     */
    @SuppressWarnings("javadoc")
    @Override
    protected void moveRows(List<Object[]> rows, int[] indices, int[] indicesNew)
    {
      for( int i = 0; i < indices.length; ++i )
      {
        int index = indices[i];
        int newIndex = index - 1;

        if( checkRow(newIndex, indicesNew) )
        {
          // Removing the row and inserting it at index-1 swaps it with its upper neighbour.
          // Because indices are ascending, earlier moves only touch rows above, so later selected
          // indices stay valid. Example: {1,2} becomes {0,1}.
          rows.add(newIndex, rows.remove(index));
          indicesNew[i] = newIndex;
        }
        else
          indicesNew[i] = index;
      }
    }

    /**
     * (non-Javadoc)
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#getComparator()
     */
    @SuppressWarnings("javadoc")
    @Override
    protected IIntComparator getComparator()
    {
      return AscComparator_;
    }

    /**
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#getDirection()
     */
    @SuppressWarnings("javadoc")
    @Override
    protected String getDirection()
    {
      return "Up";
    }
  }

  /**
   * Class TableRowSorting.Down
   *
   */
  public static class Down extends MoveAction
  {

    public Down()
    {}

    /**
     * (non-Javadoc)
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#moveRows(java.util.List, int[], int[])
     */
    @SuppressWarnings("javadoc")
    @Override
    protected void moveRows(List<Object[]> rows, int indices[], int indicesNew[])
    {
      for( int i = 0; i < indices.length; ++i )
      {
        int index = indices[i];
        int newIndex = index + 1;

        if( checkRow(newIndex, indicesNew) )
        {
          // Mirrors Up. Descending order keeps the selected rows still to be processed in place.
          rows.add(newIndex, rows.remove(index));
          indicesNew[i] = newIndex;
        }
        else
          indicesNew[i] = index;
      }
    }

    /**
     * (non-Javadoc)
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#getComparator()
     */
    @SuppressWarnings("javadoc")
    @Override
    protected IIntComparator getComparator()
    {
      return DescComparator_;
    }

    /**
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#getDirection()
     */
    @SuppressWarnings("javadoc")
    @Override
    protected String getDirection()
    {
      return "Down";
    }
  }

  /**
   * Class TableRowSorting.Top
   *
   */
  public static class Top extends MoveAction
  {
    public Top()
    {}

    /**
     * (non-Javadoc)
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#moveRows(java.util.List, int[], int[])
     */
    @SuppressWarnings("javadoc")
    @Override
    protected void moveRows(List<Object[]> rows, int indices[], int indicesNew[])
    {
      int rowsCount = indices.length;
      List<Object[]> rowsToMove = new ArrayList<>(rowsCount);

      for( int index: indices )
        rowsToMove.add(rows.get(index));

      // Arrays do not override equals, so removeAll matches rows by identity. addAll(0, …) then
      // puts them at the top in ascending original order.
      rows.removeAll(rowsToMove);
      rows.addAll(0, rowsToMove);

      // All the moved rows are at the top of the table in the same order they were originally in
      for( int i = 0; i < rowsCount; ++i )
        indicesNew[i] = i;
    }

    /**
     * (non-Javadoc)
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#getComparator()
     */
    @SuppressWarnings("javadoc")
    @Override
    protected IIntComparator getComparator()
    {
      return AscComparator_;
    }

    /**
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#getDirection()
     */
    @SuppressWarnings("javadoc")
    @Override
    protected String getDirection()
    {
      return "Top";
    }
  }

  /**
   * Class TableRowSorting.Bottom
   *
   */
  public static class Bottom extends MoveAction
  {

    public Bottom()
    {}

    /**
     * (non-Javadoc)
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#moveRows(java.util.List, int[], int[])
     */
    @SuppressWarnings("javadoc")
    @Override
    protected void moveRows(List<Object[]> rows, int indices[], int indicesNew[])
    {
      int rowsCount = indices.length;
      List<Object[]> rowsToMove = new ArrayList<>(rowsCount);

      for( int index: indices )
        rowsToMove.add( rows.get(index) );

      rows.removeAll(rowsToMove);
      // The moved rows are appended in ascending original order.
      rows.addAll(rowsToMove);

      // All the moved rows are at the bottom of the table
      int rowCount = rows.size();
      // Records the new positions last to first. Example: three selected rows in a table of ten
      // give 9, 8, 7, which is the same set of rows as 7, 8, 9.
      for( int i = 0; i < rowsCount; ++i )
        indicesNew[i] = rowCount - i - 1;
    }

    /**
     * (non-Javadoc)
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#getComparator()
     */
    @SuppressWarnings("javadoc")
    @Override
    protected IIntComparator getComparator()
    {
      return AscComparator_;
    }

    /**
     * @see com.zalrizo.view.util.designer.table.actions.TableRowSorting.MoveAction#getDirection()
     */
    @SuppressWarnings("javadoc")
    @Override
    protected String getDirection()
    {
      return "Bottom";
    }
  }
}
