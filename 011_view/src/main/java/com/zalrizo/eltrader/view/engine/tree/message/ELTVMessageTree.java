/*
 * A Swing panel that shows trading messages and their fields as rows of a tree table, and lets the
 * user sort, expand, collapse, select, clear, move and delete nodes. The invisible root_ group
 * holds one MessageNode per message, and each message holds field, group and subgroup nodes
 * beneath it. Every node carries a stored index apart from its position among its siblings;
 * insert, delete and move keep those values in step so that SORT_MODE_NONE can restore the
 * original order. The inner VMessageTreeTable reports cell edits, expansion and selection back to
 * this panel, which passes changes on to registered FieldChangedListener and
 * IELTMessageTreeListener objects. Row selection is deferred through SwingUtilities.invokeLater,
 * and the two sort modes are saved to and restored from UserPreferences under a caller-supplied
 * settings key.
 */
package com.zalrizo.eltrader.view.engine.tree.message;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.view.engine.msgcomposer.tree.TreeTableRenderer;
import com.zalrizo.eltrader.view.engine.tree.message.event.ELTMessageTreeEvent;
import com.zalrizo.eltrader.view.engine.tree.message.event.FieldChangedEvent;
import com.zalrizo.eltrader.view.engine.tree.message.event.FieldChangedListener;
import com.zalrizo.eltrader.view.engine.tree.message.event.IELTMessageTreeListener;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.GuiNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.IFieldNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.MessageNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.NodeFactory;
import com.zalrizo.eltrader.view.engine.tree.message.node.SubGroupNode;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VTree;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.treetable.ITreeTableModel;
import com.zalrizo.view.treetable.VTreeTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Subclasses customise behaviour through the protected hooks createTreeRenderer,
 * createTreeTableModel, isSingleMessageMode, the getDflt sort-mode methods, createNameCompartor
 * and the per-item sort menu factories.
 */
public class ELTVMessageTree extends JPanel implements IStorableComponent {
	private static final long serialVersionUID = 1L;

	// sort messages and fields types
	public static final int SORT_MODE_NONE           = 0;
	/**
	 * Under BY_TAG, two messages are compared by their type string, and every other node by a
	 * numeric tag, group tag or subgroup number.
	 */
	public static final int SORT_MODE_BY_TAG         = 1;
	public static final int SORT_MODE_BY_NAME        = 2;
	public static final int SORT_MODE_REQUIRED_FIRST = 3;

	/**
	 * Makes the first restoreSettings call apply both stored sort modes even when they equal the
	 * current fields, which start at 0 (SORT_MODE_NONE). Without it, a stored 0 would never
	 * trigger an actual sort.
	 */
	private boolean firstRestore = true;

	// keys in user preferences
	private static final String FIELDS_SORT_MODE_KEY   = "_fields_sort_mode";
	/**
	 * Appended to the settings key text, so the key "orders" yields "orders_fields_sort_mode" and
	 * "orders_messages_sort_mode".
	 */
	private static final String MESSAGES_SORT_MODE_KEY = "_messages_sort_mode";

	private int fieldsSortMode;
	private int messagesSortMode;

	/**
	 * Built in initialize from root_. clear() later swaps its root via setRoot rather than
	 * creating a new model.
	 */
	private ELTVMessageTreeModel treeModel;

	/**
	 * Set once from the constructor argument.
	 */
	protected boolean editable_;

	/** Whether or not non-editable fields may be deleted */
	protected boolean allowToDeleteNonEditable_ = true;

	protected JScrollPane treeTablePane_ = new JScrollPane();
	protected VTreeTable treeTable_;

	protected EventListenerList listenerList_ = new EventListenerList();
	/**
	 * Initialised before the constructor body runs, so root_ already exists when initialize calls
	 * createTreeTableModel. An override of that hook still runs before any subclass field
	 * initialisers.
	 */
	protected FieldGroupNode root_ = NodeFactory.createFieldGroupNode(0, "Root", 1, false);

	public ELTVMessageTree(boolean canEdit) {
		editable_ = canEdit;
		initialize();
	}

	public void addFieldChangedListener(FieldChangedListener l) {
		listenerList_.add(FieldChangedListener.class, l);
	}

	public void removeFieldChangedListener(FieldChangedListener l) {
		listenerList_.remove(FieldChangedListener.class, l);
	}

	public void addMessageTreeListener(IELTMessageTreeListener l) {
		listenerList_.add(IELTMessageTreeListener.class, l);
	}

	public void removeMessageTreeListener(IELTMessageTreeListener l) {
		listenerList_.remove(IELTMessageTreeListener.class, l);
	}

	/**
	 * editingStopped hands the editor's current value to the table and removes the editor, so
	 * later tree changes do not happen underneath an open cell editor.
	 */
	public void stopEditing() {
		if (treeTable_.isEditing()) {
			treeTable_.editingStopped(null);
		}
	}

	/**
	 * The mode is recorded even when there are no messages. Only the root's direct children are
	 * reordered, not recursively. The same row number, not the same node, is reselected
	 * afterwards. Listeners hear of the change only when at least one message exists.
	 */
	public void setMessagesSortMode(int sortMode) {
		messagesSortMode = sortMode;
		if (getMessageCount() > 0) {
			int row = treeTable_.getSelectedRow();
			sortNode(root_, sortMode, false);
			selectRow(row);
			fireMessagesSorted(sortMode);
		}
	}

