package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.marketdata.MDDefaultMarketQuoteSubscriber;
import com.zalrizo.eltrader.marketdata.MDIQueuedMarketQuoteSubscriber;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.IOMSMarketSymbolsProvider;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSPortfolioInfo;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.Tree;
import com.zalrizo.eltrader.oms.event.NodeAddedEvent;
import com.zalrizo.eltrader.oms.event.NodeChangedEvent;
import com.zalrizo.eltrader.oms.event.NodeRemovedEvent;
import com.zalrizo.eltrader.oms.event.NodesChangedEvent;
import com.zalrizo.eltrader.oms.event.TreeChangedEvent;
import com.zalrizo.eltrader.oms.field.Industry;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacilityListener;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.Event;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.IEventQueueController;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.objectspace.jgl.BinaryFunction;

import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * OMSTradeReportClientTree is a client version of a trade report tree.
 */
public class OMSTradeReportClientTree extends Tree {
    public OMSTradeReportClientTree(OMSDFieldSet[] remoteFields, OMSDFieldSet[] localFields) {
        this(null, remoteFields, localFields);
    }

    public OMSTradeReportClientTree(OMSDTradeReportNode[] treeStructure, OMSDFieldSet[] remoteFields,
            OMSDFieldSet[] localFields) {
        // The default spec has no grouping entries, so isLevelRequired is false for every level
        // when remote fields exist.
        this(treeStructure, new OMSDTradeReportSpec("", new int[0], false, new OMSDGroupBy[0], remoteFields,
                                                    localFields, ""));
    }

    /**
     * Creates the tree from the report specification.
     *
     * @param treeStructure An array of node descriptions, may be null.
     * @param spec report specification
     */
    public OMSTradeReportClientTree(OMSDTradeReportNode[] treeStructure, OMSDTradeReportSpec spec) {
        super(new OMSTradeReportClientNode());

        // The root is indexed first so getNode can resolve it.
        indexNodeById(root().id(), (OMSTradeReportClientNode) root());
        // spec_ must be set before setFields, which writes the normalized field arrays back into
        // it.
        spec_ = spec;
        setFields(spec.remoteFields, spec.localFields);

        if (null != spec.name) {
            setName(spec.name);
        }

        if (null != treeStructure) {
            buildTree(treeStructure);
        }
    }

    protected void finalize() throws Throwable {
        if (OMSystem.getLogFacility().info().getOutputLevel() == 2) {
            OMSystem.getLogFacility().info().write(new Object[] {
                    "--- info: finalizing OMSTradeReportClientTree[", new Integer(hashCode()), "] ", name(),
                    });
        }

        deleteObservers();
        unsubscribeFromQuoteUpdates();
        dismiss();
        super.finalize();
    }

    /*
     * Remove all the contents of the tree and build it back from treeInfos.
     */
    private final void buildTree(OMSDTradeReportNode[] treeStructure) {
        // Clears the id index before rebuilding and indexes the root again; other nodes are found
        // only if selfGrow adds them again.
        treeIndexById_.clear();
        indexNodeById(root().id(), (OMSTradeReportClientNode) root());
        selfGrow(treeStructure, 0, new ObjectHolder());
    }

    /**
     * Build the infrastructure for this tree using treeStructure array.
     *
     * @param treeStructure The array of OMSDTradeReportNode objects describing the structure of the tree. First item in
     *                      treeStructure array describes the node, from which this tree should grow. This method does
     *                      not build the sub-tree and nodes, corresponding to level elements, describe by the first
     *                      OMSDTradeReportNode object. It behaves as though this OMSDTradeReportNode object describes
     *                      node, from which to build the subtree.
     */
    private void selfGrow(OMSDTradeReportNode[] treeStructure, int nodeIdBase, ObjectHolder firstNewNodeHolder) {
        // With fewer than two entries only the anchor node is described, so there is nothing to
        // grow.
        if (treeStructure.length <= 1) {
            return;
        }

        Node node;
        // A negative parentId makes the root the anchor; otherwise the shifted anchor id must
        // already be in the tree.
        if (treeStructure[0].parentId < 0) {
            node = root();
        } else {
            node = getNode(treeStructure[0].id + nodeIdBase);

            if (null == node) {
                OMSystem.getLogFacility()
                        .error()
                        .write(0, new Object[] {
                                "attempt to grow tree ", name(), " from non-existing node [id: ",
                                new Integer(treeStructure[0].id + nodeIdBase), "; level: ",
                                new Integer(treeStructure[0].levelId), "; name: ", treeStructure[0].name,
                                "], attempt to grow using structure: ", Arrays.asList(treeStructure)
                                });

                return;
            }
        }

        selfGrow(node, 0, treeStructure, nodeIdBase, firstNewNodeHolder);
    }

    private void selfGrow(Node fromNode, int newNodeIdx, OMSDTradeReportNode[] treeStructure, int nodeIdBase,
            ObjectHolder firstNewNodeHolder) {
        if (newNodeIdx < 0 || newNodeIdx >= treeStructure.length) {
            return;
        }

        OMSDTradeReportNode newNodeInfo = treeStructure[newNodeIdx];

        OMSTradeReportClientNode newNode;
        if (newNodeInfo.parentId < 0) {
            newNode = (OMSTradeReportClientNode) root();
        } else {
            // Ids are shifted by nodeIdBase before lookup; existing nodes are reused, so resending
            // a structure adds no duplicates. Example: base 100 and child id 7 give node 107.
            newNode = (OMSTradeReportClientNode) getNode(newNodeInfo.id + nodeIdBase);

            if (null == newNode) {
                newNode = addNode(fromNode, newNodeInfo.id + nodeIdBase, newNodeInfo.levelId, newNodeInfo.name,
                                  firstNewNodeHolder);
            }
        }

        for (int i = 0; i < newNodeInfo.children.length; ++i) {
            // Child ids of zero or below are skipped.
            if (0 < newNodeInfo.children[i]) {
                // The child search starts after the parent's index, so children must follow their
                // parent in the array; a child id that is not found gives -1, which the guard at
                // the top ignores.
                int childNodeIdx = getNodeInfoIdx(newNodeInfo.children[i], newNodeIdx + 1, treeStructure);
                selfGrow(newNode, childNodeIdx, treeStructure, nodeIdBase, firstNewNodeHolder);
            }
        }
    }

    public OMSTradeReportClientNode addSubtree(OMSDTradeReportNode[] treeStructure) {
        return addSubtree(treeStructure, 0);
    }

    /**
     * Build and add a subtree described by treeStructure to the current tree.
     *
     * @param nodeIdBase A number that has to be added to every node id in treeStructure before insertion.
     *
     * @return top-most newly added node or null if nothing was added
     */
    public synchronized OMSTradeReportClientNode addSubtree(OMSDTradeReportNode[] treeStructure, int nodeIdBase) {
        int sizeBefore = size_;
        ObjectHolder firstNewNodeHolder = new ObjectHolder();

        selfGrow(treeStructure, nodeIdBase, firstNewNodeHolder);

        OMSTradeReportClientNode newSubtree = (OMSTradeReportClientNode) firstNewNodeHolder.getObject();

        // Nothing is reported when every described node already existed; the event names only the
        // top-most new node.
        if ((sizeBefore < size_) && (null != newSubtree)) {
            NodeAddedEvent event = new NodeAddedEvent(this, newSubtree, newSubtree.parent());
            fireEvent(event);
        }

        return newSubtree;
    }

    public OMSTradeReportClientNode removeSubtree(OMSDTradeReportNode[] treeStructure) {
        return removeSubtree(treeStructure, 0);
    }

