package com.zalrizo.util;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Node of a tree with an ordered list of child nodes.</p>
 */ 

public class TreeNode implements Serializable {
    
    /**
     * Shared zero-length array. getPath passes it so that a correctly sized array is allocated.
     */
    public static final TreeNode[] EMPTY_ARRAY = new TreeNode[0];

    private static final int INITIAL_CHILD_LIST_SIZE = 4;
    
    /**
     * level_ is the depth below the topmost ancestor; indexInParent_ is -1 while detached;
     * children_ stays null until the first insert.
     */
    protected int level_ = 0;
    protected int indexInParent_ = -1;
    protected TreeNode parent_ = null;
    protected List children_ = null;

    /**
     * Scratch list shared by every collectChildrenFor call; it is cleared after each non-empty
     * collection.
     */
    protected static ArrayList CollectedChildren_ = new ArrayList();

    /**
     * @param node2 Not <code>null</code>
     * @return This is the bottom-most node that both <code>node1</code> and <code>node2</code> are related to 
     */
    public static TreeNode getSharedAncestor(TreeNode node1, TreeNode node2) {
        // Also covers both being null.
        if (node1 == node2) {
            return node1;   
        }
        
        if (node1 == null || node2 == null) {
            return null;
        }

        // Ok, they're both non-null and not equal, and neither is identical to other.
        
        int level1 = node1.getLevel();
        int level2 = node2.getLevel();
        int diff;
        TreeNode tmp;
        
        // Get from the one that's lower to the same level as the upper
        if (level2 > level1) {
            diff = level2 - level1;
            tmp = node1;
            node1 = node2;
            node2 = tmp;
        } else {
            diff = level1 - level2;
        }
        
        // Lift node1 by the level difference: levels 5 and 2 take three steps.
        for (; diff > 0; diff--) {
            node1 = node1.getParent();
        }

        // Keep moving at the same pace
        while (node1 != node2) {
            node1 = node1.getParent();
            node2 = node2.getParent();
            
            // No common root
            if (node1 == null || node2 == null) {
                return null;
            }
        }

        return node1;
    }

    /**
     * Every element of nodes must be non-null. Children are returned in node order, then child
     * order; EMPTY_ARRAY is returned if there are none.
     */
    public static TreeNode[] collectChildrenFor(TreeNode[] nodes) {
        if (nodes == null) {
            return null;
        }
                
        for (int i = 0; i < nodes.length; ++i) {
            int count = nodes[i].getChildCount();
            
            for (int j = 0; j < count; ++j) {
                CollectedChildren_.add(nodes[i].getChildAt(j));
            }
        }

        if (CollectedChildren_.size() > 0) {
            Object[] result = CollectedChildren_.toArray(new TreeNode[CollectedChildren_.size()]);
            CollectedChildren_.clear();
            
            return (TreeNode[])result;
        } 
        return EMPTY_ARRAY;
    }   

    /**
     * Stops descending at the first node on the requested level. A level above node's own level
     * collects nothing after walking the whole subtree.
     */
    public static void collectNodesOnLevel(int level, TreeNode node, ArrayList<TreeNode> nodes) {
        if ( node.getLevel() == level) {
            nodes.add(node);
        } else {
            int count = node.getChildCount();
            
            for (int i = 0; i < count; ++i) {
                collectNodesOnLevel(level, node.getChildAt(i), nodes);
            }
        }
    }


    public TreeNode() {
        super();
    }   
    
    /**
     * Creates child list with requested initial size
     */
    
    public TreeNode(int initialListSize) {
        super();
        children_ = new ArrayList(initialListSize);
    }

    /**
     * @return Sized Iterator to peek at children of this node. If no children exist, {@link IteratorUtils#EMPTY_SIZED_ITERATOR} is returned.
     */
    public ISizedIterator getChildren() {
        // The size is captured when the iterator is created.
        if (getChildCount() == 0) {
            return IteratorUtils.EMPTY_SIZED_ITERATOR;
        }
        
        return new ISizedIterator() {
            Iterator i = children_.iterator();
            int size = children_.size();
            public int size() {return size;}
            public boolean hasNext() {return i.hasNext();}
            public Object next() {return i.next();}
            public void remove() {i.remove();}
        };
    }

    /**
     * @param childIndex
     * @return child node 
     */
    
    public TreeNode getChildAt(int childIndex) {
        // Throws for a node that never had children. A node emptied by remove keeps an empty list,
        // so get fails with an index error instead.
        if (children_ == null) {
            throw new IllegalStateException("Tree node has no childs");
        }

        return (TreeNode)children_.get(childIndex);
    }

