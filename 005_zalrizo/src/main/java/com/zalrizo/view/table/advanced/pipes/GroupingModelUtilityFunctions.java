package com.zalrizo.view.table.advanced.pipes;

import java.util.LinkedList;

/**
 * Utility functions needed for the grouping models implementation.
 */
public class GroupingModelUtilityFunctions 
{
  /**
   * Returns the path of groups containing the given column.
   * @param model the model to search column in.
   * @param item the identifier of the column to search for.
   * @return the path of groups containing the column with the given identifier if the parameter
   * <code>model</code> is not null, and column with the given identifier is found
   * there; returns <code>null</code> otherwise.
   */
  public static LinkedList getColumnGroups( final IGroupingModel model, final Object item) 
  {
    // Roots are tried in order and the first path found wins. A null model or an unknown item
    // yields null.
    if (model != null) {
      for(int i=0; i<model.getGroupingRootCount(); i++) {
        final LinkedList path = GroupingModelUtilityFunctions.getColumnGroups( model, model.getGroupingRootAt(i), item, new LinkedList());
        if (path != null) {
          return path;
        }
      }
    }
    
    return(null);
  }

  /**
   * Returns the total path to the parent of the given item.
   * @param model the model to search column in.
   * @param group the group containing the item to search for.
   * @param column the item to be searched inside the group.
   * @param path the path collected so far.
   * @return the list representing the path to the column item if the parameter
   * <code>column</code> is not <code>null</code>, and it is found as an immediate or
   * not immediate child of the group represented by the parameter <code>group</code>.
   * In the end of the plain is the parent. Returns <code>null</code> if the parameter
   * <code>column</code> is not found in the group.
   */
  public static LinkedList getColumnGroups( final IGroupingModel model, final Object group, final Object column, final LinkedList path) 
  {
    // Adds the next node in the sequence of groups to the path.
    path.add(group);
    // Check if the column is the group containing it, then nothing to proceed, the path to the column is found.
    if (GroupingModelUtilityFunctions.isGroupContains( model, group, column, false)) {
      // The path already includes the group being searched. When the column is a direct child of
      // that group, or is the group itself, the path ends with that group.
      return path;
    }
    // Continue to check the group's children if some of them are groups. 
    for (int i=0, c=model.getGroupingChildCount(group); i<c; i++) 
    {
      final Object item = model.getGroupingChildAt( group, i);
      // Only groups in the grouping model might have subgroups.
      if(GroupingModelUtilityFunctions.isGroup( model, item))
      {
        // Each branch gets its own copy of the path, so a failed subtree leaves no entries behind.
        // Searching R with subgroups C1 and C2 yields {R, C2} for a column in C2, not {R, C1, C2}.
        final LinkedList result = getColumnGroups( model, item, column, (LinkedList)path.clone());
        // Set to null if the path is not found in the subgroup.
        if (result != null) { //If the item was not found in the path then the item is not contained in the subgroup. 
          return result;
        }
      }
    }
    
    return null;  
  }

  /**
   * Adds the given group and all its nested subgroups to the list.
   */
  protected static LinkedList getGroupSubgroups( final IGroupingModel model, final Object group, final LinkedList list) 
  {
    // Pre-order: the starting group is always included and comes before its subgroups.
    list.add(group);
    // Continue to check the group's children if some of them are groups. 
    for (int i=0, c=model.getGroupingChildCount(group); i<c; i++) 
    {
    	final Object item = model.getGroupingChildAt( group, i);
      // Only groups in the grouping model might have subgroups.
      if (GroupingModelUtilityFunctions.isGroup( model, item)) {
        getGroupSubgroups( model, item, list);
      }
    }
    
    return(list);
  }

  /**
   * Returns true if the item has children in the model.
   */
  public static boolean isGroup( final IGroupingModel model, final Object group) {
    // A group without children counts as a leaf, so every traversal in this class treats an empty
    // group like a column.
    return((model != null) && (model.getGroupingChildCount(group) > 0)); 
  }

  /**
   * Returns true if the column is the group itself or its child; with
   * <code>grand_parent</code> set, nested subgroups are searched too.
   */
  public static boolean isGroupContains( final IGroupingModel model, final Object group, final Object column, final boolean grand_parent)
  {
    // A null model or a null column never matches.
    if (model != null && column != null)
    {
      // A group counts as containing itself.
      if (column.equals(group)) 
      {
        return true;
      }
      
      // With grand_parent false, only direct children are compared; with true, nested subgroups
      // are searched depth-first.
      for (int i=0, c=model.getGroupingChildCount(group); i<c; i++) 
      {
        final Object child = model.getGroupingChildAt( group, i);
        // The child is found.
        if (child.equals(column)) {
          return true;
        }
        // Otherwise continue to find column in the next subgroups.
        else if (grand_parent && GroupingModelUtilityFunctions.isGroup( model, child) && 
            isGroupContains( model, child, column, true)) {
          return true;
        }
      }
      
      return false;
    }
    else {
      return false;
    }
  }

  
  /**
   * Returns the list of all columns of the group, including the subgroups' columns.
   */
  public static LinkedList getGroupColumns( final IGroupingModel model, final Object group, final LinkedList list) {
	  // Always recursive.
	  return getGroupColumns(model,group,list,true);
  }
  
  /**
   * Returns the list of all columns contained in the given group.
   * @param model the model to search column in.
   * @param group the group of the model containing the column.
   * @param list the list to store the group columns.
   * @param recursive whether the columns from the subgroups are included.
   * @return the list holding the columns from the group.
   */
  public static LinkedList getGroupColumns( final IGroupingModel model, final Object group, final LinkedList list, boolean recursive) 
  {
    if (model != null) 
    {
      final LinkedList sl = new LinkedList();
      for(int i=0, c = model.getGroupingChildCount(group); i<c; i++) {
        sl.add(model.getGroupingChildAt( group, i));
      }
      
      for(int i=0, c=sl.size(); i<c; i++) 
      {
        final Object item = sl.get(i);
        if (isGroup( model, item)) 
        {
        	// Without recursion, subgroup columns are left out entirely; the subgroup objects are
        	// not listed either.
        	if(recursive){
        		getGroupColumns( model, item, list);
        	}
        }
        else if (!list.contains(item)) {
          // Duplicates are skipped, so a column reachable twice appears once, in depth-first
          // order.
          list.add(item);
        }
      }
    }

    return list;
  }

  
}
