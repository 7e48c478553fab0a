/*
 * Presents the rows of a source Swing TableModel as a grouping tree and keeps that tree in step
 * with the source. The tree has a root GroupNode, one GroupNode level per grouper of the
 * RowGroupingSpec (plus a primary level when the spec has a primary grouper), and RowNode leaves
 * that point at source rows. Each group node caches its own target (view) row and its visible,
 * hidden and source row counts, and each row node derives its target row from its parent. Source
 * events arrive through tableChanged and take one of two paths: incremental insert, delete and
 * update handling that regroups rows, shifts cached target rows and fires narrowed Swing events,
 * or a full rebuild through refresh. The rebuilding flag turns off per-insert target row
 * bookkeeping and row events, so that refreshTargetRowAnchor can assign every target row in one
 * pass afterwards.
 */
package com.zalrizo.view.record.tablesummary.grouping;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.iterator.IIntResettableSizedIterator;
import com.zalrizo.util.iterator.IIntSizedIterator;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.table.UniversalColumnChangeProvider;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent.IColumnChangeProvider;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model that groups the rows of a source model into a tree of group nodes. Group rows can be placed
 * at the top or at the foot of their groups, or not be shown at all.
 */
public abstract class RowGroupingTableModel extends AbstractTableModel
		implements IUsedFieldsProvider, VSortedTable.ICustomRowsComparator, IRowGroupingTableModel, TableModelListener {
   private static final long serialVersionUID = 1L;

   /**
    * Row count above which an update that carries a column change provider is checked against the
    * used or grouping columns, so that per-row work can be skipped.
    */
   protected static final int SIGNIFICIANT_UPDATE_THRESHOLD = 100;

   /**
    * Where group rows go. With TOP a group's row comes before its children, with FOOT it comes
    * after them, and with NONE a group has no row unless it is collapsed or otherwise made to
    * participate. The mode decides how target rows are assigned, shifted and looked up throughout.
    */
   protected static final int GROUP_ROWS_NONE = 0;
   protected static final int GROUP_ROWS_AT_THE_TOP = 1;
   protected static final int GROUP_ROWS_AT_THE_FOOT = 2;

   protected TableModel sourceModel_;
   protected RowGroupingSpec groupingSpec_;
   protected GroupNode root_;
   /**
    * Row node for each source row, indexed by source row; inserts, removals and
    * shiftRowNodeSources keep it aligned with the source.
    */
   protected ArrayList<RowNode> nodeSourceOrder_;

   /**
    * Maps a source column index to the index of the grouper whose name matches that column. get
    * returns Integer.MIN_VALUE for unmapped columns, and isGrouperColumn and getGroupNodeValue
    * test for that sentinel.
    */
   private IntToIntHashMap indexByColumn = new IntToIntHashMap();

   /**
    * Creation counter for group nodes. It is reset on every refresh, and GroupNode.compareTo
    * orders nodes by it, so resorting without a comparator restores insertion order.
    */
   private long sequenceCounter;

   /**
    * One comparator per parent level, used by getInsertionIndex and resortNodesOnLevel. A null
    * entry means new children are appended instead of being inserted by binary search.
    */
   private GroupComparator[] sortingComparators;
   private int groupRowsMode = GROUP_ROWS_AT_THE_FOOT;

   private IGroupKeyProvider groupKeyProvider;

   /**
    * When false, a group that holds a single source row is compacted and takes no row of its own.
    * When true, every group participates from creation and is collapsed according to its
    * preference.
    */
   private boolean createSingleRowGroups = false;

   private ChildrenGrouperHandler primaryGrouperHandler;

   /**
    * Expanded state chosen per group path, or null when history is off. isExpansionRequested reads
    * it before falling back to the spec's preference.
    */
   private HashMap<GroupPath, Boolean> expansionHistory = new HashMap<>();
   /**
    * Change provider attached to events fired for changed group rows. It stays null unless a
    * subclass overrides createGroupRowChangeProvider.
    */
   private IColumnChangeProvider groupRowChangeProvider;
   private UniversalColumnChangeProvider universalChangeProvider = new UniversalColumnChangeProvider();

   /**
    * Ancestors collected by groupRow whose group rows may be needed once they hold more than one
    * child. possiblyShowGroupNodes drains it after each batch of rows.
    */
   private Set<GroupNode> groupsToPossiblyShow = new HashSet<>();

   /**
    * Nodes whose rows changed, collected only outside a rebuild and only while visible.
    * flushChangedRows turns them into events and sorts and deduplicates their target rows through
    * changedRowBits, which is cleared after each event.
    */
   private ArrayList<RowNode> updatedRowNodes = new ArrayList<>();
   private HashSet<GroupNode> updatedGroupNodes = new HashSet<>();
   private BitSet changedRowBits = new BitSet();

   /**
    * Group values per level, filled by needRegroup and reused by groupRow when it is called with
    * useBuffer, so the grouper is not asked again for the same row.
    */
   private Object[] groupValueBuffer;
   /**
    * Cache from target row to node for getNodeByTargetRow. Any code that changes target rows
    * clears it before firing, because listeners may read rows during the event.
    */
   private IntToObjectHashMap rowNodeCache = new IntToObjectHashMap(11);

   /**
    * True while the tree is being built in bulk. In that state groupRow, setExpandedImpl and the
    * other helpers skip target row arithmetic, and the row insert and delete events are
    * suppressed.
    */
   private boolean rebuilding;

   /**
    * Shared descriptor that isFirstRowInGroup and isLastRowInGroup overwrite on each call.
    */
   private GroupDescriptor groupDescriptor = new GroupDescriptor();

   private HashSet<String> usedFieldNames;

   private int[] groupingColumnIndexes;

   /**
    * Order matters here. unbindSourceModel clears nodeSourceOrder_, which exists only after the
    * first refresh, so setGrouping (whose rebuild runs with no source and builds an empty root)
    * must run before setSourceModel binds the listener and rebuilds with a structure change.
    */
   public RowGroupingTableModel(TableModel model, RowGroupingSpec groupingSpec, IGroupKeyProvider groupKeyProvider) {
      groupRowChangeProvider = createGroupRowChangeProvider();
      setGroupKeyProvider(groupKeyProvider);
      setGrouping(groupingSpec);
      setSourceModel(model);
   }

   /**
    * Hook for subclasses; whatever it returns goes with the events fired for changed group rows.
    */
   protected IColumnChangeProvider createGroupRowChangeProvider() {
      return null;
   }

   /**
    * A changed mode triggers a full rebuild that does not keep the expand state and fires a data
    * change. Setting the same mode again does nothing.
    */
   protected void setGroupRowsMode(int groupRowsMode) {
      int current = this.groupRowsMode;
      this.groupRowsMode = groupRowsMode;
      if (this.groupRowsMode != current) {
         rebuild(false, false);
      }
   }

   protected int getGroupRowsMode() {
      return groupRowsMode;
   }

   /**
    * A changed setting rebuilds the tree without keeping the expand state; the same value is a
    * no-op.
    */
   public void setCreateGroupForSingleRow(boolean createSingleRowGroup) {
      boolean current = this.createSingleRowGroups;
      this.createSingleRowGroups = createSingleRowGroup;
      if (current != this.createSingleRowGroups) {
         rebuild(false, false);
      }
   }

   public boolean getCreateGroupForSingleRow() {
      return createSingleRowGroups;
   }

   public boolean getMaintainExpandCollapseHistory() {
      return expansionHistory != null;
   }

   /**
    * Turning history off discards every recorded state. Turning it back on starts with an empty
    * map.
    */
   public void setMaintainExpandCollapseHistory(boolean maintainHistory) {
      if (maintainHistory) {
         if (expansionHistory == null) {
            expansionHistory = new HashMap<>();
         }
      } else {
         expansionHistory = null;
      }
   }

   /**
    * Detaches the listener and drops the tree. nodeSourceOrder_ must already exist, which the
    * constructor guarantees by rebuilding through setGrouping first.
    */
   protected void unbindSourceModel() {
      if (sourceModel_ != null) {
         sourceModel_.removeTableModelListener(this);
      }
      root_ = null;
      nodeSourceOrder_.clear();
   }

   protected void bindSourceModel() {
      if (sourceModel_ != null) {
         sourceModel_.addTableModelListener(this);
      }
   }

   /**
    * Rebuilds the whole tree from the source. It clears caches, numbering and comparators, maps
    * grouped columns to grouper indexes, then groups every source row in order. Without a source
    * or a spec only an empty root remains.
    */
   protected void refresh() {
      clearRowCache();

      if (groupingSpec_ != null) {
         groupingSpec_.clearGrouperCaches();
      }

      sequenceCounter = 0;
      // Comparators are recreated from the spec before any row is grouped, so each insertion uses
      // the current ordering of its level.
      sortingComparators = new GroupComparator[getMaxGroupLevel()];

      nodeSourceOrder_ = new ArrayList<>();
      root_ = createRoot();

      if (sourceModel_ != null && groupingSpec_ != null) {
         indexByColumn.clear();

         // mapping source columns to the indexes of their groupers
         for (int modelColumn = 0; modelColumn < sourceModel_.getColumnCount(); ++modelColumn) {
            String columnIdentifier = sourceModel_.getColumnName(modelColumn);
            int grouperIndex = groupingSpec_.getGrouperIndexByColumnName(columnIdentifier);
            if (grouperIndex >= 0) {
               indexByColumn.put(modelColumn, grouperIndex);
            }
         }

         for (int level = 0; level < getMaxGroupLevel(); level++) {
            Comparator comparator = groupingSpec_.getSortingComparatorAt(level);
            sortingComparators[level] = createSortingComparator(comparator, level);
         }

         // Every row is bracketed by start and finishPrimaryRowCheck, so the children grouper can
         // mark the row as its group's primary row. Because rows are visited in order,
         // add(sourceRow, node) appends.
         for (int sourceRow = 0; sourceRow < sourceModel_.getRowCount(); ++sourceRow) {
            if (primaryGrouperHandler != null) {
               primaryGrouperHandler.startPrimaryRowCheck();
            }
            RowNode node = groupRow(sourceRow, false, false);
            nodeSourceOrder_.add(sourceRow, node);
            if (primaryGrouperHandler != null) {
               primaryGrouperHandler.finishPrimaryRowCheck(node);
            }
         }
         // Shows the group rows of ancestors that gained a second child during the loop.
         possiblyShowGroupNodes();

         // Only a rebuild defers target rows, so only then are they assigned here in one pass
         // starting from the root.
         if (rebuilding) {
            root_.refreshTargetRowAnchor();
         }
      }
   }

   /**
    * When the expand state is kept, it is captured by group path before refresh drops the tree and
    * reapplied afterwards with firing off, because one data or structure change event covers
    * everything. Used field caches are cleared first, since the columns may have changed.
    */
   private void rebuild(boolean fireStructureChanged, boolean maintainExpandCollapseState) {
      clearUsedFieldsCache();
      GroupState[] state = maintainExpandCollapseState ? getExpandCollapseState() : null;
      rebuilding = true;
      refresh();
      rebuilding = false;
      if (maintainExpandCollapseState) {
         setExpandCollapseStateImpl(state, 0, false);
      }
      if (fireStructureChanged) {
         fireTableStructureChanged();
      } else {
         fireTableDataChanged();
      }
   }

   private long nextSequenceNumber() {
      return sequenceCounter++;
   }

   /**
    * A recorded history entry wins. Otherwise the spec's preference applies, looked up by the
    * node's level minus one, which is the grouper index for that level.
    */
   private boolean isExpansionRequested(GroupNode node) {
      Boolean requested = expansionHistory != null ? expansionHistory.get(node.getGroupPath()) : null;
      return requested != null ? requested : getExpansionPreference(node.getLevel() - 1);
   }

   /**
    * A negative index (the root's) expands. An index that isExpandableLevel rejects is collapsed.
    * Any other index follows the grouping spec.
    */
   protected boolean getExpansionPreference(int groupingColumnIndex) {
      boolean expand = true;
      if (groupingColumnIndex >= 0) {
         if (isExpandableLevel(groupingColumnIndex)) {
            expand = groupingSpec_.getExpansionPreferenceFor(groupingColumnIndex);
         } else {
            expand = false;
         }
      }
      return expand;
   }

   /**
    * The root never shows a row: with PARTICIPATING cleared its flags never equal VISIBLE_FLAG,
    * while BRANCH_EXPOSED stays set for its children to inherit.
    */
   protected GroupNode createRoot() {
      GroupNode root = createGroupNode("Root", null, false);
      root.setFlag(GroupNode.PARTICIPATING_FLAG, false, false);
      return root;
   }

   protected GroupNode createGroupNode(Object groupValue, Object groupKey, boolean newcomer) {
      return new GroupNode(groupValue, groupKey, newcomer);
   }

   protected RowNode createRowNode(int sourceRow) {
      return new RowNode(sourceRow);
   }

   /**
    * With useBuffer, the value captured earlier by needRegroup is reused. Otherwise the grouper
    * computes it, and a Value coming from a DefaultRowGrouper is cloned before it is stored in a
    * group node.
    */
   protected Object getGroupValue(int level, int sourceRow, boolean useBuffer) {
      Object groupValue;
      if (useBuffer) {
         groupValue = groupValueBuffer[level];
      } else {
         IRowGrouper grouper = getGrouperInstance(level);
         groupValue = grouper.getGroupValue(sourceModel_, sourceRow);
         if (grouper instanceof DefaultRowGrouper && groupValue instanceof Value) {
            groupValue = ((Value) groupValue).clone();
         }
      }

      return groupValue;
   }

   /**
    * Walks from the row's parent up to the top group and compares each level's fresh value with
    * the group's stored value, treating a null value as equal only to null. The buffer is filled
    * for every level even after a mismatch is found, so regroup can reuse all of it. Example: with
    * stored groups X then B and fresh values X then C, the answer is true.
    */
   protected boolean needRegroup(RowNode rowNode) {
      boolean result = false;
      GroupNode groupNode = (GroupNode) rowNode.getParent();

      for (int level = getGroupingCount() - 1; level >= 0; level--) {
         Object groupValue = getGroupValue(level, rowNode.getSourceRow(), false);
         result |= groupValue != null ? !groupValue.equals(groupNode.getGroupValue()) : groupNode.getGroupValue() != null;

         groupValueBuffer[level] = groupValue;
         groupNode = (GroupNode) groupNode.getParent();
      }
      return result;
   }

   /**
    * Single-row entry used outside a rebuild: newcomer groups are marked and values are
    * recomputed.
    */
   protected RowNode groupRow(int sourceRow) {
      return groupRow(sourceRow, true, false);
   }

   /**
    * Descends one level per grouper, finding or creating the child whose key matches the row's
    * value, and appends a RowNode to the deepest group. Outside a rebuild it also places newly
    * created groups and shifts every later row, so cached target rows stay right without a full
    * pass. firstNewGroup is the parent under which the first new group was created, and
    * insertionIndex is that group's position there.
    */
   protected RowNode groupRow(int sourceRow, boolean markNewcomers, boolean useBuffer) {
      GroupNode parent = root_, firstNewGroup = null;
      int targetRow = -1, insertionIndex = -1;

      for (int level = 0; level < getGroupingCount(); ++level) {
         Object groupValue = getGroupValue(level, sourceRow, useBuffer);
         // The key defaults to the value. A key provider may map several values to one key, and it
         // is consulted only for groupers that have a name (the primary handler's name is null).
         Object groupKey = groupValue;
         if (groupKeyProvider != null) {
            IRowGrouper grouper = getGrouperInstance(level);
            String groupingColumn = grouper.getName();
            if (groupingColumn != null) {
               groupKey = groupKeyProvider.getGroupKey(groupingColumn, groupValue);
            }
         }

         GroupNode groupNode = parent.getChildByGroupKey(groupKey);
         if (groupNode == null) {
            // Newcomer marking is applied only with single-row groups; rowNodeAdded later uses it
            // to widen the inserted range.
            groupNode = createGroupNode(groupValue, groupKey, markNewcomers && createSingleRowGroups);
            if (createSingleRowGroups) {
               groupNode.setExpanded(getExpansionPreference(parent.getLevel()));
            }
            // The parent holds one child and is about to gain a second, so it may stop being
            // compact and need its group row.
            if (parent.getChildCount() == 1) {
               showGroupNodeIfNeeded(parent);
            }
            // A new group takes a row of its own only when its level is not the primary level and
            // its group row is visible. In addition, with group rows shown single-row groups must
            // be on, and with NONE the group must be collapsed. applyFlag also pushes the bit to
            // children, but none exist yet.
            groupNode.applyFlag(GroupNode.PARTICIPATING_FLAG,
               !isPrimaryGroupLevel(level + 1) && isGroupRowVisibleFor(level + 1) &&
                  (groupRowsMode != GROUP_ROWS_NONE ? createSingleRowGroups : !groupNode.isExpanded()));
            parent.addChild(groupNode);

            if (firstNewGroup == null) {
               firstNewGroup = parent;
               if (!rebuilding) {
                  switch (groupRowsMode) {
                     case GROUP_ROWS_NONE:
                        // In NONE mode a group's target row is the last row of its span. The new
                        // group therefore starts at the first row of the next sibling (its own row
                        // if collapsed), or just after the previous sibling, or stays -1 when it
                        // has no siblings.
                        GroupNode nextSibling = (GroupNode) groupNode.getNextSibling();
                        if (nextSibling != null) {
                           targetRow = nextSibling.getTargetRow();
                           if (nextSibling.isExpanded()) {
                              targetRow += -nextSibling.getRowCount() + 1;
                           }
                        } else {
                           GroupNode precedingSibling = (GroupNode) groupNode.getPreviousSibling();
                           if (precedingSibling != null) {
                              targetRow = precedingSibling.getTargetRow() + 1;
                           }
                        }
                        break;

                     case GROUP_ROWS_AT_THE_FOOT:
                        // In FOOT mode a group's target row is its foot row. offset counts the
                        // foot rows that the new chain adds below the row. Example: max level 3,
                        // parent at level 1, all levels expanded with visible group rows: offset
                        // 2, so the new group's row is the previous sibling's row plus 3, with the
                        // new row and the deeper foot row in between.
                        int offset = getMaxGroupLevel() - parent.getLevel();
                        // when single rows get their own groups, collapsed levels and hidden group rows
                        // reduce the number of rows placed above the new group row
                        if (createSingleRowGroups) {
                           for (int l = parent.getLevel(); l < getMaxGroupLevel(); ++l) {
                              if (!getExpansionPreference(l)) {
                                 offset -= getMaxGroupLevel() - l;
                                 break;
                              }
                           }
                           for (int l = parent.getLevel() + 1; l <= getMaxGroupLevel(); ++l) {
                              if (!isGroupRowVisibleFor(l)) {
                                 --offset;
                              }
                           }
                        } else {
                              offset = 0;
                           }
                        targetRow = offset;
                        GroupNode sibling = (GroupNode) groupNode.getPreviousSibling();
                        if (sibling != null) {
                           targetRow += sibling.getTargetRow() + 1;
                        } else {
                              // Without a previous sibling, the start is derived from the parent's
                              // foot row minus its visible rows; a parent whose row is not yet
                              // assigned (-1) leaves only the offset.
                              if (parent.getTargetRow() >= 0) {
                                 targetRow += parent.getTargetRow() - parent.getVisibleRowCount() +
                                    (groupNode.isParticipating() ? 1 : 0) + 1;
                              }
                           }
                        break;

                     case GROUP_ROWS_AT_THE_TOP:
                        // Group rows lead in TOP mode, so the new group starts right after the
                        // previous sibling's whole span (including its own row when visible), or
                        // right below the parent's row.
                        GroupNode previous = (GroupNode) groupNode.getPreviousSibling();
                        if (previous != null) {
                           targetRow = previous.getTargetRow() + previous.getVisibleRowCount() +
                              (previous.isVisible() ? 1 : 0);
                        } else {
                              targetRow = parent.getTargetRow() + 1;
                           }
                        break;
                  }
                  insertionIndex = groupNode.getIndexInParent();
               }
            }

            // Each new level gets a row. In TOP mode deeper new levels move down one row only when
            // single-row groups give each a row. In FOOT mode they move up one row while their own
            // parent takes a row.
            if (!rebuilding) {
               switch (groupRowsMode) {
                  case GROUP_ROWS_NONE:
                     groupNode.setTargetRow(targetRow);
                     break;

                  case GROUP_ROWS_AT_THE_TOP:
                     groupNode.setTargetRow(createSingleRowGroups ? targetRow++ : targetRow);
                     break;

                  case GROUP_ROWS_AT_THE_FOOT:
                     groupNode.setTargetRow(parent.isParticipating() ? targetRow-- : targetRow);
                     break;
               }
            }
         }
         parent = groupNode;
      }

      RowNode rowNode = createRowNode(sourceRow);
      if (parent.getChildCount() == 1) {
         showGroupNodeIfNeeded(parent);
      }
      parent.addChild(rowNode);

      // Outside a rebuild, the rows after the insertion move down: by the new chain's span when
      // groups were created, otherwise by one row starting from the parent's own row.
      if (!rebuilding) {
         if (firstNewGroup != null) {
            GroupNode anchor = (GroupNode) firstNewGroup.getChildAt(insertionIndex);
            firstNewGroup.shiftTargetRows(insertionIndex + 1,
               anchor.getVisibleRowCount() + (anchor.isVisible() ? 1 : 0));
         } else {
            // fromIndex -1 shifts none of the parent's children, only its own row (outside TOP
            // mode) and, through the ancestors, the rows after it.
            parent.shiftTargetRows(-1, 1);
         }
      }

      // collecting ancestors whose group rows may have to be shown
      GroupNode groupNode = firstNewGroup != null ? firstNewGroup : parent;
      // The root is excluded because it never shows a group row.
      while ((groupNode = (GroupNode) groupNode.getParent()) != null && !groupNode.isRoot()) {
         groupsToPossiblyShow.add(groupNode);
      }
      // collapsing the new groups where necessary
      do {
         if (isCollapsible(parent) && !isExpansionRequested(parent)) {
            setExpandedImpl(parent, false, false);
         }
         parent = firstNewGroup != null ? (GroupNode) parent.getParent() : null;
      } while (parent != null && firstNewGroup != parent);

      return rowNode;
   }

   /**
    * Only groups that now hold more than one child are reconsidered. The set is cleared afterwards
    * so the next batch starts empty.
    */
   protected void possiblyShowGroupNodes() {
      for (GroupNode node : groupsToPossiblyShow) {
         if (node.getChildCount() > 1) {
            showGroupNodeIfNeeded(node);
         }
      }
      groupsToPossiblyShow.clear();
   }

   /**
    * Gives a group a row of its own once it stops being compact. It returns at once for the root,
    * in single-row-group mode (groups participate from creation), at the primary level, and where
    * the group row is hidden. With group rows shown, the node starts participating and, outside a
    * rebuild and while visible, shifts the later rows and fires an insert event. In NONE mode only
    * its expansion is set.
    */
   protected void showGroupNodeIfNeeded(GroupNode node) {
      if (node.isRoot() || createSingleRowGroups || isPrimaryGroupLevel(node.getLevel()) ||
         !isGroupRowVisibleFor(node.getLevel())) {
         return;
      }

      if (groupRowsMode != GROUP_ROWS_NONE) {
         if (!node.isParticipating()) {
            // The node's own visible count stays the same, and its parent gains one row if the
            // node is expanded.
            node.addRowCounts(0, 1);
            node.setFlag(GroupNode.PARTICIPATING_FLAG, true, false);

            if (node.isVisible() && !rebuilding) {
               // In TOP mode the new row precedes the children, so all children move down while
               // the node's row stays. In FOOT mode the foot row itself moves down one and no
               // children move.
               node.shiftTargetRows(groupRowsMode == GROUP_ROWS_AT_THE_TOP ? 0 : -1, 1);
               clearRowCache();
               fireTableRowsInserted(node.getTargetRow(), node.getTargetRow());
            }
            // Now that the node has its own row, it may be collapsed or expanded according to
            // history or preference, firing its own events.
            setExpandedImpl(node, isExpansionRequested(node), true);
         }
      } else {
            setExpandedImpl(node, isExpansionRequested(node), true);
         }
   }

   /**
    * Undoes showGroupNodeIfNeeded after a removal leaves the group compact. A true result tells
    * removeRowNode to stop walking upward; false continues with the parent. Only the branch for
    * shown group rows, with the group's row visible, returns true.
    */
   protected boolean hideGroupNodeIfNeeded(GroupNode node) {
      boolean keepGoing = false;

      if (node.isRoot() || !isCompactGroup(node) || isPrimaryGroupLevel(node.getLevel())) {
         // nothing to do - there're still several children for the given node
         return keepGoing;
      }

      if (groupRowsMode == GROUP_ROWS_NONE) {
         // In NONE mode a collapsed compact group hands its single row to a non-compact child
         // group: the child collapses and participates, and this node expands without a row of its
         // own.
         if (!node.isExpanded()) {
            // compacting subordinated group node
            Node child = (Node) node.getChildAt(0);
            if (child instanceof GroupNode && !isCompactGroup((GroupNode) child)) {
               ((GroupNode) child).setExpanded(false);
               ((GroupNode) child).setFlag(GroupNode.PARTICIPATING_FLAG, true, false);
               node.setFlag(GroupNode.PARTICIPATING_FLAG, false, false);
               node.setExpanded(true);

               clearRowCache();
            }
         }
      } else {
            if (!isGroupRowVisibleFor(node.getLevel())) {
               return keepGoing;
            }

            boolean compactChildren = true;

            // A participating node gives up its row. If that row was on screen, the later rows
            // move up, a delete event is fired and no further compaction is done.
            if (node.isParticipating()) {
               node.addRowCounts(0, -1);
               node.setFlag(GroupNode.PARTICIPATING_FLAG, false, false);

               if (node.isExpanded() && node.isBranchExposed()) {
                  if (!rebuilding) {
                     int insertionRow = node.getTargetRow();
                     node.shiftTargetRows(groupRowsMode == GROUP_ROWS_AT_THE_TOP ? 0 : -1, -1);
                     clearRowCache();
                     fireTableRowsDeleted(insertionRow, insertionRow);
                  }
                  compactChildren = false;
               }
            }

            if (compactChildren && !node.isExpanded()) {
               // collapsing the first descendant that has more than one child and expanding this node instead
               Node child = node;
               // Descends through single-child groups to the first node that is either a row or a
               // group with several children.
               do {
                  child = (Node) child.getChildAt(0);
               } while (child instanceof GroupNode && child.getChildCount() == 1);
               if (child instanceof GroupNode) {
                  ((GroupNode) child).setExpanded(false);
               }
               node.setExpanded(true);
               // Queues the node's row for an update event in the next flush.
               markNodeUpdated(node);
            }
            keepGoing = true;
         }
      return keepGoing;
   }

   /**
    * Counts the grouping levels below the root, including the primary (data) level when a primary
    * grouper exists. Group nodes occupy levels 1 to this value and row nodes sit one level deeper.
    */
   protected final int getMaxGroupLevel() {
      int groupingCount = groupingSpec_.getGrouperCount();
      // adding available "data level" - an imaginary group level which contains rows
      return groupingSpec_.getPrimaryGrouper() != null ? groupingCount + 1 : groupingCount;
   }

   private boolean isPrimaryGroupLevel(int level) {
      // Example: with two groupers and a primary grouper, node level 3 gives index 2, the primary
      // level.
      level--; // since an offset between group levels and grouping spec's indexing exists
      return level == groupingSpec_.getGrouperCount() && groupingSpec_.getPrimaryGrouper() != null;
   }

   private boolean isGroupRowVisibleFor(int level) {
      return groupingSpec_.isGroupRowVisibleFor(level - 1);
   }

   /**
    * Takes a grouper index, which is one less than a node level. An index equal to the grouper
    * count selects the primary handler.
    */
   protected final IRowGrouper getGrouperInstance(int level) {
      return level == groupingSpec_.getGrouperCount() ? primaryGrouperHandler : groupingSpec_.getGrouperAt(level);
   }

   public GroupNode getRoot() {
      return root_;
   }

   /**
    * Upper bound of getRelationDegree: two per level of grouping.
    */
   public int getMaxRelationDegree() {
      return getMaxGroupLevel() * 2;
   }

   /**
    * Returns -1 when either row has no node. With sourceRows, two single-row siblings give 0.
    * Otherwise the degree is 2 * (max level - shared ancestor level), plus the level gap when one
    * node sits on the ancestor's own level, minus one below a non-root ancestor for related or
    * same-level nodes. Example: max level 2 and rows in different level-2 groups of one level-1
    * group: 2 * (2 - 1) = 2, no gap term, same level, so 1.
    */
   public int getRelationDegree(int targetRow1, int targetRow2, boolean sourceRows) {
      int maxDegree = -1;

      Node row1 = getNodeByTargetRow(targetRow1);
      Node row2 = getNodeByTargetRow(targetRow2);
      if (row1 != null && row2 != null) {
         // finding the least shared ancestor for both nodes
         Node ancestor = (Node) Node.getSharedAncestor(row1, row2);
         // checking whether one of the nodes is an ancestor of the other one
         boolean treeNodeRelation = (ancestor == row1 || ancestor == row2);
         if (sourceRows && row1.getParent() == row2.getParent() && row1.getRowCount() == 1 &&
            row2.getRowCount() == 1) {
            return 0;
         }
         // inflating maximum degree to cover differences of levels from root to the least shared ancestor
         maxDegree = 2 * (getMaxGroupLevel() - ancestor.getLevel());
         maxDegree += (row1.getLevel() != ancestor.getLevel() && row2.getLevel() != ancestor.getLevel()) ? 0 :
            Math.abs(row1.getLevel() - row2.getLevel());
         // detracting 1 for related nodes or nodes on the same level below a non-root ancestor
         if (!ancestor.isRoot() && maxDegree > 1 && (treeNodeRelation || row1.getLevel() == row2.getLevel())) {
            --maxDegree;
         }
      }
      return maxDegree;
   }

   /**
    * True when the deepest shared ancestor lies below the given grouper index. Grouper index level
    * corresponds to node level level + 1, so such an ancestor is that group or one inside it.
    */
   public boolean areInTheSameGroup(int targetRow1, int targetRow2, int level) {
      boolean result = false;
      Node node1 = getNodeByTargetRow(targetRow1);
      Node node2 = getNodeByTargetRow(targetRow2);

      if (node1 != null && node2 != null) {
         result = ((Node) Node.getSharedAncestor(node1, node2)).getLevel() > level;
      }
      return result;
   }

   /**
    * Compares the node's target row with the first row of its ancestor group at the given grouper
    * index, using the shared descriptor.
    */
   public boolean isFirstRowInGroup(int targetRow, int level) {
      Node node = getNodeByTargetRow(targetRow);
      if (node.getLevel() > level && fillGroupBounds(node, level, groupDescriptor)) {
         return node.getTargetRow() == groupDescriptor.getFirstRow();
      }
      return false;
   }

   public boolean isLastRowInGroup(int targetRow, int level) {
      Node node = getNodeByTargetRow(targetRow);
      if (node.getLevel() > level && fillGroupBounds(node, level, groupDescriptor)) {
         return node.getTargetRow() == (groupDescriptor.getFirstRow() + groupDescriptor.getRowCount() - 1);
      }
      return false;
   }

   public boolean isPrimaryNode(Node node) {
      GroupNode parentNode = (GroupNode) node.getParent();
      return parentNode != null && parentNode.primaryRow == node;
   }

   // For DEBUG
   protected void debugPrint() {
      System.out.println(toDebugString());
      System.out.println(rowsIteratorsToString(getRoot()));
   }

   public String toDebugString() {
      return toDebugString(root_);
   }

   /**
    * Prints one line per node, indenting three spaces per level. Row nodes appear only as children
    * of groups.
    */
   String toDebugString(Node node) {
      StringBuilder buffer = new StringBuilder();
      appendNodeDebug(node, "", buffer);
      return buffer.toString();
   }

   private void appendNodeDebug(Node node, String indent, StringBuilder buffer) {
      buffer.append(indent).append(node.toString()).append('\n');
      indent = indent + "   ";
      if (node instanceof GroupNode) {
         for (Iterator it = node.getChildren(); it.hasNext(); ) {
            appendNodeDebug((Node) it.next(), indent, buffer);
         }
      }
   }

   protected String rowsIteratorsToString(GroupNode node) {
      StringBuilder buffer = new StringBuilder();
      buffer.append("source rows iterator: ");
      IIntIterator iterator = node.getSourceRowsIterator();
      while (iterator.hasNext()) {
         buffer.append(iterator.next() + ",");
      }
      return buffer.toString();
   }

   private void clearRowCache() {
      rowNodeCache.clear();
   }

   /**
    * Returns null past the end of the list instead of throwing.
    */
   protected RowNode getNodeBySourceRow(int sourceRow) {
      return sourceRow < nodeSourceOrder_.size() ? nodeSourceOrder_.get(sourceRow) : null;
   }

   /**
    * Binary-searches groupNode's children for the child whose span holds targetRow, then resolves
    * inside it. Outside TOP mode a child's target row is the last row of its span, so the search
    * settles on the first child whose row is not below targetRow. In TOP mode a child matches
    * while targetRow lies within its row plus its visible count. An exact match on a row ends the
    * search early.
    */
   protected Node getNodeByTargetRow(GroupNode groupNode, int targetRow) {
      Node matchNode = null;
      int i = 0, j = groupNode.getChildCount() - 1;
      while (i <= j) {
         int k = (i + j) >> 1;
         matchNode = (Node) groupNode.getChildAt(k);

         if ((groupRowsMode == GROUP_ROWS_AT_THE_TOP &&
           targetRow <= matchNode.getTargetRow() + matchNode.getRowCount() - (matchNode.isVisible() ? 0 : 1)) || targetRow < matchNode.getTargetRow()) {
            j = k;
            if (k != i && i != j) {
               continue;
            }
         } else if (targetRow > matchNode.getTargetRow()) {
               i = k + 1;
               continue;
            }
         break;
      }

      // analyzing node and getting to the next levels of the tree
      if (!createSingleRowGroups && ((GroupNode) matchNode).getSourceRowCount() == 1) {
         while (matchNode instanceof GroupNode && (!matchNode.isVisible() || matchNode.getTargetRow() != targetRow)) {
            matchNode = (Node) matchNode.getChildAt(0);
         }
      } else if (!isExpanded(matchNode) || (matchNode.getTargetRow() == targetRow &&
         matchNode.isVisible())) {
            // it is the right node
         } else if (matchNode.getLevel() < getMaxGroupLevel()) {
               // A matched group above the deepest level is resolved by the same search among its
               // own children.
               matchNode = getNodeByTargetRow((GroupNode) matchNode, targetRow);
            } else if (matchNode instanceof GroupNode) {
                  // picking the row node directly by its offset from the group's target row
                  int offset = targetRow - matchNode.getTargetRow();
                  switch (groupRowsMode) {
                     case GROUP_ROWS_AT_THE_FOOT:
                        matchNode = (Node) matchNode.getChildAt(offset + matchNode.getChildCount() -
                           (((GroupNode) matchNode).isParticipating() ? 0 : 1));
                        break;
                     case GROUP_ROWS_AT_THE_TOP:
                        matchNode = (Node) matchNode.getChildAt(offset -
                           (!isPrimaryGroupLevel(matchNode.getLevel()) && matchNode.isVisible() ? 1 : 0));
                        break;
                     case GROUP_ROWS_NONE:
                        matchNode = (Node) matchNode.getChildAt(offset + matchNode.getChildCount() - 1);
                        break;
                  }
               }
      return matchNode;
   }

   /**
    * A cache hit is returned at once. A miss inside the row count is resolved from the root and
    * cached, null included. A lookup failure propagates while the view system is not initialized;
    * otherwise the tree is printed, the trace logged and null cached for that row.
    */
   public Node getNodeByTargetRow(int targetRow) {
      Node node = (Node) rowNodeCache.get(targetRow);
      if (node == null && targetRow < getRowCount()) {
         try {
            node = getNodeByTargetRow(root_, targetRow);
         } catch (Exception ex) {
            if (!ViewSystem.isInitialized()) {
               throw ex;
            }
            debugPrint();
            ex.printStackTrace();
         }
         rowNodeCache.put(targetRow, node);
      }
      return node;
   }

   public boolean isGrouperColumn(int viewColumn) {
      // Integer.MIN_VALUE is the map's answer for columns that have no grouper.
      return indexByColumn.get(viewColumn) != Integer.MIN_VALUE;
   }

   /**
    * Expands every ancestor group of each listed source row's node so that the row is shown.
    */
   public void ensureVisible(int[] sourceRows) {
      for (int i = 0; i < sourceRows.length; ++i) {
         ensureVisible(nodeSourceOrder_.get(sourceRows[i]));
      }
   }

   /**
    * Walks up to the root, expanding each ancestor that is expandable; the node must be attached
    * to the tree.
    */
   public void ensureVisible(Node node) {
      Node parent = node;
      while (!(parent = (Node) parent.getParent()).isRoot()) {
         setExpanded(parent, true);
      }
   }

   /**
    * An unknown path resolves to null, which isExpandable rejects, so nothing changes; isExpanded
    * likewise answers false for it.
    */
   public void setExpanded(GroupPath groupPath, boolean expanded) {
      setExpanded(getNodeByPath(getRoot(), groupPath), expanded);
   }

   public boolean isExpanded(GroupPath groupPath) {
      return isExpanded(getNodeByPath(getRoot(), groupPath));
   }

   /**
    * Only expandable groups change, with events fired. The choice is recorded by group path so
    * later rebuilds and new groups on that path follow it.
    */
   public void setExpanded(Node clickedNode, boolean expanded) {
      if (isExpandable(clickedNode)) {
         GroupNode groupNode = (GroupNode) clickedNode;
         setExpandedImpl(groupNode, expanded, true);
         if (expansionHistory != null) {
            expansionHistory.put(groupNode.getGroupPath(), expanded ? Boolean.TRUE : Boolean.FALSE);
         }
      }
   }

   public boolean isExpanded(Node node) {
      return node instanceof GroupNode ? ((GroupNode) node).isExpanded() : false;
   }

   /**
    * @param node
    * @return true if the given node is a non-root group node that either gets a group for single rows,
    *         represents several source rows or has its group row shown
    */
   boolean isCollapsible(Node node) {
      return node instanceof GroupNode && !node.isRoot() &&
         (createSingleRowGroups || ((GroupNode) node).getSourceRowCount() > 1 || ((GroupNode) node).isParticipating());
   }

   public boolean isExpandable(Node node) {
      // The node level minus one is the grouper index checked against isExpandableLevel.
      return isCollapsible(node) && isExpandableLevel(node.getLevel() - 1);
   }

   /**
    * Every grouper index is expandable when the spec offers a data level. Otherwise only the last
    * index is excluded.
    */
   protected boolean isExpandableLevel(int level) {
      return groupingSpec_.isDataLevelAvailable() || (level != getMaxGroupLevel() - 1);
   }

   /**
    * Changes expansion and keeps the tree consistent. Later siblings and everything after them
    * shift by the change in the node's span. With fire set and the branch exposed, insert or
    * delete events cover the rows that appeared or vanished. When the node's own row appears or
    * disappears with the change (NONE mode, primary level or hidden group row), the first row is
    * reported as updated instead.
    */
   protected void setExpandedImpl(GroupNode groupNode, boolean expanded, boolean fire) {
      if (groupNode.isExpanded() != expanded) {
         // Measured before the change. A collapsed node answers -1, which is why expanding
         // recomputes the start afterwards.
         int firstInsertedRow = groupNode.computeExposedStartRow();
         int rowsOffset = groupNode.getSpanRowCount();

         groupNode.setExpanded(expanded);
         if (!rebuilding) {
            // Span after minus span before. Example (FOOT, visible group row): expanding a group
            // from its single row to three children plus its foot row gives +3, and after the last
            // row is dropped three rows are reported as inserted.
            rowsOffset = groupNode.getSpanRowCount() - rowsOffset;
            ((GroupNode) groupNode.getParent()).shiftTargetRows(groupNode.getIndexInParent() + 1, rowsOffset);
            if (fire) {
               if (groupNode.isBranchExposed()) {
                  clearRowCache();
                  firstInsertedRow = expanded ? groupNode.computeExposedStartRow() : firstInsertedRow;
                  int rowToBeUpdated = -1,
                     lastInsertedRow = firstInsertedRow + Math.abs(rowsOffset);
                  if (groupRowsMode == GROUP_ROWS_NONE || isPrimaryGroupLevel(groupNode.getLevel()) ||
                     !isGroupRowVisibleFor(groupNode.getLevel())) {
                     rowToBeUpdated = firstInsertedRow;
                     ++firstInsertedRow;
                  } else {
                        --lastInsertedRow;
                     }

                  if (firstInsertedRow <= lastInsertedRow) {
                     if (expanded) {
                        fireTableRowsInserted(firstInsertedRow, lastInsertedRow);
                     } else {
                        fireTableRowsDeleted(firstInsertedRow, lastInsertedRow);
                     }
                  }
                  if (rowToBeUpdated >= 0) {
                     fireTableRowsUpdated(rowToBeUpdated, rowToBeUpdated);
                  }
               }
            }
         }
      }
   }

   /**
    * Gives a 1-based position in tree order: the row's index in its parent plus the source rows of
    * every earlier sibling at each ancestor level. NONE mode uses the target row instead. Example:
    * index 1 in a group preceded by one sibling group of 4 rows gives 1 + 4 + 1 = 6.
    */
   int getRowNumber(RowNode rowNode) {
      int rowNumber;
      if (groupRowsMode != GROUP_ROWS_NONE) {
         rowNumber = rowNode.getIndexInParent();
         GroupNode neighboringGroupNode, groupNode = (GroupNode) rowNode.getParent();
         while ((neighboringGroupNode = (GroupNode) groupNode.getParent()) != null) {
            for (int i = 0; i < groupNode.getIndexInParent(); ++i) {
               rowNumber += ((GroupNode) neighboringGroupNode.getChildAt(i)).getSourceRowCount();
            }
            groupNode = neighboringGroupNode;
         }
      } else {
         rowNumber = rowNode.getTargetRow();
      }
      return rowNumber + 1;
   }

   /**
    * Adds the child counts of all groups at the parent's level that a preorder walk reaches before
    * the parent to the node's index in its parent; the walk stops at the parent.
    */
   int getGroupThroughIndex(GroupNode node) {
      GroupThroughIndexFinder finder = new GroupThroughIndexFinder(node);
      finder.traverseTree(getRoot());
      return finder.getGroupThroughIndex();
   }

   /**
    * Walks up to the ancestor at node level groupingColumnIndex + 1 and fills the descriptor from
    * it only when that node is a group. Null arguments and the root give false; every other node
    * gives true.
    */
   public boolean fillGroupBounds(Node node, int groupingColumnIndex, GroupDescriptor descriptor) {
      if (descriptor == null || node == null || node.isRoot()) {
         return false;
      }
      boolean result = true;
      while (node.getLevel() > groupingColumnIndex + 1) {
         node = (Node) node.getParent();
      }
      if (node instanceof GroupNode) {
         descriptor.set((GroupNode) node);
      }
      return result;
   }

   public int getGroupingCount() {
      return getMaxGroupLevel();
   }

   /**
    * Returns the caller's comparator only when it was wrapped in an OnSiteComparator. Null
    * entries, or other GroupComparators a subclass creates, give null.
    */
   public Comparator getSortingComparatorAt(int groupingsIndex) {
      return sortingComparators[groupingsIndex] instanceof OnSiteComparator ?
         ((OnSiteComparator) sortingComparators[groupingsIndex]).getBaseComparator() : null;
   }

   /**
    * Does nothing unless the spec reports a change. On a change, the groups whose children use
    * this level's comparator are resorted and every row is reported as updated.
    */
   public void setSortingComparatorAt(int sortingsIndex, Comparator comparator) {
      if (sortingsIndex < 0 || sortingsIndex >= getGroupingCount()) {
         throw new IllegalArgumentException("Invalid groupingColumnIndex:" + sortingsIndex);
      }
      if (groupingSpec_.setSortingComparatorAt(sortingsIndex, comparator)) {
         clearRowCache();
         sortingComparators[sortingsIndex] = createSortingComparator(comparator, sortingsIndex);
         resortNodesOnLevel(sortingsIndex);
         fireTableRowsUpdated(0, getRowCount() - 1);
      }
   }

   /**
    * level is the parent level, matching the index that getInsertionIndex uses. Each resort also
    * reassigns the target rows under its node.
    */
   private void resortNodesOnLevel(int level) {
      ArrayList<TreeNode> nodes = new ArrayList<>();
      TreeNode.collectNodesOnLevel(level, root_, nodes);
      for (TreeNode node : nodes) {
         ((GroupNode) node).resortChildren(sortingComparators[level]);
      }
   }

   protected GroupComparator createSortingComparator(Comparator baseComparator, int level) {
      return baseComparator != null ? new OnSiteComparator(baseComparator) : null;
   }

   private Comparator<GroupNode> comparatorForLevel(int level) {
      return (Comparator<GroupNode>) sortingComparators[level];
   }

   /**
    * Follows group keys one level at a time. An empty path, or a key missing on the way, gives
    * null.
    */
   protected GroupNode getNodeByPath(GroupNode rootNode, GroupPath groupPath) {
      if (groupPath.getLevelCount() > 0) {
         GroupNode node = rootNode;
         for (int level = 0; level < groupPath.getLevelCount() && node != null; level++) {
            node = node.getChildByGroupKey(groupPath.getValueOnLevel(level));
         }
         return node;
      }
      return null;
   }

   /**
    * A row node reports its parent's path. No node gives null.
    */
   public GroupPath getGroupPath(int targetRow) {
      Node node = getNodeByTargetRow(targetRow);
      if (node instanceof RowNode) {
         node = (Node) node.getParent();
      }
      return node instanceof GroupNode ? new GroupPath((GroupNode) node) : null;
   }

   public int getTargetRowByPath(GroupPath groupPath) {
      GroupNode groupNode = getNodeByPath(getRoot(), groupPath);
      return groupNode != null ? groupNode.getTargetRow() : -1;
   }

   /**
    * Preorder snapshot of every collapsible group's state, which rebuild uses to restore expansion
    * after the tree is recreated.
    */
   public GroupState[] getExpandCollapseState() {
      GroupStateCollector collector = new GroupStateCollector();
      collector.traverseTree(getRoot());
      return collector.getGroupStates();
   }

   public void setExpandCollapseState(GroupState[] states) {
      setExpandCollapseStateImpl(states, 0, true);
   }

   public void setExpandCollapseState(GroupState[] states, int groupingColumnIndex) {
      setExpandCollapseStateImpl(states, groupingColumnIndex, true);
   }

   /**
    * States are resolved by path relative to each node at the given level (only the root for level
    * 0). maintainZeroRows is passed to setExpandedImpl as its fire flag.
    */
   void setExpandCollapseStateImpl(GroupState[] states, int level, boolean maintainZeroRows) {
      clearRowCache();
      GroupStateApplier applier = new GroupStateApplier(states, level, maintainZeroRows);
      applier.traverseTree(getRoot());
   }

   /**
    * A negative grouperIndex targets every level. History entries for paths ending at that index
    * are updated first. Then the groups are changed in post-order, so children change before their
    * parents.
    */
   void setExpandCollapseStateImpl(final int grouperIndex, final boolean expand, final boolean maintainZeroRows) {
      if (expansionHistory != null) {
         for (Iterator<GroupPath> it = expansionHistory.keySet().iterator(); it.hasNext(); ) {
            GroupPath groupPath = it.next();
            if (grouperIndex < 0 || (grouperIndex == groupPath.getLevelCount() - 1)) {
               expansionHistory.put(groupPath, expand ? Boolean.TRUE : Boolean.FALSE);
            }
         }
      }
      clearRowCache();
      NodeVisitor visitor = new NodeVisitor<GroupNode>() {
         @Override
         public Boolean visit(GroupNode node) {
            boolean result = true;
            if (grouperIndex < 0 || grouperIndex == node.getLevel() - 1) {
               if (isExpandable(node)) {
                  setExpandedImpl(node, expand, maintainZeroRows);
                  if (expansionHistory != null) {
                     expansionHistory.put(node.getGroupPath(), expand ? Boolean.TRUE : Boolean.FALSE);
                  }
               }
            }
            return result;
         }
      };
      visitor.postTraverseTree(getRoot());
   }

   public void setGroupKeyProvider(IGroupKeyProvider groupKeyProvider) {
      this.groupKeyProvider = groupKeyProvider;
   }

   public IGroupKeyProvider getGroupKeyProvider() {
      return groupKeyProvider;
   }

   @Override
   public RowGroupingSpec getGrouping() {
      return groupingSpec_;
   }

   @Override
   public void setGrouping(RowGroupingSpec groupingSpec) {
      groupingSpec_ = groupingSpec;
      primaryGrouperHandler =
         groupingSpec_ != null && groupingSpec_.getPrimaryGrouper() != null ? new ChildrenGrouperHandler(
            groupingSpec_.getPrimaryGrouper()) : null;
      groupValueBuffer = new Object[getMaxGroupLevel()];
      if (expansionHistory != null) {
         expansionHistory.clear();
      }
      rebuild(false, false);
   }

   @Override
   public void setSourceModel(TableModel model) {
      unbindSourceModel();
      sourceModel_ = model;
      bindSourceModel();
      rebuild(true, false);
   }

   public TableModel getSourceModel() {
      return sourceModel_;
   }

   @Override
   public int convertTargetRowToSource(int targetRow) {
      Node node = getNodeByTargetRow(targetRow);
      return node instanceof RowNode ? ((RowNode) node).getSourceRow() :
         node instanceof GroupNode ? ((GroupNode) node).getPrimarySourceRow() : -1;
   }

   @Override
   public int convertSourceRowToTarget(int sourceRow) {
      RowNode node = nodeSourceOrder_.get(sourceRow);
      return node != null && node.isVisible() ? node.getTargetRow() : -1;
   }

   @Override
   public int compareRows(int row1, int row2) {
      Node node1 = getNodeByTargetRow(row1);
      Node node2 = getNodeByTargetRow(row2);
      if (node1.getParent() == node2.getParent() && node1.getLevel() == node2.getLevel() &&
         node1.getLevel() > getMaxGroupLevel()) {   // rows with the same parents
         return 0;
      }
      return row1 - row2;
   }

   @Override
   public int getColumnCount() {
      return sourceModel_ != null ? sourceModel_.getColumnCount() : 0;
   }

   @Override
   public String getColumnName(int col) {
      return sourceModel_.getColumnName(col);
   }

   @Override
   public int getRowCount() {
      return root_ != null ? root_.getVisibleRowCount() : 0;
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      Node node = getNodeByTargetRow(row);
      // Group rows are never editable; data rows defer to the source.
      return node instanceof RowNode ? sourceModel_.isCellEditable(((RowNode) node).getSourceRow(), column) : false;
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {
      Node node = getNodeByTargetRow(rowIndex);
      return getValueByNode(node, columnIndex);
   }

   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      Node node = getNodeByTargetRow(rowIndex);
      if (node instanceof RowNode) {
         sourceModel_.setValueAt(aValue, ((RowNode) node).getSourceRow(), columnIndex);
      }
   }

   /**
    * A group with a primary row shows that row's values. Other groups show only the values of
    * grouping columns.
    */
   protected Object getValueByNode(Node node, int column) {
      if (node instanceof GroupNode && ((GroupNode) node).primaryRow != null) {
         node = ((GroupNode) node).primaryRow;
      }
      return node instanceof RowNode ? sourceModel_.getValueAt(((RowNode) node).getSourceRow(), column) :
         getGroupNodeValue((GroupNode) node, column);
   }

   /**
    * The grouper index from indexByColumn plus one is the node level of that grouper. Example: a
    * column grouped at index 0 read on a level-3 node walks up to its level-1 ancestor. A node
    * above that level gives null.
    */
   protected Object getGroupNodeValue(GroupNode node, int column) {
      Object value = null;
      int groupingColumnIndex = indexByColumn.get(column);
      if (groupingColumnIndex != Integer.MIN_VALUE) {
         ++groupingColumnIndex;
         if (groupingColumnIndex <= node.getLevel()) {
            // walking up to the ancestor on the level of the column's grouper
            while (groupingColumnIndex < node.getLevel()) {
               node = (GroupNode) node.getParent();
            }
            value = node.getGroupValue();
         }
      }
      return value;
   }

   // row events are suppressed while the model is being rebuilt
   @Override
   public void fireTableRowsInserted(int first, int last) {
      if (!rebuilding) {
         super.fireTableRowsInserted(first, last);
      }
   }

   @Override
   public void fireTableRowsDeleted(int first, int last) {
      if (!rebuilding) {
         super.fireTableRowsDeleted(first, last);
      }
   }

   @Override
   public void tableChanged(TableModelEvent e) {
      if (e.getFirstRow() == -1) {
         rebuild(true, false);
      } else if (e.getLastRow() == Integer.MAX_VALUE) {
            rebuild(false, true);
         } else {
            switch (e.getType()) {
               case TableModelEvent.DELETE:
                  tableRowsDeleted(e);
                  break;

               case TableModelEvent.INSERT:
                  tableRowsInserted(e);
                  break;

               case TableModelEvent.UPDATE:
                  if (!shouldIgnoreUpdate(e)) {
                     tableRowsUpdated(e);
                  } else {
                     // Several rows are translated into one AdvancedTableModelEvent that carries
                     // the source's column change provider when present, otherwise its column.
                     if (e instanceof AdvancedTableModelEvent || e.getFirstRow() != e.getLastRow()) {
                        int rows[] = e instanceof AdvancedTableModelEvent ? ((AdvancedTableModelEvent) e).getRows() : null;
                        int firstUpdated = rows != null ? 0 : e.getFirstRow();
                        int lastUpdated = rows != null ? rows.length - 1 : e.getLastRow();

                        IntArrayList targetRows = new IntArrayList(10, true);
                        for (int i = firstUpdated; i <= lastUpdated; i++) {
                           int targetRow = convertSourceRowToTarget(rows != null ? rows[i] : i);
                           if (targetRow >= 0) {
                              targetRows.add(targetRow);
                           }
                        }
                        if (!targetRows.isEmpty()) {
                           IColumnChangeProvider columnChangeProvider =
                              e instanceof AdvancedTableModelEvent ? ((AdvancedTableModelEvent) e).getColumnChangeProvider() : null;
                           TableModelEvent translatedEvent = columnChangeProvider != null ?
                              new AdvancedTableModelEvent(this, targetRows.toArray(), columnChangeProvider) :
                              new AdvancedTableModelEvent(this, targetRows.toArray(), e.getColumn());
                           fireTableChanged(translatedEvent);
                        }
                     } else {
                        int targetRow = convertSourceRowToTarget(e.getFirstRow());
                        if (targetRow >= 0) {
                           fireTableChanged(new TableModelEvent(this, targetRow, targetRow, e.getColumn()));
                        }
                     }
                  }
                  break;
            }
         }
   }

   /**
    * An update is ignored when its single column is not a grouped column. For an advanced event
    * above the threshold, it is ignored when the provider reports that no grouped column changed.
    * Every other event is processed.
    */
   protected boolean shouldIgnoreUpdate(TableModelEvent e) {
      boolean result = false;
      if (e.getColumn() >= 0) {
         ensureUsedFieldsCached();
         if (usedFieldNames != null) {
            result = !usedFieldNames.contains(getColumnName(e.getColumn()));
         }
      } else if (e instanceof AdvancedTableModelEvent && ((AdvancedTableModelEvent) e).getRows().length >
         SIGNIFICIANT_UPDATE_THRESHOLD) {
         IColumnChangeProvider columnChangeProvider = ((AdvancedTableModelEvent) e).getColumnChangeProvider();
         if (columnChangeProvider != null) {
            ensureUsedFieldsCached();
            if (usedFieldNames != null) {
               result = !columnChangeProvider.isAnyChanged(usedFieldNames);
            }
         }
      }
      return result;
   }

   /**
    * Names of the source columns mapped in indexByColumn, built lazily and dropped by
    * clearUsedFieldsCache on every rebuild.
    */
   protected Set<String> ensureUsedFieldsCached() {
      if (usedFieldNames == null) {
         usedFieldNames = new HashSet<>();
         if (sourceModel_ != null) {
            for (IntToIntHashMap.Entry entry : (Set<IntToIntHashMap.Entry>) indexByColumn.entrySet()) {
               int key = entry.getKey();
               if (key >= 0) {
                  usedFieldNames.add(sourceModel_.getColumnName(key));
               }
            }
         }
      }
      return usedFieldNames;
   }

   protected void clearUsedFieldsCache() {
      groupingColumnIndexes = null;
      usedFieldNames = null;
   }

   @Override
   public Object[] getUsedFieldIdentifiers(boolean visibleOnly) {
      ensureUsedFieldsCached();
      return usedFieldNames != null ? usedFieldNames.toArray() : EmptyArrays.STRING_ARRAY;
   }

   /**
    * Adjusts the source indexes of the nodes from position from onward before source rows are
    * inserted or removed.
    */
   private void shiftRowNodeSources(int from, int rowOffset) {
      for (int i = from; i < nodeSourceOrder_.size(); ++i) {
         nodeSourceOrder_.get(i).shiftSourceRow(rowOffset);
      }
   }

   /**
    * Existing nodes from the first inserted row on shift first; for rows 3..5 they move by 3. Into
    * an empty model the rows are added in rebuild mode and reported as one inserted range after
    * target rows are assigned. Otherwise each addRow fires its own insertion and queued updates
    * flush at the end.
    */
   protected void tableRowsInserted(TableModelEvent e) {
      rebuilding = getRowCount() == 0;
      shiftRowNodeSources(e.getFirstRow(), e.getLastRow() - e.getFirstRow() + 1);
      for (int i = e.getFirstRow(); i <= e.getLastRow(); i++) {
         addRow(i);
      }
      possiblyShowGroupNodes();
      if (rebuilding) {
         rebuilding = false;
         getRoot().refreshTargetRowAnchor();
         clearRowCache();
         fireTableRowsInserted(0, getRowCount() - 1);
      } else {
         fireChangedNodesRows(groupRowChangeProvider, -1);
      }
   }

   protected void tableRowsDeleted(TableModelEvent e) {
      // Deleting every source row resets to an empty root with a data change. Otherwise later
      // nodes shift up first, and every affected node is flagged so SourceRowsIterator skips it
      // during removal. Rows are removed from last to first so the lower indexes stay valid.
      int deletedRowCount = (e.getLastRow() - e.getFirstRow() + 1);
      if (deletedRowCount != root_.getSourceRowCount()) {
         shiftRowNodeSources(e.getLastRow() + 1, -deletedRowCount);
         for (int i = e.getLastRow(); i >= e.getFirstRow(); i--) {
            RowNode rowNode = nodeSourceOrder_.get(i);
            rowNode.setRemovingFlag();
         }
         for (int i = e.getLastRow(); i >= e.getFirstRow(); i--) {
            removeRow(i);
         }
         fireChangedNodesRows(groupRowChangeProvider, -1);
      } else {
         nodeSourceOrder_.clear();
         root_ = createRoot();
         clearRowCache();
         fireTableDataChanged();
      }
   }

   protected void tableRowsUpdated(TableModelEvent e) {
      AdvancedTableModelEvent.IColumnChangeProvider universalChangeProvider = this.universalChangeProvider.initAndGet(e);
      boolean regrouped = updateOrRegroupRows(e, universalChangeProvider);
      // When any row was regrouped, the changed rows are fired without the source's column change
      // provider.
      fireChangedNodesRows(regrouped || !(e instanceof AdvancedTableModelEvent) ? null :
         ((AdvancedTableModelEvent) e).getColumnChangeProvider(), e.getColumn());
   }

   /**
    * Regroups each updated row whose group values differ from its current groups and queues the
    * rest for an update event. A large update with a change provider skips regrouping when no
    * grouping column changed.
    */
   protected boolean updateOrRegroupRows(TableModelEvent e, IColumnChangeProvider changeProvider) {
      int rows[], firstUpdated, lastUpdated, rowCount;
      rows = e instanceof AdvancedTableModelEvent ? ((AdvancedTableModelEvent) e).getRows() : null;
      firstUpdated = rows != null ? 0 : e.getFirstRow();
      lastUpdated = rows != null ? rows.length - 1 : e.getLastRow();
      rowCount = rows != null ? rows.length : (e.getLastRow() - e.getLastRow() + 1);

      boolean regroupNecessary = true;

      // for big updates regrouping is skipped when none of the grouping columns was changed
      boolean significantUpdate = rowCount > SIGNIFICIANT_UPDATE_THRESHOLD && changeProvider != null;
      if (significantUpdate) {
         // Column indexes are cached until clearUsedFieldsCache. The shortcut applies only when
         // there is one resolved index per grouping level.
         if (groupingColumnIndexes == null) {
            String[] groupingColumns = groupingSpec_.getGroupingColumnNames();
            groupingColumnIndexes = new int[groupingColumns.length];
            for (int i = 0; i < groupingColumns.length; ++i) {
               groupingColumnIndexes[i] = VUtilityFunctions.getColumnIndex(getSourceModel(), groupingColumns[i]);
            }
         }
         if (groupingColumnIndexes.length == getGroupingCount()) {
            regroupNecessary = false;
            for (int i = 0; i < groupingColumnIndexes.length; ++i) {
               if (changeProvider.isColumnChanged(groupingColumnIndexes[i])) {
                  regroupNecessary = true;
                  break;
               }
            }
         }
      }

      boolean regrouped = false;
      for (int i = firstUpdated; i <= lastUpdated; i++) {
         int row = rows != null ? rows[i] : i;
         RowNode node = nodeSourceOrder_.get(row);
         if (primaryGrouperHandler != null) {
            primaryGrouperHandler.startPrimaryRowCheck();
         }
         if (regroupNecessary && needRegroup(node)) {
            regroup(row);
            regrouped = true;
         } else {
            updateRowNode(node, changeProvider);
         }
         if (primaryGrouperHandler != null) {
            primaryGrouperHandler.finishPrimaryRowCheck(node);
         }
      }
      possiblyShowGroupNodes();
      return regrouped;
   }

   /**
    * Removes the node (firing deletions), groups the row again with the values buffered by
    * needRegroup, replaces the list entry and fires insertions for the new position.
    */
   protected void regroup(int row) {
      RowNode node;
      node = nodeSourceOrder_.get(row);
      removeRowNode(node);
      node = groupRow(row, true, true);
      nodeSourceOrder_.set(row, node);
      rowNodeAdded(node);
   }

   protected void addRow(int sourceRow) {
      addRow(sourceRow, false);
   }

   /**
    * The node is inserted into nodeSourceOrder_ at its source index, so callers must shift the
    * later nodes first.
    */
   protected void addRow(int sourceRow, boolean useBuffer) {
      if (primaryGrouperHandler != null) {
         primaryGrouperHandler.startPrimaryRowCheck();
      }
      RowNode node = groupRow(sourceRow, true, useBuffer);
      if (primaryGrouperHandler != null) {
         primaryGrouperHandler.finishPrimaryRowCheck(node);
      }

      nodeSourceOrder_.add(sourceRow, node);
      rowNodeAdded(node);
   }

   /**
    * Fires one insert event covering the new row and the rows of newly created groups. Each
    * newcomer on the path moves the start to its own row when visible, adds a row when expanded
    * and resets the count to one when collapsed. An existing collapsed group means nothing new is
    * shown, so it is only marked as updated.
    */
   protected void rowNodeAdded(RowNode node) {
      int startingRow = node.getTargetRow(), rowCount = 1;
      for (Iterator it = node.getPathIterator(); it.hasNext(); ) {
         GroupNode groupNode = (GroupNode) it.next();
         if (groupNode.isNewcomer()) {
            if (groupNode.isVisible()) {
               if (startingRow < 0 || groupNode.getTargetRow() < startingRow) {
                  startingRow = groupNode.getTargetRow();
               }
            }
            if (groupNode.isExpanded()) {
               rowCount++;
            } else {
               rowCount = 1;
            }
            groupNode.clearNewcomerFlag();
         } else if (!groupNode.isExpanded()) {
            // clearing of rowCount stops the cycle but firing isn't performed
            rowCount = 0;
            markNodeUpdated(groupNode);
            break;
         }
      }
      if (!rebuilding && rowCount > 0) {
         clearRowCache();
         fireTableRowsInserted(startingRow, startingRow + rowCount - 1);
      }
   }

   protected void removeRow(int sourceRow) {
      removeRowNode(nodeSourceOrder_.remove(sourceRow));
   }

   /**
    * Detaches the row and then each ancestor left without children. rowsFilter counts the rows to
    * shift and rowCount the rows to report as deleted. A collapsed parent reduces the report to
    * its own row. A collapsed ancestor that keeps children stops the walk with nothing reported.
    * Compact groups are then hidden from the removal point upward.
    */
   protected GroupNode removeRowNode(RowNode rowNode) {
      Node node = rowNode;
      GroupNode parent = null;
      int indexInParent = -1, rowCount = 0, rowsFilter = 1, startingRow =
         rowNode.getTargetRow();

      do {
         GroupNode nodeParent = (GroupNode) node.getParent();
         if (node.isLeaf()) {
            parent = nodeParent;
            indexInParent = node.getIndexInParent();
            if (node instanceof GroupNode && ((GroupNode) node).isExpanded()) {
               if (node.isVisible()) {
                  rowsFilter++;
               }
            } else {
               rowsFilter = 1;
            }
            if (nodeParent.isExpanded()) {
               if (node.isVisible()) {
                  ++rowCount;
               }
            } else {
               rowCount = 0;
               startingRow = nodeParent.getTargetRow();
            }
            node.removeFromParent();
         } else {
            // the cycle stops with no changes if a collapsed node was hit
            if (!((GroupNode) node).isExpanded()) {
               rowCount = 0;
               break;
            }
         }
         node = nodeParent;
      } while (!node.isRoot());

      if (!rebuilding) {
         parent.shiftTargetRows(indexInParent, -rowsFilter);
         if (rowCount > 0) {
            // In TOP mode the removed group rows lie above the row, so the range starts rowCount -
            // 1 rows earlier. Example: a row at 12 whose emptied group row was at 11 gives rows 11
            // to 12.
            startingRow -= groupRowsMode == GROUP_ROWS_AT_THE_TOP ? (rowCount - 1) : 0;
            clearRowCache();
            fireTableRowsDeleted(startingRow, startingRow + rowCount - 1);
         }
      }

      GroupNode groupNode = parent;
      do {
         groupNode = !hideGroupNodeIfNeeded(groupNode) ? (GroupNode) groupNode.getParent() : null;
      } while (groupNode != null && !groupNode.isRoot() && isCompactGroup(groupNode));
      return parent;
   }

   /**
    * Hook for subclasses; the base version queues the row only while it is visible.
    */
   protected void updateRowNode(RowNode node, IColumnChangeProvider changeProvider) {
      collectIfVisible(updatedRowNodes, node);
   }

   protected final void markNodeUpdated(GroupNode node) {
      collectIfVisible(updatedGroupNodes, node);
   }

   private <T extends Node> void collectIfVisible(Collection<T> nodes, T node) {
      if (!rebuilding && node.isVisible()) {
         nodes.add(node);
      }
   }

   protected void fireChangedNodesRows() {
      if (!rebuilding) {
         fireChangedNodesRows(null, -1);
      }
   }

   /**
    * Row nodes use the given provider and column. Group nodes always use groupRowChangeProvider
    * with no column.
    */
   protected void fireChangedNodesRows(IColumnChangeProvider rowChangeProvider, int column) {
      clearRowCache();
      flushChangedRows(updatedRowNodes, rowChangeProvider, column);
      flushChangedRows(updatedGroupNodes, groupRowChangeProvider, -1);
   }

   /**
    * Collects the target rows of attached, visible nodes in a bit set, which sorts and
    * deduplicates them. Several rows go out as one AdvancedTableModelEvent; a single row goes out
    * as an advanced or plain event, depending on the provider. Example: rows 7, 3 and 7 become one
    * event for rows 3 and 7.
    */
   private void flushChangedRows(Collection<? extends Node> rowNodes, IColumnChangeProvider universalChangeProvider,
                                 int column) {
      if (!rowNodes.isEmpty()) {
         for (Node targetNode : rowNodes) {
            if (targetNode.isVisible() && targetNode.getParent() != null) {    // node being removed has no parent
               changedRowBits.set(targetNode.getTargetRow());
            }
         }
         BitSet rows = changedRowBits;
         int rowsCount = rows.cardinality(), bitSetIndex = 0;
         if (rowsCount > 1) {
            int[] changedRows = new int[rowsCount];
            for (int row = rows.nextSetBit(0); row >= 0; row = rows.nextSetBit(row + 1)) {
               changedRows[bitSetIndex++] = row;
            }
            fireTableChanged(new AdvancedTableModelEvent(this, changedRows, universalChangeProvider));
            changedRowBits.clear();
         } else if (rowsCount == 1) {
            bitSetIndex = rows.nextSetBit(0);
            TableModelEvent translatedEvent = universalChangeProvider != null ?
               new AdvancedTableModelEvent(this, bitSetIndex, universalChangeProvider) :
               new TableModelEvent(this, bitSetIndex, bitSetIndex, column);
            fireTableChanged(translatedEvent);
            changedRowBits.clear();
         }
         rowNodes.clear();
      }
   }

   private boolean isCompactGroup(GroupNode node) {
      // a group is compact if it holds a single source row or a single child whose group row is visible
      return !createSingleRowGroups && (node.getSourceRowCount() == 1 || (node.getChildCount() == 1 &&
         (!(node.getChildAt(0) instanceof GroupNode) || isGroupRowVisibleFor(node.getLevel() + 1))));
   }

   /**
    * Maps a grouping column's value to the key used to find child groups, so several values can
    * share one group.
    */
   public interface IGroupKeyProvider {
      Object getGroupKey(String groupingColumn, Object groupingValue);
   }

   public interface GroupComparator<T extends GroupNode> extends Comparator<T> {
   }

   /**
    * Common view of groups and rows: whether the node shows a row, the target row it holds, and
    * how many rows it spans.
    */
   public abstract static class Node extends TreeNode {
      private static final long serialVersionUID = 1L;

      public abstract boolean isVisible();

      public abstract int getTargetRow();

      public abstract int getRowCount();
   }

   /**
    * unsynchronized
    *
    */
   protected class GroupNode extends Node implements Comparable<GroupNode> {
      private static final long serialVersionUID = 1L;

      /**
       * Visibility bits. BRANCH_EXPOSED means every ancestor is expanded; PARTICIPATING means the
       * node takes a row of its own. isVisible requires both bits exactly.
       */
      private static final int BRANCH_EXPOSED_FLAG = 1; // 0 - not exposed branch, 1 - exposed

      // set if the node takes a row of its own
      private static final int PARTICIPATING_FLAG = 2;

      // the node is visible if and only if all of these flags are set
      private static final int VISIBLE_FLAG = 3;

      /**
       * Creation order, used by compareTo when children are sorted without a comparator.
       */
      private long sequenceNumber;
      private int targetRow = -1;
      private Object groupValue;
      private Object groupKey;
      /**
       * Child groups by group key, created on the first group child; row children are not
       * registered.
       */
      private Map<Object, GroupNode> childrenByKey; // lazy initialized
      private boolean newcomer;

      /**
       * sourceRows counts source rows below the node. visibleRows counts shown rows inside it,
       * excluding its own row, and is zero while collapsed. hiddenRows keeps the inner count
       * during a collapse.
       */
      private int sourceRows;
      private int visibleRows;
      private int hiddenRows;
      private boolean expanded = true;
      private int visibilityFlags = BRANCH_EXPOSED_FLAG + PARTICIPATING_FLAG;
      private GroupPath groupPathCache;

      // representative row of the group chosen by the children row grouper
      private RowNode primaryRow;

      public GroupNode(Object groupValue, Object groupKey, boolean newcomer) {
         super();
         sequenceNumber = nextSequenceNumber();
         this.groupValue = groupValue;
         this.groupKey = groupKey;
         this.newcomer = newcomer;
      }

      public Object getGroupKey() {
         return groupKey;
      }

      public Object getGroupValue() {
         return groupValue;
      }

      /**
       * The path is built on first use and cached for the node's lifetime.
       */
      public GroupPath getGroupPath() {
         if (groupPathCache == null) {
            groupPathCache = new GroupPath(this);
         }
         return groupPathCache;
      }

      // same as getVisibleRowCount()
      @Override
      public int getRowCount() {
         return getVisibleRowCount();
      }

      public int getHiddenRowCount() {
         return hiddenRows;
      }

      public int getVisibleRowCount() {
         return visibleRows;
      }

      /**
       * Rows the node occupies when shown: its inner rows plus its own row when participating.
       */
      private int getSpanRowCount() {
         return visibleRows + (isParticipating() ? 1 : 0);
      }

      public int getSourceRowCount() {
         return sourceRows;
      }

      public IIntSizedIterator getSourceRowsIterator() {
         return new SourceRowsIterator(this) {
            @Override
            public int size() {
               return getSourceRowCount();
            }

            @Override
            protected boolean accept(RowNode rowNode) {
               return true;
            }
         };
      }

      public boolean isExpanded() {
         return expanded;
      }

      /**
       * Toggles expansion and recomputes this subtree's counts and target rows without moving
       * siblings; setExpandedImpl does that. Expanding restores hiddenRows and drops a row that
       * stood only for the collapsed state (NONE mode, compact group, primary level or hidden
       * group row). Collapsing moves the inner count into hiddenRows and, in the same cases, gives
       * the node its own row. Then exposure is pushed to children and target rows are reassigned.
       */
      public void setExpanded(boolean expanded) {
         if (this.expanded != expanded) {
            int spanCount = getVisibleRowCount();
            int actualStartingRow = getTargetRow();
            int spanOffset = 0;
            if (expanded) {
               int targetRowFilter = hiddenRows;
               if (getParent() != null && (groupRowsMode == GROUP_ROWS_NONE || isCompactGroup(this) ||
                  isPrimaryGroupLevel(getLevel()) || !isGroupRowVisibleFor(getLevel()))) {
                  if (groupRowsMode != GROUP_ROWS_AT_THE_TOP) {
                     --actualStartingRow;
                  }
                  if (isParticipating()) {
                     setFlag(PARTICIPATING_FLAG, false, false);
                     --targetRowFilter;
                  } else {
                     targetRowFilter = 0;
                  }
               }

               this.expanded = expanded;
               addRowCounts(hiddenRows, targetRowFilter);
            } else {
               // Example (NONE, not participating): collapsing a group with 3 shown rows gives -3
               // + 1 = -2, so the group shows 0 inner rows and its parent loses 2.
               int targetRowFilter = -visibleRows;
               // a collapsed group takes a row of its own
               if (getParent() != null && (groupRowsMode == GROUP_ROWS_NONE || (!createSingleRowGroups &&
                  getChildCount() == 1) || isPrimaryGroupLevel(getLevel()) || !isGroupRowVisibleFor(
                  getLevel())) && !isParticipating()) {
                  if (groupRowsMode != GROUP_ROWS_AT_THE_TOP) {
                     ++actualStartingRow;
                  }
                  setFlag(PARTICIPATING_FLAG, true, false);
                  ++targetRowFilter;
               }

               hiddenRows = visibleRows;
               addRowCounts(-visibleRows, targetRowFilter);
               this.expanded = expanded;
            }
            propagateFlag(BRANCH_EXPOSED_FLAG, expanded);

            // Outside TOP mode the anchor is the last row of the span, so it moves by the change
            // in span size.
            if (groupRowsMode != GROUP_ROWS_AT_THE_TOP && isBranchExposed()) {
               actualStartingRow += getVisibleRowCount() - spanCount;
            }
            assignTargetRows(actualStartingRow);
         }
      }

      private void applyFlag(int flag, boolean propagatingApply) {
         setFlag(flag, propagatingApply, true);
      }

      /**
       * Sets or clears one bit. With propagate, children get the same change, but BRANCH_EXPOSED
       * is not pushed below a collapsed node, whose children keep their state until it expands.
       */
      private void setFlag(int flag, boolean propagatingApply, boolean propagate) {
         if (propagatingApply) {
            visibilityFlags |= flag;
         } else {
            visibilityFlags &= ~flag;
         }

         if (propagate && (flag != BRANCH_EXPOSED_FLAG || isExpanded())) {
            propagateFlag(flag, propagatingApply);
         }
         // else no changes are necessary for hidden branches
      }

      /**
       * Only nodes above the maximum group level have group children; row nodes read their
       * visibility from their parent.
       */
      private void propagateFlag(int flag, boolean propagatingApply) {
         if (getLevel() < getMaxGroupLevel()) {
            for (int i = 0; i < getChildCount(); ++i) {
               ((GroupNode) getChildAt(i)).applyFlag(flag, propagatingApply);
            }
         }
      }

      @Override
      public boolean isVisible() {
         return visibilityFlags == VISIBLE_FLAG;
      }

      public boolean isBranchExposed() {
         return (visibilityFlags & BRANCH_EXPOSED_FLAG) != 0;
      }

      public boolean isParticipating() {
         return (visibilityFlags & PARTICIPATING_FLAG) != 0;
      }

      @Override
      public int getTargetRow() {
         return targetRow;
      }

      /**
       * The root's target row stays -1.
       */
      public void setTargetRow(int targetRow) {
         if (!isRoot()) {
            this.targetRow = targetRow;
         }
      }

      /**
       * Reassigns every target row in the subtree from an anchor. The root uses its last visible
       * row in NONE and FOOT modes and row 0 in TOP mode; other nodes use their current row.
       * Example (FOOT): a root with 10 visible rows anchors at 9.
       */
      private void refreshTargetRowAnchor() {
         if (getChildCount() > 0) {
            switch (groupRowsMode) {
               case GROUP_ROWS_NONE:
                  assignTargetRows(isRoot() ? getRowCount() - 1 : getTargetRow());
                  break;

               case GROUP_ROWS_AT_THE_FOOT:
                  assignTargetRows(isRoot() ? getVisibleRowCount() - 1 : getTargetRow());
                  break;

               case GROUP_ROWS_AT_THE_TOP:
                  assignTargetRows(isRoot() ? 0 : getTargetRow());
                  break;
            }
         }
      }

      /**
       * Sets this node's row and returns the anchor for the next sibling. NONE and FOOT walk the
       * children from last to first, counting down from the group's last row, while TOP walks
       * first to last counting up. A collapsed or deepest-level group consumes its whole span at
       * once. Example (FOOT): a deepest group at 9 with its own row and 3 rows covers 6 to 9 and
       * returns 5.
       */
      private int assignTargetRows(int targetRow) {
         setTargetRow(targetRow);
         switch (groupRowsMode) {
            case GROUP_ROWS_NONE:
               if (isExpanded() && getLevel() < getMaxGroupLevel()) {
                  for (int i = getChildCount() - 1; i >= 0; --i) {
                     targetRow = ((GroupNode) getChildAt(i)).assignTargetRows(targetRow);
                  }
               } else {
                  targetRow -= getSpanRowCount();
               }
               break;

            case GROUP_ROWS_AT_THE_FOOT:
               if (isExpanded() && getLevel() < getMaxGroupLevel()) {
                  // The own foot row takes the anchor before the children are placed above it.
                  if (isParticipating()) {
                     --targetRow;
                  }
                  for (int i = getChildCount() - 1; i >= 0; --i) {
                     targetRow = ((GroupNode) getChildAt(i)).assignTargetRows(targetRow);
                  }
               } else {
                  targetRow -= getSpanRowCount();
               }
               break;

            case GROUP_ROWS_AT_THE_TOP:
               if (isExpanded() && getLevel() < getMaxGroupLevel()) {
                  if (isParticipating()) {
                     ++targetRow;
                  }
                  for (int i = 0; i < getChildCount(); ++i) {
                     targetRow = ((GroupNode) getChildAt(i)).assignTargetRows(targetRow);
                  }
               } else {
                  targetRow += getSpanRowCount();
               }
               break;
         }
         return targetRow;
      }

      private void shiftOwnTargetRow(int offset) {
         if (!isRoot()) {
            targetRow += offset;
         }
      }

      private void shiftTargetRowsDeep(int offset) {
         shiftOwnTargetRow(offset);
         if (getLevel() < getMaxGroupLevel()) {
            for (int i = 0; i < getChildCount(); ++i) {
               ((GroupNode) getChildAt(i)).shiftTargetRowsDeep(offset);
            }
         }
      }

      /**
       * Moves target rows after an insertion or removal. The node's own row moves when the node is
       * expanded and the mode is not TOP, because it sits at the end of the span. Children from
       * fromIndex move with all their descendants. While the node is expanded, the parent repeats
       * this for later siblings up to the root. fromIndex -1 moves no children.
       */
      public void shiftTargetRows(int fromIndex, int offset) {
         if (groupRowsMode != GROUP_ROWS_AT_THE_TOP && isExpanded()) {
            shiftOwnTargetRow(offset);
         }

         if (fromIndex >= 0 && getLevel() < getMaxGroupLevel()) {
            for (int i = fromIndex; i < getChildCount(); ++i) {
               ((GroupNode) getChildAt(i)).shiftTargetRowsDeep(offset);
            }
         }

         if (!isRoot() && isExpanded()) {
            ((GroupNode) getParent()).shiftTargetRows(getIndexInParent() + 1, offset);
         }
      }

      @Override
      public void addChild(TreeNode child) {
         insertChildAt(child, getInsertionIndex(child));
      }

      /**
       * Registers a group child by key, then adds its source rows to this node and all ancestors.
       * The visible count grows by those source rows plus the child's own span. Example: a new,
       * empty, participating group adds one visible row here.
       */
      @Override
      public void insertChildAt(TreeNode child, int index) {
         super.insertChildAt(child, index);

         int sourceRowCount = 1, spanCount = 0;
         if (child instanceof GroupNode) {
            if (childrenByKey == null) {
               childrenByKey = new HashMap<>(1);
            }
            GroupNode childObject = (GroupNode) child;
            childrenByKey.put(childObject.getGroupKey(), (GroupNode) child);
            sourceRowCount = childObject.sourceRows;

            // The child is exposed only when this node is exposed and expanded.
            childObject.applyFlag(BRANCH_EXPOSED_FLAG, isBranchExposed() && isExpanded());
            spanCount = childObject.getSpanRowCount();
         }

         addSourceRowsToAncestors(sourceRowCount);
         addSourceRows(sourceRowCount + spanCount);
      }

      @Override
      public void remove(TreeNode node) {
         super.remove(node);

         int sourceRowCount = 1, spanCount = 0;
         if (node instanceof GroupNode) {
            GroupNode childNode = (GroupNode) node;
            childrenByKey.remove(childNode.getGroupKey());
            sourceRowCount = childNode.sourceRows;
            spanCount = childNode.getSpanRowCount();
         }

         addSourceRowsToAncestors(-sourceRowCount);
         addSourceRows(-(sourceRowCount + spanCount));
      }

      public GroupNode getChildByGroupKey(Object groupKey) {
         return childrenByKey != null ? childrenByKey.get(groupKey) : null;
      }

      protected int getInsertionIndex(TreeNode newChild) {
         // only group nodes are sorted, rows are appended at the end
         Comparator comparator = null;
         if (newChild instanceof GroupNode) {
            comparator = comparatorForLevel(getLevel());
         }

         if (comparator == null || children_ == null) {
            return getChildCount();
         }
         int index = Collections.binarySearch(children_, newChild, comparator);
         return index < 0 ? (-index - 1) : index;
      }

      private void addSourceRows(int offset) {
         if (offset != 0) {
            addRowCounts(offset, offset);
         }
      }

      /**
       * The first argument adjusts this node's visible count when expanded, or its hidden count
       * when collapsed. The second is passed to the parent only while this node is expanded,
       * because a collapsed node's parent does not see its inner rows.
       */
      private void addRowCounts(int targetRowFilter, int visibleRowFilter) {
         if (isExpanded()) {
            visibleRows += targetRowFilter;
         } else {
            hiddenRows += targetRowFilter;
         }

         GroupNode parent = (GroupNode) getParent();
         if (parent != null && isExpanded()) {
            parent.addRowCounts(visibleRowFilter, visibleRowFilter);
         }
      }

      /**
       * Source row counts reach the root whether or not any ancestor is collapsed.
       */
      private void addSourceRowsToAncestors(int offset) {
         sourceRows += offset;
         GroupNode parent = (GroupNode) getParent();
         if (parent != null) {
            parent.addSourceRowsToAncestors(offset);
         }
      }

      /**
       * Without a comparator, children return to creation order through compareTo. Indices and
       * target rows are then refreshed.
       */
      public void resortChildren(Comparator<GroupNode> newComparator) {
         if (children_ != null && !children_.isEmpty()) {
            List temp = children_;
            if (newComparator != null) {
               Collections.sort(temp, newComparator);
            } else {
               Collections.sort(temp);
            }
            updateIndicesForChildren(0);
            refreshTargetRowAnchor();
         }
      }

      /**
       * Gives the first row shown inside an expanded, exposed group, not counting a top group row;
       * otherwise -1. Example (FOOT, participating): target row 9 with 4 visible rows gives 5.
       */
      private int computeExposedStartRow() {
         int startingRow = -1;
         if (isExpanded() && isBranchExposed()) {
            switch (groupRowsMode) {
               case GROUP_ROWS_NONE:
                  startingRow = getTargetRow() - getVisibleRowCount() + 1;
                  break;

               case GROUP_ROWS_AT_THE_TOP:
                  startingRow = getTargetRow() + (isParticipating() ? 1 : 0);
                  break;

               case GROUP_ROWS_AT_THE_FOOT:
                  startingRow = getTargetRow() - getVisibleRowCount() + (isParticipating() ? 0 : 1);
                  break;
            }
         }
         return startingRow;
      }

      /**
       * The first row of the group's span: its own row when that row sits at the top, otherwise
       * the first exposed row.
       */
      private int computeSpanStartRow() {
         int startingRow = computeExposedStartRow();
         return startingRow >= 0 && groupRowsMode == GROUP_ROWS_AT_THE_TOP && isParticipating() ?
            startingRow - 1 : startingRow;
      }

      protected boolean isNewcomer() {
         return newcomer;
      }

      protected void setNewcomerFlag() {
         newcomer = true;
      }

      protected void clearNewcomerFlag() {
         newcomer = false;
      }

      public int getPrimarySourceRow() {
         return primaryRow != null ? primaryRow.sourceRow : -1;
      }

      @Override
      public String toString() {
         String result = (!isRoot() ? (expanded ? "-" : "+") : "");
         result += "G[" + getTargetRow() + "]<" + groupValue + ">";
         result += "; counts:" + getVisibleRowCount() + "v/" + hiddenRows + "h";
         result += (isVisible() ? "; visible " : "; invisible ");

         return result;
      }

      /** {@inheritDoc} */
      @Override
      public int compareTo(GroupNode o) {
         // Orders groups by creation, giving the natural order used when no comparator is set.
         return Long.signum(sequenceNumber - o.sequenceNumber);
      }
   }

   protected class RowNode extends Node {
      private static final long serialVersionUID = 1L;
      /**
       * Source index, adjusted in place by shiftSourceRow when rows are inserted or removed above
       * it.
       */
      private int sourceRow;
      /**
       * Set for rows scheduled for deletion, so iterators skip them while the removal is in
       * progress.
       */
      private boolean removing;

      public RowNode(int sourceRow) {
         this.sourceRow = sourceRow;
      }

      public int getSourceRow() {
         return sourceRow;
      }

      public void shiftSourceRow(int offset) {
         sourceRow += offset;
      }

      @Override
      public int getTargetRow() {
         int targetRow = -1;
         GroupNode parent = (GroupNode) getParent();

         if (parent.isBranchExposed() && parent.isExpanded()) {
            switch (groupRowsMode) {
               case GROUP_ROWS_NONE:
                  targetRow = parent.getTargetRow() - parent.getChildCount() + getIndexInParent() + 1;
                  break;

               case GROUP_ROWS_AT_THE_TOP:
                  targetRow = parent.getTargetRow();
                  if (parent.isParticipating()) {
                     targetRow += getIndexInParent() + 1;
                  } else if (isPrimaryGroupLevel(parent.getLevel()) || !isGroupRowVisibleFor(parent.getLevel())) {
                     targetRow += getIndexInParent();
                  }
                  break;

               case GROUP_ROWS_AT_THE_FOOT:
                  targetRow = parent.getTargetRow();
                  if (parent.isParticipating()) {
                     targetRow -= parent.getChildCount() - getIndexInParent();
                  } else if (isPrimaryGroupLevel(parent.getLevel()) || !isGroupRowVisibleFor(parent.getLevel())) {
                     targetRow -= parent.getChildCount() - getIndexInParent() - 1;
                  }
                  break;
            }
         }
         return targetRow;
      }

      @Override
      public boolean isVisible() {
         GroupNode parent = (GroupNode) getParent();
         return parent != null ? (parent.isBranchExposed() && parent.isExpanded()) : false;
      }

      @Override
      public int getRowCount() {
         return 1;
      }

      protected void setRemovingFlag() {
         removing = true;
      }

      protected boolean isRemoving() {
         return removing;
      }

      @Override
      public String toString() {
         String result = "R[" + getTargetRow() + "]" + "(" + getSourceRow() + ")";
         if (groupRowsMode != GROUP_ROWS_NONE) {
            result += (isVisible() ? "; visible " : "; invisible ");
         }
         return result;
      }
   }

   /**
    * Compares groups by their group values with the base comparator. When the base comparator is
    * itself a GroupComparator, the nodes are passed to it directly.
    */
   private static class OnSiteComparator implements GroupComparator<GroupNode> {
      private Comparator baseComparator;

      public OnSiteComparator(Comparator baseComparator) {
         this.baseComparator = baseComparator;
      }

      public Comparator getBaseComparator() {
         return baseComparator;
      }

      @Override
      public int compare(GroupNode element1, GroupNode element2) {
         if (baseComparator instanceof GroupComparator) {
            return baseComparator.compare(element1, element2);
         }
         Object groupValue1 = element1.getGroupValue();
         Object groupValue2 = element2.getGroupValue();
         return baseComparator.compare(groupValue1, groupValue2);
      }
   }

   // Iterates over the source rows of all leaf rows below a group, skipping rows being removed or not accepted
   protected abstract static class SourceRowsIterator implements IIntResettableSizedIterator {
      private GroupNode rootNode;
      private GroupNode currentGroup;
      private RowNode currentLeaf;

      public SourceRowsIterator(GroupNode rootNode) {
         this.rootNode = rootNode;
         reset();
      }

      public void reset() {
         currentGroup = rootNode;
         currentLeaf = null;
      }

      @Override
      public boolean hasNext() {
         if (currentGroup != null && !currentGroup.isLeaf()) {
            if (currentLeaf == null) {
               currentLeaf = drillToFirstLeaf(currentGroup);
            } else {
               currentLeaf = getNextLeaf();
            }

            if (currentLeaf == null) {
               currentGroup = null;
            }
         }
         while (currentLeaf != null && (currentLeaf.isRemoving() || !accept(currentLeaf))) {
            currentLeaf = getNextLeaf();
         }
         return currentLeaf != null;
      }

      @Override
      public int next() {
         return currentLeaf.getSourceRow();
      }

      protected RowNode drillToFirstLeaf(Node group) {
         while (!group.isLeaf()) {
            group = (Node) group.getChildAt(0);
         }
         return (RowNode) group;
      }

      /**
       * Climbs until a node has a next sibling, then drills down that sibling's first children. It
       * gives null once the climb reaches the iterated group's level.
       */
      protected RowNode getNextLeaf() {
         Node node = this.currentLeaf;
         while (node.getLevel() > this.currentGroup.getLevel()) {
            Node parent = (Node) node.getParent();
            if (node.getIndexInParent() < parent.getChildCount() - 1) {
               node = (Node) parent.getChildAt(node.getIndexInParent() + 1);
               node = !node.isLeaf() ? drillToFirstLeaf(node) : node;
               break;
            }
            node = parent;
         }
         return node instanceof RowNode ? (RowNode) node : null;
      }

      /**
       * Cloning is not supported.
       */
      @Override
      public Object clone() {
         throw new javax.help.UnsupportedOperationException();
      }

      protected abstract boolean accept(RowNode rowNode);
   }

   /**
    * traverseTree visits in preorder: TRUE descends, FALSE skips the children, and null aborts
    * every later visit. postTraverseTree visits children before parents and skips the root.
    * Neither one goes below the maximum group level, so row nodes are never visited.
    */
   protected abstract class NodeVisitor<E extends Node> {
      protected abstract Boolean visit(E node);

      public Boolean traverseTree(E node) {
         Boolean result = visit(node);
         if (result == Boolean.TRUE && node.getLevel() < getMaxGroupLevel()) {
            for (int i = 0; i < node.getChildCount(); ++i) {
               result = traverseTree((E) node.getChildAt(i));
               if (result == null) {
                  return result;
               }
            }
         }
         return result;
      }

      public void postTraverseTree(E node) {
         if (node.getLevel() < getMaxGroupLevel()) {
            for (int i = 0; i < node.getChildCount(); ++i) {
               postTraverseTree((E) node.getChildAt(i));
            }
         }
         if (!node.isRoot()) {
            visit(node);
         }
      }
   }

   protected class GroupThroughIndexFinder extends NodeVisitor<GroupNode> {
      private int throughIndex;
      private TreeNode parentNode;

      public GroupThroughIndexFinder(GroupNode node) {
         super();
         throughIndex = node.getIndexInParent();
         parentNode = node.getParent();
      }

      @Override
      public Boolean visit(GroupNode node) {
         Boolean result = Boolean.TRUE;
         // Reaching the parent stops the walk by returning null; until then the child counts of
         // groups on the parent's level are added up.
         if (node == parentNode) {
            parentNode = null;
            result = null;
         } else {
            if (node.getLevel() == parentNode.getLevel()) {
               throughIndex += node.getChildCount();
            }
         }
         return result;
      }

      public int getGroupThroughIndex() {
         return throughIndex;
      }
   }

   protected class GroupStateCollector extends NodeVisitor<GroupNode> {
      private ArrayList<GroupState> states = new ArrayList<>();

      protected GroupStateCollector() {
         super();
      }

      @Override
      public Boolean visit(GroupNode node) {
         // Only collapsible groups are recorded; the others have no state to restore.
         if (isCollapsible(node)) {
            states.add(new GroupState(node));
         }
         return Boolean.TRUE;
      }

      public GroupState[] getGroupStates() {
         GroupState[] result = new GroupState[states.size()];
         states.toArray(result);
         return result;
      }
   }

   protected class GroupStateApplier extends NodeVisitor<GroupNode> {
      private GroupState[] states;
      private int level;
      private boolean maintainZeroRows;

      public GroupStateApplier(GroupState[] states, int level, boolean maintainZeroRows) {
         super();
         this.states = states;
         this.level = level;
         this.maintainZeroRows = maintainZeroRows;
      }

      @Override
      public Boolean visit(GroupNode node) {
         if (node.getLevel() == level) {
            for (int i = 0; i < states.length; i++) {
               GroupNode group = getNodeByPath(node, states[i].getPath());
               if (group != null && isExpandable(group)) {
                  setExpandedImpl(group, states[i].isExpanded(), maintainZeroRows);
               }
            }
         }
         return node.getLevel() < level;
      }
   }

   /**
    * Adapts the children grouper to IRowGrouper for the primary level and tracks whether a row is
    * its group's primary row. startPrimaryRowCheck resets the flag, and getGroupValue hands it to
    * the grouper while grouping. finishPrimaryRowCheck asks the grouper itself when grouping did
    * not. When the flag is set, the row becomes its parent's primaryRow and the parent is queued
    * for an update.
    */
   private class ChildrenGrouperHandler implements IRowGrouper {
      private IChildrenRowGrouper childrenGrouper;
      private boolean checking;
      private MutableBoolean checkValue = new MutableBoolean();

      public ChildrenGrouperHandler(IChildrenRowGrouper childrenGrouper) {
         this.childrenGrouper = childrenGrouper;
      }

      @Override
      public String getName() {
         return null;
      }

      @Override
      public Object getGroupValue(TableModel model, int row) {
         checking = false;
         return childrenGrouper.getGroupValue(model, row, checkValue);
      }

      public void startPrimaryRowCheck() {
         checking = true;
         checkValue.setValue(false);
      }

      public void finishPrimaryRowCheck(RowNode node) {
         if (checking) {
            childrenGrouper.getGroupValue(getSourceModel(), node.sourceRow, checkValue);
         }
         if (checkValue.getValue()) {
            GroupNode parentNode = (GroupNode) node.getParent();
            if (parentNode.primaryRow != node) {
               markNodeUpdated(parentNode);
               parentNode.primaryRow = node;
            }
         }
         checking = false;
      }

      @Override
      public String getDescription() {
         return null;
      }
   }

   /**
    * Snapshot of a group's first row and row count taken by set. It does not follow later tree
    * changes, and equals compares the described group by identity.
    */
   public static class GroupDescriptor {
      int firstRow_;
      int rowCount_;
      GroupNode groupNode_;

      public GroupDescriptor() {
      }

      protected GroupDescriptor(GroupNode groupNode) {
         set(groupNode);
      }

      /**
       * A collapsed group covers only its own row; an expanded one starts at its first exposed
       * row, or at its own row when that row is shown at the top.
       */
      protected void set(GroupNode groupNode) {
         // Example (FOOT, expanded, participating): target 9 with 3 visible rows gives first row 6
         // and count 4.
         firstRow_ = groupNode.isExpanded() ? groupNode.computeSpanStartRow() : groupNode.getTargetRow();
         rowCount_ = groupNode.getSpanRowCount();
         groupNode_ = groupNode;
      }

      public Node getNode() {
         return groupNode_;
      }

      public int getFirstRow() {
         return firstRow_;
      }

      public int getLastRow() {
         return firstRow_ + rowCount_ - 1;
      }

      public int getRowCount() {
         return rowCount_;
      }

      public Object getGroupValue() {
         return groupNode_.getGroupValue();
      }

      @Override
      public boolean equals(Object obj) {
         return ((GroupDescriptor) obj).groupNode_ == groupNode_;
      }
   }
}
