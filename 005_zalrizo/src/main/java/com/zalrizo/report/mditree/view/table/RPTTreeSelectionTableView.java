/*
 * Shows a report's tree nodes as table rows, with columns from the record context's numeric and
 * string fields, followed by any columns from an optional extender. Node updates arrive through
 * nodesUpdated, which either rebuilds the model from the full node array or passes on only the
 * changed nodes. On structural changes it saves column info, locks summary calculation, and
 * reapplies column order, sizes, grouping and sorting. When the settings carry a grouping level,
 * records are grouped by their ancestor at that level, which also turns off collapsible groups and
 * changes how grouping and synchronous data are handled.
 */
package com.zalrizo.report.mditree.view.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditree.table.RPTBaseTreeSelectionTableView;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.report.view.util.table.IRPTExtendableTableModel;
import com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider;
import com.zalrizo.report.view.util.table.IRPTRowHeaderTableModel;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTTableColumnSetExtender;
import com.zalrizo.report.view.util.table.RPTTableSynchronousData;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.SelectionTableModel;
import com.zalrizo.view.sync.ISynchronousViewData;
import com.zalrizo.view.table.PrioritizingTableModel;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.event.TableModelListener;

public class RPTTreeSelectionTableView extends RPTBaseTreeSelectionTableView
{
	/**
	 * Appends the extender's columns after the base columns. Indices at or above the base count
	 * are shifted down before reaching the extender. For example, with 5 base columns and 2
	 * extender columns there are 7 columns, and column 6 maps to extender column 1.
	 */
	protected static class NodeTableModel extends RPTTableModel implements IRPTExtendableTableModel
	{
		private static final long serialVersionUID = 1L;
		
		private IRPTTableColumnSetExtender columnSetExtender;
		
		public void addTableModelListener(TableModelListener l)
		{
			// JTable listeners register at High priority, SelectionTableModel listeners at
			// Highest, and all others at the default priority.
			if(l instanceof JTable)
				super.addTableModelListener(l, PrioritizingTableModel.Priority.High);
			else if(l instanceof SelectionTableModel)
				super.addTableModelListener(l, PrioritizingTableModel.Priority.Highest);
			else
				super.addTableModelListener(l);
		}

		public void setModelExtender(IRPTTableColumnSetExtender columnSetExtender)
		{
			// The reference comparison means passing the same extender again does not trigger a
			// structure change and column rebuild.
			if(this.columnSetExtender != columnSetExtender)
			{
				this.columnSetExtender = columnSetExtender;
				// Fired on the source model so listeners see the new column count, which includes
				// the extender's columns.
				sourceModel_.fireTableStructureChanged();
			}
		}

		public IRPTTableColumnSetExtender getModelExtender()
		{
			return columnSetExtender;
		}

		protected RPTTableModel.SourceTableModel createSourceModel()
		{
			return new RPTTableModel.SourceTableModel()
			{
				private static final long serialVersionUID = 1L;

				public int getColumnCount()
				{
					// With no extender this adds zero columns, so indices past the base count only
					// exist while an extender is set.
					return super.getColumnCount() + (columnSetExtender != null ? columnSetExtender.getColumnCount() : 0);
				}
				
				public Object getValueAt(int rowIndex, int columnIndex)
				{
					int colCount = super.getColumnCount();
					return columnIndex < colCount ? super.getValueAt(rowIndex, columnIndex) : columnSetExtender.getValueAt(rowIndex, columnIndex - colCount); 
				}

				public void setValueAt(Object newValue, int rowIndex, int columnIndex)
				{
					int colCount = super.getColumnCount();
					if(columnIndex < colCount)
						super.setValueAt(newValue, rowIndex, columnIndex);
					else
						columnSetExtender.setValueAt(newValue, rowIndex, columnIndex - colCount);
				}

				public boolean isCellEditable(int rowIndex, int columnIndex)
				{
					int colCount = super.getColumnCount();
					return columnIndex < colCount ? super.isCellEditable(rowIndex, columnIndex) : columnSetExtender.isCellEditable(rowIndex, columnIndex - colCount);
				}

				public Class getColumnClass(int columnIndex)
				{
					int colCount = super.getColumnCount();
					return columnIndex < colCount ? super.getColumnClass(columnIndex) : columnSetExtender.getColumnClass(columnIndex - colCount);
				}

				public String getColumnName(int column)
				{
					// Unlike the other accessors, this one checks for a null extender explicitly
					// before routing the index.
					return columnSetExtender != null && column >= super.getColumnCount() ? columnSetExtender.getColumnName(column - super.getColumnCount()) : super.getColumnName(column); 
				}
			};
		}
	}
	