    /**
     * Remove a subtree described by treeInfos from the tree.
     */
    public synchronized OMSTradeReportClientNode removeSubtree(OMSDTradeReportNode[] treeStructure, int nodeIdBase) {
        // An empty structure means the whole tree is dropped and observers get a single
        // TreeChangedEvent instead of a removal event.
        if (treeStructure.length == 0) {
            dismiss();
            fireEvent(new TreeChangedEvent(this));

            return null;
        }

        int adjustedNodeId = treeStructure[0].id + nodeIdBase;
        OMSTradeReportClientNode node = (OMSTradeReportClientNode) getNode(adjustedNodeId);

        if (null == node) {
            OMSystem.getLogFacility()
                    .error()
                    .write(0, new Object[] {
                            "attempt to remove subtree rooted at non-existing node with id [",
                            new Integer(treeStructure[0].id), " + ", new Integer(nodeIdBase), "]"
                            });

            return null;
        }

        // The index returned a node whose own id differs, which happens when addNode attached this
        // id to an already existing node; such a node is left in place.
        if (node.id() != adjustedNodeId) {
            // this doesn't normally should occur at all
            OMSystem.getLogFacility()
                    .error()
                    .write(0, new Object[] {
                            "attempt to remove subtree rooted at node with id [", new Integer(treeStructure[0].id),
                            " + ", new Integer(nodeIdBase), "]; node was probably created by a different source"
                            });

            return null;
        }

        Node parent = node.parent();
        // The child index is taken before removal because the removed event reports where the node
        // used to be.
        int nodeRemovedIdx = parent.getChildIdx(node);
        // Unindexing runs while the nodes are still attached, and covers every node of the subtree
        // in the id, symbol and market symbol indexes.
        preorderTraversal(node, PreNodeRemovalFunctor_, null);
        removeSubtree(node);

        NodeRemovedEvent event = new NodeRemovedEvent(this, node, nodeRemovedIdx, parent);
        fireEvent(event);

        return node;
    }

    /**
     * Add a left subtree of nodes in the way where the absence of some grouping levels can pose a problem.
     *
     * @param nodePath contains names of nodes at every level of a sub-tree
     */
    public synchronized OMSTradeReportClientNode precreateNode(String[] nodePath) {
        // The path may be shorter than the tree's level list but never longer.
        if ((null == nodePath) || (nodePath.length == 0) || (nodePath.length > levelIds_.length)) {
            throw new IllegalArgumentException("Invalid node path specified: "
                    + ((null == nodePath) ? "null" : Arrays.asList(nodePath).toString()) + "\nTree levels are: "
                    + Arrays.asList(getLevelNames()));
        }

        // The counter starts lazily at the base and is pre-incremented, so the first precreated id
        // is PRECREATED_NODES_ID_BASE + 1.
        if (lastPrecreatedNodeId_ < 0) {
            lastPrecreatedNodeId_ = PRECREATED_NODES_ID_BASE;
        }

        Node childNode = null;
        Node parentNode = root();
        ObjectHolder firstNewNodeHolder = new ObjectHolder();

        for (int levelIdx = 0; levelIdx < nodePath.length; ++levelIdx) {
            String nodeName = nodePath[levelIdx];

            // A null name adds no node at this level; the next name is attached to the same
            // parent, but with the next level's id.
            if (null != nodeName) {
                // Once a node has been created at one level, deeper names are added without a
                // lookup, since a new parent cannot have children yet.
                if ((null != firstNewNodeHolder.getObject()) || (null == (childNode = parentNode
                        .getChild(nodeName)))) {
                    childNode = addNode(parentNode, ++lastPrecreatedNodeId_, levelIds_[levelIdx], nodeName,
                                        firstNewNodeHolder);
                }

                parentNode = childNode;
            }
        }

        Node firstNewNode = (Node) firstNewNodeHolder.getObject();

        if (null != firstNewNode) {
            NodeAddedEvent event = new NodeAddedEvent(this, firstNewNode, firstNewNode.parent());
            fireEvent(event);
        }

        // Returns the deepest node on the path, whether it was found or created.
        return (OMSTradeReportClientNode) childNode;
    }

    /**
     * Adds a single node into the subtree according to the tree structure.
     *
     * @param nodeId
     * @param levelId
     * @param nodeName
     * @param firstNewNodeHolder on exit it will hold a top-most node of a new subtree. If no new nodes were added into
     *                           the tree, a firstNewNodeHolder holds null on exit
     *
     * @return newly added node
     */
    protected OMSTradeReportClientNode addNode(Node parentNode, int nodeId, int levelId, String nodeName,
            ObjectHolder firstNewNodeHolder) {
        // Keeps the counter above any id in the precreated range that arrives from outside, so
        // later precreated ids never reuse it.
        if ((nodeId >= PRECREATED_NODES_ID_BASE) && (nodeId > lastPrecreatedNodeId_)) {
            lastPrecreatedNodeId_ = nodeId;
        }

        OMSTradeReportClientNode newNode;

        // If the tree has precreated nodes (a left sub-tree of nodes having no corresponding data),
        // try to attach the real data to precreated node because there is no sense in adding a duplicate node;
        // OR
        // if we have not yet reached the level where there can be an overlapped set of nodes addition may continue in
        // an ordinary fashion, else -> try to find pre-existing subtree where to add the data - traverse the tree
        // comparing names of sibling nodes
        // TODO: comparing names is not the best way
        if (((nodeId < PRECREATED_NODES_ID_BASE) && hasPrecreatedNodes())
                || (parentNode.level() + 1 < rootLevelForSubtreesWithMutuallyExclusiveSources_)) {
            newNode = (OMSTradeReportClientNode) parentNode.getChild(nodeName);

            if (null != newNode) {
                // A precreated node adopts the incoming real id and is re-indexed, so its
                // precreated id no longer resolves.
                if (newNode.id() > PRECREATED_NODES_ID_BASE) {
                    unindexNodeById(newNode.id(), newNode);
                    newNode.setId(nodeId);
                    indexNodeById(newNode.id(), newNode);
                } else {
                    // The existing node keeps its own id and also becomes reachable under nodeId,
                    // so one node can sit in treeIndexById_ under two ids. removeSubtree refuses
                    // to remove through such a second id.
                    indexNodeById(nodeId, newNode);
                }

                return newNode;
            }
        }

        // levelId must be one of the level ids given to setFields; info[0] holds remote tags
        // followed by local tags and info[1][0] the remote count.
        int[][] info = (int[][]) fieldTags_.get(new Integer(levelId));
        int[] tags = info[0];
        int numOfRemoteFields = info[1][0];

        newNode = new OMSTradeReportClientNode(nodeId, levelId, nodeName, tags, numOfRemoteFields);
        parentNode.addChild(newNode);
        // size_ grows only for newly created nodes; addSubtree compares it to decide whether
        // anything was added.
        ++size_;

        indexNodeById(newNode.id(), newNode);

        // Only the first node created is kept; since creation runs top-down in preorder, this is
        // the top-most new node, and later new siblings are not recorded.
        if (null == firstNewNodeHolder.getObject()) {
            firstNewNodeHolder.setObject(newNode);
        }

        return newNode;
    }

