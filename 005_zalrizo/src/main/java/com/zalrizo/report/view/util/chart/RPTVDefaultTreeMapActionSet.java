/*
 * Builds the context menu for a tree map chart: filter and selection submenus, a zoom entry for
 * each ancestor on the active path, Full Zoom Out, and a Label by submenu in flat mode. Subclasses
 * supply node data and keep a label level per zoom root through storeLabelLevel and
 * restoreLabelLevel, which the zoom and label actions call. The static selectNodes selects the
 * nodes a filter accepts, searching either the whole model or only the current selection,
 * depending on a stored user preference.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.RPTEditParametersAction;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.report.view.util.table.RPTFastFilteringTableMenuBuilder;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.chart.treemap.ITreeMap;
import com.zalrizo.view.chart.treemap.ITreeMapModel;
import com.zalrizo.view.chart.treemap.ITreeMapProperties;
import com.zalrizo.view.chart.treemap.TreeMapZoom;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public abstract class RPTVDefaultTreeMapActionSet implements RPTVUtilityFunctions.IDefaultContextMenuFiller {
	/**
	 * Preference key read by shouldSearchInSelected and written by setSearchInSelected.
	 */
	private static final String selectedSubtreesKey = "selected_subtrees_treemap";
	protected IRPTView view_;

	private IRPTFilterableView filterableView;

	protected ITreeMap treeMap_;

	private RPTFastFilteringTableMenuBuilder filteringTableMenuBuilder;
	private RPTVTreeMapQuickSelectButton.ContextFastSelectionMenuBuilder selectionMenuBuilder;

	public RPTVDefaultTreeMapActionSet(IRPTView view, IRPTFilterableView filterableView,
									   ITreeMap treeMap) {
		view_ = view;
		this.filterableView = filterableView;
		treeMap_ = treeMap;
	}

	protected void setZoomRoot(Object root) {
		treeMap_.setCurrentZoom(new TreeMapZoom(root));
	}

	abstract protected IRPTNodeData getNodeData(Object node);

	/**
	 * Called with the displayed root before a zoom moves away from it and after the labels change,
	 * so that root's label choice can be restored later.
	 */
	abstract protected void storeLabelLevel(Object node);

	/**
	 * Called with the new root right after a zoom, to bring back the label level stored for it.
	 */
	abstract protected void restoreLabelLevel(Object node);

	/**
	 * The order matters. The old root's label level is stored before the zoom changes, because
	 * afterwards getDisplayedRoot returns the new root. The new root's level is restored only
	 * after the zoom is set.
	 */
	protected Action createZoomAction(String caption, final Object newRoot) {
		return new AbstractAction(caption) {
			public void actionPerformed(ActionEvent e) {
				storeLabelLevel(treeMap_.getCurrentZoom().getDisplayedRoot());
				setZoomRoot(newRoot);
				restoreLabelLevel(newRoot);
			}
		};
	}

	/**
	 * Exactly one level, levelToLabel, ends up visible; every other level's labels are hidden.
	 * tmProperties is changed in place and then set on the tree map again so the change takes
	 * effect.
	 */
	protected Action createSwitchLabelsAction(String caption, final Object levelToLabel,
											  final ITreeMapProperties tmProperties) {
		return new AbstractAction(caption) {
			public void actionPerformed(ActionEvent evt) {
				Object[] levelIds = tmProperties.getLabelPropertiesKeys();
				for (int i = 0; i < levelIds.length; i++) {
					tmProperties.getLabelProperties(levelIds[i]).setVisible(levelToLabel.equals(levelIds[i]));
				}
				treeMap_.setTreeMapProperties(tmProperties);
				Object currentRoot = treeMap_.getCurrentZoom().getDisplayedRoot();
				if (currentRoot != null)
					storeLabelLevel(currentRoot);
			}
		};
	}

	public JMenu fillContextMenu(JMenu parentWrapper) {
		if (parentWrapper.getItemCount() > 0 && !MenuUtilities.menuEndsWithSeparator(parentWrapper))
			parentWrapper.addSeparator();
		if (filterableView != null) {
			if (parentWrapper.getItemCount() > 0 && !MenuUtilities.menuEndsWithSeparator(parentWrapper))
				parentWrapper.addSeparator();
			parentWrapper.add(getFilteringTableMenu(filterableView));
			parentWrapper.add(getSelectionMenu(filterableView));
		}
		// Records the position after the filter and selection menus so Full Zoom Out can later be
		// inserted ahead of the path-based zoom entries.
		int currentMenuItemCount = parentWrapper.getItemCount();
		final TreeMapZoom currentZoom = treeMap_.getCurrentZoom();
		final Object currentDisplayedRoot = currentZoom.getDisplayedRoot();

		Object[] pathToZoom = treeMap_.getActivePath();
		if (pathToZoom != null) {
			if (parentWrapper.getItemCount() > 0 && !MenuUtilities.menuEndsWithSeparator(parentWrapper))
				parentWrapper.addSeparator();
			for (int i = 0; i < pathToZoom.length; i++) {
				Object zoomNode = pathToZoom[i];
				// Leaf nodes and the currently displayed root get no zoom entry, and the model
				// root is skipped below because Full Zoom Out covers it. For a node whose grouper
				// id is Region and value East, the caption reads Region Map: East.
				if ((treeMap_.getModel().getChildCount(zoomNode) > 0) && (zoomNode != currentDisplayedRoot)) {
					IRPTNodeData nodeData = getNodeData(pathToZoom[i]);
					if (pathToZoom[i] != treeMap_.getModel().getRoot())
						parentWrapper.add(createZoomAction(nodeData.getGrouperIdentifier() + " Map: " + nodeData.getGroupValue(),
														   pathToZoom[i]));
				}
			}
		}
		// Full Zoom Out appears only when the view is zoomed in. It is inserted at the recorded
		// position, so it comes before the zoom entries added above.
		if ((currentZoom != null) && (treeMap_.getModel() != null) && (currentZoom.getDisplayedRoot() != treeMap_.getModel().getRoot()))
			parentWrapper.insert(createZoomAction("Full Zoom Out", treeMap_.getModel().getRoot()), currentMenuItemCount);
		if (parentWrapper.getItemCount() > 0 && !MenuUtilities.menuEndsWithSeparator(parentWrapper))
			parentWrapper.addSeparator();
		JMenu labelByMenu = new VMenu("Label by");
		ITreeMapProperties tmProperties = treeMap_.getTreeMapProperties();
		// Flat mode walks down first children from the displayed root, adding one checkbox per
		// level below it. The walk relies on each level's first child to name that level. A
		// checkbox is ticked when its level's labels are visible.
		if (tmProperties.isFlatMode()) {
			Object currentLevelNode = currentDisplayedRoot;
			while ((currentLevelNode = getFirstChild(currentLevelNode)) != null) {
				final Object levelId = treeMap_.getModel().getLevelId(currentLevelNode);
				Action action = createSwitchLabelsAction(getNodeData(currentLevelNode).getGrouperIdentifier().toString(),
														 levelId, tmProperties);
				JMenuItem menuItemToAdd = MenuUtilities.createCheckBoxMenuItem(action);
				if (tmProperties.getLabelProperties(levelId).isVisible())
					menuItemToAdd.setSelected(true);
				labelByMenu.add(menuItemToAdd);
			}
		} else {
			labelByMenu.setEnabled(false);
		}
		parentWrapper.add(labelByMenu);
		// A displayed root with no children adds no level entries, so the submenu is disabled in
		// flat mode as well.
		if (labelByMenu.getItemCount() == 0)
			labelByMenu.setEnabled(false);
		RPTEditParametersAction.addActionToMenu(parentWrapper, view_);
		RPTViewPropertiesAction.addActionToMenu(parentWrapper, view_);
		return parentWrapper;
	}

	/**
	 * Returns null for a leaf, which ends the level walk in fillContextMenu.
	 */
	private Object getFirstChild(Object currentLevelNode) {
		return treeMap_.getModel().getChildCount(currentLevelNode) > 0 ?
			treeMap_.getModel().getChild(currentLevelNode, 0) : null;
	}

	private JMenu getFilteringTableMenu(IRPTFilterableView filterableView) {
		if (filteringTableMenuBuilder == null)
			filteringTableMenuBuilder = new RPTFastFilteringTableMenuBuilder(filterableView);
		return filteringTableMenuBuilder.getMenu();
	}

	private JMenu getSelectionMenu(IRPTFilterableView filterableView) {
		// Built once on first use with this tree map; later calls reuse it and ignore the
		// argument.
		if (selectionMenuBuilder == null)
			selectionMenuBuilder = new RPTVTreeMapQuickSelectButton.ContextFastSelectionMenuBuilder(filterableView,
				treeMap_);
		return selectionMenuBuilder.getMenu();
	}

	/**
	 * A null filter clears the selection. Otherwise the matching nodes replace the current
	 * selection, taken from the selected subtrees or the whole model as the preference decides.
	 */
	public static void selectNodes(ITreeMap treeMap, IItemFilter filter) {
		if (filter != null) {
			ArrayList matchingNodes = new ArrayList();
			if (shouldSearchInSelected()) {
				Object[] selection = treeMap.getSelectionController().getSelection();
				for (int i = 0; i < selection.length; i++) {
					collectMatchingSubtree(selection[i], treeMap.getModel(), filter, matchingNodes);
				}
			} else {
				collectMatchingNodes(treeMap.getModel(), filter, matchingNodes);
			}
			treeMap.getSelectionController().setSelection(matchingNodes.toArray());
		} else {
			treeMap.getSelectionController().setSelection(EmptyArrays.OBJECT_ARRAY);
		}

	}

	private static void collectMatchingNodes(ITreeMapModel treeMapModel, IItemFilter filter,
											 Collection matchingNodes) {
		collectMatchingSubtree(treeMapModel.getRoot(), treeMapModel, filter, matchingNodes);
	}

	/**
	 * An accepted node is added and its descendants are not visited, so only the topmost match on
	 * each path is selected. If a parent and its child both match, only the parent is added.
	 */
	private static void collectMatchingSubtree(Object node, ITreeMapModel treeMapModel,
											   IItemFilter filter, Collection matchingNodes) {
		if (filter.accept(node))
			matchingNodes.add(node);
		else {
			int count = treeMapModel.getChildCount(node);
			for (int i = 0; i < count; i++) {
				collectMatchingSubtree(treeMapModel.getChild(node, i), treeMapModel, filter, matchingNodes);
			}
		}
	}

	/**
	 * Defaults to false when the preference has never been stored, so searches start from the
	 * model root.
	 */
	static boolean shouldSearchInSelected() {
		return UserPreferences.getInstance().getBoolean(selectedSubtreesKey, false);
	}

	/**
	 * The value is stored in UserPreferences, so it applies to every later selectNodes call.
	 */
	static void setSearchInSelected(boolean selectedSubtrees) {
		UserPreferences.getInstance().putBoolean(selectedSubtreesKey, selectedSubtrees);
	}
}
