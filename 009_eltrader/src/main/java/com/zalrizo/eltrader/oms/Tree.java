package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.oms.event.NodeAddedEvent;
import com.zalrizo.eltrader.oms.event.NodeChangedEvent;
import com.zalrizo.eltrader.oms.event.NodeRemovedEvent;
import com.zalrizo.eltrader.oms.event.TreeChangedEvent;
import com.objectspace.jgl.BinaryFunction;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

/**
 * Tree consists of nodes.
 * <p>
 * Optionally keeps an index of its nodes by id and by path.
 */
@SuppressWarnings("deprecation")
public class Tree extends Observable {

    /**
     * Constructor.
     *
     * @param root the root node of the tree.
     */
    public Tree(Node root) {
        setRoot(root);
    }

    /**
     * Empty Constructor. Creates an empty tree.
     */
    public Tree() {
        this(new Node());
    }

    /**
     * Does nothing when an index already exists or prop is null, so the first call that creates
     * the index decides which parts it has. Only disableTreeIndex drops the index so a new one can
     * be built.
     */
    public void enableTreeIndex(OMSTreeIndexProperties prop) {
        if (null != treeIndex_) {
            return;
        }

        if (null == prop) {
            return;
        }

        //the index is created only if at least one of its parts is switched on
        if ((true == prop.isIdIndexOn()) || true == prop.isPathIndexOn()) {
            treeIndex_ = new TreeIndex(this, prop);
            // Renumbers every node in preorder from root id 0 while filling the index.
            makeTreeIndex(); //for the case enableTreeIndex was called for filled tree
        }
    }


    public void enableIdIndex(int idIndexInitialCapacity) {
        enableTreeIndex(
                new OMSTreeIndexProperties(true, idIndexInitialCapacity, false, 0));
    }

    public void enablePathIndex(int pathIndexInitialCapacity) {
        enablePathIndex(pathIndexInitialCapacity, false);
    }

    public void enablePathIndex(int pathIndexInitialCapacity, boolean pathAsString) {
        enableTreeIndex(
                new OMSTreeIndexProperties(false, 0, true, pathIndexInitialCapacity, pathAsString));
    }

    public void disableIdIndex() {
        if (null != treeIndex_) {
            treeIndex_.disableIdIndex();
        }
    }

    public void disablePathIndex() {
        if (null != treeIndex_) {
            treeIndex_.disablePathIndex();
        }
    }

    /**
     * Clears both maps before dropping the index object.
     */
    public void disableTreeIndex() {
        disableIdIndex();
        disablePathIndex();
        treeIndex_ = null;
    }

    /**
     * assigner reaches setNodeId for every node, and setNodeId is what adds each node to the
     * index.
     */
    protected void makeTreeIndex() {
        assigner(root(), 0);
    }

	/*
	 * Creates and sets the id for the node.
	 * Also, adds node entry into index.
	 */
    protected void setNodeId(Node n, int id) {
        // lastNodeId_ keeps the highest id seen, so addChild(parent, n) always hands out ids above
        // every assigned one.
        n.setId(id);

        if (id > lastNodeId_) {
            lastNodeId_ = id;
        }

        // The index entry is written after setId because addEntry keys it by n.id().
        if (treeIndex_ != null) {
            treeIndex_.addEntry(n, id);
        }
    }


    /**
     * Adds node to child stack.
     *
     * @param parent is used to add this node to parents node children
     * @param n      the node to add.
     * @param id     the id to assign to the node.
     */
    protected synchronized void addChild(Node parent, Node n, int id) {
        if (null == parent || null == n)
            throw new IllegalArgumentException("Arguments must not be null");
        parent.addChild(n);
        //id is set after addChild
        setNodeId(n, id);

        // A leaf adds exactly one node, so the cached size can be bumped. A node that brings
        // children, or a cache already stale, makes size() recount. Example: a size of 5 plus a
        // leaf gives 6.
        if (null == n.firstChild() && sizeChanged_ == false)
            size_++;
        else
            sizeChanged_ = true;

        setModified(true);
    }

    /**
     * Adds node to child stack.
     *
     * @param parent is used to add this node to parents node children
     * @param n      the node to add.
     */
    public void addChild(Node parent, Node n) {
        // The next id is one above the highest assigned, e.g. 7 after ids 0 to 6.
        addChild(parent, n, ++lastNodeId_);
    }


    /**
     * Removes subtree starting from <I>node</I>.
     */
    public void removeSubtree(Node node) {
        // Index entries are removed before cutNode, while the nodes still sit at their paths.
        if (treeIndex_ != null) {
            treeIndex_.removeSubtreeEntries(node);
        }

        cutNode(node);
    }

    private synchronized void cutNode(Node n) {
        // A null node is ignored; the root cannot be cut and throws.
        if (n == null) {
            return;
        }

        Node parent = n.parent();
        if (parent == null) {
            throw new IllegalStateException("Cannot delete root of the tree.");
        } else {
            parent.removeChild(n);
        }

        // The size of the cut subtree is not known here, so the cached size is marked stale.
        sizeChanged_ = true;
        setModified(true);
    }

    /**
     * Removes subtree starting from <I>n</I>. <B>Obsolete.</B>
     *
     * @deprecated
     */
    public void removeSubtreeOld(Node n) {
        cutNode(n);
    }

    /**
     * Removes childless ancestor of node <I>node</I>. The tree contains no nodes with no children except root.
     */
    public synchronized NodeRemovedEvent removeTwig(Node node) {
        if (node == null) {
            return null;
        }

        if (node.parent() == null) {
            return null; // root cannot be removed
        }

        if (treeIndex_ != null) {
            treeIndex_.removeEntry(node);
        }

        Node parent = node.parent();

        // Climbs while the current node is an only child and its parent reports it cannot be
        // empty, since removing the node would leave that parent childless. Each node passed is
        // dropped from the index before the cut. Example: removing B in R\A\B, with B the only
        // child of A and A not allowed to be empty, moves up to A and cuts there unless the climb
        // continues.
        while (!parent.couldBeEmpty() && node.next() == null && node.prev() == null) {
            node = parent;
            parent = node.parent();
            if (treeIndex_ != null) {
                treeIndex_.removeEntry(node);
            }
        } //while

        cutNode(node); //twig top removal

        if (parent == null) { //means topmost node is root
            parent = node.parent();
        }

        // The event names the topmost removed node and the parent it was cut from.
        return new NodeRemovedEvent(this, node, parent);
    }

    /**
     * Removes childless ancestor of node <I>node</I>.
     * The tree contains no nodes with no children except root.
     */
    public synchronized NodeRemovedEvent removeTwigOld(Node node)
    {
        if (node == null) {
            return null;
        }
        Node parent = node.parent();
        if (parent.parent() != null && node.next() == null && node.prev() == null) {
            return removeTwigOld(parent);
        }

        cutNode(node); //twig top removal

        return new NodeRemovedEvent(this, node, parent);
    }

