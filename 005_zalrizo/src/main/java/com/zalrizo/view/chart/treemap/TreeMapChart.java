/*
 * A Swing panel that shows a treemap of a source model, or a message label when there is nothing
 * valid to draw. setModel passes the model to a TreeMapModelAdapter, which builds a TreeMapNode
 * tree and reports its changes to AdapterListener. That listener refreshes the inner
 * TreeMapComponent and decides again between the treemap and the message. AdvancedDecorator
 * supplies label colors, fonts and texts from the visual properties, and SelectionController
 * translates between source objects and treemap nodes. Zoom and selection changes reach state
 * listeners through fireStateChanged, and mouse listeners added to the panel are mirrored onto
 * whichever component is shown.
 */
package com.zalrizo.view.chart.treemap;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.ITreeNodeVisitor;
import com.zalrizo.util.TreeBase;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.chart.treemap.impl.JTreeMap;
import com.zalrizo.view.chart.treemap.impl.TreeMapNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Renders a TreeMap model as a chart.
 * 
 */
public class TreeMapChart extends JPanel implements ITreeMap {
    private static final long serialVersionUID = 1L;
    
    private static final String NO_DATA_MESSAGE    = "<center><b>TreeMap has no data to display.";
    /**
     * Shown by updateValidity when the displayed root is not a valid node.
     */
    private static final String NO_LEAVES_MESSAGE  = "<center><b>TreeMap has no data to display.<br>No leaves found with positive size/weight.";
    
    /**
     * The source model last passed to setModel; when it is null the panel shows a message instead
     * of a treemap.
     */
    private ITreeMapModel model;
    /**
     * The inner treemap view. setModel replaces it for each non-null model, and it stays assigned,
     * though out of the panel, while a message is shown.
     */
    private TreeMapComponent treeMapComponent;
    /**
     * Created for the first non-null model and reused afterwards by switching its source model, so
     * zoom and selection lookups always go through one reflection map.
     */
    private TreeMapModelAdapter modelAdapter;
    /**
     * Visual properties. When null, the decorator falls back to the default label color and font,
     * and setTreeMapProperties leaves the component as it is.
     */
    private ITreeMapProperties treeMapProperties;
    
    /**
     * Shared by every TreeMapComponent that setModel creates, so color and highlight schemes carry
     * over a model change.
     */
    private AdvancedDecorator decorator;
    private ITreeMapSelectionController selectionController;

    // suppresses selection events while a whole selection is being set
    private boolean selectionEventsEnabled = true;
    /**
     * fireStateChanged notifies these listeners newest first.
     */
    private List<ITreeMapStateListener> stateListeners;

    /**
     * The decorator and listener list must exist before setModel runs, because the adapter's first
     * event reaches the decorator through AdapterListener. The selection controller is created
     * only after the first model has been set.
     */
    public TreeMapChart(ITreeMapModel model) {
        decorator = new AdvancedDecorator();
        stateListeners = new LinkedList<ITreeMapStateListener>();
        
        setLayout(new BorderLayout());
        setModel(model);
        
        selectionController = new SelectionController();
    }

    /**
     * Sets the model to be used as data source.
     * 
     */
    public void setModel(ITreeMapModel model) {
        // Clears any previous treemap or message component before deciding what to show.
        removeAll();
        this.model = model;
        if (this.model != null) {
            // Either branch rebuilds the node tree and fires a root event. Reusing the adapter
            // lets setSourceModel unregister it from the old model and keeps a single
            // AdapterListener.
            if (this.modelAdapter == null) { // first run
                modelAdapter = new TreeMapModelAdapter(model, new AdapterListener());
            } else {
                modelAdapter.setSourceModel(model);
            }
            // Takes the panel's listeners off the old component before it is dropped; the new
            // component receives the panel's current mouse listeners below.
            detachMouseListeners(treeMapComponent);
            treeMapComponent = new TreeMapComponent(modelAdapter.getRoot());
            // Clears again, because the adapter's event can already have put the old treemap or a
            // message into the panel through updateValidity.
            removeAll();
            add(treeMapComponent, BorderLayout.CENTER);
            attachMouseListeners(treeMapComponent);
            // If the new root is not a valid node, this swaps the just-added treemap for the
            // no-leaves message; otherwise the treemap stays.
            updateValidity(treeMapComponent.getDisplayedRoot());
            // Re-applies the stored properties to the fresh component; a null value leaves the
            // component's own defaults.
            setTreeMapProperties(treeMapProperties); // update treemap component in accordance with visual properties
            treeMapComponent.setDecorator(decorator);
            decorator.update(modelAdapter.getRoot());
        } else {
            if (modelAdapter != null) {
                modelAdapter.setSourceModel(null);
            }
            // An empty message is non-null, so showMessage puts the message component in place of
            // the treemap.
            showMessage("");
        }
        revalidate();
        repaint();
    }