    /**
     * Finds the value of the field in a node or its ancestors. Returns the first value found.
     *
     * @param fieldTag fieldTag we are looking for
     * @param node which node we start looking a field tag for
     * @param checkNodeName not used
     * @param checkAncestors if we don't find it in this node and set to true, then up the chain all parents are checked
     *
     * @return ELTValue found for the field | null
     */
    public ELTValue findFieldValueForNode(int fieldTag, OMSTradeReportClientNode node, boolean checkNodeName,
            boolean checkAncestors) {
        ELTValue value = null;

        // The walk stops before the root, so root values are never consulted and a root argument
        // yields null.
        for (OMSTradeReportClientNode n = node; !n.isRoot() && (null == value); n = (OMSTradeReportClientNode) n
                .parent()) {
            value = n.getValue(fieldTag);

            // A present but null-valued field is derived from the node name where a special case
            // applies. Otherwise the null-valued object is returned as is and the ancestor walk
            // stops, since the loop runs only while value is null.
            if (((null == value) || value.isNull())) {
                int levelId = n.levelId();

                // check for special case at the side level
                if ((2 == fieldTag) && (2 == levelId)) {
                    // Example: a node on level 60 named by a symbol yields that name as the value
                    // of field 60.
                    value = new ELTValue(n.name(), Value.typeAlphaNumeric);
                }
                // check for special case at the symbol level
                else if ((60 == fieldTag) && (60 == levelId)) {
                    value = new ELTValue(n.name(), Value.typeAlphaNumeric);
                }
                // check for a portfolio trade reports (trade report without security listed)
                else if ((5678 == fieldTag) && OMS.isPorfolioKind(levelId)) {
                    // For field 5678 on a portfolio-kind level, the value is the id of the
                    // portfolio node found by this node's name; if none is found the value stays
                    // null.
                    Node pfNode = OMSystem.portfolioSetup().getNodeByName(levelId, n.name());

                    if (null != pfNode) {
                        value = new ELTValue(Value.typeInteger);
                        value.setValue(pfNode.id());
                    }
                }
                // the node's name is the value when the node's level matches the fieldTag
                else if (levelId == fieldTag) {
                    value = new ELTValue(n.name(), Value.typeAlphaNumeric);
                }
            }

            // Without checkAncestors only the starting node is inspected.
            if (!checkAncestors) {
                break;
            }
        }

        return value;
    }

    /**
     * Finds the value of the field in a node or its ancestors. Returns the first value found.
     */
    public ELTValue findFieldValueForNode(int fieldTag, OMSTradeReportClientNode node) {
        ELTValue value = null;

        // This variant returns the first non-null value, even if it is null-valued, and never
        // derives values from node names.
        for (OMSTradeReportClientNode n = node; (!n.isRoot()) && (null == value);
                n = (OMSTradeReportClientNode) n.parent()) {
            value = n.getValue(fieldTag);
        }

        return value;
    }

    protected final void indexNodeById(int id, OMSTradeReportClientNode node) {
        synchronized (treeIndexById_) {
            treeIndexById_.put(new Integer(id), node);
        }
    }

    protected final void unindexNodeById(int id, OMSTradeReportClientNode node) {
        synchronized (treeIndexById_) {
            treeIndexById_.remove(new Integer(id));
        }
    }

    // synchronization lock is put solely on treeIndexBySymbol_
    final void indexNodeBySymbol(String symbol, OMSTradeReportClientNode node) {
        boolean wasEmpty = false;

        synchronized (treeIndexBySymbol_) {
            HashSet nodeSet = (HashSet) treeIndexBySymbol_.get(symbol);

            if (null == nodeSet) {
                nodeSet = new HashSet(3, 1.0f);
                treeIndexBySymbol_.put(symbol, nodeSet);
                wasEmpty = true;
            }

            nodeSet.add(node);
        }

        // Subscribes only for the first node of a symbol, and only while quote updates are
        // enabled; the facility call runs outside the index lock.
        if (wasEmpty && isQuoteUpdatesEnabled()) {
            OMSUtilityFunctions.getRecordFacilityProxy().subscribe(quoteUpdateSubscriber_, symbol);
        }
    }

    /**
     * Index a given node by all symbols retrieved from attached IOMSMarketSymbolsProvider (associated with this
     * application). This method is intended to be used with instruments related to multiple market symbols.
     *
     * @param node
     */
    protected void indexNodeByMarketSymbols(OMSTradeReportClientNode node) {
        IOMSMarketSymbolsProvider provider = OMSystem.getMarketSymbolsProvider();

        if (provider != null) {
            List symbolList = provider.getSymbolList(node);

            // if there are no market symbols associated with this node exits.
            if ((symbolList == null) || symbolList.isEmpty()) {
                return;
            }

            synchronized (treeIndexByMarketSymbol_) {
                Iterator symbolIt = symbolList.iterator();
                String symbol;
                Set nodeSet;

                while (symbolIt.hasNext()) {
                    symbol = (String) symbolIt.next();
                    // One record subscription per symbol no matter how many nodes share it; adding
                    // a node twice has no effect on the set.
                    nodeSet = (Set) treeIndexByMarketSymbol_.get(symbol);

                    // if there is no symbol set create a new one and put into the map
                    if (nodeSet == null) {
                        nodeSet = new HashSet(3, 1.0f);
                        nodeSet.add(node);
                        treeIndexByMarketSymbol_.put(symbol, nodeSet);

                        if (OMSUtilityFunctions.getRecordFacilityProxy() != null) {
                            OMSUtilityFunctions.getRecordFacilityProxy().subscribe(recordDataSubscriber_, symbol);
                        }
                    }
                    // just add the node to the existing symbol set
                    else {
                        nodeSet.add(node);
                    }
                }
            }
        }
    }

    final void unindexNodeBySymbol(String symbol, OMSTradeReportClientNode node) {
        if (symbol.length() == 0) {
            return;
        }

        boolean isEmpty = false;

        synchronized (treeIndexBySymbol_) {
            HashSet nodeSet = (HashSet) treeIndexBySymbol_.get(symbol);

            // An absent set is treated as empty, so unsubscribe is still attempted.
            if (null == nodeSet) {
                isEmpty = true;
            } else {
                nodeSet.remove(node);

                if (0 == nodeSet.size()) {
                    isEmpty = true;
                }
            }
        }

        if (isEmpty && isQuoteUpdatesEnabled()) {
            OMSUtilityFunctions.getRecordFacilityProxy().unsubscribe(quoteUpdateSubscriber_, symbol);
        }
    }

    /**
     * Remove a given node from index using all symbols retrieved from attached IOMSMarketSymbolsProvider (associated
     * with this application). This method is intended to be used with instruments related to multiple market symbols.
     *
     * @param node
     */
    final void unindexNodeByMarketSymbols(OMSTradeReportClientNode node) {
        IOMSMarketSymbolsProvider provider = OMSystem.getMarketSymbolsProvider();

        if (provider != null) {
            List symbolList = provider.getSymbolList(node);

            // if there are no market symbols associated with this node exits.
            if ((symbolList == null) || symbolList.isEmpty()) {
                return;
            }

            synchronized (treeIndexByMarketSymbol_) {
                Iterator symbolIt = symbolList.iterator();
                String symbol;
                Set nodeSet;

                while (symbolIt.hasNext()) {
                    symbol = (String) symbolIt.next();
                    nodeSet = (Set) treeIndexByMarketSymbol_.get(symbol);

                    if (nodeSet != null) {
                        nodeSet.remove(node);

                        // If the nodeSet is empty, remove the symbol from the map.
                        if (nodeSet.size() == 0) {
                            treeIndexByMarketSymbol_.remove(symbol);

                            if (OMSUtilityFunctions.getRecordFacilityProxy() != null) {
                                OMSUtilityFunctions.getRecordFacilityProxy().unsubscribe(recordDataSubscriber_, symbol);
                            }
                        }
                    }
                }
            }
        }
    }

    final void unindexAllNodesBySymbols() {
        // The index lock is taken again inside unindexNodesBySymbol; this is allowed because Java
        // locks are reentrant.
        synchronized (treeIndexBySymbol_) {
            for (Iterator i = treeIndexBySymbol_.keySet().iterator(); i.hasNext();) {
                String symbol = (String) i.next();
                unindexNodesBySymbol(symbol);
            }

            treeIndexBySymbol_.clear();
        }
    }