    /**
     * Dismisses the tree starting from its root.
     */
    public void dismiss() {
        root_.dismiss();
    }


    /**
     * Adds subtree to the node <I>n</I>.
     *
     * @param n    node which gets the new subtree.
     * @param root the root of the new subtree.
     */
    public synchronized void addSubtree(Node n, Node root) {
        if (null == n || null == root)
            throw new IllegalArgumentException("Arguments must not be null");

        n.addChild(root);
        // Numbers the attached nodes in preorder after lastNodeId_ and sets their levels starting
        // one below n.
        assigner(root, n.level() + 1);
        sizeChanged_ = true;
        return;
    }

    /**
     * Mutator for name with parameter.
     * @param s is the name.
     */
    public void setName(String s) {
        name_ = s;
    }

    /**
     * Size of the tree. Used for fast iterating over all nodes (tree elements).
     *
     * @return the size of the tree.
     */
    public synchronized int size() {
        // Recounts only when an add or cut has made the cached value stale.
        if (!sizeChanged_) {
            return size_;
        }

        size_ = counter(root_);
        sizeChanged_ = false;

        return size_;
    }

    /**
     * Mutator for the modified member field.
     *
     * @param mod indicator of modification.
     */
    public synchronized void setModified(boolean mod) {
        modified_ = mod;
    }

    /**
     * After this, the next addChild(parent, n) hands out id 1.
     */
    void resetLastNodeId() {
        lastNodeId_ = 0;
    }

    /**
     * Preorder traversal of the tree.
     *
     * @param n     the node to start traversing from.
     * @param f     the function to be applied to each element; returning null stops descending.
     * @param param the parameter passed to f.
     */
    public void preorderTraversal(Node n, BinaryFunction f, Object param) {
        if (null == n) {
            return;
        }

        // A null result skips only n's children; n's siblings are still visited by the caller's
        // loop.
        if (null == f.execute(n, param)) {
            return;
        }

        Node c = n.firstChild();

        while (null != c) {
            preorderTraversal(c, f, param);
            c = c.next();
        }
    }

    /**
     * Postorder traversal of the tree.
     *
     * @param n     the node to start traversing from.
     * @param f     the function to be applied to each element.
     * @param param the parameter passed to f.
     */
    public void postorderTraversal(Node n, BinaryFunction f, Object param) {
        if (null == n) {
            return;
        }

        Node c = n.firstChild();

        while (null != c) {
            postorderTraversal(c, f, param);
            c = c.next();
        }

        // f's return value is ignored in postorder, so it cannot stop the walk.
        f.execute(n, param);
    }

    /**
     * Reverse Preorder traversal of the tree.
     *
     * @param n     the node to start traversing from.
     * @param f     the function to be applied to each element; returning null stops the traversal.
     * @param param the parameter passed to f.
     */
    public void reversePreorderTraversal(Node n, BinaryFunction f, Object param) {
        if (null == n)
            return;

        // Visits n first and the root last, stopping at the first null result.
        if (null == f.execute(n, param))
            return;

        reversePreorderTraversal(n.parent(), f, param);
    }

    /**
     * Reverse Postorder traversal of the tree.
     *
     * @param n     the node to start traversing from.
     * @param f     the function to be applied to each element.
     * @param param the parameter passed to f.
     */
    public void reversePostorderTraversal(Node n, BinaryFunction f, Object param) {
        if (null == n)
            return;

        // Applies f to the root first and to n last.
        reversePostorderTraversal(n.parent(), f, param);

        f.execute(n, param);
    }

    /**
     * Returns the ancestor route to root. The first element will be the node with the given id.
     *
     * @param id the id of the child.
     */
    public synchronized Vector getAncestors(int id) {
        return getAncestors(getNode(id));
    }

    /**
     * Returns the ancestor route to root. The first element will be <i>from</i> node.
     *
     * @param from the node to get the route from.
     */
    public synchronized Vector getAncestors(Node from) {
        if (from == null)
            return new Vector();

        // Capacity level + 1 fits the route from the node up to the root at level 0.
        Vector v = new Vector(from.level() + 1, 1);
        getAncestors(v, from);
        return v;
    }

    /**
     * Returns the ancestor route to root. The first element will be <i>from</i> node.
     *
     * @param route the ancestor vector.
     * @param from  the node to get the route from.
     */
    public synchronized void getAncestors(Vector route, Node from) {
        Node n = from;

        while (null != n) {
            route.addElement(n);
            n = n.parent();
        }
    }

    /**
     * Returns the route to the ancestor node. The first element will be <i>descendant</i>.
     * Returns null if <i>ancestor</i> is not an ancestor of <i>descendant</i>.
     *
     * @param descendant the node to start from
     * @param ancestor   the ancestor for route.
     */
    public synchronized Vector getRouteToAncestor(Node descendant, Node ancestor) {
        Vector route;
        Node node;
        // The route starts with the descendant and ends with the ancestor. Example: an ancestor
        // two levels up gives [descendant, parent, ancestor]. If the root is passed without
        // meeting the ancestor, null is returned.
        if (descendant == ancestor) {
            route = new Vector(1);
            route.addElement(descendant);
            return route;
        }
        else {
            route = new Vector(2);
            node = descendant;
            route.addElement(descendant);
        }
        while (true) {
            node = node.parent();
            if (null == node) {
                return null;
            }
            else {
                route.addElement(node);
                if (node == ancestor) {
                    break;
                }
            }
        }
        return route;
    }

    /**
     * Returns a vector of descendants.
     *
     * @param route the vector to store node pointers.
     * @param from  the node to get the descendants from.
     */
    public synchronized void getDescendants(Vector route, Node from) {
        if (null == from) {
            return;
        }

        // Preorder: each node is added before its descendants.
        route.addElement(from);
        Node c = from.firstChild();

        while (null != c) {
            getDescendants(route, c);
            c = c.next();
        }
    }

    /**
     * Returns an ordered preorder linear representation of the tree. It is rebuilt on every call.
     * References to route will be broken if they live too long.
     *
     * @return nodes enumerator.
     */
    public synchronized Enumeration elements() {
        int capacity;

        // The capacity is only a guess: the cached size if current, else the previous route's
        // length.
        if (!sizeChanged_) {
            capacity = size_;
        }
        else if (null != route_) {
            capacity = route_.size();
        }
        else {
            capacity = size_;
        }

        // Each call builds a new vector, so enumerations from earlier calls keep walking the
        // previous snapshot.
        route_ = new Vector(capacity, 1);
        getDescendants(route_, root());

        return route_.elements();
    }


    /**
     * Returns the node with the given ID.
     *
     * @param id is a node ID.
     * @return the node with the given ID
     */
    public synchronized Node getNode(int id) {
        // The root always gets id 0 from assigner, so no search is needed.
        if (id == 0) {
            return root();
        }

        if (idIndexEnabled()) {
            return treeIndex_.getNode(id);
        }
        else {
            return getNode(id, root());
        }
    }

