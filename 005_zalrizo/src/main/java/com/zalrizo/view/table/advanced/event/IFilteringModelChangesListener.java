package com.zalrizo.view.table.advanced.event;

/**
 * <p>Listener on table filtering model changes.</p>
 */

public interface IFilteringModelChangesListener
{
   /**
    * On filtering model changed.
    */
   void filteringChanged();
}
