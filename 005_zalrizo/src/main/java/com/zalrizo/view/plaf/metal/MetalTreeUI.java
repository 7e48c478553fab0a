/*
 * Metal tree delegate that keeps the tree's preferred size in step with its model and adjusts a
 * few defaults. It listens to whichever model is current, moving the registration in setModel, and
 * refreshes the size on node changes, inserts and removals. It puts its own cancel and toggle
 * actions in the action map and applies Tree.margin as an empty border. It picks a fixed-height
 * layout cache for large models with a positive row height, and large left-to-right trees take
 * their width from the visible rows only.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.FixedHeightLayoutCache;

import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.TreeModel;
import javax.swing.tree.VariableHeightLayoutCache;

@SuppressWarnings("serial")
public class MetalTreeUI extends javax.swing.plaf.metal.MetalTreeUI implements TreeModelListener {

	/**
	 * Enabled only for an enabled tree whose lead selection path maps to a row (getRowForPath
	 * gives -1 otherwise) and whose row is not a leaf.
	 */
	public class ToggleAction extends BasicTreeUI.TreeToggleAction {
		private static final long serialVersionUID = 1L;

		public ToggleAction(String name) {
			super(name);
		}

		public boolean isEnabled() {
			boolean retValue = false;

			if (tree != null && tree.isEnabled()) {
				int row = getRowForPath(tree, tree.getLeadSelectionPath());

				if (row != -1 && !isLeaf(row)) {
					retValue = true;
				}
			}
			return retValue;
		}
	}

	public class CancelEditingAction extends BasicTreeUI.TreeCancelEditingAction {
		private static final long serialVersionUID = 1L;

		public CancelEditingAction(String name) {
			super(name);
		}

		/**
		 * Adds the condition that an edit is in progress to the inherited check.
		 */
		public boolean isEnabled() {
			return super.isEnabled() && tree.isEditing();
		}
	}

	public static ComponentUI createUI(JComponent x) {
		return new MetalTreeUI();
	}

	/**
	 * Installs listeners.
	 */
	protected void installListeners() {
		super.installListeners();
		// Adds this delegate as a model listener alongside the inherited listeners;
		// uninstallListeners removes it from the same model.
		if (treeModel != null)
			treeModel.addTreeModelListener(this);
	}

	/**
	 * Uninstalls listeners.
	 */
	protected void uninstallListeners() {
		super.uninstallListeners();
		if (treeModel != null)
			treeModel.removeTreeModelListener(this);
	}

	protected void installDefaults() {
		super.installDefaults();
		Insets margin = UIManager.getInsets("Tree.margin");
		if (margin != null) {
			// Replaces any existing tree border with an empty border sized by Tree.margin; when
			// that key is unset, the border is left alone.
			tree.setBorder(BorderFactory.createEmptyBorder(margin.top, margin.left, margin.bottom, margin.right));
		}
	}

	protected void installKeyboardActions() {
		super.installKeyboardActions();
		ActionMap am = tree.getActionMap();
		// Overrides the inherited cancel and toggle entries with the action subclasses defined
		// above.
		am.put("cancel", new CancelEditingAction(null));
		am.put("toggle", new ToggleAction("toggle"));
	}

	/**
	 * Listens for the model changing so that the preferred size can be
	 * revalidated.
	 */
	protected void setModel(TreeModel x) {
		// Moves this listener from the old model to the new one around super.setModel, so only the
		// current model reports changes here.
		if (treeModel != null) {
			treeModel.removeTreeModelListener(this);
		}
		super.setModel(x);
		if (treeModel != null) {
			treeModel.addTreeModelListener(this);
		}
	}

	/**
	 * Recomputes the preferred size when nodes have changed.
	 */
	public void treeNodesChanged(TreeModelEvent e) {
		if (tree != null) {
			// updateSize drops the cached preferred size and revalidates the tree, so the next
			// layout recomputes it.
			updateSize();
		}
	}

	/**
	 * Recomputes the preferred size when nodes have been inserted.
	 */
	public void treeNodesInserted(TreeModelEvent e) {
		if (tree != null) {
			updateSize();
		}
	}

	/**
	 * Recomputes the preferred size when nodes have been removed.
	 */
	public void treeNodesRemoved(TreeModelEvent e) {
		if (tree != null) {
			updateSize();
		}
	}

	public void treeStructureChanged(TreeModelEvent e) {
	}

	protected AbstractLayoutCache createLayoutCache() {
		// A fixed-height cache needs one positive row height; a row height of 0 or less means each
		// row takes its renderer's height, which the variable-height cache handles.
		if (isLargeModel() && getRowHeight() > 0) {
			return new FixedHeightLayoutCache();
		}
		return new VariableHeightLayoutCache();
	}

	protected void updateCachedPreferredSize() {
		if (treeState != null) {
			if (isLargeModel() && (tree.getComponentOrientation().isLeftToRight())) {
				// The visible rect is moved inside the insets and, under a visible horizontal
				// scroll bar, pulled up and extended by the bar's height. For example, insets top
				// 2 and left 3, rect (0, 40, 200, 100) and a 16-pixel bar give (-3, 22, 200, 116).
				Rectangle visRect = tree.getVisibleRect();
				Insets i = tree.getInsets();
				if (i != null) {
					visRect.x -= i.left;
					visRect.y -= i.top;
				}
				JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, tree);
				if (scrollPane != null && scrollPane.getHorizontalScrollBar().isVisible()) {
					visRect.y -= scrollPane.getHorizontalScrollBar().getHeight();
					visRect.height += scrollPane.getHorizontalScrollBar().getHeight();
				}
				if (tree.getComponentOrientation().isLeftToRight()) {
					// Width comes only from the rows inside that rectangle while height covers all
					// rows; the insets are then added back to both.
					preferredSize.width = treeState.getPreferredWidth(visRect);
				}

				preferredSize.height = treeState.getPreferredHeight();
				if (i != null) {
					preferredSize.width += (i.left + i.right);
					preferredSize.height += (i.top + i.bottom);
				}
				// Marks the cache valid, so later preferred-size requests reuse these values until
				// updateSize invalidates them.
				validCachedPreferredSize = true;
			} else {
				super.updateCachedPreferredSize();
			}
		}
	}
}
