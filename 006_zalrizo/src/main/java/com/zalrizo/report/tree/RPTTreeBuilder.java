package com.zalrizo.report.tree;

import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedNode;
import com.zalrizo.report.buffered.tree.RPTBufferedTree;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.util.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * RPTTreeBuilder service base class. Contains common methods usefull while
 * rebuilding a specified subtree.
 * </p>
 */
public class RPTTreeBuilder extends RPTDefaultEventSource implements IRPTTreeBuilder {

    /**
     * <p>
     * Buffer collecting the tree changes while a buffered tree event is
     * built, <code>null</code> otherwise.
     * </p>
     */
    private RPTBufferedTree bufferedTree_ = null;

    /**
     * <p>
     * Updates the tree model (actually the tree) for a given event.
     * </p>
     * 
     * @param event
     *            the event to process
     * @param helper
     *            builder helper
     */
    public void updateTreeForEvent(RPTEvent event, IRPTTreeBuilderHelper helper) {
        // These are independent ifs, not else-ifs: an event that is an instance of several of
        // these types is handed to each matching processor in this order.
        if (event instanceof RPTGroupEvent) {
            processGroupEvent((RPTGroupEvent) event, helper);
        }

        if (event instanceof RPTTreeEvent) {
            processTreeEvent((RPTTreeEvent) event, helper);
        }

        if (event instanceof RPTBufferedTreeEvent) {
            processBufferedTreeEvent((RPTBufferedTreeEvent) event, helper);
        }
    }

    /**
     * <p>
     * Processes a GroupingEvent, i.e. gets events from the group event and
     * calls apropriate methods.
     * </p>
     * 
     * @param event
     *            the event to process
     * @param helper
     *            builder helper
     */
    protected void processGroupEvent(RPTGroupEvent event, IRPTTreeBuilderHelper helper) {
        final int count = event.getEventCount();

        for (int i = 0; i < count; i++) {
            // Nested group events recurse through updateTreeForEvent, so member events are applied
            // depth-first in index order.
            updateTreeForEvent(event.getEventAt(i), helper);
        }
    }

    /**
     * <p>
     * RPTTreeEvent processor.
     * </p>
     * 
     * @param event
     *            the event to process
     * @param helper
     *            builder helper
     */
    protected void processTreeEvent(RPTTreeEvent event, IRPTTreeBuilderHelper helper) {
        // Do nothing. Tree events are processed by subclasses only.
    }

    /**
     * @param event
     *            the event to process
     * @param helper
     *            builder helper
     */
    protected void processBufferedTreeEvent(RPTBufferedTreeEvent event, IRPTTreeBuilderHelper helper) {
        // Do nothing. Buffered tree events are processed by subclasses only.
    }

    /**
     * <p>
     * Given a sibling level's parent node as input, creates and returns the
     * matching nodes of the lower level. The root is the parent node of the the
     * source node. The tree to be constructed will have the function result
     * items as children of the given parent node. The new root nodes will be
     * recursively incarnated to represent all the subtrees within.
     * </p>
     * 
     * @param levelIndex
     *            and absolute (complete) index of source node in the pseudo
     *            tree.
     * @param subtreeRoot
     *            the subtree root node from the source tree
     * @param helper
     *            builder helper
     * @param spec
     *            tree spec
     * @param event
     *            the event that caused this processing
     * @return the root nodes of the new subtree(s)
     */
    protected RPTNode[] createFilteredSubtrees(int levelIndex, RPTNode subtreeRoot, IRPTTreeBuilderHelper helper,
        RPTTreeElementSpec spec, RPTEvent event) {
        // Collects the subtree roots in order of discovery and returns them as an array.
        final ArrayList rootNodes = new ArrayList(10);

        createFilteredSubtrees(event, helper, spec, levelIndex, subtreeRoot, rootNodes);

        final RPTNode[] result = new RPTNode[rootNodes.size()];
        rootNodes.toArray(result);
        return result;
    }

