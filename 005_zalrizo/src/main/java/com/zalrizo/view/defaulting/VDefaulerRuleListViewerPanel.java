/*
 * Shows a rule container as a read-only, fully expanded Swing tree. setRules wraps the container
 * in a RulesTreeNode, whose constructor builds the whole node hierarchy at once, with each rule's
 * actions followed by its included rules. It then installs the hierarchy in a RulesTreeModel and
 * expands every path. RuleRenderer turns each node's object into text using the field metadata and
 * picks the condition or action icon. The constructor loads the icons before preparePanel because
 * the renderer receives them when it is created.
 */
package com.zalrizo.view.defaulting;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.actions.DummyDefaulterAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.defaulting.rules.DefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.view.VTree;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Component responsible to view defaulter rules stored in the 
 * {@link IDefaulterRulesContainer} instance as a fully expanded tree. Each
 * {@link DefaulterRule} node shows its condition (or <b>Unconditionally</b>)
 * and has its actions and included rules as children.
 */
public class VDefaulerRuleListViewerPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	public VDefaulerRuleListViewerPanel(IFieldsMetaData fieldsMetaData) {
		this.fieldsMetaData = fieldsMetaData;
		// Must run before preparePanel; otherwise the renderer would be given null icons.
		loadImages();
		preparePanel();
	}

	public void setRules(IDefaulterRulesContainer rules) {
		
		// The node tree is a snapshot taken now: later changes to the container appear only after
		// another setRules call, because the model keeps no listeners and fires no events.
		treeModel = new RulesTreeModel(new RulesTreeNode(rules));
		tree.setModel(treeModel);
		
		TreeNode treeRoot = (TreeNode)treeModel.getRoot();
		// Expansion starts with the root as a one-element path.
		expandTree(new Object[]{treeRoot}, treeRoot);
		
	}
	
	/**
	 * Creates all UI elements.
	 * 
	 * @see #loadImages()
	 */
	protected void preparePanel() {
		
		tree = new VTree();
		tree.setCellRenderer(new RuleRenderer(fieldsMetaData, actionIcon, conditionIcon));
		// With a null selection model, JTree uses an empty selection model, so nodes cannot be
		// selected.
		tree.setSelectionModel(null);

		setLayout(new BorderLayout());
		add(new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		
	}

	private void expandTree(Object[] curPath, TreeNode curNode) {
		// Each level copies the parent path and adds one slot for the child. Example: root R with
		// rule A holding action x expands [R, A] and then [R, A, x].
		Object[] subPath = new Object[curPath.length + 1];
		System.arraycopy(curPath, 0, subPath, 0, curPath.length);
		for(int i = 0, len = curNode.getChildCount(); i < len; i++) {
			TreeNode childNode = curNode.getChildAt(i);
			subPath[subPath.length - 1] = childNode;
			// Each parent is expanded before its children, depth first, so every node ends up
			// visible.
			tree.expandPath(new TreePath(subPath));
			expandTree(subPath, childNode);
		}
	}
	
	/**
	 * An auxiliary function to load image icons on construction.
	 */
	protected void loadImages() {
		// Both images are looked up relative to the VDefaulterRuleListEditorPanel class and loaded
		// at 16x16.
		actionIcon = VUtilityFunctions.loadImageIcon(VDefaulterRuleListEditorPanel.class, "images/action.png", 16, 16);
		conditionIcon = VUtilityFunctions.loadImageIcon(VDefaulterRuleListEditorPanel.class, "images/condition.png", 16, 16);
	}

	protected static class RuleRenderer extends DefaultTreeCellRenderer {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * @param fieldsMetaData an instance of {@link IFieldsMetaData} used
		 * while rendering {@link DefaulterRule} and 
		 * {@link IDefaulterAction} instances.
		 * @param actionIcon an icon to show for the {@link IDefaulterAction} instances.
		 * @param conditionIcon an icon to show for the {@link DefaulterRule} instances.
		 */
		public RuleRenderer(IFieldsMetaData fieldsMetaData, Icon actionIcon, Icon conditionIcon) {
			this.fieldsMetaData = fieldsMetaData;
			this.actionIcon = actionIcon;
			this.conditionIcon = conditionIcon;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		    
			// Stays null for values that are not RulesTreeNode; those are passed to the default
			// renderer unchanged.
			Object nodeObject = null;
			if (value instanceof RulesTreeNode) {
				nodeObject = ((RulesTreeNode)value).getNodeObject();
				if (nodeObject instanceof DefaulterRule) {
					IDefaulterRuleCondition condition = ((DefaulterRule)nodeObject).getCondition();
					// Rules without a condition are labelled "Unconditionally".
					value = (condition != null) ? condition.toString(fieldsMetaData, null) : "Unconditionally";
				} else if (nodeObject instanceof IDefaulterAction && !(nodeObject instanceof DummyDefaulterAction)) {
					value = ((IDefaulterAction)nodeObject).toString(fieldsMetaData, null);
				} else if (nodeObject instanceof IDefaulterRulesContainer || nodeObject == null) {
					value = "Rules";
				}
			} else {
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			}
			
			// The text comes from value, which was replaced above; the icon has to be set
			// afterwards because this call sets the default leaf or folder icon.
			Component renderer = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// DefaultTreeCellRenderer returns itself, so setIcon changes the returned label;
			// containers keep the default icon.
			if (renderer instanceof JLabel) {
				if (nodeObject instanceof DefaulterRule) {
					setIcon(conditionIcon);
				} else if (nodeObject instanceof IDefaulterAction) {
					setIcon(actionIcon);
				}
			}
			
			return renderer;
			
		}
		
		private IFieldsMetaData fieldsMetaData;
		private Icon actionIcon, conditionIcon;
		
	}
	
	/**
	 * Presents an {@link IDefaulterRulesContainer} instance as a {@link TreeNode}.
	 */
	protected static class RulesTreeNode implements TreeNode {
		
		/**
		 * @param nodeObject an {@link IDefaulterRulesContainer} instance or {@link IDefaulterAction} to represent.
		 * @param parent a parent node - can be <code>null</code>.
		 */
		public RulesTreeNode(Object nodeObject, TreeNode parent) {
			
			// nodeObject may be null: such a node has no children, and allowsChildren keeps its
			// default of false.
			this.nodeObject = nodeObject;
			this.parent = parent;
			children = new ArrayList<TreeNode>();
			
			// Children are created recursively here, so building the root builds the whole tree.
			if (nodeObject instanceof IDefaulterRulesContainer) {
				// A rule lists its actions first and then its included rules; a plain container
				// lists only rules.
				if (nodeObject instanceof IDefaulterRule) {
					for(int i = 0, len = ((IDefaulterRule)nodeObject).getActionCount(); i < len; i++) {
						children.add(new RulesTreeNode(((IDefaulterRule)nodeObject).getActionAt(i), this));
					}
				}
				for(int i = 0, len = ((IDefaulterRulesContainer)nodeObject).getRuleCount(); i < len; i++) {
					children.add(new RulesTreeNode(((IDefaulterRulesContainer)nodeObject).getRuleAt(i), this));
				}
				allowsChildren = true;
			} else if (nodeObject instanceof IDefaulterAction) {
				allowsChildren = false;
			} else if (nodeObject != null) {
				// Any other object type is rejected when the node is constructed.
				throw new IllegalArgumentException(RulesTreeNode.class.getSimpleName() + " can contain only the instance of " + IDefaulterRulesContainer.class.getSimpleName() + " or " + IDefaulterAction.class.getSimpleName());
			}
			
		}
		public RulesTreeNode(Object nodeObject) { this(nodeObject, null); }
		
		/**
		 * Walks the live children list starting from index 0; calling nextElement past the end
		 * throws NoSuchElementException.
		 */
		protected class ChildrenEnumeration implements Enumeration {
			@Override
			public boolean hasMoreElements() { return (index < children.size()); }
			@Override
			public Object nextElement() {
				if (index < children.size()) {
					return children.get(index++);
				}
				throw new NoSuchElementException("Index: " + index);
			}
			private int index;
		}
		
		@Override
		@SuppressWarnings("rawtypes")
		public Enumeration children() {
			return new ChildrenEnumeration();
		}

		@Override
		public boolean getAllowsChildren() { return allowsChildren; }
		
		@Override
		public TreeNode getChildAt(int childIndex) { return children.get(childIndex); }
		
		@Override
		public int getChildCount() { return children.size(); }
		
		@Override
		public int getIndex(TreeNode node) { return children.indexOf(node); }
		
		@Override
		public TreeNode getParent() { return parent; }
		
		/**
		 * A rule with no actions and no included rules is shown as a leaf.
		 */
		@Override
		public boolean isLeaf() { return (children.size() == 0); }

		public Object getNodeObject() { return nodeObject; }
		
// Members
		
		private List<TreeNode> children;
		private boolean allowsChildren;
		private TreeNode parent;
		private Object nodeObject;
		
	}
	
	/**
	 * A read-only {@link TreeModel} over {@link RulesTreeNode} instances.
	 */
	protected static class RulesTreeModel implements TreeModel {
		
		/**
		 * The model only delegates to RulesTreeNode and stores no state apart from the root.
		 */
		public RulesTreeModel(TreeNode root) {
			this.root_ = root;
		}

		/**
		 * For objects that are not RulesTreeNode, these lookups return null, 0, false, and -1 for
		 * getIndexOfChild.
		 */
		@Override public Object getChild(Object parent, int index) { return ((parent instanceof RulesTreeNode) ? ((RulesTreeNode)parent).getChildAt(index) : null); }
		@Override public int getChildCount(Object parent) { return ((parent instanceof RulesTreeNode) ? ((RulesTreeNode)parent).getChildCount() : 0); }
		@Override public Object getRoot() { return root_; }
		@Override public boolean isLeaf(Object node) { return ((node instanceof RulesTreeNode) ? ((RulesTreeNode)node).isLeaf() : false); }

		/**
		 * Listeners are not kept and edits are ignored, so the tree is never notified of changes;
		 * setRules installs a new model instead.
		 */
		@Override
		public void addTreeModelListener(TreeModelListener l) {}
		@Override
		public int getIndexOfChild(Object parent, Object child) { return ((parent instanceof RulesTreeNode) ? ((RulesTreeNode)parent).getIndex((RulesTreeNode)child) : -1); }
		@Override
		public void removeTreeModelListener(TreeModelListener l) {}
		@Override
		public void valueForPathChanged(TreePath path, Object newValue) {}
		
		protected TreeNode root_;

	}
	
// Members
	
	private Icon actionIcon, conditionIcon;
	private VTree tree;
	private RulesTreeModel treeModel;
	private IFieldsMetaData fieldsMetaData;
	
}
