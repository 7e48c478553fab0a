/*
 * Extends JTree with saving and restoring of expansion and selection state through
 * UserPreferences, a type-ahead search, and a scalable font. Expansion and selection are stored as
 * lists of row numbers under keys built from a caller-supplied name, so they map back to the same
 * nodes only if the model is unchanged and expansion is restored before selection. Expansion and
 * collapse events mark the custom selection model so that its row-based answers are recomputed on
 * the next query. The font scale is kept apart from the base font size, so scaling and later
 * setFont calls combine.
 */
package com.zalrizo.view;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class VTree extends JTree {

    private static final long serialVersionUID = 1L;

    /**
     * Property name fired by setFontScale with the old and new scale values.
     */
    public static final String FONT_SCALE_PROPERTY_NAME = "fontScale";

    /**
     * Lower and upper bounds for the scale, used both by clampFontScale and by canSetScale.
     */
    public static final double FONT_SCALE_MIN_VALUE = 0.2;

    public static final double FONT_SCALE_MAX_VALUE = 2.0;

    protected static final String HISTORY_NAME_POSTFIX_FOR_EXPANDING = "_expanding";

    protected static final String HISTORY_NAME_POSTFIX_FOR_SELECTION = "_selection";

    /**
     * Unscaled point size of the last font given to setFont; every scaled font is derived from it.
     */
    private int baseFontSize = 12;

    /**
     * A value of zero or below means the scale is unset; getFontScale turns it into 1 on first
     * read.
     */
    private double currentFontScale = -1;

    public VTree() {
        super();
        // Replaces JTree's default selection model so that the row-selection refresh driven by
        // fireTreeExpanded and fireTreeCollapsed can take effect.
        setSelectionModel(createSelectionModel());
        EditableToolTip.installForComponent(this, new TreeSearcher(), 463);
    }

    public VTree(TreeModel newModel) {
        super(newModel);
        setSelectionModel(createSelectionModel());
        EditableToolTip.installForComponent(this, new TreeSearcher(), 463);
    }

    /**
     * Factory used by both constructors; a subclass may return another model, but the lazy row
     * refresh only happens for AdjustedTreeSelectionModel.
     */
    protected TreeSelectionModel createSelectionModel() {
        return new AdjustedTreeSelectionModel();
    }

    /**
     * Saves information about expanded rows
     *
     * @param uniqueName tree name for distinguishing
     * @see UserPreferences#getInstance()
     */
    public void storeExpanding(String uniqueName) {
        // The single-argument overloads all pass true for the global flag.
        storeExpanding(true, uniqueName);
    }

    /**
     * Saves information about expanded rows
     *
     * @param saveGlobal
     * @param uniqueName tree name for distinguishing
     * @see UserPreferences#getInstance() with flag to save globally or locally
     */
    public void storeExpanding(boolean saveGlobal, String uniqueName) {
        // Returns null when the root is collapsed, in which case an empty list is stored and
        // replaces any earlier saved expansion.
        Enumeration<?> counterEnum = getExpandedDescendants(new TreePath(getModel().getRoot()));
        ArrayList<Integer> rows = new ArrayList<Integer>();
        while (counterEnum != null && counterEnum.hasMoreElements()) {
            TreePath treePath = (TreePath) counterEnum.nextElement();
            // Row numbers depend on what is expanded at this moment; restoreExpanding relies on
            // them being replayed in ascending order.
            rows.add(new Integer(getRowForPath(treePath)));
        }
        UserPreferences.getInstance().put(saveGlobal, "Size_history_" + uniqueName + HISTORY_NAME_POSTFIX_FOR_EXPANDING, rows);
    }

    /**
     * Restores information about expanded rows
     *
     * @param uniqueName tree name for distinguishing
     * @see UserPreferences#getInstance()
     */
    public void restoreExpanding(String uniqueName) {
        restoreExpanding(true, uniqueName);
    }

    /**
     * Restores information about expanded rows
     *
     * @param restoreGlobal
     * @param uniqueName tree name for distinguishing
     * @see UserPreferences#getInstance() with flag to restore globally or locally
     */
    public void restoreExpanding(boolean restoreGlobal, String uniqueName) {
        restoreExpanding(restoreGlobal, uniqueName, false);
    }

    /**
     * Restores information about expanded rows
     *
     * @param uniqueName tree name for distinguishing
     * @param collapseFirst if true then first everything is collapsed and then expanded
     *            according to saved state
     * @see UserPreferences#getInstance()
     */
    public void restoreExpanding(String uniqueName, boolean collapseFirst) {
        restoreExpanding(true, uniqueName, collapseFirst);
    }

    /**
     * Restores information about expanded rows
     *
     * @param uniqueName tree name for distinguishing
     * @param restoreGlobal
     * @param collapseFirst if true then first everything is collapsed and then expanded
     *            according to saved state
     * @see UserPreferences#getInstance() with flag to restore globally or locally
     */
    public void restoreExpanding(boolean restoreGlobal, String uniqueName, boolean collapseFirst) {
        // Nothing is changed when no list was ever stored under this key.
        ArrayList<?> list = (ArrayList<?>) UserPreferences.getInstance().get(restoreGlobal, "Size_history_" + uniqueName + HISTORY_NAME_POSTFIX_FOR_EXPANDING);
        if (list != null) {
            TreePath selected[] = getSelectionPaths();
            if (collapseFirst) {
                // Collapses every node, children before parents, so that only the saved rows end
                // up expanded.
                collapseOrExpandRecursively(new TreePath(getModel().getRoot()), true);
            }
            Integer[] indexes = new Integer[list.size()];
            list.toArray(indexes);
            // Sorting ascending matters: expanding a row inserts rows only below it, and each
            // saved expanded node has its expanded ancestors at smaller row numbers. For example,
            // saved rows [2, 0] become [0, 2]: row 0 is expanded first, which puts its children at
            // rows 1 onward, so row 2 then names the same node it did when saved.
            Arrays.sort(indexes);
            for (int i = 0; i < indexes.length; i++) {
                int rowIndex = indexes[i];
                expandRow(rowIndex);
            }
            // if we collapsed tree - we must expand selected rows
            if (collapseFirst && selected != null) {
                for (int i = 0; i < selected.length; i++) {
                    TreePath treePath = selected[i];
                    // Expands the parent so the selected node has a visible row after the
                    // collapse.
                    expandPath(treePath.getParentPath());
                }
            }
            // Puts back the selection taken before any collapsing, since collapsing can drop
            // selected paths.
            setSelectionPaths(selected);
        }
    }

    /**
     * Saves paths which were selected
     *
     * @param uniqueName tree name for distinguishing
     * @see UserPreferences#getInstance()
     */
    public void storeSelection(String uniqueName) {
        storeSelection(true, uniqueName);
    }

    /**
     * Saves paths which were selected
     *
     * @param saveGlobal
     * @param uniqueName tree name for distinguishing
     * @see UserPreferences#getInstance() with flag to save globally or locally
     */
    public void storeSelection(boolean saveGlobal, String uniqueName) {
        TreePath paths[] = getSelectionPaths();
        // With nothing selected, nothing is written, so any earlier saved selection for this name
        // stays in place.
        if (paths != null) {
            ArrayList<Integer> list = new ArrayList<Integer>(paths.length);
            for (int i = 0; i < paths.length; i++) {
                Integer rowPath = new Integer(getRowForPath(paths[i]));
                list.add(rowPath);
            }
            UserPreferences.getInstance().put(saveGlobal, "Size_history_" + uniqueName + HISTORY_NAME_POSTFIX_FOR_SELECTION, list);
        }
    }

    /**
     * Restores information about selected paths
     *
     * @param uniqueName tree name for distinguishing
     * @see UserPreferences#getInstance()
     */
    public void restoreSelection(String uniqueName) {
        restoreSelection(true, uniqueName);
    }

    /**
     * Restores information about selected paths
     *
     * @param restoreGlobal
     * @param uniqueName tree name for distinguishing
     * @see UserPreferences#getInstance() with flag to restore globally or locally
     */
    public void restoreSelection(boolean restoreGlobal, String uniqueName) {
        ArrayList<?> list = (ArrayList<?>) UserPreferences.getInstance().get(restoreGlobal, "Size_history_" + uniqueName + HISTORY_NAME_POSTFIX_FOR_SELECTION);
        if (list != null) {
            // Only the lead path is kept as a fallback, so a failed restore leaves at most one
            // path selected.
            TreePath oldSelection = getSelectionPath();
            Integer[] indexes = new Integer[list.size()];
            list.toArray(indexes);
            Arrays.sort(indexes);
            try {
                // Any exception from applying the saved rows, including one from unboxing a null
                // entry, reverts to the previous lead path.
                setSelectionRows(indexes);
            } catch (Exception e) {
                // restore
                setSelectionPath(oldSelection);
            }
        }
    }

    /**
     * Saves all information about paths
     *
     * @param uniqueName
     * @see UserPreferences#getInstance()
     */
    public void storeToHistory(String uniqueName) {
        storeToHistory(true, uniqueName);
    }

    /**
     * Saves all information about paths
     *
     * @param saveGlobal
     * @param uniqueName
     * @see UserPreferences#getInstance() with flag to save globally or locally
     */
    public void storeToHistory(boolean saveGlobal, String uniqueName) {
        // Selection and expansion are both read from the current rows, so the order of these two
        // saves does not matter.
        if (getModel() != null) {
            storeSelection(saveGlobal, uniqueName);
            storeExpanding(saveGlobal, uniqueName);
        }
    }

    /**
     * Restores all information abount paths.
     *
     * @see UserPreferences#getInstance()
     */
    public void restoreFromHistory(String uniqueName) {
        restoreFromHistory(true, uniqueName);
    }

    /**
     * Restores all information abount paths.
     *
     * @see UserPreferences#getInstance() with flag to restore globally or locally
     */
    public void restoreFromHistory(boolean restoreGlobal, String uniqueName) {
        if (getModel() != null) {
            // Expansion must come first: the saved selection is a set of row numbers that only
            // point at the intended nodes once the saved rows are expanded again.
            restoreExpanding(restoreGlobal, uniqueName);
            restoreSelection(restoreGlobal, uniqueName);
        }
    }

    /**
     * Walks every node under parentPath depth first and handles all children before the node
     * itself. One array is reused for all child paths of a node, with only its last slot changed
     * for each child. Leaves are visited as well, so the cost grows with the size of the whole
     * subtree, not only its expanded part.
     */
    public void collapseOrExpandRecursively(TreePath parentPath, boolean collapse) {
        Object node = parentPath.getLastPathComponent();
        Object[] pathWithNode = new Object[parentPath.getPathCount() + 1];
        System.arraycopy(parentPath.getPath(), 0, pathWithNode, 0, parentPath.getPathCount());
        for (int i = 0; i < getModel().getChildCount(node); i++) {
            Object child = getModel().getChild(node, i);
            pathWithNode[pathWithNode.length - 1] = child;
            collapseOrExpandRecursively(new TreePath(pathWithNode), collapse);
        }
        if (collapse) {
            collapsePath(parentPath);
        } else {
            expandPath(parentPath);
        }
    }

    /**
     * Pre-order walk that descends only into children that are both visible and expanded, so each
     * ancestor is added before its expanded descendants.
     */
    private void collectExpandedPaths(TreePath parent, ArrayList<TreePath> result) {
        Object node = parent.getLastPathComponent();
        int count = getModel().getChildCount(node);
        for (int i = 0; i < count; i++) {
            Object child = getModel().getChild(node, i);
            TreePath childPath = parent.pathByAddingChild(child);
            if (isVisible(childPath) && isExpanded(childPath)) {
                result.add(childPath);
                collectExpandedPaths(childPath, result);
            }
        }
    }

    /**
     * Overrides JTree's version with an enumeration over a list built up front. It returns null
     * when parent is collapsed; otherwise the first element is parent itself, followed by its
     * expanded descendants in pre-order.
     */
    public Enumeration<TreePath> getExpandedDescendants(TreePath parent) {
        if (!isExpanded(parent)) {
            return null;
        }
        final ArrayList<TreePath> result = new ArrayList<TreePath>();
        result.add(parent);
        collectExpandedPaths(parent, result);
        if (result.isEmpty()) {
            return new Enumeration<TreePath>() {

                public TreePath nextElement() {
                    throw new NoSuchElementException("ArrayList Enumeration");
                }

                public boolean hasMoreElements() {
                    return false;
                }
            };
        }
        // The enumeration reads the list built above through a cursor; nextElement past the end
        // throws NoSuchElementException.
        return new Enumeration<TreePath>() {

            int count = 0;

            public boolean hasMoreElements() {
                return (count < result.size());
            }

            public TreePath nextElement() {
                if (count < result.size()) {
                    return result.get(count++);
                }
                throw new NoSuchElementException("ArrayList Enumeration");
            }

        };
    }

    /**
     * Selection model that defers rebuilding its row-based selection after the tree's expansion
     * state changes. The rebuild runs once, on the first row query that follows a change.
     */
    public static class AdjustedTreeSelectionModel extends DefaultTreeSelectionModel {


		private static final long serialVersionUID = 1L;

		/**
		 * Set by notifyTreeStateChanged and cleared by ensureListSelectionUpdated after the
		 * rebuild.
		 */
		boolean needUpdateListSelection_;

        public void notifyTreeStateChanged() {
            needUpdateListSelection_ = true;
        }

        /**
         * Each row-dependent query below first brings the row selection up to date, so it never
         * answers from row numbers taken before an expand or collapse.
         */
        protected boolean canPathsBeAdded(TreePath[] paths) {
            ensureListSelectionUpdated();
            return super.canPathsBeAdded(paths);
        }

        public int getMinSelectionRow() {
            ensureListSelectionUpdated();
            return super.getMinSelectionRow();
        }

        public int getMaxSelectionRow() {
            ensureListSelectionUpdated();
            return super.getMaxSelectionRow();
        }

        public boolean isRowSelected(int row) {
            ensureListSelectionUpdated();
            return super.isRowSelected(row);
        }

        /**
         * resetRowSelection recomputes the row selection from the selected paths; the flag makes
         * the work happen at most once per change.
         */
        protected void ensureListSelectionUpdated() {
            if (needUpdateListSelection_) {
                resetRowSelection();
                needUpdateListSelection_ = false;
            }
        }
    }

    /**
     * When expandsSelectedPaths is on, each path is made visible first, and the flag is switched
     * off during the super call so the paths are not expanded a second time, then turned back on.
     */
    public void addSelectionPaths(TreePath[] paths) {
        if (getExpandsSelectedPaths()) {
            makePathsVisible(paths);
            setExpandsSelectedPaths(false);
            super.addSelectionPaths(paths);
            setExpandsSelectedPaths(true);
        } else {
            super.addSelectionPaths(paths);
        }
    }

    public void setSelectionPaths(TreePath[] paths) {
        if (getExpandsSelectedPaths()) {
            makePathsVisible(paths);
            setExpandsSelectedPaths(false);
            super.setSelectionPaths(paths);
            setExpandsSelectedPaths(true);
        } else {
            super.setSelectionPaths(paths);
        }
    }

    /**
     * A null array is ignored; makeVisible expands the ancestors of each path.
     */
    private void makePathsVisible(TreePath[] paths) {
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                makeVisible(paths[i]);
            }
        }
    }

    /**
     * The selection model is marked before listeners are told, so a listener that asks about
     * selected rows gets the recomputed rows. selectionModel is JTree's protected field.
     */
    public void fireTreeExpanded(TreePath path) {
        if (selectionModel instanceof AdjustedTreeSelectionModel) {
            ((AdjustedTreeSelectionModel) selectionModel).notifyTreeStateChanged();
        }
        super.fireTreeExpanded(path);
    }

    public void fireTreeCollapsed(TreePath path) {
        if (selectionModel instanceof AdjustedTreeSelectionModel) {
            ((AdjustedTreeSelectionModel) selectionModel).notifyTreeStateChanged();
        }
        super.fireTreeCollapsed(path);
    }

    /**
     * Unlike the closest-path lookup, this returns a path only when the point is inside the row's
     * bounds, using half-open edges. For bounds x=10 and width=50, x=59 hits and x=60 returns
     * null.
     */
    public TreePath getPathForLocation(int x, int y) {
        TreePath check = getClosestPathForLocation(x, y);
        if (check != null) {
            Rectangle pathBounds = getPathBounds(check);
            if (pathBounds != null && x >= pathBounds.x && x < pathBounds.x + pathBounds.width && y >= pathBounds.y && y < pathBounds.y + pathBounds.height) {
                return check;
            }
        }
        return null;
    }

    /**
     * Listener installed through EditableToolTip in both constructors; its action command is the
     * search text. A non-empty text selects the first matching node found in a depth-first walk in
     * child order and scrolls it into view; no match leaves the selection unchanged.
     */
    public class TreeSearcher implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().length() > 0) {
                // Both sides are compared in lower case, so the search ignores case.
                Object[] match = findMatchingPath(getModel().getRoot(), null, e.getActionCommand().toLowerCase());
                if (match != null) {
                    TreePath path = new TreePath(match);
                    setSelectionPath(path);
                    scrollPathToVisible(path);
                }
            }
        }

        /**
         * Builds the path from the root to tillNode and returns it when the node's lower-cased
         * toString starts with the text or passes UtilityFunctions.isStringLike. Otherwise it
         * searches the children, stopping at the first child subtree that yields a path, and
         * returns null when none does.
         */
        private Object[] findMatchingPath(Object tillNode, Object[] pathToNodeParent, String text) {
            Object[] res = null;
            int len = ((pathToNodeParent == null) ? 0 : (pathToNodeParent.length));
            Object[] thisNodePath = new Object[len + 1];
            if (len > 0) {
                System.arraycopy(pathToNodeParent, 0, thisNodePath, 0, len);
            }
            thisNodePath[len] = tillNode;
            String name = tillNode.toString().toLowerCase();
            boolean nameStartsWithText = name.startsWith(text);
            boolean nameLikeText = UtilityFunctions.isStringLike(name, text, true);
            if (nameStartsWithText || nameLikeText) {
                res = thisNodePath;
            } else {
                // Only expanded nodes are searched below, unless row 0 is selected, which opens
                // the search to the whole model.
                if (isExpanded(new TreePath(thisNodePath)) || (isRowSelected(0) && getRowCount() > 0)) {
                    int count = getModel().getChildCount(tillNode);
                    // The child count comes from getModel while the children come from
                    // getTreeModel, so an override of getTreeModel must agree with getModel on
                    // child counts.
                    TreeModel model = getTreeModel();
                    for (int i = 0; (res == null && i < count); i++) {
                        res = findMatchingPath(model.getChild(tillNode, i), thisNodePath, text);
                    }
                }
            }
            return res;
        }
    }

    /**
     * Hook through which the search reads child nodes; by default it is the tree's own model.
     */
    protected TreeModel getTreeModel() {
        return getModel();
    }

    public void setFont(Font font) {
        // The incoming size is recorded as the unscaled base, then the current scale is applied.
        // For example, a 12-point font at scale 1.5 is set as 18 points.
        baseFontSize = font.getSize();
        if (getFontScale() != 1.0) {
            font = font.deriveFont((float) (baseFontSize * getFontScale()));
        }
        super.setFont(font);
    }

    public void setFontScale(double newScale) {
        // The new font is derived from baseFontSize rather than from the current font size, so
        // repeated scaling does not compound.
        if (canSetScale(newScale)) {
            double oldScale = getFontScale();
            findRowAtY(getVisibleRect().getY());
            clampFontScale(newScale);
            Font font = getFont().deriveFont((float) (baseFontSize * getFontScale()));
            super.setFont(font);
            firePropertyChange(FONT_SCALE_PROPERTY_NAME, oldScale, currentFontScale);
        }
    }

    public double getFontScale() {
        if (currentFontScale <= 0) {
            currentFontScale = 1;
        }
        return currentFontScale;
    }

    /**
     * Rejects a scale equal to the current one, and a request below the minimum or above the
     * maximum when the scale already sits at that bound. A request past a bound from inside the
     * range is allowed and clamped: from 1.0, a request of 5.0 passes and becomes 2.0, while from
     * 2.0 it returns false and no event fires.
     */
    public boolean canSetScale(double scale) {
        if (scale == getFontScale()) {
            return false;
        }
        if ((scale < FONT_SCALE_MIN_VALUE) && (getFontScale() == FONT_SCALE_MIN_VALUE)) {
            return false;
        }
        if ((scale > FONT_SCALE_MAX_VALUE) && (getFontScale() == FONT_SCALE_MAX_VALUE)) {
            return false;
        }
        return true;
    }

    /**
     * Unboxes the saved rows; a null element throws NullPointerException, which restoreSelection
     * catches.
     */
    protected void setSelectionRows(Integer[] newSelection) {
        int[] is = new int[newSelection.length];
        for (int i = 0; i < newSelection.length; i++) {
            is[i] = newSelection[i].intValue();
        }
        setSelectionRows(is);
    }

    /**
     * Linear scan for the row whose vertical band, with half-open edges, contains y; returns -1
     * when no row does.
     */
    private int findRowAtY(double y) {
        int rowCount = getRowCount();
        for (int row = 0; row < rowCount; row++) {
            Rectangle bounds = getRowBounds(row);
            if (bounds.getY() <= y && (bounds.getY() + bounds.getHeight()) > y) {
                return row;
            }
        }
        return -1;
    }

    private void clampFontScale(double newScale) {
        // Values at or beyond a bound snap to it, for example 0.1 becomes 0.2 and 3.0 becomes 2.0.
        // A value inside the range is doubled, passed through roundToPrecision with precision 1,
        // and then halved.
        if (newScale <= FONT_SCALE_MIN_VALUE) {
            currentFontScale = FONT_SCALE_MIN_VALUE;
        } else if (newScale >= FONT_SCALE_MAX_VALUE) {
            currentFontScale = FONT_SCALE_MAX_VALUE;
        } else {
            currentFontScale = UtilityFunctions.roundToPrecision(2.0 * newScale, 1) / 2.0;
        }
    }

}
