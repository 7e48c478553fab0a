package com.zalrizo.view.table.advanced.pipes;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.VTable;
import com.zalrizo.view.table.VTableHeaderRenderer;
import com.zalrizo.view.table.advanced.event.GroupingModelEvent;
import com.zalrizo.view.table.advanced.event.IGroupingModelChangesListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * An object implementing the <code>IGroupingModel</code> interface
 * describes hierarchical structure of objects labeling header groups.
 * A <code>VGroupingTableColumnModel</code> object returns an array
 * representing a column model for a table header. Such an array contains
 * columns from target model. Some columns may be excluded or substituted
 * by the header group column to present hierarchical structure. This means
 * that this model does not change source columns objects and returns only
 * a new array.
 * 
 * <p>For example, some columns may be excluded by filtering model. Another
 * reason to exclude some columns may be the user's desire to make corresponding
 * groups collapsed. For example, he may click a special button in table
 * header group and this column group will collapse and collapsed columns will
 * be replaced by this group column. Taking IGroupingModel in account,
 * it will replace/update all necessary columns and not only columns in this
 * exact group but also all columns in parent groups.</p>
 */

@SuppressWarnings({"rawtypes", "unchecked"})
public class VGroupingTableColumnModel extends VFilteringTableColumnModel 
		implements IGroupingModelChangesListener {
	
	public static final int SHOW_ALL_COLUMNS =		0;
	public static final int SHOW_ANY_COLUMNS =		1;
	public static final int SHOW_SINGLE_COLUMN =	2;

	private static final int DEFAULT_GROUP_PRESENTATION_MODE = 	SHOW_SINGLE_COLUMN;
	
	public static final int GROUP_PRESENTATION_MODE_SHOW_COLUMN_NAME =		0;
	public static final int GROUP_PRESENTATION_MODE_SHOW_GROUP_NAME =		1;
	public static final int GROUP_PRESENTATION_MODE_SHOW_BOTH =				2;

	private static final int DEFAULT_GROUP_IDENTIFIERS_PRESENTATION_MODE =	GROUP_PRESENTATION_MODE_SHOW_COLUMN_NAME;
	
	private static final boolean DEFAULT_SHOW_TOP_LEVEL_GROUP =	false;
	
	private static final boolean DEFAULT_KEEP_COLLAPSED_GROUP_WIDTH =	true;

	private boolean building;

	/**
	 * A grouping model.
	 */
	protected IGroupingModel model_;

	/**
	 * A cached map of visible items per tree node.
	 * A visible item is the first column in shown in a tree node
	 * if the groups presentation mode is set to SHOW_SINGLE_COLUMN.
	 */
	protected HashMap visibleSubcolumns_;
	
	/**
	 * A map of renderers per each header group.
	 */
	protected HashMap groupRenderers_;
	
	/**
	 * Groups presentation mode.
	 */
	protected int presentationMode_ = DEFAULT_GROUP_PRESENTATION_MODE;

	/**
	 * A flag indicating whether to keep the width of all header groups when hiding items or not.
	 */
	protected boolean isKeepCollapsedGroupWidth_ = DEFAULT_KEEP_COLLAPSED_GROUP_WIDTH;

	/**
	 * A flag to show or to hide the top level group. By default, the top level group is hidden.
	 */
	protected boolean isShowTopLevelGroup_ = DEFAULT_SHOW_TOP_LEVEL_GROUP;
	
	/**
	 * Presentation mode for items in collapsed group.
	 */
	protected int groupIdentifiersPresentationMode_ = DEFAULT_GROUP_IDENTIFIERS_PRESENTATION_MODE;

	/**
	 * The default table header group renderer.
	 */
	protected TableCellRenderer defaultGroupRenderer_;
	
	/**
	 * A cached map of each group width that is calculated as the sum of its children width.
	 */
	protected ObjectToIntHashMap groupWidthCache_;

	/**
	 * A cached map which maps each column to the groups that this column belongs to.
	 */
	protected HashMap columnGroupsCache_;
	
	private ArrayList pendingColumns = new ArrayList();
	private VGroupingTableColumnModel synchronizedColumnModel = null;

	public VGroupingTableColumnModel() {
		this(null, null);
	}
	
	/**
	 * Creates TableColumnModel object based on source table column model.
	 * 
	 * @param sourceModel may be null.
	 */
	public VGroupingTableColumnModel(final TableColumnModel sourceModel) {
		this(sourceModel, null);
	}
	
	/**
	 * Creates TableColumnModel object based on source table column model.
	 * 
	 * @param sourceModel may be null.
	 * @param groupingModel may be null.
	 */
	public VGroupingTableColumnModel(final TableColumnModel sourceModel, 
			final IGroupingModel groupingModel) {
		
		super(sourceModel);

		visibleSubcolumns_ = new HashMap();
		groupRenderers_ = new HashMap();
		
		setGroupingModel(groupingModel);
	}

	/**
	 * Returns affiliated grouping model.
	 * 
	 * @return may be null.
	 */
	public IGroupingModel getGroupingModel() {
		return model_;
	}
	
	/**
	 * Sets affiliated grouping model.
	 * 
	 * <p>Note: If grouping model is null, this column model works as filtering column model.</p>
	 * 
	 * @param model may be null.
	 */
	public void setGroupingModel(final IGroupingModel model) {
		// Listener registration follows the model, so events from a replaced model no longer reach
		// this object.
		if (model_ == model)
			return;

		if (model_ != null)
			model_.removeGroupingModelConfigChangesListener(this);
		
		model_ = model;
		
		if (model_ != null)
			model_.addGroupingModelConfigChangesListener(this);
		
		// When model is changed, clear 
		// all cached per group information.
	    visibleSubcolumns_.clear();
	    groupRenderers_.clear();
	    
		// The cleared caches hold per-group state of the old model, so they are emptied before
		// rebuilding against the new one.
		buildColumns();
	}

	/**
	 * Returns current group presentation mode.
	 * 
	 * @return see SHOW_* values.
	 */
	public int getPresentationMode() {
		return presentationMode_;
	}
	
	/**
	 * Sets grouping mode.
	 * @param presentationMode see SHOW_* values.
	 */
	public void setPresentationMode(final int presentationMode) {
		// Any value outside the three SHOW_* constants is rejected before state changes.
		if (presentationMode != SHOW_ALL_COLUMNS
		&&	presentationMode != SHOW_ANY_COLUMNS
		&&	presentationMode != SHOW_SINGLE_COLUMN)
			throw new IllegalArgumentException("Mode "+presentationMode+" not allowed.");
		
		if (presentationMode_ != presentationMode) {
			presentationMode_ = presentationMode;
			// The set of shown columns depends on the mode, so a change forces a full rebuild.
			buildColumns();
		}
	}
	
	/**
	 * Returns current group identifiers presentation mode.
	 * 
	 * <p>Group identifiers presentation mode defines how to present group identifiers
	 * for both groups (as return value is object) and column's (as return value is
	 * string representation of column identifying object).</p>
	 * 
	 * @return see GROUP_PRESENTATION_MODE_* values.
	 */
	public int getGroupIdentifiersPresentationMode() {
		return groupIdentifiersPresentationMode_;
	}
	
	/**
	 * Sets group identifiers presentation mode.
	 * 
	 * <p>Group identifiers presentation mode defines how to present group identifiers
	 * for both groups (as return value is object) and column's (as return value is
	 * string representation of column identifying object).</p>
	 * 
	 * @param groupIdentifiersPresentationMode see GROUP_PRESENTATION_MODE_* values.
	 */
	public void setGroupIdentifiersPresentationMode(final int groupIdentifiersPresentationMode) {
		if (groupIdentifiersPresentationMode != GROUP_PRESENTATION_MODE_SHOW_BOTH
		&&	groupIdentifiersPresentationMode != GROUP_PRESENTATION_MODE_SHOW_COLUMN_NAME
		&&	groupIdentifiersPresentationMode != GROUP_PRESENTATION_MODE_SHOW_GROUP_NAME)
			throw new IllegalArgumentException("Group identifiers presentation mode "
					+groupIdentifiersPresentationMode+" not allowed.");
		
		if (groupIdentifiersPresentationMode_ != groupIdentifiersPresentationMode) {
			groupIdentifiersPresentationMode_ = groupIdentifiersPresentationMode;
			// Only header labeling changes, so listeners get a margin-change event instead of a
			// column rebuild.
			fireColumnMarginChanged();
		}
	}
	
	/**
	 * Returns a flag indicating whether the top level group is shown or is
	 * hidden.
	 * 
	 * @return
	 */
	public boolean isShowTopLevelGroup() {
		return isShowTopLevelGroup_;
	}
	
	/**
	 * Sets the flag indicating whether the top level group to show or to hide.
	 * 
	 * @param isShowTopLevelGroup
	 */
	public void setShowTopLevelGroup(final boolean isShowTopLevelGroup) {
		if (isShowTopLevelGroup_ == isShowTopLevelGroup)
			return;
		
		isShowTopLevelGroup_ = isShowTopLevelGroup;
		
		// The column set is unchanged; a margin-change event is enough to relayout the header.
		fireColumnMarginChanged();
	}
	
	/**
	 * Tells whether to keep the width of all header groups or not.
	 * 
	 * @return
	 */
	public boolean isKeepCollapsedGroupWidth() {
		return isKeepCollapsedGroupWidth_;
	}
	
	/**
	 * Specifies whether to keep the width of all header groups when hiding items or not.
	 * 
	 * <p>
	 * If the flag is set to true, each header group keeps its width however more or less
	 * counting of its children everything is hidden or showed.
	 * </p>
	 * 
	 * @param isKeepCollapsedGroupWidth the width state.
	 */
	public void setKeepCollapsedGroupWidth(final boolean isKeepCollapsedGroupWidth) {
		if (isKeepCollapsedGroupWidth_ == isKeepCollapsedGroupWidth)
			return;
		
		isKeepCollapsedGroupWidth_ = isKeepCollapsedGroupWidth;
		
		fireColumnMarginChanged();
	}
	
	/**
	 * Returns all table columns directly or indirectly residing
	 * into specified group of column, and it`s subgroups.
	 * 
	 * @param group The group identifier.
	 * @return Cannot be null. Instance of ArrayList does not leak into
	 *         internal implementation, so you may to modify it.
	 */
	
	public ArrayList getGroupColumns(final Object group) {
		return getGroupColumns(group, new ArrayList());
	}
	
	/**
	 * Returns list of groups which includes specified table column.
	 * 
	 * @param column A table column.
	 * 
	 * @return an iterator on the group objects, may be null.
	 */
	public Iterator getColumnGroups(final TableColumn column) {
		// Results are cached per TableColumn instance and the cache is emptied on every
		// buildColumns. A null result is stored but looks like a miss, so it is recomputed on each
		// call. The iterator walks the cached list, so callers must not remove through it.
		LinkedList groups = (LinkedList) columnGroupsCache_.get(column);
		
		if (groups == null) {
			groups = GroupingModelUtilityFunctions.getColumnGroups(model_,column.getIdentifier());
			columnGroupsCache_.put(column, groups);
		}
		
		return groups != null ? groups.iterator() : null;
	}
	
	/**
	 * Returns a list of all header column groups.
	 * 
	 * @return an array of all groups. Can not be null.
	 */
	public Object[] getAllColumnGroups() {
		ArrayList groups = new ArrayList();
		Iterator allGroups;
		
		// A group shared by several shown columns is added once per column, so the array can hold
		// duplicates.
		for (int i = 0; i < columnCount_; ++i) {
			allGroups = getColumnGroups(getColumn(i));
			
			while (allGroups != null
			&&	allGroups.hasNext())
				groups.add(allGroups.next());
		}
		
		return groups.toArray();
	}
	
	/**
	 * Returns whether this group is changeable and can be presented in different ways.
	 * 
	 * @param group
	 * 
	 * @return <code>true</code> if grouping presentation mode is not SHOW_ALL_COLUMNS.
	 */
	public boolean isGroupChangeable(final Object group) {
		// The group argument is ignored; only the presentation mode decides.
		return getPresentationMode() != SHOW_ALL_COLUMNS;
	}
	
	/**
	 * Returns list of visible items for graphical label.
	 * 
	 * @param group A group of columns identifier.
	 * @return Instance of ArrayList is a clone of internal working object.
	 * 
	 * @see #getActualGroupChildren(Object)
	 * @see #setVisibleItems(Object, ArrayList)
	 */
	public ArrayList getVisibleItems(final Object group) {
		// This is the stored list itself, so pruning below changes the cached state.
		ArrayList subcolumns = (ArrayList) visibleSubcolumns_.get(group);
		ArrayList actualChildren = getActualGroupChildren(group);
		
		// If any previously visible node is not in children list (e.g it may be filtered)
		// then remove it from the list of visible nodes.
		if (subcolumns != null
		&&	subcolumns.size() > 0) {
			for (int i = 0; i < subcolumns.size(); ++i) {
				if (!actualChildren.contains(subcolumns.get(i))) {
					// Step back after removing so the element shifted into slot i is still
					// checked.
					subcolumns.remove(i--);
				}
			}
		}
		
		// A missing or fully pruned selection falls back to all actual children.
		if (subcolumns == null
		||	subcolumns.size() == 0)
			subcolumns = actualChildren;

		ArrayList result;
		
		// SHOW_SINGLE_COLUMN keeps only the first item, SHOW_ALL_COLUMNS ignores the stored
		// selection, and SHOW_ANY_COLUMNS returns the selection. Each branch returns a new list,
		// so callers may edit it without touching the cache.
		if (getPresentationMode() == SHOW_SINGLE_COLUMN) {
			if (subcolumns.size() > 0) {
				result = new ArrayList(1);
				result.add(subcolumns.get(0));
			} else
				result = new ArrayList();
		} else
			if (getPresentationMode() == SHOW_ALL_COLUMNS)
				result = (ArrayList) actualChildren.clone();
			else
				result = (ArrayList) subcolumns.clone();
		
		return result;
	}
	
	/**
	 * Sets a list of visible items for graphical label.
	 * This method is useful since this object namely assembles table columns and group
	 * columns together depending on data passed into this object.
	 * Note, that this method calls to buildColumns() and therefore it may be performed
	 * to long.
	 * 
	 * @param group A group of columns identifier.
	 * @param sourceList The list of visible items; it is stored as is.
	 * 
	 * @see #getActualGroupChildren(Object)
	 * @see #getVisibleItems(Object)
	 */
	public void setVisibleItems(final Object group, final ArrayList sourceList) {
		if (getPresentationMode() != SHOW_ALL_COLUMNS) {
			final ArrayList currentSubcolumns = getVisibleItems(group);
			
			boolean visibleItemsModified;
			
			// The new selection counts as modified only when both lists are non-empty and share no
			// item.
			if (currentSubcolumns.size() > 0
			&&	sourceList.size() > 0) {
				Object [] is = UtilityFunctions.findIntersectionOfArrays(currentSubcolumns.toArray(),
																		 sourceList.toArray());
				visibleItemsModified = is == null
									   ||
									   is.length == 0;
			} else
				visibleItemsModified = false;
			
			if (visibleItemsModified) {
				final ArrayList	allColumns = new ArrayList();
				
				// Nested groups in the new selection are expanded into their visible leaf items.
				collectVisibleItems(allColumns, sourceList);
				
				final ArrayList	groups = getGroupColumns(group);
				final int c = groups.size();
				TableColumn columnToMakeVisible;
				int targetColumnIndex;
				
				// The first group column that is in the new selection is inserted where the
				// current first visible item sits. When that item is itself a group, the index
				// comes from its first visible column.
				for (int i = 0; i < c; ++i)
					if (allColumns.contains(groups.get(i))) {
						targetColumnIndex = getColumnIndex(currentSubcolumns.get(0));
						if (targetColumnIndex == -1) {
							final TableColumn	firstCollumn = getFirstVisibleColumn(currentSubcolumns.get(0), false);

							targetColumnIndex = firstCollumn != null ? getColumnIndex(firstCollumn.getIdentifier()) : -1;
							
							if (targetColumnIndex != -1) {
								columnToMakeVisible = sourceModel_.getColumn(sourceModel_.getColumnIndex(groups.get(i)));

								// With a single shown column and kept width, the incoming column
								// takes the outgoing column's width so the group header does not
								// resize.
								if (getPresentationMode() == SHOW_SINGLE_COLUMN
								&&	isKeepCollapsedGroupWidth()) {
									final int firstColumnWidth = getColumn(targetColumnIndex).getWidth();
									columnToMakeVisible.setWidth(firstColumnWidth);
									columnToMakeVisible.setPreferredWidth(firstColumnWidth);
								}
								addColumnImpl(targetColumnIndex, columnToMakeVisible);
							}
						} else {
							columnToMakeVisible = sourceModel_.getColumn(sourceModel_.getColumnIndex(groups.get(i)));

							if (getPresentationMode() == SHOW_SINGLE_COLUMN
							&&	isKeepCollapsedGroupWidth()) {
								final int firstColumnWidth = getColumn(targetColumnIndex).getWidth();
								
								columnToMakeVisible.setWidth(firstColumnWidth);
								columnToMakeVisible.setPreferredWidth(firstColumnWidth);
							}
							addColumnImpl(targetColumnIndex, columnToMakeVisible);
						}
						break;
					}
			}
		}
		
		// The list is stored by reference; later getVisibleItems calls may prune it in place.
		visibleSubcolumns_.put(group, sourceList);
		
		// buildColumns reorders the inserted column into group order.
		if (getPresentationMode() != SHOW_ALL_COLUMNS)
			buildColumns();
		
		// synchronize slave model.
		if (synchronizedColumnModel != null)
			synchronizedColumnModel.setVisibleItems(group, sourceList);
	}
	
	@Override
	public void setFilteringModel(final IFilteringModel model) {
		super.setFilteringModel(model);
		
		// synchronize slave model.
		if (synchronizedColumnModel != null)
			synchronizedColumnModel.setFilteringModel(model);
	}
	
	// Passing null detaches the slave. Otherwise the slave takes this model's filtering model and
	// is rebuilt now; later visible-item and filtering changes are forwarded to it.
	public void synchronizeVisibleItems(final VGroupingTableColumnModel columnModel) {
		synchronizedColumnModel = columnModel;
		
		// synchronize slave model.
		if (synchronizedColumnModel != null) {
			synchronizedColumnModel.setFilteringModel(getFilteringModel());
			synchronizedColumnModel.buildColumns();
		}
	}
	
	/**
	 * Returns maximum column width of the specified group.
	 * 
	 * @param group
	 * 
	 * @return
	 */
	public int getMaxColumnWidth(final Object group) {
		// Widths come from the source model, so hidden columns count too; an empty group gives 0.
		ArrayList groupColumns = getGroupColumns(group);
		int groupColumnsSize = groupColumns.size();
		
		int maxColumnWidth = 0;
		
		int columnIndex = 0;
		int columnWidth;
		
		for (int i = 0; i < groupColumnsSize; ++ i) {
			columnWidth = sourceModel_.getColumn(sourceModel_.getColumnIndex(groupColumns.get(i))).getWidth();
			if (columnWidth > maxColumnWidth)
				maxColumnWidth = columnWidth;
		}
		
		return maxColumnWidth;
	}
	
	// Width and preferred width are both set on every source column of the group, shown or not.
	public void setGroupColumnsWidth(final Object group, final int width) {
		ArrayList groupColumns = getGroupColumns(group);
		int groupColumnsSize = groupColumns.size();
		
		TableColumn groupColumn;
		
		for (int i = 0; i < groupColumnsSize; ++ i) {
			groupColumn = sourceModel_.getColumn(sourceModel_.getColumnIndex(groupColumns.get(i)));
			groupColumn.setWidth(width);
			groupColumn.setPreferredWidth(width);
		}
	}
	
	/**
	 * Moves the sub nodes of the second group under sub nodes of the first group.
	 * 
	 * @param obj1 A <code>TableColumn</code> or a group identifier corresponding to the first parameter.
	 * @param obj2 A <code>TableColumn</code> or a group identifier corresponding to the second parameter.
	 */
	public void moveColumns( final Object obj1, final Object obj2 ) {
		int [] indexesSource;
		int [] indexesDest;
		
		// A TableColumn stands for itself; any other object is resolved to the sorted shown
		// indices of its group's columns.
		if (obj1 instanceof TableColumn)
			indexesSource = new  int[] {getColumnIndex(((TableColumn)obj1).getIdentifier())};
		else
			indexesSource = getColumnIndices(getGroupColumns(obj1));
		
		if (obj2 instanceof TableColumn)
			indexesDest = new  int[] {getColumnIndex(((TableColumn)obj2).getIdentifier())};
		else
			indexesDest = getColumnIndices(getGroupColumns(obj2));
		
		// After the swap, indexesSource holds the block that starts first. Example: source {4,5}
		// and dest {1} swap, then columns 4 and 5 move to 1 and 2, so the later block lands in
		// front of the earlier one.
		if (indexesDest[0] < indexesSource[0]) {
			int [] temp = indexesSource;
			indexesSource = indexesDest;
			indexesDest = temp;
		}
		
		// Ascending order matters: every later index is above the target, so earlier moves do not
		// shift it.
		for (int i = 0; i < indexesDest.length; ++ i)
			moveColumn(indexesDest[i], indexesSource[0] + i);
		
		buildColumns();
	}
	
	/**
	 * Helper method to fetch the first visible column.
	 * 
	 * @param item The group object.
	 * @param bfromend Traverse the columns from end.
	 * 
	 * @return The first visible column, may be null.
	 */
	public TableColumn getFirstVisibleColumn(final Object item, final boolean bfromend) {
		final ArrayList	groups = getGroupColumns(item);
		final int count = groups.size();
		TableColumn	firstCollumn;
		
		for (int i = 0; i < count; ++i) {
			// Columns are checked in the group's leaf order, reversed when bfromend is true.
			// Hidden source columns are included, and isItemVisible decides.
			firstCollumn = sourceModel_.getColumn(sourceModel_.getColumnIndex(groups.get(bfromend ? count - i - 1 : i)));
			
			if (isItemVisible(firstCollumn))
				return firstCollumn;
		}
		
		return null;
	}
	
	/**
	 * Returns list of all children that actually are columns. List may be empty.
	 * 
	 * @param group A group of columns identifier.
	 * @return Cannot be null. Instance of ArrayList does not leak into
	 *         internal implementation.
	 * 
	 * @see #getVisibleItems(Object)
	 * @see #setVisibleItems(Object, ArrayList)
	 */
	public ArrayList<Object> getActualGroupChildren(final Object group) {
		final ArrayList actualChildren = new ArrayList();
		
		if (model_ != null) {
			final int count = model_.getGroupingChildCount(group);
			Object child;
			
			for (int i = 0; i < count; ++i) {
				child = model_.getGroupingChildAt(group, i);
				
				// A subgroup counts only when at least one of its leaf columns exists in the
				// source model.
				if (isGroup(child)) // if child is group, then check its subchilds recursively
				{
					if (hasActualChildren(child))
						actualChildren.add(child);
				} else
					// if one of the children is a real column
					try {
						// An unknown identifier either gives -1 or throws
						// IllegalArgumentException; both mean the child is skipped.
						if (sourceModel_.getColumnIndex(child) != -1)
							actualChildren.add(child);
					} catch (IllegalArgumentException e) {}
			}
		}
		
		return actualChildren;
	}
	
	@Override
	public void filteringChanged() {
		// invalidate grouping state for table header to relayout properly. 
		visibleSubcolumns_.clear();
	    // Visible selections and renderers are dropped before the superclass reacts to the new
	    // filter.
	    groupRenderers_.clear();
		
		super.filteringChanged();
	}
	
	@Override
	public void groupingModelChanged(final GroupingModelEvent e) {
		// Only NODE_REMOVED carries an item that needs handling, and only NODE_CHANGED leaves the column set
		// unchanged.
		switch (e.getEventType()) {
			case GroupingModelEvent.NODE_ADDED:
				buildColumns();
				break;
			
			case GroupingModelEvent.NODE_REMOVED:
				final Object deletedItem = e.getItem();
				
				// when the item is a group, drop the cached per group
				// information of its subgroups.
				if (deletedItem != null
				&&	isGroup(deletedItem)) {
					// Subgroups are collected through the model before the rebuild, while they can
					// still be reached from the deleted group.
					final LinkedList subgroups = GroupingModelUtilityFunctions.getGroupSubgroups(model_, deletedItem, new LinkedList());
					
					for (int i = 0, c = subgroups.size();
					i < c;
					++i) {
						final Object group = subgroups.get(i);
						
						visibleSubcolumns_.remove(group);
						groupRenderers_.remove(group);
					}
				}
				
				buildColumns();
				break;
				
			case GroupingModelEvent.NODE_CHANGED:
				fireColumnMarginChanged();
				break;
				
			case GroupingModelEvent.STRUCTURE_CHANGED:
				// invalidate grouping state for table header to relayout properly. 
				visibleSubcolumns_.clear();
			    groupRenderers_.clear();
			    
				buildColumns();
				break;
				
			default:
				break;
		}
	}

	/**
	 * Returns a parent group.
	 * 
	 * <p>If argument is null, or does not belong to any table column, returns null.</p>
	 * 
	 * @param child A group of columns identifier or table column identifier.
	 * @return a parent if exists, or null otherwise.
	 */
	public Object getParentGroup(final Object child) {
		if (model_ != null)
			return model_.getGroupingParent(child);
		else
			return null;
	}
	
	/**
	 * Returns flag indicating that a passed headerItem is a group.
	 * 
	 * @param headerItem which may be either <code>TableColumn</code>
	 *     or any group node identifier defined by
	 *     <code>IGroupingModel</code> object.
	 * @return <code>true</code> if is group or false if table column.
	 */
	public boolean isGroup(final Object headerItem) {
		return GroupingModelUtilityFunctions.isGroup(model_, headerItem);
	}

	/**
	 * Returns flag indicating that a passed headerItem is a group or
	 *     child column of the specified group.
	 * 
	 * @param group The identifier of the group to look for the specified header item.
	 * @param headerItem which may be either <code>TableColumn</code>
	 *     or any group node identifier defined by
	 *     <code>IGroupingModel</code> object.
	 * 
	 * @return <code>true</code> if is group or false if table column.
	 */
	public boolean isGroupContains(final Object group, final Object headerItem) {
		return isGroupContains(group, headerItem, true);
	}
	
	/**
	 * Returns flag indicating that a passed headerItem is a group or
	 *     child column of the specified group.
	 * 
	 * @param group The identifier of the group to look for the specified header item.
	 * @param headerItem which may be either <code>TableColumn</code>
	 *     or any group node identifier defined by
	 *     <code>IGroupingModel</code> object.
	 * @param includeSubgroups True to look the group in subgroups, else false.
	 * 
	 * @return <code>true</code> if is group or false if table column.
	 */
	public boolean isGroupContains(final Object group, final Object headerItem, final boolean includeSubgroups) {
		return GroupingModelUtilityFunctions.isGroupContains(model_, group, headerItem, includeSubgroups);
	}
	
	/**
	 * Returns the <code>TableCellRenderer</code> used to
	 * draw the group header.
	 * 
	 * @param group The group object identifier.
	 *
	 * @return the <code>TableCellRenderer</code> used to draw the
	 *          list items
	 */
	public TableCellRenderer getHeaderGroupRenderer(Object group) {
		// Renderers are keyed by group.toString(), so groups with equal strings share one
		// renderer. A null group is not accepted.
		TableCellRenderer gr =
			(TableCellRenderer) groupRenderers_.get(group.toString());
		
		return gr != null ? gr : getDefaultGroupRenderer();
	}
	
	/**
	 * Sets the <code>TableCellRenderer</code> used to
	 * draw the group header.
	 * 
	 * @param group The group object identifier.
	 * 
	 * @param headerGroupRenderer An object implementing TableCellRenderer
	 */
	public void setHeaderGroupRenderer(Object group, TableCellRenderer headerGroupRenderer) {
		groupRenderers_.put(group.toString(), headerGroupRenderer);
	}
	
	/**
	 * Returns the default <code>TableCellRenderer</code> used to
	 * draw the group header.
	 * 
	 * @return the default <code>TableCellRenderer</code> used to draw
	 *          the list items.
	 */
	public TableCellRenderer getDefaultGroupRenderer() {
		if (defaultGroupRenderer_ == null)
			defaultGroupRenderer_ = createDefaultGroupRenderer();
		
		return defaultGroupRenderer_;
	}
	
	/**
	 * Sets the default <code>TableCellRenderer</code> used to
	 * draw the group header.
	 * @param defaultGroupRenderer An object implementing TableCellRenderer.
	 */
	public void setDefaultGroupRenderer(TableCellRenderer defaultGroupRenderer) {
		this.defaultGroupRenderer_ = defaultGroupRenderer;
	}
	
	/**
	 * An engine method that is used to get the width of the specified column.
	 * Such method is make handling the "walk about" column more transparently.
	 * 
	 * @param column The target column the width of which is needed.
	 * @param alongParents True to walk to parents and to calculate the
	 *                     width accordingly, else false, just to return
	 *                     the given column width.
	 */
	public int getColumnWidth(TableColumn column, boolean alongParents) {
		int width;
		
		// Only in SHOW_SINGLE_COLUMN with kept width does this change state. Every column of the
		// column's first group is widened to the group maximum. Example: widths 60 and 100; asking
		// for the 60 column returns 100 and sets both to 100.
		if (getPresentationMode() == SHOW_SINGLE_COLUMN
		&&	alongParents
		&&	isKeepCollapsedGroupWidth()) {
			Iterator parents = getColumnGroups(column);
			
			if (parents != null
			&&	parents.hasNext()) {
				Object parent = parents.next();
				width = getMaxColumnWidth(parent);
				
				if (column.getWidth() < width)
					setGroupColumnsWidth(parent, width);
			} else
					width = column.getWidth();
		} else
			width = column.getWidth();
		
		return width;
	}
	
	/**
	 * An engine method that is used to get the width of the specified group.
	 * Such method is make handling the "walk about" column more transparently.
	 * 
	 * @param group The target group the width of which is needed.
	 * @param alongParents True to walk to parents and to calculate the
	 *                     width accordingly, else false, just to return
	 *                     the given column width.
	 */
	public int getGroupWidth(Object group, boolean alongParents) {
		// A missing key reads as Integer.MIN_VALUE. The cache exists only after
		// invalidateWidthCache has run.
		int width = groupWidthCache_.get(group);
		
		if (width == Integer.MIN_VALUE) {
			width = 0;
			
			// Ignore margins
			ArrayList items = getVisibleItems(group);
			Object item;
			
			int itemWidth;
	
			for (int i = 0, c = items.size();
			i < c;
			++i)
				if (isGroup(item = items.get(i))) {
					itemWidth = getGroupWidth(item, alongParents);
					if (itemWidth > 0) {
						groupWidthCache_.put(item, itemWidth);
						// Example: visible columns of 80 and 120 give 200, which is cached. A
						// total of 0 is not cached, so it is recomputed next time.
						width += itemWidth;
					}
				} else {
					final int index = getColumnIndex(item);
					if (index != -1)
						width += getColumnWidth(columns_[index], alongParents);
				}
			
			if (width > 0)
				groupWidthCache_.put(group, width);
		}
		
		return width;
	}
	
	/**
	 * Returns true if group contains actual sub-nodes that really
	 * declared in table column.
	 * 
	 * @param group A group of columns identifier.
	 * 
	 * @return true if has such children.
	 */
	protected boolean hasActualChildren(final Object group) {
		final LinkedList list =
			GroupingModelUtilityFunctions.getGroupColumns(model_, group, new LinkedList());
		
		int count = list.size();
		
		for (int i = 0; i < count; ++i)
			try {
				if (sourceModel_.getColumnIndex(list.get(i)) != -1)
					return true;
			} catch (IllegalArgumentException e) {}
		
		return false;
	}
	
	/**
	 * Fetches all columns in the group.
	 * 
	 * @param group The target group.
	 * @param container The working container.
	 * 
	 * @return The working container.
	 */
	protected ArrayList getGroupColumns(final Object group, final ArrayList container) {
		// Depth-first walk over actual children. Leaves come out in model order, duplicates are
		// skipped, and a null model gives the container back unchanged.
		if (model_ != null) {
			final ArrayList actualChildren = getActualGroupChildren(group);
			final int count = actualChildren.size();
			Object child;
			
			for (int i = 0; i < count; ++i) {
				child = actualChildren.get(i);
				
				if (isGroup(child))
					getGroupColumns(child, container);
				else
					if (!container.contains(child))
						container.add(child);
			}
		}
		
		return container;
	}
	
	/**
	 * Initialize columns.
	 */
	@Override
	protected void buildColumns() {
		// The flag blocks re-entry, because moveColumn below can lead back here.
		if (isListening_
		&&	!building) {
			building = true;
			
			if (columnGroupsCache_ == null)
				columnGroupsCache_ = new HashMap();
			else
				columnGroupsCache_.clear();
			
			// fireColumnsRebuilt is suppressed while building, so listeners get one notification
			// at the end, after reordering.
			super.buildColumns();
			
			if (model_ != null
			&&	sourceModel_ != null) {
				pendingColumns.clear();
				for (int i = 0; i < columnCount_; ++i)
					pendingColumns.add(columns_[i]);
				
				// The loop makes columns of each group contiguous. It starts from the outermost
				// group of the first pending column and pulls in its columns and nested-group
				// columns. When none remain, it climbs to the parent, and at the top it starts
				// again. Example: A(g1), B(g2), C(g1) becomes A, C, B.
				Object currentContainer = null;
				Object checkContainer;
				int position = 0;
				for (; pendingColumns.size() > 0; currentContainer = currentContainer != null ? getParentGroup(currentContainer) : null)
					for (int i = 0; i < pendingColumns.size(); ++i) {
						boolean isInside = false;
						
						final TableColumn column = (TableColumn) pendingColumns.get(i);
						
						if (currentContainer == null) {
							for (Iterator containers = getColumnGroups(column);
							containers != null
							&&	containers.hasNext();
							) // find the greatest parent group
								currentContainer = containers.next();
							
							isInside = true;
						} else
							if (isGroupContains(currentContainer, column.getIdentifier(), false))
								isInside = true;
							else {
								// A column from a nested group switches the container to that
								// column's last listed group, so its siblings are gathered next.
								if (isGroupContains(currentContainer, column.getIdentifier(), true)) { // test inclusion to nested groups
									isInside = true;
									// determine new nested group
									checkContainer = currentContainer; 
									
									for (final Iterator containers = getColumnGroups(column);
									containers.hasNext();
									checkContainer = containers.next());
									
									currentContainer = checkContainer; 
								}
							}
						
						if (isInside) {
							// move the column to the next position in group order
							int sourceIndex = getColumnIndex(column.getIdentifier());
							
							if (sourceIndex != position)
								moveColumn(sourceIndex, position);
							
							++position;
							
							pendingColumns.remove(i);
							
							// re-iterate from the beginning
							
							i = -1;
						}
					}
			}
			
			building = false;
			
			fireColumnsRebuilt();
		}
	}
	
	@Override
	protected void fireColumnsRebuilt() {
		if (!building)
			super.fireColumnsRebuilt();
	}
	
	@Override
	protected boolean needsColumn(TableColumn column) {
		boolean needsColumn = super.needsColumn(column);
		
		if (needsColumn
		&&	model_ != null)
			needsColumn = isItemVisible(column);
		
		return needsColumn;
	}
	
	/**
	 * Returns whether the sourceItem is visible considering its parents' visibility.
	 * 
	 * @param sourceItem may be a TableColumn, which may be included to 
	 *                   visibleSubcolumns_ for the lowest parent group.
	 */
	protected boolean isItemVisible(Object sourceItem) {
		Object parent = null;
		Object targetItem = null;
		
		if (isGroup(sourceItem)) {
			parent = getParentGroup(sourceItem);
			
			targetItem = sourceItem;
		} else
			if (sourceItem instanceof TableColumn) {
				// The last group listed for the column is treated as its parent. A column with no
				// group is always visible.
				Iterator parents = getColumnGroups((TableColumn) sourceItem);
				
				if (parents != null
				&&	parents.hasNext())
					while (parents.hasNext())
						parent = parents.next();
				else
					parent = null;
				
				targetItem = ((TableColumn) sourceItem).getIdentifier();
			}
		
		if (parent == null)
			return true;
		
		// Visible only if every level up to the top lists it. Columns are matched by identifier
		// and groups by the object itself.
		if (getVisibleItems(parent).contains(targetItem))
			return isItemVisible(parent);
		
		return false;
	}

	@Override
	protected void invalidateWidthCache() {
		super.invalidateWidthCache();
		
		if (groupWidthCache_ != null)
			groupWidthCache_.clear();
		else
			groupWidthCache_ = new ObjectToIntHashMap();
	}
	
	/**
	 * Default group renderer. 
	 */
	protected TableCellRenderer createDefaultGroupRenderer() {
		return new VTableHeaderRenderer() {
			private static final long serialVersionUID = 1L;
			
			@Override
			public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean selected, final boolean hasFocus, final int row, final int col) {
				// The table passed in must be a VTable. The group label is centered, and a null
				// value shows as an empty string.
				init((VTable) table, hasFocus, col);
				setHorizontalAlignment(JLabel.CENTER);
				setText(value == null ? "" : value.toString());
				
				return this;
			}
		};
	}
	
	private int [] getColumnIndices(final ArrayList children) {
		int [] columnIndices = new int[children.size()];
		int count = 0;
		
		for (int i = 0; i < columnIndices.length; ++i) {
			final int index = getColumnIndex(children.get(i));
			
			if (index != -1)
				columnIndices[count++] = index;
		}
		
		// Identifiers with no shown column (-1) are dropped, and the rest are sorted ascending.
		final int [] res = new int[count];
		System.arraycopy(columnIndices, 0, res, 0, count);
		Arrays.sort(res);
		return res;
	}
	
	private void collectVisibleItems(ArrayList result, ArrayList source) {
		for (int i = 0, c = source.size();
		i < c;
		++i) {
			final Object item = source.get(i);
			
			if (isGroup(item))
				collectVisibleItems(result, getVisibleItems(item));
			else
				result.add(item);
		}
	}
	
	public int setColumnVisible(Object headerObj) {
		Object [] groups;
		ArrayList visibleColumns;
		int columnIndex;
		
		try {
			// An unknown identifier may throw; that is treated like -1.
			columnIndex = getColumnIndex(headerObj);
		} catch (IllegalArgumentException e) {
			columnIndex = -1;
		}
		
		if (columnIndex < 0)
			for (int i = 0, c = (groups = getAllColumnGroups()).length;
			i < c;
			++i)
				if (getGroupColumns(groups[i]).contains(headerObj)) {
					// For a hidden column, the first group containing it gets the column as its
					// first visible item. The index of the previously first item is returned.
					// getVisibleItems returns a copy, so the set(0) affects only what is passed
					// on.
					visibleColumns = getVisibleItems(groups[i]);
					columnIndex = getColumnIndex(visibleColumns.get(0));
					visibleColumns.set(0, headerObj);
					setVisibleItems(groups[i], visibleColumns);
					
					break;
				}
		
		return columnIndex;
	}
}
