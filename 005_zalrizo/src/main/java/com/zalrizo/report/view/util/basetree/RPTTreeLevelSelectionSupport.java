package com.zalrizo.report.view.util.basetree;

import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.template.RPTTreeSelectionTemplate;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A basic selection support should be used to provide a concrete implementation for <code>RPTVTree</code>.
 *
 */
public abstract class RPTTreeLevelSelectionSupport implements IRPTTreeLevelSelectionSupport, ITemplateConsumer {

	/** The source tree of this selection support. */
	private RPTVTree tree;
	
	/** The last settings used to select a certain level in a tree. */
	private RPTTreeSelectionSettings selectionSettings;
	
	/** Flag, which shows whether selection notifications (TreeSelectionEvent) are enabled or not. */
	private boolean selectionNotificationsEnabled = true;
	
	/** Class used to support keeping selections on same level according to same settings after tree changes. */
	private SelectionExtender selectionExtender;
	
	
	/**
	 * Creates a basic selection support.
	 * @param tree The source tree.
	 */
	public RPTTreeLevelSelectionSupport(RPTVTree tree) {
		this.tree = tree;
	}
	
	
	/**
	 * Moves the selection one level up and scrolls to the minimum selected row.
	 */
	@Override
	public boolean levelUp() {		
		boolean isMoveSuccessful = false;
		
		TreePath[] selPaths = tree.getSelectionPaths();		
		// A root selection has no parent level to move to, so nothing changes and false is
		// returned. Only the first selected path is checked for being the root.
		if (selPaths != null && !((TreeNode)selPaths[0].getLastPathComponent()).isRoot()) {
			
			// collect parents of selected paths
			ArrayList parents = new ArrayList();
			for (int i = 0; i < selPaths.length; i++) {
				TreeNode parent = (TreeNode)selPaths[i].getParentPath().getLastPathComponent();
				// Siblings share a parent, so several selected children collapse into one selected
				// parent and no path is selected twice.
				if (!parents.contains(parent)) {
					parents.add(parent);
				}
			}
			
			// build paths of parents
			TreePath[] parentPaths = new TreePath[parents.size()];
			for (int i = 0; i < parentPaths.length; i++) {
				TreeNode parent = (TreeNode)parents.get(i);
				parentPaths[i] = new TreePath(parent.getPathInclusive());
			}
			
			tree.setSelectionPaths(parentPaths);
			tree.scrollRowToVisible(tree.getMinSelectionRow());
			
			// Child mode hands the children that were just left to the associated selection; the
			// tree itself already shows their parents.
			if (tree.isChildMode()) {
				TreeNode[] oldSelection = new TreeNode[selPaths.length];
				for (int i = 0; i < selPaths.length; i++) {
					oldSelection[i] = (TreeNode)selPaths[i].getLastPathComponent();
				}
				
				isMoveSuccessful = setAssociatedSelection(oldSelection);
			}
			
			// Focus goes to the tree only when no associated selection took over, so a successful
			// move leaves focus where setAssociatedSelection put it.
			if (!isMoveSuccessful) {
				tree.requestFocus();
			}
		}
		
		return isMoveSuccessful;
	}
	
	
	/**
	 * Moves the selection one level down and scrolls to the minimum selected row.
	 * If there are associated nodes in child mode, they are selected, otherwise the first
	 * child of the first selected node is selected, if it has one.
	 */
	@Override
	public boolean levelDown() {
		boolean isMoveSuccessful = false;
		
		TreePath[] selPaths = tree.getSelectionPaths();
		if (selPaths != null) {
			ArrayList childrenPaths = new ArrayList();
			
			TreeNode[] associatedNodes = getAssociatedSelection();
			// Associated nodes take precedence only in child mode; otherwise descent falls back to
			// the tree's own children.
			if (associatedNodes.length > 0 && tree.isChildMode()) {
				for (int i = 0; i < associatedNodes.length; i++) {
					childrenPaths.add(new TreePath(associatedNodes[i].getPathInclusive()));
				}
			} else {
				TreeNode parent = (TreeNode)selPaths[0].getLastPathComponent();
				// At most one child is taken: the first child of the first selected node, in the
				// order of the sorted model. A leaf yields none, and then the selection stays
				// unchanged and false is returned.
				int childCount = (!parent.isLeaf() ? 1 : 0);
				childrenPaths = new ArrayList(childCount);
				for (int i = 0; i < childCount; i++) {
					TreeNode childToSelect = (TreeNode)tree.getSortedModel().getChild(parent, i);
					childrenPaths.add(new TreePath(childToSelect.getPathInclusive()));
				}
			}
			
			// select paths
			if (!childrenPaths.isEmpty()) {
				TreePath[] pathsToSelect = new TreePath[childrenPaths.size()];
				childrenPaths.toArray(pathsToSelect);
				tree.setSelectionPaths(pathsToSelect);
				tree.scrollRowToVisible(tree.getMinSelectionRow());
				isMoveSuccessful = true;
			}
		}
		
		return isMoveSuccessful;
	}
	
	
	/**
	 * Sets the given settings and selects nodes corresponding to them.
	 * If the settings restrict to selected subtrees and nothing is selected, the selection is left unchanged.
	 * @param settings Settings to set
	 */
	@Override
	public void setTreeSelectionSettings(RPTTreeSelectionSettings settings) {				
		if (settings != null) {
			TreeNode[] selection = tree.getSelectedNodes();
			// With "selected subtrees" checked but nothing selected there is nothing to restrict
			// to, so the current selection stays. The settings are still stored below, including
			// null.
			boolean isSelectionToBeKept = settings.isSelectedSubtreesChecked() && (selection == null || selection.length <= 0);
			if (!isSelectionToBeKept) {
				// The selection is read before selectOnLevel clears it, so it can serve as the
				// restrictive nodes.
				selectOnLevel(settings.getLevelIndex(), settings.isSelectedSubtreesChecked() ? selection : null, settings.getSubstringToLookFor(), settings.isMatchCase(), settings.isFollowUpdates());
			}
		}
		selectionSettings = settings;
	}
	
	
	/**
	 * Returns current settings according to selected nodes.
	 * Clears the follow-updates flag of the settings, when the selection extender is no longer active.
	 * @return Settings used to select current nodes.
	 */
	@Override
	public RPTTreeSelectionSettings getTreeSelectionSettings() {
		// Once the extender has been dropped, for example after a user selection change, a copy
		// with follow-updates cleared replaces the stored settings. The returned settings
		// therefore never claim to follow updates that are no longer followed.
		if (selectionSettings != null && selectionSettings.isFollowUpdates() &&
			(selectionExtender == null || !selectionExtender.isActive())) {
			
			selectionSettings = new RPTTreeSelectionSettings(
				selectionSettings.getLevelIndex(), selectionSettings.getSubstringToLookFor(),
				selectionSettings.isSelectedSubtreesChecked(), selectionSettings.isMatchCase(), false);
		}
		
		return selectionSettings;
	}
	
	
	@Override
	public ITemplateConsumer getTemplateConsumer() {
		return this;
	}
	
	
	/**
	 * Sets selection of associated nodes to those that correspond to the given nodes.
	 * @param nodes Selection on associated nodes.
	 * @return true, if selection is set, false, if there is no corresponding selection.
	 */
	protected abstract boolean setAssociatedSelection(TreeNode[] nodes);
	
