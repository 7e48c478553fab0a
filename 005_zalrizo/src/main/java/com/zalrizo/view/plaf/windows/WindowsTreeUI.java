package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.plaf.FixedHeightLayoutCache;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.VariableHeightLayoutCache;

/**
 * WindowsTreeUI extends <code>com.sun.java.swing.plaf.windows.WindowsTreeUI</code> so that
 * it is tolerant to <code>UIManager.put("Tree.background")</code> being <code>null</code> and <code>VTree</code>
 * being opaque.
 * 
 */
public class WindowsTreeUI extends com.sun.java.swing.plaf.windows.WindowsTreeUI implements PropertyChangeListener, TreeModelListener {
    /**
     * Client property key, read by isPaintLinesEnabled and watched in propertyChange.
     */
    private static final String PAINT_LINES_PROPERTY = "paintLines";

    /**
     * Create the UI for a Component.
     * 
     * @param c
     *            - <code>JComponent</code> for which to create UI
     * @return ComponentUI
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsTreeUI();
    }

    /**
     * The minus sign is drawn only when the component has a background and the Windows XP theme is
     * off, because the stroke color is derived from that background.
     */
    public static Icon createExpandedIcon() {
        return new ExpandedIcon() {
			private static final long serialVersionUID = 1L;

			public void paintIcon(Component c, Graphics g, int x, int y) {
                super.paintIcon(c, g, x, y);

                if (c.getBackground() != null && !WindowsLookAndFeel.isWindowsXPThemed()) {
                    g.setColor(VColorUtilities.inverse2(c.getBackground()));
                    // A horizontal bar from x+2 to x+6 at y+4, giving a minus sign.
                    g.drawLine(x + 2, y + 4, x + 6, y + 4);
                }
            }
        };
    }

    public static Icon createCollapsedIcon() {
        return new CollapsedIcon() {
			private static final long serialVersionUID = 1L;

			public void paintIcon(Component c, Graphics g, int x, int y) {
                super.paintIcon(c, g, x, y);

                if (c.getBackground() != null && !WindowsLookAndFeel.isWindowsXPThemed()) {
                    g.setColor(VColorUtilities.inverse2(c.getBackground()));
                    g.drawLine(x + 2, y + 4, x + 6, y + 4);
                    // Adds the vertical bar from y+2 to y+6 at x+4, turning the minus into a plus.
                    g.drawLine(x + 4, y + 2, x + 4, y + 6);
                }
            }
        };
    }

    protected void installListeners() {
        super.installListeners();
        // Needed so a change of the paint-lines client property repaints the tree.
        tree.addPropertyChangeListener(this);
        // The UI also listens to the model so that inserted, removed or changed nodes resize the
        // tree.
        if (treeModel != null) {
            treeModel.addTreeModelListener(this);
        }
    }

    protected void uninstallListeners() {
        super.uninstallListeners();
        tree.removePropertyChangeListener(this);
        if (treeModel != null) {
            treeModel.removeTreeModelListener(this);
        }
    }

