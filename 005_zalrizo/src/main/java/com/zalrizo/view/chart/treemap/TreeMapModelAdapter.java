/*
 * Mirrors the source model's tree as a TreeMapNode tree and keeps a map from each source object to
 * its node. A full rebuild runs on construction, on setSourceModel and on ROOT_CHANGED events.
 * Other model events are applied in place as additions, removals or updates under one reflected
 * parent. After each change the listener receives a new TreeChangeEvent that names treemap nodes
 * instead of source objects, and the root node is created once and reused across rebuilds.
 */
package com.zalrizo.view.chart.treemap;

import com.zalrizo.view.chart.treemap.impl.StableTreeMapNode;
import com.zalrizo.view.chart.treemap.impl.TreeMapNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Translates any {@link ITreeMapModel} instance into a {@link TreeMapNode} hierarchy.
 * Besides that, it listens for change events of the source model to update the reflection.
 * 
 */
public class TreeMapModelAdapter implements ITreeChangeListener {
    private ITreeMapModel sourceModel;
    private TreeMapNode root;
    /**
     * Maps each source object to its node; lookups rely on the source's equals and hashCode.
     */
    private HashMap<Object, TreeMapNode> reflections;
    private ITreeChangeListener listener;
    /**
     * A scratch list reused for each event; setListener keeps it non-null exactly when a listener
     * is set.
     */
    private ArrayList changedNodes;
    
    /**
     * Creates a new adapter for specified model data source. The adapter notifies
     * the specified change listener immediately about the initial {@code TreeChangeEvent}.
     * 
     */
    public TreeMapModelAdapter(ITreeMapModel sourceModel, ITreeChangeListener listener) {
        // The listener and the root must exist before setSourceModel, because its rebuild clears
        // the map, empties the root and notifies the listener.
        setListener(listener);
        prepare();
        setSourceModel(sourceModel);
    }
    
    protected void prepare() {
        reflections = new HashMap<Object, TreeMapNode>();
        root = createRoot();
    }
    
    public void setSourceModel(ITreeMapModel sourceModel) {
        // Moving the registration to the new model stops the adapter from reacting to the old one.
        if (this.sourceModel != null) {
            this.sourceModel.removeTreeChangeListener(this);
        }
        this.sourceModel = sourceModel;
        rootChanged();
        if (this.sourceModel != null) {
            this.sourceModel.addTreeChangeListener(this);
        }
    }

    public ITreeMapModel getSourceModel() {
        return sourceModel;
    }
    