    public ITreeMapModel getModel() {
        return model;
    }

    /**
     * Stores the properties even when no component exists yet, so that setModel can apply them
     * later.
     */
    public void setTreeMapProperties(ITreeMapProperties properties) {
        this.treeMapProperties = properties;
        if (this.treeMapComponent != null && this.treeMapProperties != null) {
            treeMapComponent.setStrategy(this.treeMapProperties.getSplitMethod().createStrategy());
            treeMapComponent.setLabelStyle(this.treeMapProperties.getLabelStyle().getImplStyle());
            // The highlight style maps onto two flags. OUTLINE sets only the outlined flag,
            // SOLID_OVER_CHILDREN sets only the over-children flag, and any other style clears
            // both.
            treeMapComponent.setOutlinedHighlight(this.treeMapProperties.getHighlightStyle() == ActiveNodeStyle.OUTLINE);
            treeMapComponent.setHighlightOverChildren(this.treeMapProperties.getHighlightStyle() == ActiveNodeStyle.SOLID_OVER_CHILDREN);
            treeMapComponent.setOutlineColor(this.treeMapProperties.getHighlightColor());
            treeMapComponent.setBackground(this.treeMapProperties.getBackgroundColor());
            treeMapComponent.setCompactMode(this.treeMapProperties.isCompactMode());
            treeMapComponent.setFlatMode(this.treeMapProperties.isFlatMode());
            treeMapComponent.setLabelFont(this.treeMapProperties.getLabelFont());
            treeMapComponent.refresh();
        }
    }
    
    public ITreeMapProperties getTreeMapProperties() {
        return treeMapProperties;
    }
    
    /**
     * Associates a new color scheme with the treemap.
     * 
     */
    public void setColorScheme(TreeMapColorScheme scheme) {
        // Kept on the shared decorator rather than on the component, so the scheme survives
        // setModel building a new component.
        decorator.setColorScheme(scheme);
    }
    
    /**
     * Returns currently associated color scheme.
     * 
     */
    public TreeMapColorScheme getColorScheme() {
        return decorator.getColorScheme();
    }
    
    /**
     * Associates a new highlight scheme with the treemap.
     * 
     */
    public void setHighlightScheme(TreeMapHighlightScheme scheme) {
        decorator.setHighlightScheme(scheme);
    }
    
    /**
     * Returns currently associated highlight scheme.
     * 
     */
    public TreeMapHighlightScheme getHighlightScheme() {
        return decorator.getHighlightScheme();
    }

    // Viewer
    
    public Component getViewerComponent() {
        return this;
    }

    /**
     * Zooms to the node that reflects the zoom's displayed-root source. A null zoom, or a source
     * with no reflection in the current tree, falls back to unzoom. For example, a zoom saved
     * before a model change whose source object is gone resets the view to the full tree.
     */
    public void setCurrentZoom(TreeMapZoom zoom) {
        boolean unzoomPerformed = true;
        if (zoom != null) {
            TreeMapNode zoomedNode = modelAdapter.getReflection(zoom.getDisplayedRoot());
            if (zoomedNode != null) {
                treeMapComponent.zoom(zoomedNode);
                unzoomPerformed = false;
            }
        }
        if (unzoomPerformed) {
            treeMapComponent.unzoom();
        }
        treeMapComponent.refresh();
    }
    