    /**
     * <p>
     * Recursively look for nodes in the source tree, which can be used to
     * recreate the subtree in the destination tree. Creates them and put the
     * roots for each subtree into to given parent node.
     * </p>
     * 
     * @param levelIndex
     *            absolute level index of the active source event
     * @param node
     *            for which upper levels are looked for
     * @param createdLevelNodes
     *            lowest created nodes, look for their parent in given set
     */
    private void createFilteredSubtrees(RPTEvent event, IRPTTreeBuilderHelper helper, RPTTreeElementSpec spec,
        int levelIndex, RPTNode node, ArrayList createdLevelNodes) {
        final Object nodeGrouperId = node.getGrouperIdentifier();

        // Once every spec level has been matched, recursion stops, so source nodes below the last
        // spec level are never copied.
        if (levelIndex < spec.getLevelCount()) {
            // A node whose grouper is not the one expected at this level is not copied. Its
            // children are searched at the same level index, so unmatched levels are skipped and
            // their matching descendants are lifted into createdLevelNodes.
            if (!nodeGrouperId.equals(spec.getGroupingConditionIdentifierAt(levelIndex))) {
                final int count = node.getChildCount();

                for (int i = 0; i < count; i++) {
                    final RPTNode childNode = (RPTNode) node.getChildAt(i);
                    createFilteredSubtrees(event, helper, spec, levelIndex, childNode, createdLevelNodes);
                }
            } else {
                final RPTNode createdNode = node.isLeaf() ? helper.getTreeElement().createLeafNodeCopy(node) : helper
                    .getTreeElement().createNodeCopy(node);

                // Children are collected into a separate list and attached after the recursion,
                // because matches may come from any depth below this node.
                final ArrayList createdChildren = new ArrayList();
                final int count = node.getChildCount();

                for (int i = 0; i < count; i++) {
                    final RPTNode childNode = (RPTNode) node.getChildAt(i);
                    createFilteredSubtrees(event, helper, spec, levelIndex + 1, childNode, createdChildren);
                }

                for (int i = 0, countC = createdChildren.size(); i < countC; i++) {
                    final RPTNode childNode = (RPTNode) createdChildren.get(i);
                    createdNode.addChild(childNode);
                }

                // The node is added and mapped only after its whole subtree is built, so mappings
                // are registered bottom-up, children before parents.
                createdLevelNodes.add(createdNode);
                helper.addSourceNodeIdToNodeMapping(event.getSource(), node.getIdentifier(), createdNode);
            }
        }
    }

    /**
     * <p>
     * Given a sibling level's parent node as input, it is examined, whather
     * exists any subtree, which can be removed. This is the case, if the lowest
     * level of the representing pseudotree has lower level than the input node.
     * </p>
     * 
     * @param levelIndex
     *            of the source node
     * @param subtreeRoot
     *            the subtree root node from the destination tree
     * @param helper
     *            builder helper
     * @param spec
     *            tree spec
     * @param event
     *            the event that caused this processing
     * @return the root nodes of the subtree(s) to remove
     */
    protected RPTNode[] findSubtreeRootsToRemove(int levelIndex, RPTNode subtreeRoot, IRPTTreeBuilderHelper helper,
        RPTTreeElementSpec spec, RPTEvent event) {
        final ArrayList rootNodes = new ArrayList(10);
        // Level index of the subtree root's grouper in the spec. A negative value makes the search
        // report nothing.
        final int nodeLevelIndex = spec.getLevelSpecIndex(subtreeRoot.getGrouperIdentifier());

        findSubtreeRootsToRemove(event, helper, spec, levelIndex, nodeLevelIndex, subtreeRoot, rootNodes);

        final RPTNode result[] = new RPTNode[rootNodes.size()];
        rootNodes.toArray(result);
        return result;
    }