	/**
	 * Called on every tree selection change from VMessageTreeTable. It does nothing here.
	 */
	protected void treeChanged() {
	}

	/**
	 * Sorts each message's whole subtree recursively while leaving the order of the messages
	 * themselves untouched. The previously selected row number is selected again afterwards.
	 */
	public void setFieldsSortMode(int sortMode) {
		fieldsSortMode = sortMode;
		int count = getMessageCount();
		if (count > 0) {
			int row = getSelectedRow();
			for (int i = 0; i < count; i++) {
				sortNode((BaseNode)root_.getChildAt(i), sortMode, true);
			}
			selectRow(row);
			fireFieldsSorted(sortMode);
		}
	}

	/**
	 * A mode value outside the four constants matches no case, so the node is left as it is.
	 */
	public void sortNode(BaseNode node, int sortMode, boolean recursively) {
		switch (sortMode) {
			case SORT_MODE_NONE:
				sortByIndex(node, recursively);
				break;

			case SORT_MODE_BY_TAG:
				sortByTag(node, recursively);
				break;

			case SORT_MODE_BY_NAME:
				sortByName(node, recursively);
				break;

			case SORT_MODE_REQUIRED_FIRST:
				sortRequiredFirst(node, recursively);
				break;
		}
	}

	/**
	 * Skipped when root_ has no children. nodeStructureChanged makes the view rebuild every row
	 * below the root.
	 */
	public void removeAllMessages() {
		if (!root_.isLeaf()) {
			root_.removeAllChildren();
			treeModel.nodeStructureChanged(root_);
		}
	}

	public void setAllowToDeleteNonEditable(boolean allowToDeleteNonEditable) {
		allowToDeleteNonEditable_ = allowToDeleteNonEditable;
	}

	public boolean isAllowToDeleteNonEditable() {
		return allowToDeleteNonEditable_;
	}

	/**
	 * Falls back to the getDflt values when no preference is stored. After the first call, a
	 * setter runs only when the stored value differs from the current mode, which avoids needless
	 * re-sorting.
	 */
	public void restoreSettings(Object settingsKey) {
		treeTable_.restoreSettings(settingsKey.toString());
		// fields sort mode
		int value = UserPreferences.getInstance().getInt(settingsKey + FIELDS_SORT_MODE_KEY, getDfltFieldsSortMode());
		if (firstRestore || value != getFieldsSortMode()) {
			setFieldsSortMode(value);
		}
		// messages sort mode
		value = UserPreferences.getInstance().getInt(settingsKey + MESSAGES_SORT_MODE_KEY, getDfltMessagesSortMode());
		if (firstRestore || value != getMessagesSortMode()) {
			setMessagesSortMode(value);
		}
		firstRestore = false;
	}

	/**
	 * Ends any open edit first, then clears each selected node. clearNode ignores non-editable and
	 * non-field nodes, so mixed selections are harmless.
	 */
	public void clearSelectedFields() {
		stopEditing();
		BaseNode[] selectedNodes = getSelectedNodes();
		if (selectedNodes != null && selectedNodes.length > 0) {
			for (BaseNode selectedNode : selectedNodes) {
				clearNode(selectedNode);
			}
		}
	}

	public void moveSelectedNodeUp() {
		moveSelectedNodeImpl(true);
	}

	public void moveSelectedNodeDown() {
		moveSelectedNodeImpl(false);
	}

	/**
	 * Requires a selected node that has a sibling at the target position. Nothing checks for the
	 * first or last child. When moving up from stored index 3, the target becomes 2.
	 */
	protected void moveSelectedNodeImpl(boolean moveUp) {
		BaseNode selectedNode = getSelectedNode();
		BaseGroupNode parent = selectedNode.getParentGroup();

		int oldIndex = selectedNode.getIndex();
		int newIndex = moveUp ? oldIndex - 1 : oldIndex + 1;

		// Captured before the move because the removal notice below discards the tree's expanded
		// state for that path; it is reapplied afterwards.
		boolean isSelectedNodeExpanded = selectedNode.isExpanded();

		parent.insert(selectedNode, newIndex);
		// The node found at newIndex is given oldIndex before the moved node takes newIndex, so
		// the two stored indexes swap.
		parent.getNodeByIndex(newIndex).setIndex(oldIndex);
		selectedNode.setIndex(newIndex);

		// The move is reported to the model as a removal followed by an insertion, not as a single
		// change event.
		treeModel.nodesWereRemoved(
			parent,
			new int[]{oldIndex},
			new Object[]{selectedNode});
		treeModel.nodesWereInserted(parent, new int[]{newIndex});

		if (isSelectedNodeExpanded) {
			expandNode(selectedNode);
		}
		selectNode(selectedNode);
	}

	/**
	 * Wraps the value renderer in a TreeTableRenderer tied to this tree and registers it for cells
	 * of class ELTValue.
	 */
	public void setDefaultRenderer(IValueRenderer renderer) {
		treeTable_.setDefaultRenderer(ELTValue.class, new TreeTableRenderer(renderer, getTree()));
	}