	/**
	 * Returns selection on associated nodes.
	 * @return Selection on associated nodes, never null.
	 */
	protected abstract TreeNode[] getAssociatedSelection();
	
	
	@Override
	public Object getTemplateType() {
		return "Tree Selection";
	}

	
	@Override
	public ITemplate getTemplate(Object context) {
		return createTemplate(context);
	}
	
	
	/**
	 * Selects the tree paths stored in the given template and applies
	 * the selection settings it contains.
	 * @param template Template, which contains information about 
	 * 		  tree nodes to select and about their respective settings.
	 */
	@Override
	public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
		// Only RPTTreeSelectionTemplate is accepted; any other template fails on this cast.
		String[] data = ((RPTTreeSelectionTemplate)template).getStringArray();
		
		// collect selection paths from given strings
		ArrayList selection = new ArrayList();
		for (int i = 0; i < data.length; i++) {
			// Each string is one path of user objects from the root, as createTemplate writes them
			// joined by ", ". Paths not found in the current model are dropped without notice.
			String[] userObjects = UtilityFunctions.getTokens(data[i], ",", true);
			if (userObjects.length > 0) {
				TreePath pathToNode = RPTVUtilityFunctions.findTreePath(userObjects, tree.getModel());
				if (pathToNode != null) {
					selection.add(pathToNode);
				}
			}
		}
		