    /**
     * Returns couple of values defining the current state of zoom.
     * 
     */
    public TreeMapZoom getCurrentZoom() {
        // With no component or no displayed root, the returned zoom carries a null source.
        TreeMapNode displayedRoot = treeMapComponent != null ? treeMapComponent.getDisplayedRoot() : null;
        return new TreeMapZoom(displayedRoot != null ? displayedRoot.getSource() : null);
    }
    
    /**
     * Converts the hierarchical structure of active node to array of objects.
     * In case there is no active node in the component, {@code result} will be {@code null}.
     */
    public Object[] getActivePath() {
        Object[] result = null;
        if (treeMapComponent != null && treeMapComponent.getActiveNode() != null) {
            // The path runs from the tree root down to the active node, inclusive. Each entry is
            // replaced by the source object it reflects, so callers receive model objects rather
            // than treemap nodes.
            TreeNode[] nodePath = treeMapComponent.getActiveNode().getPathInclusive();
            result = new Object[nodePath.length];
            for (int i = 0; i < nodePath.length; i++) {
                result[i] = ((TreeMapNode) nodePath[i]).getSource();
            }
        }
        return result;
    }
    
    public ITreeMapSelectionController getSelectionController() {
        return selectionController;
    }

    /**
     * Registers a new listener for specified mouse and mouse motion events on the TreeMap component.
     * 
     */
    public void addMouseListener(MouseListener l) {
        // The panel's own list is what attachMouseListeners copies when components are swapped. A
        // listener added before any component exists therefore reaches the treemap at the next
        // setModel.
        super.addMouseListener(l);
        if (treeMapComponent != null) {
            treeMapComponent.addMouseListener(l);
        }
    }

    /**
     * Removes an existing listener for specified mouse and mouse motion events on the TreeMap component.
     * 
     */
    public void removeMouseListener(MouseListener l) {
        // Removed from both the component and the panel, so a later component swap does not copy
        // it again.
        if (treeMapComponent != null) {
            treeMapComponent.removeMouseListener(l);
        }
        super.removeMouseListener(l);
    }

    /**
     * Adds new listener to be notified on a TreeMap component state change.
     * 
     */
    public void addStateListener(ITreeMapStateListener stateListener) {
        stateListeners.add(stateListener);
    }
    
    /**
     * Removes an existing listener to be notified on a TreeMap component state change.
     * 
     */
    public void removeStateListener(ITreeMapStateListener stateListener) {
        stateListeners.remove(stateListener);
    }
    
    /**
     * The size is fixed regardless of the data or the parent's size.
     */
    public Dimension getPreferredSize() {
        return new Dimension(700, 300);
    }
    
    /**
     * The treemap counts as shown when it has a parent. The view changes only when that disagrees
     * with the root's validity: an invalid root while the treemap is shown brings in the no-leaves
     * message, and a valid root while a message is shown restores the treemap. In the other two
     * cases nothing changes.
     */
    private void updateValidity(TreeMapNode displayedRoot) {
        boolean isTreeMapValid = treeMapComponent.getParent() != null; 
        boolean isComponentValid = displayedRoot.isValidNode();
        
        if (isTreeMapValid != isComponentValid) {
            if (!isComponentValid) {
                showMessage(NO_LEAVES_MESSAGE);
            } else {
                showMessage((String) null);
            }
        }
    }
    