    final void unindexNodesBySymbol(String symbol) {
        if (symbol.length() == 0) {
            return;
        }

        synchronized (treeIndexBySymbol_) {
            HashSet nodeSet = (HashSet) treeIndexBySymbol_.get(symbol);
            nodeSet.clear();
        }

        if (isQuoteUpdatesEnabled()) {
            OMSUtilityFunctions.getRecordFacilityProxy().unsubscribe(quoteUpdateSubscriber_, symbol);
        }
    }

    /**
     * Update existing nodes in tree with the values in nodeInfos. The method description is almost the same as to
     * addSubtree. The only exceptions are:
     *
     * <ul>
     * <li>if any node id from nodeInfos missing from the tree, it will be ignored.</li>
     * <li>any new children found will be ignored.</li>
     * </ul>
     */
    public void updateFieldValues(OMSDTradeReportNodeData[] remoteFieldData) {
        updateFieldValues(remoteFieldData, 0);
    }

    /**
     * Iterating backwards, each node must be the child of the node handled just before it, so the
     * fast path needs the array ordered leaf first and the top-level node last. Example: data [L
     * at level 3, M at level 2, T at level 1] is handled as T (parent root), M (parent T), L
     * (parent M), and only L and its ancestors are recalculated.
     */
    public synchronized void updateFieldValues(OMSDTradeReportNodeData[] nodeData, int nodeIdBase) {
        if (nodeData.length == 0) {
            return;
        }

        // the optimization works only if the leave node has been changed
        // indicating that parents are not calculated
        boolean leafChanged = true;

        OMSTradeReportClientNode node;

        Node prevNode = root();
        root().setModified(false);

        for (int i = nodeData.length - 1; i >= 0; --i) {
            node = (OMSTradeReportClientNode) getNode(nodeData[i].id + nodeIdBase);

            // Ids missing from the tree are skipped before the parent check, so they never break
            // the chain test.
            if (node == null) {
                continue;
            }

            if (node.parent() != prevNode) {
                leafChanged = false;
            }

            // A failed set is only logged; the node is still flagged modified and recalculated.
            if (false == node.setValues(nodeData[i].values)) {
                OMSystem.getLogFacility()
                        .error()
                        .write(0, new Object[] {
                                "Report tree ", name(), " hashIdentity: ", new Integer(System.identityHashCode(this)),
                                " failed to set nodeData ", new Integer(nodeData[i].id), " with ",
                                new Integer(nodeData[i].values.length), " datas into node with ",
                                new Integer(node.getFieldCount()), " fields (", new Integer(node.numOfRemoteTags_),
                                " remote); node: ", node.toString(), "; nodeLevel: ", new Integer(node.level()),
                                "; nodeLevelId: ", new Integer(node.levelId()), "; nodeLevelName: ", node.levelName(),
                                "; values: ", Arrays.asList(nodeData[i].values)
                                });
            }

            node.setModified(true);
            prevNode = node;
        }

        // The chain must also end on a leaf; a chain that stops at an inner node falls back to the
        // full traversal.
        leafChanged &= prevNode.isLeaf();

        Vector updatedNodes = new Vector(nodeData.length);

        if (leafChanged) {
            // here we don't need to calculate the whole tree
            // but only the affected parents - folowing that leaf up to the root
            root().setModified(false);
            calculateOnNodeChanged((OMSTradeReportClientNode) prevNode, updatedNodes);
        } else {
            // here we must calculate the whole tree changed
            // keeping in mind that especially weighted fields may be influenced
            postorderTraversal(root(), CollectOnRemoteUpdateFunctor_, updatedNodes);
        }

        fireNodesChanged(updatedNodes);
    }

    /**
     * Posts a NodesChanged event to its observers.
     *
     * @param changedNodes the list of objects that were changed
     */

    public void fireNodesChanged(Vector changedNodes) {
        NodesChangedEvent event = new NodesChangedEvent(this, changedNodes);
        fireEvent(event);
    }

    /**
     * Posts a NodeChanged event to its observers.
     *
     * @param changedNode node that was changed
     */
    public void fireNodeChanged(OMSTradeReportClientNode changedNode) {
        NodeChangedEvent event = new NodeChangedEvent(this, changedNode, changedNode.parent());
        fireEvent(event);
    }

    /**
     * Make nodes of appropriate type subscribe for quote updates.
     */
    private final void subscribeForQuoteUpdates() {
        subscribeForQuoteUpdates(root(), true);
    }

    private final void unsubscribeFromQuoteUpdates() {
        unindexAllNodesBySymbols();
        subscribeForQuoteUpdates(root(), false);
    }

    protected void subscribeForQuoteUpdates(Node from, boolean subscribeFlag) {
        preorderTraversal(from, SubscribeForQuoteFunctor_, new Boolean(subscribeFlag));
    }

    public final void enableQuoteUpdates(boolean flag) {
        // The mode values are passed to the subscriber unchanged.
        enableQuoteUpdates(flag,
                           OMSystem.getConfigProperties()
                                   .getPropertyBooleanValue("queueQuoteUpdatesForEachTradeReportClient", true)
                           ? 2
                           : -1);
    }

    public void enableQuoteUpdates(boolean flag, int quoteQueueOrderMode) {
        if (flag) {
            // No subscriber is created when no level has market-data-dependent fields.
            if (!isMarketDataDependent()) {
                return;
            }

            synchronized (this) {
                // The first enable creates the subscriber and indexes nodes; a later enable with a
                // different mode clears the queued quotes before switching mode.
                if (null == quoteUpdateSubscriber_) {
                    quoteUpdateSubscriber_ = new MDDefaultMarketQuoteSubscriber(
                            new StringBuffer().append(name()).append(" Quote Subscriber").toString(), quoteQueueOrderMode,
                            new QuoteEventDispatcher(), false);

                    subscribeForQuoteUpdates();
                } else if (quoteUpdateSubscriber_ instanceof MDDefaultMarketQuoteSubscriber) {
                    MDDefaultMarketQuoteSubscriber theSubscriber = (MDDefaultMarketQuoteSubscriber) quoteUpdateSubscriber_;

                    if (theSubscriber.getQueueOrderMode() != quoteQueueOrderMode) {
                        theSubscriber.clear();
                        theSubscriber.setQueueOrderMode(quoteQueueOrderMode);
                    }
                }

                ((IEventQueueController) quoteUpdateSubscriber_).startDispatching();

                // The command name is the tree name with spaces removed; it is registered again on
                // every enable.
                String command = new StringBuffer().append("injectQuoteUpdateInto")
                        .append(UtilityFunctions.convertToNonSpaced(name())).toString();

                GlobalSystem.getCmdInterpreter().registerCmdHandler(command, new ICmdHandler() {
                    public int commandEntered(Writer writer, String command, String[] args) {
                        // args[0] is the symbol; the cached record for it is fed through
                        // marketUpdate.
                        IRDRecord record = OMSUtilityFunctions.getRecordFacilityProxy().getCachedRecord(args[0]);

                        synchronized (OMSTradeReportClientTree.this) {
                            UtilityFunctions.writeln(writer,
                                                     new StringBuffer().append("Injecting into report ")
                                                             .append(OMSTradeReportClientTree.this.name())
                                                             .append(" quote update: ").append(record).toString());

                            // The flag is raised only for the duration of the injected update.
                            OMSTradeReportClientTree.this.isInjectingQuoteUpdate_ = true;
                            OMSTradeReportClientTree.this.marketUpdate(record);
                            OMSTradeReportClientTree.this.isInjectingQuoteUpdate_ = false;
                        }

                        return 0;
                    }
                }, new StringBuffer().append("Inject a quote into report forcing quote update.\nUsage: ")
                        .append(command).append(" <symbol>").toString());
            }
        } else {
            // The subscriber is detached under the tree lock, but dispatching is stopped only
            // after that lock is released; marketUpdate synchronizes on this tree.
            MDIQueuedMarketQuoteSubscriber orphanQuoteUpdateSubscriber = null;

            synchronized (this) {
                if (quoteUpdateSubscriber_ != null) {
                    unsubscribeFromQuoteUpdates();
                    orphanQuoteUpdateSubscriber = quoteUpdateSubscriber_;
                    quoteUpdateSubscriber_ = null;
                }
            }

            if (null != orphanQuoteUpdateSubscriber) {
                ((IEventQueueController) orphanQuoteUpdateSubscriber).stopDispatching();
            }
        }
    }