    /**
     * <p>
     * Recursively look for nodes, which are not reusable in the new tree.
     * </p>
     * 
     * @param upperReusingLevelIndex
     *            lowest level which can be reused
     * @param nodeLevelIndex
     *            level index of node
     * @param node
     *            lowest node representing pseudo hierarchy
     * @param acceptedLevelNodes
     *            lowest nodes which aren't reusable in the current level
     */
    private void findSubtreeRootsToRemove(RPTEvent event, IRPTTreeBuilderHelper helper, RPTTreeElementSpec spec, int upperReusingLevelIndex,
        int nodeLevelIndex, RPTNode node, ArrayList acceptedLevelNodes) {
        // A negative level index means the grouper has no level in the spec; such a node and its
        // subtree are never reported.
        if (nodeLevelIndex >= 0) {
            if (upperReusingLevelIndex < spec.getLevelCount()) {
                // A node above the reusing level cannot itself be reused, so its children are
                // examined instead.
                if (nodeLevelIndex < upperReusingLevelIndex) {
                    nodeLevelIndex = Integer.MAX_VALUE;
                    final int count = node.getChildCount();

                    for (int i = 0; i < count; i++) {
                        final RPTNode childNode = (RPTNode) node.getChildAt(i);
                        // The level index is read from the first child only and reused for all its
                        // siblings. Integer.MAX_VALUE marks that no child has been read yet.
                        if (nodeLevelIndex == Integer.MAX_VALUE) {
                            nodeLevelIndex = spec.getLevelSpecIndex(childNode.getGrouperIdentifier());
                        }

                        findSubtreeRootsToRemove(event, helper, spec, upperReusingLevelIndex, nodeLevelIndex, childNode,
                            acceptedLevelNodes);
                    }
                } else {
                    RPTNode foundNode;

                    // When the event comes from another tree, the source node is translated to its
                    // copy in this tree through the id mapping recorded during creation. For the
                    // tree's own events the node is used directly.
                    if (event.getSource() != helper.getTreeElement()) {
                        foundNode = helper.getNodeForSourceNodeId(event.getSource(), node.getIdentifier());
                    } else {
                        foundNode = node;
                    }

                    acceptedLevelNodes.add(foundNode);
                }
            }
        }
    }

    /**
     * <p>
     * Gets the parent node for the given event within the given tree between
     * the root node and the new, leaf node.
     * </p>
     * 
     * @param sourceParentUpdates
     *            update record of the source parent nodes
     * @param event
     *            the event to process
     * @param helper
     *            builder helper
     * @return the parent node
     */
    protected RPTNode getParentForSubtree(IRPTRecordUpdate[] sourceParentUpdates, RPTTreeEvent event, IRPTTreeBuilderHelper helper) {
        return getParentForSubtree(sourceParentUpdates, event, helper, helper.getTreeElement().getRoot());
    }

    /**
     * <p>
     * Gets the parent node for the given event. It searches the parent
     * nodes, from an update record of the parent nodes of the node to be
     * inserted, starting with the last one.
     * </p>
     * 
     * @param sourceParentUpdates
     *            update record of the source parent nodes
     * @param event
     *            the event to process
     * @param helper
     *            builder helper
     * @param fromNode
     *            top node of the hierarchy; not used by this implementation
     * @return the parent, or root node
     */
    protected RPTNode getParentForSubtree(IRPTRecordUpdate[] sourceParentUpdates, RPTTreeEvent event, IRPTTreeBuilderHelper helper,
        RPTNode fromNode) {
        RPTNode parent = null;

        // Searched from the last update backwards; the first one with a mapped node wins. An empty
        // array, or no mapped node at all, yields the tree root.
        for (int i = sourceParentUpdates.length - 1; i >= 0; i--) {
            parent = helper.getNodeForSourceNodeId(event.getSource(), sourceParentUpdates[i].getIdentifier());

            if (parent != null) {
                break;
            }
        }

        return parent != null ? parent : helper.getTreeElement().getRoot();
    }