    /**
     * Used by getNode(int id)
     */
    public synchronized Node getNode(int id, Node from) {
        if (from.id() == id) {
            return from;
        }

        // With the id index on, the index answers whatever from is.
        if (idIndexEnabled()) {
            return treeIndex_.getNode(id);
        }

        Node n = from.firstChild();
        Node found = null;

        while (null != n && null == found) {
            found = getNode(id, n);
            n = n.next();
        }

        return found;
    }

    /**
     * Returns the node with the given tree path, or null if there is no such node.
     * The name of the root of the tree must not be included in the path.
     *
     * @param path is a tree path.
     */

    public synchronized Node getNode(OMSTreePath path) {
        // The index lookup throws if the path index is in string mode.
        if (pathIndexEnabled()) {
            return treeIndex_.getNode(path);
        }
        else {
            return getNode(path, root(), true);
        }
    }

    public synchronized Node getNearestNode(OMSTreePath path) {
        return getNode(path, root(), false);
    }

    public synchronized Node getNodeByNamePath(String path) {
        // The index lookup by names needs string mode and throws otherwise.
        if (pathIndexEnabled()) {
            return treeIndex_.getNode(OMSTreePath.stringToArray(path));
        }
        else {
            return getNode(path, root(), true);
        }
    }

    public synchronized Node getNodeByNamePath(String[] path) {
        if (pathIndexEnabled()) {
            return treeIndex_.getNode(path);
        }
        else {
            return getNodeByNamePath(path, root(), true);
        }
    }

    public synchronized Node getNearestNodeByNamePath(String path) {
        return getNodeByNamePath(path, root(), false);
    }

    public synchronized Node getNearestNodeByNamePath(String[] path) {
        return getNodeByNamePath(path, root(), false);
    }

    /**
     * Same as getNodeByNamePath(String path)
     */
    public Node getNode(String path) {
        return getNodeByNamePath(path);
    }

    /**
     * Same as getNodeByNamePath(String[] path)
     */
    public Node getNode(String[] path) {
        return getNodeByNamePath(path);
    }

    /**
     * Same as getNearestNodeByNamePath(String path)
     */
    public Node getNearestNode(String path) {
        return getNearestNodeByNamePath(path);
    }
    /**
     * Same as getNearestNodeByNamePath(String[] path)
     */
    public Node getNearestNode(String[] path) {
        return getNearestNodeByNamePath(path);
    }

    /**
     * Matches one child per element by levelId and name. On a missing step, exactly gives null;
     * otherwise the deepest node matched is returned, or from itself if none matched.
     */
    public static synchronized Node getNode(OMSTreePath path, Node from, boolean exactly) {
        Node node = null;
        int i = 0;
        for (; i < path.size(); i++) {
            node = from.getChild(path.levelIds()[i], path.names()[i]);
            if (null == node) {
                break;
            }
            from = node;
        }

        // The node check covers the empty path, which returns null when exactly is set and from
        // otherwise.
        if (i == path.size() && node != null) {
            return node; //found the full path
        }
        else {
            return exactly ? null : from;
        }
    }

    /**
     * Returns the node with the given name path, starting below <i>from</i>.
     * The path elements are separated by pathSeparator() char.
     * The name of the root of the tree must not be included in the path.
     *
     * @param path     is a path of names.
     * @param from     the node to start the search from.
     * @param exactly  if true and the full path does not exist, null is returned.
     *                 If false, the closest node found is returned.
     */

    public static synchronized Node getNodeByNamePath(String path, Node from, boolean exactly) {
        // Splits at the first separator and resolves the rest below the match. Example: A\B\C
        // matches child A, then resolves B\C under A.
        int tab = path.indexOf(Sep_);
        String name = path;
        if (tab != -1) {
            name = path.substring(0, tab);
        }

        Node n = from.firstChild();

        while (null != n) {
            if (n.nameEquals(name)) {
                if (tab == -1) {
                    return n;
                }
                else {
                    return getNode(path.substring(tab + 1), n, exactly);
                }
            }
            n = n.next();
        }
        // With exactly false a miss returns from, which after recursion is the deepest node
        // matched.
        return exactly ? null : from;
    }

    public static synchronized Node getNode(String path, Node from, boolean exactly) {
        return getNodeByNamePath(path, from, exactly);
    }

    public static synchronized Node getNode(String[] path, Node from, boolean exactly) {
        return getNodeByNamePath(path, from, exactly);
    }

    public static synchronized Node getNodeByNamePath(String[] path, Node from, boolean exactly) {
        Node node = null;
        int i = 0;
        for (; i < path.length; i++) {
            // A null element gives null even when the nearest node is asked for.
            if (null == path[i]) {
                return null;
            }
            node = from.getChild(path[i]);
            if (null == node) {
                break;
            }
            from = node;
        }

        if (i == path.length && node != null) {
            return node; //found the full path
        }
        else {
            return exactly ? null : from;
        }
    }


    /**
     * Returns the node with the given name
     * @param name is a node name.
     * @return     the node with the given name.
     */
    public synchronized Node getNodeByName(String name) {
        return getNodeByName(name, root());
    }

    public static synchronized Node getNodeByName(int levelId, String name, Node from) {
        // Depth-first preorder search that includes from itself, so the root can match; the first
        // match wins.
        if (from.nameEquals(levelId, name)) {
            return from;
        }

        Node n = from.firstChild();
        Node found = null;

        while (null != n && null == found) {
            found = getNodeByName(levelId, name, n);
            n = n.next();
        }

        return found;
    }

    public static synchronized Node getNodeByName(String name, Node from) {
        // Same search as the levelId variant, matching by name only.
        if (from.nameEquals(name)) {
            return from;
        }

        Node n = from.firstChild();
        Node found = null;

        while (null != n && null == found) {
            found = getNodeByName(name, n);
            n = n.next();
        }

        return found;
    }

    /**
     * Same as getNodeByName(int levelId, String name)
     * @param levelId levelId.
     * @param name    is a node name.
     * @return        the node with the given name.
     */
    public Node getNode(int levelId, String name) {
        return getNodeByName(levelId, name);
    }

    /**
     * Returns the node with the given name
     * @param levelId levelId.
     * @param name    is a node name.
     * @return        the node with the given name.
     */
    public synchronized Node getNodeByName(int levelId, String name) {
        return getNodeByName(levelId, name, root());
    }

    /**
     * Returns OMSTreePath for the node. If the <I>node</I> is null, null is returned.
     */
    public OMSTreePath getTreePath(Node node) {
        if (null == node) {
            return null;
        }
        return node.getTreePath();
    }

    /**
     * Same as getTreePath(Node node) for the node with the given id.
     */
    public OMSTreePath getTreePath(int nodeId, boolean asString) {
        return getTreePath(getNode(nodeId));
    }

