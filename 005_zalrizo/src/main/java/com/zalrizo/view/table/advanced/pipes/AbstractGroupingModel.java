package com.zalrizo.view.table.advanced.pipes;

import com.zalrizo.view.table.advanced.event.GroupingModelEvent;
import com.zalrizo.view.table.advanced.event.IGroupingModelChangesListener;

import java.util.ArrayList;

/**
 * Base class implementaion for the groups aware grouping models.
 * This implementation notifies the listeners of any changes in the structural model.
 */
public abstract class AbstractGroupingModel implements IGroupingModel 
{
  /**
   * Holds IGroupingModelChangesListener instances, each at most once by equals.
   */
  protected ArrayList listenerList_;
  
  public AbstractGroupingModel()
  {
    listenerList_ = new ArrayList();
  }

  public void addGroupingModelConfigChangesListener( final IGroupingModelChangesListener listener)
  {
    if(!listenerList_.contains(listener)) {
      listenerList_.add(listener);
    }
  }

  public void removeGroupingModelConfigChangesListener( final IGroupingModelChangesListener listener)
  {
    listenerList_.remove(listener);
  }
  
  protected void fireGroupingModelChanged( final GroupingModelEvent event)
  {
    // Every listener gets the same event object, in registration order; the size is read once
    // before the loop.
    for(int i=0,n=listenerList_.size(); i<n; i++) {
      ((IGroupingModelChangesListener)listenerList_.get(i)).groupingModelChanged( event);
    }
  }

}
