/*
 * Describes a change in a column-grouping structure by a type code, the affected item and an
 * optional array of groups leading to the change. The shorter constructors pass null for the path,
 * and also for the item, to the full one; the getters return every value as it was stored.
 */
package com.zalrizo.view.table.advanced.event;

import java.util.EventObject;

/**
 * Default grouping model event. Notifies of changes in the structural model.
 */
public class GroupingModelEvent extends EventObject
{
  private static final long serialVersionUID = 1L;

  public final static int NODE_ADDED = 0;
  public final static int NODE_REMOVED = 1;
  public final static int NODE_CHANGED = 2;
  public final static int STRUCTURE_CHANGED = 3;
  
  protected Object item_;
  protected int eventType_;
  /**
   * Null unless it is passed to the four-argument constructor.
   */
  protected Object[] path_;
  
  public GroupingModelEvent( final Object source, final int eventType)
  {
    this(source, eventType, null, null);
  }

  public GroupingModelEvent( final Object source, final int eventType, final Object item)
  {
    this(source, eventType, null, item);
  }

  public GroupingModelEvent( final Object source, final int eventType, final Object[] path, final Object item)
  {
    super(source);
    eventType_ = eventType;
    path_ = path;
    item_ = item;
  }

  public int getEventType() { return(eventType_); }
  public Object[] getPath() { return(path_); }
  public Object getItem() { return(item_); }
}