    /**
     * Returns the name path for the node. If the <I>node</I> is null, null is returned.
     */
    public String getNamePath(Node node) {
        if (null == node) {
            return null;
        }
        return node.getNamePath();
    }

    /**
     * Same as getNamePath(Node node)
     */
    public String getNamePath(int nodeId) {
        return getNamePath(getNode(nodeId));
    }

    /**
     * Returns Array of names path for the node. If the <I>node</I> is null, null is returned.
     */
    public String[] getNameArrayPath(Node node) {
        if (null == node) {
            return null;
        }
        return node.getNameArrayPath();
    }


    /**
     * Same as getNameArrayPath(Node node)
     */
    public String[] getNameArrayPath(int nodeId) {
        Node node = getNode(nodeId);
        if (null == node) {
            return null;
        }
        return node.getNameArrayPath();
    }

    /**
     * Returns all names paths of the tree.
     */
    public Vector getAllNodeNamePaths() {
        // Root is left out, so the vector ends up one shorter than size().
        final int INITIAL_CAPACITY = size();
        final Vector paths = new Vector(INITIAL_CAPACITY);

        final BinaryFunction f = new BinaryFunction() {
            public Object execute(Object n, Object paths) {
                Node node = (Node) n;
                if (!node.isRoot()) {
                    ((Vector) paths).addElement(node.getNamePath());
                }
                // Returning the node (non-null) keeps the preorder walk descending everywhere.
                return n;
            }
        };

        preorderTraversal(root(), f, paths);

        return paths;
    }

    /**
     * Same as getNamePath(Node node)
     */
    public String getPath(Node node) {
        return getNamePath(node);
    }

    /**
     * Same as getNamePath(int nodeId)
     */
    public String getPath(int nodeId) {
        return getNamePath(nodeId);
    }


    /**
     * Indent representation of the tree.
     *
     * @return the tree in an indented way.
     */

    public synchronized String toString() {
        String s = "\n "
                + name_
                + "  contains "
                + size()
                + " nodes";

        return s + makeString(root(), "-");
    }


    /**
     * Duplicates a source subtree into this tree.
     * <p> Nodes that satisfy the duplicator condition are duplicated and added under
     * the nearest duplicated ancestor; other nodes are skipped.
     * @param srcNode       the source node.
     * @param trgParent     the target parent
     * @param duplicator
     *
     */
    public void duplAddSubtree(Node srcNode, Node trgParent, IOMSTreeDuplicator duplicator) {
        if (srcNode == null || trgParent == null || duplicator == null) {
            throw new IllegalArgumentException("Arguments must not be null");
        }

        Node nextTrgParent = trgParent;
        Node newTrgNode = null;

        // A skipped source node leaves nextTrgParent unchanged, so its children go under the
        // nearest duplicated ancestor. This can bring two children with equal names under one
        // target parent, which is refused. Example: A\x\B with x skipped puts B under A's copy and
        // throws if that copy already has a B.
        if (duplicator.needDuplication(srcNode)) {
            Node oldChild =
                    trgParent.getChild(srcNode.levelId(), srcNode.name());
            if (null != oldChild) {
                throw new OMSRuntimeException(
                        "Skipping levels that cause siblings with equal names is not allowed"
                                + "\n\tsiblings levelId = " + srcNode.levelName()
                                + ";\trepeated name= " + srcNode.name()
                );
            }
            newTrgNode = duplicator.duplicateNode(srcNode);
            addChild(trgParent, newTrgNode);
            nextTrgParent = newTrgNode;
        }

        Node nextSrcNode = srcNode.firstChild();
        while (null != nextSrcNode) {
            duplAddSubtree(nextSrcNode, nextTrgParent, duplicator);
            nextSrcNode = nextSrcNode.next();
        }
    }

    /**
     * Updates the nodes that satisfies the duplicator condition and belong to the srcAncestors list.
     *
     * @param srcAncestors  an ancestor vector from source tree. To get a required vector use getAncestors(Node from).
     * @param duplicator
     * @return NodeChangedEvent for the last updated node.
     */

    public TreeChangedEvent duplUpdateAncestors(Vector srcAncestors, IOMSTreeDuplicator duplicator) {
        if (srcAncestors == null || duplicator == null) {
            throw new IllegalArgumentException("Tree.duplUpdateAncestors: arguments must not be null");
        }

        // Matching starts from the target root; the source root at the end of the vector is also
        // put through needDuplication.
        Node trgLast = root();
        Node trgNode = null;
        Node srcNode = null;

        // getAncestors orders the vector node first and root last, so walking backwards goes from
        // the root down. The walk stops at the first duplicated node with no target counterpart.
        // The event names the last target node updated, or the root.
        for (int i = srcAncestors.size() - 1; i >= 0; i--) {
            srcNode = (Node) srcAncestors.elementAt(i);
            if (duplicator.needDuplication(srcNode)) {
                trgNode = trgLast.getChild(srcNode.levelId(), srcNode.name());
                if (null == trgNode) {
                    break;
                }
                duplicator.updateNode(srcNode, trgNode);
                trgLast = trgNode;
            }
        }
        return new NodeChangedEvent(this, trgLast, trgLast.parent());
    }

    /**
     * The duplRemoveSubtree method tries to remove topmost tree's node corresponding to <i>srcRemoved</i>.
     * The removal occurs in case when <I>srcRemoved</i> satisfied duplicator condition.
     * Else method will pass recursively over its children.
     *
     * @param srcRemoved the root of the subtree removed from the tree.
     * @param trgFrom    the node to remove the subtree from.
     * @param duplicator
     * @return NodeRemovedEvent for the removed node, or null if <i>srcRemoved</i> is not duplicated.
     */
    public TreeChangedEvent duplRemoveSubtree(Node srcRemoved, Node trgFrom, IOMSTreeDuplicator duplicator) {
        if (srcRemoved == null || trgFrom == null || duplicator == null) {
            throw new IllegalArgumentException("Arguments must not be null");
        }

        TreeChangedEvent event = null;
        Node src = null;


        // A skipped source node has no copy, so its children are looked up under the same trgFrom.
        // The result is then null even if some children were removed.
        if (!duplicator.needDuplication(srcRemoved)) {
            src = srcRemoved.firstChild();
            while (src != null) {
                duplRemoveSubtree(src, trgFrom, duplicator);
                src = src.next();
            }
            return event;
        }
        // A duplicated source node must have a copy here; a missing one is reported as corruption.
        Node trgToRemove = trgFrom.getChild(srcRemoved.levelId(), srcRemoved.name());

        if (trgToRemove == null) {
            throw new OMSRuntimeException(
                    "The duplicated tree " + name() + " is corrupt", this
            );
        }
        else {
            removeSubtree(trgToRemove);
            event = new NodeRemovedEvent(this, trgToRemove, trgToRemove.parent());
        }
        return event;

    }