    /**
     * <p>
     * Update the given parent nodes representing nodes in the source tree.
     * </p>
     * 
     * @param sourceParentUpdates
     *            update record of the source parent nodes
     * @param helper
     *            builder helper
     * @param event
     *            the event that caused this processing
     * @param allParentsMustBePresent
     *            whether all of source parents are expected to exist; not
     *            checked here
     * @return changed pertinent (i.e. belonging to the active source) nodes
     */
    protected RPTNode[] updateChangedParents(IRPTRecordUpdate[] sourceParentUpdates, IRPTTreeBuilderHelper helper, RPTEvent event,
        boolean allParentsMustBePresent) {
        return updateChangedParents(sourceParentUpdates, helper, event, allParentsMustBePresent, false);
    }

    /**
     * <p>
     * Update the given parent nodes representing nodes in the source tree.
     * </p>
     * 
     * @param sourceParentUpdates
     *            update record of the source parent nodes
     * @param helper
     *            builder helper
     * @param event
     *            the event that caused this processing
     * @param allParentsMustBePresent
     *            whether all of source parents are expected to exist; not
     *            checked here
     * @param castParentsToRecord
     *            if <code>true</code>, then sourceParentUpdates are generally
     *            items of <code>IRPTRecord</code> type. If true, updates
     *            field values from the parent records.
     * @return changed pertinent (i.e. belonging to the active source) nodes
     */
    protected RPTNode[] updateChangedParents(IRPTRecordUpdate[] sourceParentUpdates, IRPTTreeBuilderHelper helper, RPTEvent event,
        boolean allParentsMustBePresent, boolean castParentsToRecord) {
        final int count = sourceParentUpdates.length;
        ArrayList updatedNodes = null;
        final IRPTTreeInterceptor interceptor = helper.getTreeElement().getInterceptor();

        for (int i = 0; i < count; i++) {
            IRPTRecordUpdate parentUpdate = sourceParentUpdates[i];

            // Null entries and parents with no mapped node are skipped without error, so the
            // result may be shorter than the input or empty.
            if (parentUpdate != null) {
                RPTNode node = helper.getNodeForSourceNodeId(event.getSource(), parentUpdate.getIdentifier());

                if (node != null) {
                    if (castParentsToRecord) {
                        // With castParentsToRecord every non-null update must be an IRPTRecord,
                        // otherwise the cast throws ClassCastException.
                        node.updateFieldValues((IRPTRecord) parentUpdate);
                    } else {
                        node.updateFieldValues(parentUpdate);
                    }

                    if (updatedNodes == null) {
                        // Created lazily so that the shared EMPTY_ARRAY is returned when nothing
                        // was updated.
                        updatedNodes = new ArrayList(count);
                    }

                    updatedNodes.add(node);
                    // The interceptor is notified after the node's values are updated, once per
                    // updated node in array order.
                    interceptor.onNodeChanged(node, event);
                }
            }
        }

        RPTNode[] nodes = RPTNode.EMPTY_ARRAY;

        if (updatedNodes != null) {
            nodes = new RPTNode[updatedNodes.size()];

            updatedNodes.toArray(nodes);
        }

        return nodes;
    }

    /**
     * <p>
     * Notifies interceptor of the tree about the changed nodes. Notifies for
     * each node between the given <code>fromNode</code> and <code>toNode</code>
     * .
     * </p>
     * 
     * @param treeInterceptor
     *            notification target
     * @param fromNode
     *            source of notification hierarchy
     * @param toNode
     *            where notification should stop
     * @param event
     *            the event that caused this processing
     */
    protected void notifyInterceptorAboutChangedNodes(IRPTTreeInterceptor treeInterceptor, RPTNode fromNode, RPTNode toNode, RPTEvent event) {
        // Walks from fromNode up through its ancestors, notifying each and including toNode
        // itself. The root is never notified. A null toNode, or one not on the path, runs up to
        // but not including the root. A null fromNode notifies nothing.
        for (RPTNode currentNode = fromNode; currentNode != null && !currentNode.isRoot(); currentNode = (RPTNode) currentNode.getParent()) {
            treeInterceptor.onNodeChanged(currentNode, event);

            if (currentNode == toNode) {
                break;
            }
        }
    }

