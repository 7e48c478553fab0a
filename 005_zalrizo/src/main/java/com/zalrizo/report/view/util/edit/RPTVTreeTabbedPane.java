/*
 * Tree-navigated tabbed pane that can hide the pages named by disabled page references and show
 * them again. It keeps two models: the visible one from the base class, and a shadow model built
 * here that records every page added, whether hidden or not. Each add, remove, move or replace is
 * applied to both, but an add reaches the visible model only when no disabled reference covers the
 * page. Enabling a reference rebuilds its subtree in the visible model from the shadow copy.
 * Subclasses supply how page nodes are painted and where a path's presentation root lies.
 */
package com.zalrizo.report.view.util.edit;

import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.treetabbedpane.DefaultPage;
import com.zalrizo.view.treetabbedpane.DefaultTreeTabbedPaneModel;
import com.zalrizo.view.treetabbedpane.DefaultTreeTabbedPaneModel.PageNode;
import com.zalrizo.view.treetabbedpane.IPage;
import com.zalrizo.view.treetabbedpane.ITreeTabbedPaneModel;
import com.zalrizo.view.treetabbedpane.VTreeTabbedPane;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

@SuppressWarnings("serial")
public abstract class RPTVTreeTabbedPane extends VTreeTabbedPane {

	private static final long serialVersionUID = 1L;
	/**
	 * Shadow model holding all pages; it is used to restore hidden pages and to tell hidden pages
	 * apart from unknown ones.
	 */
	private DefaultTreeTabbedPaneModel pageTreeModel;
	private List<RPTPageReference> disabledPageReferences;
	private TreeCellRenderer treeCellRenderer;