    /**
     * Attaches a listener who will be notified on any source model state change and only when
     * tree-map hierarchy is updated. If specified listener is not null, all updated tree-map nodes
     * will be collected into an array and specified in {@link TreeChangeEvent}.
     * 
     */
    public void setListener(ITreeChangeListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            changedNodes = new ArrayList();
        } else {
            changedNodes = null;
        }
    }
    
    /**
     * A null model, or a model with a null root, leaves an empty root, and the listener is still
     * told of the root change.
     */
    protected void rootChanged() {
        reflections.clear();
        root.removeAll();
        if (sourceModel != null) {
            Object sourceRoot = sourceModel.getRoot();
            // The source is set even when it is null, so the root never keeps the previous model's
            // source.
            root.setSource(sourceRoot);
            if (sourceRoot != null) {
                reflections.put(sourceRoot, root);
                buildSubtree(sourceRoot, root);
            }
        }
        if (listener != null) {
            listener.treeChanged(new TreeChangeEvent(this, root));
        }
    }

    protected void buildSubtree(Object source, TreeMapNode reflection) {
        // Builds depth first: each child node is attached and registered before its own children
        // are built.
        for (int i = 0, childCount = sourceModel.getChildCount(source); i < childCount; i++) {
            Object child = sourceModel.getChild(source, i);
            TreeMapNode childReflection = newNodeReflection(child, reflection);
            buildSubtree(child, childReflection);
        }
    }

    /**
     * Refreshes labels for every node, but weights and values only for leaves. Returns the node if
     * any setter reports a change and null otherwise, so unchanged nodes are left out of the
     * forwarded event. A source with no reflection also yields null.
     */
    protected TreeMapNode updateNodeReflection(Object source) {
        TreeMapNode changed = null;
        TreeMapNode reflection = getReflection(source);
        if (reflection != null) {
            if (reflection.setLabel(sourceModel.getLabel(source))) {
                changed = reflection;
            }
            if (sourceModel.isLeaf(source)) {
                if (reflection.setWeight(sourceModel.getWeight(source))) {
                    changed = reflection;
                }
                if (reflection.setValue(sourceModel.getValue(source))) {
                    changed = reflection;
                }
                if (reflection.setValue2(sourceModel.getValue2(source))) {
                    changed = reflection;
                }
            }
        }
        return changed;
    }

    protected TreeMapNode newNodeReflection(Object source, TreeMapNode parentReflection) {
        // Whether a node is a leaf or a branch is fixed at creation by the model's isLeaf answer.
        TreeMapNode reflection = sourceModel.isLeaf(source) ? createLeaf(source) : createBranch(source);
        reflection.setSource(source);
        parentReflection.addChild(reflection);
        // If the same source object is added twice, the map keeps only the newer node.
        reflections.put(source, reflection);
        return reflection;
    }
    
    protected TreeMapNode removeNodeReflection(Object source) {
        // Descendants are found by asking the source model, so only the children it still reports
        // are dropped from the map. Each node is unhooked after its own subtree.
        for (int i = 0, childCount = sourceModel.getChildCount(source); i < childCount; i++) {
            removeNodeReflection(sourceModel.getChild(source, i));
        }
        // Returns null for a source that was never reflected.
        TreeMapNode reflection = reflections.remove(source);
        if (reflection != null) {
            reflection.removeFromParent();
        }
        return reflection;
    }

    protected TreeMapNode createRoot() {
        return new TreeMapNode("Root");
    }
    
    protected TreeMapNode createBranch(Object source) {
        String  label = sourceModel.getLabel(source);
        Object levelID = sourceModel.getLevelId(source);
        // Levels with weighting disabled get a StableTreeMapNode, which takes no weight.
        return !sourceModel.isWeightingEnabled(levelID) ? new StableTreeMapNode(label) : new TreeMapNode(label);
    }
    
    protected TreeMapNode createLeaf(Object source) {
        String  label = sourceModel.getLabel(source);
        Object levelID = sourceModel.getLevelId(source);
        double  weight = sourceModel.getWeight(source);
        double   value = sourceModel.getValue(source);
        double   value2 = sourceModel.getValue2(source);
        // The weight is read for every leaf but passed on only when weighting is enabled for its
        // level.
        return !sourceModel.isWeightingEnabled(levelID)
            ? new StableTreeMapNode(label, value, value2)
            : new TreeMapNode(label, weight, value, value2);
    }
    
    /**
     * Returns the tree-map reflection of the specified source node.
     * 
     */
    public TreeMapNode getReflection(Object source) {
        return reflections.get(source);
    }
    
    // ITreeChangeListener
    
    public void treeChanged(TreeChangeEvent event) {
        // A ROOT_CHANGED event rebuilds everything, and rootChanged informs the listener in place
        // of the per-child handling below.
        if (event.getType() == TreeChangeEvent.ROOT_CHANGED) {
            rootChanged();
            return;
        }
        TreeMapNode reflectedParent = getReflection(event.getParent());
        // Events whose parent has no reflection are ignored.
        if (reflectedParent != null) {
            Object[] originalNodes = event.getChildren();
            if (changedNodes != null) {
                changedNodes.clear();
                changedNodes.ensureCapacity(originalNodes.length);
            }
            for (int i = 0; i < originalNodes.length; i++) {
                Object sourceNode = originalNodes[i];
                TreeMapNode targetNode = null;
                switch (event.getType()) {
                    case TreeChangeEvent.CHILDREN_ADDED: {
                        targetNode = newNodeReflection(sourceNode, reflectedParent);
                        buildSubtree(sourceNode, targetNode);
                        break;
                    }
                    case TreeChangeEvent.CHILDREN_REMOVED: {
                        targetNode = removeNodeReflection(sourceNode);
                        break;
                    }
                    case TreeChangeEvent.CHILDREN_UPDATED: {
                        targetNode = updateNodeReflection(sourceNode);
                        break;
                    }
                    default:
                        break;
                }
                if (changedNodes != null && targetNode != null) {
                    changedNodes.add(targetNode);
                }
            }
            // toArray copies the list, so clearing it afterwards leaves the sent event intact. For
            // example, CHILDREN_UPDATED for three children where only one label changed forwards
            // an event naming that one node; if none changed, nothing is sent.
            if (listener != null && !changedNodes.isEmpty()) {
                event = new TreeChangeEvent(this, event.getType(), reflectedParent, changedNodes.toArray());
                listener.treeChanged(event);
                changedNodes.clear();
            }
        }
    }
    
    public TreeMapNode getRoot() {
        return root;
    }
}