    /**
     * <p>
     * Notifies interceptor of the tree about the changed nodes. Nodes in
     * question are the nodes whose subtree has given new node. Notification is
     * done for every ancestor of modified nodes.
     * </p>
     * 
     * @param treeInterceptor
     *            the destination object
     * @param fromNode
     *            notificator source node
     * @param event
     *            the event that caused this processing
     */
    protected void notifyInterceptorAboutChangedNodes(IRPTTreeInterceptor treeInterceptor, RPTNode fromNode, RPTEvent event) {
        notifyInterceptorAboutChangedNodes(treeInterceptor, fromNode, null, event);
    }

    /**
     * <p>
     * Calculates field values bottom up, starting from 'changedChildNode' node.
     * </p>
     * 
     * @param tree
     *            the tree
     * @param event
     *            the event that caused this processing
     * @param fromNode
     *            first calculation starts
     * @param changedChildNode
     *            this child node will be provided to the fields, as the one
     *            which results the new field value computation
     * @param reason
     *            of the calculation. Any of
     *            <code>IRPTFieldValueCalculator.CALCULATION_REASON_....</code>
     */
    protected void calculateBottomUp(RPTTreeElement tree, RPTEvent event, RPTNode fromNode, RPTNode changedChildNode, int reason) {
        calculateBottomUp(tree, event, fromNode, null, changedChildNode, reason);
    }

    /**
     * <p>
     * Calculates field values bottom up, starting from 'changedChildNode' node.
     * </p>
     * 
     * @param tree
     *            the tree
     * @param event
     *            the event that caused this processing
     * @param fromNode
     *            first calculation starts
     * @param toNode
     *            until this node the calculation will run. This node is the
     *            last one calculated.
     * @param changedChildNode
     *            this child node will be provided to the fields, as the one
     *            which results the new field value computation
     * @param reason
     *            of the calculation. Any of
     *            <code>IRPTFieldValueCalculator.CALCULATION_REASON_....</code>
     */
    protected void calculateBottomUp(RPTTreeElement tree, RPTEvent event, RPTNode fromNode, RPTNode toNode, RPTNode changedChildNode,
        int reason) {
        final RPTNode root = tree.getRoot();

        // When fromNode is the root nothing is calculated, yet the buffer is still updated below.
        if (fromNode != root) {
            // fromNode gets the caller's reason; only its ancestors get the mapped parentReason.
            fromNode.calculateFieldValues(event, tree, changedChildNode, reason);

            if (fromNode != toNode) {
                RPTNode currentChildNode = fromNode;
                RPTNode currentNode = (RPTNode) currentChildNode.getParent();
                // reason 4 is passed on to the ancestors, any other reason becomes 1
                final int parentReason = reason == RPTNode.REASON_TOTAL_RECALCULATION ? RPTNode.REASON_TOTAL_RECALCULATION : RPTNode.REASON_CHILD_CHANGED;

                for (; currentNode != null && currentNode != root; currentNode = (RPTNode) currentNode.getParent()) {
                    // Each ancestor receives the node it was reached from as the changed child, so
                    // values propagate one level at a time. The root is excluded and toNode is the
                    // last one calculated.
                    currentNode.calculateFieldValues(event, tree, currentChildNode, parentReason);

                    if (currentNode == toNode) {
                        break;
                    }

                    currentChildNode = currentNode;
                }
            }
        }

        // Runs in every case, including when fromNode is the root; it has an effect only while a
        // buffered event is being built.
        updateBufferForNode(fromNode);
    }