	/**
	 * When non-editable deletion is disallowed, non-field nodes are always kept in the delete
	 * list. A field is kept only when it is editable and the model allows editing its column 1.
	 * Afterwards the same row number is reselected, clamped to the last row, so row 7 with 5 rows
	 * left becomes row 4. With no rows left, nothing is selected.
	 */
	public void deleteSelectedNodes() {
		BaseNode[] selectedNodes = getSelectedNodes();
		if (selectedNodes != null) {
			int row = getSelectedRow();
			if (!allowToDeleteNonEditable_) {
				ArrayList<BaseNode> availableNodes = new ArrayList<BaseNode>();
				for (int i = 0; i < selectedNodes.length; i++) {
					// can't delete non-editable fields
					if (!selectedNodes[i].isField() || (selectedNodes[i].isEditable() &&
					                                    getTreeModel().isCellEditable(selectedNodes[i], 1))) {
						availableNodes.add(selectedNodes[i]);
					}
				}
				selectedNodes = availableNodes.toArray(new BaseNode[availableNodes.size()]);
			}
			delete(selectedNodes, true);
			int showRows = treeTable_.getRowCount();
			if (showRows > 0) {
				if (row > showRows - 1) row = showRows - 1;
				selectRow(row);
			}
		}
	}

	/**
	 * The root is never removed. If the removed node was not the last child, the stored indexes of
	 * later siblings drop by one. For example, removing index 2 from five children leaves 4, and
	 * the loop maps 3 to 2 and 4 to 3.
	 */
	public void delete(BaseNode node, boolean notify) {
		if (!node.isRoot()) {
			int index = node.getIndex();
			BaseGroupNode parent = node.getParentGroup();
			treeModel.removeNodeFromParent(node);
			if (index != parent.getChildCount()) {
				for (int i = index + 1; i <= parent.getChildCount(); i++) {
					parent.getNodeByIndex(i).setIndex(i - 1);
				}
			}
			if (notify) {
				fireNodesRemoved(parent, new BaseNode[]{node});
				// Removing a subgroup makes the parent, cast to FieldGroupNode, renumber its
				// subgroups. The parent's changed value is then sent out as a field change.
				if (node.isSubGroup()) {
					((FieldGroupNode)parent).reorderedSubGroups();
					fieldValueChanged((FieldGroupNode)parent);
				}
			}
		}
	}

	/**
	 * Applies the messages sort mode. When recursively is true, the same comparator orders every
	 * level below the root.
	 */
	public void sortRoot(boolean recursively) {
		sortNode(root_, getMessagesSortMode(), recursively);
	}

	/**
	 * Detaches all children from last to first, so each getChildAt position stays valid, then
	 * sorts them and re-adds them. Arrays.sort on objects is stable, so nodes that compare equal
	 * keep their current relative order. nodeStructureChanged collapses the subtree in the view,
	 * so expansion is restored afterwards from each GuiNode's own expanded flag. In recursive
	 * mode, each child restores its own expansion at the end of its call.
	 */
	private void sortChildren(TreeNode node, Comparator comparator, boolean recursively) {
		int count = node.getChildCount();
		if (count > 0) {
			TreeNode[] nodes = new TreeNode[count];
			for (int i = count - 1; i >= 0; --i) {
				TreeNode child = node.getChildAt(i);
				nodes[i] = child;
				((DefaultMutableTreeNode)child).removeFromParent();
			}

			Arrays.sort(nodes, comparator);

			for (int i = 0; i < count; i++) {
				((DefaultMutableTreeNode)node).add((MutableTreeNode)nodes[i]);
			}

			treeModel.nodeStructureChanged(node);

			if (recursively) {
				for (int i = 0; i < count; i++) {
					sortChildren(node.getChildAt(i), comparator, recursively);
				}
			} else {
				for (int i = 0; i < count; i++) {
					GuiNode child = (GuiNode)node.getChildAt(i);
					if (child.canExpanded() && child.isExpanded()) {
						expandNode(child);
					}
				}
			}
			GuiNode guiNode = (GuiNode)node;
			if (guiNode.canExpanded() && guiNode.isExpanded()) {
				expandNode(guiNode);
			}
		}
	}

	/**
	 * Orders children by stored index, which restores the original order kept up by insert, delete
	 * and move.
	 */
	private void sortByIndex(BaseNode node, boolean recursively) {
		sortChildren(node, new Comparator<GuiNode>() {
			public int compare(GuiNode node1, GuiNode node2) {
				return node1.getIndex() - node2.getIndex();
			}
		}, recursively);
	}

	/**
	 * Two messages compare by type string. Any other pair compares numerically by field tag, group
	 * tag or subgroup number, checked in that order, with 0 for anything else. For example, fields
	 * 55 and 38 sort as 38, 55.
	 */
	private void sortByTag(BaseNode node, boolean recursively) {
		sortChildren(node, new Comparator<BaseNode>() {
			public int compare(BaseNode node1, BaseNode node2) {
				if (node1.isMessage() && node2.isMessage()) {
					return ((MessageNode)node1).getType().compareTo(((MessageNode)node2).getType());
				}
				return sortKey(node1) - sortKey(node2);
			}

			private int sortKey(BaseNode node) {
				if (node.isField()) {
					return ((FieldNode)node).getTag();
				}

				if (node.isGroup()) {
					return ((BaseGroupNode)node).getGroupTag();
				}

				if (node.isSubGroup()) {
					return ((SubGroupNode)node).getSubGroupNum();
				}

				return 0;
			}
		}, recursively);
	}

	private void sortByName(BaseNode node, boolean recursively) {
		sortChildren(node, createNameCompartor(), recursively);
	}