	/**
	 * Groups a record under the nearest node at or above it whose grouper identifier equals the
	 * grouping level. The walk goes up parent links and stops at a null parent or a node whose
	 * group value is "Root". A record with no match gets a null group.
	 */
	static class SubtreeGroupingProvider implements IRPTRecordGroupingProvider
	{
		private Object groupingLevel;

		public SubtreeGroupingProvider(Object groupingLevel)
		{
			this.groupingLevel = groupingLevel;
		}

		public boolean isExclusive()
		{
			return true;
		}

		public Object getPrimaryGroupIdentifier()
		{
			return null;
		}

		public Comparable getGroupIdentifier(IRPTRecord record)
		{
			IRPTNodeData node = (IRPTNodeData)record;
			while(null != node && !node.getGroupValue().equals("Root"))
			{
				if(node.getGrouperIdentifier().equals(groupingLevel))
					return new GroupDescriptor((TreeNode)node, ((TreeNode)record).getParent());
				
				node = (IRPTNodeData)((TreeNode)node).getParent();
			}
			return null;
		}
	}

	/**
	 * Equality and hash use only the grouping node, so records under the same ancestor share one
	 * group whatever their source parent.
	 */
	static class GroupDescriptor implements Comparable
	{
		private final TreeNode groupingNode;
		private final TreeNode sourceParent;

		public GroupDescriptor(TreeNode groupingNode, TreeNode sourceParent)
		{
			if(groupingNode == null)
				throw new NullPointerException("groupingNode");
			this.groupingNode = groupingNode;
			this.sourceParent = sourceParent;
		}

		public TreeNode getGroupingNode()
		{
			return groupingNode;
		}

		public TreeNode getSourceParent()
		{
			return sourceParent;
		}

		public boolean equals(Object obj)
		{
			if(!(obj instanceof GroupDescriptor))
				return false;

			GroupDescriptor gd = (GroupDescriptor)obj;
			return this.groupingNode.equals(gd.groupingNode);
		}

		public int hashCode()
		{
			return groupingNode.hashCode();
		}

		public String toString()
		{
			return groupingNode.toString();
		}

		public int compareTo(Object o)
		{
			return compareNodePositions(this.groupingNode, ((GroupDescriptor)o).groupingNode);
		}

		/**
		 * Compares ancestors first, recursing while both nodes have a parent, and falls back to
		 * index order only when the ancestors tie. The difference is reversed: siblings at indices
		 * 1 and 3 give 3 - 1 = 2, so the lower index sorts after the higher one.
		 */
		private int compareNodePositions(TreeNode node1, TreeNode node2)
		{
			int r = 0;
			if(node1.getParent() != null && node2.getParent() != null)
				r = compareNodePositions(node1.getParent(), node2.getParent());
			if(r == 0)
				r = node2.getIndexInParent() - node1.getIndexInParent();
			return r;
		}
	}
	/**
	 * Filled once from the first node's record context and cleared when an update brings no nodes.
	 */
	private Object[] fieldIdentifiers;
	/**
	 * Starts true, so a change in extra column count on the first non-empty update does not store
	 * column info.
	 */
	private boolean previousNodesEmpty = true;

	public RPTTreeSelectionTableView(RPTTreeSelectionTableViewSettings settings, IRPTView rptView, Object styleSerial)
	{
		super(settings, rptView, styleSerial);
	}

	protected void setupTableModel(String[] fonts)
	{
		updateFieldIdentifiers(getShownNodes());
		((RPTTableModel)getModel()).update(getShownNodes(), fieldIdentifiers);
	}
	
