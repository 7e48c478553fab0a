package com.zalrizo.view.table.advanced.pipes;

import java.util.ArrayList;

import javax.swing.table.TableColumn;

/**
 * The implementation of the filtering model enabling the user to specify the hidden
 * columns of the grouping table.
 */
public class DefaultFilteringModel extends AbstractFilteringModel
{
  /**
   * Column identifiers, compared with equals against TableColumn.getIdentifier().
   */
  private ArrayList hiddenColumns;
  
  public DefaultFilteringModel()
  {
    hiddenColumns = new ArrayList();
  }

  public DefaultFilteringModel( final Object[] hiddenColumns)
  {
    this();
    setHiddenColumns(hiddenColumns);
  }

  public boolean isColumnVisible( final TableColumn column)
  {
    return(!hiddenColumns.contains(column.getIdentifier()));
  }

  /**
   * Returns the array of hidden columns' identifiers.
   * @return the current set of hidden columns identifiers.
   */
  public Object[] getHiddenColumns()
  {
    // A new array each call, so changing it does not change the hidden set.
    return(hiddenColumns.toArray(new Object[hiddenColumns.size()]));
  }

  /**
   * Sets the new hidden columns identifiers set.
   * @param hiddenColumns the new set of columns might be hidden on the
   * grouping table.
   */
  public void setHiddenColumns( final Object[] hiddenColumns) 
  {
    // Replaces rather than merges; a null array clears everything. Listeners are notified even
    // when the set is unchanged.
    this.hiddenColumns.clear();
    
    if (hiddenColumns != null) {
      for(int i=0; i<hiddenColumns.length; i++) {
        this.hiddenColumns.add(hiddenColumns[i]);
      }
    }
    
    fireFilteringModelChanged();
  }

}
