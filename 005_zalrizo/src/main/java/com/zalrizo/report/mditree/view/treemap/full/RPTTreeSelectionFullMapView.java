/*
 * Shows the branches selected in an owner tree as one tree map, by building a side tree of
 * RPTExtraModelNode wrappers that joins the selected nodes of one level under their shared
 * ancestor. Selection events from the tree reach treeSelectionChanged, which grows or prunes that
 * side tree and passes its top to setRoot. setRoot wraps the top in a TreeMapModel and a
 * FilteredTreeMapModel, and the ITreeMap displays the filtered one. Tree model events are
 * forwarded only when getParticipatingParent places them inside a selected slice, which it decides
 * from the shared selectedNodes_ and selectedLevel_. The tree map's own selection becomes active
 * records for listeners and record identifiers for synchronized views, and a quick filter is
 * applied at the last level.
 */
package com.zalrizo.report.mditree.view.treemap.full;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.util.IRPTRecordFieldValueFiller;
import com.zalrizo.report.util.RPTCompositeFieldValueFiller;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTHeaderDescription;
import com.zalrizo.report.view.util.RPTVQuickFilterButton;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.chart.RPTVDefaultTreeMapActionSet;
import com.zalrizo.report.view.util.chart.RPTVTreeMapQuickSelectButton;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewContainer;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronousData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.ChartFactory;
import com.zalrizo.view.chart.treemap.AbstractTreeMapModel;
import com.zalrizo.view.chart.treemap.FilteredTreeMapModel;
import com.zalrizo.view.chart.treemap.ITreeMap;
import com.zalrizo.view.chart.treemap.ITreeMapLabelProperties;
import com.zalrizo.view.chart.treemap.ITreeMapProperties;
import com.zalrizo.view.chart.treemap.ITreeMapStateListener;
import com.zalrizo.view.chart.treemap.TreeMapLabelProperties;
import com.zalrizo.view.chart.treemap.TreeMapProperties;
import com.zalrizo.view.chart.treemap.TreeMapStateEvent;
import com.zalrizo.view.chart.treemap.TreeMapZoom;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.sync.ISynchronizationParameters;
import com.zalrizo.view.sync.ISynchronousView;
import com.zalrizo.view.sync.ISynchronousViewData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * This class implements the branch view that represent data branch
 * using tree map schema.
 */
