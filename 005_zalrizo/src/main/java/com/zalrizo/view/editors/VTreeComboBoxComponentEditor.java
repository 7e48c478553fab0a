/*
 * Edits a tree-model cell value in a modal dialog and shows it as a one-line summary of the root's
 * children. The start-editing button opens showEditDialog, which gives a deep copy of the current
 * DefaultTreeModel to a nested panel whose Add and Remove buttons change that copy. On OK the
 * panel's model replaces editingValue_; on cancel the original stays. The representer and the
 * table renderer both show formatModel's text, not the model.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class VTreeComboBoxComponentEditor extends VAdvancedOptionEditor implements
		TableCellRenderer {

	private static String ADD_COMMAND = "add";
	private static String REMOVE_COMMAND = "remove";
	/**
	 * Panel of the most recent dialog; replaced by each showEditDialog call and read by
	 * applyEditedModel after OK.
	 */
	private VTreeComboBoxEditorPanel editorPanel;

	protected void initializeRepresentation() {
		super.initializeRepresentation();
		((ButtonEditControl) startEditingControl_)
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						showEditDialog();
					}
				});
	}

	private void showEditDialog() {
		// A new panel is built for each dialog. Add and Remove call insertNodeInto and
		// removeNodeFromParent on a copy of the model, which is stored only on confirm.
		DefaultTreeModel model = (DefaultTreeModel) editingValue_;
		editorPanel = new VTreeComboBoxEditorPanel(new DefaultTreeModel(
				copyNode((DefaultMutableTreeNode) model.getRoot()),
				model.asksAllowsChildren()));
		VOKCancelContainerDialog dlg = new VOKCancelContainerDialog(
				VFrame.getTopmostFrame(), "Edit Properties", true, editorPanel);

		// OK stores the edited copy before editing is stopped; cancel drops the copy, so
		// editingValue_ keeps the original model.
		if (dlg.showModal() == JOptionPane.OK_OPTION) {
			applyEditedModel();
			stopCellEditing();
		} else
			cancelCellEditing();

		dlg.dispose();
	}

	/**
	 * Builds a new label on each call with the summary text; selection and focus don't change it.
	 * value must be a non-null TreeModel.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		return new JLabel(formatModel((TreeModel) value));
	}

	protected void setValueToRepresenter(Object value) {
		super.setValueToRepresenter(formatModel((TreeModel) value));
	}

	/**
	 * Lists only the root's direct children, using toString and commas inside one pair of
	 * brackets, and marks a child that has its own children with []. Example: a root with children
	 * A (which has a child) and B gives [A[],B]; a childless root gives [].
	 */
	private String formatModel(TreeModel model) {
		StringBuilder res = new StringBuilder();
		res.append("[");
		for (int i = 0; i < model.getChildCount(model.getRoot()); ++i) {
			// A length of 1 means only the opening bracket is written, so every child after the
			// first gets a leading comma.
			if (res.length() > 1) {
				res.append(",");
			}
			Object child = model.getChild(model.getRoot(), i);
			res.append(child.toString());
			if (model.getChildCount(child) > 0) {
				res.append("[]");
			}
		}
		res.append("]");
		return res.toString();
	}

	private void applyEditedModel() {
		editingValue_ = editorPanel.getTreeModel();
		setValueToRepresenter(editingValue_);
	}

	/**
	 * DefaultMutableTreeNode.clone returns a node with no parent or children that shares the user
	 * object. The children are therefore copied recursively and added to the clone, while user
	 * objects stay shared with the original.
	 */
	private static DefaultMutableTreeNode copyNode(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode copy = (DefaultMutableTreeNode) node.clone();
		for (int i = 0; i < node.getChildCount(); ++i) {
			copy.add(copyNode((DefaultMutableTreeNode) node.getChildAt(i)));
		}
		return copy;
	}

	private static class VTreeComboBoxEditorPanel extends JPanel implements
			IVValidateable, ActionListener {
		private static final long serialVersionUID = -4549025134627994689L;
		VTree tree_;
		DefaultTreeModel treeModel_;

		public VTreeComboBoxEditorPanel(DefaultTreeModel model) {
			treeModel_ = model;
			initLayout();
		}

		private void initLayout() {
			setLayout(new BorderLayout());
			tree_ = new VTree(treeModel_);
			tree_.setEditable(true);
			JButton addButton = new JButton("Add...");
			addButton.setActionCommand(ADD_COMMAND);
			addButton.addActionListener(this);
			JButton removeButton = new JButton("Remove");
			removeButton.setActionCommand(REMOVE_COMMAND);
			removeButton.addActionListener(this);
			add(new JScrollPane(tree_), BorderLayout.CENTER);
			// Zero rows with one column stacks any number of buttons vertically, 5 pixels apart.
			GridLayout layoutButtons = new GridLayout(0, 1);
			layoutButtons.setVgap(5);
			JPanel buttonsPanel = new JPanel(layoutButtons);
			buttonsPanel.add(addButton);
			buttonsPanel.add(removeButton);
			JPanel eastPanel = new JPanel(new BorderLayout());
			eastPanel.add(buttonsPanel, BorderLayout.NORTH);
			eastPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
			add(eastPanel, BorderLayout.EAST);
		}

		public boolean isValidData() {
			return true;
		}

		public TreeModel getTreeModel() {
			return tree_.getModel();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (ADD_COMMAND.equals(command)) {
				addNode();
			}
			if (REMOVE_COMMAND.equals(command)) {
				removeNode();
			}
		}

		/**
		 * Asks for a name in its own modal dialog. On OK the new node becomes the last child of
		 * the selected node, or of the root when nothing is selected. insertNodeInto notifies the
		 * model's listeners, so the tree shows the node.
		 */
		private void addNode() {
			EditNodeNamePanel editPanel = new EditNodeNamePanel();
			VOKCancelContainerDialog dlg = new VOKCancelContainerDialog(
					VFrame.getTopmostFrame(), "Node name", true, editPanel);
			dlg.setResizable(false);
			if (dlg.showModal() == JOptionPane.OK_OPTION) {
				TreePath selPath = tree_.getSelectionPath();
				DefaultMutableTreeNode parentNode;
				if (selPath == null) {
					parentNode = (DefaultMutableTreeNode) treeModel_.getRoot();
				} else {
					parentNode = (DefaultMutableTreeNode) selPath
							.getLastPathComponent();
				}
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
						editPanel.getName());
				treeModel_.insertNodeInto(newNode, parentNode, parentNode
						.getChildCount());
			}
		}

		/**
		 * Does nothing without a selection. The root has no parent and is kept, because
		 * removeNodeFromParent rejects a parentless node. Any other node is removed with its whole
		 * subtree.
		 */
		private void removeNode() {
			TreePath selPath = tree_.getSelectionPath();
			if (selPath == null) {
				return;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath
					.getLastPathComponent();
			if (node.getParent() != null) {
				treeModel_.removeNodeFromParent(node);
			}
		}

		private static class EditNodeNamePanel extends JPanel implements
				IVValidateable {
			private static final long serialVersionUID = -5685475206737174652L;
			JTextField textField_;

			public EditNodeNamePanel() {
				setLayout(new BorderLayout());
				textField_ = new JTextField(30);
				add(textField_);
			}

			/**
			 * Overrides Component.getName to return the typed text, which addNode uses as the new
			 * node's user object.
			 */
			public String getName() {
				return textField_.getText();
			}

			/**
			 * Empty text shows an error and returns false. Text of only spaces is not empty, so it
			 * passes.
			 */
			public boolean isValidData() {
				if (textField_.getText().isEmpty()) {
					JOptionPane.showMessageDialog(this,
							"Node name can't be empty", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
				return !textField_.getText().isEmpty();
			}
		}
	}
}
