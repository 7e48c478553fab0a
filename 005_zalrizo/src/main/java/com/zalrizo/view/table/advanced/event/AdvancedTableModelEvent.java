package com.zalrizo.view.table.advanced.event;

import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * The object used to notify of the table data model changed.
 * Adds the set of changed rows to the model event to make it possible
 * to evaluate changed rows without asking from table renderer.
 */
public class AdvancedTableModelEvent extends TableModelEvent 
{
  /**
   * no comment (skip)
   */
  private static final long serialVersionUID = 1L;
  public static final int SUMMARY_COLUMNS = -100; 
   
  /**
   * The exact changed row indices, possibly unsorted or with gaps; firstRow and lastRow only bound
   * them. The array is kept by reference, not copied, and may be null.
   */
  protected int[] indices_;
  
  public interface IColumnChangeProvider{
	   public boolean isColumnChanged(int col);
	   public boolean isColumnChanged(String colId);
	   boolean isAnyChanged(Set<String> columns);
  }
  /**
   * Null unless the event was built by a constructor that takes a provider.
   */
  private IColumnChangeProvider columnChangeProvider;

  // The protected constructor uses the super() call with the table data model as a parameter.
  protected AdvancedTableModelEvent(final TableModel source) {
    super(source);
  }

  /**
   * Creates an advanced table model event for a single row change.
   * @param source the table data model that has changed.
   * @param row the row that has changed.
   */
  public AdvancedTableModelEvent(final TableModel source, final int row) {
    // Column -1 is TableModelEvent.ALL_COLUMNS; row 7 gives firstRow = lastRow = 7.
    this(source, new int[] { row }, -1);
  }

  public AdvancedTableModelEvent(final TableModel source, final int row,IColumnChangeProvider columnChangeProvider) {
	this(source, row);
	this.columnChangeProvider = columnChangeProvider;
  }
  
  /**
   * Creates an advanced table model event for a set of changed rows.
   * @param source the table data model that has changed.
   * @param rows the set of rows that has changed, or null for all rows.
   */
  public AdvancedTableModelEvent(final TableModel source, final int[] rows) {
    this(source, rows, -1);
  }

  /**
   * The full constructor with the rows and the changed column specified.
   * The event type is always TableModelEvent.UPDATE.
   * @param source the table data model that has changed.
   * @param rows the set of changed row indices.
   * @param column the changed column.
   */
  public AdvancedTableModelEvent(final TableModel source, final int[] rows,
                         final int column) 
  {
    // Bounds come from the array: rows {9, 2, 5} give firstRow 2 and lastRow 9. Null or empty rows
    // give 0 and Integer.MAX_VALUE, which TableModelEvent reads as all rows.
    super(source, minIndex(rows), maxIndex(rows), column, TableModelEvent.UPDATE );
    indices_ = rows;
  }

  public AdvancedTableModelEvent(final TableModel source, final int[] rows,IColumnChangeProvider columnChangeProvider) {
	this(source, rows,-1);
	this.columnChangeProvider = columnChangeProvider;
}
  
  /**
   * Returns the set of changed rows.
   * @return the set of rows changed.
   */
  public int[] getRows() {
    return indices_;
  }

  public IColumnChangeProvider getColumnChangeProvider() {
	  return columnChangeProvider;
  }
  
  /**
   * Returns another instance of this event with the data source replaced
   * with the given dataSource parameter and all other data copied.
   * @param dataSource the new dataSource that has issued the derived event.
   * @return the newly created and initialized instance of the TableModelEvent.
   */
  public TableModelEvent deriveWithSource( final TableModel dataSource) {
    // The new instance with all fields copied.
    final AdvancedTableModelEvent newevent = new AdvancedTableModelEvent(dataSource);
    // The fields of the parent are not private. For optimization,
    // they can be copied directly. The column, firstRow and lastRow
    // fields contain the assigned data while the type (field type)
    // initially always has the TableModelEvent.UPDATE value.
    newevent.column = column;
    newevent.firstRow = firstRow;
    newevent.lastRow = lastRow;
    
    // The row array and provider are shared with this event, not copied. The type is not copied
    // because every constructor here sets UPDATE.
    newevent.indices_ = indices_;
    newevent.columnChangeProvider = columnChangeProvider;

    return newevent;
  }

  // The private auxiliary method returns the minimum value from the int
  // array, or 0 if the array is null or empty.
  private static final int minIndex(final int[] indices) {
    int minimum;
    // If there are any indices at all
    if (indices != null && indices.length > 0) {
      minimum = Integer.MAX_VALUE;
      for (int i = 0; i < indices.length; i++) {
        if (indices[i] < minimum) {
          minimum = indices[i];
        }
      }
    }
    else {
      minimum = 0;
    }
    return minimum;
  }

  // Returns the maximum value from the int array, or Integer.MAX_VALUE
  // if the array is null or empty.
  private static final int maxIndex(final int[] indices) {
    int maximum;
    // If there are any indices at all
    if (indices != null && indices.length > 0) {
      // Starting at 0 means the result is never below 0.
      maximum = 0;
      for (int i = 0; i < indices.length; i++) {
        if (indices[i] > maximum)
          maximum = indices[i];
      }
    }
    else {
      maximum = Integer.MAX_VALUE;
    }
    return maximum;
  }
}
