/*
 * Forms one named node of a column tree whose children, column identifiers or nested groups, are
 * kept in insertion order. Adding a subgroup sets its parent and subscribes this group to it, so
 * each change inside the subgroup is re-fired here and climbs to the top group's listeners.
 * Removing the subgroup undoes both links.
 */
package com.zalrizo.view.table.advanced.pipes;

import com.zalrizo.view.table.advanced.event.GroupingModelEvent;
import com.zalrizo.view.table.advanced.event.IGroupingModelChangesListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A named group of table columns and nested subgroups, notifying its listeners
 * of the changes in it and in its subgroups.
 */
class TableColumnGroup implements IGroupingModelChangesListener
{
  protected ArrayList listenerList_;
  protected String name_;
  protected ArrayList subcolumns_;
  /**
   * Null for a top or detached group; it is set only by add and remove on another group.
   */
  protected TableColumnGroup parent_;
  
  public TableColumnGroup( final String name) {
    this(name, null);
  }

  public TableColumnGroup( final String name, final Object[] columns_)
  {
    parent_ = null;
    name_ = name; 
    listenerList_ = new ArrayList();
    subcolumns_ = new ArrayList();
    // Events fired here reach no listener, because none can be registered yet.
    add(columns_);
  }

  public void add( final Object item)
  {
    // Linking before storing means later changes inside the subgroup reach this group; the list
    // itself accepts the same item twice.
    if (item instanceof TableColumnGroup) {
      ((TableColumnGroup)item).setParent(this);
      ((TableColumnGroup)item).addGroupingModelChangesListener(this);
    }
    subcolumns_.add(item);
    fireGroupingModelChanged( new GroupingModelEvent( this, GroupingModelEvent.NODE_ADDED, item));
  }
  
  public void add( final Object[] items) 
  {
    if (items != null) {
      for(int i=0; i<items.length; i++) {
        add(items[i]);
      }
    }
  }

  public void remove( final Object item)
  {
    // Only the first equal entry is removed, and nothing is fired or unlinked if the item was
    // absent.
    if (subcolumns_.remove(item)) {
      if (item instanceof TableColumnGroup) {
        ((TableColumnGroup)item).removeGroupingModelChangesListener(this);
        ((TableColumnGroup)item).setParent(null);
      }
    
      fireGroupingModelChanged( new GroupingModelEvent( this, GroupingModelEvent.NODE_REMOVED, item));
    }
  }
  
  public void remove( final Object[] items)
  {
    if (items != null) {
      for(int i=0; i<items.length; i++) {
        remove(items[i]);
      }
    }
  }

  public void addGroupingModelChangesListener( final IGroupingModelChangesListener listener)
  {
    if (!listenerList_.contains(listener)) {
      listenerList_.add(listener);
    }
  }

  public void removeGroupingModelChangesListener( final IGroupingModelChangesListener listener)
  {
    listenerList_.remove(listener);
  }

  public String getName() {
    return(name_); 
  }
  
  public Iterator getChildren() {
    return(subcolumns_.iterator()); 
  }

  public Object getChildAt( final int index) {
    return(subcolumns_.get(index));
  }

  public int getChildCount() {
    return(subcolumns_.size());
  }

  public TableColumnGroup getParent() {
    return(parent_); 
  }

  public void groupingModelChanged( final GroupingModelEvent event)
  {
    Object[] path = event.getPath();
    
    if (path != null)
    {
      // For example, a column added to group C fires a null path; parent P re-fires [P] and
      // grandparent G re-fires [G, P], so the path lists the receiving ancestors from the top
      // down, without C itself.
      Object[] xpath = new Object[path.length + 1];
      System.arraycopy( path, 0, xpath, 1, path.length);
      xpath[0] = this;
      path = xpath;
    }
    else {
      path = new Object[] { this};
    }
    
    fireGroupingModelChanged( new GroupingModelEvent( this, event.getEventType(), path, event.getItem()));
  }

  public String toString() 
  {
    return(name_);
  }
  
  protected void fireGroupingModelChanged( final GroupingModelEvent event)
  {
    for(int i=0,n=listenerList_.size(); i<n; i++) {
      ((IGroupingModelChangesListener)listenerList_.get(i)).groupingModelChanged(event);
    }
  }

  protected void setParent( final TableColumnGroup parent) {
    parent_ = parent;
  }
}