    /**
     * Sets currently visible component to a dummy one displaying
     * specified message. 
     * 
     */
    private void showMessage(String message) {
        // Any non-null text, empty included, replaces the content with a component built from the
        // message formatted in red.
        if (message != null) {
            removeAll();
            Component errorComponent = getErrorComponent(VMessagingFacility.formatMessage(message, Color.red));
            // Detaching before attaching keeps each panel listener registered once, even if
            // getErrorComponent returns a component that already has them.
            detachMouseListeners(errorComponent);
            attachMouseListeners(errorComponent);
            add(errorComponent, BorderLayout.CENTER);
            revalidate();
            repaint();
        } else if (treeMapComponent != null && treeMapComponent.getParent() == null) {
            removeAll();
            add(treeMapComponent, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
    }
    
    private void detachMouseListeners(Component comp) {
        if (comp != null) {
            // Uses the panel's own mouse listener list as the set to mirror; addMouseListener and
            // removeMouseListener keep that list in step.
            MouseListener[] listeners = getMouseListeners();
            for (int i = 0; i < listeners.length; i++) {
                comp.removeMouseListener(listeners[i]);
            }
        }
    }
    
    private void attachMouseListeners(Component comp) {
        if (comp != null) {
            MouseListener[] listeners = getMouseListeners();
            for (int i = 0; i < listeners.length; i++) {
                comp.addMouseListener(listeners[i]);
            }
        }
    }
    
    /**
     * Overridable factory for the message component; by default it returns a centered label.
     */
    protected Component getErrorComponent(String message) {
        return new JLabel(message, SwingConstants.CENTER);
    }
    
    /**
     * Asks for change notification of listeners.
     * 
     */
    protected void fireStateChanged(int eventType) {
        // Listeners run from the last added to the first, and all of them receive the same event
        // object.
        TreeMapStateEvent evt = new TreeMapStateEvent(this, eventType);
        for (int i = stateListeners.size() - 1; i >= 0; i--) {
            stateListeners.get(i).stateChanged(evt);
        }
    }
    
    class AdapterListener implements ITreeChangeListener {
        /**
         * Receives every event the adapter forwards, including the one fired by the adapter's
         * constructor. That event arrives during the first setModel, before treeMapComponent has
         * been assigned, which is why the component is checked for null.
         */
        public void treeChanged(TreeChangeEvent event) {
            if (decorator != null) {
                decorator.treeChanged(event);
            }
            if (treeMapComponent != null) {
                treeMapComponent.refresh();
                // After each change, this check may switch the view between the treemap and the
                // no-leaves message.
                updateValidity(treeMapComponent.getDisplayedRoot());
            }
        }
    }
    
    /**
     * The label lookups read the chart's current properties at call time, so property changes
     * apply without replacing the decorator.
     */
    class AdvancedDecorator extends SchemeBasedDecorator {
        public AdvancedDecorator() {
        }
        
        public Color getLabelColor(TreeMapNode node) {
            // A label color set in the properties takes precedence over per-level settings.
            // Without properties, or without level settings for the node, DEFAULT_COLOR is used.
            Color result = ITreeMapLabelProperties.DEFAULT_COLOR;
            if (getTreeMapProperties() != null) {
                // overriding selector has the highest priority
                if (getTreeMapProperties().getLabelColor() == null) {
                    ITreeMapLabelProperties labelProperties = getLabelProperties(node);
                    result = labelProperties == null ? ITreeMapLabelProperties.DEFAULT_COLOR : labelProperties.getColor(); 
                } else {
                    result = getTreeMapProperties().getLabelColor();
                }
            }
            return result;
        }

        public Font getLabelFont(TreeMapNode node) {
            // Same precedence as getLabelColor, with DEFAULT_FONT as the fallback.
            Font result = ITreeMapLabelProperties.DEFAULT_FONT;
            if (getTreeMapProperties() != null) {
                // overriding selector has the highest priority
                if (getTreeMapProperties().getLabelFont() == null) {
                    ITreeMapLabelProperties labelProperties = getLabelProperties(node);
                    result = labelProperties == null ? ITreeMapLabelProperties.DEFAULT_FONT : labelProperties.getFont(); 
                } else {
                    result = getTreeMapProperties().getLabelFont();
                }
            }
            return result;
        }

        /**
         * Outside flat mode, or with no properties, every node shows its label. In flat mode a
         * label is hidden only when the node's level properties exist and report it as not
         * visible.
         */
        public String getLabel(TreeMapNode node) {
            if (TreeMapChart.this.getTreeMapProperties() == null || !TreeMapChart.this.getTreeMapProperties().isFlatMode()) {
                return node.getLabel();
            }
            ITreeMapLabelProperties labelProperties = getLabelProperties(node);
            return labelProperties == null || labelProperties.isVisible() ? node.getLabel() : null;
        }

        public String getLegend(TreeMapNode node) {
            // The model's legend takes precedence; a null legend falls back to the node's label
            // value.
            String result = TreeMapChart.this.getModel().getLegend(node.getSource());
            return result == null ? node.getLabelValue() : result;
        }
        
        /**
         * Method fits TreeMapNode and its label properties selector.
         * Default label properties selector implementation is based on
         * nodes levels.
         * 
         */
        protected ITreeMapLabelProperties getLabelProperties(TreeMapNode node) {
            // Looks up label properties by the level id the model assigns to the node's source.
            // The properties are not checked for null here; the callers only reach this call when
            // properties are set.
            Object currentLevelId = TreeMapChart.this.getModel().getLevelId(node.getSource());
            return getTreeMapProperties().getLabelProperties(currentLevelId);
        }
    }
    
    /**
     * Treemap view that reports zoom and selection changes to the chart's state listeners. In
     * single-level selection mode it keeps selectionLevel at the level of the selected nodes,
     * using -1 while no level is fixed, and clearSelection resets it to -1.
     */
    class TreeMapComponent extends JTreeMap {
        private static final long serialVersionUID = 1L;
        
        // restricts selection to nodes of a single level
        private int selectionLevel = -1; 

        public TreeMapComponent(TreeMapNode root) {
            super(root);
        }

        /**
         * Compares by reference, so zooming to the node already displayed fires no event.
         */
        public void setDisplayedRoot(TreeMapNode node) {
            TreeMapNode oldZoomedTree = getDisplayedRoot();
            super.setDisplayedRoot(node);
            if (oldZoomedTree != node) {
                fireStateChanged(TreeMapStateEvent.ZOOM_CHANGED);
            }
        }
        
        public boolean addSelectedChildren(TreeMapNode parent) {
            boolean added = false;
            // Without single-level mode, or before a level is fixed, the base class decides what
            // is added.
            if (!isSingleLevelSelection() || selectionLevel == -1) {
                added = super.addSelectedChildren(parent);
            } else {
                // With a fixed level, only parents above that level do anything. The visitor
                // gathers nodes one level above the selection level, and the children of each are
                // added. For example, with selectionLevel 3 and a level-1 parent, level-2 nodes
                // are gathered and their level-3 children are selected. A parent at level 3 or
                // deeper adds nothing.
                if (parent.getLevel() < selectionLevel) {
                    // collects the parents of all nodes on the selection level
                    ITreeNodeVisitor preorderBrothersSelector = new ITreeNodeVisitor() {
                        public Object visitNode(TreeNode currentNode, Object visistationResult) {
                            if (currentNode.getLevel() == selectionLevel - 1) {
                                ((List<TreeNode>) visistationResult).add(currentNode);
                                return null;
                            }
                            return Boolean.TRUE;
                        }
                    };
                    List<TreeNode> brothers = new ArrayList<TreeNode>();
                    TreeBase.preorderTraversal(parent, preorderBrothersSelector, brothers);
                    for (int i = 0; i < brothers.size(); i++) {
                        // The OR keeps the result true if any group added a node, so one event
                        // covers the whole call.
                        added |= super.addSelectedChildren((TreeMapNode) brothers.get(i));
                    }
                }
            }
            if (added && selectionEventsEnabled) {
                fireStateChanged(TreeMapStateEvent.SELECTION_CHANGED);
            }
            return added;
        }

        public boolean addSelectedNode(TreeMapNode node, boolean append) {
            boolean added = super.addSelectedNode(node, true);
            // In single-level mode, each selected node sets selectionLevel to its own level, which
            // canSelectNode then uses to refuse nodes on other levels.
            if (node.isSelected() && isSingleLevelSelection()) {
                selectionLevel = node.getLevel();
            }
            if (added && selectionEventsEnabled) {
                fireStateChanged(TreeMapStateEvent.SELECTION_CHANGED);
            }
            return added;
        }
        
        public boolean removeSelectedNode(TreeMapNode node) {
            boolean removed = super.removeSelectedNode(node);
            if (removed && selectionEventsEnabled) {
                fireStateChanged(TreeMapStateEvent.SELECTION_CHANGED);
            }
            return removed;
        }
        
        public void clearSelection() {
            super.clearSelection();
            // Resetting to -1 lets the next selection start on any level. The event fires even
            // when nothing was selected.
            selectionLevel = -1;
            if (selectionEventsEnabled) {
                fireStateChanged(TreeMapStateEvent.SELECTION_CHANGED);
            }
        }
        
        public boolean canSelectNode(TreeMapNode node) {
            boolean canSelect = super.canSelectNode(node);
            // Can only narrow the base result. For example, with selectionLevel 2 in single-level
            // mode, a level-3 node is refused.
            if (canSelect && selectionLevel != -1 && isSingleLevelSelection()) {
                if (node.getLevel() != selectionLevel) {
                    canSelect = false;
                }
            }
            return canSelect;
        }
        
        private boolean isSingleLevelSelection() {
            // True only in SINGLE_LEVEL_SELECTION mode.
            return selectionController.getSelectionMode() == ITreeMapSelectionController.SINGLE_LEVEL_SELECTION;
        }
    }
    
    /**
     * Selection API expressed in source model objects, mapped to and from treemap nodes through
     * the adapter's reflections.
     */
    class SelectionController implements ITreeMapSelectionController {
        private int selectionMode;
        
        public SelectionController() {
            selectionMode = 2;
        }
        
        public int getSelectionMode() {
            return selectionMode;
        }

        public void setSelectionMode(int mode) {
            // only modes 1 and 2 are supported, anything else falls back to 1
            if (mode != 1 && mode != 2) {
                mode = 1;
            }
            selectionMode = mode;
        }

        public Object[] getSelection() {
            // Returns a shared empty array when no component exists; otherwise returns a new array
            // of the selected nodes' sources, in the component's order.
            Object[] selection = EmptyArrays.OBJECT_ARRAY;
            if (treeMapComponent != null) {
                TreeMapNode[] selectedNodes = treeMapComponent.getSelectedNodes();
                selection = new Object[selectedNodes.length];
                for (int i = 0; i < selection.length; i++) {
                    selection[i] = selectedNodes[i].getSource();
                }
            }
            return selection;
        }
        
        public void setSelection(Object[] selection) {
            // With the flag off, the component's overridden selection methods fire nothing while
            // the selection is rebuilt. Exactly one SELECTION_CHANGED follows, even if no object
            // had a reflection.
            selectionEventsEnabled = false;
            clearSelection();
            for (Object selected : selection) {
                addSelectedNode(selected);
            }
            selectionEventsEnabled = true;
            fireStateChanged(TreeMapStateEvent.SELECTION_CHANGED);
        }
        
        public void addSelectedNode(Object selected) {
            // Sources with no reflection in the current tree are ignored.
            TreeMapNode node = modelAdapter.getReflection(selected);
            if (node != null) {
                treeMapComponent.addSelectedNode(node);
            }
        }

        public void removeSelectedNode(Object selected) {
            TreeMapNode node = modelAdapter.getReflection(selected);
            if (node != null) {
                treeMapComponent.removeSelectedNode(node);
            }
        }
        
        public void clearSelection() {
            // Unlike getSelection, this method and isSelectionEmpty use treeMapComponent without a
            // null check, so a component must already exist.
            treeMapComponent.clearSelection();
        }
        
        public boolean isSelectionEmpty() {
            return !treeMapComponent.hasAnySelection();
        }
    }
}
