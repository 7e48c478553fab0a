/*
 * Puts a filtering column-model pipe between a table and its original column model, so columns
 * listed as hidden in a filtering model drop out of view. A modal dialog lets the user choose
 * hidden fields and column order. The constructor builds the filtering model and the pipe, links
 * them, and only then configures the table, so the pipe receives the original column model as its
 * source. With a grouping model, order is edited in a tree of groups whose leaves are read back in
 * depth-first order and applied through VTable.setColumnOrder while grouping listening is
 * suspended. Hidden column identifiers are persisted in UserPreferences under the alias plus a
 * fixed suffix. A nested test dialog and main method exercise all of this on a 20-column sample
 * model.
 */
package com.zalrizo.view.table.advanced;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VTree;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.table.advanced.cellgrouping.DefaultCellGroupingModel;
import com.zalrizo.view.table.advanced.pipes.DefaultFilteringModel;
import com.zalrizo.view.table.advanced.pipes.VFilteringTableColumnModel;
import com.zalrizo.view.table.advanced.pipes.VGroupingTableColumnModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class represents an advanced table panel that uses a
 * {@link VFilteringTableColumnModel} as a column model for a table.
 * It also provide facilities for visible fields and fields order selection, that includes
 * a dialog with box to edit visible fields and tree panel to show grouping hierarchy and
 * edit order of fields.
 */