    /**
     * @return number of child nodes
     */
    
    public int getChildCount() {
        return children_ != null ? children_.size() : 0;
    }
    
    /**
     * @param node not null
     * @return Index of the child. -1 if child not found.
     */
    
    public int getIndex(TreeNode node) {
        // Uses the cached index, so it needs no search, but only for a node whose parent is this
        // one.
        return node.parent_ == this ? node.indexInParent_ : -1;
    }

    /**
     * @return node that is parent of the current node. null if current node is root.
     */
    
    public TreeNode getParent() {
        return parent_;
    }
    
    protected void setParent(TreeNode newParent) {
        parent_ = newParent;
    }   
    
    /**
     * Adds child node to the node
     * @param newChild not null
     */
    
    public void addChild(TreeNode newChild) {
        insertChildAt(newChild, getChildCount());
    }
    
    /**
     * Adds child node to the node at a given index 
     * @param newChild not null
     * @param index should be between <code>0</code> and <code>getChildCount()</code>
     */ 
    
    public void insertChildAt(TreeNode newChild, int index) {
        // An index at or past the end appends. The new child's level, and its subtree's levels,
        // are set below, and later siblings are renumbered. A previous parent's list is not
        // touched, so detach the child first.
        if (newChild == null) {
            throw new IllegalArgumentException("Child cannot be null");
        }

        if (children_ == null) {
            children_ = new ArrayList(INITIAL_CHILD_LIST_SIZE);
        }

        if (index >= getChildCount()) {
            children_.add(newChild);
        } else {
            children_.add(index, newChild);
        }   

        newChild.setParent(this);
        newChild.setLevel( getLevel() + 1 );
        newChild.indexInParent_ = index;
        updateIndicesForChildren(index + 1);
    }

    /**
     * @return This node has no children.
     */
    
    public boolean isLeaf() {
        return getChildCount() == 0;
    }
    
    /**
     * @return This node has no parent.
     */
    
    public boolean isRoot() {
        return parent_ == null;
    }

    /**
     * Removes node from list of subnodes
     * @param index - index of the node to remove
     */
    
    public void remove(int index) {
        if (children_ == null) {
            throw new IllegalStateException("Cannot remove, because tree has no childs");
        }   

        remove( (TreeNode)children_.get(index) );
    }

    /**
     * Removes node from list of subnodes
     * @param node - node to remove
     */
    
    public void remove(TreeNode node) {
        if (children_ == null) {
            throw new IllegalStateException("Cannot remove, because tree has no childs");
        }   

        // Only direct children can be removed. The detached node becomes level 0, and its subtree
        // is relevelled.
        if (node.getParent() == this) {
            node.setParent(null);
            int index = node.indexInParent_;
            node.indexInParent_ = -1;
            node.setLevel(0);
            
            children_.remove(node);

            // Siblings that followed the removed node shift down one index.
            updateIndicesForChildren(index);
        } else {
            throw new IllegalStateException("Cannot remove non-existent child");
        }
    }

    /**
     * Removes all children.
     */
    public void removeAll() {
        int count = getChildCount();
        
        for (int i = 0; i < count; ++i) {
            // The count is taken once and index 0 is removed each time, because the list shrinks
            // as it goes.
            remove(0);
        }
    }

    protected void updateIndicesForChildren(int fromIndex) {
        int count = getChildCount();
        
        for (int i = fromIndex; i < count; ++i) {
            TreeNode child = getChildAt(i);
            child.indexInParent_ = i;
        }
    }
    
    /**
     * Removes current node from the child list of its parent
     */
    
    public void removeFromParent() {
        if (parent_ != null) {
            parent_.remove(this);   
        }   
    }
    
    /**
     * @return index of the current node is parent's child list, returns -1 for root
     */
    
    public int getIndexInParent() {
        return indexInParent_;
    }

    /**
     * @param level should be correct on every spot
     */
    
