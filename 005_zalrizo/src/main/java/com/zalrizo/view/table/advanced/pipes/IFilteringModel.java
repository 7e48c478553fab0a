package com.zalrizo.view.table.advanced.pipes;

import com.zalrizo.view.table.advanced.event.IFilteringModelChangesListener;

import javax.swing.table.TableColumn;

/**
 * <p>Abstract filtering model.</p>
 */

public interface IFilteringModel
{
   /**
    * Method registers listener for filtering model configuration changes.
    */
   void addFilteringModelConfigChangesListener(IFilteringModelChangesListener listener);

   /**
    * Method unregisters registered earlier listener for filtering model configuration changes.
    */
   void removeFilteringModelConfigChangesListener(IFilteringModelChangesListener listener);

   /**
    * VFilteringTableColumnModel keeps a column only when this returns true.
    */
   boolean isColumnVisible(TableColumn column);
}