    /**
     * In contrast to duplAddSubtree (which creates a new subtree), the duplAddTwig method tries to add
     * a new twig to the target tree, following the first-child chain of <i>srcFirstToAdd</i>
     * until the first node with alternatives, whose children are then duplicated too.
     *
     * @param srcFirstToAdd the node to get the subtree from.
     * @param trgTo         the target node in tree where to add.
     * @param duplicator
     * @return the adding subtree's NodeAddedEvent or NodeChangedEvent if nothing was added.
     */
    public TreeChangedEvent duplAddTwig(Node srcFirstToAdd, Node trgTo, IOMSTreeDuplicator duplicator) {
        if (srcFirstToAdd == null || trgTo == null || duplicator == null) {
            throw new IllegalArgumentException("Tree.duplAddTwig: arguments must not be null");
        }

        Node trgLast = trgTo;

        Node trgFirst = null;
        Node trg = null;
        Node oldChild = null;
        Node src = null;

        //process all ancestors that must be added
        for (src = srcFirstToAdd; null != src; src = src.firstChild()) {
            // Follows the first-child chain, copying each duplicated node under the previous copy,
            // and stops after the first node with more than one child. src ends null when the
            // chain ended at a leaf.
            if (duplicator.needDuplication(src)) {
                oldChild = trgLast.getChild(src.levelId(), src.name());
                if (null != oldChild)
                    throw new OMSRuntimeException(
                            "Skipping levels that cause siblings with equal names is not allowed"
                                    + "\n\tsiblings levelId = " + src.levelName()
                                    + ";\trepeated name= " + src.name()
                    );
                trg = duplicator.duplicateNode(src);
                addChild(trgLast, trg);
                trgLast = trg;
                if (null == trgFirst) //the first duplication occurred
                    trgFirst = trg;
            }
            if (src.getChildrenCount() > 1)
                break;//abandon as the first alternative is available
        }


        if (trgFirst != null &&
                (trgFirst != trgTo.lastChild() //first alternative MUST be last in stack
                        || trgFirst.parent() != trgTo)) { //parents must coincide
            throw new OMSRuntimeException("Cannot duplicate tree: internal error", this);
        }
        if (src == null) { //twig case
            if (trgFirst != null)
                return new NodeAddedEvent(this, trgTo.lastChild(), trgTo);
            else
                return new NodeChangedEvent(this, trgTo, trgTo.parent());
        }

        //process all alternatives
        Node trgPrevLast = trgLast.lastChild();
        for (src = src.firstChild(); src != null; src = src.next()) {
            if (duplicator.needDuplication(src)) {
                oldChild = trgLast.getChild(src.levelId(), src.name());
                if (null != oldChild)
                    throw new OMSRuntimeException(
                            "Skipping levels that cause siblings with equal names is not allowed"
                                    + "\n\tsiblings levelId = " + src.levelName()
                                    + ";\trepeated name= " + src.name()
                    );
                trg = duplicator.duplicateNode(src);
                addChild(trgLast, trg);
            }
        }

        // If the chain added nodes, the event names the chain's first copy, which the check above
        // placed last under trgTo. Otherwise it names the first added alternative.
        if (trgFirst != null)
            return new NodeAddedEvent(this, trgTo.lastChild(), trgTo);
        else {
            Node trgFirstAdded =
                    (trgPrevLast == null) ? trgLast.firstChild() : trgPrevLast.next();
            if (trgFirstAdded == null)
                return new NodeChangedEvent(this, trgTo, trgTo.parent());
            else
                return new NodeAddedEvent(this, trgFirstAdded, trgTo);
        }

    }

    /**
     * In contrast to duplRemoveSubtree (which removes a subtree), this method tries to remove
     * a twig starting from the removed node <I>srcRemoved</I>.
     *
     * @param srcRemoved the node which to be removed.
     * @param trgFrom    the (parent) node to remove the twig from.
     * @param duplicator
     * @return NodeRemovedEvent if removal occurs, otherwise NodeChangedEvent.
     */
    public TreeChangedEvent duplRemoveTwig(Node srcRemoved, Node trgFrom, IOMSTreeDuplicator duplicator) {
        if (srcRemoved == null || trgFrom == null || duplicator == null) {
            throw new IllegalArgumentException("Tree.duplRemoveTwig: arguments must not be null");
        }


        Node trg = trgFrom;
        Node src = null;

        // Stops at the first duplicated node, whose copy under trgFrom is then removed with its
        // subtree, or at the first node with alternatives.
        for (src = srcRemoved; src != null; src = src.firstChild()) {
            if (duplicator.needDuplication(src)) {
                trg = trg.getChild(src.levelId(), src.name());
                if (trg == null) {
                    throw new OMSRuntimeException(
                            "The duplicated tree " + name() + " is corrupt", this
                    );
                }
                break;
            }
            else {
                //if some of ancestors has alternatives, abandon, as duplication stops there
                if (src.getChildrenCount() > 1) {
                    break;
                }
            }
        }

        if (trg != trgFrom) { //a duplicated node was found on the way
            Node trgParent = trg.parent();
            removeSubtree(trg);
            return new NodeRemovedEvent(this, trg, trgParent);
        }

        // The chain ended without a duplicated node, so nothing is removed.
        if (src == null) { //twig case
            return new NodeChangedEvent(this, trgFrom, trgFrom.parent());
        }

        // Each removed alternative is first cut from the tree, then hung under this detached
        // holder so the event can name the first one removed.
        Node tempParent = new Node(); //here will be attached all that must be removed
        //process all alternatives
        for (src = src.firstChild(); src != null; src = src.next()) {
            if (duplicator.needDuplication(src)) {
                trg = trgFrom.getChild(src.levelId(), src.name());
                if (trg != null) {
                    removeSubtree(trg);
                    tempParent.addChild(trg);
                }
            }
        }


        if (tempParent.firstChild() == null)//nothing was removed
        {
            return new NodeChangedEvent(this, trgFrom, trgFrom.parent());
        }

        Node trgRemoved = tempParent.firstChild();
        return new NodeRemovedEvent(this, trgRemoved, trgFrom);

    }