    public void enableQuoteUpdates(boolean flag, MDIQueuedMarketQuoteSubscriber subscriber) {
        if (flag) {
            if (!isMarketDataDependent()) {
                return;
            }

            synchronized (this) {
                if (quoteUpdateSubscriber_ != null) {
                    // Switching to another subscriber drops all symbol indexes first; the previous
                    // subscriber is not stopped here.
                    if (quoteUpdateSubscriber_ != subscriber) {
                        unsubscribeFromQuoteUpdates();
                    }
                }

                if (quoteUpdateSubscriber_ != subscriber) {
                    quoteUpdateSubscriber_ = subscriber;
                    subscribeForQuoteUpdates();
                }

                ((IEventQueueController) quoteUpdateSubscriber_).startDispatching();
            }
        } else {
            MDIQueuedMarketQuoteSubscriber orphanQuoteUpdateSubscriber = null;

            synchronized (this) {
                if (quoteUpdateSubscriber_ != null) {
                    unsubscribeFromQuoteUpdates();
                    orphanQuoteUpdateSubscriber = quoteUpdateSubscriber_;
                    quoteUpdateSubscriber_ = null;
                }
            }

            if (null != orphanQuoteUpdateSubscriber) {
                ((IEventQueueController) orphanQuoteUpdateSubscriber).stopDispatching();
            }
        }
    }

    /**
     * Recalculates the nodes indexed by the symbol of the given record and notifies observers.
     */
    public synchronized void marketUpdate(IRDRecord record) {
        Vector updatedNodes = new Vector();

        boolean quoteUpdateEffectedOtherFields = false;
        String symbol = record.getName();
        OMSTradeReportClientNode[] nodes = null;

        // The node set is copied under the lock so that calculation runs without holding it and
        // index changes during calculation do not affect this loop.
        synchronized (treeIndexByMarketSymbol_) {
            Set nodeSet = (Set) treeIndexByMarketSymbol_.get(symbol);

            if ((nodeSet != null) && !nodeSet.isEmpty()) {
                nodes = new OMSTradeReportClientNode[nodeSet.size()];
                nodeSet.toArray(nodes);
            }
        }

        if (nodes != null) {
            for (int i = 0; i < nodes.length; ++i) {
                OMSTradeReportClientNode node = nodes[i];
                // market update may have depenendencies among calculated fields just on one
                // level of the tree. Thus, calculation of calculated fields 
                // only on the level depending on the market quote should be necessary.

                if (quoteUpdateCanEffectOtherFields_[node.level()]) {
                    calculateOnNodeChangedOnMarketUpdate(node, updatedNodes, record);
                    quoteUpdateEffectedOtherFields = true;
                } else {
                    // Only the market-data-dependent fields of this node are recalculated;
                    // ancestors are left alone on this path.
                    int[] fieldsToCalculate = marketDataDependentFields_[node.level()];
                    node.calculateFieldsOnMarketUpdate(fieldsToCalculate, record);
                    updatedNodes.addElement(node);
                }
            }

            if (updatedNodes.size() > 0) {
                NodesChangedEvent event = new NodesChangedEvent(this, updatedNodes);

                // The triggering event, which carries the dependent field names per level, is
                // attached only when every node took the narrow path.
                if (!quoteUpdateEffectedOtherFields) {
                    ((Event) event).setTriggeringEvent(marketDataTriggeringEvent_);
                }

                fireEvent(event);
            }
        } else {
            // Reached when a record arrives for a symbol that no longer has indexed nodes.
            OMSystem.getLogFacility()
                    .warning()
                    .write(0, new Object[] { "inactive subscriber received a market update for ", symbol });
        }
    }

    /**
     * Calculates local fields in the node and in all tree nodes up to the root from it.
     */
    public final void calculateNodeAndAncestors(OMSTradeReportClientNode node) {
        calculateNodeAndAncestors(node, null);
    }

    public synchronized void calculateNodeAndAncestors(OMSTradeReportClientNode node, Vector updatedNodes) {
        reversePreorderTraversal(node, CollectOnLocalUpdateFunctor_, updatedNodes);
    }

    /**
     * Calculates local fields in all tree nodes.
     */
    public final void calculateTree() {
        calculateSubtree(root());
    }

    public synchronized void calculateSubtree(Node fromNode) {
        postorderTraversal(fromNode, CollectOnLocalUpdateFunctor_, null);
    }

    /**
     * Iterates tree from bottom to root calculating remote fields of nodes on all levels except the levels with ids
     * 9014, 9013 and 60.
     */
    public void calculateRemoteFieldsOnPortfolioAndSideLevels() {
        // Postorder computes children before parents; nodes on levels 9014, 9013 and 60 keep their
        // remote fields.
        postorderTraversal(root(), new BinaryFunction() {
                    public Object execute(Object n, Object param) {
                        OMSTradeReportClientNode node = (OMSTradeReportClientNode) n;

                        if ((node.levelId() == OMS.KIND_EXECUTION)
                                || (node.levelId() == OMS.KIND_TRADE)
                                || (node.levelId() == OMS.KIND_TRADE_INSTR)) {
                            // do nothing
                        } else {
                            node.calculateRemoteFields();
                        }

                        return n;
                    }
                }, null);
    }

    protected void calculateNode(OMSTradeReportClientNode node, Vector updatedNodes) {
        node.calculateLocalFields();
        updatedNodes.addElement(node);
        node.setModified(false);
    }

    protected void calculateNodeOnMarketUpdate(OMSTradeReportClientNode node, Vector updatedNodes,
            IRDRecord record) {
        node.calculateLocalFieldsOnMarketUpdate(record);
        updatedNodes.addElement(node);
        node.setModified(false);
    }

    protected void calculateSubtree(OMSTradeReportClientNode node, Vector updatedNodes) {
        for (OMSTradeReportClientNode child = (OMSTradeReportClientNode) node.firstChild(); child != null;
                child = (OMSTradeReportClientNode) child.next()) {
            // Children go through calculateSubtree(Node), which does not add them to updatedNodes;
            // only node itself is collected here.
            calculateSubtree(child);
        }

        calculateNode(node, updatedNodes);
    }

    protected void calculateAncestors(OMSTradeReportClientNode node, Vector updatedNodes) {
        OMSTradeReportClientNode child = node;

        // The walk stops below the root, so root fields are never recalculated; each ancestor is
        // given the child it is reached from.
        for (OMSTradeReportClientNode ancestor = (OMSTradeReportClientNode) node.parent();
                (null != ancestor) && (ancestor != root()); ancestor = (OMSTradeReportClientNode) ancestor.parent()) {
            // Mode 2 is used for a changed or added child, mode 3 in calculateOnNodeRemoved for a
            // removed child.
            ancestor.calculateLocalFields(child, 2);
            updatedNodes.addElement(ancestor);
            ancestor.setModified(false);
            child = ancestor;
        }
    }

