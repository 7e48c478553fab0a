package com.zalrizo.view.table.advanced.pipes;

import com.zalrizo.view.table.advanced.event.GroupingModelEvent;
import com.zalrizo.view.table.advanced.event.IGroupingModelChangesListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Default grouping model used for the grouping table initialization.
 */
public class DefaultGroupingModel extends AbstractGroupingModel implements IGroupingModelChangesListener
{
  private ArrayList rootGroups_;
  /**
   * One key space for two kinds of keys: each group name maps to its group, and each column
   * identifier maps to the group directly holding it. A lookup by name can therefore return a
   * column's group, which is why callers compare getName() with the key.
   */
  private HashMap groupsByName_;
  
  /**
   * Contructs an empty model. 
   */
  public DefaultGroupingModel() 
  {
    rootGroups_ = new ArrayList(5);
    groupsByName_ = new HashMap(17);
  }

  /**
   * Returns the number of group roots in the grouping model.
   */
  public int getGroupingRootCount() { return(rootGroups_.size()); }

  /**
   * Returns the group configuration stored at index.
   */
  public Object getGroupingRootAt( final int index) { return(rootGroups_.get(index)); }

  /**
   * Returns the number of children stored in the group.
   */
  public int getGroupingChildCount( final Object item)
  {
    if (item instanceof TableColumnGroup) {
      return(((TableColumnGroup)item).getChildCount());
    }
    else {
      return(0);
    }
  }

  /**
   * Returns the group's child stored under logical number.
   */
  public Object getGroupingChildAt( final Object item, final int index)
  {
    if (item instanceof TableColumnGroup) {
      return(((TableColumnGroup)item).getChildAt(index));
    }
    else {
      return(null);
    }
  }

  /**
   * Returns the immediate parent of the given item.
   */
  public Object getGroupingParent( final Object item)
  {
    Object parent = null;
    
    if (!(item instanceof TableColumnGroup)) {
      for(int i=0; i<getGroupingRootCount(); i++) {
        // The path runs from the root down to the group holding the item, so its last element is
        // the direct parent. Null results when no root holds the item.
        final LinkedList path = GroupingModelUtilityFunctions.getColumnGroups( this, (TableColumnGroup)getGroupingRootAt(i), item, new LinkedList());
        if ((path != null) && (path.size() > 0)) {
          return(path.get(path.size() - 1));
        }
      }
    }
    else {
      // Root groups have no parent, so this is null for them.
      parent = ((TableColumnGroup)item).getParent();
    }
    
    return(parent);
  }

    
    /**
     * Creates and adds a new column group to the grouping model. 
     * @param name the name of the creating group.
     */
    public void addGroup( final String name) {
        addGroup( null, name, null);
    }

    /**
     * Creates and adds a new column group to the grouping model with the column indices specified. 
     * @param name the name of the creating group.
     * @param columns_ the set of columns belonging to the group.
     */
    public void addGroup( final String name, final Object[] columns_)
    {
      addGroup( null, name, columns_);
    }

    /**
     * Creates and adds a new column group to the grouping model. 
     * @param name the name of the creating group.
     */
    public void addGroup( final String parent_name, final String name) {
      addGroup( parent_name, name, null);
    }