    /**
     * In contrast to duplRemoveSubtree (which removes a subtree), this method tries to remove
     * a twig starting from the removed node <I>srcRemoved</I>.
     *
     * @param srcRemoved the node which to be removed.
     * @param trgFrom    the (parent) node to remove the twig from.
     * @param duplicator
     * @return the TreeChangedEvent for the removal or change.
     * @deprecated
     */
    public TreeChangedEvent duplRemoveTwigOld(Node srcRemoved, Node trgFrom, IOMSTreeDuplicator duplicator) {
        if (srcRemoved == null || trgFrom == null || duplicator == null) {
            throw new IllegalArgumentException("Tree.duplRemoveTwig: arguments must not be null");
        }


        Node trg = trgFrom;
        Node trgLast = trgFrom;

        Node src = null;

        //process all ancestors to remove
        for (src = srcRemoved; src != null; src = src.firstChild()) {
            if (duplicator.needDuplication(src)) {
                trg = trg.getChild(src.levelId(), src.name());
                if (trg == null) {
                    throw new OMSRuntimeException(
                            "The duplicated tree " + name() + " is corrupt", this
                    );
                }
            }
            else {
                //passes the deepest ancestor chain
                if (src.getChildrenCount() > 1) {
                    break;
                }
            }
        }

        trgLast = trg;
        if (src == null) { //twig case
            if (trg == trgFrom) {
                return new NodeChangedEvent(this, trgFrom, trgFrom.parent()); //now nothing to do
            }
            else { //twig removal
                return removeTwig(trgLast);
            }
        }
        Node tempParent = new Node(); //there will be attached all nodes that must be removed
        //process all alternatives
        for (src = src.firstChild(); src != null; src = src.next()) {
            if (duplicator.needDuplication(src)) {
                trg = trgLast.getChild(src.levelId(), src.name());
                if (trg != null) {
                    removeSubtree(trg);
                    tempParent.addChild(trg);
                }
            }
        }

        if (tempParent.firstChild() == null)//nothing was removed
        {
            return new NodeChangedEvent(this, trgLast, trgLast.parent());
        }

        // A node left without children is removed as a twig, which may climb further up.
        if (trgLast.getChildrenCount() == 0) { //if nothing was left
            return removeTwig(trgLast);
        }
        Node trgRemoved = tempParent.firstChild();
        return new NodeRemovedEvent(this, trgRemoved, trgLast);

    }


    /** Returns the root of this tree. */
    public Node root() {
        return root_;
    }

    /** Returns the name of this tree. */
    public String name() {
        return name_;
    }


    /** Returns true if the tree was modified. */
    public synchronized boolean isModified() {
        return modified_;
    }


    /**
     * Mutator for Root with parameter
     * @param root new Root
     */
    protected void setRoot(Node root) {
        if (null == root)
            throw new IllegalArgumentException("An argument must not be null");

        root_ = root;
        size_ = 1;
        root_.setTree(this);
        // The root is given an empty name, matching paths that never include the root's name.
        root_.setName("");
        sizeChanged_ = true;
        return;
    }


    /**
     * Grafts new follower substructure branch2 on the matching part of
     * the structure branch1 under the unmatched node from branch1. It is like
     * hanging two branches one under another.
     * Notice that branch2 is a scion and branch1 is a host.
     *
     * @param branch1 host branch
     * @param branch2 scion branch
     */
    void graft(Node branch1, Node branch2) {
        if (null == branch2)
            return;

        if (null == branch1) {
            return;
        }

        // Walks host and scion in step. Equal nodes descend to both first children; on a mismatch
        // the host's next sibling is tried; once the host siblings run out, the scion is attached
        // under their parent. lastEq_ keeps the last equal host node for graftedTo().
        if (branch1.equals(branch2)) {
            lastEq_ = branch1;

            if (null == branch1.firstChild()) { // follower - sons of last eq.
                addSubtree(branch1, branch2.firstChild());
                return;
            }

            graft(branch1.firstChild(), branch2.firstChild());
        }
        else {
            if (null == branch1.next()) {
                addSubtree(branch1.parent(), branch2);
                return;
            }

            graft(branch1.next(), branch2);
        }
    }

    /**
     * Return last graft point from the graft branches.
     *
     * @return the last node that participated in grafting.
     */
    Node graftedTo() {
        return lastEq_;
    }

    /**
     * Counts the number of nodes.
     *
     * @param from is the node to start from.
     * @return number of nodes from the parameter<I>from</I>.
     */
    private synchronized int counter(Node from) {
        // Counts from itself, so a leaf gives 1.
        int count = 1;

        Node n = from.firstChild();

        while (null != n) {
            count += counter(n);
            n = n.next();
        }

        return count;
    }

    /**
     * Assigns node ids and levels for node and its descendants.
     *
     * @param from  is the node to start from.
     * @param level is the level for <I>from</I>
     */
    protected synchronized void assigner(Node from, int level) {
        if (null == from)
            return;


        // Ids restart at 0 on the root, so a full run gives consecutive preorder ids: root 0, its
        // first child 1, that child's first child 2, and so on.
        if (from.isRoot()) {
            lastNodeId_ = -1;
        }

        setNodeId(from, lastNodeId_ + 1);
        //set node level
        from.setLevel(level);

        Node n = from.firstChild();

        while (null != n) {
            assigner(n, level + 1);
            n = n.next();
        }
    }

    /**
     * Recalculates the levels of an altered subtree.
     *
     * @param from  is the node to start from.
     * @param level is the level for <I>from</I>.
     * @return the level of <I>from</I>, or -1 if <I>from</I> is null.
     */
    protected synchronized int setLevels(Node from, int level) {
        if (null == from) {
            return -1;
        }

        from.setLevel(level);

        Node n = from.firstChild();

        while (null != n) {
            setLevels(n, level + 1);
            n = n.next();
        }
        return level;
    }


    /**
     * Auxiliary method for toString().
     */
    String makeString(Node from, String intend) {
        // Each line reads [-level]id(parentId), then the indent, then | and the node. The parent
        // part is absent for the root, and the indent grows by two tabs per level.
        String s = "\n\t[-"
                    + from.level()
                    + "]"
                    + from.id();
        if (null != from.parent()) s += "(" + from.parent().id() + ")";
        s += (intend
                + "|"
                + from.toString());
        intend += "\t\t";
        Node n = from.firstChild();

        while (null != n) {
            s += makeString(n, intend);
            n = n.next();
        }

        return s;
    }

    /**
     * Char separator used in name paths.
     */

    public static char pathSeparator() {
        return Sep_;
    }


    /**
     * Backslash separator, static and shared by every tree.
     */
    protected static char Sep_ = '\\';
    protected int size_;

    /**
     * Starts stale so the first size() counts the nodes.
     */
    protected boolean sizeChanged_ = true;
    protected String name_ = "Tree";


    protected Node lastEq_ = null;

    private boolean modified_ = false;
    private Node root_;

    private Vector route_;
    private String representation_;
    private Node nearest_;
    /**
     * The highest id handed out so far; addChild(parent, n) continues from it.
     */
    protected int lastNodeId_ = 0;

    /**
     * Holds an optional id map (Integer id to node) and an optional nested path map keyed by path
     * suffixes. Either part may be off independently.
     */
    class TreeIndex {
        public TreeIndex(Tree tree, OMSTreeIndexProperties prop) {
            tree_ = tree;
            if (prop.isIdIndexOn()) {
                enableIdIndex(prop.getIdIndexInitialCapacity());
            }
            if (prop.isPathIndexOn()) {
                enablePathIndex(prop.getPathIndexIntitialCapacity(), prop.isPathAsString());
            }
        }