	/**
	 * Subgroups compare by number so that instance 2 comes before instance 10. All other nodes
	 * compare by name, ignoring case.
	 */
	protected Comparator<BaseNode> createNameCompartor() {
		return new Comparator<BaseNode>() {
			public int compare(BaseNode node1, BaseNode node2) {
				if (node1.isSubGroup() && node2.isSubGroup()) {
					return ((SubGroupNode)node1).getSubGroupNum() - ((SubGroupNode)node2).getSubGroupNum();
				}
				return node1.getName().compareToIgnoreCase(node2.getName());
			}
		};
	}
	
	/**
	 * Flag 1 sorts before 2, and 2 before 0. Nodes that are not IFieldNode count as flag 0 and tag
	 * 0. Equal flags fall back to the field id, which is cast to Integer. For example, flags 0 and
	 * 1 return 1, placing the first node after the second.
	 */
	private void sortRequiredFirst(BaseNode node, boolean recursively) {
		sortChildren(node, new Comparator<Object>(){
			public int compare(Object o1, Object o2) {
				int diff, requiredFlag1 = 0, requiredFlag2 = 0, tag1 = 0, tag2 = 0;
				if (o1 instanceof IFieldNode) {
					requiredFlag1 = ((IFieldNode) o1).getRequiredFlag();
					tag1 = (Integer)((IFieldNode)o1).getFieldId();
				}
				if (o2 instanceof IFieldNode) {
					requiredFlag2 = ((IFieldNode) o2).getRequiredFlag();
					tag2 = (Integer)((IFieldNode) o2).getFieldId();
				}
				if (requiredFlag1 != requiredFlag2) {
					// flag 1 goes before 2, and 2 before 0
					if (requiredFlag1 == 1 &&
						(requiredFlag2 == 2 ||
						 requiredFlag2 == 0) ||
						requiredFlag1 == 2 &&
						requiredFlag2 == 0) {
						return -1;
					}
					return 1;
				} else {  // if requiredFlag1 == requiredFlag2
					return tag1 - tag2;
				}
			}
		}, recursively);
	}

	/**
	 * Each node is removed and its siblings renumbered one at a time, so the order of the array
	 * matters only for the events fired.
	 */
	public void delete(BaseNode[] nodes, boolean notify) {
		for (int i = 0; i < nodes.length; i++) {
			delete(nodes[i], notify);
		}
	}

	/**
	 * Shifts the stored index of each sibling at or after insertIndex up by one, from the highest
	 * down, so no two siblings share a value during the loop. Inserting at 1 among three children
	 * maps 2 to 3 and 1 to 2, and the new node then takes 1.
	 */
	public void addNodeToParent(BaseGroupNode parent, BaseNode node, int insertIndex) {
		if (insertIndex < parent.getChildCount()) {
			for (int i = parent.getChildCount() - 1; i >= insertIndex; i--) {
				parent.getNodeByIndex(i).setIndex(i + 1);
			}
		}
		treeModel.insertNodeInto(node, parent, insertIndex);
		node.setIndex(insertIndex);
		fireNodesInserted(parent, new BaseNode[]{node});
	}

	/**
	 * Runs from the constructor. The model comes from the overridable createTreeTableModel before
	 * the table is built on it.
	 */
	private void initialize() {
		treeModel = createTreeTableModel();
		treeTable_ = new VMessageTreeTable(treeModel);
		this.setLayout(new BorderLayout());
		treeTablePane_.setViewportView(treeTable_);
		this.add(treeTablePane_, BorderLayout.CENTER);
	}

	/**
	 * The event carries the field's tag, its parent group's tag and its value, so the node must
	 * have a parent group.
	 */
	protected void fireFieldChanged(FieldNode node) {
		fireFieldChanged(new FieldChangedEvent(this, node.getTag(), node.getParentGroup().getGroupTag(), node.getValue()));
	}

	protected void fireFieldChanged(FieldGroupNode node) {
		fireFieldChanged(new FieldChangedEvent(this, node.getGroupTag(), node.getParentGroup().getGroupTag(), node.getValue()));
	}