		// set collected selection on tree
		TreePath[] selectionPaths = new TreePath[selection.size()];
		selection.toArray(selectionPaths);
		
		tree.setSelectionPaths(selectionPaths);
		tree.scrollRowToVisible(tree.getMinSelectionRow());
		
		// set corresponding settings, if template contains some
		setTreeSelectionSettings(((RPTTreeSelectionTemplate)template).getTreeSelectionSettings());
	}
	
	
	/**
	 * Selects nodes on certain level, which satisfy given restrictive nodes and have children,
	 * which match given search string.
	 * @param level Level to select.
	 * @param restrictiveNodes Nodes that restrict selection on given level.
	 * @param substringToLookFor SubstringLookFor string used to select matching nodes on level.
	 * @param matchCase indicates whether match is case-sensitive.
	 * @param followUpdates Indicates, whether to follow updates.
	 */
	protected void selectOnLevel(
		int level, TreeNode[] restrictiveNodes, String substringToLookFor, boolean matchCase, boolean followUpdates) {
		
		// clear previous selection
		tree.clearSelection();
		
		// initialize restrictive nodes
		ArrayList restrictives = (restrictiveNodes != null ? new ArrayList(Arrays.asList(restrictiveNodes)) : null);
		
		// process substringLookFor string as substring to look for
		String regexp = (substringToLookFor.trim().length() > 0 ? "*" + substringToLookFor.trim() + "*" : null);
		
		// initialize selection extender
		if (followUpdates) {
			// The old extender must be uninitialized so that its listeners are removed; otherwise
			// it would keep re-selecting with stale settings.
			if (selectionExtender != null) {
				selectionExtender.uninitialize();
			}
			// The extender is created before selecting, so selectSatisfiedNodes already sees its
			// level.
			selectionExtender = new SelectionExtender(level, restrictives, regexp, matchCase);
		} else {
			if (selectionExtender != null) {
				selectionExtender.uninitialize();
				selectionExtender = null;
			}
		}
		
		// select nodes on level
		ArrayList nodesOnLevel = RPTVTree.collectNodesOnLevel(level, tree.getModel().getRoot(), tree.getModel());
		// collectMatches is true here, so the matching children come back for the associated
		// selection.
		TreeNode[] matches = selectSatisfiedNodes(nodesOnLevel, restrictives, regexp, matchCase, true);
		
		// if substringLookFor string was given, set selection on associated nodes
		if (regexp != null) {
			// The associated selection is only set when a text filter was given.
			setAssociatedSelection(matches);
		}
		
		// scroll to first visible selected path
		tree.scrollRowToVisible(tree.getMinSelectionRow());
	}
	
	
	/**
	 * Selects the given nodes on a certain level, which satisfy given restrictive nodes and have children,
	 * which match given search string.
	 * @param nodesOnLevel Nodes to select
	 * @param restrictiveNodes Parents the nodes should have.
	 * @param substringToLookFor SubstringLookFor string used to select matching nodes on level.
	 * @param matchCase indicates whether match is case-sensitive.
	 * @param collectMatches Defines, whether to collect matching nodes.
	 * @return Matching nodes or empty array
	 */
	protected TreeNode[] selectSatisfiedNodes(
		ArrayList nodesOnLevel, ArrayList<TreeNode> restrictiveNodes, String substringToLookFor,
		boolean matchCase, boolean collectMatches) {
		
		// get all nodes on given level			
		ArrayList candidates = new ArrayList(nodesOnLevel);
		
		// filter nodes on level that comply with restrictive nodes
		if (restrictiveNodes != null && !restrictiveNodes.isEmpty()) {
			// A node is kept when it equals or lies below any restrictive node; a null or empty
			// list keeps every candidate.
			for (Iterator it = candidates.iterator(); it.hasNext(); ) {
				TreeNode node = (TreeNode)it.next();
								
				// find first matching restrictive node
				boolean found = false;
				for (int i = 0, count = restrictiveNodes.size(); i < count; i++) {
					if (isAncestorOrSelf(node, restrictiveNodes.get(i))) {
						found = true;
						break;
					}
				}
				
				// if no first level ancestor was found, remove node from list
				if (!found) {
					it.remove();
				}
			}
		}
		
		// filter children of non-leaf nodes in new list, if substringLookFor string is not null
		ArrayList matches = null;
		if (substringToLookFor != null) {
			for (Iterator it = candidates.iterator(); it.hasNext(); ) {
				TreeNode node = (TreeNode)it.next();
				
				// check whether any of the node's children matches substringLookFor string				
				boolean found = false;
				// When collecting, every matching child is gathered; otherwise the first match is
				// enough to keep the node.
				for (Iterator childIt = node.getChildren(); childIt.hasNext(); ) {
					TreeNode child = (TreeNode)childIt.next();
					boolean isMatching = UtilityFunctions.isStringLike(
						child.toString(), substringToLookFor, !matchCase);
					if (isMatching) {
						found = true;
						if (collectMatches) {
							if (matches == null) {
								matches = new ArrayList();
							}
							matches.add(child);
						} else {
							break;
						}
					}
				}
				
				// if no child was matching substringLookFor string, remove node from list
				if (!found) {
					it.remove();
				}
			}
		}
		
		// Notifications stay off while selecting, so the extender's valueChanged does not take
		// this programmatic change for a user change and drop itself.
		selectionNotificationsEnabled = false;
		
		// build tree paths to nodes
		TreeNode[] nodes = (TreeNode[])candidates.toArray(new TreeNode[candidates.size()]);
		TreePath[] paths = RPTVTree.buildTreePaths(nodes);
		
		// replace the selection, if the current one lies on another level than the extender's,
		// otherwise add the paths to the current selection
		TreePath minPath = tree.getSelectionPath();
		// The selection is replaced when it lies on a level other than the extender's; otherwise
		// the paths are added, which lets inserted nodes extend an existing selection.
		if (selectionExtender != null && minPath != null && selectionExtender.level !=
			(((TreeNode)minPath.getLastPathComponent()).getLevel())) {
			
			tree.setSelectionPaths(paths);
		} else {
			tree.addSelectionPaths(paths);
		}
		
		selectionNotificationsEnabled = true;
		
		// build selection and return it
		if (collectMatches && matches != null) {
			TreeNode[] newSelection = new TreeNode[matches.size()];
			matches.toArray(newSelection);
			return newSelection;
		} else {
			// Never null: an empty array when matches are not collected or none were found.
			return new TreeNode[0];
		}
	}
	
	
	/*
	 * Returns true, if the given ancestor is the given node or one of its ancestors,
	 * returns false otherwise.
	 */
	private boolean isAncestorOrSelf(TreeNode node, TreeNode ancestor) {
		// Walks the parent chain upward from node itself and compares by identity, not equals.
		for (TreeNode parent = node; parent != null; parent = parent.getParent()) {
			if (ancestor == parent) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Creates a tree selection template representing
	 * the current selection in the source tree using given context.
	 * When current selection contains no paths and no settings
	 * are to be transfered, returns null.
	 * Creates corresponding settings only, if the selection extender is active.
	 * @param context Arbitrary object representing the domain
	 * 		  on which the creation of template is invoked.
	 * @return A tree selection template of current selection, or null.
	 */
	private RPTTreeSelectionTemplate createTemplate(Object context) {
		
		// get selection paths
		TreePath[] selPaths = tree.getSelectionPaths();
		if (selPaths == null) {
			selPaths = new TreePath[0];
		}
		
		// get tree node paths from active selection extender, if possible
		boolean isSelectionExtenderActive = selectionExtender != null && selectionExtender.isActive();
		if (isSelectionExtenderActive) {
			// With an active extender the restrictive parents replace the selected paths, so the
			// template records the subtrees to restore and not the nodes selected within them.
			TreeNode[] ancestors = selectionExtender.getRestrictiveParents();
			if (ancestors != null) {
				selPaths = RPTVTree.buildTreePaths(ancestors);
			}
		}
		
		// build strings with comma-separated object-paths back from selection paths
		String[] firstLevelStrings = new String[selPaths.length];
		for (int i = 0; i < selPaths.length; i++) {
			firstLevelStrings[i] = "";
			for (int j = 0; j < selPaths[i].getPathCount(); j++) {
				// For example, the path root, A, B becomes "root, A, B".
				firstLevelStrings[i] += selPaths[i].getPathComponent(j).toString();
				if (j < selPaths[i].getPathCount() - 1) {
					firstLevelStrings[i] += ", ";
				}
			}
		}
		
		// set settings if extender is active
		RPTTreeSelectionSettings settings = null;
		if (isSelectionExtenderActive) {
			settings = getTreeSelectionSettings();
		}
		
		// create template, if settings can be transfered or there are selected paths
		RPTTreeSelectionTemplate template = null;
		// Returns null only when there are neither settings nor paths.
		if (settings != null || firstLevelStrings.length > 0) {
			template = new RPTTreeSelectionTemplate(firstLevelStrings, context, settings);
		}
		return template;
	}
	
	
	/**
	 * Selection extender is used to extend the selection on a tree model
	 * according to given selection settings over updates of the model.
	 */
	protected class SelectionExtender implements PropertyChangeListener, TreeModelListener, TreeSelectionListener {
		
		/** Defines selection level. */
		private int level;
		
		/** Restrictive nodes defining selection on level. */
		private ArrayList<TreeNode> restrictiveNodes;
		
		/** SubstringToLookFor string extending selection on certain level. */
		private String searchText;
		
		/** Defines matching of search string. */
		private boolean matchCase;
		
		/** Flag, which indicates whether this extender is still active. */
		private boolean initialized;
		
		/** Model of current tree's sorted delegate. */
		private TreeModel sortedModel;
		
		/**
		 * Creates extender, which listens for changes of tree model
		 * to keep the same selection on same level according to same restrictive nodes.
		 * @param level Level to select.
		 * @param restrictiveNodes Nodes that restrict selection on that level.
		 * @param search Extends selection on a certain level.
		 * @param matchCase Defines matching of search string.
		 */
		public SelectionExtender(int level, ArrayList<TreeNode> restrictiveNodes, String search, boolean matchCase) {
			this.level = level;
			this.restrictiveNodes = restrictiveNodes;
			this.searchText = search;
			this.matchCase = matchCase;
			initialize();
		}
		
		
		/**
		 * Returns the parents that restrict selection of certain level.
		 * @return An array of a type TreeNode, or null, if there are no restrictive nodes.
		 */
		public TreeNode[] getRestrictiveParents() {
			TreeNode[] ancestors = null;
			// After uninitialize the list is null, so this returns null.
			if (restrictiveNodes != null) {
				ancestors = new TreeNode[restrictiveNodes.size()];
				restrictiveNodes.toArray(ancestors);
			}
			return ancestors;
		}
		
		
		/**
		 * Initializes this selection extender by allowing it to listen to modifications
		 * of assigned tree (model) and tree selection.
		 */
		public void initialize() {
			// Listening to the "model" property lets propertyChange move the registration to the
			// new sorted model.
			tree.addPropertyChangeListener("model", this);
			sortedModel = tree.getSortedModel();
			if (sortedModel != null) {
				sortedModel.addTreeModelListener(this);
			}
			tree.addTreeSelectionListener(this);
			initialized = true;
		}
		
		
		/**
		 * Uninitializes this selection extender by allowing it
		 * to stop listening to modifications of assigned tree (model)
		 * and tree selection.
		 */
		public void uninitialize() {
			initialized = false;
			restrictiveNodes = null;
			tree.removePropertyChangeListener("model", this);
			if (sortedModel != null) {
				sortedModel.removeTreeModelListener(this);
				sortedModel = null;
			}
			tree.removeTreeSelectionListener(this);
		}
		
		
		/**
		 * Indicates whether this selection extender is active.
		 * @return true, if this extender is initialized, false otherwise.
		 */
		public boolean isActive() {
			return initialized;
		}
		
		
		/**
		 * Invoked, when selection is changed, uninitializes this selection
		 * extender, if selection is changed by the user.
		 */
		@Override
		public void valueChanged(TreeSelectionEvent evt) {
			// Changes made while notifications are disabled, or made by the model, do not count as
			// user changes. The uninitialize call is deferred to the event queue until the current
			// dispatch has finished.
			if (selectionNotificationsEnabled && !tree.isModelChangingSelection()) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						uninitialize();
					}
				});
			}
		}
		
		
		/**
		 * Re-registers with the sorted model, if the tree's model changes.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (sortedModel != null) {
				sortedModel.removeTreeModelListener(this);
			}
			sortedModel = tree.getSortedModel();
			if (sortedModel != null) {
				sortedModel.addTreeModelListener(this);
			}
		}
		
		
		/**
		 * Invoked, when nodes are changed, does nothing.
		 */
		@Override
		public void treeNodesChanged(TreeModelEvent evt) {
		}	
	
		
		/**
		 * Invoked, when nodes are inserted in the tree model. Selects nodes on the level
		 * below the changed path, which satisfy the same restrictive nodes and filtering settings.
		 */
		@Override
		public void treeNodesInserted(TreeModelEvent evt) {
			// Notifications are off so that this re-selection does not uninitialize the extender
			// itself.
			selectionNotificationsEnabled = false;
			
			TreeNode node = (TreeNode)evt.getTreePath().getLastPathComponent();
			// Only an insertion at or above the selection level can add nodes on that level.
			if (node.getLevel() <= level) {
				// include all nodes on level below the changed node
				ArrayList nodesOnLevel = RPTVTree.collectNodesOnLevel(
					level, node, tree.getModel());
				// Matches are not collected here, so the associated selection does not follow
				// insertions.
				selectSatisfiedNodes(nodesOnLevel, restrictiveNodes,
					searchText, matchCase, false);
				
				// scroll to first visible selected path
				tree.scrollRowToVisible(tree.getMinSelectionRow());
			}
			
			selectionNotificationsEnabled = true;
		}
		
		
		/**
		 * Invoked, when nodes are removed from the tree model. Removes restrictive nodes
		 * lying under the removed nodes from the list of restrictive nodes of this extender.
		 */
		@Override
		public void treeNodesRemoved(TreeModelEvent evt) {
			
			selectionNotificationsEnabled = false;
			
			// restrictive nodes that remain in the tree are kept
			if (restrictiveNodes != null) {
				Object[] childNodes = evt.getChildren();
				for (int i = 0; i < childNodes.length; i++) {
					// Iterating backwards keeps the remaining indices valid after remove(j). A
					// restrictive node is dropped when it lies inside a removed subtree.
					for (int j = restrictiveNodes.size() - 1; j >= 0; j--) {
						TreeNode node = restrictiveNodes.get(j);
						if (isAncestorOrSelf(node, (TreeNode)childNodes[i])) {
							restrictiveNodes.remove(j);
						}
					}
				}
			}
			
			selectionNotificationsEnabled = true;
		}
		
		
		/**
		 * Invoked, when model's structure is changed, does nothing.
		 */
		@Override
		public void treeStructureChanged(TreeModelEvent evt) {
		}	
	}
}
