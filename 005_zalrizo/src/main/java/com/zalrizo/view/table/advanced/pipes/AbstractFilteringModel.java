/*
 * Holds the filtering listeners for subclasses and notifies them through
 * fireFilteringModelChanged. A listener already in the list, by equals, is not added again, so
 * each one gets a single call per notification.
 */
package com.zalrizo.view.table.advanced.pipes;

import com.zalrizo.view.table.advanced.event.IFilteringModelChangesListener;

import java.util.ArrayList;

/**
 * Defines the main capabilities for the Filtering Model: keeps the listeners
 * and notifies them of filtering changes.
 */
public abstract class AbstractFilteringModel implements IFilteringModel
{
  protected ArrayList listenerList_;
  
  public AbstractFilteringModel()
  {
    listenerList_ = new ArrayList();
  }

  public void addFilteringModelConfigChangesListener( final IFilteringModelChangesListener listener)
  {
    if (!listenerList_.contains(listener)) {
      listenerList_.add(listener);
    }
  }

  public void removeFilteringModelConfigChangesListener( final IFilteringModelChangesListener listener)
  {
    listenerList_.remove(listener);
  }
  
  protected void fireFilteringModelChanged()
  {
    // Listeners are called in the order they were added.
    for(int i=0,n=listenerList_.size(); i<n; i++)
    {
      ((IFilteringModelChangesListener)listenerList_.get(i)).filteringChanged();
    }
  }

   
}