	/**
	 * EventListenerList stores class and listener pairs in one array. Walking from the end by twos
	 * calls the most recently added listener first.
	 */
	private void fireFieldChanged(FieldChangedEvent e) {
		Object[] listeners = listenerList_.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == FieldChangedListener.class) {
				((FieldChangedListener)listeners[i + 1]).fieldChanged(e);
			}
		}
	}

	/**
	 * Sends the sort mode to each IELTMessageTreeListener, with the same pairwise walk as
	 * fireFieldChanged.
	 */
	protected void fireFieldsSorted(int sortMode) {
		ELTMessageTreeEvent e = new ELTMessageTreeEvent(this, sortMode);
		Object[] listeners = listenerList_.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IELTMessageTreeListener.class) {
				((IELTMessageTreeListener)listeners[i + 1]).fieldsSorted(e);
			}
		}
	}

	protected void fireMessagesSorted(int sortMode) {
		ELTMessageTreeEvent e = new ELTMessageTreeEvent(this, sortMode);
		Object[] listeners = listenerList_.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IELTMessageTreeListener.class) {
				((IELTMessageTreeListener)listeners[i + 1]).messagesSorted(e);
			}
		}
	}

	/**
	 * One event carries the parent and every inserted node.
	 */
	protected void fireNodesInserted(BaseGroupNode parent, BaseNode[] nodes) {
		ELTMessageTreeEvent e = new ELTMessageTreeEvent(this, parent, nodes);
		Object[] listeners = listenerList_.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IELTMessageTreeListener.class) {
				((IELTMessageTreeListener)listeners[i + 1]).nodesInserted(e);
			}
		}
	}

	protected void fireNodesRemoved(BaseGroupNode parent, BaseNode[] nodes) {
		ELTMessageTreeEvent e = new ELTMessageTreeEvent(this, parent, nodes);
		Object[] listeners = listenerList_.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IELTMessageTreeListener.class) {
				((IELTMessageTreeListener)listeners[i + 1]).nodesRemoved(e);
			}
		}
	}


	/**
	 * The value returned here is passed to the tree's setCellRenderer in the VMessageTreeTable
	 * constructor.
	 */
	protected TreeCellRenderer createTreeRenderer() {
		return null;
	}

	/**
	 * Called from the constructor through initialize, with root_ as the model's root.
	 */
	protected ELTVMessageTreeModel createTreeTableModel() {
		return new ELTVMessageTreeModel(root_);
	}

	public int[] getSelectedRows() {
		return treeTable_.getSelectedRows();
	}

	public int getSelectedRow() {
		return treeTable_.getSelectedRow();
	}

	/**
	 * Returns null when no row is selected, because getNodeForRow finds no path for row -1.
	 */
	public BaseNode getSelectedNode() {
		return getNodeForRow(getSelectedRow());
	}

	/**
	 * Collects the distinct parent messages of all selected nodes in first-seen order. The list
	 * check is linear, so the cost grows with the square of the selection size.
	 */
	public MessageNode[] getSelectedMessageNodes() {
		BaseNode[] nodes = getSelectedNodes();
		List<MessageNode> list = new ArrayList<MessageNode>(nodes.length);
		for (int i = 0; i < nodes.length; i++) {
			MessageNode messageNode = nodes[i].getParentMessage();
			if (!list.contains(messageNode)) {
				list.add(messageNode);
			}
		}
		return list.toArray(new MessageNode[list.size()]);
	}

	/**
	 * An empty selection yields an empty array.
	 */
	public BaseNode[] getSelectedNodes() {
		BaseNode[] nodes = null;
		int[] rows = getSelectedRows();
		if (rows != null) {
			nodes = new BaseNode[rows.length];
			for (int i = 0; i < rows.length; i++) {
				nodes[i] = getNodeForRow(rows[i]);
			}
		}
		return nodes;
	}

	/**
	 * Registers every column name with addResizedColumnName before storeSettings. The two sort
	 * modes are written as ints under the same derived keys that restoreSettings reads.
	 */
	public void saveSettings(Object settingsKey) {
		int count = treeModel.getColumnCount();
		for (int i = 0; i < count; i++) {
			treeTable_.addResizedColumnName(treeModel.getColumnName(i));
		}
		treeTable_.storeSettings(settingsKey.toString());
		// fields sort mode
		UserPreferences.getInstance().putInt(settingsKey + FIELDS_SORT_MODE_KEY, getFieldsSortMode());
		// messages sort mode
		UserPreferences.getInstance().putInt(settingsKey + MESSAGES_SORT_MODE_KEY, getMessagesSortMode());
	}

	/**
	 * The Messages submenu appears only when messages exist and the tree is not in single-message
	 * mode. The fields menu then nests as "Fields", or stands alone as "Sort Fields". With no
	 * messages the result is null. Radio states are set from the current modes each time the menu
	 * is built.
	 */
	protected JMenu createSortMenu() {
		JMenu sortMenu = null;
		if (root_.getChildCount() > 0 && !isSingleMessageMode()) {
			sortMenu = new VMenu("Sort");
			JMenu sortMessagesMenu = new VMenu("Messages");
			JRadioButtonMenuItem sortMessagesByNameMenu = new JRadioButtonMenuItem("By Name");
			sortMessagesByNameMenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setMessagesSortMode(SORT_MODE_BY_NAME);
				}
			});
			sortMessagesByNameMenu.setSelected(SORT_MODE_BY_NAME == getMessagesSortMode());
			sortMessagesMenu.add(sortMessagesByNameMenu);
			JRadioButtonMenuItem sortMessagesByTagMenu = new JRadioButtonMenuItem("By Tag");
			sortMessagesByTagMenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setMessagesSortMode(SORT_MODE_BY_TAG);
				}
			});
			sortMessagesByTagMenu.setSelected(SORT_MODE_BY_TAG == getMessagesSortMode());
			sortMessagesMenu.add(sortMessagesByTagMenu);
			JRadioButtonMenuItem sortMessagesByIndexMenu = new JRadioButtonMenuItem("Unsorted");
			sortMessagesByIndexMenu.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setMessagesSortMode(SORT_MODE_NONE);
				}
			});
			sortMessagesByIndexMenu.setSelected(SORT_MODE_NONE == getMessagesSortMode());
			sortMessagesMenu.add(sortMessagesByIndexMenu);
			sortMenu.add(sortMessagesMenu);
		}
		if (root_.getChildCount() > 0) {
			if (sortMenu != null) {
				sortMenu.add(createSortFieldsMenu("Fields"));
			} else {
				sortMenu = createSortFieldsMenu("Sort Fields");
			}
		}
		return sortMenu;
	}

	protected JMenuItem createSortFieldsByNameMenu() {
		JRadioButtonMenuItem sortFieldsByNameMenu = new JRadioButtonMenuItem("By Name");
		sortFieldsByNameMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setFieldsSortMode(SORT_MODE_BY_NAME);
			}
		});
		sortFieldsByNameMenu.setSelected(SORT_MODE_BY_NAME == getFieldsSortMode());
		return sortFieldsByNameMenu;
	}

	protected JMenuItem createSortFieldsByTagMenu() {
		JRadioButtonMenuItem sortFieldsByTagMenu = new JRadioButtonMenuItem("By Tag");
		sortFieldsByTagMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setFieldsSortMode(SORT_MODE_BY_TAG);
			}
		});
		sortFieldsByTagMenu.setSelected(SORT_MODE_BY_TAG == getFieldsSortMode());
		return sortFieldsByTagMenu;
	}

	protected JMenuItem createSortFieldsRequiredFirstMenu() {
		JRadioButtonMenuItem sortFieldsRequiredFirst = new JRadioButtonMenuItem("Required First");
		sortFieldsRequiredFirst.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setFieldsSortMode(SORT_MODE_REQUIRED_FIRST);
			}
		});
		sortFieldsRequiredFirst.setSelected(SORT_MODE_REQUIRED_FIRST == getFieldsSortMode());
		return sortFieldsRequiredFirst;
	}

	protected JMenuItem createSortFieldsProtocolOrderMenu() {
		JRadioButtonMenuItem sortFieldsByIndexMenu = new JRadioButtonMenuItem("Protocol Order");
		sortFieldsByIndexMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setFieldsSortMode(SORT_MODE_NONE);
			}
		});
		sortFieldsByIndexMenu.setSelected(SORT_MODE_NONE == getFieldsSortMode());
		return sortFieldsByIndexMenu;
	}

	/**
	 * Any item factory may be overridden to return null, which leaves that entry out of the menu.
	 */
	protected JMenu createSortFieldsMenu(String title) {
		JMenu sortFieldsMenu = new VMenu(title);
		JMenuItem sortFieldsByNameMenu = createSortFieldsByNameMenu();
		if (sortFieldsByNameMenu != null) {
			sortFieldsMenu.add(sortFieldsByNameMenu);
		}
		JMenuItem sortFieldsByTagMenu = createSortFieldsByTagMenu();
		if (sortFieldsByTagMenu != null) {
			sortFieldsMenu.add(sortFieldsByTagMenu);
		}
		JMenuItem sortFieldsRequiredFirstMenu = createSortFieldsRequiredFirstMenu();
		if (sortFieldsRequiredFirstMenu != null) {
			sortFieldsMenu.add(sortFieldsRequiredFirstMenu);
		}
		JMenuItem sortFieldsByIndexMenu = createSortFieldsProtocolOrderMenu();
		if (sortFieldsByIndexMenu != null) {
			sortFieldsMenu.add(sortFieldsByIndexMenu);
		}
		return sortFieldsMenu;
	}

	/**
	 * The labels read "Expand All" or "Collapse All" only when there is more than one message.
	 * Each action selects row 0 if nothing is selected, remembers the selection's top-level group,
	 * clears the selection, expands or collapses everything, and then selects that group again.
	 */
	protected JPopupMenu createPopupMenuForElement(BaseNode element) {
		JPopupMenu popupMenu = new JPopupMenu();
		JMenu sortMenu = createSortMenu();
		popupMenu.add(sortMenu);
		JMenuItem menuItem;
		// expand all
		menuItem = MenuUtilities.createMenuItem(root_.getChildCount() > 1 ? "Expand All" : "Expand");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BaseNode selected = getSelectedNode();
				if (selected == null) {
					setRowSelectionInterval(0, 0);
					selected = getSelectedNode();
				}
				BaseGroupNode selectedTopLevelParent = selected.getTopLevelGroup();
				treeTable_.clearSelection();
				expandAll(root_);
				selectNode(selectedTopLevelParent);
			}
		});
		popupMenu.add(menuItem);
		// collapse all
		menuItem = MenuUtilities.createMenuItem(root_.getChildCount() > 1 ? "Collapse All" : "Collapse");
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BaseNode selected = getSelectedNode();
				if (selected == null) {
					setRowSelectionInterval(0, 0);
					selected = getSelectedNode();
				}
				BaseGroupNode selectedTopLevelParent = selected.getTopLevelGroup();
				treeTable_.clearSelection();
				collapseAll(root_);
				selectNode(selectedTopLevelParent);
			}
		});
		popupMenu.add(menuItem);
		return popupMenu;
	}

	/**
	 * Does nothing when the point is over no row. The popup is built for the node under the
	 * pointer.
	 */
	protected void showPopup(Component component, Point p) {
		BaseNode element = getNodeForRow(((VTreeTable)component).rowAtPoint(p));
		if (element == null) {
			return;
		}
		JPopupMenu popupMenu = createPopupMenuForElement(element);
		if (popupMenu != null) {
			popupMenu.pack();
			MenuUtilities.showPopupMenu(popupMenu, component, p);
			popupMenu.requestFocus();
		}
	}

	/**
	 * Inserting A, B, C at position 2 in reverse places C, then B, then A at 2, which leaves A, B,
	 * C at positions 2, 3 and 4. Unlike addNodeToParent, this method leaves stored index values
	 * unchanged.
	 */
	public void addNodesToParent(BaseGroupNode parent, BaseNode[] nodes, int insertIndex) {
		// insert in reverse order so the nodes keep their order at insertIndex
		for (int i = nodes.length - 1; i >= 0; i--) {
			parent.insert(nodes[i], insertIndex);
		}
		int[] childIndex = new int[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			childIndex[i] = insertIndex + i;
		}
		treeModel.nodesWereInserted(parent, childIndex);
		fireNodesInserted(parent, nodes);
	}

	/**
	 * Collapses the node itself, then collapses each child's subtree before collapsing the child,
	 * so the deepest levels close first.
	 */
	public void collapseAll(GuiNode node) {
		collapseNode(node);
		int childCount = node.getChildCount();
		for (int i = 0; i < childCount; i++) {
			BaseNode childNode = (BaseNode)node.getChildAt(i);
			collapseAll(childNode);
			TreePath path = new TreePath(treeModel.getPathToRoot(childNode));
			if (path != null) {
				treeTable_.getTree().collapsePath(path);
			}
			childNode.wasCollapsed();
		}
	}

	/**
	 * Expands each node before recursing into its children.
	 */
	public void expandAll(GuiNode node) {
		expandNode(node);
		int childCount = node.getChildCount();
		for (int i = 0; i < childCount; i++) {
			BaseNode childNode = (BaseNode)node.getChildAt(i);
			TreePath path = new TreePath(treeModel.getPathToRoot(childNode));
			if (path != null) {
				treeTable_.getTree().expandPath(path);
			}
			childNode.wasExpanded();
			expandAll(childNode);
		}
	}

	public void expandNode(GuiNode node) {
		TreePath path = new TreePath(treeModel.getPathToRoot(node));
		if (path != null) {
			treeTable_.getTree().expandPath(path);
			node.wasExpanded();
		}
	}

	public void collapseNode(GuiNode node) {
		TreePath path = new TreePath(treeModel.getPathToRoot(node));
		if (path != null) {
			treeTable_.getTree().collapsePath(path);
			node.wasCollapsed();
		}
	}

	/**
	 * Walks up to the root, expanding every ancestor so the node gets a visible row.
	 */
	public void expandAllParents(GuiNode node) {
		GuiNode parent = (GuiNode)node.getParent();
		if (parent != null) {
			TreePath path = new TreePath(treeModel.getPathToRoot(parent));
			if (path != null) {
				treeTable_.getTree().expandPath(path);
				parent.wasExpanded();
			}
			expandAllParents(parent);
		}
	}

	/**
	 * Ancestors are expanded first so that getRowForPath returns a real row. The row number is
	 * computed now, but the selection is applied later by selectRow.
	 */
	public void selectNode(GuiNode node) {
		TreePath path = new TreePath(treeModel.getPathToRoot(node));
		if (path != null) {
			expandAllParents(node);
			selectRow(treeTable_.getTree().getRowForPath(path));
		}
	}

	public void expandAndSelectNode(GuiNode node) {
		expandNode(node);
		selectNode(node);
	}

	/**
	 * Set selected row interval.
	 *
	 * @param row1 the fisrt row in interval
	 * @param row2 the second row in interval
	 */
	public void setRowSelectionInterval(int row1, int row2) {
		// Unlike addRowSelectionInterval, this passes the rows to the table unchecked.
		treeTable_.setRowSelectionInterval(row1, row2);
	}

	/**
	 * Add selection row interval.
	 *
	 * @param row1 the fisrt row in interval
	 * @param row2 the second row in interval
	 */
	public void addRowSelectionInterval(int row1, int row2) {
		if (row1 >= 0 && row2 >= 0 && row1 < treeTable_.getRowCount() && row2 < treeTable_.getRowCount()) {
			treeTable_.addRowSelectionInterval(row1, row2);
		}
	}

	public void clearSelection() {
		treeTable_.clearSelection();
	}

	/**
	 * Installs a new empty root in the existing model. No listener is notified, and nodes from the
	 * old root are no longer shown.
	 */
	public void clear() {
		root_ = NodeFactory.createFieldGroupNode(0, "Root", 1, false);
		getTreeModel().setRoot(root_);
	}

	/**
	 * Negative rows are ignored. Selecting and scrolling are posted to the event queue so they run
	 * after pending model changes, using the row number captured at call time.
	 */
	public void selectRow(final int row) {
		if (row >= 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setRowSelectionInterval(row, row);
					scrollRowToVisible(row);
				}
			});
		}
	}

	/**
	 * Repaints the node's row, then sends a FieldChangedEvent.
	 */
	protected void fieldValueChanged(FieldNode node) {
		treeModel.nodeChanged(node);
		fireFieldChanged(node);
	}

	protected void fieldValueChanged(FieldGroupNode node) {
		treeModel.nodeChanged(node);
		fireFieldChanged(node);
	}

	public int getFieldsSortMode() {
		return fieldsSortMode;
	}

	public int getMessagesSortMode() {
		return messagesSortMode;
	}

	protected int getDfltFieldsSortMode() {
		return SORT_MODE_BY_TAG;
	}

	protected int getDfltMessagesSortMode() {
		return SORT_MODE_NONE;
	}

	public void scrollRowToVisible(int row) {
		treeTable_.scrollRowToVisible(row);
	}

	/**
	 * Returns the first message whose type equals msgType, or null when msgType is null or nothing
	 * matches.
	 */
	public MessageNode getMessageByType(String msgType) {
		MessageNode result = null;
		if (msgType != null) {
			for (int i = 0; i < getMessageCount(); i++) {
				MessageNode node = getMessageAt(i);
				if (msgType.equals(node.getType())) {
					result = node;
					break;
				}
			}
		}
		return result;
	}

	public int getRowCount() {
		return treeTable_.getRowCount();
	}

	/**
	 * Guards against a null root_ and returns 0 in that case.
	 */
	public int getMessageCount() {
		return root_ != null ? root_.getChildCount() : 0;
	}

	public MessageNode getMessageAt(int index) {
		return (MessageNode)root_.getChildAt(index);
	}

	protected boolean isSingleMessageMode() {
		return false;
	}

	public VTreeTable getTreeTable() {
		return treeTable_;
	}

	public VTree getTree() {
		return treeTable_.getTree();
	}

	/**
	 * Returns null for a row with no path or when the row's last path component is not a BaseNode.
	 */
	public BaseNode getNodeForRow(int row) {
		BaseNode node = null;
		TreePath path = treeTable_.getTree().getPathForRow(row);
		if (path != null) {
			Object obj = path.getLastPathComponent();
			if (obj instanceof BaseNode) {
				node = (BaseNode)obj;
			}
		}
		return node;
	}

	public ELTVMessageTreeModel getTreeModel() {
		return treeModel;
	}

	public FieldGroupNode getRoot() {
		return root_;
	}

	protected class VMessageTreeTable extends VTreeTable {
		private static final long serialVersionUID = 1L;

		public VMessageTreeTable(ITreeTableModel model) {
			super(model);
			setMultiRowEditingMode(VTable.MULTI_ROW_EDITING_MODE_NEVER);
			// Reacts only to UPDATE events in the values column and uses just the event's first
			// row. Only FieldNode rows go on to fieldValueChanged.
			getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == ELTVMessageTreeModel.VALUES_COLUMN_INDEX) {
						BaseNode cNode = ELTVMessageTree.this.getNodeForRow(e.getFirstRow());
						if (cNode instanceof FieldNode) {
							ELTVMessageTree.this.fieldValueChanged((FieldNode)cNode);
						}
					}
				}
			});
			getTree().setCellRenderer(ELTVMessageTree.this.createTreeRenderer());
			getTree().setRootVisible(false);
			// Keeps each GuiNode's expanded flag in step with clicks in the tree. sortChildren
			// relies on these flags to restore expansion after re-sorting.
			getTree().addTreeExpansionListener(new TreeExpansionListener() {
				public void treeExpanded(TreeExpansionEvent event) {
					Object obj = event.getPath().getLastPathComponent();
					if (obj instanceof GuiNode) {
						((GuiNode)obj).wasExpanded();
					}
				}

				public void treeCollapsed(TreeExpansionEvent event) {
					Object obj = event.getPath().getLastPathComponent();
					if (obj instanceof GuiNode) {
						((GuiNode)obj).wasCollapsed();
					}
				}
			});
			getTree().addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent event) {
					ELTVMessageTree.this.treeChanged();
				}
			});
		}

		/**
		 * The table can take focus only while it has rows.
		 */
		public boolean isFocusable() {
			return getRowCount() > 0;
		}

		/**
		 * Editing is refused whenever more than one row is selected.
		 */
		public boolean isCellEditable(int row, int column) {
			return getSelectedRowCount() > 1 ? false : super.isCellEditable(row, column);
		}

		/**
		 * Search patterns are wrapped in asterisks, so "Px" becomes "*Px*". If a cell does not
		 * match and holds a FieldNode, its field id text is tried instead. The Delete key clears
		 * the values of selected fields but does not remove the nodes.
		 */
		protected void prepare() {
			super.prepare();
			setTableSearcher(new VTable.TableSearcher(this) {
				protected boolean isValueLikeAt(int i, int j, String sPattern) {
					String pattern = sPattern;
					if (!pattern.startsWith("*")) {
						pattern = "*" + pattern;
					}
					if (!pattern.endsWith("*")) {
						pattern = pattern + "*";
					}
					boolean result = super.isValueLikeAt(i, j, pattern);
					if (!result) {
						Object obj = treeTable_.getValueAt(i, j);
						if (obj instanceof FieldNode) {
							result = UtilityFunctions.isStringLike(((FieldNode)obj).getFieldId().toString(), pattern, true);
						}
					}
					return result;
				}
			});
			// register key action for field selected clearing
			registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ELTVMessageTree.this.clearSelectedFields();
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
			PopupMenuActivator activator = new PopupMenuActivator() {
				public void showPopup(Component component, Point p) {
					ELTVMessageTree.this.showPopup(component, p);
				}
			};
			activator.addTo(this);
		}
	}

	/**
	 * Acts only on editable field nodes whose value is not already null. It returns true only when
	 * a value was cleared and the change was sent out.
	 */
	protected boolean clearNode(BaseNode node) {
		if (node.isEditable() && node.isField()) {
			FieldNode fNode = (FieldNode)node;
			if (!fNode.getValue().isNull()) {
				fNode.getValue().clear();
				fieldValueChanged(fNode);
				return true;
			}
		}
		return false;
	}
}
