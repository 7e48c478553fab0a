/*
 * Shows one level of a tree as table rows, with the node's group value and chosen fields as
 * columns, preceded by columns that show the group values of the node's ancestors. Node arrays
 * enter through the update methods into the inner SourceTableModel, which fires row, data or
 * structure events. Those events pass through a row filter, which hides the group-value column and
 * tests each node against a composite filter expression, then through a column filter, and reach
 * tableChanged here. tableChanged keeps a per-row cache of ancestor paths in step with those
 * events and then re-fires each event to this model's own listeners. Ancestor columns whose
 * grouper identifier already names a filtered column are left out.
 */
package com.zalrizo.report.view.util.tree;

import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.util.IRPTRecordFieldValueFiller;
import com.zalrizo.report.util.RPTCompositeFieldValueFiller;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTFixedSizeValuePool;
import com.zalrizo.report.view.util.table.IRPTRowHeaderTableModel;
import com.zalrizo.report.view.util.table.RPTFilteredTableModel;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.RowFilterTableModel;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class RPTTreeTableModel extends AbstractTableModel
	implements IRPTRowHeaderTableModel, TableModelListener
{

	/**
	 * Holds the node array and field identifiers and sits at the bottom of the chain: source, then
	 * row filter, then column filter, which this model listens to.
	 */
	protected SourceTableModel sourceModel_;
	
	/**
	 * Row filter over sourceModel_ with a column filter on top; every row index and field column
	 * index this model exposes is an index into it.
	 */
	protected RPTFilteredTableModel filteredModel_;

	/**
	 * Number of ancestor levels kept per row in extraValues_; stays 0 unless showLevelColumn_ is
	 * set when computeExtraColumnCount runs.
	 */
	private int extraColumnCount_ = 0;
	/**
	 * Maps each shown extra column (0, 1, ...) to its position in a row's ancestor path, skipping
	 * path positions already shown as a filtered column.
	 */
	private IntToIntHashMap includedExtraColumns_ = new IntToIntHashMap(7);

	/**
	 * One TreeNode array per filtered row, as built by getReversePathFromNode, kept parallel to
	 * the filtered rows by tableChanged.
	 */
	private ArrayList extraValues_ = new ArrayList(11);
	
	private boolean showLevelColumn_;
	
	/**
	 * Shared filler through which the row filter reads a node's values; updateFilterExpression
	 * replaces it, and the filter reads the field afresh on each row check.
	 */
	private IRPTRecordFieldValueFiller expressionValueFiller_;
	
	/**
	 * Above this many nodes in the source model, nodesUpdated skips its per-node diff and fires a
	 * single data change.
	 */
	private static final int LARGE_MODEL_ROW_COUNT = 100;
	
	private RPTCompositeFilterInfo filterInfo_;

	public RPTTreeTableModel()
	{
		prepare();
	}
	
	protected void prepare()
	{
		expressionValueFiller_ = new ExpressionValueFiller();
		// Assigned before the filtered model is built, because createRowFilterTableModel is passed
		// sourceModel_ and its filter check reads sourceModel_ directly.
		sourceModel_ = new SourceTableModel();
		
		filteredModel_ = createFilteredTableModel(sourceModel_);
		filteredModel_.addTableModelListener(this);
	}
	
	protected RPTFilteredTableModel createFilteredTableModel(TableModel sourceModel)
	{
		RPTFilteredTableModel filteredPipe = new RPTFilteredTableModel(sourceModel);
		
		// The row filter wraps the field sourceModel_, not the sourceModel parameter; prepare
		// passes that same object. The column filter is stacked on the row filter, so it sees the
		// shifted columns.
		filteredPipe.setRowFilter(createRowFilterTableModel(sourceModel_));
		filteredPipe.setColumnFilter(createColumnFilterTableModel(filteredPipe.getRowFilter()));
		
		return filteredPipe;
	}
	
	protected RowFilterTableModel createRowFilterTableModel(TableModel source)
	{
		// The returned filter drops source column 0, the group-value column: with 4 source columns
		// it reports 3, and its column 0 reads source column 1.
		return new RowFilterTableModel(source)
		{
			public int getColumnCount()
			{
				int columnCount = super.getColumnCount();

				return columnCount > 0 ? columnCount - 1 : 0;
			}

			public String getColumnName(int column)
			{
				return super.getColumnName(column + 1);
			}

			public Object getValueAt(int row, int column)
			{
				return super.getValueAt(row, column + 1);
			}
			
			// row is a source row index; the shared filler is pointed at that node before the
			// filter expression reads its fields.
			protected boolean isRowSatisfiedToFilter(int row)
			{
				return getRowFilter().checkWithErrorReporting(expressionValueFiller_.getInstance(
					(IRPTNodeData) sourceModel_.getNodeAt(row)));
			}
		};
	}
	
	protected ColumnFilterTableModel createColumnFilterTableModel(TableModel source)
	{
		return new ColumnFilterTableModel(source);
	}

	public void updateData(TreeNode[] nodes, Object[] fields)
	{
		sourceModel_.updateData(nodes, fields);
	}

	public void updateAllData(TreeNode[] nodes, Object[] fields)
	{
		sourceModel_.updateAllData(nodes, fields);
	}

	public void updateNodesOwnedByRoot(TreeNode root)
	{
		sourceModel_.updateNodesOwnedByRoot(root);
	}
	
	public void updateNodeInPath(TreeNode[] path)
	{
		sourceModel_.updateNodeInPath(path);
	}
	
	public TreeNode getNodeByRow(int row)
	{
		// Maps a visible (filtered) row to its source row before taking the node.
		return sourceModel_.getNodeAt(getSourceRow(row));
	}
	
	protected int getSourceRow(int row)
	{
		RowFilterTableModel rowFilter = filteredModel_.getRowFilter();

		return rowFilter != null ? rowFilter.convertFilteredRowToSource(row) : row;
	}

	public int getVisibleLevel()
	{
		return sourceModel_.getVisibleLevel();
	}

	/**
	 * Fills valueContainer with the named field of the node and returns true, or returns false
	 * when the node has neither such a field nor that grouper identifier. The record field is
	 * looked up first, so it wins over a grouper identifier of the same name; a field that exists
	 * but is unset keeps its type and is cleared.
	 */
	protected boolean fillValueWithNodeData(IRPTNodeData nodeData, Object fieldId, Value valueContainer)
	{
		int fieldIndex = nodeData.getRecordContext().getFieldIndex(fieldId);

		if (fieldIndex >= 0)
		{
			int type = nodeData.getRecordContext().getFieldTypeAt(fieldIndex);

			valueContainer.setType(type);

			if (RPTUtilityFunctions.isFieldSetInRecordAt(nodeData, fieldIndex))
			{
				if (nodeData.getRecordContext().isFieldNumericAt(fieldIndex))
				{
					valueContainer.setValue(nodeData.getNumericFieldValueAt(fieldIndex));
				}
				else
				{
					valueContainer.setValue(nodeData.getStringFieldValueAt(fieldIndex));
				}
			}
			else
			{
				valueContainer.clear();
			}
			
			return true;
		}
		
		// Lets filters and source column 0 ask for the node's own group value by its grouper
		// identifier.
		if (nodeData.getGrouperIdentifier().equals(fieldId))
		{
			// string type
			valueContainer.setType(Value.typeAlphaNumeric);
			valueContainer.setValue(nodeData.getGroupValue().toString());
			
			return true;
		}

		return false;
	}

	/**
	 * Keeps extraValues_ row-aligned with the filtered model before passing the event on, so
	 * listeners that call getValueAt during the event see current ancestor values.
	 */
	public void tableChanged(TableModelEvent e)
	{
		// A first row of HEADER_ROW or a last row of Integer.MAX_VALUE means a whole-table
		// change, so the per-row cache cannot be patched.
		if (e.getFirstRow() != TableModelEvent.HEADER_ROW && e.getLastRow() != Integer.MAX_VALUE)
		{
			switch (e.getType())
			{
				case TableModelEvent.DELETE:

					// Each removal shifts later entries down, so removing at the first row
					// last-first+1 times drops the whole range: rows 2..4 remove index 2 three
					// times.
					for (int i = e.getFirstRow(); i <= e.getLastRow(); i++)
						extraValues_.remove(e.getFirstRow());
					
					break;
					
				case TableModelEvent.UPDATE:

					// This event type carries an explicit list of rows, which need not be
					// contiguous, such as the one SourceTableModel.updateNodesOwnedByRoot creates,
					// instead of a range.
					if (e instanceof AdvancedTableModelEvent)
					{
						int[] rows = ((AdvancedTableModelEvent) e).getRows();
						
						for (int i = 0; i < rows.length; i++)
						{
							extraValues_.set(rows[i], getReversePathFromNode(getNodeByRow(rows[i]), extraColumnCount_));							
						}
					}
					else
					{
						for (int i = e.getFirstRow(); i <= e.getLastRow(); i++)
							extraValues_.set(i, getReversePathFromNode(getNodeByRow(i), extraColumnCount_));
					}
					break;
					
				case TableModelEvent.INSERT:

					// Inserting in ascending order puts each new entry at its final index, since
					// the earlier ones are already in place.
					for (int i = e.getFirstRow(); i <= e.getLastRow(); i++)
						extraValues_.add(i, getReversePathFromNode(getNodeByRow(i), extraColumnCount_));

					break;
			}
		}
		else
		{
			// Rebuilt for every row; the shown extra columns are recomputed only on a structure
			// change, where column names may differ.
			fillExtraValues();

			if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
				findShownExtraColumns();
		}
			
		fireTableChanged(e);
	}

	/**
	 * Number of levels between firstNode and its shared ancestor with secondNode; at least 1 when
	 * both are given, 0 otherwise. Example: two level-3 nodes whose shared ancestor is at level 1
	 * give 3 - 1 = 2.
	 */
	public static int computeExtraColumnCount(TreeNode firstNode, TreeNode secondNode)
	{
		int newValue = 0;

		if (firstNode != null && secondNode != null)
		{
			TreeNode node = TreeNode.getSharedAncestor(firstNode, secondNode);

			newValue = firstNode.getLevel() - node.getLevel();

			if (newValue <= 0)
				newValue = 1;
		}
		return newValue;
	}
	
	/**
	 * @return true if count of extra columns changed
	 */
	protected boolean computeExtraColumnCount(TreeNode[] nodeArray)
	{
		int newValue = 0;
		
		// Extra columns exist only while the level column is shown, and only the first and last
		// nodes are compared.
		if (showLevelColumn_ && nodeArray != null && nodeArray.length > 0)
		{
			newValue = computeExtraColumnCount(nodeArray[0], nodeArray[nodeArray.length - 1]); 
		}
			
		boolean wasChanged = newValue != extraColumnCount_;

		extraColumnCount_ = newValue;
		
		return wasChanged;
	}

	protected void fillExtraValues()
	{
		// Builds one ancestor path per filtered row, using the current extraColumnCount_ as depth.
		extraValues_.clear();

		for (int i = 0; i < getRowCount(); i++)
		{
			extraValues_.add(getReversePathFromNode(getNodeByRow(i), extraColumnCount_));
		}
	}

	/**
	 *  Shown extra columns are columns that do not duplicate the columns
	 *  of the main table model
	 */
	protected void findShownExtraColumns()
	{
		includedExtraColumns_.clear();
		
		if (sourceModel_.getRowCount() > 0)
		{
			// The first source row's path supplies the grouper identifiers, so all rows are taken
			// to share them level by level.
			TreeNode[] parentNodes = getReversePathFromNode(sourceModel_.getNodeAt(0), extraColumnCount_);
			int index = 0;
			int i, j;

			for (i = 0; i < parentNodes.length; i++)
			{
				int foundColumnIndex = -1;
				Object extraColumnName = ((IRPTNodeData) parentNodes[i]).getGrouperIdentifier();

				for (j = 0; j < filteredModel_.getColumnCount(); j++)
				{
					if (filteredModel_.getColumnName(j).equals(extraColumnName))
					{
						foundColumnIndex = j;
						
						break;
					}
				}
				
				// Only ancestors with no same-named filtered column get a shown index: for path
				// [A, B] where B's identifier names a filtered column, the map becomes {0 → 0}.
				if (foundColumnIndex == -1)
					includedExtraColumns_.put(index++, i);
			}
		}
	}

	/**
	 * Returns the depth nodes that end at the start node, topmost first; with the level column
	 * shown the start is the node itself, otherwise its parent. Example: depth 2, level column
	 * shown, node N under P gives [P, N]. Depth 0 gives an empty array without touching node.
	 */
	protected TreeNode[] getReversePathFromNode(TreeNode node, int depth)
	{
		TreeNode actualNode = (!showLevelColumn_ && depth > 0) ? node.getParent() : node;
		
		TreeNode[] array = new TreeNode[depth];

		while(depth-- > 0)
		{
			array[depth] = actualNode;
			actualNode = actualNode.getParent();
		}
		
		return array;
	}

	protected Object getExtraValue(int row, int column)
	{
		TreeNode[] array = (TreeNode[]) extraValues_.get(row);

		// Null when the row's path is shorter than the column asked for.
		return array != null && column < array.length ? array[column] : null;
	}
	
	/**
	 * Names an extra column by the grouper identifier at that path position in the first source
	 * row; returns null when there are no rows.
	 */
	protected String createExtraColumnName(int column)
	{
		if (sourceModel_.getRowCount() > 0)
		{	
			return (((IRPTNodeData)
					getReversePathFromNode(sourceModel_.getNodeAt(0), extraColumnCount_)[column]).getGrouperIdentifier()).toString(); 
		}
		
		return null; 
	}

	public int getExtraColumnCount()
	{
		return extraColumnCount_;
	}

	public int getRowCount()
	{
		return filteredModel_.getRowCount();
	}

	public int getColumnCount()
	{
		// Shown extra columns come first, followed by the filtered columns.
		return filteredModel_.getColumnCount() + includedExtraColumns_.size();
	}

	public String getColumnName(int column)
	{
		// Columns at or past the extra count are shifted down: with 2 shown extra columns, column
		// 3 is filtered column 1.
		if (column >= includedExtraColumns_.size())
			return filteredModel_.getColumnName(column - includedExtraColumns_.size());

		int translatedColumn = includedExtraColumns_.get(column);

		return createExtraColumnName(translatedColumn);
	}

	public Object getValueAt(int row, int column)
	{
		if (column >= includedExtraColumns_.size())
			return filteredModel_.getValueAt(row, column - includedExtraColumns_.size());

		int translatedColumn = includedExtraColumns_.get(column);

		// An extra cell shows the group value of the ancestor at that path position.
		return ((IRPTNodeData) getExtraValue(row, translatedColumn)).getGroupValue();
	}
	
	public int getRowHeaderColumnCount()
	{
		return includedExtraColumns_.size();  
	}

	/**
	 * Only stores the flag; it takes effect the next time extra columns are counted or paths are
	 * built.
	 */
	public void setShowsLevelColumn(boolean showLevelColumn)
	{
		showLevelColumn_ = showLevelColumn;
	}
	
	public boolean getShowsLevelColumn()
	{
		return showLevelColumn_;
	}
	
	public ColumnFilterTableModel getColumnFilter()
	{
		return filteredModel_.getColumnFilter();
	}
	
	public RowFilterTableModel getRowFilter()
	{
		return filteredModel_.getRowFilter();
	}
	
	public IRPTCompositeFilterInfo getRowFilterSettings()
	{
		return filterInfo_;
	}

	/**
	 * This model keeps no select-related settings, so the flag changes nothing.
	 */
	public IRPTCompositeFilterInfo getRowFilterSettings(boolean includeSelectSettings)
	{
		return filterInfo_;
	}
	
	public void setRowFilterSettings(IRPTCompositeFilterInfo filterInfo)
	{
		// Other implementations are wrapped in an RPTCompositeFilterInfo before they are stored.
		if (filterInfo instanceof RPTCompositeFilterInfo)
		{
			filterInfo_ = (RPTCompositeFilterInfo) filterInfo;
		}
		else
		{
			filterInfo_ = new RPTCompositeFilterInfo(filterInfo);
		}
		
		updateFilterExpression();
	}

	public RowFilterTableModel getRowFilterModel()
	{
		return filteredModel_.getRowFilter();
	}
	
	protected void updateFilterExpression()
	{
		// Rebuilds the filler before setting the filter, so rows checked under the new filter read
		// values through it; with field metadata, the plain filler is wrapped in an
		// RPTCompositeFieldValueFiller.
		IFieldsMetaData fieldsMetaData = filterInfo_ != null ? 
				filterInfo_.getCompositeFilter().getFieldsMetaData() : null;

		expressionValueFiller_ = new ExpressionValueFiller();

		if (fieldsMetaData != null)
			expressionValueFiller_ = new RPTCompositeFieldValueFiller(expressionValueFiller_, fieldsMetaData);
		
		if (filterInfo_ != null)
		{
			filteredModel_.getRowFilter().setRowFilter(filterInfo_.getCompositeFilter());
		}
		else
		{
			filteredModel_.getRowFilter().setRowFilter(null);
		}
	}
	
	/**
	 * One instance serves all rows: getInstance stores the record and returns this, so each value
	 * lookup must finish before the next getInstance call.
	 */
	class ExpressionValueFiller implements IRPTRecordFieldValueFiller<IRPTNodeData>, IValueFiller
	{
		IRPTNodeData nodeData_;
		
		public IValueFiller getInstance(IRPTNodeData record)
		{
			nodeData_ = record;
			
			return this;
		}
		
		public boolean fillValue(Object key, Value valueContainer)
		{
			return fillValueWithNodeData(nodeData_, key, valueContainer);
		}
	}
	
	/**
	 * Holds the visible nodes and field identifiers and turns updates into the smallest events it
	 * can: row deletions and insertions, row updates, or whole data or structure changes. Column 0
	 * is the node's group value and column k is field k - 1.
	 */
	protected class SourceTableModel extends AbstractTableModel
	{
		/**
		 * Number of valid entries at the front of nodes_; during nodesUpdated it drops below
		 * nodes_.length as deleted runs are compacted.
		 */
		private int actualNodeCount_ = 0;
	
		private TreeNode[] nodes_;

		private Object[] fieldIds_;
		
		/**
		 * Level of the first node, or -1 when there are no nodes.
		 */
		private int visibleLevel_ = -1;
		
		/**
		 * Supplies the Value containers that getValueAt fills and returns.
		 */
		private RPTFixedSizeValuePool valuePool_ = new RPTFixedSizeValuePool(2);
		
		public boolean isModelTooLarge()
		{
			return nodes_.length > LARGE_MODEL_ROW_COUNT;
		}
		
		/**
		 * Replaces nodes and fields outright; a structure change fires only when the field
		 * identifiers differ by Arrays.equals.
		 */
		public void updateAllData(TreeNode[] nodes, Object[] fields)
		{
			boolean wereFieldsChanged = !Arrays.equals(fieldIds_, fields);

			fieldIds_ = fields;
			
			setNodes(nodes);

			assignVisibleLevel();

			if (wereFieldsChanged)
			{
				fireTableStructureChanged();
			}
			else
			{
				fireTableDataChanged();
			}
		}
		
		public void updateData(TreeNode[] nodes, Object[] fields)
		{
			// Runs before any event fires, so tableChanged rebuilds the extra-value cache with the
			// new depth.
			boolean isExtraColumnCountChanged = computeExtraColumnCount(nodes);

			// An empty update, or one at another tree level, cannot be diffed against the current
			// rows, so everything is replaced; the fields are dropped when there are no nodes.
			if (nodes == null || nodes.length == 0 || getVisibleLevel() != nodes[0].getLevel())
			{
				setNodes(nodes);

				fieldIds_ = nodes != null && nodes.length > 0 ? fields : null; 
					 
				assignVisibleLevel();
				
				fireTableStructureChanged();
			}
			else
			{
				boolean wereFieldsChanged = !Arrays.equals(fieldIds_, fields);
				
				fieldIds_ = fields;
				
				// A changed extra count changes this model's column count, and changed fields
				// change the source columns, so either one needs a structure change.
				if (isExtraColumnCountChanged || wereFieldsChanged)
				{
					setNodes(nodes);
					
					fireTableStructureChanged();
				}
				else
				{
					nodesUpdated(nodes);
				}
			}
		}
		
		private void setNodes(TreeNode[] nodes)
		{
			nodes_ = nodes;
			
			actualNodeCount_ = nodes_ != null ? nodes_.length : 0; 
		}

		/**
		 * Diffs the current nodes against newNodes: runs of nodes that are gone are deleted,
		 * survivors keep their order, and new nodes are appended at the end. Example: old [A, B,
		 * C, D] and new [A, D, E] delete rows 1..2 to leave [A, D], then append E and insert row
		 * 2.
		 */
		private void nodesUpdated(TreeNode[] newNodes)
		{
			if (isModelTooLarge())
			{
				setNodes(newNodes);
				
				fireTableDataChanged();
				
				return;
			}
			
			final int UNASSIGNED_VALUE = -1;
			int firstRow = UNASSIGNED_VALUE;
			int lastRow = UNASSIGNED_VALUE;
			int updatedNodesCount = 0;
			int[] indexesInNewNodeOrder = new int[nodes_.length];
			int i, index;

			// Walking backward means deleting a run never shifts rows still to be visited.
			for (i = nodes_.length - 1; i >= 0; i--)
			{
				// Position of the old node in newNodes, or -1 when it is gone; survivors are
				// counted to size the new array.
				indexesInNewNodeOrder[i] = UtilityFunctions.indexOfInArray(nodes_[i], newNodes);

				if (indexesInNewNodeOrder[i] == -1)
				{
					if (lastRow == UNASSIGNED_VALUE)
						lastRow = i;
					
					firstRow = i;
				}
				else
				{
					updatedNodesCount++;
				}
				
				// A run of gone nodes ends when a surviving node is met or index 0 is reached; the
				// run is then removed by moving the tail left over it.
				if ((indexesInNewNodeOrder[i] != -1 || i == 0) && lastRow != UNASSIGNED_VALUE && firstRow != UNASSIGNED_VALUE)
				{
					int deletedNodesCount = lastRow - firstRow + 1;

					System.arraycopy(nodes_, lastRow + 1, nodes_, firstRow, actualNodeCount_ - (lastRow + 1));
					
					actualNodeCount_ -= deletedNodesCount;
					
					fireTableRowsDeleted(firstRow, lastRow);
					
					lastRow = UNASSIGNED_VALUE;
					firstRow = UNASSIGNED_VALUE;
				}
			}

			// Survivors plus the newNodes that matched no old node.
			int newNodeArraySize = actualNodeCount_ + (newNodes.length - updatedNodesCount);
			TreeNode[] reallocatedNodes = new TreeNode[newNodeArraySize];
			
			System.arraycopy(nodes_, 0, reallocatedNodes, 0, actualNodeCount_);
			
			firstRow = actualNodeCount_;
			
			setNodes(reallocatedNodes);
			
			index = firstRow;
			
			for (i = 0; i < newNodes.length; i++)
			{
				// A new node is appended only if no old node matched its position.
				if (UtilityFunctions.indexOfInArray(i, indexesInNewNodeOrder) == -1)
					nodes_[index++] = newNodes[i];
			}
			
			// Fires only when at least one node was appended.
			if (firstRow < actualNodeCount_)
				fireTableRowsInserted(firstRow, actualNodeCount_ - 1);
		}
		
		public void updateNodesOwnedByRoot(TreeNode root)
		{
			// Fires an update event for the shown rows whose nodes belong to the given root

			if (nodes_ != null)
			{
				ArrayList nodesList = new ArrayList(13);

				// Collects the root's nodes at the visible level; rows are matched by identity
				// (==), not equals.
				TreeNode.collectNodesOnLevel(getVisibleLevel(), root, nodesList); 

				int notFoundNodeCount = 0;
				int[] changedRows = new int[nodes_.length];
					
				for (int i = 0; i < nodes_.length; i++)
				{
					int nodeIndex = -1;

					for (int j = 0; j < nodesList.size(); j++)
						if (nodesList.get(j) == nodes_[i])
						{
							nodeIndex = j;
							
							break;
						}

					changedRows[i] = nodeIndex != -1 ? 1 : -1;

					if (changedRows[i] < 0)
						notFoundNodeCount++;
				}
				
				// Number of rows whose node belongs to the root.
				int undatedRowCount = changedRows.length - notFoundNodeCount;

				if (undatedRowCount > 0)
				{
					int[] eventRows = new int[undatedRowCount];
					int index = 0;

					for (int i = 0; i < changedRows.length; i++)
					{
						if (changedRows[i] > 0)
							eventRows[index++] = i; 
					}
					
					// One event lists exactly the matched rows, which need not be contiguous.
					fireTableChanged(new AdvancedTableModelEvent(this, eventRows));
				}
			}
		}
		
		/**
		 * Fires a single-row update for the first path node that is at the visible level and among
		 * the rows, then stops; path nodes at other levels are ignored.
		 */
		public void updateNodeInPath(TreeNode[] path)
		{
			if (path != null && nodes_ != null)
			{
				for (int i = 0; i < path.length; i++)
				{
					if (path[i].getLevel() == getVisibleLevel())
					{
						for (int j = 0; j < nodes_.length; j++)
							if (path[i] == nodes_[j])
							{
								fireTableRowsUpdated(j, j);

								return;
							}
					}
				}
			}
		}

		protected void assignVisibleLevel()
		{
			// Reads getRowCount, so it must run after setNodes.
			visibleLevel_ = getRowCount() != 0 ? nodes_[0].getLevel() : -1; 
		}

		protected int getVisibleLevel()
		{
			return visibleLevel_; 
		}

		public TreeNode getNodeAt(int index)
		{
			return nodes_ != null ? nodes_[index] : null;
		}
		
		public String getFieldIdentifierAt(int index)
		{
			// Null when index is past the field list; field identifiers are cast to String.
			return fieldIds_ != null && index < fieldIds_.length ? (String) fieldIds_[index] : null;
		}

		public int getRowCount()
		{
			return actualNodeCount_;
		}

		public int getColumnCount()
		{
			// One column per field plus column 0 for the group value; no columns while the fields
			// are null.
			return fieldIds_ != null ? fieldIds_.length + 1 : 0; 
		}
		
		public String getColumnName(int col)
		{
			String columnName;
			
			if (col==0)
			{
				// here is a column containing group value. 
				IRPTNodeData node = (IRPTNodeData) getNodeAt(0);
				
				// Named after the first node's grouper identifier; null when there are no rows.
				columnName =  node != null ? node.getGrouperIdentifier().toString() : null;
			}
			else
			{
				columnName = getFieldIdentifierAt(col - 1);
			}
			
			return columnName;
		}
		
		public Object getValueAt(int row, int col)
		{
			IRPTNodeData node = (IRPTNodeData) getNodeAt(row);
			Object fieldId;
			
			// For column 0 the grouper identifier is looked up, which fillValueWithNodeData
			// answers from the group value unless a record field has the same identifier.
			if (col == 0)
				fieldId = node.getGrouperIdentifier();
			else
				fieldId = getFieldIdentifierAt(col - 1);
			
			Value valueContainer = valuePool_.getValueInstance();
			
			// Null when the node has neither the field nor a matching grouper identifier.
			return fillValueWithNodeData(node, fieldId, valueContainer) ? valueContainer : null;	
		}
	}
}