public class VFilteringAdvancedTablePanel extends VAdvancedTablePanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Appended to the caller's alias to form the preference key, so alias "x" stores hidden
	 * columns under "x_advancedTableFilteringSettings", apart from the keys VTable uses for the
	 * same alias.
	 */
	private static final String filteringSettingsSuffix = "_advancedTableFilteringSettings";

	/**
	 * Holds the identifiers of the hidden columns; the pipe below reads it to decide which source
	 * columns to show.
	 */
	private DefaultFilteringModel filteringModel;
	/**
	 * Sits between the table and originalColumnModel_; it is set as the table's column model in
	 * configureTable(TableColumnModel).
	 */
	private VFilteringTableColumnModel filteringColumnModel;
	
	/**
	 * Both panels are created lazily by their getters and reused by every dialog this panel opens,
	 * so their state carries over between dialogs.
	 */
	private VDualTablePanel fieldSelectionPanel;
	private GroupingTreeOrderSelectionPanel orderSelectionPanel;

	/**
	 * Creates new advanced table panel with filtering column model pipe.
	 * 
	 * NOTE: method {@link #configureTable()} is called by
	 * this constructor.
	 */
	public VFilteringAdvancedTablePanel() {
		// Passing null for both model and table leaves the choice of defaults to the superclass
		// constructor.
		this(null, null);
	}

	/**
	 * Creates new advanced table panel with filtering column model pipe
	 * with given model.
	 * 
	 * NOTE: method {@link #configureTable()} is called by
	 * this constructor.
	 */
	public VFilteringAdvancedTablePanel(IAdvancedTablePanelModel model) {
		this(model, null);
	}

	/**
	 * Creates new advanced table panel with filtering column model pipe wrapped 
	 * around given table.
	 * 
	 * NOTE: method {@link #configureTable()} is called by
	 * this constructor.
	 */
	public VFilteringAdvancedTablePanel(JTable table) {
		this(null, table);
	}

	/**
	 * Creates new advanced table panel with filtering column model pipe using 
	 * given advanced table panel model wrapped around given table.
	 * 
	 * NOTE: method {@link #configureTable()} is called by
	 * this constructor.
	 */
	public VFilteringAdvancedTablePanel(IAdvancedTablePanelModel model, JTable table) {
		// The superclass runs first, so while it runs filteringColumnModel is still null and
		// configureTable(TableColumnModel) falls back to the plain column model.
		super(model, table);
		
		// Both objects come from overridable factory methods, so subclasses can supply their own
		// model or pipe types; they must be linked before configureTable runs.
		filteringModel = createFilteringModel();
		filteringColumnModel = createFilteringTableColumnModelPipe();		
		filteringColumnModel.setFilteringModel(filteringModel);
		
		// Called after the pipe exists, so this pass wires the pipe over originalColumnModel_.
		configureTable();
	}
	
	/**
	 * Getter for filtering column model used by the table.
	 * 
	 * @return VFilteringTableColumnModel instance used as columns pipe.
	 */
	public VFilteringTableColumnModel getFilteringTableColumnModel() {
		return filteringColumnModel;
	}

	/**
	 * Getter for column filtering model.
	 * 
	 * @return DefaultFilteringModel instance used by the filtering column model.
	 */
	public DefaultFilteringModel getFilteringModel() {
		return filteringModel;
	}

	/**
	 * Shows dialog with two tables listing fields chosen as visible and
	 * hidden fields.
	 */
	public void selectFields() {
		// true puts the dialog in hidden-fields-only mode, where only the visible and hidden lists
		// are edited.
		showFieldsAndOrderSelectionDialog(true);
	}
	
	/**
	 * Shows dialog to select fields order. If the table has grouping model,
	 * a tree panel of groups and fields is shown.
	 * 
	 * @throws IllegalStateException thrown if panel has not instance of VTable
	 * 		as table.
	 */
	public void selectOrder() {
		// The chosen order is applied through a cast to VTable, so other table types are rejected
		// here before any dialog opens.
		if (table_ instanceof VTable) {
			showFieldsAndOrderSelectionDialog(false);
		}
		else {
			throw new IllegalStateException("JTable instances doesn't allow to select fields order.\n");
		}
	}

	/**
	 * Stores set of current fields filtering settings for advanced table panel
	 * context and underlying {@link VTable} based table settings, if used, to
	 * users preferences.
	 * 
	 * @param uniqueAlias string alias the settings are stored under.
	 */
	public void storeSettings(String uniqueAlias) {
		if (filteringModel != null) {
			// Stored as an array of column identifiers, the same form setHiddenColumns accepts on
			// restore.
			Object[] hiddenColumns = filteringModel.getHiddenColumns();
			UserPreferences.getInstance().put(uniqueAlias + filteringSettingsSuffix, hiddenColumns);
		}
		// The VTable keeps its own settings under the same alias; a plain JTable contributes only
		// the hidden columns.
		if (table_ != null && table_ instanceof VTable) {
			((VTable)table_).storeSettings(uniqueAlias);
		}
	}

	/**
	 * Restores underlying {@link VTable} based table settings, if used, and
	 * hidden fields of the advanced table panel from users preferences.
	 * 
	 * @param uniqueAlias string alias the settings are stored under.
	 */
	public void restoreSettings(String uniqueAlias) {
		// Grouping column model listening is suspended while settings are restored.
		if (hasGrouping()) {
			// Paired with startListening at the end, so grouping reacts once to the final state
			// rather than to each intermediate change.
			groupingColumnModel_.stopListening();
		}
		// Table settings are restored first, and the hidden set is applied over them afterwards.
		if (table_ != null && table_ instanceof VTable) {
			((VTable)table_).restoreSettings(uniqueAlias);
		}
		if (filteringModel != null) {
			// The stored value is cast to Object[], matching the form written by storeSettings.
			Object hiddenColumns[] = (Object[])UserPreferences.getInstance().get(uniqueAlias + filteringSettingsSuffix);
			// When nothing is stored under the key, the current hidden set is left unchanged.
			if (hiddenColumns != null) {
				filteringModel.setHiddenColumns(hiddenColumns);
			}
		}
		if (hasGrouping()) {
			groupingColumnModel_.startListening();
		}
	}

	protected boolean hasGrouping() {
		// True only when a model exists and it supplies a grouping model; a model without grouping
		// counts as no grouping.
		return model_ != null && model_.getGroupingModel() != null;
	}

	/**
	 * Builds the tree shown by the order panel from the grouping column model: each column's group
	 * chain becomes a path of group nodes ending in a leaf holding the column identifier. For
	 * example, a column "2" in group1 nested in group7 gives root → group7 → group1 → "2". Returns
	 * null when there is no model or no grouping model.
	 */
	protected DefaultTreeModel createOrderTreeModel() {
		DefaultTreeModel model = null;
		if (model_ != null) {
			// Maps each group object to its single tree node, so columns that share a group end up
			// under the same node.
			HashMap nodesCache = new HashMap(7);
			if (model_.getGroupingModel() != null) {
				DefaultMutableTreeNode parent = null, child = null;
				DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
				TableColumn column = null;
				int columnsCount = groupingColumnModel_.getColumnCount();
				for (int i = 0; i < columnsCount; i++) {
					// Reset for each column, so each group chain starts again at the root.
					parent = child = null;
					column = groupingColumnModel_.getColumn(i);
					Iterator columnGroups = groupingColumnModel_.getColumnGroups(column);
					// Columns without groups become direct children of the root.
					if (columnGroups != null && columnGroups.hasNext()) {
						while(columnGroups.hasNext()) {
							Object group = columnGroups.next();
							child = (DefaultMutableTreeNode)nodesCache.get(group);
							if (child == null) {
								child = new DefaultMutableTreeNode(group);
								nodesCache.put(group, child);
							}
							if (parent == null) {
								// A top-level group is added to the root only once; columns after
								// the first find it already there.
								if (!root.isNodeChild(child)) {
									root.add(child);
								}
							}
							else {
								// DefaultMutableTreeNode.add detaches a node from its current
								// parent first, so adding a cached nested group again moves it to
								// the end of that parent's children.
								parent.add(child);
							}
							// Advances one level, so the next group in the chain nests under this
							// one; after the loop, child is the innermost group.
							parent = child;
						}						
						// Each group node created above always gets a descendant here, so the
						// leaves under the root are exactly the column identifiers.
						child.add(new DefaultMutableTreeNode(column.getIdentifier()));
					}
					else {
						root.add(new DefaultMutableTreeNode(column.getIdentifier()));
					}
				}
				model = new DefaultTreeModel(root);
			}
		}
		return model;
	}

	protected VDualTablePanel getFieldSelectionPanel() {
		if (fieldSelectionPanel == null) {
			fieldSelectionPanel = new VDualTablePanel();
			// Lets several selected rows move between the hidden and visible tables at once.
			fieldSelectionPanel.setMultiRowMovement(true);
			fieldSelectionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		return fieldSelectionPanel;
	}
	
	protected GroupingTreeOrderSelectionPanel getOrderSelectionPanel() {
		if (orderSelectionPanel == null) {
			orderSelectionPanel = new GroupingTreeOrderSelectionPanel();
		}
		return orderSelectionPanel;
	}
	
	/**
	 * Creates a new dialog on each call but fills the shared subpanels. In order mode with
	 * grouping, only the tree is filled. In every other case the two tables are loaded: the hidden
	 * list from the filtering model, and the visible list as all identifiers of
	 * originalColumnModel_ minus the hidden ones. With columns 0 to 4 and {1, 3} hidden, the
	 * visible side receives 0, 2 and 4.
	 */
	protected void showFieldsAndOrderSelectionDialog(boolean selectVisibleOnly) {
		FieldSelectionDialog dialog = createFieldSelectionDialog();
		dialog.setHiddenFieldsSelectionOnly(selectVisibleOnly);
		// A new tree model is built each time, so moves the user made earlier but cancelled do not
		// carry over.
		if (hasGrouping() && !selectVisibleOnly) {
			getOrderSelectionPanel().setOrderModel(createOrderTreeModel());
		}
		else {
			Object[] hiddenColumns = filteringModel.getHiddenColumns();
			// Identifiers come from the original model rather than the pipe, so hidden columns are
			// included in the full list.
			Object[] allColumns = new Object[originalColumnModel_.getColumnCount()];
			for (int i = 0; i < originalColumnModel_.getColumnCount(); i++) {
				allColumns[i] = originalColumnModel_.getColumn(i).getIdentifier();
			}
			dialog.setHiddenFields(hiddenColumns);
			dialog.setVisibleFields(UtilityFunctions.excludeFromArray(allColumns, hiddenColumns));
		}
		// Nothing changes unless the dialog closes with OK.
		if (dialog.showModal() == JOptionPane.OK_OPTION) {
			if (selectVisibleOnly) {
				// In hidden-only mode the hidden table's contents replace the filtering model's
				// hidden set.
				Object[] hiddenColumns = dialog.getHiddenFields(); 
				filteringModel.setHiddenColumns(hiddenColumns);
			}
			else {
				// Comes from the tree when grouping exists, otherwise from the visible table.
				Object[] fieldsOrder = dialog.getFieldsOrder();
				if (hasGrouping()) {
					// Grouping listening is suspended while the new order is applied and resumed
					// right after, as in restoreSettings.
					groupingColumnModel_.stopListening();
				}
				else {
					// Without grouping, the combined dialog also edits visibility, and that is
					// applied before the order.
					filteringModel.setHiddenColumns(dialog.getHiddenFields());
				}
				((VTable)table_).setColumnOrder((String[])fieldsOrder);
				if (hasGrouping()) {
					groupingColumnModel_.startListening();
				}
			}
		}
	}

	/**
	 * Prepares JTable set to work with current column model pipe specific.
	 * 
	 * @param tableColumnModel original table column model being hidden behind column model pipe.
	 */
	protected void configureTable(TableColumnModel tableColumnModel) {
		// Makes the pipe's source the original column model, then gives the pipe to the
		// superclass, so the table sees only the columns the filtering model leaves visible.
		if (filteringColumnModel != null) {
			filteringColumnModel.setSourceColumnModel(originalColumnModel_);
			super.configureTable(filteringColumnModel);
		}
		else {
			// Reached when the pipe has not been created yet, such as during the superclass
			// constructor.
			super.configureTable(tableColumnModel);
		}
	}

	/**
	 * Configures the table again with the filtering column model pipe, if there is one,
	 * otherwise with the given column model.
	 */
	protected void unconfigureTable(TableColumnModel prevTableColumnModel) {
		// Unlike the method above, this does not reset the pipe's source column model.
		if (filteringColumnModel != null) {
			super.configureTable(filteringColumnModel);
		}
		else {
			super.configureTable(prevTableColumnModel);
		}
	}
	
	protected void unconfigureTable() {
		// After the superclass unhooks the table, the pipe is detached from the original column
		// model.
		super.unconfigureTable();
		if (table_ != null) {
			filteringColumnModel.setSourceColumnModel(null);
		}
	}
	
	/**
	 * Overridable factory called once from the constructor, before configureTable.
	 */
	protected VFilteringTableColumnModel createFilteringTableColumnModelPipe() {
		return new VFilteringTableColumnModel();
	}

	/**
	 * Overridable factory called once from the constructor; the returned model is linked to the
	 * pipe right away.
	 */
	protected DefaultFilteringModel createFilteringModel() {
		return new DefaultFilteringModel();
	}
	
	/**
	 * The dialog's owner is the nearest enclosing frame, or else the nearest enclosing dialog, or
	 * else none. The dialog-owner constructor also switches to hidden-only mode, centres and
	 * packs; the later setHiddenFieldsSelectionOnly call then replaces the center component.
	 */
	protected FieldSelectionDialog createFieldSelectionDialog() {
		FieldSelectionDialog dialog;
		Frame parentFrame = VUtilityFunctions.getParentFrame(this);
    	if (parentFrame != null) {
    		dialog = new FieldSelectionDialog(parentFrame);
    	}
    	else {
    		Dialog parentDialog = VUtilityFunctions.getParentDialog(this);
    		if (parentDialog != null) {
    			dialog = new FieldSelectionDialog(parentDialog);
    		}
    		else {
    			dialog = new FieldSelectionDialog((Frame)null);
    		}
    	}
    	return dialog;
	}

    /**
     * Panel for reordering the group tree: a tree with the root hidden and single selection, plus
     * Move Up and Move Down buttons that shift the selected node, or its nearest ancestor that can
     * move, one place among its siblings.
     */
    protected static class GroupingTreeOrderSelectionPanel extends JPanel {
    	
    	private static final long serialVersionUID = 1L;
		private JScrollPane scrollPane;
		private VTree orderTree;
    	private JButton moveUpButton;
    	private JButton moveDownButton;
		private VEqualSizeButtonPanel buttonPanel;

		public GroupingTreeOrderSelectionPanel() {
			super(new BorderLayout());
			initComponents();
		}

		/**
		 * Field order is the depth-first order of the leaves. For root → group7 (group1 ("2",
		 * "3"), "7"), the result is "2", "3", "7".
		 */
		public String[] getFieldsOrder() {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)orderTree.getModel().getRoot(); 
			ArrayList orderedFields = collectLeaves(root, new ArrayList()); 
			return (String[])orderedFields.toArray(new String[0]); 
		}

		/**
		 * Replaced each time the dialog opens in order mode; moves act on this model's nodes
		 * directly.
		 */
		public void setOrderModel(DefaultTreeModel orderTreeModel) {
			orderTree.setModel(orderTreeModel);
		}
		
		/**
		 * Visits children left to right and appends leaves to the same list, which it returns for
		 * chaining. A node with no children counts as a leaf, so an empty root yields its own user
		 * object.
		 */
		private ArrayList collectLeaves(DefaultMutableTreeNode node, ArrayList orderedFields) {
			if (node.isLeaf()) {
				orderedFields.add(node.getUserObject());
			}
			else {
				int count = node.getChildCount();
				for (int i = 0; i < count; i++) {
					orderedFields = collectLeaves((DefaultMutableTreeNode)node.getChildAt(i), orderedFields);
				}
			}
			return orderedFields;
		}
		
    	/**
    	 * The move buttons are created before updateMoveButtons is first called, because that
    	 * method reads them.
    	 */
    	private void initComponents() {
    		orderTree = new VTree();
    		// Single selection keeps exactly one path driving the move buttons.
    		orderTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    		orderTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					updateMoveButtons();
				}
    		});
    		// With the root hidden, top-level groups and ungrouped columns look like peers.
    		orderTree.setRootVisible(false);
    		scrollPane = new JScrollPane(orderTree);
    		buttonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
			moveUpButton = new JButton("Move Up");
    		moveUpButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					moveSelectedNode(true);
				}
    		});
			moveDownButton = new JButton("Move Down");
    		moveDownButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					moveSelectedNode(false);
				}
    		});
    		// No node is selected yet, so both buttons start disabled.
    		updateMoveButtons();
			buttonPanel.addButton(moveUpButton);
			buttonPanel.addButton(moveDownButton);
    		setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			add(scrollPane, BorderLayout.CENTER);
			add(buttonPanel, BorderLayout.EAST);
    	}

    	/**
    	 * Walks from the selected node up its path and moves the first node that has a neighbour
    	 * in that direction; index stops at 1, so the root never moves. If the selected leaf is
    	 * last in its group and moves down, the enclosing group moves after its next sibling
    	 * instead. For children [a, b, c], moving b down removes it to give [a, c] and inserts at
    	 * 2 to give [a, c, b]; moving it up inserts at 0 to give [b, a, c].
    	 */
    	private void moveSelectedNode(boolean up) {
    		TreePath selection = orderTree.getSelectionPath();
    		if (selection != null) {
    			boolean expanded = orderTree.isExpanded(selection);
    			Object[] path = selection.getPath();
    			for (int index = path.length - 1; index >= 1; index--) {
    				if ((  up && ((DefaultMutableTreeNode)path[index-1]).getChildBefore((DefaultMutableTreeNode)path[index]) != null) ||
    					(!up && ((DefaultMutableTreeNode)path[index-1]).getChildAfter((DefaultMutableTreeNode)path[index]) != null)) {
    					DefaultMutableTreeNode parent = (DefaultMutableTreeNode)path[index-1]; 
    					DefaultMutableTreeNode child = (DefaultMutableTreeNode)path[index];
    					int indexInParent = parent.getIndex(child);
    					parent.remove(indexInParent);
    					((DefaultTreeModel)orderTree.getModel()).nodesWereRemoved(parent, new int[]{indexInParent}, new Object[]{child});
    					parent.insert(child, indexInParent + (up ? -1 : 1));
    					((DefaultTreeModel)orderTree.getModel()).nodesWereInserted(parent, new int[]{indexInParent + (up ? -1 : 1)});
    					break;
    				}
    			}
        		// Removing the node from the model can drop its selection and expansion, so both
        		// are restored on the same path.
        		orderTree.setSelectionPath(selection);
    			if (expanded) {
        			orderTree.expandPath(selection);
    			}
    		}
    	}

    	/**
    	 * Mirrors the rule in moveSelectedNode: a button is enabled when any node on the path
    	 * below the root has a sibling in that direction. The loop ends early once both are
    	 * enabled.
    	 */
    	private void updateMoveButtons() {
    		moveUpButton.setEnabled(false);
    		moveDownButton.setEnabled(false);
    		TreePath selection = orderTree.getSelectionPath();
    		if (selection != null) {
    			Object[] path = selection.getPath();
    			for (int index = path.length - 1; index >= 1; index--) {
    				if (moveUpButton.isEnabled() && moveDownButton.isEnabled()) {
    					break;
    				}
    				if (((DefaultMutableTreeNode)path[index-1]).getChildBefore((DefaultMutableTreeNode)path[index]) != null) {
    					moveUpButton.setEnabled(true);
    				}
    				if (((DefaultMutableTreeNode)path[index-1]).getChildAfter((DefaultMutableTreeNode)path[index]) != null) {
    					moveDownButton.setEnabled(true);
    				}
    			}
    		}
    	}
    }

	/**
	 * Non-static so it can reach the enclosing panel's shared subpanels and hasGrouping(). Built
	 * in one of three modes: hidden fields only, grouping order tree, or combined visible fields
	 * and order.
	 */
	protected class FieldSelectionDialog extends VDialog {

		private static final long serialVersionUID = 1L;

		protected static final String FIELDS_TITLE = "Select visible fields";
		protected static final String ORDER_TITLE = "Select fields order";
		protected static final String FIELDS_ORDER_TITLE = "Select visible fields and order";
		
		private VEqualSizeButtonPanel buttonPanel;
		private JButton okButton;
		private JButton cancelButton;

		public FieldSelectionDialog(Frame owner) {
			// Modal, so showModal returns only after OK or Cancel closes it.
			super(owner, FIELDS_ORDER_TITLE, true);
			initButtons();
		}

		public FieldSelectionDialog(Dialog owner) {
			super(owner, FIELDS_ORDER_TITLE, true);
			initButtons();
			setHiddenFieldsSelectionOnly(true);
		    centering();
			this.pack();
		}

		/**
		 * true shows the dual table with its right-side buttons off. false shows the order tree
		 * when grouping exists, or else the dual table with those buttons on. Adding a shared
		 * panel to this dialog's content pane takes it away from any earlier dialog.
		 */
		public void setHiddenFieldsSelectionOnly(boolean value) {
			if (value) {
				setTitle(FIELDS_TITLE);
				getFieldSelectionPanel().setRightButtons(false);
		    	getContentPane().add(getFieldSelectionPanel(), BorderLayout.CENTER);
			}
			else {
				if (hasGrouping()) {
					setTitle(ORDER_TITLE);
					getContentPane().add(getOrderSelectionPanel(), BorderLayout.CENTER);
				}
				else {
					setTitle(FIELDS_ORDER_TITLE);
					getFieldSelectionPanel().setRightButtons(true);
			    	getContentPane().add(getFieldSelectionPanel(), BorderLayout.CENTER);
				}
			}
		}

		/**
		 * In the dual table, the source side holds the hidden fields and the target side the
		 * visible ones.
		 */
		public void setHiddenFields(Object[] fields) {
			getFieldSelectionPanel().setSourceData(fields);
		}
		
		public Object[] getHiddenFields() {
			return getFieldSelectionPanel().getSourceData();
		}
		
		public void setVisibleFields(Object[] fields) {
			getFieldSelectionPanel().setTargetData(fields);
		}
		
		public Object[] getVisibleFields() {
			return getFieldSelectionPanel().getTargetData();
		}

		public Object[] getFieldsOrder() {
			// When the table has grouping, the order comes from the group tree; otherwise it
			// comes from the visible-fields table.
			if (hasGrouping()) {
				return getOrderSelectionPanel().getFieldsOrder();
			}
			else {
				return getFieldSelectionPanel().getTargetData();
			}
		}

		/**
		 * OK is the default button and Cancel the cancel button, so Enter and Escape map to them
		 * through VDialog.
		 */
		private void initButtons() {
			buttonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
			okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					onOk(event);
				}	
			});
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					onCancel(event);
				}	
			});
			setDefaultButton(okButton);
			setCancelButton(cancelButton);
			buttonPanel.addButton(okButton);
			buttonPanel.addButton(cancelButton);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		}

		private void onOk(ActionEvent event) {
			// The result is recorded before disposing, so it can be read once the modal dialog has
			// closed.
			modalResult_ = OK;
			dispose();
		}

		private void onCancel(ActionEvent event) {
			modalResult_ = CANCEL;
			dispose();
		}
		
    }
    
    /**
     * Demo harness: a column of buttons on the left drives structure, table type, presentation
     * modes, field and order selection, and settings on a panel wrapped around a sample table.
     */
    protected static class TestDialog extends JDialog {

    	private static final long serialVersionUID = 1L;

    	private JButton freeWidthButton;
		private JButton topLevelButton;
		private JButton groupNameButton;
		private JButton structureButton, allColumnsButton, singleColumnButton, anyColumnsButton;
		private JButton addColumnButton;
		private JButton removeColumnButton;
		private JButton selectFieldsButton;
		private JButton selectOrderButton;
		private JButton saveSettingsButton;
		private JButton loadSettingsButton;
		private JButton tableTypeButton;
		private JSplitPane splitPane;
		private JPanel buttonsPanel;
		private JList list;
		private VTable table;
		private TableColumnModel columnModel;
		private DefaultTableModel tableModel;
		private DefaultFilteringModel filteringModel;
    	private DefaultCellGroupingModel cellGroupingModel;
		private VFilteringAdvancedTablePanel advancedPanel;
    	private DefaultGroupingAdvancedTablePanelModel groupingModel;

    	public TestDialog(Frame owner, String title, boolean modal) {
    		super(owner, title, modal);
    		// Buttons and the table are created first, since buildContent wraps that table and
    		// fills the split pane made there.
    		createButtons();
    		buildContent();
    	}

    	private void buildContent() {
    		tableModel = createSampleTableModel(30);
    		groupingModel = new DefaultGroupingAdvancedTablePanelModel(tableModel);
    		// Groups are set on the model before the panel is built around it.
    		addSimpleGroups();
    		advancedPanel = new VFilteringAdvancedTablePanel(groupingModel, table);
    		advancedPanel.getGroupingTableColumnModel().setPresentationMode(VGroupingTableColumnModel.SHOW_ALL_COLUMNS);
    		// The cast and freeze can fail; the exception is printed and setup continues.
    		try {
	    		((VFreezableTable)table).setFrozenArea(3, 2);
    		}
    		catch (Throwable ex) {
    			System.out.println(ex);
    		}
    		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    		splitPane.setLeftComponent(buttonsPanel);
    		splitPane.setRightComponent(advancedPanel);
    		getContentPane().add(splitPane, BorderLayout.CENTER);
    	}

    	private void createButtons() {

    		try {
				// Each component comes from Beans.instantiate; if one fails, the stack trace is
				// printed and the fields after it stay null.
				tableTypeButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
	    		addColumnButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
	    		removeColumnButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				selectFieldsButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				selectOrderButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				saveSettingsButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				loadSettingsButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				freeWidthButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				topLevelButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				groupNameButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				structureButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				allColumnsButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				singleColumnButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				anyColumnsButton = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
				splitPane = (JSplitPane)Beans.instantiate(getClass().getClassLoader(), JSplitPane.class.getName());	
				buttonsPanel = (JPanel)Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			selectFieldsButton.setText("Select fields");
    		selectFieldsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					advancedPanel.selectFields();
				}
    		});
			selectOrderButton.setText("Select order");
    		selectOrderButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					advancedPanel.selectOrder();
				}
    		});
			addColumnButton.setText("Add column");
    		addColumnButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Caps the table at 20 columns; the new column's model index and identifier
					// are both the current count, so with 5 columns it gets index 5 and identifier
					// "5".
					if (columnModel.getColumnCount() < 20) {
						TableColumn column = new TableColumn(columnModel.getColumnCount());
						column.setIdentifier("" + columnModel.getColumnCount());
						table.addColumn(column);
					}
				}
    		});
			removeColumnButton.setText("Remove column");
    		removeColumnButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Removes the last column each time and does nothing when none are left.
					if (columnModel.getColumnCount() > 0) {
						table.removeColumn(columnModel.getColumn(columnModel.getColumnCount() - 1));
					}
				}
    		});
			freeWidthButton.setText("Free collapsed width");
    		freeWidthButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					toggleCollapsedWidth(event);
				}
    		});
			groupNameButton.setText("Show group name");
    		groupNameButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					cycleGroupNamePresentation(event);
				}
    		});
			topLevelButton.setText("With top level");
    		topLevelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					toggleTopLevel(event);
				}
    		});
			structureButton.setText("Complex structure");
    		structureButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					toggleStructure(event);
				}
    		});
			saveSettingsButton.setText("Save settings");
    		saveSettingsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					saveSettingsAction(event);
				}
    		});
			loadSettingsButton.setText("Load settings");
    		loadSettingsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					loadSettingsAction(event);
				}
    		});
			allColumnsButton.setText("All columns");
    		allColumnsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					showAllColumnsPresentation(event);
				}
    		});
			singleColumnButton.setText("Single column");
    		singleColumnButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					showSingleColumnPresentation(event);
				}
    		});
			anyColumnsButton.setText("Any columns");
    		anyColumnsButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					showAnyColumnsPresentation(event);
				}
    		});
    		tableTypeButton.setText("VTable");
    		tableTypeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					toggleTableType(event);
				}
    		});

	    	// Cell grouping covers the columns with identifiers "0" to "5".
	    	cellGroupingModel = new DefaultCellGroupingModel(new Object[]{"0", "1", "2", "3", "4", "5"});

			// Created here rather than in buildContent, and wrapped there once the content is
			// built.
			table = createAdvancedTable();
			((VAdvancedTable)table).setCellGroupingModel(cellGroupingModel);

    		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    		columnModel = table.getColumnModel();

    		// 17 rows fit the 13 buttons plus the 4 empty panels used as spacers.
    		buttonsPanel.setLayout(new GridLayout(17, 1, 5, 5));
    		buttonsPanel.add(structureButton);
    		buttonsPanel.add(new JPanel());
    		buttonsPanel.add(tableTypeButton);
    		buttonsPanel.add(new JPanel());
    		buttonsPanel.add(allColumnsButton);
    		buttonsPanel.add(singleColumnButton);
    		buttonsPanel.add(anyColumnsButton);
    		buttonsPanel.add(new JPanel());
    		buttonsPanel.add(topLevelButton);
    		buttonsPanel.add(groupNameButton);
    		buttonsPanel.add(freeWidthButton);
    		buttonsPanel.add(new JPanel());
    		buttonsPanel.add(selectFieldsButton);
    		buttonsPanel.add(selectOrderButton);
    		buttonsPanel.add(new JPanel());
    		buttonsPanel.add(saveSettingsButton);
    		buttonsPanel.add(loadSettingsButton);
    	}

		/**
		 * Three-argument addGroup nests the second group under the first, for example group1 under
		 * group7. group8 is added with no columns of its own and gains two subgroups. Some
		 * identifiers, such as "aaa", are not column names of the sample model.
		 */
		private void addComplexGroups() {
    		groupingModel.clear();
    		groupingModel.addGroup("group4", new Object[]{"11", "12", "13", "14"});
    		groupingModel.addGroup("group7", new Object[]{"7", "8"});
    		groupingModel.addGroup("group7", "group1", new Object[]{"2", "aaa", "3", "bbb"});
    		groupingModel.addGroup("group7", "group2", new Object[]{"4", "5", "6", "ccc"});
    		groupingModel.addGroup("group7", "group3", new Object[]{"9", "ddd", "eee", "10"});
    		groupingModel.addGroup("group8");
    		groupingModel.addGroup("group8", "group5", new Object[]{"fff", "15", "16", "17", "18"});
    		groupingModel.addGroup("group8", "group6", new Object[]{"19", "ggg"});
		}
		
		private void addSimpleGroups() {
    		groupingModel.clear();
			groupingModel.addGroup("group1", new Object[]{"aaa", "2", "3"});
			groupingModel.addGroup("group2", new Object[]{"4", "5", "bbb", "6", "ccc", "7", "8"});
			groupingModel.addGroup("group3", new Object[]{"9", "10"});
			groupingModel.addGroup("group4", new Object[]{"11", "12", "ddd", "eee", "13", "14"});
			groupingModel.addGroup("group5", new Object[]{"15", "16", "17", "fff"});
			groupingModel.addGroup("group6", new Object[]{"ggg", "18", "19"});
		}

    	private void toggleStructure(ActionEvent event) {
			// The button label holds the state: it names the structure the next click will switch
			// to.
			if (structureButton.getText().equals("Complex structure")) {
				groupingModel.clear();
				addComplexGroups();
    			structureButton.setText("Simple structure");
			}
			else {
				groupingModel.clear();
				addSimpleGroups();
    			structureButton.setText("Complex structure");
			}
    	}

    	private void toggleTableType(ActionEvent event) {
			// The label names the type the next click creates, and the title names the current
			// one: "VTable" creates a VTable and the label becomes "VSortedTable", which leads to
			// "VFreezableTable" and then back to "VTable".
			if (tableTypeButton.getText().equals("VSortedTable")) {
				tableTypeButton.setText("VFreezableTable");
				setTitle("VSortedTable");
				table = new VSortedTable();
			}
			else if (tableTypeButton.getText().equals("VFreezableTable")) {
				tableTypeButton.setText("VTable");
				setTitle("VFreezableTable, CTRL+Z to freeze");
				table = createAdvancedTable();
				((VAdvancedTable)table).setCellGroupingModel(cellGroupingModel);
			}
			else if (tableTypeButton.getText().equals("VTable")) {
				tableTypeButton.setText("VSortedTable");
				setTitle("VTable");
				table = new VTable();
			}
            // The new table reuses the shared column model, so columns added or removed so far
            // carry over.
            table.setColumnModel(columnModel);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			advancedPanel.setTable(table);
		}

    	private void toggleTopLevel(ActionEvent event) {
			// Flips the top-level-group flag on the grouping column model; the label and the
			// group-name button's enabled state change with it.
			advancedPanel.getGroupingTableColumnModel().setShowTopLevelGroup(!advancedPanel.getGroupingTableColumnModel().isShowTopLevelGroup());
			if (topLevelButton.getText().equals("With top level")) {
				topLevelButton.setText("Without top level");
				groupNameButton.setEnabled(false);
			}
			else {
				topLevelButton.setText("With top level");
				groupNameButton.setEnabled(true);
            }
		}

		private void cycleGroupNamePresentation(ActionEvent event) {
			// Moves from the mode with value 0 to the group-name mode, from 1 to both names, and
			// from 2 to the column-name mode; any other value changes nothing.
			switch (advancedPanel.getGroupingTableColumnModel().getGroupIdentifiersPresentationMode()) {
				case 0:
					advancedPanel.getGroupingTableColumnModel().setGroupIdentifiersPresentationMode(VGroupingTableColumnModel.GROUP_PRESENTATION_MODE_SHOW_GROUP_NAME);
					groupNameButton.setText("Show both names");
					break;
				case 1:
					advancedPanel.getGroupingTableColumnModel().setGroupIdentifiersPresentationMode(VGroupingTableColumnModel.GROUP_PRESENTATION_MODE_SHOW_BOTH);
					groupNameButton.setText("Show column name");
					break;
				case 2:
					advancedPanel.getGroupingTableColumnModel().setGroupIdentifiersPresentationMode(VGroupingTableColumnModel.GROUP_PRESENTATION_MODE_SHOW_COLUMN_NAME);
					groupNameButton.setText("Show group name");
					break;
			}
		}

		private void showAllColumnsPresentation(ActionEvent event) {
			advancedPanel.getGroupingTableColumnModel().setPresentationMode(VGroupingTableColumnModel.SHOW_ALL_COLUMNS);
			// Top-level, group-name and free-width controls are enabled only in single-column
			// mode.
			topLevelButton.setEnabled(false);
            groupNameButton.setEnabled(false);
            freeWidthButton.setEnabled(false);
		}

		private void showSingleColumnPresentation(ActionEvent event) {
			advancedPanel.getGroupingTableColumnModel().setPresentationMode(VGroupingTableColumnModel.SHOW_SINGLE_COLUMN);
			topLevelButton.setEnabled(true);
            // Group names are editable only while the top-level label reads "With top level",
            // matching toggleTopLevel.
            groupNameButton.setEnabled(topLevelButton.getText().equals("With top level"));
            freeWidthButton.setEnabled(true);
		}

		private void showAnyColumnsPresentation(ActionEvent event) {
	        advancedPanel.getGroupingTableColumnModel().setPresentationMode(VGroupingTableColumnModel.SHOW_ANY_COLUMNS);
			topLevelButton.setEnabled(false);
            groupNameButton.setEnabled(false);
            freeWidthButton.setEnabled(false);
		}

		private void saveSettingsAction(ActionEvent event) {
			// Uses the same alias as loadSettingsAction, so a load reads back the last save.
			advancedPanel.storeSettings("test advanced table panel");
		}

		private void loadSettingsAction(ActionEvent event) {
			advancedPanel.restoreSettings("test advanced table panel");
		}

		private void toggleCollapsedWidth(ActionEvent event) {
            // Flips whether collapsed groups keep their width; the label changes with it.
            advancedPanel.getGroupingTableColumnModel().setKeepCollapsedGroupWidth(!advancedPanel.getGroupingTableColumnModel().isKeepCollapsedGroupWidth());
			if (freeWidthButton.getText().equals("Free collapsed width")) {
				freeWidthButton.setText("Keep collapsed width");
			}
			else {
				freeWidthButton.setText("Free collapsed width");
            }
    	}
		
    }

	/**
	 * Builds a VAdvancedTable set for any-column reordering, current-cell group selection and
	 * editing, smooth scrolling, and a Ctrl+Z key handler for freezing.
	 */
	private static VFreezableTable createAdvancedTable() {
		final VAdvancedTable table = new VAdvancedTable();
		table.setReorderingMode(VFreezableTable.REORDERING_MODE_ANY);
    	table.setGroupSelectionMode(VAdvancedTable.GROUP_SELECTION_MODE_CURRENT_CELL);
    	table.setGroupEditMode(VAdvancedTable.GROUP_EDIT_MODE_CURRENT_CELL);
		// CTRL+Z toggles the frozen area at the anchor cell
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				// The modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+Z does not match; the
				// event is consumed whenever it does.
				if(event.getKeyCode() == KeyEvent.VK_Z && event.getModifiers() == KeyEvent.CTRL_MASK) {
					event.consume();
					try {
						if (table.hasFocus()) {
							if (table.hasFrozenArea()) {
								// A frozen area of (0, 0) turns freezing off.
								table.setFrozenArea(0, 0);
							}
							else {
								// Finds the cell whose row and column match the anchors of both
								// selection models and freezes at the first match.
								for (int row = 0; row < table.getRowCount(); row++) {
									for (int column = 0; column < table.getColumnCount(); column++) {
										boolean focus = table.getSelectionModel().getAnchorSelectionIndex() == row && 
												table.getColumnModel().getSelectionModel().getAnchorSelectionIndex() == column && 
												table.hasFocus();
										if (focus) { 
											table.setFrozenArea(row, column);
											return;
										}
									}
								}
								// Reached when no cell matches the anchors.
								table.setFrozenArea(null);
							}
						}
					}
					catch (Exception ex) {
						System.out.println(ex.getMessage());
					}
				}
			}
        });
    	table.setScrollStyle(VFreezableTable.SCROLL_STYLE_ADVANCED_SMOOTH);
    	table.setReorderingMode(VFreezableTable.REORDERING_MODE_ANY);
		return table;
	}
    
    /**
     * Builds a 20-column model named "0" to "19". The loop stops one row early, so the last row
     * stays null. Column 0 holds r / 5 and column 1 holds r / 3 (10 / 3 is 3 in integer division),
     * and all other columns hold r; row 7 reads "1", "2", then "7".
     */
    private static DefaultTableModel createSampleTableModel(int rowCount) {
		int columnCount = 20;
		String[] columnNames = new String[columnCount]; 
		Object[][] data = new Object[rowCount][columnCount];
		
		for (int c = 0; c < columnNames.length; c++) {
			columnNames[c] = "" + c;
		}
		
		for (int r = 0; r < data.length - 1; r++) {
			for (int c = 0; c < data[r].length; c++) {
				if (c < 2) {
					data[r][c] = String.valueOf(r / (10 / (c + 2))); 
				}
				else {
					data[r][c] = String.valueOf(r);
				}
			}
		}
    	return new DefaultTableModel(data, columnNames);
    }
    
    public static void main(String args[]) {

    	try {
    		// Failure to set the look and feel is ignored and the default look and feel stays.
    		UIManager.setLookAndFeel(new WindowsLookAndFeel());
    	}
    	catch (Exception ex) {
    	}

    	TestDialog testDialog = new TestDialog(null, "VFreezableTable, CTRL+Z to freeze", true);
    	testDialog.setSize(800, 450);
    	testDialog.setModal(true);
    	// The dialog is modal, so setVisible blocks until it closes, and then the process exits.
    	testDialog.setVisible(true);

    	System.exit(0);
    }
}