    protected void setLevel(int level) {
        // Recurses only into children whose level is wrong. A child already at the right level is
        // assumed to have a consistent subtree.
        level_ = level;
        
        // Update level in childs
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i).getLevel() != level + 1) {
                getChildAt(i).setLevel(level + 1);
            }
        }
    }   

    /**
     * @return level tree starts from zero. root has the level of zero; its childs have the level of 1, etc...
     */
    
    public int getLevel() {
        return level_;
    }

    /**
     * @return current node is the first in child list of its parent 
     */
    
    public boolean isFirstSibling() {
        // Also true for a detached node, whose index is -1.
        return indexInParent_ <= 0;
    }

    /**
     * @return the node before this one in the child list of its parent, or null for the first one
     * and for a node without a parent
     */
    public TreeNode getPreviousSibling() {
        return (parent_ != null && !isFirstSibling()) ? parent_.getChildAt(indexInParent_ - 1) : null;
    }

    /**
     * @return current node is the last in child list of its parent
     */
    
    /**
     * @return the node after this one in the child list of its parent, or null for the last one
     * and for a node without a parent
     */
    public TreeNode getNextSibling() {
        return (parent_ != null && !isLastSibling()) ? parent_.getChildAt(indexInParent_ + 1) : null;
    }

    public boolean isLastSibling() {
        // A node without a parent counts as last.
        return parent_ != null ? (indexInParent_ == parent_.getChildCount() - 1) 
        		               : true;
    }

    /**
     * Returns full path from root to the current node.
     * @param separator shall be inserted between node names in path
     */
    
    public String getPathString(String separator) {
        // Builds the path root-first by inserting each ancestor and then the separator at the
        // front. For example, A, B, C with "/" gives "A/B/C".
        StringBuffer path = new StringBuffer( toString() );TreeNode parent = this;
        
        while (! parent.isRoot() ) {
            parent = parent.getParent();
            String parentString = parent.toString();
            path.insert(0, parentString);
            path.insert(parentString.length(), separator);
        }

        return path.toString();
    }

    /**
     * Constructs full path from root to the current node represented as array of child indices
     */
    
    public int[] getPathIndices() {
        // One slot per level: each node writes its own index at level - 1. A level-2 node gives
        // [its parent's index, its own index].
        int[] indices = new int[getLevel()];
        
        for (TreeNode currentNode = this; currentNode.getParent() != null; ) {
            indices[ currentNode.getLevel() - 1 ] = currentNode.getIndexInParent();
            currentNode = currentNode.getParent();
        }   
        
        return indices;
    }

    /**
     * @return Full path from root to the node's parent represented as array of TreeNodes
     */
    
    public TreeNode[] getPath() {
        // A level-0 node returns EMPTY_ARRAY itself.
        return getPath(EMPTY_ARRAY);
    }   


    /**
     * Fills provided array with full path from root to the node's parent.
     * If provided array is too short, new array is created to hold data.
     * 
     * @param parentsContainer 
     */
    
    protected TreeNode[] getPath(TreeNode[] parentsContainer) {
        TreeNode currentNode = getParent();

        if (parentsContainer.length < this.getLevel() ) {

            // The new array keeps the given array's component type.
            parentsContainer = (TreeNode[])Array.newInstance( parentsContainer.getClass().getComponentType(), this.getLevel() ); 
        }   
        
        while (currentNode != null ) {
            // Each ancestor's slot is its level, so the root is at 0 and the parent at level - 1;
            // this node is not included.
            parentsContainer[ currentNode.getLevel() ] = currentNode;
            currentNode = currentNode.getParent();
        }   

        return parentsContainer;
    }

    /**
     * @return Full path from root to node that includes current node.
     */
    
    public TreeNode[] getPathInclusive() {
        TreeNode[] path = getPath();
        
        TreeNode[] newPath = new TreeNode[path.length + 1];
        System.arraycopy(path, 0, newPath, 0, path.length);
        newPath[path.length] = this; 
        
        return newPath;
    }           


    /**
     * @return Node on relativePath of nodes, starting from this node.
     * @param relativePath
     */
    
    public TreeNode getNode(int[] relativePath) {
        TreeNode node = this;
        
        for (int i = 0, n = relativePath.length; i < n; ++i) {
            // getChildAt throws for an index out of range; the null check only stops on a null
            // entry.
            node = node.getChildAt(relativePath[i]);
            if (node == null) {
                break;
            }
        }   
        
        return node;
    }

    /**
     * Lets to iterate over parents of the node.
     * Usage:
     * 
     * <pre>
     * <code>
     * <p>for( Iterator items = treeNode.getPathIterator();
     * <p>     items.hasNext(); ) {
     * <p>  Object o = items.next();
     * <p>}
     * </code>
     * </pre>
     * 
     */
    
    public Iterator getPathIterator() {
        return new Iterator() {
            // Starts at the parent and ends at the root. next() must only follow a true hasNext().
            private TreeNode current = TreeNode.this.getParent();
            
            public boolean hasNext() {
                return current != null;
            }
            
            public Object next() {
                Object result = current;
                current = current.getParent();
                
                return result;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }   
}