    /**
     * <p>
     * Given a (changed) subtree root node, if its level is not less than the
     * purgingLevel, then the node will be removed from its parent.
     * </p>
     * 
     * @param changedSubtreeRoot
     *            it will be removed from its parent, if its level is not less
     *            than the specified level
     * @param purgingLevel
     *            nodes will be removed from this level and downwards
     */
    protected void purgeIfNeeded(RPTNode changedSubtreeRoot, int purgingLevel) {
        // A negative purging level disables purging. The notifyTreeEvent overloads pass the tree
        // spec value unconditionally, so this check is what turns purging off.
        if (purgingLevel >= 0) {
            RPTNode parent;

            // The parent is read before the node is detached. The loop keeps climbing while the
            // level is not less than purgingLevel. For example, purging level 2 and a node at
            // level 4 detaches the nodes at levels 4, 3 and 2, stopping at the level 1 ancestor.
            for (RPTNode node = changedSubtreeRoot; node != null && node.getLevel() >= purgingLevel; node = parent) {
                parent = (RPTNode) node.getParent();
                node.removeFromParent();
            }

            // A subtree root above the purging level stays in place, but its descendants at the
            // purging level are removed.
            if (changedSubtreeRoot.getLevel() < purgingLevel) {
                purgeIfNeededRecursively(changedSubtreeRoot, purgingLevel);
            }
        }
    }

    /**
     * <p>
     * Removes the nodes of the given subtree which are on the purging level.
     * </p>
     * 
     * @param root
     *            root of the subtree to purge
     * @param purgingLevel
     *            nodes will be removed from this level and downwards
     */
    protected void purgeIfNeededRecursively(RPTNode root, int purgingLevel) {
        // Example: purging level 3 clears the children of every level 2 node. Nodes above level 2
        // are only descended through.
        if (root.getLevel() == purgingLevel - 1) {
            root.removeAll();
        } else {
            for (final Iterator iterator = root.getChildren(); iterator.hasNext();) {
                purgeIfNeededRecursively((RPTNode) iterator.next(), purgingLevel);
            }
        }
    }

    /**
     * @param node
     *            node of a changed group, which is necessary due to a
     *            summarized field value for instance
     * @return whether the node has been added to buffered tree. If
     *         <code>false</code>, then some other action must be executed.
     */
    protected boolean updateBufferForNode(RPTNode node) {
        boolean result = false;

        if (bufferedTree_ != null) {
            final TreeNode[] path = node.getPathInclusive();

            if (path.length > 1) {
                final RPTNode[] parents = new RPTNode[path.length - 1];
                // The copy drops the first element of the inclusive path; the remaining nodes are
                // passed to the buffer.
                System.arraycopy(path, 1, parents, 0, parents.length);

                bufferedTree_.updateNodes(parents);
            }

            // True whenever buffering is active, even if the path held no nodes to pass on.
            result = true;
        }

        return result;
    }

    /**
     * <p>
     * Creates new event of a specified action and fire it, if there is any
     * event listener.
     * </p>
     * Note: while a buffered tree event is processed, when this method called,
     * then update will be done instead of firing.
     * 
     * @param action
     *            of RPTTreeEvent.EVENT_SUBTREE_... constant
     * @param subtreeRoot
     *            the root node of changed subtree
     * @param causeEvent
     *            the event that caused this tree event
     * @see RPTTreeEvent#EVENT_SUBTREE_ADDED
     * @see RPTTreeEvent#EVENT_SUBTREE_REMOVED
     * @see RPTTreeEvent#EVENT_SUBTREE_CHANGED
     */
    protected void notifyTreeEvent(RPTTreeElement tree, int action, RPTNode subtreeRoot, RPTEvent causeEvent) {
        notifyTreeEvent(tree, action, subtreeRoot, causeEvent, -1);
    }