    protected void calculateAncestorsOnMarketUpdate(OMSTradeReportClientNode node, Vector updatedNodes,
            IRDRecord record) {
        OMSTradeReportClientNode child = node;

        for (OMSTradeReportClientNode ancestor = (OMSTradeReportClientNode) node.parent();
                (null != ancestor) && (ancestor != root()); ancestor = (OMSTradeReportClientNode) ancestor.parent()) {
            ancestor
                    .calculateLocalFieldsOnMarketUpdate(child,
                                                        2,
                                                        record);
            updatedNodes.addElement(ancestor);
            ancestor.setModified(false);
            child = ancestor;
        }
    }

    protected void calculateOnNodeChanged(OMSTradeReportClientNode node, Vector updatedNodes) {
        calculateNode(node, updatedNodes);
        calculateAncestors(node, updatedNodes);
    }

    protected void calculateOnNodeChangedOnMarketUpdate(OMSTradeReportClientNode node,
            Vector updatedNodes, IRDRecord record) {
        calculateNodeOnMarketUpdate(node, updatedNodes, record);
        calculateAncestorsOnMarketUpdate(node, updatedNodes, record);
    }

    protected void calculateOnNodeAdded(OMSTradeReportClientNode node, Vector updatedNodes) {
        calculateSubtree(node, updatedNodes);
        calculateAncestors(node, updatedNodes);
    }

    protected void calculateOnNodeRemoved(OMSTradeReportClientNode parent,
            OMSTradeReportClientNode child, Vector updatedNodes) {
        // The parent is updated with respect to the removed child before the walk up to the root.
        parent.calculateLocalFields(child, 3);
        updatedNodes.addElement(parent);
        calculateAncestors(parent, updatedNodes);
    }

    public synchronized void fireEvent(Object event) {
        setChanged();
        notifyObservers(event);
    }

    /**
     * set or reset tree fields
     */
    final synchronized void setFields(OMSDFieldSet[] remoteFields, OMSDFieldSet[] localFields) {
        // Null field arrays are normalized to empty arrays, so every later loop can rely on
        // non-null arrays.
        spec_.remoteFields = (null != remoteFields) ? remoteFields : new OMSDFieldSet[0];
        spec_.localFields = (null != localFields) ? localFields : new OMSDFieldSet[0];

        // we need to sort local fields by dependency to make sure that
        // they dependent fields are computed before dependent fields 
        for (int i = spec_.localFields.length - 1; i >= 0; --i) {
            OMSBusinessFieldsMetaData.sortTagsInReverseOrderOfDependencies(spec_.localFields[i].fields);
        }

        // The map is created only once; later calls overwrite entries per level id but never drop
        // a level id missing from the new spec.
        if (null == fieldTags_) {
            fieldTags_ = new HashMap(Math
                    .max(PrimeNumbers.getNearestGreaterPrime(spec_.remoteFields.length), 1), 1.0f);
        }

        levelIds_ = new int[spec_.remoteFields.length];
        // Level tables have one extra slot: index 0 is the root and index i+1 belongs to
        // levelIds_[i]. Example: three remote field sets give levelIds_ length 3 and these arrays
        // length 4, with slot 0 left empty.
        marketDataDependentFields_ = new int[spec_.remoteFields.length + 1][];

        String[][] marketDataDependentFieldNames = new String[spec_.remoteFields.length + 1][];
        quoteUpdateCanEffectOtherFields_ = new boolean[spec_.remoteFields.length + 1];

        for (int i = spec_.remoteFields.length - 1; i >= 0; --i) {
            levelIds_[i] = spec_.remoteFields[i].levelId;

            int[] remoteTags = spec_.remoteFields[i].fields;
            // Local tags are attached only to levels that also have a remote field set.
            int[] localTags = getLocalFieldTags(spec_.remoteFields[i].levelId);

            int[] tags = new int[remoteTags.length + localTags.length];

            // copy remote tags first, then local ones
            System.arraycopy(remoteTags, 0, tags, 0, remoteTags.length);
            System.arraycopy(localTags, 0, tags, remoteTags.length, localTags.length);

            int[][] info = { tags, { remoteTags.length } };
            fieldTags_.put(new Integer(spec_.remoteFields[i].levelId), info);

            marketDataDependentFields_[i + 1] = OMSBusinessFieldsMetaData
                    .narrowFieldSetToMarketDataDependent(localTags);

            quoteUpdateCanEffectOtherFields_[i + 1] = OMSBusinessFieldsMetaData.isFieldSetMarketDataInfluential(localTags);

            marketDataDependentFieldNames[i + 1] = new String[
                    (marketDataDependentFields_[i + 1] != null) ? marketDataDependentFields_[i + 1].length : 0];

            for (int j = marketDataDependentFieldNames[i + 1].length - 1; j >= 0; --j) {
                marketDataDependentFieldNames[i + 1][j] = ((AbstractFieldMetaData) OMSBusinessFieldsMetaData
                                                           .getFieldMetaData(marketDataDependentFields_[i + 1][j]))
                        .getName();
            }
        }

        // Rebuilt on every call so the event carries the current dependent field names.
        marketDataTriggeringEvent_ = new Event(this, marketDataDependentFieldNames);
    }

    /**
     * set local fields from another source and recalculate the tree
     */
    final synchronized void setLocalFields(OMSDFieldSet[] localFields, boolean udpateNodes) {
        setFields(spec_.remoteFields, localFields);

        if (udpateNodes) {
            // Postorder lets children pick up their new tags and values before their parents are
            // recalculated.
            postorderTraversal(root(), SetLocalFieldsFunctor_, null);
            TreeChangedEvent event = new TreeChangedEvent(this);
            fireEvent(event);
        }
    }

    /**
     * generate a full tree path for the given a portfolio information, a symbol and a side if it's not already
     * present. If we can't get the full path return null
     *
     * @param pfInfo portfolio being identified
     * @param symbol CUSIP or ticker symbol being identified
     * @param side buy/sell/short direction
     *
     * @return String[] full path to the leaf for an order | null if we can't get the full tree path
     */

    public String[] makeFullTreePathFor(OMSPortfolioInfo pfInfo, String symbol, String side) {
        return makeFullTreePathFor(pfInfo, null, symbol, side);
    }

    public String[] makeFullTreePathFor(OMSPortfolioInfo pfInfo, String strategyId, String symbol, String side) {
        return makePathFor(getLevelCount(), pfInfo, strategyId, symbol, side);
    }

    public String[] makePathFor(int levelIdx, OMSPortfolioInfo pfInfo, String symbol, String side) {
        return makePathFor(levelIdx, pfInfo, null, symbol, side);
    }

    /**
     * Generate the tree path for the given portfolio information, symbol and side at the specified leve
     *
     * @param levelIdx end level for path generation
     * @param pfInfo portfolio being identified
     * @param strategyId stragegyId being identified
     * @param symbol CUSIP or ticker symbol being identified
     * @param side buy/sell or trade/shortsell direction
     *
     * @return String[] full path to the leaf for an order | null if we can't get the full tree path
     */