    /**
     * Client property changes are reported under their key, so this catches
     * putClientProperty("paintLines", ...).
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (PAINT_LINES_PROPERTY.equals(event.getPropertyName())) {
            tree.repaint();
        }
    }

    protected void installDefaults() {
        super.installDefaults();
        // A Tree.margin default replaces the border set by super; without one the existing border
        // is kept.
        Insets margin = UIManager.getInsets("Tree.margin"); //$NON-NLS-1$
        if (margin != null) {
            tree.setBorder(BorderFactory.createEmptyBorder(margin.top, margin.left, margin.bottom, margin.right));
        }
    }

    /**
     * Paints the specified component appropriately for the look and feel. This method is invoked from the ComponentUI.update method when the specified
     * component is being updated.
     * 
     * @param g
     *            the <code>Graphics</code> context to paint with
     * @param c
     *            the component being painted; this argument is often ignored
     * 
     * @see #paint
     * @see javax.swing.plaf.ComponentUI#update
     */
    public void update(Graphics g, JComponent c) {
        // Only an opaque tree is filled. An explicit background wins; otherwise the
        // Tree.background default is used.
        if (c.isOpaque()) {
            g.setColor(c.isBackgroundSet() ? c.getBackground() : UIManager.getColor("Tree.background")); //$NON-NLS-1$
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
        paint(g, c);
    }

    protected void installKeyboardActions() {
        super.installKeyboardActions();
        ActionMap map = tree.getActionMap();
        // Replaces the inherited actions with versions whose isEnabled is stricter, so their key
        // bindings do nothing when these actions don't apply.
        map.put("cancel", new CancelEditingAction(null)); //$NON-NLS-1$
        map.put("toggle", new ToggleAction("toggle")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Registers a new <code>TreeModel</code> with UI. The UI will unregister itself as a <code>TreeModelListener</code> from the current
     * <code>TreeModel</code> and will re-register itself as a listener on <code>TreeModel</code>.
     * 
     * @param newModel
     *            new <code>TreeModel</code> to register <code>TreeUI</code> with.
     */
    protected void setModel(TreeModel newModel) {
        // Detach from the old model before super replaces treeModel; doing it afterwards would
        // leave the old model holding this UI.
        if (treeModel != null) {
            treeModel.removeTreeModelListener(this);
        }
        super.setModel(newModel);
        if (treeModel != null) {
            treeModel.addTreeModelListener(this);
        }
    }

    public void treeNodesChanged(TreeModelEvent e) {
        // tree is null once the UI has been uninstalled, so events arriving then are ignored.
        if (tree != null)
            updateSize();
    }

    public void treeNodesInserted(TreeModelEvent e) {
        if (tree != null)
            updateSize();
    }

    public void treeNodesRemoved(TreeModelEvent e) {
        if (tree != null)
            updateSize();
    }

    /**
     * Intentionally left empty.
     */
    public void treeStructureChanged(TreeModelEvent e) {
    }

    protected TreeCellEditor createDefaultCellEditor() {
        // The editor only reuses a DefaultTreeCellRenderer; any other renderer gives the editor
        // null.
        if (currentCellRenderer != null && currentCellRenderer instanceof DefaultTreeCellRenderer) {
            return new WindowsTreeCellEditor(tree, (DefaultTreeCellRenderer) currentCellRenderer);
        }
        return new WindowsTreeCellEditor(tree, null);
    }

    public class ToggleAction extends BasicTreeUI.TreeToggleAction {
		private static final long serialVersionUID = 1L;

		public ToggleAction(String name) {
            super(name);
        }

        /**
         * Enabled only for an enabled tree whose lead selection is a visible, non-leaf row;
         * getRowForPath gives -1 for a null or hidden path.
         */
        public boolean isEnabled() {
            boolean enabled = false;
            if (tree != null) {
                if (tree.isEnabled()) {
                    int lsRow = getRowForPath(tree, tree.getLeadSelectionPath());
                    if (lsRow != -1 && !isLeaf(lsRow))
                        enabled = true;
                }
            }

            return enabled;
        }
    }

    public class CancelEditingAction extends BasicTreeUI.TreeCancelEditingAction {
		private static final long serialVersionUID = 1L;

		public CancelEditingAction(String name) {
            super(name);
        }

        public boolean isEnabled() {
            // Also requires an edit in progress, so cancel doesn't consume the key otherwise.
            return super.isEnabled() && tree.isEditing();
        }
    }

    /**
     * Uses a fixed height layout cache for large models with a positive row height.
     */
    protected AbstractLayoutCache createLayoutCache() {
        // A fixed height cache needs a positive row height, so large models with variable heights
        // still get the variable height cache.
        if (isLargeModel() && getRowHeight() > 0) {
            return new FixedHeightLayoutCache();
        }
        return new VariableHeightLayoutCache();
    }

    /**
     * Override basic's paintHorizontalPartOfLeg so nothing is painted when line painting is disabled.
     * @param g the <code>Graphics</code> context to paint with
     * @param clipBounds The current clip rectangles at that time.
     * @param insets Insets of the JComponent
     * @param bounds Bounds of cell being painted.
     * @param path Path to draw expansion control for.
     * @param row Row of <code>path</code>.
     * @param isExpanded True if <code>path</code> is expanded
     * @param hasBeenExpanded TRue if the path has ever been expanded.
     * @param isLeaf True if the path represents a leaf.
     */
    protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded,
            boolean hasBeenExpanded, boolean isLeaf) {
        if (isPaintLinesEnabled()) {
            super.paintHorizontalPartOfLeg(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
        }
    }

    /**
     * Override basic's paintVerticalPartOfLeg so nothing is painted when line painting is disabled.
     * @param g the <code>Graphics</code> context to paint with
     * @param clipBounds The current clip rectangles at that time.
     * @param insets Insets of the JComponent
     * @param path Path to draw the control next to.
     */
    protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
        if (isPaintLinesEnabled()) {
            super.paintVerticalPartOfLeg(g, clipBounds, insets, path);
        }
    }

    private boolean isPaintLinesEnabled() {
        // An absent property means lines are shown; any value other than Boolean.TRUE hides them.
        Object value = tree.getClientProperty(PAINT_LINES_PROPERTY);
        return value == null ? true : Boolean.TRUE.equals(value);
    }

	@Override
	protected void updateCachedPreferredSize() {
        // Nothing is computed before a layout cache exists.
        if(treeState != null) {
			// For large left-to-right models the width is measured only over the visible rows; all
			// other cases use the full computation in super.
			if(isLargeModel() && tree.getComponentOrientation().isLeftToRight()) {
				Rectangle vrc = tree.getVisibleRect();
				Insets i = tree.getInsets();
				// Take into account the insets, visible rect is at 0x0 with
				// insets.
				if(i != null) {
					// Moves the rectangle into the layout cache's coordinates, which start inside
					// the insets.
					vrc.x -= i.left;
					vrc.y -= i.top;
				}

				// Account for the height of a visible horizontal scroll bar.
				JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, tree);
				if(scrollPane != null && scrollPane.getHorizontalScrollBar().isVisible()) {
					// Extends the rectangle upward by the scroll bar height so rows behind the bar
					// are measured too.
					vrc.y -= scrollPane.getHorizontalScrollBar().getHeight();
					vrc.height += scrollPane.getHorizontalScrollBar().getHeight();
				}

				if(tree.getComponentOrientation().isLeftToRight()) {
					preferredSize.width = treeState.getPreferredWidth(vrc);
				}
				preferredSize.height = treeState.getPreferredHeight();

				if(i != null) {
					// Adds the insets back so the preferred size covers the border.
					preferredSize.width += i.left + i.right;
					preferredSize.height += i.top + i.bottom;
				}
				// Marks the cached size valid so it is reused until invalidated.
				validCachedPreferredSize = true;
			} else {
				super.updateCachedPreferredSize();
			}
        }
    }
}
