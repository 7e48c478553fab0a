package com.zalrizo.view.table.advanced.event;

/**
 * <p>Listener on cell grouping model changes.</p>
 */
public interface ICellGroupingModelChangesListener
{
   /**
    * Method fires on cell grouping model modifications.
    */
   void cellGroupingModelChanged();
}