    public String[] makePathFor(int levelIdx, OMSPortfolioInfo pfInfo, String strategyId, String symbol, String side) {
        // first check if the portfolioId should be listed in the portfolioId set of the tree
        // if pfInfo is null -> the search for the portfolio won't happen and the portfolio will remain as a node value (not tree)

        // when we don't have any portfolios the set is empty
        if ((null != pfInfo) && !getAllPortfolioIds().isEmpty()) {
            // check if the OMSPortfolioInfo object is a member of the nodes in the filtered set
            if (!getAllPortfolioIds().contains(new Integer(((Node) pfInfo).id()))) {
                return null;
            }
        }

        // The path has one entry per level from 0 to levelIdx - 1.
        String[] path = new String[levelIdx];
        String s = null;
        boolean needToFindPortfolio, foundPortfolio;
        needToFindPortfolio = foundPortfolio = false;

        for (int i = 0; i < levelIdx; ++i) {
            int levelId = levelIds_[i];

            if (OMS.isPorfolioKind(levelId)) {
                needToFindPortfolio |= true;

                OMSPortfolioInfo p = pfInfo;
                s = null;

                // Walks up the portfolio parents until one whose category is grouped at this level
                // is found.
                while (null != p) {
                    if (levelId == p.category().groupingLevelId()) {
                        foundPortfolio |= true;
                        s = p.categoryValue();
                        break;
                    }

                    if (((Node) p).parent() instanceof OMSPortfolioInfo) {
                        p = (OMSPortfolioInfo) ((Node) p).parent();
                    } else {
                        p = null;
                    }
                }

                // A portfolio missing on an optional level leaves a null entry, which
                // precreateNode treats as a skipped level.
                if (null == s) {
                    if (isLevelRequiredByIdx(i)) {
                        return null;
                    }
                }
            } else {
                // Only these level ids can be filled; any other level makes the whole path
                // unavailable.
                switch (levelId) {
                case 5806:
                    if ((null == strategyId) || (0 == strategyId.length())) {
                        return null;
                    }
                    s = strategyId;
                    break;

                case 60:
                    if ((null == symbol) || (0 == symbol.length())) {
                        return null;
                    }
                    s = symbol;
                    break;

                case 119:
                    if ((null == symbol) || (0 == symbol.length())) {
                        return null;
                    }
                    s = Industry.getIndustry(symbol);
                    if ("" == s) {
                        return null;
                    }                    
                    break;

                case 2:
                    if ((null == side) || (0 == side.length())) {
                        return null;
                    }

                    s = side;

                    break;

                default:
                    return null;
                }
            }

            path[i] = s;
        }

        // If the path has portfolio levels, at least one of them must have been resolved.
        if (needToFindPortfolio && !foundPortfolio) {
            return null;
        }

        return path;
    }

    /**
     * Sets level to be considered as a root when connecting subtree with mutually exclusive sources.
     */
    final void setRootLevelForSubtreesWithMutuallyExclusiveSources(int level) {
        if (level < 0) {
            throw new IllegalArgumentException(new StringBuffer().append("Invalid level ").append(level).toString());
        }

        // addNode matches new nodes by name on levels above this one. Example: 3 makes nodes on
        // levels 1 and 2 reuse same-named siblings; 0 turns matching off.
        rootLevelForSubtreesWithMutuallyExclusiveSources_ = level;
    }

    void copyProperties(OMSTradeReportClientTree toTree) {
        toTree.enableQuoteUpdates(isQuoteUpdatesEnabled());
        toTree.setRootLevelForSubtreesWithMutuallyExclusiveSources(rootLevelForSubtreesWithMutuallyExclusiveSources_);
    }

    public synchronized Node getNode(int id) {
        Node n = null;

        synchronized (treeIndexById_) {
            n = (Node) treeIndexById_.get(new Integer(id));
        }

        return n;
    }

    public final Vector getUpdatedNodes() {
        return updatedNodes_;
    }

    /**
     * Indicates whether quote updates are enabled or not.
     *
     * @return <code>true</code> if a quote update subscriber is set.
     */
    public final boolean isQuoteUpdatesEnabled() {
        return quoteUpdateSubscriber_ != null;
    }

    /**
     * returns whether any level of the tree has market data dependent fields
     *
     * @return true -> at least one level depends on market data
     */
    public final boolean isMarketDataDependent() {
        // The loop stops at index 1 because slot 0 belongs to the root.
        for (int i = marketDataDependentFields_.length - 1; i > 0; --i) {
            if (isLevelMarketDataDependent(i)) {
                return true;
            }
        }

        return false;
    }

    final boolean isLevelMarketDataDependent(int level) {
        if ((0 > level) || (marketDataDependentFields_.length <= level)) {
            throw new IllegalArgumentException(new StringBuffer().append(level)
                    .append(" is not a valid level because report ").append(name()).append(" with hashIdentity: ")
                    .append(System.identityHashCode(this)).append(" has only ")
                    .append((null != marketDataDependentFields_)
                            ? new Integer(marketDataDependentFields_.length) : null)
                    .append(" in the marketDataDependentFields_ array.").toString());
        }

        return null != marketDataDependentFields_[level];
    }

    public final OMSDFieldSet[] getRemoteFields() {
        return spec_.remoteFields;
    }

    public final OMSDFieldSet[] getLocalFields() {
        return spec_.localFields;
    }

    final int getNodeInfoIdx(int nodeId, int startFromIdx, OMSDTradeReportNode[] treeStructure) {
        for (int nodeIdx = startFromIdx; nodeIdx < treeStructure.length; ++nodeIdx) {
            if (treeStructure[nodeIdx].id == nodeId) {
                return nodeIdx;
            }
        }

        return -1;
    }

    public final int[] getFieldTags(int levelId) {
        int[][] info = (int[][]) fieldTags_.get(new Integer(levelId));

        return info[0];
    }

    public final int[] getRemoteFieldTags(int levelId) {
        return getFieldTags(spec_.remoteFields, levelId);
    }

    public final int[] getLocalFieldTags(int levelId) {
        return getFieldTags(spec_.localFields, levelId);
    }

    private final int[] getFieldTags(OMSDFieldSet[] fields, int levelId) {
        for (int i = fields.length - 1; i >= 0; --i) {
            if (fields[i].levelId == levelId) {
                return fields[i].fields;
            }
        }

        return EmptyFieldTagArray_;
    }

    public final int getLeafLevelId() {
        return levelIds_[levelIds_.length - 1];
    }

    public final int[] getLevelIds() {
        return levelIds_;
    }

    public final String[] getLevelNames() {
        String[] levelNames = new String[levelIds_.length];

        for (int i = levelIds_.length - 1; i >= 0; --i) {
            levelNames[i] = OMS.getLevelName(levelIds_[i]);
        }

        return levelNames;
    }

    public final int getLevelCount() {
        return levelIds_.length;
    }

    public final int getLevelById(int levelId) {
        for (int i = levelIds_.length - 1; i >= 0; --i) {
            if (levelIds_[i] == levelId) {
                return i + 1;
            }
        }

        return -1;
    }

    public final int getLevelByName(String levelName) {
        for (int i = levelIds_.length - 1; i >= 0; --i) {
            if (levelName.equals(OMS.getLevelName(levelIds_[i]))) {
                return i + 1;
            }
        }

        return -1;
    }

    public final int getLevelId(int level) {
        if ((level <= 0) || (level > levelIds_.length)) {
            return 0;
        }

        return levelIds_[level - 1];
    }

    public final String getLevelName(int level) {
        if ((level <= 0) || (level > levelIds_.length)) {
            return "";
        }

        return OMS.getLevelName(getLevelId(level));
    }

    public final boolean isLevelPresent(int levelId) {
        return getLevelById(levelId) > 0;
    }

    public final boolean isLevelPresent(String levelName) {
        return getLevelByName(levelName) > 0;
    }

    public final boolean isLevelRequired(int levelId) {
        // Required flags are read only when grouping has exactly one entry per level; otherwise no
        // level counts as required.
        if (spec_.grouping.length != getLevelCount()) {
            return false;
        }

        // getLevelById is 1-based, grouping is indexed from 0
        int level = getLevelById(levelId);

        return (level > 0) && spec_.grouping[level - 1].isRequired;
    }