    /**
     * <p>
     * Creates new event of a specified action and fire it, if there is any
     * event listener.
     * </p>
     * Note: while a buffered tree event is processed, when this method called,
     * then update will be done instead of firing.
     * 
     * @param action
     *            of RPTTreeEvent.EVENT_SUBTREE_... constant
     * @param nodeInfo
     *            object which stores most of the node specific data for its
     *            subtree root
     * @param causeEvent
     *            the event that caused this tree event
     * @see RPTTreeEvent#EVENT_SUBTREE_ADDED
     * @see RPTTreeEvent#EVENT_SUBTREE_REMOVED
     * @see RPTTreeEvent#EVENT_SUBTREE_CHANGED
     */
    protected void notifyTreeEvent(RPTTreeElement tree, int action, RPTTreeEvent.EventNodeInfo nodeInfo, RPTEvent causeEvent) {
        notifyTreeEvent(tree, action, nodeInfo, causeEvent, -1);
    }

    /**
     * <p>
     * Creates new event of a specified action and fire it, if there is any
     * event listener.
     * </p>
     * Note: while a buffered tree event is processed, when this method called,
     * then update will be done instead of firing. Afterwards the subtree is
     * purged according to the purging level of the tree spec.
     * 
     * @param action
     *            of RPTTreeEvent.EVENT_SUBTREE_... constant
     * @param subtreeRoot
     *            the root node of changed subtree
     * @param causeEvent
     *            the event that caused this tree event
     * @param lowestGroupingLevel
     *            not used by this implementation
     * @see RPTTreeEvent#EVENT_SUBTREE_ADDED
     * @see RPTTreeEvent#EVENT_SUBTREE_REMOVED
     * @see RPTTreeEvent#EVENT_SUBTREE_CHANGED
     */
    protected void notifyTreeEvent(RPTTreeElement element, int action, RPTNode subtreeRoot, RPTEvent causeEvent, int lowestGroupingLevel) {
        // While a buffered event is being built, the change goes into the buffer instead of to
        // listeners.
        if (isBuildingBufferedEvent()) {
            updateBuffer(action, subtreeRoot);
        } else {
            fireRPTEvent(element.createTreeEvent(action, subtreeRoot));
        }

        // Purging runs after the event is fired or buffered, in both modes, so the change is
        // reported on the complete subtree first.
        purgeIfNeeded(subtreeRoot, element.getTreeSpec().getPurgingLevel());
    }

    /**
     * <p>
     * Creates new event of a specified action and fire it, if there is any
     * event listener.
     * </p>
     * Note: while a buffered tree event is processed, when this method called,
     * then update will be done instead of firing. Afterwards the subtree is
     * purged according to the purging level of the tree spec.
     * 
     * @param action
     *            of RPTTreeEvent.EVENT_SUBTREE_... constant
     * @param nodeInfo
     *            object which stores most of the node specific data for its
     *            subtree root
     * @param causeEvent
     *            the event that caused this tree event
     * @param lowestGroupingLevel
     *            not used by this implementation
     * @see RPTTreeEvent#EVENT_SUBTREE_ADDED
     * @see RPTTreeEvent#EVENT_SUBTREE_REMOVED
     * @see RPTTreeEvent#EVENT_SUBTREE_CHANGED
     */
    protected void notifyTreeEvent(RPTTreeElement element, int action, RPTTreeEvent.EventNodeInfo nodeInfo, RPTEvent causeEvent,
        int lowestGroupingLevel) {
        if (isBuildingBufferedEvent()) {
            updateBuffer(action, nodeInfo);
        } else {
            fireRPTEvent(element.createTreeEvent(action, nodeInfo));
        }

        // Same order as the node overload: report first, then purge the subtree root held by
        // nodeInfo.
        purgeIfNeeded(nodeInfo.getSubtreeRoot(), element.getTreeSpec().getPurgingLevel());
    }

    /**
     * @return whether a buffered tree event is buildup
     */
    protected boolean isBuildingBufferedEvent() {
        return bufferedTree_ != null;
    }