public class RPTTreeSelectionFullMapView implements IRPTTreeSelectionView,
		IRPTActiveRecordProvider, IRPTFilterableView, ISynchronousView {

	/**
	 * When true, setRoot prints the side tree to standard output after each non-null root change.
	 */
	private boolean debug_ = false;

	/**
	 * Created by the first non-null addPropertyChangeListener; until then firePropertyChange does
	 * nothing.
	 */
	private PropertyChangeSupport changeSupport_;

	/**
	 * Stores the level identifier this view represents.
	 */
	protected Object levelId_;
	/**
	 * Supplies header refreshes, and when it is an RPTTreeView also the grouper ids and fields
	 * metadata.
	 */
	protected IRPTView ownerView_;
	/**
	 * Cached value of getLastLevelIndex: -2 means not yet computed and -1 means no depth limit.
	 * deactivate sets it back to -2.
	 */
	private int lastLevelIndex_ = -2;
	/**
	 * TreeNode level shared by the selected source nodes, or -1 when nothing is selected. A node
	 * is added to the existing map only when it sits at this level.
	 */
	private int selectedLevel_ = -1;
	/**
	 * Maps each selected source node to the node that holds it in the side tree: a wrapper, or the
	 * source node itself when it alone forms the top. getParticipatingParent reads this map to
	 * route model events.
	 */
	private Map selectedNodes_;
	/**
	 * Scratch list that treeSelectionChanged reuses for the path from the shared ancestor down to
	 * a new node; it is cleared at the end of each event.
	 */
	private ArrayList<TreeNode> tmpList_ = new ArrayList<TreeNode>();
	/**
	 * Grouper ids from the first volatile level through the last one. When null, isVolatileLevel
	 * treats every level as volatile.
	 */
	private Set volatileLevels_;

	/**
	 * Stores associated tree map model.
	 */
	protected TreeMapModel treeMapModel_;

	/**
	 * Filtering wrapper over treeMapModel_; this is the model the tree map actually shows, and
	 * setRoot creates it together with treeMapModel_.
	 */
	protected FilteredTreeMapModel filteredModel_;

	/**
	 * Stores the tree map viewer.
	 */
	protected ITreeMap treeMap_;
	/**
	 * Stores the settings for the tree selection full map view.
	 */
	protected RPTTreeSelectionFullMapViewSettings settings_;

	/**
	 * Actions behind the context menu; its callbacks receive displayed nodes and map them back to
	 * source nodes.
	 */
	protected RPTVDefaultTreeMapActionSet actionSet_;

	/**
	 * Stores the array of elements in the view header.
	 */
	protected AbstractButton[] buttons_;
	/**
	 * Formatter built by the first getLegendFormatter call and dropped by setSettings.
	 */
	private TextFormatter.QuickFormatter legendFormatter_;
	// listener list
	protected EventListenerList listenerList_ = new EventListenerList();

	/**
	 * The order matters here: createActionSet inside prepare reads ownerView_, and setSettings
	 * configures the treeMap_ that prepare creates.
	 */
	public RPTTreeSelectionFullMapView(RPTTreeSelectionFullMapViewSettings settings, 
			IRPTView ownerView, Object levelId) {
		ownerView_ = ownerView;
		setLevelIdentifier(levelId);
		prepare();

		setSettings(settings);
	}

	/**
	 * Builds the selection map, the tree map and the action set, then adds the right-click menu.
	 * The state listener refreshes the owner's header when the zoom changes, so the zoom path in
	 * getHeaderDescriptions stays current, and it notifies active-record listeners when the tree
	 * map selection changes.
	 */
	protected void prepare() {
		selectedNodes_ = new HashMap();

		treeMap_ = createTreeMap();

		actionSet_ = createActionSet();
		
		getViewComponent().addMouseListener(new MenuActivator());

		treeMap_.addStateListener(new ITreeMapStateListener() {
			
			public void stateChanged(TreeMapStateEvent event) {
				if (event.getAction() == TreeMapStateEvent.ZOOM_CHANGED) {
					ownerView_.getViewHeader().updateContent();
				} else if (event.getAction() == TreeMapStateEvent.SELECTION_CHANGED) {
					fireActiveRecordEvent();
				}
			}
		});
	}

	/**
	 * Overridable factory; the rest of the class reaches the chart only through treeMap_.
	 */
	protected ITreeMap createTreeMap() {
		return ChartFactory.createTreeMap(null);
	}

	/**
	 * The anonymous subclass receives displayed nodes, which may be RPTExtraModelNode wrappers,
	 * and unwraps them to source nodes before reading node data or storing and restoring label
	 * levels.
	 */
	protected RPTVDefaultTreeMapActionSet createActionSet() {
		return new RPTVDefaultTreeMapActionSet(ownerView_, this, treeMap_){

			protected IRPTNodeData getNodeData(Object node) {
				return (IRPTNodeData) RPTTreeSelectionFullMapView.this.getSourceNode(node);
			}

			protected void storeLabelLevel(Object displayedRoot) {
				RPTTreeSelectionFullMapView.this.storeLabelLevel(RPTTreeSelectionFullMapView.this.getSourceNode(displayedRoot));
			}

			protected void restoreLabelLevel(Object displayedRoot) {
				RPTTreeSelectionFullMapView.this.restoreLabelLevel(RPTTreeSelectionFullMapView.this.getSourceNode(displayedRoot));
			}
		};
	}

	protected JMenu createTreeMapMenu() {
		return RPTVUtilityFunctions.getContextMenu(ownerView_, actionSet_);
	}

	/**
	 * A selection event that comes from the container clears the view; events from any other
	 * source are merged into the side tree.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		if (e.getSource() instanceof IRPTTreeSelectionViewContainer) {
			// selection events posted by the container reset this view
			deactivate();
		} else {
			treeSelectionChanged(e);
		}
	}
	
	/**
	 * Works on a local topNode copy of the current root, applies each added or removed path in the
	 * order of the event, and calls setRoot once at the end. Example: A1 is selected, so the top
	 * is A1 itself. Adding its sibling A2 under parent P gives the shared ancestor P and the new
	 * root wrapper(P). wrapper(A2) is grafted under it, and wrapper(A1) is inserted at index 0,
	 * which yields P{A1, A2}.
	 */
	protected void treeSelectionChanged(TreeSelectionEvent e) {
		TreeNode topNode = treeMapModel_ != null ?
				treeMapModel_.getRoot() : null;
		TreeNode tmpNode = null;
		TreePath[] paths = e.getPaths();
		for (int i = 0; i < paths.length; i++) {
			TreeNode current = (TreeNode) paths[i].getLastPathComponent();
			TreeNode currentNodeHolder = current;

			if (e.isAddedPath(i)) {
				// We add new tree slice into the full tree presentation.
				TreeNode sourceTopNode = getSourceNode(topNode); 
				// The new slice is merged into the map only when one is already shown and the node
				// lies at the selected level. Otherwise, for example a selection on a different
				// level, the node replaces the whole view.
				if (topNode != null && (selectedLevel_ == -1 || selectedLevel_ == current.getLevel())) {
					// Additional selection on the same level, so
					// we need to extend our tree map model with the new slice

					if (sourceTopNode != current) {
						// Here we need to build full branch from the shared
						// top node to the current node

						// 1. Find the top node which is the common parent
						// for the whole selection
						TreeNode sharedAncestor = TreeNode.getSharedAncestor(
								sourceTopNode, current);

						// 2. Collect all nodes between shared parent
						// and current node
						tmpList_.clear();
						// Walks up from the new node and stops just below the shared ancestor,
						// inserting at the front so that tmpList_ runs from top to bottom. For a
						// sibling of the top node the list holds only the node itself.
						tmpNode = current;
						tmpList_.add(current);
						while ((tmpNode = tmpNode.getParent()) != null
								&& tmpNode != sharedAncestor) {
							tmpList_.add(0, tmpNode);
						}

						// 3. Process each of the node in the slice:
						// - if such node already exists in the tree, then just
						// skip it;
						// - if such node doesn't exist then create it and add
						// into the tree.
						TreeNode oldBranch = topNode;
						// False when the current top is itself the shared ancestor, for example a
						// parent of the new node. In that case the path is grafted under the
						// existing top instead of under a new wrapper root.
						boolean isNewRoot = sharedAncestor != sourceTopNode;
						topNode = isNewRoot ? new RPTExtraModelNode(sharedAncestor) : topNode;
						tmpNode = topNode;
						for (Iterator it = tmpList_.iterator(); it.hasNext();) {
							TreeNode node = (TreeNode) it.next();

							// Reuses a wrapper that already stands for node, so segments shared by
							// two selected branches appear only once.
							TreeNode child = (!tmpNode.isLeaf()) ? (TreeNode) ((RPTExtraModelNode) tmpNode).getChildForSourceNode(node) : null;
							if (child == null) {
								TreeNode newNode = new RPTExtraModelNode(node);
								tmpNode.addChild(newNode);
								// Insert events are fired only when the displayed tree is edited
								// in place; a new root is published as a whole by setRoot.
								if (!isNewRoot && treeMapModel_ != null) {
									treeMapModel_.fireTreeNodesInserted(tmpNode, new Object[] {newNode});
								}
								tmpNode = newNode;
							} else {
								// The node is already exists, so skip it
								// by just merging with the master tree
								tmpNode = child;
							}
						}
						// The deepest wrapper on the grafted path becomes the holder recorded for
						// the selected node.
						currentNodeHolder = tmpNode;
						if (isNewRoot) {
							// Here we need to merge the same sub-tree from the existing tree
							oldBranch = oldBranch instanceof RPTExtraModelNode ? oldBranch :
								new RPTExtraModelNode(oldBranch);
							// Wraps each ancestor of the old top between it and the shared
							// ancestor, chaining from the bottom up so the old branch hangs at its
							// true depth. Example: an old top at level 3 under a shared ancestor
							// at level 1 gets one wrapper, for its level-2 parent.
							tmpNode = sourceTopNode;
							while ((tmpNode = tmpNode.getParent()) != sharedAncestor) {
								TreeNode newNode = new RPTExtraModelNode(tmpNode);
								newNode.addChild(oldBranch);
								oldBranch = newNode;
							}

							// Now the oldBranch reference should point to the sub-tree that
							// should be merged into the master tree
							if (oldBranch != null) {
								// Index 0 keeps the earlier selection ahead of the slice just
								// added.
								topNode.insertChildAt(oldBranch, 0);
							}

						}
					}
				} else {
					// The selection have changed, so we need to put the new slice as top element
					topNode = current;
				}
				// Finally we just need to put new item to the selected nodes map.
				selectedNodes_.put(current, currentNodeHolder);
				// Follows the last added node, so a replacing selection moves the selected level
				// to the new node's depth.
				selectedLevel_ = current.getLevel();
			} else {
				// We remove the slice from the tree
				if (topNode == current) {
					// We removed selection of all nodes from the tree
					topNode = null;
				} else {
					// With a wrapper top, the wrapper leaf for the removed node is found. It is
					// deleted, along with each ancestor that becomes childless, up to the top, and
					// a removal event is fired for each deleted node.
					if (topNode instanceof RPTExtraModelNode) {
						// The super set of the removed selection nodes set is present
						// - we need to eliminate the items from the tree that are not
						// belongs to the newly corrected select set.
						tmpNode = findLeaf((RPTExtraModelNode) topNode, current);
						if (tmpNode != null) {
							TreeNode parent;
							while (tmpNode != topNode) {
								// A node that still has children is kept, and the walk continues
								// with its parent.
								if (tmpNode.getChildCount() == 0) {
									parent = tmpNode.getParent();
									tmpNode.removeFromParent();
									if (treeMapModel_ != null) {
										treeMapModel_.fireTreeNodesRemoved(parent, new Object[] {tmpNode});
									}
									tmpNode = parent;
								} else {
									// The node has additional sub-nodes.
									// So shift the elimination procedure to the parent container
									tmpNode = tmpNode.getParent();
								}
							}
							// We need to make sure if we need to change the top node
							while (topNode.getChildCount() == 1) {
								// While the top has a single child, that child is promoted, so the
								// root stays the lowest common ancestor of what is left. Example:
								// removing A2 from P{A1, A2} leaves P{A1}, and wrapper(A1) becomes
								// the top.
								TreeNode newTopNode = topNode.getChildAt(0);
								newTopNode.removeFromParent();
								topNode = newTopNode;
							}
						}
						// A childless top wrapper is replaced by its source node, so the remaining
						// single node is shown directly.
						if (topNode.getChildCount() == 0) {
							topNode = ((RPTExtraModelNode) topNode).getSourceNode() ;
						}
					}
				}							
				selectedNodes_.remove(current);
				// The level is freed only when no selected node remains, which lets the next
				// selection start on any level.
				if (selectedNodes_.isEmpty()) {
					selectedLevel_ = -1;
				}
			}
		}

		// Clearing the list here keeps no node references between events.
		tmpList_.clear();
		setRoot(topNode);
	}

	/**
	 * Forwards an insertion only when it falls inside a selected slice, and reattaches the
	 * filtered model if it had been detached because the root was invalid.
	 */
	public void treeNodesInserted(TreeModelEvent event) {
		Object parent = getParticipatingParent(event.getTreePath());
		if (parent != null) {
			treeMapModel_.fireTreeNodesInserted(parent, event.getChildren());
			if (treeMap_.getModel() == null) {
				treeMap_.setModel(filteredModel_);
			}
		}
	}

	/**
	 * After a removal that leaves the root null, or a root with no children, the tree map is
	 * detached from the model.
	 */
	public void treeNodesRemoved(TreeModelEvent event) {
		Object parent = getParticipatingParent(event.getTreePath());
		if (parent != null) {
			treeMapModel_.fireTreeNodesRemoved(parent, event.getChildren());

			// Clearing a model if root node was removed
			if (!isValidRoot(treeMapModel_.getRoot())) {
				treeMap_.setModel(null);
			}
		}
	}

	/**
	 * Changes outside every selected slice are ignored, in the same way as insertions and
	 * removals.
	 */
	public void treeNodesChanged(TreeModelEvent event) {
		Object parent = getParticipatingParent(event.getTreePath());
		if (parent != null) {
			treeMapModel_.fireTreeNodesChanged(parent, event.getChildren());
		}
	}

	public void treeStructureChanged(TreeModelEvent event) {
		// We are not responsible for entire tree structure changes
	}

	public String getName() {
		return settings_.getName();
	}

	/**
	 * Rejects any other settings type with IllegalArgumentException, drops the cached legend
	 * formatter and recomputes the volatile levels. Example: with grouper ids [Region, Country,
	 * City] and first volatile id Country, the set is {Country, City}. An id that is not found
	 * leaves the set null, so every level counts as volatile.
	 */
	public void setSettings(IRPTTreeSelectionViewSettings settings) {
		if (! (settings instanceof RPTTreeSelectionFullMapViewSettings)) {
			throw new IllegalArgumentException("Settings should be "
					+ RPTTreeSelectionFullMapViewSettings.class.getName());
		}
		settings_ = (RPTTreeSelectionFullMapViewSettings) settings;
		legendFormatter_ = null;
		volatileLevels_ = null;

			if (ownerView_ instanceof RPTTreeView) {
				Object[] levelIds = ((RPTTreeView)ownerView_).getTreeSpec().getGrouperIds();
				int index = UtilityFunctions.indexOfInArray(settings_.getFirstVolatileLevelId(),
							levelIds);
				if (index >= 0) {
					volatileLevels_ = new HashSet();
					for (int i = index; i < levelIds.length; i++) {
						volatileLevels_.add(levelIds[i]);
					}
				}
			}
			// Pushes the color scheme and tree map properties of the new settings into the viewer.
			treeMap_.setColorScheme(settings_.getColorScheme());
			treeMap_.setTreeMapProperties(settings_.getTreeMapProperties());
	}

	public IRPTTreeSelectionViewSettings getSettings() {
		return settings_;
	}

	protected void setLevelIdentifier(Object levelId) {
		levelId_ = levelId;
	}

	public Object getLevelIdentifier() {
		return levelId_;
	}

	/**
	 * The quick filter and quick select buttons are created on the first call and the same array
	 * is returned afterwards.
	 */
	public AbstractButton[] getHeaderButtons() {
		if (buttons_ == null) {
			buttons_ = new AbstractButton[] {
				new RPTVQuickFilterButton(this),
				new RPTVTreeMapQuickSelectButton(this, treeMap_)
			};
		}

		return buttons_;
	}

	/**
	 * The first part is the zoom path from the model root down to the displayed root, with each
	 * name preceded by a backslash. Example: zooming from root R into Europe and then France gives
	 * "[\Europe\France]". When the displayed root is the model root, the path is empty and "[No
	 * zoom]" is shown. With no displayed root the first part stays null. The second part wraps the
	 * filter info for a tooltip.
	 */
	public IRPTHeaderDescription getHeaderDescriptions() {
		String[] result = new String[2];
		TreeMapZoom zoom = treeMap_.getCurrentZoom();
		if (zoom.getDisplayedRoot() != null) {
			TreeNode root = getSourceNode(treeMapModel_.getRoot());
			TreeNode node = getSourceNode(zoom.getDisplayedRoot());

			StringBuilder stringBuilder = new StringBuilder();
			while (node != root) {
				stringBuilder.insert(0, node.toString());
				stringBuilder.insert(0, "\\");
				node = node.getParent();
			}

			result[0] = "[" + (stringBuilder.length() > 0 ? stringBuilder.toString() : "No zoom") + "]";
		}
		result[1] = RPTHeaderDescription.wrapFilterForToolTip(settings_.getFilterInfo());
		return new RPTHeaderDescription(result[0], result[1]);
	}

	public Component getViewComponent() {
		return treeMap_.getViewerComponent();
	}

	public Component getFirstFocusCycleComponent() {
		return getViewComponent();
	}

	/**
	 * The editor is opened with one parameter, "view", set to this view's name.
	 */
	public IRPTEditorActivationParameters getEditorActivationParameters(
			ActionEvent editSpecActionEvent) {
		return new RPTEditorActivationParameters(new Object[] {"view"}, new Object[]{getName()});
	}

	/**
	 * Only the untied state clears the view; every other state leaves it unchanged.
	 */
	public void setDataConnectionState(RPTDataConnectionState state) {
		if (state == RPTDataConnectionState.DATA_IS_UNTIED) {
			deactivate();
		}
	}

	public void uninitialize() {
		// nothing to deallocate
	}

	/**
	 * Each tree map selection either maps to its own source record or, when the provide-leaves
	 * setting is on, expands into the leaves below it. Leaves are found through filteredModel_, so
	 * filtered-out leaves are not included. With no selection the empty record array is returned.
	 */
	public IRPTRecord[] getActiveRecords() {
		IRPTRecord[] result = IRPTRecord.EMPTY_ARRAY;
		Object[] selection = treeMap_.getSelectionController().getSelection();
		if (selection != null && selection.length > 0) {
			IItemFilter filter = null;
			ArrayList recordList = new ArrayList();
			for (int i = 0; i < selection.length; i++) {
				if (settings_.getProvideLeafsInSelection()) {
					// we need to preprocess the whole tree slice
					// and provide user with the active record
					// list consisting from the leafs in the
					// slice
					if (filter == null) {
						filter = new IItemFilter() {

							public boolean accept(Object item) {
								return filteredModel_.isLeaf(item);
							}
						};
					}
					collectNodes((TreeNode)selection[i], recordList, filter);
				} else {
					recordList.add(getSourceNode(selection[i]));
				}
			}
			result = new IRPTRecord[recordList.size()];
			for (int i = 0; i < recordList.size(); i++) {
				// Unwraps again, because the collected leaves may be wrappers.
				result[i] = (IRPTRecord) getSourceNode(recordList.get(i));
			}
		}

		return result;
	}

	public void addListener(IRPTActiveRecordListener listener) {
		listenerList_.add(IRPTActiveRecordListener.class, listener);
	}

	public void removeListener(IRPTActiveRecordListener listener) {
		listenerList_.remove(IRPTActiveRecordListener.class, listener);
	}

	public IRPTActiveRecordListener[] getActiveRecordListeners() {
		return listenerList_.getListeners(IRPTActiveRecordListener.class);
	}

	public void setSynchronizationParameters(
			ISynchronizationParameters parameters) {
		settings_.setSynchronizationParameters(parameters);
	}

	public ISynchronizationParameters getSynchronizationParameters() {
		return settings_.getSynchronizationParameters();
	}

	/**
	 * Acts only on base synchronous data, with selection coordination turned on and a non-empty
	 * model. The ids are sorted so that applySynchronousSelection can use binarySearch, which
	 * means they must be mutually comparable.
	 */
	public void setSynchronousData(ISynchronousViewData data) {
		RPTBaseSynchronizationParameters parameters =
			(RPTBaseSynchronizationParameters) getSynchronizationParameters();

		if (data instanceof RPTBaseSynchronousData && parameters != null
				&& parameters.isSelectionCoordinated()
				&& treeMapModel_ != null && treeMapModel_.getRoot() != null) {

			Object[] selectedRecordIds =
				((RPTBaseSynchronousData) data).getSelection();
			Arrays.sort(selectedRecordIds);
			applySynchronousSelection(treeMapModel_.getRoot(),
					selectedRecordIds);

		}

	}

	/**
	 * For each selected tree map node, collects the nodes one level below the selected level
	 * (selectedLevel_ 1 gives level-2 nodes) and returns their identifiers. With no selection it
	 * returns an empty id array.
	 */
	public ISynchronousViewData getSynchronousData() {
		Object[] recordIds = EmptyArrays.OBJECT_ARRAY;
		Object[] selection = treeMap_.getSelectionController().getSelection();
		if (selection != null && selection.length > 0) {
			IItemFilter<TreeNode> filter = new IItemFilter<TreeNode>() {

				public boolean accept(TreeNode item) {
					return selectedLevel_ + 1 == item.getLevel();
				}
			};
			ArrayList<TreeNode> nodeList = new ArrayList<TreeNode>();
			for (int i = 0; i < selection.length; i++) {
				collectNodes((TreeNode)selection[i], nodeList, filter);
			}
			recordIds = new Object[nodeList.size()];
			for (int i = 0; i < nodeList.size(); i++) {
				recordIds[i] = ((IRPTNodeData)getSourceNode(nodeList.get(i))).getIdentifier();
			}
		}
		return new RPTBaseSynchronousData(recordIds);
	}

	/**
	 * Descends through the filtered model down to level selectedLevel_ + 1 and adds each node
	 * whose identifier is among the sorted ids. The existing tree map selection is not cleared
	 * first.
	 */
	private void applySynchronousSelection(TreeNode node, Object[] sortedRecordIds) {
		if (selectedLevel_ + 1 == node.getLevel()) {
			IRPTNodeData nodeData = (IRPTNodeData) getSourceNode(node);
			if (Arrays.binarySearch(sortedRecordIds, nodeData.getIdentifier())
					>= 0) {
				treeMap_.getSelectionController().addSelectedNode(node);
			}
		} else {
			int count = filteredModel_.getChildCount(node);
			for (int i = 0; i < count; i++) {
				applySynchronousSelection((TreeNode) filteredModel_.getChild(
						node, i), sortedRecordIds);
			}
		}
	}

	/**
	 * Depth-first walk that stops at the first accepted node on each branch, so descendants of
	 * accepted nodes are not visited. Children are read through filteredModel_.
	 */
	private void collectNodes(TreeNode node, List<TreeNode> nodeCollection, IItemFilter<TreeNode> filter) {
		if (filter.accept(node)) {
			nodeCollection.add(node);
		} else {
			int count = filteredModel_.getChildCount(node);
			for (int i = 0; i < count; i++) {
				collectNodes((TreeNode) filteredModel_.getChild(node, i), nodeCollection,
						filter);
			}
		}
	}

	public void fillMenuWithAvailableActions(JMenu menu) {
	}

	/**
	 * Null listeners are ignored.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listener == null) {
			return;
		}
		if (changeSupport_ == null) {
			changeSupport_ = new PropertyChangeSupport(this);
		}
		changeSupport_.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (changeSupport_ != null) {
			changeSupport_.removePropertyChangeListener(listener);
		}
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (changeSupport_ != null) {
			changeSupport_.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	public ActionMap getActionMap() {
		return null;
	}

	public InputMap getInputMap() {
		return null;
	}

	/**
	 * Copies the current filter info, or builds new info from the fields metadata when there is
	 * none, and sets the quick filter in it. The composite filter is then reapplied at the last
	 * level, the header is refreshed and the old and new quick filters are reported to property
	 * listeners.
	 */
	public void setRowFilter(IRowFilter filter) {
		IRowFilter oldFilter = getRowFilter();
		RPTCompositeFilterInfo filterInfo = settings_.getFilterInfo() != null ?
				new RPTCompositeFilterInfo(settings_.getFilterInfo()) :
				new RPTCompositeFilterInfo(getFieldsMetaData());
		filterInfo.setQuickFilter(filter);
		settings_.setFilterInfo(filterInfo);

		if (filteredModel_ != null) {
			filteredModel_.setLevelFilter(settings_.getLastLevelId(), NodeFilter.newInstance(settings_.getFilterInfo()));
		}

		ownerView_.getViewHeader().updateContent();

		firePropertyChange(PROPERTY_QUICK_FILTER, oldFilter, filter);
	}

	public IRowFilter getRowFilter() {
		return settings_.getFilterInfo() != null ? settings_.getFilterInfo().getQuickFilter() : null;
	}

	public IRPTCompositeFilterInfo getFilterInfo() {
		return settings_.getFilterInfo();
	}

	/**
	 * Null when the owner is not an RPTTreeView.
	 */
	public IFieldsMetaData getFieldsMetaData() {
		return (ownerView_ instanceof RPTTreeView) ? ((RPTTreeView) ownerView_).getFieldsMetaData(settings_.getLastLevelId()) : null;
	}

	public boolean isSelectionFilterable() {
		return true;
	}

	public boolean selectByRowFilter(IRowFilter filter, boolean newSelection) {
		return false;
	}

	public void clearSelection() {
		selectByRowFilter(null);
	}

	/**
	 * Selects leaves that match the expression. A null or empty expression produces a null filter,
	 * and clearSelection relies on that by passing null.
	 */
	public void selectByRowFilter(IRowFilter expression) {
		final IItemFilter<TreeNode> expressionFilter = NodeFilter.newInstance(expression);
		IItemFilter filter = expressionFilter != null ? new IItemFilter<TreeNode>() {
			public boolean accept(TreeNode node) {
				return filteredModel_.isLeaf(node) && expressionFilter.accept(node);
			}
		} : null;

		RPTVDefaultTreeMapActionSet.selectNodes(treeMap_, filter);
	}

	public RPTPresetKey buildPresetKey(Object presetType) {
		return RPTPresetKey.newInstance(getFieldsMetaData().getName(), presetType, settings_.getLastLevelId());
	}

	//------------------------------------------------------------
	// Private helpers
	// -----------------------------------------------------------
	private void printTree(final TreeNode node, String indent) {
		// Prints the node, then recurses only into wrappers, indenting three spaces per level.
		System.out.print(indent);
		System.out.println(node);

		indent = indent + "   ";
		if (node instanceof RPTExtraModelNode) {
			for (Iterator it = node.getChildren(); it.hasNext();) {
				TreeNode child = (TreeNode) it.next();
				printTree(child, indent);
			}
		}
	}
	
	/**
	 * The record array is built only when listeners exist, so getActiveRecords is not run without
	 * a listener. Listeners are notified in registration order.
	 */
	protected void fireActiveRecordEvent() {
		int listenerCount = listenerList_.getListenerCount(IRPTActiveRecordListener.class);
		if (listenerCount > 0) {
			// Create the event:
			RPTActiveRecordEvent event = new RPTActiveRecordEvent(this, getActiveRecords());
			// Notify the listeners of this type, first to last
			EventListener[] listeners = listenerList_.getListeners(IRPTActiveRecordListener.class);
			int count = listeners.length;
			for (int i = 0; i < count; i++) {
				((IRPTActiveRecordListener) listeners[i]).processEvent(event);
			}

		}
	}

	/**
	 * Unwraps wrappers; any other object is cast to TreeNode, and null passes through as null.
	 */
	protected TreeNode getSourceNode(Object node) {
		return node instanceof RPTExtraModelNode ? ((RPTExtraModelNode) node).getSourceNode() : (TreeNode) node;
	}

	/**
	 * Depth-first search for a childless wrapper that stands for sourceNode. It casts every child,
	 * so it expects a subtree made only of wrappers.
	 */
	private RPTExtraModelNode findLeaf(RPTExtraModelNode root, TreeNode sourceNode) {
		if (root.isLeaf() && root.getSourceNode() == sourceNode) {
			return root;
		}

		int childCount = root.getChildCount();
		for (int i = 0; i < childCount; i++) {
			RPTExtraModelNode result = findLeaf((RPTExtraModelNode) root.getChildAt(i),
					sourceNode);
			if (result != null) {
				return result;
			}
		}

		return null;

	}

	/**
	 * Returns null when nothing is selected or when the path is deeper than the last-level limit.
	 * A path that ends at the selected level yields that node's holder. A deeper path yields its
	 * last node when the path element at index selectedLevel_ is selected. Example: with
	 * selectedLevel_ 1, the path [Root, Europe, France] yields France if Europe is selected, and
	 * the path [Root, Europe] yields Europe's holder.
	 */
	private Object getParticipatingParent(TreePath path) {
		Object parent = null;
		if (selectedLevel_ != -1 && (getLastLevelIndex() == -1 || path.getPathCount() <= getLastLevelIndex())) {
			if (path.getPathCount() == selectedLevel_ + 1) {
				parent = selectedNodes_.get(path.getLastPathComponent());
			} else if (path.getPathCount() > selectedLevel_ + 1) {
				// if the ancestor at the selected level is one of the selected nodes,
				// the changed node's own parent takes part in this view
				Object checkedNode = path.getPathComponent(selectedLevel_);
				if (selectedNodes_.containsKey(checkedNode)) {
					parent = path.getLastPathComponent();
				}
			}
		}

		return parent;
	}

	/**
	 * Invalid means null, or a root node with no children; such roots detach the model.
	 */
	private boolean isValidRoot(TreeNode node) {
		return node != null && (!node.isRoot() || !node.isLeaf());
	}

	/**
	 * The first call creates both models and applies the composite filter at the last level; later
	 * calls only swap the root. The viewer is detached for an invalid root and reattached for a
	 * valid one. Label levels are restored whenever the root changes to a non-null node.
	 */
	protected void setRoot(TreeNode node) {
		// clearing a model if root node was removed
		if ((!isValidRoot(node)) && treeMapModel_ != null) {
			treeMap_.setModel(null);
		}

		TreeNode previousRoot = null;
		if (treeMapModel_ == null) {
			treeMapModel_ = new TreeMapModel(node);

			filteredModel_ = new FilteredTreeMapModel(treeMapModel_);

			filteredModel_.setLevelFilter(settings_.getLastLevelId(), NodeFilter.newInstance(settings_.getFilterInfo()));
		} else {
			previousRoot = treeMapModel_.getRoot();
			treeMapModel_.setRoot(node);
		}

		if (previousRoot != node && node != null) {
			restoreLabelLevel(getSourceNode(node));
		}

		if (debug_ && node != null) {
			System.out.println(" --- extra tree --- \n");
			printTree(node, "");
		}

		if (isValidRoot(node) && treeMap_.getModel() != filteredModel_) {
			treeMap_.setModel(filteredModel_);
		}
	}

	/**
	 * Records the first level key whose labels are visible, under the depth of the displayed root,
	 * so that restoreLabelLevel can reapply it when that depth is shown again.
	 */
	protected void storeLabelLevel(TreeNode displayedRoot) {
		Object labeledLevelId = null;
		ITreeMapProperties props = treeMap_.getTreeMapProperties();
		Object[] keys = props.getLabelPropertiesKeys();
		for (Object key : keys) {
			if (props.getLabelProperties(key).isVisible()) {
				labeledLevelId = key;
				break;
			}
		}

		if (labeledLevelId != null) {
			settings_.setLabeledLevel(displayedRoot.getLevel(), labeledLevelId);
		}
	}

	/**
	 * Uses the level stored for the displayed root's depth, or else the grouper id at that depth,
	 * capped at the last id. Example: with ids [Region, Country, City], depth 1 gives Country and
	 * depth 5 gives City. Only that level's labels are made visible, and missing label properties
	 * are added. Properties that are not a TreeMapProperties are copied into one before being set
	 * back.
	 */
	protected void restoreLabelLevel(TreeNode displayedRoot) {
		TreeMapProperties props = treeMap_.getTreeMapProperties() instanceof TreeMapProperties ?
				(TreeMapProperties)treeMap_.getTreeMapProperties() :
					new TreeMapProperties(treeMap_.getTreeMapProperties());
				Object labeledLevelId = settings_.getLabeledLevel(displayedRoot.getLevel());

				if (ownerView_ instanceof RPTTreeView) {
					Object[] levelIds = ((RPTTreeView)ownerView_).getTreeSpec().getGrouperIds();
					if (labeledLevelId == null) {
						labeledLevelId = displayedRoot.getLevel() < levelIds.length ? levelIds[displayedRoot.getLevel()] :
							levelIds[levelIds.length - 1];
					}
					for (Object levelId : levelIds) {
						ITreeMapLabelProperties labelProps = props.getLabelProperties(levelId);
						boolean areLabelsVisible = levelId.equals(labeledLevelId);
						if (labelProps != null) {
							labelProps.setVisible(areLabelsVisible);								
						} else {
							props.addLabelProperties(levelId, new TreeMapLabelProperties(areLabelsVisible));
						}
					}
				}

				treeMap_.setTreeMapProperties(props);
	}

	protected Object getSizingFieldId() {
		return settings_.getSizingFieldId();
	}

	/**
	 * With no volatile set, every level counts as volatile.
	 */
	protected boolean isVolatileLevel(Object levelId) {
		return volatileLevels_ == null || volatileLevels_.contains(levelId);
	}

	/**
	 * When no coloring field is set, the sizing field is used instead.
	 */
	protected Object getColoringFieldId() {
		return settings_.getColoringFieldId() != null ?
				settings_.getColoringFieldId() : getSizingFieldId();
	}

	/**
	 * Computed once per activation: the position of the last level id among the grouper ids plus
	 * one, which is compared against path counts. Example: last id Country in [Region, Country,
	 * City] gives 2. Without an RPTTreeView owner or a last level id it stays -1, meaning no
	 * limit.
	 */
	protected int getLastLevelIndex() {
		if (lastLevelIndex_ == -2) {
			lastLevelIndex_ = -1;
			if ((ownerView_ instanceof RPTTreeView) && settings_.getLastLevelId() != null) {
				lastLevelIndex_ = UtilityFunctions.indexOfInArray(settings_.getLastLevelId(),
						((RPTTreeView)ownerView_).getTreeSpec().getGrouperIds()) + 1;
			}
		}

		return lastLevelIndex_;
	}

	protected boolean isLastLevel(Object levelId) {
		Object lastLevelId = settings_.getLastLevelId();
		return lastLevelId != null && lastLevelId.equals(levelId);
	}

	/**
	 * Built only once the legend format is non-empty; while the format is null or empty this
	 * returns null and no legends are produced.
	 */
	protected TextFormatter.QuickFormatter getLegendFormatter() {
		String format = settings_.getLegendFormat();
		if (legendFormatter_ == null && format != null &&
				format.length() > 0) {
			TextFormatter textFormatter = RPTVUtilityFunctions.createHtmlTextFormatter();
			legendFormatter_ = textFormatter.createQuickFormatter(format, getFieldsMetaData());
		}
		return legendFormatter_;
	}

	/**
	 * Clears the selection state and the root. Resetting lastLevelIndex_ makes the next use
	 * recompute it from the current settings and tree spec.
	 */
	protected void deactivate() {
		selectedNodes_.clear();
		setRoot(null);
		selectedLevel_ = -1;
		lastLevelIndex_ = -2;
	}

	//------------------------------------------------------------
	// Private Helper Classes
	// -----------------------------------------------------------
	/**
	 * Implements iterator that doesn't contain any element because
	 * the end of the tree map hierarchy was reached.
	 */
	static class NoneChildrenIterator implements ISizedIterator {
		public void remove() {
			throw new UnsupportedOperationException();
		}

		public boolean hasNext() {
			return false;
		}

		public Object next() {
			return null;
		}

		/**
		 * Always zero, consistent with hasNext returning false.
		 */
		public int size() {
			return 0;
		}
	}

	/**
	 * Implements tree map model that interprets model of the tree selection
	 * full map view data as the tree map model.
	 */
	class TreeMapModel extends AbstractTreeMapModel<TreeNode> {
		/**
		 * The root is stored through AbstractTreeMapModel.setRoot.
		 */
		public TreeMapModel(TreeNode topNode) {
			setRoot(topNode);
		}

		/**
		 * Children come from getTargetNode; a node at the last level reports zero children.
		 */
		public int getChildCount(TreeNode node) {
			TreeNode targetNode = getTargetNode(node);
			return targetNode != null ? targetNode.getChildCount() : 0;
		}

		public TreeNode getChild(TreeNode node, int index) {
			TreeNode targetNode = getTargetNode(node);
			return targetNode != null ? targetNode.getChildAt(index) : null;
		}

		/**
		 * A node is a leaf exactly when getTargetNode cuts it off, that is, when its source lies
		 * at the last level.
		 */
		public boolean isLeaf(TreeNode node) {
			return getTargetNode(node) == null;
		}

		/**
		 * Wrappers report their source's grouper id; any node that is neither node data nor a
		 * wrapper throws IllegalArgumentException.
		 */
		public Object getLevelId(TreeNode node) {
			if (node instanceof IRPTNodeData) {
				return ((IRPTNodeData)node).getGrouperIdentifier();
			} else if (node instanceof RPTExtraModelNode) {
				return getLevelId(((RPTExtraModelNode) node).getSourceNode());
			}
			throw new IllegalArgumentException("Node should be instanceof IRPTNodeData");
		}

		/**
		 * Weighting is enabled only on volatile levels, or on every level when no first volatile
		 * level is set.
		 */
		public boolean isWeightingEnabled(Object levelId) {
			return isVolatileLevel(levelId);
		}

		public double getWeight(TreeNode node) {
			return getNodeValue(node, getSizingFieldId());
		}

		public double getValue(TreeNode node) {
			return getNodeValue(node, getColoringFieldId());
		}

		/**
		 * The secondary value is read from the highlighting field, in the same way as the weight
		 * and the value.
		 */
		public double getValue2(TreeNode node) {
			return getNodeValue(node, settings_.getHighlightingFieldId());
		}

		/**
		 * A real tree root shown as the model root gets no label. A leaf wrapper whose source sits
		 * at the selected level is labelled by that source node.
		 */
		public String getLabel(TreeNode node) {
			if ((getRoot() == node) && getRoot().isRoot()) {
				return null;
			}

			if (node instanceof RPTExtraModelNode) {
			    if (node.isLeaf()) {
    				TreeNode sourceNode = ((RPTExtraModelNode) node).getSourceNode();
    				if (sourceNode.getLevel() == selectedLevel_) {
    					node = sourceNode;
    				}
			    }
			}
			return node.toString();
		}

		/**
		 * Nodes that implement IValueFiller are formatted with the legend formatter, and wrappers
		 * delegate to their source node. Any other node, or a missing formatter, gives null.
		 */
		public String getLegend(TreeNode node) {
			String result = null;
			if (node instanceof IValueFiller) {
				TextFormatter.QuickFormatter formatter = getLegendFormatter();
				if (formatter != null) {
					result = formatter.format((IValueFiller) node);
				}
			} else if (node instanceof RPTExtraModelNode) {
				result = getLegend(((RPTExtraModelNode) node).getSourceNode());
			}
			return result;
		}

		/**
		 * A wrapper whose source is at the selected level is swapped for that source, so its
		 * children come from the real tree below the selection, while wrappers above that level
		 * expose their own children. Returns null when the source's grouper id is the last level,
		 * which ends the hierarchy there.
		 */
		protected TreeNode getTargetNode(TreeNode node) {
			TreeNode sourceNode = node;
			// we prevent expanding at the leaf level of the corresponding tree slice
			if (node instanceof RPTExtraModelNode) {
				sourceNode = ((RPTExtraModelNode) node).getSourceNode();
				if (sourceNode.getLevel() == selectedLevel_) {
					node = sourceNode;
				}
			}

			return !isLastLevel(((IRPTNodeData) sourceNode).getGrouperIdentifier()) ?
					node : null;
		}

		/**
		 * Records give the numeric field value, wrappers delegate to their source node, and any
		 * other type throws IllegalArgumentException.
		 */
		protected double getNodeValue(Object node, Object fieldId) {
			if (node instanceof IRPTRecord) {
				return RPTUtilityFunctions.getNumericFieldValueFromRecord((IRPTRecord) node, fieldId);
			} else if (node instanceof RPTExtraModelNode) {
				return getNodeValue(((RPTExtraModelNode) node).getSourceNode(), fieldId);
			}

			throw new IllegalArgumentException("Node should be instanceof IRPTRecord");
		}
	}

	/**
	 * Performs evaluation for record with one filter per one level identifier.
	 */
	static class NodeFilter implements IItemFilter<TreeNode> {

		/**
		 * Adapts a record to the fields metadata of the expression before it is checked.
		 */
		private IRPTRecordFieldValueFiller recordValueFiller_;

		private IRowFilter expression_;

		/**
		 * Private: callers go through newInstance, which returns null for a null or empty
		 * expression instead of creating a filter.
		 */
		private NodeFilter(IRowFilter expression) {
			expression_ = expression;
			recordValueFiller_ = new RPTCompositeFieldValueFiller
				(new RPTRecordFieldValueFiller(), expression.getFieldsMetaData());
		}

		/**
		 * Items are cast to IRPTRecord, so only record nodes may be passed in.
		 */
		public boolean accept(TreeNode item) {
			return expression_.checkWithErrorReporting(recordValueFiller_.getInstance((IRPTRecord)item));
		}

		static IItemFilter newInstance(IRowFilter expression) {
			return expression != null && !expression.isEmpty() ? new NodeFilter(expression) : null;
		}

		/**
		 * Uses the composite filter of the info, or null when there is no info.
		 */
		static IItemFilter newInstance(IRPTCompositeFilterInfo filterInfo) {
			return newInstance(filterInfo != null ? filterInfo.getCompositeFilter() : null);
		}
	}

	/**
	 * A right-button press builds a fresh context menu each time and shows it at the pointer over
	 * the view component.
	 */
	class MenuActivator extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				JMenu menu = createTreeMapMenu();
				MenuUtilities.showPopupMenu(menu.getPopupMenu(), getViewComponent(), e.getPoint());
			}
		}
	}
}