    /**
     * Creates and adds a new column group to the grouping model with the column indices specified. 
     * 
     * <p>If the argument <code>columns</code> is set to <code>null</code>, 
     * then the group is created as an empty group. The column identifiers can be further added either to the model (using 
     * {@link #addGroupColumns(String,Object[])} or to the group (if the group is contained in the grouping model, the identifier of the column is 
     * returned by {@link #getGroupingParent(Object)}).</p> 
     * 
     * @param parent_name either <code>null</code> to denote an addition of the group to the model or not empty string to add the group to the 
     *                    existing group.
     * @param name        the name of the creating group.
     * @param columns     the set of columns belonging to the group.
     */
    public void addGroup( final String parent_name, final String name, final Object[] columns) 
    {
      // If there is no possibility to add the new group to the model.
      if (name == null || name.trim().length() == 0) {
        throw new IllegalArgumentException( "Table column group name cannot be null or empty.");
      }

      // Group names share the key space with column identifiers, so a name equal to a registered
      // column is refused as well.
      if (groupsByName_.containsKey( name)) {
        throw new IllegalArgumentException( "Group or column with name '" + name + "' already exists in the model.");
      }
      
      // Fails when a column is already registered anywhere in the model or repeats within the
      // array. Nothing has been changed yet at this point.
      if (hasConflict(columns)) {
        throw new IllegalArgumentException( "Invalid grouped columns set specified.");
      }
      
      // Note that group by the name is not found necessarily.
      if (parent_name == null || parent_name.trim().length() == 0) {
        // The constructor adds the columns before any listener exists, so no per-column events are
        // delivered.
        final TableColumnGroup group = new TableColumnGroup( name, columns);
        // The model listens only to root groups. Nested groups forward through their parents, so
        // one subscription per root covers the whole tree.
        group.addGroupingModelChangesListener(this);
        rootGroups_.add( group);
        // Registered before the event, so the names resolve when listeners react.
        registerGroup( group, columns);
        // The structural model is changing.
        fireGroupingModelChanged( new GroupingModelEvent( this, GroupingModelEvent.NODE_ADDED, group));
      }
      else {
        final TableColumnGroup parent = (TableColumnGroup)groupsByName_.get(parent_name);
        // Important! The parent is looked as a table column group, not only as an object with 
        // the given name (idnetifier) is found.
        if (parent != null && parent.getName().equals(parent_name)) {
          final TableColumnGroup group = new TableColumnGroup( name, columns);
          // No event is fired here directly. parent.add fires NODE_ADDED, which bubbles through
          // the ancestors to this model and is re-fired with the model as source. Registration
          // follows the event, so the new names are not yet resolvable while it is delivered.
          parent.add(group);
          registerGroup( group, columns);
        }
        else {
          throw new IllegalArgumentException( "Group with name '" + parent_name + "' not exists in the model.");
        }
      }
    }

    /**
     * Adds the columns indices to the group existing in the grouping model. 
     * @param name the name of the updating group.
     * @param columns_ the set of columns belonging to the group.
     */
    public void addGroupColumns( final String name, final Object[] columns_)
    {
      if (name == null || name.trim().length() == 0) {
        throw new IllegalArgumentException( "Table column group name cannot be null or empty.");
      }

      final TableColumnGroup group = (TableColumnGroup)groupsByName_.get(name);
      // Important! The group is looked as a table column group, not only as an object with 
      // the given name (idnetifier) is found.
      if (group == null || !group.getName().equals(name)) 
      {
        throw new IllegalArgumentException( "Group with name '" + name + "' not exists in the model.");
      }
      
      if (hasConflict(columns_))
      {
        throw new IllegalArgumentException( "Invalid grouped columns set specified.");
      }
      
      // Each column fires its own NODE_ADDED through the group chain before the columns are
      // registered.
      group.add( columns_);
      registerGroup( group, columns_);
    }

    /**
     * Removes a group by its name. 
     * @param name the new column group's name to be removed.
     */
    public void removeGroup( final String name)
    {
      if (name == null || name.trim().length() == 0) {
        throw new IllegalArgumentException( "Table column group name cannot be null or empty.");
      }
      
      final TableColumnGroup group = (TableColumnGroup)groupsByName_.get(name);
      
      // Important! The group is looked as a table column group, not only as an object with 
      // the given name (idnetifier) is found.
      if (group != null && group.getName().equals(name)) {
        // Drops the group's own name, the names of nested subgroups and all column identifiers
        // beneath it from the registry.
        unregisterGroup(group);
        // Model roots group is removed from the model.
        if (rootGroups_.remove(group)) {
          // In this case there is no group any longer.
          group.removeGroupingModelChangesListener(this);
          // There are subscribers wanting to know about the calamity.
          fireGroupingModelChanged( new GroupingModelEvent( this, GroupingModelEvent.NODE_REMOVED, group));
        }
        else { 
          // A non-root group is detached by its parent, whose NODE_REMOVED event reaches this
          // model through the ancestor chain.
          group.getParent().remove(group);
        }
      }
      else {
        throw new IllegalArgumentException( "Group with name '" + name + "' not exists in the model.");
      }
    }