        public void enableIdIndex(int idIndexInitialCapacity) {
            // A second enable keeps the existing map and its entries.
            if (null != nodeIdToNode_) {
                return;
            }

            // Capacity must be positive, so enabling the id index with 0 through Tree throws here.
            if (idIndexInitialCapacity <= 0) {
                throw new IllegalArgumentException("Only integer positive values for capacity are valid");
            }
            nodeIdToNode_ = new HashMap(idIndexInitialCapacity);
        }

        public void enablePathIndex(int pathIndexInitialCapacity) {
            enablePathIndex(pathIndexInitialCapacity, false);
        }

        public void enablePathIndex(int pathIndexInitialCapacity, boolean pathAsString) {
            if (null != mainNameMap_) {
                return;
            }

            // Same positive-capacity rule as the id index.
            if (pathIndexInitialCapacity <= 0) {
                throw new IllegalArgumentException("Only integer positive values for capacity are valid");
            }
            mainNameMap_ = new HashMap(pathIndexInitialCapacity);
            pathAsString_ = pathAsString;
            // Example: initial capacity 100 gives secondary maps of 25, capacity 5 gives 2. Only
            // string mode uses this; object-mode secondary maps start at 8.
            pathIndexSecondaryCapacity_ = Math.max(pathIndexInitialCapacity / 4, 2);
        }

        public void disableIdIndex() {
            if (null == nodeIdToNode_) {
                return;
            }
            nodeIdToNode_.clear();
            nodeIdToNode_ = null;
        }

        public void disablePathIndex() {
            if (null == mainNameMap_) {
                return;
            }
            clearMap(mainNameMap_);
            mainNameMap_ = null;
        }

        /**
         * Drops any id entry under oldId before storing the node under its current id. Ids of 0 or
         * less skip the removal, which covers the root's id 0.
         */
        public void addEntry(Node n, int oldId) {
            if (nodeIdToNode_ != null) {
                if (oldId > 0) {
                    nodeIdToNode_.remove(new Integer(oldId));
                }
                nodeIdToNode_.put(new Integer(n.id()), n);
            }

            if (mainNameMap_ != null) {
                addPathEntry(n);
            }
        }

        /**
         * The path is derived from the node's current position, so this must run while the node is
         * still attached.
         */
        public void removeEntry(Node n) {
            if (nodeIdToNode_ != null) {
                nodeIdToNode_.remove(new Integer(n.id()));
            }

            if (mainNameMap_ != null) {
                if (pathAsString_) {
                    removePath(tree_.getNameArrayPath(n));
                }
                else {
                    removePath(tree_.getTreePath(n));
                }
            }
        }

        /**
         * Removes the node's entry, then each descendant's entry in preorder.
         */
        public void removeSubtreeEntries(Node node) {
            if (node == null) {
                return;
            }

            removeEntry(node);
            Node n = node.firstChild();
            while (n != null) {
                removeSubtreeEntries(n);
                n = n.next();
            }
        }


        public Node getNode(int id) {
            // Tree checks idIndexEnabled before calling this, so the exception only reaches direct
            // callers of the index.
            if (nodeIdToNode_ == null) {
                throw new IllegalStateException("The idIndex is not supported by this tree");
            }

            return (Node) nodeIdToNode_.get(new Integer(id));
        }

        /**
         * Walks the path from its last element upwards, entering secondary maps until a Node turns
         * up. If the node is found before the first element, the remaining upper part is checked
         * against the node's own path, because the index stored only the suffix needed to
         * distinguish it.
         */
        public Node getNode(OMSTreePath path) {
            if (mainNameMap_ == null) {
                throw new IllegalStateException("The patn index is not supported by this tree");
            }
            if (pathAsString_) {
                throw new IllegalStateException("The name index is not set to string mode. Could not handle name path");
            }


            int i = 0;
            Object elem = null;
            HashMap map = mainNameMap_;
            int[] levelIds = path.levelIds();
            String[] names = path.names();
            // Reused lookup key; each step sets only its levelId and name.
            Node sample = new Node();
            //walk the index from the last path element upwards
            for (i = names.length - 1; i >= 0; i--) {
                sample.setLevelId(levelIds[i]);
                sample.setName(names[i]);

                elem = map.get(sample);
                if (elem instanceof HashMap) {
                    map = (HashMap) elem;
                }
                else {
                    break;
                }
            }
            // Still holding a map after the whole path is used means the path is shorter than the
            // suffix that separates the stored nodes.
            if (elem instanceof HashMap) {
                throw new IllegalStateException("Either path: [" + path
                        + "] + specified is not full or the pathIndex corrupt");
            }
            else if (elem instanceof Node) {
                if (i == 0) {
                    return (Node) elem;
                }
                else {
                    OMSTreePath nodePath = ((Node) elem).getTreePath();
                    boolean yes = nodePath.compareUpperPart(path, i - 1);
                    return yes ? (Node) elem : null;
                }
            }
            else {
                return null;
            }
        }

        public Node getNode(String[] names) {
            if (mainNameMap_ == null) {
                throw new IllegalStateException("The patn index is not supported by this tree");
            }
            if (!pathAsString_) {
                throw new IllegalStateException("The name index is not set to string mode. Could not handle name path");
            }


            int i = 0;
            Object elem = null;
            HashMap map = mainNameMap_;
            // Same bottom-up walk as the object-mode lookup, keyed by plain names.
            for (i = names.length - 1; i >= 0; i--) {
                elem = map.get(names[i]);
                if (elem instanceof HashMap) {
                    map = (HashMap) elem;
                }
                else {
                    break;
                }
            }
            if (elem instanceof HashMap) {
                throw new IllegalStateException("Either path: [" + names
                        + "] + specified is not full or the pathIndex corrupt");
            }
            else if (elem instanceof Node) {
                if (i == 0) {
                    return (Node) elem;
                }
                else {
                    String[] nodeNamePath = ((Node) elem).getNameArrayPath();
                    boolean yes = OMSTreePath.compareUpperPart(nodeNamePath, names, i - 1);
                    return yes ? (Node) elem : null;
                }
            }
            else {
                return null;
            }
        }


        public void setPathMode(boolean b) {
            pathAsString_ = b;
        }

        public HashMap idIndex() {
            return nodeIdToNode_;
        }

        public HashMap pathIndex() {
            return mainNameMap_;
        }


        public String toString() {
            if (mainNameMap_ == null) {
                return "pathIndex disabled";
            }

            return toString(mainNameMap_, "-");
        }

        private String toString(HashMap map, String intend) {
            String out = "";
            String off = "\n" + intend + "|";
            for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
                Node key = (Node) iter.next();
                out += (off + "[" + key.fullName() + "]" + "\t: ");

                Object elem = map.get(key);
                if (elem instanceof HashMap) {
                    out += toString((HashMap) elem, intend + "\t\t");
                }
                else {
                    out += elem.toString();
                }
            }

