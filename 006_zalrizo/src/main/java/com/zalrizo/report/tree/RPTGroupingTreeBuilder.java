package com.zalrizo.report.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.buffered.tree.RPTBufferedNode;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.targeting.RPTTargetingRecordEvent;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.tree.event.RPTTreeEventContext;
import com.zalrizo.report.tree.event.RPTTreeRecordEvent;
import com.zalrizo.report.tree.query.IRPTNodeIterator;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeBuilder;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RPTGroupingTreeBuilder extends RPTTargetedTreeBuilder
{
    //an internal helper class to represent result of grouping of a subtree.
    protected static class GroupingResult
    {
        /**
         * upperAbsentNode may be null, which means the whole grouping path already existed.
         */
        public GroupingResult(RPTNode lowerPresentNode, RPTNode upperAbsentNode, RPTNode lowerNode)
        {
            if (lowerPresentNode == null)
            {
                throw new IllegalArgumentException("Lower present node cannot be null");
            }
            if (lowerNode == null)
            {
                throw new IllegalArgumentException("Lower node cannot be null");
            }

            this.lowerPresentNode_ = lowerPresentNode;
            this.upperAbsentNode_ = upperAbsentNode;
            this.lowerNode_ = lowerNode;
        }

        public RPTNode getLowerPresentNode()
        {
            return this.lowerPresentNode_;
        }

        public RPTNode getUpperAbsentNode()
        {
            return this.upperAbsentNode_;
        }

        public RPTNode getLowerNode()
        {
            return lowerNode_;
        }

        /**
         * Attaches the detached new branch under lowerPresentNode. Does nothing when grouping
         * created no nodes.
         */
        public void bindNodes()
        {
            RPTNode parentNode = getLowerPresentNode();
            RPTNode nodeToAdd = getUpperAbsentNode();
            if (nodeToAdd != null)
            {
                parentNode.addChild(nodeToAdd);
            }
    }

    @Override
    public String toString()
    {
        return "lowerPresentNode_ = " + this.lowerPresentNode_ +
            "; upperAbsentNode_ = " + this.upperAbsentNode_ +
            "; lowerNode_ = " + this.lowerNode_;
    }

        private RPTNode lowerPresentNode_;
        private RPTNode upperAbsentNode_;
        private RPTNode lowerNode_;
    }


    /**
     *  Groups the given record in subtree whose root is {@code fromNode} using levels
     *  from {@code fromLevel} to {@code toLevel} (inclusive).<br>
     *  Returns the result of grouping. Doesn't change any data in the {@code fromNode}
     *   and nodes from the tree if buildNodes is {@code false}
     *
     *   @param fromNode - the node to go down from.
     *   @param record - the record to be grouped.
     *   @param fromLevel - the level of the {@code node} in the tree.
     *   @param toLevel - target level to group.
     *   @param treeHelper - the tree builder helper.
     *   @param buildNodes - indicates whether non existant nodes should be created.
     *   @return result with lowerPresentNode (from)/upperAbsentNode(to)/lowerNode (last)
     */
    protected GroupingResult groupRecord(RPTNode fromNode, IRPTRecord record, int fromLevel, int toLevel,
            IRPTTreeBuilderHelper treeHelper, boolean buildNodes)
    {
        RPTTreeElement tree = treeHelper.getTreeElement();

        // Example: for levels 0..2 where only the level 0 node exists, lowerPresentNode is that
        // node, upperAbsentNode is the new level 1 node, and lowerNode is the new level 2 node,
        // already attached under the level 1 node.
        RPTNode node = fromNode;
        RPTNode lowerPresentNode = null;
        RPTNode upperAbsentNode = null;
        boolean allowProcess = true;
        // An empty level range groups nothing. For instance, addRecord with a single-level spec
        // passes toLevel -1, and the leaf then goes directly under fromNode.
        if (toLevel < fromLevel)
        {
            return new GroupingResult(fromNode, null, fromNode);
        }
        int count = toLevel + 1;
        for (int i = fromLevel; i < count; i++)
        {
            Object groupValue = getGroupValueAt(tree, i, record);
            RPTNode childNode = node.getChildByGroupValue(groupValue);
            allowProcess = isGroupConditionSatisfiedAt(tree, i, record, groupValue, childNode);
            if (!allowProcess)
            {
                // If a group filter rejects the record at any level, the whole grouping returns
                // null. Nodes created earlier in this call are never attached.
                return null;
            }
            if (childNode == null)
            {
                if (!buildNodes)
                {
                    return null;
                }
                childNode = tree.createNode(i, groupValue);
                // Only the first missing node is remembered. It stays detached from
                // lowerPresentNode until bindNodes is called, so grouping never changes the
                // existing tree, even when buildNodes is true. Deeper new nodes hang under this
                // detached node.
                if(upperAbsentNode == null)
                {
                    lowerPresentNode = node;
                    upperAbsentNode = childNode;
                }
                else
                {
                    //now we have upperAbsentNode != null
                    //just add new node to the lowerNode
                    node.addChild(childNode);
                }
            }
            node = childNode;
        }

        // When the whole path already existed, lowerPresentNode and lowerNode are the same deepest
        // node, and upperAbsentNode stays null.
        if(lowerPresentNode == null)
        {
            lowerPresentNode = node;
        }
        return new GroupingResult(lowerPresentNode, upperAbsentNode, node);
    }

    /**
     * Shared result buffer for getLowerConsumerAndUpperSourceTreeLevels. Every call overwrites it
     * and returns this same array, so callers must copy both values out before the next call.
     */
    private int[] treeLevelIndices_ = new int[2];
    /**
     * Matches the source level identifiers against this tree's grouping condition identifiers,
     * from the bottom level up. It returns {lowerConsumerTreeLevel, upperSourceTreeLevel}: the
     * consumer level just above the highest matched consumer level, and the source level where
     * that match was found. Example: source levels A,B,C against consumer levels X,B,C match C at
     * 2/2 and B at 1/1, and X finds nothing, giving {0, 1}. When nothing matches, the result is
     * {consumerLevelCount - 1, -1}.
     */
    private int[] getLowerConsumerAndUpperSourceTreeLevels(RPTTreeEventContext eventContext, IRPTTreeBuilderHelper helper)
    {
        RPTGroupingTreeElementSpec spec = (RPTGroupingTreeElementSpec)helper.getTreeElementSpec();
        int sourceLevelCount = eventContext.getLevelCount();
        int consumerLevelCount = spec.getLevelCount();
        int lowerConsumerTreeLevel = consumerLevelCount - 1;
        int upperSourceTreeLevel = -1;
        int currentSourceLevel = sourceLevelCount - 1;
        int currentConsumerLevel = consumerLevelCount - 1;

        while(currentConsumerLevel >= 0 && currentSourceLevel >= 0)
        {
            // The source index is not reset between consumer levels. Once a consumer identifier
            // finds no match, the remaining source levels are used up and the scan ends.
            while(currentSourceLevel >= 0)
            {
                Object sourceLevelId = eventContext.getLevelContextAt(currentSourceLevel--).getLevelIdentifier();
                Object consumerLevelId = spec.getGroupingConditionIdentifierAt(currentConsumerLevel);
                if(sourceLevelId.equals(consumerLevelId))
                {
                    lowerConsumerTreeLevel = currentConsumerLevel - 1;
                    // currentSourceLevel was already decremented when it was read, so adding 1
                    // gives back the matched index.
                    upperSourceTreeLevel = currentSourceLevel + 1;
                    break;
                }
            }
            currentConsumerLevel--;
        }
        treeLevelIndices_[0] = lowerConsumerTreeLevel;
        treeLevelIndices_[1] = upperSourceTreeLevel;
        return treeLevelIndices_;
    }

    protected boolean isTreeEventValidForTree(RPTTreeEvent event, IRPTTreeBuilderHelper helper)
    {
        boolean result = false;
        if(helper.getTreeElement() instanceof RPTGroupingTreeElement)
        {
            RPTTreeElementSpec spec = helper.getTreeElementSpec();
            int consumerLevelCount = spec.getLevelCount();
            int[] methodResult = getLowerConsumerAndUpperSourceTreeLevels(event.getTreeEventContext(), helper);
            int lowerConsumerTreeLevel = methodResult[0];
            int upperSourceTreeLevel = methodResult[1];
            // The event is valid only when at least one level matched. Any match sets
            // lowerConsumerTreeLevel below consumerLevelCount - 1.
            result = upperSourceTreeLevel >= 0 && lowerConsumerTreeLevel < consumerLevelCount - 1;
        }
        return result;

    }

    protected TreeNode getCutBranchRoot(TreeNode node)
    {
        TreeNode currentNode = node;
        // Climbs while the ancestor has no other child, so removing the returned node also drops
        // grouping nodes that would be left empty. Example: root, then A with the single child B,
        // then B with the single child leaf; for the leaf this returns A. If A had a second child,
        // it would return B. The given node must have a parent.
        for (TreeNode parentNode = node.getParent(); !parentNode.isRoot() && parentNode.getChildCount() <= 1; parentNode = parentNode.getParent())
        {
            currentNode = parentNode;
        }
        return currentNode;
    }

    protected TreeNode getCutBranchRootForMoving(TreeNode node, TreeNode limitNode)
    {
        TreeNode currentNode = node;
        // Same climb as getCutBranchRoot, but it stops below limitNode, so the node that is to
        // receive the moved branch is never cut away.
        for (TreeNode parentNode = node.getParent(); !parentNode.isRoot() && parentNode.getChildCount() <= 1 && parentNode != limitNode; parentNode = parentNode.getParent())
        {
            currentNode = parentNode;
        }
        return currentNode;
    }

    /**
     * Returns the node that corresponds to the specified record.
     * @param source - the original source of the event (in case of subclasses when composite tree event is served directly)
     * @param record the record whose representation in the tree we are looking for.
     * @param helper the tree builder helper.
     */
    public RPTNode findNodeForRecord(Object source, IRPTRecord record, IRPTTreeBuilderHelper helper)
    {
        return helper.getNodeForSourceRecordId(source, record.getIdentifier());
    }

    protected void calculateAndNotifyExtraNodes(RPTTreeElement element, RPTEvent causeEvent)
    {
        if(element.getTree().needTopDownCalculation())
        {
            RPTNode root = element.getRoot();
            for(int i = 0; i < root.getChildCount(); i++)
            {
                calculateTopDownRecursively(element, (RPTNode)root.getChildAt(i), causeEvent);
            }
            element.getTree().initializeLevelDatasAfterTreeCalculation();
        }
    }


    @Override
    public void updateTreeForEvent(RPTEvent event, IRPTTreeBuilderHelper helper)
    {
        if (event instanceof RPTTargetingRecordEvent)
        {
            processTargetingRecordEvent((RPTTargetingRecordEvent) event, helper);
        }
        else if (event instanceof RPTRecordEvent)
        {
            processRecordEvent((RPTRecordEvent) event, helper);
        }
        else if (event instanceof RPTTreeRecordEvent)
        {
            processTreeRecordEvent((RPTTreeRecordEvent) event, helper);
        }
        else if(event instanceof RPTBufferedRecordsEvent)
        {
            processBufferedRecordEvent((RPTBufferedRecordsEvent)event, helper);
        }
        else
        {
            super.updateTreeForEvent(event, helper);
        }
    }

    @Override
    protected void processTreeEvent(RPTTreeEvent event, IRPTTreeBuilderHelper helper)
    {
        if(isTreeEventValidForTree(event, helper))
        {
            switch(event.getAction())
            {
                // A subtree change and a node update both mean change; unknown actions are ignored.
                case RPTTreeEvent.EVENT_SUBTREE_ADDED:
                    addSubtree(event, helper);
                    break;
                case RPTTreeEvent.EVENT_SUBTREE_REMOVED:
                    removeSubtree(event, helper);
                    break;
                case RPTTreeEvent.EVENT_SUBTREE_CHANGED:
                case RPTTreeEvent.EVENT_NODE_UPDATED:
                    changeSubtree(event, helper);
                    break;
                case RPTTreeEvent.EVENT_SUBTREE_MOVED:
                    moveSubtree(event, helper);
                    break;
                default:
                    break;
            }
            // The extra top-down calculation runs only for events this tree accepted.
            calculateAndNotifyExtraNodes(helper.getTreeElement(), event);
        }
    }

    protected synchronized void addSubtreeToUpperReusingLevel(IRPTTreeBuilderHelper helper, RPTEvent event, RPTNode subtreeRoot, GroupingResult buildingBranchResult, int lowerConsumerTreeLevel)
    {
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement)helper.getTreeElement();
        RPTNode subtreeParent = buildingBranchResult.getLowerNode();
        RPTNode upperAddedNode = buildingBranchResult.getUpperAbsentNode();

        //variables for the created subtree analyzing
        RPTNode[] rootNodes = createFilteredSubtrees(lowerConsumerTreeLevel + 1, subtreeRoot, helper, helper.getTreeElementSpec(), event);
        int count = rootNodes.length;
        if (count > 0)
        {
            if (upperAddedNode == null)
            {
                // When the path already existed, each root is attached, calculated and reported on
                // its own.
                for (int i = 0; i < count; i++)
                {
                    RPTNode rootNode = rootNodes[i];
                    subtreeParent.addChild(rootNode);
                    tree.getInterceptor().onSubtreeAdded(subtreeParent, rootNode, event);

                    calculateBottomUp(tree, event, subtreeParent, rootNode, RPTNode.REASON_CHILD_ADDED);
                    notifyInterceptorAboutChangedNodes(tree.getInterceptor(), subtreeParent, event);
                    notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_ADDED, rootNode, event, lowerConsumerTreeLevel);

                    //to initialize new branch date--not required for the last processing subtree
                    if (i < count - 1)
                    {
                        tree.getTree().initializeLevelDatasAfterTreeCalculation(true);
                    }
                }
            }
            else
            {
                //bind upper absent node with its parent (by definition it is lowerPresnetNode
                //in the event's tree. No other nodes can be added to the event's tree because
                //this is a leaf from the event's tree.
                buildingBranchResult.bindNodes();

                for (int i = 0; i < count; i++)
                {
                    RPTNode rootNode = rootNodes[i];
                    subtreeParent.addChild(rootNode);
                    tree.getInterceptor().onSubtreeAdded(subtreeParent, rootNode, event);
                    // The first root recalculates the new parent with no particular child, in a
                    // total recalculation, as addRecord does for a new branch. Later roots are
                    // folded in as added children.
                    calculateBottomUp(tree, event, subtreeParent, upperAddedNode, i == 0 ? null : rootNode, i == 0 ? RPTNode.REASON_TOTAL_RECALCULATION : RPTNode.REASON_CHILD_ADDED);
                    notifyInterceptorAboutChangedNodes(tree.getInterceptor(), subtreeParent, upperAddedNode, event);
                }

                RPTNode lowerPresentNode = buildingBranchResult.getLowerPresentNode();
                calculateBottomUp(tree, event, lowerPresentNode, upperAddedNode, RPTNode.REASON_CHILD_ADDED);
                notifyInterceptorAboutChangedNodes(tree.getInterceptor(), lowerPresentNode, event);

                // A single add event for the new branch covers all the attached roots.
                notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_ADDED, upperAddedNode, event, lowerConsumerTreeLevel);
            }
        }
    }

    protected synchronized void addSubtreeLowerThanUpperReusingLevel(IRPTTreeBuilderHelper helper, RPTEvent event, RPTNode subtreeRoot, RPTNode upperReusingNode, IRPTRecordUpdate[] parentUpdates)
    {
        //there should be a new subtree that connects to a grouped node
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement)helper.getTreeElement();
        // The parent of the reusing node is the lowest node grouped by this tree.
        RPTNode lowerGroupedNode = (RPTNode) upperReusingNode.getParent();
        // change upper grouping levels
        RPTNode[] updatedNodes = updateChangedParents(parentUpdates, helper, event, true);
        // The deepest updated parent is where the subtree attaches, so updateChangedParents must
        // return at least one node.
        RPTNode subtreeParent = updatedNodes[updatedNodes.length - 1];
        //subtreeParent is the node which subtrees to be added to
        RPTNode[] rootNodes = createFilteredSubtrees(subtreeParent.getLevel(), subtreeRoot, helper, helper.getTreeElementSpec(), event);
        int count = rootNodes.length;
        if (count > 0)
        {
            for (int i = 0; i < count; i++)
            {
                RPTNode rootNode = rootNodes[i];
                subtreeParent.addChild(rootNode);
                tree.getInterceptor().onSubtreeAdded(subtreeParent, rootNode, event);

                // Upward recalculation runs once, after the last root is attached, while each root
                // still gets its own add event.
                if (i == count - 1)
                {
                    calculateBottomUp(tree, event, lowerGroupedNode, upperReusingNode, RPTNode.REASON_CHILD_CHANGED);
                    notifyInterceptorAboutChangedNodes(tree.getInterceptor(), lowerGroupedNode, event);
                }

                notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_ADDED, rootNode, event, subtreeParent.getLevel());
            }
        }
        else
        {
            // added subtree should not be split by a reusing cosumer level
            // additional processing for reusing levels if possible
            calculateBottomUp(tree, event, lowerGroupedNode, upperReusingNode, RPTNode.REASON_CHILD_CHANGED);
            notifyInterceptorAboutChangedNodes(tree.getInterceptor(), lowerGroupedNode, event);

            // When filtering leaves nothing to add, the reusing node is reported as changed
            // instead.
            notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_CHANGED, upperReusingNode, event, subtreeParent.getLevel());
        }
    }

    protected synchronized void addSubtree(RPTTreeEvent event, IRPTTreeBuilderHelper helper)
    {
        RPTTreeEventContext eventContext = event.getTreeEventContext();
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement)helper.getTreeElement();
        IRPTRecordUpdate[] parentUpdates = event.getParentNodeUpdates();

        //descend to the consuming level and compare parents before adding the subtree
        //paths are consecutive (root, level0, .., upper)
        int[] methodResult = getLowerConsumerAndUpperSourceTreeLevels(eventContext, helper);
        int lowerConsumerTreeLevel = methodResult[0];
        int upperSourceTreeLevel = methodResult[1];

        // added subtrtee is fully
        // or partially from the reusing level
        boolean splitSubtree = upperSourceTreeLevel > event.getSubtreeRootLevel();
        // Subtrees whose reuse starts below their own root are rejected with an exception.
        if (splitSubtree)
        {
            //we should add a complete (child) subtree(s)
            //consumer level in a subtree indicates the start point
            //there might be + 1-2 actual subtree adding
            throw new IllegalStateException("This line shouldn't be acessed by currently used logic.\nReusing levels lower than the added one is not supported because it causes a few subtree adding.");
        }
        else
        {
            //added subtree has its root on the reusing level
            boolean rootFromReusingLevel = upperSourceTreeLevel == event.getSubtreeRootLevel();
            if (rootFromReusingLevel)
            {
                //group up to reusing level of event's subtree record
                RPTNode nodeToGroup = event.getSubtreeRoot();
                // The event's subtree root record is grouped through consumer levels 0 to
                // lowerConsumerTreeLevel to find or build the path that the subtree attaches to.
                GroupingResult buildingBranchResult = groupRecord(tree.getRoot(), nodeToGroup, 0, lowerConsumerTreeLevel, helper, true);
                if (buildingBranchResult != null)
                {
                    addSubtreeToUpperReusingLevel(helper, event, event.getSubtreeRoot(), buildingBranchResult, lowerConsumerTreeLevel);
                }
            }
            else
            {
                //subtree root is from the lower level
                //find out the common (reusing) node
                RPTNode upperReusingNode = helper.getNodeForSourceNodeId(event.getSource(), parentUpdates[upperSourceTreeLevel].getIdentifier());
                //there should be a new subtree that connects to a grouped node
                addSubtreeLowerThanUpperReusingLevel(helper, event, event.getSubtreeRoot(), upperReusingNode, parentUpdates);
            }
        }
    }

   /**
    * Removes the given subtree (or, when its root is on the reusing level, the whole branch
    * that holds only this subtree), recalculates the affected nodes and notifies about the removal.
    */
    protected void removeSubtree(IRPTTreeBuilderHelper helper, RPTEvent event, RPTNode upperReusingNode, IRPTRecordUpdate[] parentUpdates, RPTNode subtreeRoot, boolean rootFromReusingLevel, boolean updateParents)
    {
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement)helper.getTreeElement();
        RPTNode lowerGroupedNode = (RPTNode) upperReusingNode.getParent();
        RPTNode nodeToRemove = null;

        if(!rootFromReusingLevel)
        {
            //remove existing subtree that occurs below the reusing level
            if(updateParents)
            {
                updateChangedParents(parentUpdates, helper, event, true);
            }

            nodeToRemove = subtreeRoot;
        }
        else
        {
            //simply remove subtree of the event node up to common reusing root node
            nodeToRemove = (RPTNode)getCutBranchRoot(subtreeRoot);
        }

        RPTNode parent = (RPTNode) nodeToRemove.getParent();
        // The parent lies below lowerGroupedNode when the removed node is inside the reused part.
        // In that case recalculation starts at lowerGroupedNode with the reusing node as the
        // changed child, and only when updateParents is set.
        boolean removingFromReusingPart = parent.getLevel() > lowerGroupedNode.getLevel();
        // Captured before detaching, while the node still has its parent and index.
        RPTTreeEvent.EventNodeInfo removedNodeInfo = new RPTTreeEvent.EventNodeInfo(nodeToRemove);
        int indexInParent = nodeToRemove.getIndexInParent();
        nodeToRemove.removeFromParent();
        tree.getInterceptor().onSubtreeRemoved(parent, nodeToRemove, indexInParent, event);

        if (removingFromReusingPart)
        {
            if(updateParents)
            {
                calculateBottomUp(tree, event, lowerGroupedNode, upperReusingNode, RPTNode.REASON_CHILD_CHANGED);
                notifyInterceptorAboutChangedNodes(tree.getInterceptor(), lowerGroupedNode, event);
            }
        }
        else

        {
            // Otherwise the parent has lost a child and is recalculated for it, as removeRecord
            // does.
            calculateBottomUp(tree, event, parent, nodeToRemove, RPTNode.REASON_CHILD_REMOVED);
            notifyInterceptorAboutChangedNodes(tree.getInterceptor(), parent, event);
        }

        helper.removeSubtreeMapping(nodeToRemove);

        notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_REMOVED, removedNodeInfo, event, lowerGroupedNode.getLevel());
    }

    protected synchronized void removeSubtree(RPTTreeEvent event, IRPTTreeBuilderHelper helper)
    {
        RPTTreeEventContext eventContext = event.getTreeEventContext();
        IRPTRecordUpdate[] parentUpdates = event.getParentNodeUpdates();

        //descend to the consuming level and compare parents before removing the subtree
        //paths are consecutive (root, level0, .., upper)
        int[] methodResult = getLowerConsumerAndUpperSourceTreeLevels(eventContext, helper);
        int lowerConsumerTreeLevel = methodResult[0];
        int upperSourceTreeLevel = methodResult[1];

        // removed subtrtee is fully
        // or partially from the reusing level
        boolean rootFromReusingLevel = (upperSourceTreeLevel == parentUpdates.length);

        // find out subtree reusing root(s) that should be (partially) removed
        RPTNode sourceSubtreeRoot = event.getSubtreeRoot();

        // remove branch nodes up to child level
        RPTNode[] reusingSubtreeRoots = findSubtreeRootsToRemove(lowerConsumerTreeLevel + 1, sourceSubtreeRoot, helper, helper.getTreeElementSpec(), event);

        RPTNode upperReusingNode = null;
        if(!rootFromReusingLevel)
        {
            // For events from this tree element, the parent updates are already its own nodes; for
            // other sources they are mapped through the helper.
            upperReusingNode = event.getSource() != helper.getTreeElement() ?
                     helper.getNodeForSourceNodeId(event.getSource(), parentUpdates[upperSourceTreeLevel].getIdentifier()) :
                    (RPTNode)parentUpdates[upperSourceTreeLevel];
        }


        // we know all source nodes
        // need to re-use them before removal of current
        int count = reusingSubtreeRoots.length;
        RPTNode root = helper.getTreeElement().getRoot();
        if(count > 0)
        {
            for(int i = 0; i < count; i++)
            {
                RPTNode reusingSubtreeRoot = reusingSubtreeRoots[i];
                if(event.getSource() == helper.getTreeElement())
                {
                    // For this element's own events, roots that are not under this tree's root are
                    // skipped.
                    boolean reusingSubtreeRootIsModified = (TreeNode.getSharedAncestor(root, reusingSubtreeRoot) == root);
                    if(!reusingSubtreeRootIsModified)
                    {
                        //the node is not in this tree
                        //it has not to be removed
                        continue;
                    }
                }
                if(rootFromReusingLevel)
                {
                    upperReusingNode = reusingSubtreeRoot;
                }
                if(upperReusingNode != null)
                {
                    if(reusingSubtreeRoot != null)
                    {
                        // Parents are updated and recalculated only together with the last root,
                        // so the upper levels are handled once.
                        removeSubtree(helper, event, upperReusingNode, parentUpdates, reusingSubtreeRoot, rootFromReusingLevel, i == count - 1);
                    }
                    else
                    {
                        // A null slot in the last position still needs the parent-only change.
                        if(i == count - 1)
                        {
                            changeParentsOnly(helper, event, upperReusingNode, parentUpdates, rootFromReusingLevel);
                        }
                    }
                }
            }
        }
        else
        {
            if(!rootFromReusingLevel)
            {
                changeParentsOnly(helper, event, upperReusingNode, parentUpdates, rootFromReusingLevel);
            }
            else
            {
                throw new IllegalStateException("This is wrong state rootFromReusingLevel cannot be true if there is no nodes available to remove");
            }
        }
    }

    protected void changeSubtree(IRPTTreeBuilderHelper helper, RPTEvent event, RPTNode upperReusingNode, IRPTRecordUpdate[] parentUpdates, IRPTRecordUpdate subtreeRootUpdate, RPTNode subtreeRoot, boolean rootFromReusingLevel)
    {
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement)helper.getTreeElement();
        // upperReusingNode must be attached; its parent is where upward recalculation starts.
        RPTNode lowerGroupedNode = (RPTNode) upperReusingNode.getParent();

        if(!rootFromReusingLevel)
        {
            //change upper grouping levels
            updateChangedParents(parentUpdates, helper, event, true);
        }

        // Field values are updated before the interceptor and the calculation see the node.
        subtreeRoot.updateFieldValues(subtreeRootUpdate);
        //Fire changed event for a subtree because it is for changed node
        tree.getInterceptor().onNodeChanged(subtreeRoot, event);

        //calculate upwards to the reusing level
        calculateBottomUp(tree, event, lowerGroupedNode, upperReusingNode, RPTNode.REASON_CHILD_CHANGED);
        notifyInterceptorAboutChangedNodes(tree.getInterceptor(), lowerGroupedNode, event);

        notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_CHANGED, subtreeRoot, event, lowerGroupedNode.getLevel());
    }

    protected void moveSubtree(IRPTTreeBuilderHelper helper, RPTEvent event, RPTNode upperReusingNode, GroupingResult newGroupingResult, IRPTRecordUpdate[] parentUpdates, IRPTRecordUpdate subtreeRootUpdate, RPTNode subtreeRoot, boolean rootFromReusingLevel)
    {
        //moving a subtree for an existing subtree root to a new reusing level from the old reusing level
        RPTNode newParent = newGroupingResult.getLowerNode();
        RPTNode lowerPresentNode = newGroupingResult.getLowerPresentNode();
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement)helper.getTreeElement();

        //move node to new parent with calculation
        RPTNode nodeToRemove = (RPTNode)getCutBranchRootForMoving(upperReusingNode, lowerPresentNode);
        RPTNode parentToRemoveFrom = (RPTNode) nodeToRemove.getParent();
        RPTTreeEvent.EventNodeInfo removedNodeInfo = new RPTTreeEvent.EventNodeInfo(nodeToRemove);
        int indexInParent = nodeToRemove.getIndexInParent();
        nodeToRemove.removeFromParent();
        tree.getInterceptor().onSubtreeRemoved(parentToRemoveFrom, nodeToRemove, indexInParent, event);

        //calculate removed
        calculateBottomUp(tree, event, parentToRemoveFrom, nodeToRemove, RPTNode.REASON_CHILD_REMOVED);
        notifyInterceptorAboutChangedNodes(tree.getInterceptor(), parentToRemoveFrom, event);
        //fire notify remove of the cut subtree(s)
        notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_REMOVED, removedNodeInfo, event, newParent.getLevel());

        // When the cut root is above the reusing node, the reusing node is detached from the cut
        // branch so it can be reattached. The rest of the cut branch is dropped.
        if(upperReusingNode != nodeToRemove)
        {
            //remove lower reused node ---
            //this is a cut root node for upper reused node which stays in the tree
            upperReusingNode.removeFromParent();
        }

        //add upper reusing part to the lower part of the new consumer level
        RPTNode upperAddedNode = newGroupingResult.getUpperAbsentNode();
        // If the whole new path already existed, the node is attached directly; otherwise the new
        // branch is bound first.
        if(upperAddedNode == null)
        {
            //no tree parts were added to tree to add part
            // new parent node path is in the tree as well as consumer levels
            newParent.addChild(upperReusingNode);
            tree.getInterceptor().onSubtreeAdded(newParent, upperReusingNode, event);

            if(!rootFromReusingLevel)
            {
                //change upper grouping levels for the event node to find out if it has to be moved into the new place
                updateChangedParents(parentUpdates, helper, event, true);
            }

            subtreeRoot.updateFieldValues(subtreeRootUpdate);
            //Fire changed event for a subtree because it is for changed node
            tree.getInterceptor().onNodeChanged(subtreeRoot, event);

            //calculate upwards to the reusing level
            calculateBottomUp(tree, event, newParent, null, RPTNode.REASON_TOTAL_RECALCULATION);
            notifyInterceptorAboutChangedNodes(tree.getInterceptor(), newParent, event);

            notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_ADDED, upperReusingNode, event, newParent.getLevel());
        }
        else
        {
            newGroupingResult.bindNodes();
            newParent.addChild(upperReusingNode);
            tree.getInterceptor().onSubtreeAdded(newParent, upperReusingNode, event);

            if(!rootFromReusingLevel)
            {
                //change upper grouping levels for the event node to find out if it has to be moved into the new place
                updateChangedParents(parentUpdates, helper, event, true);
            }

            subtreeRoot.updateFieldValues(subtreeRootUpdate);
            //Fire changed event for a subtree because it is for changed node
            tree.getInterceptor().onNodeChanged(subtreeRoot, event);

            //calculate upwards to the reusing level
            calculateBottomUp(tree, event, newParent, null, RPTNode.REASON_TOTAL_RECALCULATION);
            notifyInterceptorAboutChangedNodes(tree.getInterceptor(), newParent, event);

            // The add event names the top of the new branch, which contains the moved node.
            notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_ADDED, upperAddedNode, event, newParent.getLevel());
        }
    }

    protected synchronized void changeSubtree(RPTTreeEvent event, IRPTTreeBuilderHelper helper)
    {
        RPTTreeEventContext eventContext = event.getTreeEventContext();
        IRPTRecordUpdate[] parentUpdates = event.getParentNodeUpdates();

        //descend to the consuming level and compare parents before changing the subtree
        int upperSourceTreeLevel = getLowerConsumerAndUpperSourceTreeLevels(eventContext, helper)[1];
        boolean splitSubtree = upperSourceTreeLevel > event.getSubtreeRootLevel();
        if (splitSubtree)
        {
            //we should add a complete (child) subtree(s)
            //consumer level in a subtree indicates the start point
            //there might be + 1-2 actual subtree adding
            throw new IllegalStateException("This line shouldn't be accessed by currently used logic.\nReusing levels lower than the added one is not supported because it causes a few subtree adding.");
        }

        boolean rootFromReusingLevel = (upperSourceTreeLevel == event.getSubtreeRootLevel());

        IRPTRecordUpdate subtreeRootUpdate = event.getSubtreeRootUpdate();
        RPTNode subtreeRoot = helper.getNodeForSourceNodeId(event.getSource(), subtreeRootUpdate.getIdentifier());
        RPTNode upperReusingNode = null;

        if(rootFromReusingLevel)
        {
            upperReusingNode = subtreeRoot;
        }
        else
        {
            upperReusingNode = helper.getNodeForSourceNodeId(event.getSource(), parentUpdates[upperSourceTreeLevel].getIdentifier());
        }
        if(upperReusingNode != null)
        {
            //subtree root is changed
            if(subtreeRoot != null)
            {
                changeSubtree(helper, event, upperReusingNode, parentUpdates, subtreeRootUpdate, subtreeRoot, rootFromReusingLevel);
            }
            else
            {
                changeParentsOnly(helper, event, upperReusingNode, parentUpdates, rootFromReusingLevel);
            }
        }
    }

    protected synchronized void moveSubtree(RPTTreeEvent event, IRPTTreeBuilderHelper helper)
    {
        RPTTreeEventContext eventContext = event.getTreeEventContext();
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement)helper.getTreeElement();
        IRPTRecordUpdate[] parentUpdates = event.getParentNodeUpdates();

        //descend to the consuming level and compare parents before moving the subtree
        int[] methodResult = getLowerConsumerAndUpperSourceTreeLevels(eventContext, helper);
        int lowerConsumerTreeLevel = methodResult[0];
        int upperSourceTreeLevel = methodResult[1];

        // Here the reusing level is compared with the parent update count rather than with the
        // subtree root level.
        boolean splitSubtree = upperSourceTreeLevel > parentUpdates.length;
        if (splitSubtree)
        {
            //we should add a complete (child) subtree(s)
            //consumer level in a subtree indicates the start point
            //there might be + 1-2 actual subtree adding

            throw new IllegalStateException("This line shouldn't be acessed by currently used logic.\nReusing levels lower than the added one is not supported because it causes a few subtree adding.");
        }
        else
        {
            //moved subtree root level corresponds to a reusing level
            boolean rootFromReusingLevel = upperSourceTreeLevel == parentUpdates.length;

            RPTNode subtreeRootFromEvent, upperReusingNode;
            if(rootFromReusingLevel)
            {
                subtreeRootFromEvent = event.getSubtreeRoot();
                //the lowest reusing (for comparing paths)
                upperReusingNode = helper.getNodeForSourceNodeId(event.getSource(), subtreeRootFromEvent.getIdentifier());
            }
            else
            {
                subtreeRootFromEvent = (RPTNode) parentUpdates[upperSourceTreeLevel];
                //the lowest reusing (for comparing paths)
                upperReusingNode = helper.getNodeForSourceNodeId(event.getSource(), parentUpdates[upperSourceTreeLevel].getIdentifier());
            }
            //current subtree root node to move
            RPTNode subtreeRoot = upperReusingNode;

            IRPTRecord recordToGroup = subtreeRootFromEvent;
            //subtreeRoot field values (if any) will be updated after the grouping/change is done
            if(upperReusingNode != null)
            {
                if(subtreeRoot != null)
                {
                    // If oldParent equals newParent, the path already existed, so no detached
                    // nodes were created and nothing needs binding.
                    GroupingResult comparingResult = groupRecord(tree.getRoot(), recordToGroup, 0, lowerConsumerTreeLevel, helper, true);
                    //start building a new subtree
                    RPTNode oldParent = (RPTNode)upperReusingNode.getParent();
                    RPTNode newParent = comparingResult.getLowerNode();
                    //if grouping up to child level is equal to currently grouped tree parts
                    //check just subtree root record on the upper reusing level
                    if(oldParent == newParent)
                    {
                        //no move is needed, only the subtree root field values should be updated
                        IRPTRecordUpdate subtreeRootUpdate = event.getSubtreeRootUpdate();

                        subtreeRoot = helper.getNodeForSourceNodeId(event.getSource(), subtreeRootUpdate.getIdentifier());

                        if(subtreeRoot != null)
                        {
                            changeSubtree(helper, event, upperReusingNode, parentUpdates, subtreeRootUpdate, subtreeRoot, rootFromReusingLevel);
                        }
                        else
                        {
                            changeParentsOnly(helper, event, upperReusingNode, parentUpdates, rootFromReusingLevel);
                        }
                    }
                    else
                    {
                        // The event's record for the reusing node is passed as its update record.
                        moveSubtree(helper, event, upperReusingNode, comparingResult, parentUpdates, subtreeRootFromEvent, subtreeRoot, rootFromReusingLevel);
                    }
                }
                else
                {
                    changeParentsOnly(helper, event, upperReusingNode, parentUpdates, rootFromReusingLevel);
                }
            }
        }
    }

    protected void processRecordEvent(RPTRecordEvent event, IRPTTreeBuilderHelper helper)
    {
        switch(event.getAction())
        {
            case RPTRecordEvent.EVENT_RECORD_INSERTED:
                addRecord(helper, event, event.getNewRecord());
                break;
            case RPTRecordEvent.EVENT_RECORD_REMOVED:
                removeRecord(helper, event, event.getNewRecord());
                break;
            case RPTRecordEvent.EVENT_RECORD_CHANGED:
                changeRecord(helper, event, event.getNewRecord(), event.isPotentiallyMoved());
                break;
            case RPTRecordEvent.EVENT_RECORD_UPDATED:
                updateRecord(helper, event, event.getRecordUpdate());
                break;
        }
        calculateAndNotifyExtraNodes(helper.getTreeElement(), event);
    }

    protected void processBufferedRecordEvent(RPTBufferedRecordsEvent event, IRPTTreeBuilderHelper helper)
    {
        RPTTree tree = helper.getTreeElement().getTree();
        IRPTRecord[] records = event.getRecords();
        // actions runs parallel to records. Actions other than insert, remove, change and move are
        // ignored, and change and move differ only in potentiallyMoved.
        int[] actions = event.getActions();
        for(int i = 0; i < records.length; i++)
        {
            switch(actions[i])
            {
                case RPTRecordEvent.EVENT_RECORD_INSERTED:
                    addRecord(helper, event, records[i]);
                    break;
                case RPTRecordEvent.EVENT_RECORD_REMOVED:
                    removeRecord(helper, event, records[i]);
                    break;
                case RPTRecordEvent.EVENT_RECORD_CHANGED:
                    changeRecord(helper, event, records[i], false);
                    break;
                case RPTRecordEvent.EVENT_RECORD_MOVED:
                    changeRecord(helper, event, records[i], true);
                    break;
            }
            // Level data are reinitialized after every record so the next record's calculation
            // starts fresh. Record actions are applied before updates.
            tree.initializeLevelDatasAfterTreeCalculation(true);
        }
        IRPTRecordUpdate[] updates = event.getRecordUpdates();
        for(int i = 0; i < updates.length; i++)
        {
            updateRecord(helper, event, updates[i]);
            tree.initializeLevelDatasAfterTreeCalculation(true);
        }
        calculateAndNotifyExtraNodes(helper.getTreeElement(), event);
    }

    protected synchronized RPTNode addRecord(IRPTTreeBuilderHelper helper, RPTEvent recordEvent, IRPTRecord record)
    {
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement) helper.getTreeElement();
        RPTGroupingTreeElementSpec spec = (RPTGroupingTreeElementSpec) helper.getTreeElementSpec();
        RPTNode leafNode = null;
        int count = spec.getLevelCount();
        // Groups through count - 2, which is every level except the last. The leaf level count - 1
        // is handled below with createLeafNode. Example: with 3 levels, groupRecord uses levels 0
        // and 1 and the leaf is at level 2.
        GroupingResult groupingResult = groupRecord(tree.getRoot(), record, 0, count - 2, helper, true);
        // groupingResult is null when a group filter rejected the record; then nothing is added
        // and null is returned.
        if (groupingResult != null)
        {
            RPTNode addedBranchRoot = groupingResult.getUpperAbsentNode();
            RPTNode lowerNode = groupingResult.getLowerNode();
            Object groupValue = getGroupValueAt(tree, count - 1, record);
            if (addedBranchRoot == null)
            {
                //the whole grouping path exists, so the leaf may exist as well
                leafNode = lowerNode.getChildByGroupValue(groupValue);
            }
            boolean isLeafExisted = leafNode != null;
            // The leaf-level filter sees either the existing leaf or null. If it rejects, nothing
            // is bound, so a newly built branch is discarded and the tree stays unchanged.
            boolean allowProcess = isGroupConditionSatisfiedAt(tree, count - 1, record, groupValue, leafNode);

            //process leaf condition for the last level
            if (allowProcess)
            {
                //if leaf node doesn't exist the result node after grouping factually
                //corresponds to upper part of the extending subtree branch
                if (!isLeafExisted)
                {
                    // When a branch was created, lowerNode lies in that still-detached branch, so
                    // the leaf is attached there before the branch is bound.
                    leafNode = tree.createLeafNode(groupValue);
                    //add leaf node to the lower part of grouping result
                    lowerNode.addChild(leafNode);
                }
                // The record is exposed to field calculation only for the duration of this call
                // and is cleared at the end.
                leafNode.setRecordForCalculation(record);
                //link new node to existing one
                if(leafNode instanceof IRPTRecordContainer)
                {
                    ((IRPTRecordContainer)leafNode).addRecord(record);
                }
                if (!isLeafExisted)
                {
                    RPTNode lowerPresentNode = groupingResult.getLowerPresentNode();
                    RPTNode upperAddedNode = null;
                    if (addedBranchRoot != null)
                    {
                        //bind branch to the tree
                        groupingResult.bindNodes();
                        //change new branch bottom-up
                        upperAddedNode = addedBranchRoot;
                    }
                    else
                    {
                        upperAddedNode = leafNode;
                    }
                    //calculate upwards highest added node to lowerPartNode.
                    //by design it has zero filds changed to fire update on the top level and to check required downlevel fields calculate
                    calculateBottomUp(tree, recordEvent, leafNode, upperAddedNode, null, RPTNode.REASON_TOTAL_RECALCULATION);
                    //calculate upwards from upperPartNode up to the lowerPartNode
                    calculateBottomUp(tree, recordEvent, lowerPresentNode, upperAddedNode, RPTNode.REASON_CHILD_ADDED);
                    //notify interceptor
                    tree.getInterceptor().onSubtreeAdded(lowerPresentNode, upperAddedNode, recordEvent);
                    //notify interceptor about all changed nodes
                    notifyInterceptorAboutChangedNodes(tree.getInterceptor(), lowerPresentNode,recordEvent);
                }
                else
                {
                    //recalculate the existing leaf node upwards
                    calculateBottomUp(tree, recordEvent, leafNode, /* fire update */ null, RPTNode.REASON_RECORD_CHANGED);
                    //notify interceptor about all changed nodes
                    notifyInterceptorAboutChangedNodes(tree.getInterceptor(), leafNode, recordEvent);
                }

                    // Several records can map to the same leaf when that leaf is a record
                    // container.
                    helper.addSourceRecordIdToNodeMapping(recordEvent.getSource(), record.getIdentifier(), leafNode);
                if (isLeafExisted)
                {
                    notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_CHANGED, leafNode, recordEvent);
                }
                else
                {
                    notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_ADDED, addedBranchRoot != null ? addedBranchRoot
                                        : leafNode, recordEvent);
                }
                leafNode.setRecordForCalculation(null);
            }
        }
        return leafNode;
    }

    protected synchronized boolean removeRecord(IRPTTreeBuilderHelper helper, RPTEvent recordEvent, IRPTRecord record)
    {
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement) helper.getTreeElement();
        RPTTreeEvent event = null;
        RPTNode node = findNodeForRecord(recordEvent.getSource(), record, helper);
        if (node != null)
        {
            if (node.isRoot())
            {
                throw new IllegalStateException("Node " + node + " is not in the tree but still in internal map");
            }
            boolean shouldRemoveNode = false;
            if(node instanceof IRPTRecordContainer)
            {
                ((IRPTRecordContainer)node).removeRecord(record.getIdentifier());
                // A container leaf stays in the tree until its last record is removed.
                shouldRemoveNode = node.isLeaf() && (((IRPTRecordContainer)node).getRecordCount() <= 0) && !node.isRoot();
            }
            else
            {
                shouldRemoveNode = node.isLeaf() && !node.isRoot();
            }

            int eventAction;
            RPTTreeEvent.EventNodeInfo nodeInfo;
            if(shouldRemoveNode)
            {
                // Removing the cut branch root also removes grouping nodes that held only this
                // leaf.
                RPTNode nodeToRemove = (RPTNode)getCutBranchRoot(node);
                RPTNode parent = (RPTNode) nodeToRemove.getParent();
                eventAction = RPTTreeEvent.EVENT_SUBTREE_REMOVED;
                nodeInfo = new RPTTreeEvent.EventNodeInfo(nodeToRemove);
                int indexInParent = nodeToRemove.getIndexInParent();
                nodeToRemove.removeFromParent();
                tree.getInterceptor().onSubtreeRemoved(parent, nodeToRemove, indexInParent, event);
                calculateBottomUp(tree, recordEvent, parent, nodeToRemove, RPTNode.REASON_CHILD_REMOVED);
                notifyInterceptorAboutChangedNodes(tree.getInterceptor(), parent, recordEvent);

                // The mapping for the whole removed subtree is dropped only after calculation and
                // notification.
                helper.removeSubtreeMapping(nodeToRemove);
            }
            else
            {
                //mark node for calculation
                calculateBottomUp(tree, recordEvent, node, /* fire update */ null, RPTNode.REASON_RECORD_CHANGED);
                notifyInterceptorAboutChangedNodes(tree.getInterceptor(), node, /* event - doesn't need (it is used for field data calculation */ event);

                eventAction = RPTTreeEvent.EVENT_SUBTREE_CHANGED;
                nodeInfo = new RPTTreeEvent.EventNodeInfo(node);

                // The node stays in the tree; only this record's mapping is removed.
                helper.removeSourceRecordIdToNodeMapping(recordEvent.getSource(), record.getIdentifier());
            }
            notifyTreeEvent(tree, eventAction, nodeInfo, recordEvent);
        }
        return event != null;
    }

    /**
     * Applies a changed record to the tree. When the record may have moved, it is regrouped and,
     * if its group changed, removed from the old group and added to the new one.
     *
     * @param helper
     * @param event
     * @param changedRecord
     * @param potentiallyMoved whether grouping fields of the record may have changed
     */
    protected synchronized void changeRecord(IRPTTreeBuilderHelper helper, RPTEvent event, IRPTRecord changedRecord, boolean potentiallyMoved)
    {
        //get the tree node for the record
        RPTNode nodeToChange = findNodeForRecord(event.getSource(), changedRecord, helper);
        if(nodeToChange != null)
        {
            RPTGroupingTreeElement tree = (RPTGroupingTreeElement)helper.getTreeElement();
            if(!potentiallyMoved)
            {
                //grouping field didn't change its value
                changeNodeWithRecord(nodeToChange, changedRecord, helper, event);
            }
            else
            {
                RPTNode rootNode = tree.getRoot();
                int count = helper.getTreeElementSpec().getLevelCount();
                // Groups through all levels, including the leaf level, and compares the resulting
                // node with the current one. Nodes created for a different path stay detached,
                // because bindNodes is never called here.
                GroupingResult groupingResult = groupRecord(rootNode, changedRecord, 0, count - 1, helper, true);
                if(groupingResult != null)
                {
                    if (groupingResult.getLowerNode() != nodeToChange)
                    {
                        //grouping field value was changed .. remove this record from its old group and add it to the new one
                        removeRecord(helper, event, changedRecord);
                        addRecord(helper, event, changedRecord);
                    }
                    else
                    {
                        //group didn't change --
                        //new grouping path is equal to actual path in the tree
                        changeNodeWithRecord(nodeToChange, changedRecord, helper, event);
                    }
                }
                else
                {
                    //grouping attributes values were not resolved
                    removeRecord(helper, event, changedRecord);
                    addRecord(helper, event, changedRecord);
                }
            }
        }
        else
        {
            //node for the record was not found ....
            //record should be added as new
            addRecord(helper, event, changedRecord);
        }
    }

    protected void changeNodeWithRecord(RPTNode nodeToChange, IRPTRecord changedRecord, IRPTTreeBuilderHelper helper, RPTEvent recordEvent)
    {
        nodeToChange.setRecordForCalculation(changedRecord);

        if(nodeToChange instanceof IRPTRecordContainer)
        {
            ((IRPTRecordContainer)nodeToChange).removeRecord(changedRecord.getIdentifier());
            ((IRPTRecordContainer)nodeToChange).addRecord(changedRecord);
        }
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement)helper.getTreeElement();
        calculateBottomUp(tree, recordEvent, nodeToChange, null, RPTNode.REASON_RECORD_CHANGED);
        notifyInterceptorAboutChangedNodes(tree.getInterceptor(), nodeToChange, recordEvent);
        notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_CHANGED, nodeToChange, recordEvent);

        nodeToChange.setRecordForCalculation(null);
    }

    protected synchronized RPTNode updateRecord(IRPTTreeBuilderHelper helper, RPTEvent recordEvent, IRPTRecordUpdate update)
    {
        RPTNode nodeToUpdate = helper.getNodeForSourceRecordId(recordEvent.getSource(), update.getIdentifier());
        if(nodeToUpdate != null)
        {
            RPTGroupingTreeElement tree = (RPTGroupingTreeElement) helper.getTreeElement();
            nodeToUpdate.calculateFieldValuesForRecordUpdate(recordEvent, tree, update);
            // The parent is recalculated with this node as the changed child, while interceptor
            // notification starts at the node itself.
            calculateBottomUp(tree, recordEvent, (RPTNode) nodeToUpdate.getParent(), nodeToUpdate, RPTNode.REASON_CHILD_CHANGED);
            notifyInterceptorAboutChangedNodes(tree.getInterceptor(), nodeToUpdate, recordEvent);
            notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_CHANGED, nodeToUpdate, recordEvent);
        }
        return nodeToUpdate;
    }

    protected void processTreeRecordEvent(RPTTreeRecordEvent event, IRPTTreeBuilderHelper helper)
    {
        IRPTRecord record = event.getRecord();
        IRPTNodeIterator iterator = event.getNodeIterator(helper.getTreeElement());
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement) helper.getTreeElement();

        while (iterator.hasMoreNodes())
        {
            RPTNode node = iterator.getNextNode();
            node.processRecord(helper.getTreeElement(), record);
            tree.getInterceptor().onNodeChanged(node, event);
            RPTNode parent = (RPTNode) node.getParent();
            calculateBottomUp(tree, event, parent, node, RPTNode.REASON_CHILD_CHANGED);
            notifyInterceptorAboutChangedNodes(tree.getInterceptor(), parent, event);
            notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_CHANGED, node, event);
        }

        calculateAndNotifyExtraNodes(helper.getTreeElement(), event);
    }

    protected void changeParentsOnly(IRPTTreeBuilderHelper helper, RPTEvent event, RPTNode upperReusingNode, IRPTRecordUpdate[] parentUpdates, boolean rootFromReusingLevel)
    {
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement)helper.getTreeElement();
        RPTNode lowerGroupedNode = (RPTNode) upperReusingNode.getParent();
        RPTNode[] updatedParents = null;

        if(!rootFromReusingLevel)
        {
            //change upper grouping levels for the event node
            updatedParents = updateChangedParents(parentUpdates, helper, event, true);
        }

        calculateBottomUp(tree, event, lowerGroupedNode, upperReusingNode, RPTNode.REASON_CHILD_CHANGED);
        notifyInterceptorAboutChangedNodes(tree.getInterceptor(), lowerGroupedNode, event);

        int count = updatedParents != null ? updatedParents.length : 0;
        // Only the deepest updated parent gets a tree event. With no parent updates, only the
        // interceptor is told.
        RPTNode lowerUpdatedParent = count > 0 ? updatedParents[count - 1] : null;
        if(lowerUpdatedParent != null)
        {
            //notify single update for the lower updated parent
            notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_CHANGED, lowerUpdatedParent, event, lowerGroupedNode.getLevel());
        }
    }

    @Override
    protected void processBufferedTreeEvent(RPTBufferedTreeEvent event, IRPTTreeBuilderHelper helper)
    {
        // Buffering starts only when the spec allows it, but stopBufferedEventProcessing is called
        // either way.
        if (((RPTGroupingTreeElementSpec) helper.getTreeElementSpec()).isBufferedEventSendingAllowed())
        {
            startBufferedEventProcessing();
        }

        int[] methodResult = getLowerConsumerAndUpperSourceTreeLevels(event.getTreeEventContext(), helper);
        int lowerConsumerTreeLevel = methodResult[0];
        int upperSourceTreeLevel = methodResult[1];
        // Buffered node levels start at 1 under the buffered root, while context levels start at
        // 0, hence the +1. When no context level is a grouper of this tree, the result is 0.
        int lowerSourceTreeLevel = getLowerSourceTreeLevel(event.getTreeEventContext(), helper)+1;
        // Only events whose reuse starts at the topmost source level are handled.
        boolean splitSubtree = upperSourceTreeLevel != 0;
        if(splitSubtree)
        {
            throw new IllegalStateException("This line shouldn't be acessed by currently used logic.");
        }

        List parentUpdates = new ArrayList();
        RPTBufferedNode rootFromEvent = event.getBufferedTreeRoot();
        int childCount = rootFromEvent.getChildCount();
        for(int i = 0; i < childCount; i++)
        {
            processBufferedNode(helper, event, (RPTBufferedNode)rootFromEvent.getChildAt(i), parentUpdates, lowerSourceTreeLevel, lowerConsumerTreeLevel);
            // Each top-level child starts with an empty path.
            parentUpdates.clear();
        }

        calculateAndNotifyExtraNodes(helper.getTreeElement(), event);
        stopBufferedEventProcessing(helper.getTreeElement());
    }

    protected void processBufferedNode(IRPTTreeBuilderHelper helper, RPTBufferedTreeEvent event, 
            RPTBufferedNode bufferedNode, List parentUpdates, int lowerSourceTreeLevel, int lowerConsumerTreeLevel)
    {
        int action = bufferedNode.getAction();

        switch(action)
        {
            case RPTBufferedNode.ACTION_SUBTREE_ADDED :
                addSubtreeBuffered(helper, event, bufferedNode, parentUpdates, lowerSourceTreeLevel, lowerConsumerTreeLevel);
                afterBranchCalculation(helper, parentUpdates);
                break;

            case RPTBufferedNode.ACTION_SUBTREE_CHANGED :
            case RPTBufferedNode.ACTION_NONE :
                if(bufferedNode.getLevel() < lowerSourceTreeLevel)
                {
                    // parentUpdates holds the updates of the buffered ancestors on the current
                    // path. An entry is pushed before descending and popped afterwards, so each
                    // child sees exactly its own ancestors.
                    parentUpdates.add(bufferedNode.getRecordUpdate());
                    int childCount = bufferedNode.getChildCount();
                    for(int i = 0; i < childCount; i++)
                    {
                        processBufferedNode(helper, event, (RPTBufferedNode)bufferedNode.getChildAt(i), parentUpdates, lowerSourceTreeLevel, lowerConsumerTreeLevel);
                    }
                    parentUpdates.remove(parentUpdates.size() - 1);
                }
                else
                {
                    if(action == RPTBufferedNode.ACTION_SUBTREE_CHANGED)
                    {
                        changeSubtreeBuffered(helper, event, bufferedNode, parentUpdates);
                        afterBranchCalculation(helper, parentUpdates);
                    }
                    else
	                {
	                    //an update action on the lowest source level is ignored here
	                }
                }
                break;
            case RPTBufferedNode.ACTION_SUBTREE_REMOVED:
                removeSubtreeBuffered(helper, event, bufferedNode, parentUpdates);
                afterBranchCalculation(helper, parentUpdates);
                break;
            case RPTBufferedNode.ACTION_SUBTREE_MOVED:
                moveSubtreeBuffered(helper, event, bufferedNode, parentUpdates, lowerSourceTreeLevel, lowerConsumerTreeLevel);
                afterBranchCalculation(helper, parentUpdates);
                break;
        }
    }

    private void afterBranchCalculation(IRPTTreeBuilderHelper helper, List parentUpdates)
    {
        helper.getTreeElement().getTree().initializeLevelDatasAfterTreeCalculation(true);
        // Entries are set to null rather than removed, so the list keeps one slot per ancestor
        // level and the removals in processBufferedNode still line up. Siblings processed
        // afterwards get null for those ancestors.
        Collections.fill(parentUpdates, null);
    }

    protected void addSubtreeBuffered(IRPTTreeBuilderHelper helper, RPTBufferedTreeEvent event, RPTBufferedNode bufferedNode, List parentUpdates, int lowerSourceTreeLevel, int lowerConsumerTreeLevel)
    {
        // Level 1 is a direct child of the buffered root, which means the subtree root is on the
        // reusing level.
        boolean rootFromReusingLevel = bufferedNode.getLevel() == 1;
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement) helper.getTreeElement();
        if(rootFromReusingLevel)
        {
            //group up to reusing level of event's subtree record
	        GroupingResult buildingBranchResult = groupRecord(helper.getTreeElement().getRoot(), bufferedNode.getRecord(), 0, lowerConsumerTreeLevel, helper, true);
	        // A subtree whose root a group filter rejects is not added.
	        if (buildingBranchResult == null)
	        {
	            return;
	        }

	        //variables for the created subtree analyzing
	        RPTNode subtreeRoot = buildSubtree(helper, event, bufferedNode, lowerSourceTreeLevel, -1, true);
	        RPTNode subtreeParent = buildingBranchResult.getLowerNode();
	        RPTNode upperAddedNode = buildingBranchResult.getUpperAbsentNode();
	        if (upperAddedNode == null)
	        {
	        	subtreeParent.addChild(subtreeRoot);
	            tree.getInterceptor().onSubtreeAdded(subtreeParent, subtreeRoot, event);

	            calculateBottomUp(tree, event, subtreeParent, subtreeRoot, RPTNode.REASON_CHILD_ADDED);
	            notifyInterceptorAboutChangedNodes(tree.getInterceptor(), subtreeParent, event);

	            notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_ADDED, subtreeRoot, event, lowerConsumerTreeLevel);
	        }
	        else
	        {
		    	buildingBranchResult.bindNodes();
		    	subtreeParent.addChild(subtreeRoot);
		        tree.getInterceptor().onSubtreeAdded(subtreeParent, subtreeRoot, event);

	        	// Same two-pass calculation as in addSubtreeToUpperReusingLevel.
	        	calculateBottomUp(tree, event, subtreeParent, upperAddedNode, null, RPTNode.REASON_TOTAL_RECALCULATION);
	            notifyInterceptorAboutChangedNodes(tree.getInterceptor(), subtreeParent, upperAddedNode, event);

	            RPTNode lowerPresentNode = buildingBranchResult.getLowerPresentNode();
	            calculateBottomUp(tree, event, lowerPresentNode, upperAddedNode, RPTNode.REASON_CHILD_ADDED);
	            notifyInterceptorAboutChangedNodes(tree.getInterceptor(), lowerPresentNode, event);

	            notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_ADDED, upperAddedNode, event, lowerConsumerTreeLevel);
	        }
        }
        else
        {
        	RPTNode upperReusingNode = getUpperReusingNode(helper, event, bufferedNode);

	        if(upperReusingNode != null)
	        {
	        	RPTNode subtreeRoot = buildSubtree(helper, event, bufferedNode, lowerSourceTreeLevel, -1, true);
		        // The parent of the reusing node is the lowest node grouped by this tree.
		        RPTNode lowerGroupedNode = (RPTNode) upperReusingNode.getParent();
		        // change upper grouping levels
		        updateChangedParents((IRPTRecordUpdate[])parentUpdates.toArray(new IRPTRecordUpdate[parentUpdates.size()]), helper, event, false);

		        // The parent is found through the buffered parent's source id mapping. If it is
		        // not mapped, nothing is attached.
		        RPTNode subtreeParent = helper.getNodeForSourceNodeId(event.getSource(), ((RPTBufferedNode)bufferedNode.getParent()).getIdentifier());
		        if(subtreeParent != null)
		        {
			        subtreeParent.addChild(subtreeRoot);
		            tree.getInterceptor().onSubtreeAdded(subtreeParent, subtreeRoot, event);

		            calculateBottomUp(tree, event, lowerGroupedNode, upperReusingNode, RPTNode.REASON_CHILD_CHANGED);
		            notifyInterceptorAboutChangedNodes(tree.getInterceptor(), lowerGroupedNode, event);

		            notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_ADDED, subtreeRoot, event, lowerGroupedNode.getLevel());
		        }
	        }
        }
    }

    private RPTNode buildSubtree(IRPTTreeBuilderHelper helper, RPTBufferedTreeEvent event, RPTBufferedNode bufferedNode, int lowerSourceLevel, int consumerLevelIndex, boolean updateMapping)
    {
        if(consumerLevelIndex == -1)
        {
            // Buffered level L corresponds to context level L - 1. indexOfInArray yields -1 when
            // the identifier is not a grouper id.
            Object levelId = event.getTreeEventContext().getLevelContextAt(bufferedNode.getLevel() - 1).getLevelIdentifier();
            consumerLevelIndex = UtilityFunctions.indexOfInArray(levelId, helper.getTreeElementSpec().getGrouperIds());
        }
        RPTNode node = createNode(helper, lowerSourceLevel, consumerLevelIndex, bufferedNode);
        if(updateMapping)
        {
            helper.addSourceNodeIdToNodeMapping(event.getSource(), bufferedNode.getIdentifier(), node);
        }

        // Only nodes above the lowest source level get children; nodes on that level are built as
        // leaves by createNode. Child consumer indices are assumed to be consecutive.
        if(bufferedNode.getLevel() < lowerSourceLevel)
        {
            int childConsumerLevelIndex = consumerLevelIndex + 1;
            for(int i = 0, count = bufferedNode.getChildCount(); i < count; i++)
            {
                RPTNode childNode = buildSubtree(helper, event, (RPTBufferedNode)bufferedNode.getChildAt(i), lowerSourceLevel, childConsumerLevelIndex, updateMapping);
                node.addChild(childNode);
            }
        }
        return node;
    }

    private RPTNode createNode(IRPTTreeBuilderHelper helper, int lowerSourceLevel, int consumerLevelIndex, RPTBufferedNode bufferedNode)
    {
        IRPTRecord record = bufferedNode.getRecord();
        // Built nodes take the record identifier as their group value, not a grouper's value.
        Object groupValue = record.getIdentifier();
        RPTNode node = lowerSourceLevel != bufferedNode.getLevel() ?
                helper.getTreeElement().createNode(consumerLevelIndex, groupValue) : helper.getTreeElement().createLeafNode(groupValue);
        node.updateFieldValues(record);
        return node;
    }

    private int getLowerSourceTreeLevel(RPTTreeEventContext ctx, IRPTTreeBuilderHelper helper)
    {
        int lowerLevel = -1;
        Object[] levelIds = helper.getTreeElementSpec().getGrouperIds();
        for(int i = ctx.getLevelCount() - 1; i >= 0; i--)
        {
            int index = UtilityFunctions.indexOfInArray(ctx.getLevelContextAt(i).getLevelIdentifier(), levelIds);
            if(index != -1)
            {
                lowerLevel = i;
                break;
            }
        }
        return lowerLevel;
    }

    protected void changeSubtreeBuffered(IRPTTreeBuilderHelper helper, RPTBufferedTreeEvent event, RPTBufferedNode bufferedNode, List parentUpdates)
    {
        boolean rootFromReusingLevel = bufferedNode.getLevel() == 1;
        IRPTRecordUpdate subtreeRootUpdate = bufferedNode.getRecordUpdate();
        IRPTRecordUpdate[] parentUpdatesArray = (IRPTRecordUpdate[])parentUpdates.toArray(new IRPTRecordUpdate[parentUpdates.size()]);

        //subtree root node
	    RPTNode subtreeRoot = helper.getNodeForSourceNodeId(event.getSource(), subtreeRootUpdate.getIdentifier());
	    RPTNode upperReusingNode;
	    if(rootFromReusingLevel)
	    {
	        upperReusingNode = subtreeRoot;
	    }
	    else
	    {
	    	upperReusingNode = getUpperReusingNode(helper, event, bufferedNode);
	    }

        if(upperReusingNode != null)
        {
        	//subtree root is changed
            if(subtreeRoot != null)
            {
                changeSubtree(helper, event, upperReusingNode, parentUpdatesArray, subtreeRootUpdate, subtreeRoot, rootFromReusingLevel);
            }
            else
            {
                changeParentsOnly(helper, event, upperReusingNode, parentUpdatesArray, rootFromReusingLevel);
            }
        }
    }

    protected void removeSubtreeBuffered(IRPTTreeBuilderHelper helper, RPTBufferedTreeEvent event, RPTBufferedNode bufferedNode, List parentUpdates)
    {
        boolean rootFromReusingLevel = bufferedNode.getLevel() == 1;
        //get subtree root and root parent nodes to provide re-use
        RPTNode reusingSubtreeToRemove = helper.getNodeForSourceNodeId(event.getSource(), bufferedNode.getIdentifier());

        if(reusingSubtreeToRemove != null)
        {
            RPTNode upperReusingNode;
            if(rootFromReusingLevel)
            {
                upperReusingNode = reusingSubtreeToRemove;
            }
            else
            {
                upperReusingNode = getUpperReusingNode(helper, event, bufferedNode);
            }
            IRPTRecordUpdate[] parentUpdatesArray = (IRPTRecordUpdate[])parentUpdates.toArray(new IRPTRecordUpdate[parentUpdates.size()]);
            removeSubtree(helper, event, upperReusingNode, parentUpdatesArray, reusingSubtreeToRemove, rootFromReusingLevel, true);
        }
    }

    protected void moveSubtreeBuffered(IRPTTreeBuilderHelper helper, RPTBufferedTreeEvent event, RPTBufferedNode bufferedNode, List parentUpdates, int lowerSourceTreeLevel, int lowerConsumerTreeLevel)
    {
        RPTGroupingTreeElement tree = (RPTGroupingTreeElement)helper.getTreeElement();
        boolean rootFromReusingLevel = bufferedNode.getLevel() == 1;

        RPTNode subtreeRoot = helper.getNodeForSourceNodeId(event.getSource(), bufferedNode.getIdentifier());
        IRPTRecordUpdate[] parentUpdatesArray = (IRPTRecordUpdate[])parentUpdates.toArray(new IRPTRecordUpdate[parentUpdates.size()]);
        RPTNode upperReusingNode;
        if(rootFromReusingLevel)
        {
            upperReusingNode = subtreeRoot;
        }
        else
        {
            RPTBufferedNode upperNodeForReusing = bufferedNode;
            // Walks up to the buffered ancestor directly under the buffered root, which is the
            // reusing level.
            while(!upperNodeForReusing.getParent().isRoot())
            {
                upperNodeForReusing = (RPTBufferedNode)upperNodeForReusing.getParent();
            }
            upperReusingNode = helper.getNodeForSourceNodeId(event.getSource(), upperNodeForReusing.getIdentifier());
        }
        IRPTRecord recordToGroup = bufferedNode.getRecord();

        //move only if both the reusing node and the subtree root are known
        if(upperReusingNode != null && subtreeRoot != null)
        {
            GroupingResult comparingResult = groupRecord(helper.getTreeElement().getRoot(), recordToGroup, 0, lowerConsumerTreeLevel, helper, true);
            //start building a new subtree
            RPTNode oldParent = (RPTNode)upperReusingNode.getParent();
            RPTNode newParent = comparingResult.getLowerNode();
            //if grouping up to child level is equal to currently grouped tree parts
            //check just subtree root record on the upper reusing level
            if(oldParent == newParent)
            {
                // A node built from the buffered record serves only as the update for the existing
                // subtree root.
                changeSubtree(helper, event, upperReusingNode, parentUpdatesArray, createNode(helper, lowerSourceTreeLevel, oldParent.getLevel() + 1 , bufferedNode), subtreeRoot, rootFromReusingLevel);
            }
            else
            {
                RPTNode lowerPresentNode = comparingResult.getLowerPresentNode();
                RPTNode nodeToRemove = (RPTNode)getCutBranchRootForMoving(upperReusingNode, lowerPresentNode);
                RPTNode parentToRemoveFrom = (RPTNode) nodeToRemove.getParent();
                RPTTreeEvent.EventNodeInfo removedNodeInfo = new RPTTreeEvent.EventNodeInfo(nodeToRemove);
                int indexInParent = nodeToRemove.getIndexInParent();
                nodeToRemove.removeFromParent();
                tree.getInterceptor().onSubtreeRemoved(parentToRemoveFrom, nodeToRemove, indexInParent, event);

                calculateBottomUp(tree, event, parentToRemoveFrom, nodeToRemove, RPTNode.REASON_CHILD_REMOVED);
                notifyInterceptorAboutChangedNodes(tree.getInterceptor(), parentToRemoveFrom, event);
                //fire notify remove of the cut subtree(s)
                notifyTreeEvent(tree, RPTTreeEvent.EVENT_SUBTREE_REMOVED, removedNodeInfo, event, newParent.getLevel());

                if(upperReusingNode != nodeToRemove)
                {
                    //remove lower reused node ---
                    //this is a cut root node for upper reused node which stays in the tree
                    upperReusingNode.removeFromParent();
                }
                //build subtree as for add event
                addSubtreeBuffered(helper, event, bufferedNode, parentUpdates, lowerSourceTreeLevel, lowerConsumerTreeLevel);
            }
        }
    }

    private RPTNode getUpperReusingNode(IRPTTreeBuilderHelper helper, RPTBufferedTreeEvent event, RPTBufferedNode bufferedNode)
    {
        RPTBufferedNode upperNodeForReusing = bufferedNode;
        // Walks up to the buffered ancestor directly under the buffered root, which is the reusing
        // level.
        while(!upperNodeForReusing.getParent().isRoot())
        {
            upperNodeForReusing = (RPTBufferedNode)upperNodeForReusing.getParent();
        }
        return helper.getNodeForSourceNodeId(event.getSource(), upperNodeForReusing.getIdentifier());
    }

    private boolean	isGroupConditionSatisfiedAt(RPTTreeElement treeElement, int level, IRPTRecord record, Object groupValue, RPTNode node)
    {
        IRPTGroupFilter filter = ((RPTGroupingTreeElement)treeElement).getGroupFilterAt(level);

        // A level without a filter accepts everything. node is null when the group does not exist
        // yet.
        return filter != null ? filter.isConditionSatisfied(record, groupValue, node) : true;
    }

    protected Object getGroupValueAt(RPTTreeElement treeElement, int level, IRPTRecord record)
    {
        return ((RPTGroupingTreeElement)treeElement).getGrouperAt(level).getGroupValue(record);
    }

    protected void calculateTopDownRecursively(RPTTreeElement source, RPTNode node, RPTEvent event)
    {
        // Only nodes flagged as calculated are visited, so unflagged subtrees are skipped
        // entirely. The flag is reset after the children have been processed.
        if (node.hasCalculated())
        {
            calculateTopDown(source, node, event);
            for (int i = 0, count = node.getChildCount(); i < count; i++)
            {
                calculateTopDownRecursively(source, (RPTNode)node.getChildAt(i), event);
            }
            node.resetCalculatedFlag();
        }
    }

    protected void calculateTopDown(RPTTreeElement source, RPTNode node, RPTEvent event)
    {
        // The root and leaves have no lower level data to push down.
        RPTTreeLevelData lowerLevelData = node.isRoot() || node.isLeaf() ? null : node.getLowerLevelData(source);
        if(lowerLevelData != null && lowerLevelData.shouldCalculateUpperDependentFields())
        {
            for(int i = 0, count = node.getChildCount(); i < count; i++)
            {
                RPTNode child = (RPTNode)node.getChildAt(i);
                child.calculateFieldValues(event, source, null, RPTNode.REASON_PARENT_NODE_CHANGED);
                if(lowerLevelData.wereFieldsChanged())
                {
                    source.getInterceptor().onNodeChanged(child, event);
                    // A direct event is fired only when the node could not be buffered.
                    if(!updateBufferForNode(child))
                    {
                        fireRPTEvent(source.createTreeEvent(RPTTreeEvent.EVENT_NODE_UPDATED, child));
                    }
                    // The changed flags are reset for each child, so the next child's check
                    // reflects only its own changes.
                    lowerLevelData.markAllFieldsNonChanged(false);
                }
            }
        }
    }
}
