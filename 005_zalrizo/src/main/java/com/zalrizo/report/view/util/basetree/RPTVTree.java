/*
 * Shows a Swing tree whose model is always a sorting wrapper around the model it is given. Child
 * order follows per-level sorting orders, which are looked up by level identifiers. A level-aware
 * selection model keeps only selected paths of equal depth and sorts them by row when they are
 * next read. The tree copies the selected nodes into a cache on each selection change for
 * isNodeExposed. A tool tip appears only over rows whose label is clipped, and sorting, font and
 * colors can be applied and read back as one settings object. The modelChangingSelection and
 * removingNodes flags mark selection changes driven by the model rather than by the user.
 */
package com.zalrizo.report.view.util.basetree;

import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.DefaultSortedTreeModel;
import com.zalrizo.view.ISortedTreeModel;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VTree;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class RPTVTree extends VTree {
    private static final long serialVersionUID = 1L;

    /**
     * Read by getNodeLevel: when true, a non-leaf node, or a root that is a leaf, counts one level
     * deeper than its TreeNode level.
     */
    protected boolean childMode_ = true;

    protected ISortedTreeModel sortedModel_;

    protected RPTTreeSortingOrderInfo sortingOrderInfo_ = new RPTTreeSortingOrderInfo();

    /**
     * Maps a level index to the key used in sortingOrderInfo_; setLevelIdentifiers keeps it
     * non-null.
     */
    protected Object [] levelIds_ = new Object [0];

    /**
     * Row under the mouse as set by MouseMotionHandler, or -1 when the mouse is over no row; the
     * tool tip methods read it instead of the event position.
     */
    private int hoverRow = -1;
    /**
     * Set by every selection mutator of LevelSelectionTreeModel and cleared by adjustSelection
     * once the selection has been sorted by row.
     */
    private boolean selectionPending;
    private IFieldsMetaData nodesMetaData = null;

    /**
     * Last component of each selected path, rebuilt in fireValueChanged in the row order the
     * selection model returns; null when nothing is selected.
     */
    private TreeNode [] selectedNodes;

    /**
     * Built lazily from selectedNodes by isNodeExposed and dropped on every selection change.
     */
    private HashSet<TreeNode> exposedNodes;

    /**
     * Font from the last applied settings, reported by getTreeSettings in preference to the
     * current font.
     */
    private Font treeFont;

    /**
     * True while selectRoot, a structure change or a node removal alters the selection, so code
     * using isModelChangingSelection can tell these changes from user actions.
     */
    private boolean modelChangingSelection = false;

    public RPTVTree () {
        // Starts with no model so prepare can install the selection model, renderer and mouse
        // listener before any model is set.
        super ((TreeModel) null);
        prepare ();
    }

    public RPTVTree (TreeModel _model) {
        this ();
        setModel (_model);
    }


    /* ------------------------------------------------------------- */

    protected void prepare () {
        setSelectionModel ( createSelectionModel ());
        setLargeModel (true);
        setCellRenderer (createDefaultRenderer ());
        addMouseMotionListener (createMouseMotionListener ());
    }

    /* ------------------------------------------------------------- */

    protected TreeCellRenderer createDefaultRenderer () {
        return new RPTTreeCellRenderer ();
    }

    protected TreeSelectionModel createSelectionModel () {
        return new LevelSelectionTreeModel ();
    }

    protected ISortedTreeModel createSortedModel (TreeModel _model) {
        return new SortedTreeModel (_model);
    }

    protected TreeSearcher createTreeSearcher () {
        return new TreeSearcher ();
    }

    protected MouseMotionListener createMouseMotionListener () {
        return new MouseMotionHandler ();
    }

    public void setModel (TreeModel _model) {
        ISortedTreeModel oldSortedModel = sortedModel_;
        // The given model is never installed directly; the tree sees only the sorted wrapper, or
        // null.
        sortedModel_ = (_model != null ? createSortedModel (_model) : null);
        super.setModel (sortedModel_);
        // Clears the source model of the previous wrapper after the new one is installed.
        if (oldSortedModel instanceof DefaultSortedTreeModel) {
            ((DefaultSortedTreeModel) oldSortedModel).setSourceModel (null);
        }
    }

    public TreeModel getSortedModel () {
        return sortedModel_;
    }

    /* -------------------------------------------------------------- */

    public void setChildMode ( boolean _mode ) {
        if ( childMode_ != _mode ) childMode_ = _mode;
    }

    public void setLevelIdentifiers ( Object [] _levelIds ) {
        // A null argument becomes an empty array, so loops over levelIds_ and getLevelIdentifier
        // never meet null.
        levelIds_ = _levelIds != null ? _levelIds : new Object [0];
    }

    protected Object [] getLevelIdentifiers () {
        return levelIds_;
    }

    protected Object getLevelIdentifier ( int _level ) {
        // An out-of-range level yields null: with two identifiers, level 3 gives null, and null is
        // then the key passed to sortingOrderInfo_.
        return (levelIds_ != null && _level >= 0 && _level < levelIds_.length) ? levelIds_ [_level] : null;
    }

    public void setSortingOrder ( int _level, int _sortingOrder ) {
        // Records the order under the level's identifier, then passes it to the sorted model for
        // every node on that level. If anything was selected, the root is selected afterwards
        // because the rows have been reordered.
        sortingOrderInfo_.setSortingOrder ( getLevelIdentifier (_level), _sortingOrder );
        boolean isSelection = !isSelectionEmpty ();
        ArrayList nodes = new ArrayList ();
        TreeNode.collectNodesOnLevel ( _level, (TreeNode) getModel ().getRoot (), nodes );
        for ( Iterator it = nodes.iterator (); it.hasNext (); ) {
            sortedModel_.setSortingOrder ( it.next (), _sortingOrder );
        }
        if (isSelection) selectRoot ();
    }

    public void setSortingEnabled ( boolean _enable ) {
        // Only when sorting is switched on from off are the selected paths saved and set again
        // after the re-sort; disabling, or enabling when already on, leaves the selection to the
        // model.
        if ( !sortedModel_.isSortingEnabled () && _enable ) {
            TreePath [] selectedPaths = getSelectionPaths ();
            sortedModel_.setSortingEnabled ( _enable );
            setSelectionPaths ( selectedPaths );
        } else {
            sortedModel_.setSortingEnabled ( _enable );
        }
    }

    public int getSortingOrder ( int _level ) {
        return sortingOrderInfo_.getSortingOrder ( getLevelIdentifier (_level) );
    }

    public void invertSelection () {
        // Uses the level of the first selected node for all of them, since the selection model
        // keeps only paths of one depth. Example: with A, B and C on that level and B selected, A
        // and C end up selected; when all are selected, the selection becomes empty.
        TreePath [] selectedPaths = getSelectionPaths ();
        if (selectedPaths != null && selectedPaths.length > 0) {
            ArrayList allNodes = collectNodesOnLevel ( ((TreeNode) selectedPaths [0].getLastPathComponent ()).getLevel (), getModel () );
            for (int i = 0; i < selectedPaths.length; ++i) {
                // indexOf matches by equals, so a selected node that is not in the collected list
                // is simply ignored.
                int idx = allNodes.indexOf ( selectedPaths [i].getLastPathComponent () );
                if (idx != -1) allNodes.remove (idx);
            }
            setSelectionPaths ( buildTreePaths ( (TreeNode []) allNodes.toArray (
                    new TreeNode [allNodes.size ()]) ));
        }
    }

    public void selectNodesOnLevel ( int _level ) {
        // Replaces any current selection with every node on the level, in the model's child order.
        ArrayList allNodes = collectNodesOnLevel ( _level, getModel () );
        setSelectionPaths (buildTreePaths (
        (TreeNode[]) allNodes.toArray (new TreeNode [allNodes.size ()])));
    }

    public static ArrayList collectNodesOnLevel ( int _level, TreeModel _model ) {
        return collectNodesOnLevel ( _level, _model.getRoot (), _model );
    }

    /**
     * Walks the whole tree depth-first in pre-order, also below the target level, and keeps each
     * node whose TreeNode level equals _level. Every visited node is cast to TreeNode. With a null
     * model only the given root is tested.
     */
    public static ArrayList collectNodesOnLevel ( int _level, Object _root, TreeModel _model ) {
        ArrayList nodes = new ArrayList ();
        collectNodesOnLevelRecursive ( _level, _root, _model, nodes );
        return nodes;
    }

    private static void collectNodesOnLevelRecursive ( int _level, Object _root, TreeModel _model, ArrayList _nodes ) {
        if ( ((TreeNode) _root).getLevel () == _level) _nodes.add ( _root );
        if ( _model != null )
        for ( int i = 0, cnt = _model.getChildCount (_root); i < cnt; ++i ) {
            collectNodesOnLevelRecursive ( _level, _model.getChild (_root, i), _model, _nodes);
        }
    }

    public boolean isTreeEmpty () {
        // A missing model, or a root without children, counts as empty.
        return getModel () != null ? ((TreeNode)getModel ().getRoot ()).isLeaf () : true;
    }

    public void selectRoot () {
        modelChangingSelection = true;
        // With no rows nothing is selected, but the flag is still set and reset.
        if (getRowCount () > 0){
            setSelectionRow ( 0 );
        }
        modelChangingSelection = false;
    }

    public boolean isChildMode () {
        return childMode_;
    }

    public int getSelectedLevelNumber () {
        // The child-mode-adjusted level minus one. Example: in child mode a selected non-leaf node
        // at level 1 gives 2 - 1 = 1, a leaf at level 1 gives 0, and an empty selection gives -1 -
        // 1 = -2.
        return getSelectedLevelNumber (true) - 1;
    }

    public int getSelectedLevelNumber (boolean _useChildMode) {
        // Only the first selection path counts; because the selection model sorts on read, this is
        // the selected node in the topmost row.
        return getSelectionCount () > 0 ? getNodeLevel
                ( (TreeNode) getSelectionPath ().getLastPathComponent (), _useChildMode ) : -1;
    }

    protected int getNodeLevel ( TreeNode _node, boolean _useChildMode ) {
        // The condition reduces to not leaf or root. Example: in child mode a non-leaf node at
        // level 2 gives 3, a non-root leaf at level 2 gives 2, and without child mode both give 2.
        return _node.getLevel () + (_useChildMode && isChildMode () &&
                                ( !_node.isLeaf () || (_node.isLeaf () && _node.isRoot ()) ) ? 1 : 0);
    }

    /* ---------------------------------------------------------------------- */

    /* extra static methods */

    public static TreePath [] buildTreePaths ( TreeNode [] _nodes ) {
        // Each path is built from the node's getPathInclusive array, whatever model the tree
        // currently shows.
        TreePath [] result = new TreePath [_nodes.length];
        for ( int i = 0; i < result.length; ++i ) {
            result [i] = new TreePath ( _nodes [i].getPathInclusive () );
        }
        return result;
    }

    /* -------------------------------------------------------------------------------------------------- */

    /* tool tip region (begin) */

    public String getToolTipText ( MouseEvent _me ) {
        TreePath path = getPathForRow (hoverRow);
        // The text is the hovered node's toString, not the event location's node.
        return path != null ? VUtilityFunctions.getToolTipText ( _me, this, path.getLastPathComponent ().toString () ) : null;
    }

    /* -------------------------------------------------------------------------------------------------- */

    public Point getToolTipLocation ( MouseEvent _me ) {
        Object temp;
        TreePath path = getPathForRow (hoverRow);
        // With no hovered row, the tool tip is placed at the mouse point.
        return path != null ? VUtilityFunctions.computeToolTipLocation ( _me, this, path.getLastPathComponent ().toString () ) : _me.getPoint ();
    }

    protected class MouseMotionHandler extends MouseMotionAdapter {

        /**
         * Acts only when the mouse enters a different row: any shown tool tip is closed, and a new
         * one is enabled only if that row's node is clipped, so fully visible labels never get a
         * tool tip.
         */
        public void mouseMoved ( MouseEvent _me ) {
            Point pt = _me.getPoint ();
            int row = getRowForLocation (pt.x, pt.y);
            if (hoverRow != row) {
                VUtilityFunctions.deactivateToolTip (RPTVTree.this);
                hoverRow = row;
                if (isNodeInRowClipped (hoverRow)) {
                    VUtilityFunctions.activateToolTip (RPTVTree.this);
                }
            }
        }
    };

    /* -------------------------------------------------------------------------------------------------- */

    protected boolean isNodeInRowClipped (int _row) {

        // A node counts as clipped when its bounds run past the screen that holds its top-left
        // corner, past the right or bottom of the visible rectangle, or start before its left or
        // top. When no screen bounds are found it counts as clipped. Example: visible rectangle at
        // x 0 with width 200, node at x 150 with width 80: 230 > 200, so it is clipped.
        TreePath p = getPathForRow (_row);
        boolean result = false;
        if (p != null) {
            Rectangle r = getPathBounds (p);
            Point location = r.getLocation ();
            SwingUtilities.convertPointToScreen (location, this);
            Rectangle b = VUtilityFunctions.getCurrentScreenBounds (location);
            if (b == null) return true;
            result = location.x + r.width > b.getMaxX () || location.y + r.height > b.getMaxY ();
            result |= r.width + r.x > getVisibleRect ().width || r.height + r.y > getVisibleRect ().height;
            result |= r.x < getVisibleRect ().x || r.y < getVisibleRect ().y;
        }
        return result;
    }

    /* ---------------------------------------------------------------------- */

    /* tool tip region (end) */

    /* ---------------------------------------------------------------------- */

    public void setTreeSettings (IRPTTreeSettings _treeSettings) {
        // A null settings object is ignored.
        if ( _treeSettings != null ) {
            IRPTTreeSortingOrderInfo orderInfo = _treeSettings.getSortingOrderProvider ();
            // Only levels whose order differs from the current one are re-sorted, and each such
            // call may reselect the root.
            for (int i = 0; i < levelIds_.length; ++i) {
                Object levelId = getLevelIdentifier (i);
                if ( sortingOrderInfo_.getSortingOrder ( levelId ) != orderInfo.getSortingOrder ( levelId ) ) {
                    setSortingOrder ( i, orderInfo.getSortingOrder ( levelId ) );
                }
            }
            setFontScale ( _treeSettings.getScale () );
            treeFont = _treeSettings.getFont ();
            setFont ( treeFont );
            // Row height follows the new font: a font 16 pixels high gives rows 15 pixels high.
            setRowHeight ( getFontMetrics ( getFont () ).getHeight () - 1 );

            Color fore = _treeSettings.getForegroundColor ();
            // A missing color falls back to the look-and-feel default wrapped in DefaultColor, so
            // getTreeSettings can report it as unset.
            setForeground ( fore != null ? fore : new DefaultColor ( "Tree.foreground" ) );
            Color back = _treeSettings.getBackgroundColor ();
            setBackground ( back != null ? back : new DefaultColor ( "Tree.background" ) );

            if (getCellRenderer () instanceof DefaultTreeCellRenderer) {
                DefaultTreeCellRenderer render = (DefaultTreeCellRenderer) getCellRenderer ();
                boolean isChanged = false;
                // The renderer gets the raw settings colors, null included, and the tree repaints
                // only when one of them actually changed.
                if ( !VColorUtilities.colorsIdendical ( _treeSettings.getForegroundColor (), render.getTextNonSelectionColor () ) ) {
                    render.setTextNonSelectionColor ( _treeSettings.getForegroundColor () );
                    isChanged = true;
                }
                if ( !VColorUtilities.colorsIdendical ( _treeSettings.getBackgroundColor (), render.getBackgroundNonSelectionColor () ) ) {
                    render.setBackgroundNonSelectionColor ( _treeSettings.getBackgroundColor () );
                    isChanged = true;
                }
                if ( isChanged ) {
                    repaint ();
                }
            }
        }
    }

    public IRPTTreeSettings getTreeSettings () {
        // Colors that came from the look and feel are reported as null, so applying the result
        // again keeps following the look and feel instead of fixing the current default.
        Color background = isBackgroundSet () ? getBackground () : null;
        if (background instanceof DefaultColor) {
            background = null;
        }
        Color foreground = isForegroundSet () ? getForeground () : null;
        if (foreground instanceof DefaultColor) {
            foreground = null;
        }
        return new RPTTreeSettings ( sortingOrderInfo_, treeFont != null ? treeFont : getFont (), getFontScale (), foreground, background );
    }

    /* ------------------------------------------------------------------------ */

    public void setNodesMetaData (IFieldsMetaData _nodesMetaData) {
        nodesMetaData = _nodesMetaData;
    }

    public IFieldsMetaData getNodesMetaData () {
        return nodesMetaData;
    }

    /* ------------------------------------------------------------------------ */

    protected boolean isModelChangingSelection () {
        return modelChangingSelection;
    }

    /**
     * Synchronized to pair with the block that fills the array in fireValueChanged; the cached
     * array itself is returned.
     */
    public synchronized TreeNode [] getSelectedNodes () {
        return selectedNodes;
    }

    /* true if the node or one of its ancestors is selected */
    public boolean isNodeExposed ( TreeNode _node ) {
        // Each check walks up through getParent, so its cost grows with the node's depth.
        if (exposedNodes == null && selectedNodes != null) {
            exposedNodes = new HashSet<TreeNode> ();
            UtilityFunctions.addAll ( exposedNodes, selectedNodes );
        }
        if (exposedNodes != null) {
            for (; _node != null; _node = _node.getParent ()) {
                if (exposedNodes.contains (_node)) return true;
            }
        }
        return false;
    }

    protected void fireValueChanged ( TreeSelectionEvent _event ) {
        // While several nodes are being removed, neither the caches nor the listeners are updated;
        // removeDescendantSelectedPaths later causes one fresh event.
        if (removingNodes) return;
        // The tree's getSelectionPaths goes through the selection model's adjustSelection, so
        // selectedNodes is in row order.
        TreePath [] selectedPaths = getSelectionPaths ();
        int count = selectedPaths != null ? selectedPaths.length : 0;
        if (count != 0) {
            synchronized (this) {
                selectedNodes = new TreeNode [count];
                for (int i = 0; i < count; i++) {
                    selectedNodes [i] = (TreeNode) selectedPaths [i].getLastPathComponent ();
                }
            }
        } else selectedNodes = null;
        // Forces isNodeExposed to rebuild its set from the new selection.
        exposedNodes = null;
        super.fireValueChanged (_event);
    }

    /**
     * Set only by the tree model listener while more than one child is removed in a single event.
     */
    private boolean removingNodes = false;

    /* ------------------------------------------------------------------------ */

    private static class DefaultColor extends ColorUIResource {
        /**
         * Marks a color taken from UIManager; as a ColorUIResource it may be replaced by the look
         * and feel when the UI is installed again.
         */
        private static final long serialVersionUID = 1L;

        public DefaultColor (String _key) {
            super (UIManager.getColor (_key));
        }
    }

    /* ------------------------------------------------------------------------ */

    /* internal classes */

    /* ------------------------------------------------------------------------ */

    public class LevelSelectionTreeModel extends AdjustedTreeSelectionModel {
        /**
         * Keeps only selected paths of one depth and sorts the selection by row lazily, whenever
         * it is next read after a change.
         */
        private static final long serialVersionUID = 1L;

        public final void addTreeSelectionListener (TreeSelectionListener _listener) {
            // The tree's redirector and the UI's handler register directly here; any other
            // listener is handed to the tree, so it receives events reported by the tree.
            if (RPTVTree.this == null || _listener instanceof TreeSelectionRedirector ||
                _listener instanceof BasicTreeUI.TreeSelectionHandler) super.addTreeSelectionListener (_listener);
            else RPTVTree.this.addTreeSelectionListener (_listener);
        }

        public final void removeTreeSelectionListener (TreeSelectionListener _listener) {
            if (RPTVTree.this == null || _listener instanceof TreeSelectionRedirector ||
                _listener instanceof BasicTreeUI.TreeSelectionHandler) super.removeTreeSelectionListener (_listener);
            else RPTVTree.this.removeTreeSelectionListener (_listener);
        }

        protected void fireValueChanged (TreeSelectionEvent _event) {
            // Listeners are notified in the order they were added, front to back through the
            // type/listener pairs.
            Object [] listeners = listenerList.getListenerList ();
            for (int i = 0; i < listeners.length; i += 2)
                if (listeners [i]==TreeSelectionListener.class)
                    ((TreeSelectionListener) listeners [i + 1]).valueChanged (_event);
        }

        public synchronized void addSelectionPaths (TreePath [] _paths) {
            // New paths are filtered to the depth of the current first selected path, or of the
            // first new path if nothing is selected. Example: with depth-3 paths selected, adding
            // paths of depth 3 and 4 keeps only the depth-3 one.
            TreePath path = super.getSelectionPath ();
            TreePath [] cachedPaths = null;
            if (_paths != null && _paths.length > 0) {
                if (path == null) path = _paths [0];
                cachedPaths = getFilteredPaths (_paths, path.getPathCount ());
            } else cachedPaths = _paths;
            selectionPending = true;
            super.addSelectionPaths (cachedPaths);
        }

        public synchronized void removeSelectionPaths (TreePath [] _paths) {
            // Ignored during multi-node removal; removeDescendantSelectedPaths removes the
            // affected paths afterwards in one call.
            if (removingNodes) return;
            selectionPending = true;
            super.removeSelectionPaths (_paths);
        }

        public synchronized void setSelectionPaths (TreePath [] _paths) {
            TreePath [] cachedPaths = null;
            // A single path or null passes unfiltered; several paths are filtered to the depth of
            // the first.
            if (_paths != null && _paths.length > 1) {
                cachedPaths = getFilteredPaths (_paths, _paths [0].getPathCount ());
            } else cachedPaths = _paths;
            selectionPending = true;
            super.setSelectionPaths (cachedPaths);
        }

        public synchronized void setSelectionPath (TreePath _path) {
            // Expands the path's ancestors first, so the selected node has a row.
            makeVisible (_path);
            super.setSelectionPath (_path);
        }

        /**
         * Keeps, in their given order, only the paths with exactly _count components; the result
         * can be an empty array.
         */
        protected synchronized TreePath [] getFilteredPaths (TreePath [] _paths, int _count) {
            TreePath [] cachedPaths = null;
            if (_paths != null && _paths.length > 0) {
                int length = _paths.length;
                Vector pathsVector = new Vector (length);
                for (int i = 0; i < length; i++) {
                    TreePath path = _paths [i];
                    if (_count == path.getPathCount ()) {
                        pathsVector.addElement (path);
                    }
                }
                cachedPaths = new TreePath [pathsVector.size ()];
                pathsVector.copyInto (cachedPaths);
            } else cachedPaths = _paths;
            return cachedPaths;
        }

        public synchronized TreePath getSelectionPath () {
            // Applies any pending row sort before answering.
            adjustSelection ();
            return super.getSelectionPath ();
        }

        public synchronized TreePath [] getSelectionPaths () {
            adjustSelection ();
            return super.getSelectionPaths ();
        }

        /**
         * Sorts at most once per change; after sorting, updateLeadIndex recomputes the lead index
         * for the new array order.
         */
        protected synchronized void adjustSelection () {
            if (selectionPending && selection != null) {
                sortSelectionPaths ();
                updateLeadIndex ();
                selectionPending = false;
            }
        }

        protected void sortSelectionPaths () {
            if (selection != null) {
                // Each path's row is looked up once before sorting rather than on every
                // comparison; a path with no visible row gets -1 and sorts first.
                final ObjectToIntHashMap rowsMap = new ObjectToIntHashMap ();
                for (int i = 0; i < selection.length; i++) {
                    rowsMap.put (selection [i], getRowForPath (selection [i]));
                }
                Arrays.sort ( selection, new Comparator ()
                    {
                        public int compare ( Object o1, Object o2 ) {
                            int row1 = rowsMap.get (o1), row2 = rowsMap.get (o2);
                            return row1 == row2 ? 0 : (row1 < row2 ? -1 : 1);
                        }
                    }
                );
            }
        }
    };

    /* -------------------------------------------------------------------------------------------------- */

    protected class SortedTreeModel extends DefaultSortedTreeModel {

        public class NodesComparator extends DefaultComparator {

            /**
             * Two RPTNode values compare by group value through the inherited comparator; any
             * other pair compares by toString.
             */
            public int compare(Object o1, Object o2) {
                return o1 instanceof RPTNode && o2 instanceof RPTNode ?
                super.compare (((RPTNode) o1).getGroupValue (), ((RPTNode) o2).getGroupValue ()) :
				o1.toString ().compareTo (o2.toString ());
            }

        }

        public SortedTreeModel ( TreeModel _model ) {
            super ( _model );
            // Sorts at once, so the tree never shows the source order first.
            resort ();
        }

        protected Comparator createDefaultComparator () {
            return new NodesComparator ();
        }

        protected void updateSortingOrderChanging ( Object _root, int _sortingOrder ) {
            // The order is stored per node, but its children are re-sorted only while sorting is
            // enabled.
            sortingOrders_.put ( _root, _sortingOrder );
            if ( isSortingEnabled () ) {
                super.sortChildren ( _root );
            }
        }

        public int getSortingOrder ( Object _root ) {
            // Uses the child-mode level minus one. Example: in child mode a non-leaf node at level
            // 2 gives 3 - 1 = 2, so its children follow the order stored for levelIds_ [2].
            return sortingOrderInfo_.getSortingOrder ( getLevelIdentifier ( getNodeLevel((TreeNode) _root, true)-1 ) );
        }

        public void treeNodesChanged ( TreeModelEvent _evt ) {
            // When sorting is on, the event is rebuilt with the children's indices in the sorted
            // model, because the source indices refer to the unsorted child order.
            if ( isSortingEnabled() ) {
                Object node = _evt.getTreePath().getLastPathComponent ();
                Object [] changedNodes = _evt.getChildren ();
                int [] indices = getIndicesOfChildren ( node, changedNodes );
                fireTreeNodesChanged ( new TreeModelEvent (_evt.getSource (),
                        _evt.getTreePath (), indices, changedNodes ) );
            } else {
                fireTreeNodesChanged ( _evt );
            }
        }

        public void treeStructureChanged(TreeModelEvent _evt) {
            // Marks selection changes caused by the structure change as model driven.
            modelChangingSelection = true;
            super.treeStructureChanged (_evt);
            modelChangingSelection = false;
        }

        protected void fireTreeNodesChanged ( TreeModelEvent _evt ) {
            // Notifies every registered listener front to back, treating each entry as a
            // TreeModelListener; the three fire methods below follow the same pattern.
            Object [] listeners = listenerList_.getListenerList ();
            for (int i = 0; i<listeners.length; i+=2) {
                ((TreeModelListener) listeners[i+1]).treeNodesChanged (_evt);
            }
        }

        protected void fireTreeNodesInserted ( TreeModelEvent _evt ) {
            Object [] listeners = listenerList_.getListenerList ();
            for (int i = 0; i<listeners.length; i+=2) {
                ((TreeModelListener) listeners[i+1]).treeNodesInserted (_evt);
            }
        }

        protected void fireTreeNodesRemoved ( TreeModelEvent _evt ) {
            Object [] listeners = listenerList_.getListenerList ();
            for (int i = 0; i<listeners.length; i+=2) {
                ((TreeModelListener) listeners[i+1]).treeNodesRemoved (_evt);
            }
        }

        protected void fireTreeStructureChanged ( TreeModelEvent _evt ) {
            Object [] listeners = listenerList_.getListenerList ();
            for (int i = 0; i<listeners.length; i+=2) {
                ((TreeModelListener) listeners[i+1]).treeStructureChanged (_evt);
            }
        }

    }

    /* ------------------------------------------------------------- */

    protected TreeModel getTreeModel(){
    	// Hands the tree's model handling the sorted wrapper rather than the source model.
    	return getSortedModel();
    }

    protected final TreeModelListener createTreeModelListener() {
        return new TreeModelHandler() {
            public void treeNodesRemoved(TreeModelEvent e) {
                modelChangingSelection = true;
               // When more than one child is removed, removingNodes blocks the default selection
               // removal and the resulting events; afterwards all affected paths are removed in
               // one call. A single child goes through the default handling.
               if ( e.getChildren() != null && e.getChildren().length > 1 ){
                   removingNodes = true;
                   super.treeNodesRemoved(e);
                   removingNodes = false;
                   removeDescendantSelectedPaths(e);
               } else {
                   super.treeNodesRemoved(e);
               }
               modelChangingSelection =false;
           }
        };
    }

    /**
     * Removes from the selection all selected paths lying under the
     * children reported by the given event, including the children themselves.
     */
    protected final void removeDescendantSelectedPaths(TreeModelEvent e) {
        TreePath        parent = e.getTreePath();
        Object[]        children = e.getChildren();
        TreeSelectionModel sm = getSelectionModel();

        if(sm != null && parent != null && children != null &&
           children.length > 0) {
            // Paths under every removed child are gathered into one list, so the selection changes
            // once for the whole event.
            ArrayList<TreePath> pathsToRemove = new ArrayList<TreePath> ( children.length );
            for(int counter = children.length - 1; counter >= 0; counter--){
                TreePath[] paths = getDescendantSelectedPaths
                    ( parent.pathByAddingChild(children[counter]), true );
                if (paths != null) {
                    for (int i = paths.length - 1; i >= 0; i--) {
                        if (paths [i] != null) pathsToRemove.add ( paths[i] );
                    }
                }
            }
            int removeCount = pathsToRemove.size ();
            if (removeCount > 0) {
                sm.removeSelectionPaths
                    ( pathsToRemove.toArray ( new TreePath [removeCount] ) );
            }
        }
    }

    private TreePath [] getDescendantSelectedPaths (TreePath _path, boolean _canBeEqual) {
        // Returns the selection array with non-matching entries set to null, or null when none
        // match; _canBeEqual also lets the path itself match. Callers must skip the null entries.
        TreeSelectionModel sm = getSelectionModel();
        TreePath [] selPaths = sm != null ? sm.getSelectionPaths () : null;
        if (selPaths != null) {
            boolean hasDescendant = false;
            for (int i = selPaths.length - 1; i >=0; --i) {
                if (selPaths [i] != null && _path.isDescendant ( selPaths [i] ) &&
                                            (!_path.equals (selPaths [i]) || _canBeEqual)) {
                    hasDescendant = true;
                } else selPaths [i] = null;
            }
            if (!hasDescendant) selPaths = null;
            return selPaths;
        }
        return null;
    }

} // RPTVTree