    public final boolean isLevelRequiredByIdx(int level) {
        if (spec_.grouping.length != getLevelCount()) {
            return false;
        }

        // Unlike isLevelRequired, level here is a 0-based index into grouping.
        return spec_.grouping[level].isRequired;
    }

    public final boolean isLevelRequired(String levelName) {
        if (spec_.grouping.length != getLevelCount()) {
            return false;
        }

        // getLevelByName is 1-based, grouping is indexed from 0
        int level = getLevelByName(levelName);

        return (level > 0) && spec_.grouping[level - 1].isRequired;
    }

    public final boolean isFieldPresentOnLevel(int levelId, int fieldTag) {
        int[] fieldTags = getFieldTags(levelId);

        for (int i = fieldTags.length - 1; i >= 0; --i) {
            if (fieldTags[i] == fieldTag) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasPrecreatedNodes() {
        // Strictly greater, because the first precreated id is the base plus one.
        return lastPrecreatedNodeId_ > PRECREATED_NODES_ID_BASE;
    }

    public final MDIQueuedMarketQuoteSubscriber getQuoteUpdateSubscriber() {
        return quoteUpdateSubscriber_;
    }

    public final OMSDTradeReportSpec getSpec() {
        return spec_;
    }

    /** initializes with all the subportfolios in the group id*/
    public final synchronized HashSet getAllPortfolioIds() {
        // Computed once; later changes to spec_ portfolio ids are not reflected.
        if (null == allPortfolioIds_) {
            allPortfolioIds_ = OMSystem.portfolioSetup().getPortfolioSet(spec_.portfolioIds, spec_.useSubportfolios);
        }

        return allPortfolioIds_;
    }

    private static final int[] EmptyFieldTagArray_ = new int[0];

    // functors
    private static final SubscribeForQuoteFunctor SubscribeForQuoteFunctor_ = new SubscribeForQuoteFunctor();
    private static final CollectOnLocalUpdateFunctor CollectOnLocalUpdateFunctor_ = new CollectOnLocalUpdateFunctor();
    private static final CollectOnRemoteUpdateFunctor CollectOnRemoteUpdateFunctor_ = new CollectOnRemoteUpdateFunctor();
    private static final SetLocalFieldsFunctor SetLocalFieldsFunctor_ = new SetLocalFieldsFunctor();
    private static final PreNodeRemovalFunctor PreNodeRemovalFunctor_ = new PreNodeRemovalFunctor();

    /**
     * Base id for nodes added by precreateNode(String[]) method.
     */
    static final int PRECREATED_NODES_ID_BASE = 0x3fffffff;

    // data members
    protected OMSDTradeReportSpec spec_;

    protected int[] levelIds_;
    protected HashMap fieldTags_;
    protected HashSet allPortfolioIds_;
    /**
     * A node can appear here under more than one id; see addNode.
     */
    protected HashMap treeIndexById_ = new HashMap(17, 1.0f);
    protected HashMap treeIndexBySymbol_ = new HashMap(17, 1.0f);

    protected Vector updatedNodes_ = new Vector();

    protected int[][] marketDataDependentFields_;
    protected boolean[] quoteUpdateCanEffectOtherFields_;
    protected Event marketDataTriggeringEvent_;

    protected int lastPrecreatedNodeId_ = -1;
    protected int rootLevelForSubtreesWithMutuallyExclusiveSources_ = 0;

    protected MDIQueuedMarketQuoteSubscriber quoteUpdateSubscriber_;
    protected IRDRecordFacilityListener recordDataSubscriber_ = new RecordDataSubscriber();
    protected boolean isInjectingQuoteUpdate_;

    protected Map treeIndexByMarketSymbol_ = new HashMap(17, 1.0f);

    protected class RecordDataSubscriber implements IRDRecordFacilityListener {
        /**
         * This is the path by which records for indexed market symbols reach marketUpdate.
         */
        public void onUpdate(IRDRecord record) {
            OMSTradeReportClientTree.this.marketUpdate(record);
        }

        // implemented due to fact that function interface <code>IRDRecordFacilityListener</code> needs these methods to
        // be overriden.

        public final int getId() {
            return eventServiceUserId_;
        }

        public final void setId(int id) {
            eventServiceUserId_ = id;
        }

        // data members

        private int eventServiceUserId_;
        private boolean checkIfProviderIsES_;
        private boolean providerIsES_;
    }

    /**
     * dispatchEvent ignores every event; market records reach the tree through
     * RecordDataSubscriber instead.
     */
    class QuoteEventDispatcher implements IEventDispatcher {
        public void dispatchEvent(Object event) {
        }
    }

    // functors implementations

    /**
     * This functor indexes or unindexes the node being iterated over by its market symbols.
     */
    private static class SubscribeForQuoteFunctor implements BinaryFunction {
        public Object execute(Object n, Object param) {
            OMSTradeReportClientNode node = (OMSTradeReportClientNode) n;

            boolean subscribeFlag = ((Boolean) param).booleanValue();

            // Subscribing visits only market-data-dependent nodes, while unsubscribing visits
            // every node.
            if ((false == subscribeFlag) || node.isMarketDataDependent()) {
                if (subscribeFlag) {
                    ((OMSTradeReportClientTree) node.tree()).indexNodeByMarketSymbols(node);
                } else {
                    ((OMSTradeReportClientTree) node.tree()).unindexNodeByMarketSymbols(node);
                }
            }

            return n;
        }
    }

    /**
     * This functor calculates local fields in the node being iterated over.
     */
    private static class CollectOnLocalUpdateFunctor implements BinaryFunction {
        public Object execute(Object n, Object param) {
            OMSTradeReportClientNode node = (OMSTradeReportClientNode) n;

            // Nodes without local fields are neither calculated nor collected; param may be null
            // when no collection is wanted.
            if (node.hasLocalFields()) {
                if (null != param) {
                    ((Vector) param).addElement(node);
                }

                node.calculateLocalFields();
            }

            return n;
        }
    }

    /**
     * This functor calculates local fields in the node being iterated over, if node's modified flag is set. Also set
     * node's modified flag to false, after local calculation has been performed.
     */
    private static class CollectOnRemoteUpdateFunctor implements BinaryFunction {
        public Object execute(Object n, Object param) {
            OMSTradeReportClientNode node = (OMSTradeReportClientNode) n;

            if (node.isModified()) {
                node.calculateLocalFields();
                ((Vector) param).addElement(node);
                node.setModified(false);
            }

            return n;
        }
    }

    /**
     * This functor sets local fields in the node being iterated over and recalculates them.
     */
    private static class SetLocalFieldsFunctor implements BinaryFunction {
        public Object execute(Object n, Object param) {
            OMSTradeReportClientNode node = (OMSTradeReportClientNode) n;

            // The root has no field tag entry, so it is skipped.
            if (!node.isRoot()) {
                // The full tag array, remote tags followed by local ones, is passed.
                node.setLocalFieldTags(((OMSTradeReportClientTree) node.tree()).getFieldTags(node.levelId()));
                node.calculateLocalFields();
            }

            return n;
        }
    }

    private static class PreNodeRemovalFunctor implements BinaryFunction {
        public Object execute(Object n, Object param) {
            OMSTradeReportClientNode node = (OMSTradeReportClientNode) n;
            OMSTradeReportClientTree tree = (OMSTradeReportClientTree) node.tree();

            // Removes the node from all three indexes the tree keeps.
            tree.unindexNodeById(node.id(), node);
            tree.unindexNodeBySymbol(node.symbol(), node);
            tree.unindexNodeByMarketSymbols(node);

            return n;
        }
    }
}