	protected String[] getColumnOrder()
	{
		// Leaves out columns whose model index falls among the row header columns, keeping only
		// data columns in the order.
		String[] all = getSpreadsheet().getGroupedColumnOrder();
		ArrayList order = new ArrayList();
		for(int i = 0; i < all.length; ++i)
			if(getSpreadsheet().getModelIndexOfColumn(all[i]) >= getModel().getRowHeaderColumnCount())
				order.add(all[i]);
		return (String[])order.toArray(new String[order.size()]);

	}
	
	protected void synchronizeGrouping(IRPTRecordGroupingProvider grouping)
	{
		// Under subtree grouping, the grouping passed in for synchronization is ignored and the
		// view keeps its own.
		if(!useSubtreeGrouping())
			super.synchronizeGrouping(grouping);
	}

	public ISynchronousViewData getSynchronousData()
	{
		return useSubtreeGrouping() ? (ISynchronousViewData)new RPTTableSynchronousData(getSelectedRecordIds()) : super.getSynchronousData();
	}

	public boolean useSubtreeGrouping()
	{
		return getRecordGrouping() instanceof SubtreeGroupingProvider;
	}

	/**
	 * Returns true only when the identifiers go from unset to built or from built to cleared. A
	 * non-empty update with identifiers already set keeps the old array. Numeric fields are
	 * counted before string fields, and each identifier is read by its index.
	 */
	private boolean updateFieldIdentifiers(TreeNode[] nodes)
	{
		boolean changed = false;
		if(nodes != null && nodes.length > 0)
		{
			if(fieldIdentifiers == null)
			{
				IRPTRecordContext rc = ((IRPTNodeData)nodes[0]).getRecordContext();
				fieldIdentifiers = new Object[rc.getNumericFieldCount() + rc.getStringFieldCount()];
				for(int i = 0; i < fieldIdentifiers.length; ++i)
					fieldIdentifiers[i] = rc.getFieldIdentifierAt(i); 
				changed = true;
			}
		}
		else if(fieldIdentifiers != null)
		{
			fieldIdentifiers = null;
			changed = true;
		}
		return changed;
	}
	
	public TreeNode getNodeByModelRow(int row)
	{
		return ((RPTTableModel)model_).getNodeByRow(row);
	}
	
	public int getModelRowById(Object id)
	{
		return ((RPTTableModel)model_).getRowByRecordId(id);
	}

	public IRPTNodeData[] getSelectedNodeDatas()
	{
		// Stays null rather than empty when nothing is selected, and callers must allow for this.
		IRPTNodeData[] selection = null;
		
		int[] modelRows = getTable().getSelectedModelRows(true);
		if(modelRows != null && modelRows.length > 0)
		{
			selection = new IRPTNodeData[modelRows.length];
			for(int i = 0; i < modelRows.length; ++i)
				selection[i] = (IRPTNodeData)getNodeByModelRow(modelRows[i]);
		}	
		return selection;
	}

	protected void applySummarySettings(IRPTSummaryInfo summaryInfo)
	{
		// The grouping is set before the collapsible flag is computed, so the flag reflects the
		// new provider.
		if(settings_ != null && settings_.getGroupingLevel() != null)
			setRecordGrouping(new SubtreeGroupingProvider(settings_.getGroupingLevel()));
		
		getTable().setGroupsCollapsable(!useSubtreeGrouping());
		super.applySummarySettings(summaryInfo);
	}
	
	public IRPTRecord getRecordByRow(int rowNum)
	{
		// Converts the screen row to a model row before looking up the node, because sorting or
		// grouping can reorder the screen rows.
		return (IRPTRecord)getNodeByModelRow(getTable().convertScreenRowToModel(rowNum));
	}
	
	public int getRowByRecordId(Object recordId)
	{
		return getTable().convertModelRowToScreen(getModelRowById(recordId));
	}
	
	protected IRPTRowHeaderTableModel createModel()
	{
		return new NodeTableModel();
	}