    /**
     * Removes the column from the group it belongs to.
     * @param column the identifier of the column to be removed.
     */
    public void removeGroupColumn( final Object column) {
      removeGroupColumns( new Object[] { column});
    }
    
    /**
     * Removes the columns with the given identifiers from the groups they belong to. 
     * @param columns the identifiers of the columns to be removed.
     */
    public void removeGroupColumns( final Object[] columns)
    {
      // Null or empty input is a no-op; identifiers that are not registered are skipped silently.
      if (columns == null || columns.length <= 0) {
        return;
      }

      // Removes the column identifiers one by one.
      for(int i=0; i<columns.length; i++)
      {
        // The registry yields the group that directly holds the column, so the column is removed
        // from that group only.
        if (groupsByName_.containsKey(columns[i]))
        {
          ((TableColumnGroup)groupsByName_.get(columns[i])).remove(columns[i]);
          groupsByName_.remove(columns[i]);
        }
      }
    }

    public void clear() 
    {
      // Roots are dropped without per-group NODE_REMOVED events; listeners get a single
      // STRUCTURE_CHANGED and must rebuild.
      rootGroups_.clear();
      groupsByName_.clear();
      
      fireGroupingModelChanged( new GroupingModelEvent( this, GroupingModelEvent.STRUCTURE_CHANGED));
    }

  /**
   * Listener of changes happenning with the model's children groups.
   */
  public void groupingModelChanged( final GroupingModelEvent event) {
    // Re-fires a child's event with this model as source, keeping type, path and item, so
    // listeners see a single source.
    fireGroupingModelChanged( new GroupingModelEvent( this, event.getEventType(), event.getPath(), event.getItem()));
  }

  // Returns true if any of the columns is already registered in the model or repeats in the array.
  private boolean hasConflict( final Object[] columns)
  {
    // A null or empty array never conflicts.
    if (columns != null)
    {
      final ArrayList sk = new ArrayList(columns.length);
      for(int i=0; i<columns.length; i++)
      {
        // Group names are keys too, so a column equal to a group name counts as a conflict.
        if(groupsByName_.containsKey(columns[i]) || sk.contains(columns[i])) {
          return true;
        }
        else {
          sk.add(columns[i]);
        }
      }
    }
    
    return false;
  }

  private void registerGroup( final TableColumnGroup group, final Object[] columns)
  {
    // A later put overwrites, but hasConflict has already rejected columns registered elsewhere.
    for(int j=0; columns != null && j<columns.length; j++) {
      groupsByName_.put( columns[j], group);
    }
    
    // When a column identifier equals the group's own name, that entry already maps to this group
    // and nothing changes.
    if (!groupsByName_.containsKey(group.getName())) {
      groupsByName_.put( group.getName(), group);
    }
  }
  
  private void unregisterGroup( final TableColumnGroup group)
  {
    // getGroupSubgroups includes the group itself, so its own name is removed along with the
    // nested ones.
    final Iterator subgroups_ = GroupingModelUtilityFunctions.getGroupSubgroups( this, group, new LinkedList()).iterator();
    final Iterator columsn_ = GroupingModelUtilityFunctions.getGroupColumns( this, group, new LinkedList()).iterator();
    
    while (subgroups_.hasNext()) {
      groupsByName_.remove(((TableColumnGroup)subgroups_.next()).getName());
    }
    
    while (columsn_.hasNext()) {
      groupsByName_.remove(columsn_.next());
    }
  }

}