    /**
     * <p>
     * Updates the internal buffer of a buffered tree event.
     * </p>
     * 
     * @param action
     *            of RPTTreeEvent.EVENT_SUBTREE_... constant
     * @param subtreeRoot
     *            the root subtree
     * @see RPTTreeEvent#EVENT_SUBTREE_ADDED
     * @see RPTTreeEvent#EVENT_SUBTREE_REMOVED
     * @see RPTTreeEvent#EVENT_SUBTREE_CHANGED
     */
    protected void updateBuffer(int action, RPTNode subtreeRoot) {
        // Only add, remove and change are handled; any other value leaves the buffer unchanged.
        // Callers must be in buffered mode, because bufferedTree_ is dereferenced without a check.
        switch (action) {
            case RPTTreeEvent.EVENT_SUBTREE_ADDED:
                bufferedTree_.addSubtree(subtreeRoot);
                break;
            case RPTTreeEvent.EVENT_SUBTREE_REMOVED:
                bufferedTree_.removeSubtree(subtreeRoot);
                break;
            case RPTTreeEvent.EVENT_SUBTREE_CHANGED:
                bufferedTree_.changeSubtree(subtreeRoot);
                break;
        }
    }

    /**
     * <p>
     * Updates the internal buffer of a buffered tree event.
     * </p>
     * 
     * @param action
     *            of RPTTreeEvent.EVENT_SUBTREE_... constant
     * @param nodeInfo
     *            object which stores most of the node specific data for its
     *            subtree root
     * @see RPTTreeEvent#EVENT_SUBTREE_ADDED
     * @see RPTTreeEvent#EVENT_SUBTREE_REMOVED
     * @see RPTTreeEvent#EVENT_SUBTREE_CHANGED
     */
    protected void updateBuffer(int action, RPTTreeEvent.EventNodeInfo nodeInfo) {
        switch (action) {
            case RPTTreeEvent.EVENT_SUBTREE_ADDED:
                bufferedTree_.addSubtree(nodeInfo.getParentUpdates(), nodeInfo.getSubtreeRoot());
                break;
            case RPTTreeEvent.EVENT_SUBTREE_REMOVED:
                bufferedTree_.removeSubtree(nodeInfo.getParentUpdates(), nodeInfo.getSubtreeRoot());
                break;
            case RPTTreeEvent.EVENT_SUBTREE_CHANGED:
                bufferedTree_.changeSubtree(nodeInfo.getParentUpdates(), nodeInfo.getSubtreeRoot());
                break;
        }
    }

    /**
     * <p>
     * Fires the given event to all listener of the tree, if it is not buffered.
     * If the tree is buffered, then an internal buffer is updated, and the
     * event will be fired when the buffered tree event processing is ended.
     * </p>
     * 
     * @param event
     *            the event to be fired
     */
    @Override
    protected void fireRPTEvent(RPTEvent event) {
        // While buffering, every event fired through this builder is dropped, not only tree
        // events; the buffer carries the changes instead.
        if (bufferedTree_ == null) {
            super.fireRPTEvent(event);
        }
    }

    /**
     * <p>
     * Switches the builder into buffered event processing mode.
     * </p>
     */
    protected void startBufferedEventProcessing() {
        // Starting again discards any buffer in progress without firing it.
        bufferedTree_ = new RPTBufferedTree();
    }

    /**
     * <p>
     * Switches off the buffered event processing mode, and updates tree model
     * with a single buffered event.
     * </p>
     */
    protected void stopBufferedEventProcessing(RPTTreeElement tree) {
        // Calling stop without a preceding start fires nothing.
        if (bufferedTree_ != null) {
            final RPTBufferedNode bufferedRoot = bufferedTree_.getBufferedRoot();
            // The buffer is cleared before the event is fired because fireRPTEvent suppresses
            // every event while bufferedTree_ is set. In the other order the single buffered event
            // would be silently dropped.
            bufferedTree_ = null;

            fireRPTEvent(new RPTBufferedTreeEvent(tree, tree.getEventContext(), bufferedRoot, false));
        }
    }
}