	public RPTVTreeTabbedPane() {
		getTabTree().setRootVisible(false);
		getTabTree().setShowsRootHandles(true);
		// Shared renderer, assigned before the shadow model is built, because nodes made by
		// createDefaultModel install it on their pages.
		treeCellRenderer = new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
					boolean hasFocus) {
				Component result = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				if (value instanceof PageNode) {
					configurePageNodeRendererComponent(result, (PageNode) value, selected);
				}
				return result;
			}
		};
		pageTreeModel = createPageTreeModel(new DefaultPage("Root"));
		disabledPageReferences = new ArrayList<RPTPageReference>();
	}

	@Override
	public void setPage(Object[] pagePath, IPage page) {
		if (canInsertPage(pagePath, page)) {
			super.setPage(pagePath, page);
		}
		// The shadow model is updated even when the visible insert is skipped, so a hidden page
		// can be restored later.
		pageTreeModel.setPage(pagePath, page);
	}

	@Override
	public void insertPagePathAt(Object[] pagePath, IPage page, int index) {
		if (canInsertPage(pagePath, page)) {
			super.insertPagePathAt(pagePath, page, index);
		}
		pageTreeModel.insertPagePathAt(pagePath, page, index);
	}

	@Override
	public IPage removePage(Object[] pagePath) {
		// The finally block keeps the shadow model in step even if the visible removal throws.
		try {
			return super.removePage(pagePath);
		} finally {
			pageTreeModel.removePage(pagePath);
		}
	}

	@Override
	public void movePage(Object[] pagePath, int newIndex) {
		super.movePage(pagePath, newIndex);
		pageTreeModel.movePage(pagePath, newIndex);
	}

	@Override
	public void replacePage(Object[] pagePath, IPage page) {
		super.replacePage(pagePath, page);
		pageTreeModel.replacePage(pagePath, page);
	}

	public void setPageEnabled(RPTPageReference path, boolean enabled) {
		// Disabling records the reference and removes the page from the visible model only.
		// Enabling drops the reference first, so canInsertPage no longer blocks it. It then
		// reinserts the shadow node and its children under the reference path minus its last
		// element: [A, B, C] goes under [A, B].
		if (!enabled) {
			disabledPageReferences.add(path);
			removeModelPage(path.getPath());
		} else {
			disabledPageReferences.remove(path);
			PageNode node = pageTreeModel.getNodeByPath(path.getPath());
			if (node != null) {
				addPagePathsRecursively(node, Arrays.copyOf(path.getPath(), path.getPath().length - 1));
			}
		}

	}

	public void setDisabledPages(List<RPTPageReference> pagePaths) {
		// Copied to an array first because enabling removes entries from the list being walked; a
		// null list only re-enables everything.
		RPTPageReference[] oldPaths = disabledPageReferences.toArray(new RPTPageReference[0]);
		for (RPTPageReference pagePath : oldPaths) {
			setPageEnabled(pagePath, true);
		}
		if (pagePaths != null) {
			for (RPTPageReference pagePath : pagePaths) {
				setPageEnabled(pagePath, false);
			}
		}
	}

	/**
	 * A page counts as hidden when it is in the shadow model but missing from the visible one. A
	 * path unknown to both counts as enabled, and so does every path when the visible model is of
	 * another type.
	 */
	public boolean isPageEnabled(Object[] path) {
		ITreeTabbedPaneModel model = getModel();
		if (model instanceof DefaultTreeTabbedPaneModel) {
			return ((DefaultTreeTabbedPaneModel) model).getNodeByPath(path) != null || pageTreeModel.getNodeByPath(path) == null;
		}
		return true;
	}

	@Override
	protected ITreeTabbedPaneModel createDefaultModel(IPage rootPage) {
		// Every node built by these models puts the shared tree renderer on DefaultPage pages as
		// they are set.
		return new DefaultTreeTabbedPaneModel(rootPage) {
			@Override
			protected PageNode createNode(IPage page) {
				return new PageNode(page) {
					private static final long serialVersionUID = 1L;

					@Override
					protected void setPage(IPage page) {
						if (page instanceof DefaultPage) {
							((DefaultPage) page).setTabCellRenderer(treeCellRenderer);
						}
						super.setPage(page);
					}
				};
			}
		};
	}

	protected abstract void configurePageNodeRendererComponent(Component renedererComponent, PageNode node, boolean selected);

	protected abstract int getPresentationRootIndex(Object[] path);

	/**
	 * A null parent path is always allowed; otherwise the parent path plus the page identifier is
	 * tested against each disabled reference.
	 */
	boolean canInsertPage(Object[] parentPath, IPage page) {
		if (parentPath == null) {
			return true;
		}
		Object[] pagePath = UtilityFunctions.uniteArrays(parentPath, new Object[] { page.getIdentifier() });
		for (RPTPageReference ref : disabledPageReferences) {
			if (isPageSatisfied(ref, pagePath)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Matches a disabled reference against a full page path. With presentation names set, the
	 * element at the presentation root index (which must be above 0 and inside the path) must be
	 * one of them. Relative references compare from just after that root. The compared prefix must
	 * match and the path must be at least as long as the reference; non-hierarchy references also
	 * need equal lengths, while hierarchy ones cover descendants too. For reference [A, B], path
	 * [A, B] matches, [A, B, C] matches only as a hierarchy, and [A] never matches.
	 */
	boolean isPageSatisfied(RPTPageReference ref, Object[] path) {
		String[] presentationNames = ref.getPresentationNames();
		boolean satisfied = false;
		int presentationRootIdx = getPresentationRootIndex(path);
		if (presentationNames == null
				|| (presentationRootIdx > 0 && presentationRootIdx < path.length && UtilityFunctions.indexOfInArray(path[presentationRootIdx],
						presentationNames) != -1)) {
			int start = 0;
			if (ref.isRelativeToPresentation() && presentationRootIdx > 0) {
				start = presentationRootIdx + 1;
			}
			boolean breakCycle = false;
			Object[] refPath = ref.getPath();
			int i = 0;
			int count = Math.min(refPath.length, path.length - start);
			for (; i < count; i++) {
				if (!refPath[i].equals(path[i + start])) {
					breakCycle = true;
					break;
				}
			}
			// With no elements to compare, count is 0 or less and the reference never matches.
			if (count > 0) {
				if ((!ref.isHierarchy() && i + start < path.length) || i < refPath.length) {
					breakCycle = true;
				}
				satisfied = !breakCycle;
			}
		}
		return satisfied;
	}

	private DefaultTreeTabbedPaneModel createPageTreeModel(IPage rootPage) {
		// The cast requires any override of createDefaultModel to return a
		// DefaultTreeTabbedPaneModel, or a ClassCastException follows.
		return (DefaultTreeTabbedPaneModel) createDefaultModel(rootPage);
	}

	private void addPagePathsRecursively(PageNode node, Object[] parentPath) {
		// Goes through the overridden insertPagePathAt, so pages under other disabled references
		// stay hidden; each node is restored at its index from the shadow tree.
		insertPagePathAt(parentPath, node.getPage(), node.getIndexInParent());
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode child = node.getChildAt(i);
			if (child instanceof PageNode) {
				addPagePathsRecursively((PageNode) child, UtilityFunctions.uniteArrays(parentPath, new Object[] { node.getPage().getIdentifier() }));
			}
		}
	}

	private void removeModelPage(Object[] pagePath) {
		// Removes from the visible model only, bypassing the overridden removePage so that the
		// shadow model keeps the page.
		getModel().removePage(pagePath);
	}
}