	public IRPTRecord[] getShownRecords()
	{
		RPTTableModel model = (RPTTableModel)model_;
		int rows = model.getRowCount();
		IRPTRecord[] r = new IRPTRecord[rows];
		for(int i = 0; i < rows; ++i)
			r[i] = model.getRecordByRow(i);
		return r;
	}
	
	/**
	 * Handles a full model update (changedRows == null) or an update of
	 * the nodes at the given changed indices.
	 */
	protected void nodesUpdated(int[] changedRows, TreeNode[] nodes)
	{
		// The super call runs first, and previousNodesEmpty is updated only at the end, so the
		// checks below compare against the last update.
		super.nodesUpdated(changedRows, nodes);
		boolean newNodesEmpty = nodes == null || nodes.length == 0;

		RPTTableModel model = (RPTTableModel)getModel();
		if(changedRows == null)
		{
			int extraColumns = 0;
			// Extra columns are counted only when the level column is shown, using the first and
			// last node.
			if(model.getShowsLevelColumn() && nodes != null && nodes.length > 0)
				extraColumns = RPTTableModel.computeExtraColumnCount(nodes[0], nodes[nodes.length - 1]); 
			boolean extraColumnsChanged = extraColumns != model.getExtraColumnCount();
			boolean fieldIdentifiersChanged = updateFieldIdentifiers(nodes);
			// Column info is stored and data marked not ready when the extra column count changes
			// after a non-empty update, or when the field identifiers were just cleared.
			if((extraColumnsChanged && !previousNodesEmpty) || (fieldIdentifiersChanged && fieldIdentifiers == null))
			{
				tableWithSummaryPanel_.setDataReady(false);
				storeColumnInfo();
			}

			if(newNodesEmpty)
				clearSelection();

			// Locks summary calculation while the model rebuilds and columns are reapplied, but
			// only for a non-empty update whose column set changed.
			boolean lockSummary = !newNodesEmpty && (extraColumnsChanged || (fieldIdentifiersChanged && fieldIdentifiers != null));
			getSpreadsheet().setSummaryCalculationLocked(lockSummary);
			// Notification is locked around the model update and unlocked right after it.
			activeRecordProvider_.setNotificationLocked(true);
			model.update(nodes, fieldIdentifiers);
			activeRecordProvider_.setNotificationLocked(false);
			if(lockSummary)
			{
				applyColumnOrder();
				applyColumnSizes();
				applyColumnGrouping();
				getTable().setSortingCondition(columnsSortingChangeListener_.getSortingCondition());
			}
			getSpreadsheet().setSummaryCalculationLocked(false);
			tableWithSummaryPanel_.setDataReady(!newNodesEmpty);
		}
		else
		{
			// changedRows index into nodes. For example, changedRows {2} with five nodes notifies
			// and refreshes only nodes[2]. Each record is reported to the main panel before the
			// model is told.
			TreeNode[] changed = new TreeNode[changedRows.length];
			for(int i = 0; i < changedRows.length; ++i)
			{
				changed[i] = nodes[changedRows[i]];
				mainPanel_.notifyRecordChanged((IRPTRecord)changed[i]);
			}
			model.nodesChanged(changed);
		}
		
		previousNodesEmpty = newNodesEmpty;
	}

	public IRPTRecord[] getActiveRecords()
	{
		return getSelectedNodeDatas();
	}

	protected Object[] getAllRecordIds()
	{
		RPTTableModel model = (RPTTableModel)this.model_;
		int rows = model.getRowCount();
		Object[] r = new Object[rows];
		for(int i = 0; i < rows; ++i)
			r[i] = ((IRPTNodeData)model.getNodeByRow(i)).getIdentifier();
		return r;
	}

	/**
	 * Returns an empty array rather than null when nothing is selected, unlike
	 * getSelectedNodeDatas.
	 */
	protected Object[] getSelectedRecordIds()
	{
		IRPTNodeData[] nodeDatas = getSelectedNodeDatas();
		int numNodes = nodeDatas != null ? nodeDatas.length : 0;
		Object[] selectedIds = new Object[numNodes];
		for(int i = 0; i < numNodes; ++i)
			selectedIds[i] = nodeDatas[i].getIdentifier();
		return selectedIds;
	}
}