            if (0 == out.length()) {
                out = "pathIndex is empty";
            }
            return out;
        }


        private void addPathEntry(Node n) {
            if (mainNameMap_ == null) {
                throw new IllegalStateException("The patn index is not supported by this tree");
            }
            if (n.isRoot()) {
                return;
            }

            // Each insert starts with the node as its own discriminator; the discriminator left on
            // the node afterwards is the key it is stored under.
            n.setDiscr(n);

            if (pathAsString_) {
                addStringPathEntry(mainNameMap_, n);
            }
            else {
                addPathEntry(mainNameMap_, n);
            }
        }

        /**
         * Object-mode insert. A node is first keyed by itself as discriminator. On a collision
         * both nodes move one level down into a new map keyed by their parents, so each node ends
         * up stored under the shortest path suffix that tells it apart. Example: with A\X stored,
         * adding B\X turns the entry for X into a map holding A -> A\X and B -> B\X.
         */
        private void addPathEntry(HashMap map, Node n) {
            if (null == n) {
                throw new IllegalStateException("The name index corrupt. Could not handle a null node");
            }
            if (null == n.discr()) {
                throw new IllegalStateException("The name index corrupt. Could not handle a root node");
            }
            // Reaching the root means the whole path was used up without telling this node apart
            // from one already indexed, which is treated as index corruption.
            if (n.discr().isRoot()) {
                throw new IllegalStateException("The name index corrupt. Could not distinguish by the root");
            }

            Object elem;
            HashMap newMap = null;
            Node oldNode = null;

            elem = map.get(n.discr());
            if (elem instanceof HashMap) {
                n.setDiscr(n.discr().parent());
                addPathEntry((HashMap) elem, n);
            }
            else if (elem instanceof Node) {
                //a collision: both nodes move one level up into a new secondary map
                newMap = new HashMap(8);
                oldNode = (Node) elem;
                // The old node's discriminator also moves up one level, so inside the new map it
                // is keyed by its parent, the same way as the incoming node.
                oldNode.setDiscr(oldNode.discr().parent());
                newMap.put(oldNode.discr(), oldNode);
                map.put(n.discr(), newMap);

                n.setDiscr(n.discr().parent());

                addPathEntry(newMap, n);
            }
            else if (elem == null) {
                map.put(n.discr(), n);
            }
            else {
                throw new IllegalStateException("The name index corrupt. An element containing \n"
                        + elem + "\nencountered");
            }
        }


        /**
         * String-mode counterpart of addPathEntry: the same suffix scheme keyed by names only,
         * with secondary maps sized by pathIndexSecondaryCapacity_.
         */
        private void addStringPathEntry(HashMap map, Node n) {
            if (null == n) {
                throw new IllegalStateException("The name index corrupt. Could not handle a null node");
            }
            if (null == n.discr()) {
                throw new IllegalStateException("The name index corrupt. Could not handle a root node");
            }
            if (n.discr().isRoot()) {
                throw new IllegalStateException("The name index corrupt. Could not distinguish by the root");
            }

            Object elem;
            HashMap newMap = null;
            Node oldNode = null;
            String name = n.discr().name();

            elem = map.get(name);
            if (elem instanceof HashMap) {
                n.setDiscr(n.discr().parent());
                addStringPathEntry((HashMap) elem, n);
            }
            else if (elem instanceof Node) {
                newMap = new HashMap(pathIndexSecondaryCapacity_);
                oldNode = (Node) elem;
                oldNode.setDiscr(oldNode.discr().parent());
                n.setDiscr(n.discr().parent());
                newMap.put(oldNode.discr().name(), oldNode);
                map.put(name, newMap);
                addStringPathEntry(newMap, n);
            }
            else if (elem == null) {
                map.put(name, n);
            }
            else {
                throw new IllegalStateException("The name index corrupt. An element containing \n"
                        + elem + "\nencountered");
            }
        }

        private Object getEntry(int i, int[] levelIds, String[] names, Node sample,
                                  HashMap map) {
            sample.setLevelId(levelIds[i]);
            sample.setName(names[i]);
            return map.get(sample);
        }

        /**
         * Nested maps are cleared before the outer one, so no secondary map still holds nodes once
         * the index is dropped.
         */
        private void clearMap(HashMap map) {
            for (Iterator iter = map.values().iterator(); iter.hasNext();) {
                Object value = iter.next();
                if (value instanceof HashMap) {
                    clearMap((HashMap) value);
                }
            }
            map.clear();
        }

        private void removePath(OMSTreePath path) {
            removePath(path, mainNameMap_, 0);
        }


        /**
         * Descends from the last path element; level counts steps from the end. Example: for a
         * path of size 3, level 0 looks at element 2 and level 1 at element 1.
         */
        private Object removePath(OMSTreePath path, HashMap map, int level) {
            int max = path.size();
            // A level past the first element means nested maps remained after the path ran out.
            if (level > max - 1) {
                throw new IllegalStateException((" pathIndex corrupt: level > " + (max - 1) + "."));
            }
            Node sample = new Node();
            sample.setLevelId(path.levelIds()[max - level - 1]);
            sample.setName(path.names()[max - level - 1]);
            Object obj = map.get(sample);

            if (obj instanceof Node) {
                map.remove(sample);
            }
            else if (obj instanceof HashMap) {
                Object o = removePath(path, (HashMap) obj, level + 1);
                if (o instanceof Node) {//secondary map collapsed to a single node: replace the map by that node
                    map.put(sample, o);
                }

            }
            else {
                // A missing key is only logged; returning null leaves the caller's map untouched.
                OMSystem.getLogFacility().error().write(new Object[]{
                        "PathIndex: could not find [",
                        new Integer(sample.levelId()), "=", sample.name(), "]"
                });
                return null;
            }

            // A map left with one entry hands that sole value upward so the caller can put it in
            // place of the map. Otherwise the map itself is returned and the caller keeps it.
            if (map.size() == 1) {
                Iterator iter = map.values().iterator();
                return iter.next();
            }
            else {
                return map;
            }
        }

        /**
         * Not implemented; always throws.
         */
        private void removePath(String[] names) {
            throw new IllegalStateException(" removePath(String[]) is not implemented yet");
        }


        private HashMap nodeIdToNode_ = null;
        private HashMap mainNameMap_ = null;

        private boolean pathAsString_ = false;
        private int pathIndexSecondaryCapacity_ = 8;
        private Tree tree_ = null;
    }

    public boolean treeIndexEnabled() {
        return treeIndex() != null;
    }

    /**
     * getNode(int) uses this to choose between the index and a tree walk.
     */
    public boolean idIndexEnabled() {
        return treeIndex() != null && treeIndex_.idIndex() != null;
    }

    public boolean pathIndexEnabled() {
        return treeIndex() != null && treeIndex_.pathIndex() != null;
    }

    public TreeIndex treeIndex() {
        return treeIndex_;
    }

    private TreeIndex treeIndex_ = null;
}
