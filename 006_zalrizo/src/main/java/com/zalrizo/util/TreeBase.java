package com.zalrizo.util;

import java.util.Iterator;

/**
 * Tree interface
 */

public abstract class TreeBase 
{
    public TreeNode root_;
    
    /** Number of nodes in the tree, including root. Can be used to synchronize tree and table that contains data */
    protected int size_;

    public TreeBase() {
    	this(new TreeNode());
    }
    
    protected TreeBase(TreeNode rootNode) {
        setRoot(rootNode); 
    }   

    public TreeNode getRoot() {
        return root_;
    }
    
    protected void setRoot(TreeNode newRoot) {
    	root_ = newRoot;
    }   
    
    public boolean isEmpty() {
    	// Emptiness counts only the root's children; root_ must not be null.
    	return root_.getChildCount() == 0;
    }
    
    /**
     * @return The number of nodes in tree, including root. Can be used to synchronize tree and table that contains data.
     */
    public int getSize() {
    	// Returns the stored count; getNodeCount walks the tree instead.
    	return size_;
    }
    

    /**
     * Visits the node and then its children; children of a node are skipped
     * if the visitor returns null for it.
     * @param n - the node to start from
     * <code>
     * <p>tree.preorderTraversal(node, new ITreeNodeVisitor() {
     * <p>&nbsp;	public Object visitNode(TreeNode node, Object _data) {
     * <p>&nbsp;&nbsp;		...
     * <p>&nbsp;&nbsp;		return _data;
     * <br>&nbsp;	}
     * <br>}, null);
     * </code>
     */
    
    public static final void preorderTraversal(TreeNode n, ITreeNodeVisitor f, Object data) {
        if (null != n) {
            // A null result prunes this node's subtree. The same data object is passed to every
            // node; the visitor's result is not passed on.
            if (null == f.visitNode(n, data)) {
                return;
            }   
            
            for (Iterator i = n.getChildren(); i.hasNext(); ) {
                preorderTraversal( (TreeNode)i.next(), f, data );
            }   
        }
    }
    

    /**
     * <pre>
     * <code>
     * <p>tree.postorderTraversal(node, new ITreeNodeVisitor() {
     * <p>&nbsp;&nbsp;public Object visitNode(TreeNode node, Object _data) {
     * <p>&nbsp;&nbsp;&nbsp;...
     * <p>&nbsp;&nbsp;&nbsp;return _data;
     * <p>&nbsp;&nbsp;}
     * <p>}, null);
     * </code>
     * </pre>
     * 
     */
    public static final void postorderTraversal(TreeNode n, ITreeNodeVisitor f, Object data) {
        if (null != n) {
            // Children are visited before their parent. The visitor's result is ignored, so
            // nothing is pruned.
            for (Iterator i = n.getChildren(); i.hasNext(); ) {
                postorderTraversal( (TreeNode)i.next(), f, data );
            }   
            
            f.visitNode(n, data);
        }
    }

    /**
     * <pre>
     * <code>
     * <p>tree.reversePreorderTraversal(node, new ITreeNodeVisitor() {
     * <p>&nbsp;&nbsp;public Object visitNode(TreeNode node, Object _data) {
     * <p>&nbsp;&nbsp;&nbsp;...
     * <p>&nbsp;&nbsp;&nbsp;return _data;
     * <p>&nbsp;&nbsp;}
     * <p>}, null);
     * </code>
     * </pre>
     * 
     */
    public static final void reversePreorderTraversal(TreeNode n, ITreeNodeVisitor f, Object data) {
        if (null != n) {
            // Visits n, then each ancestor up to the root. A null result stops the climb.
            if (null == f.visitNode(n, data)) {
                return;
            }
            reversePreorderTraversal(n.getParent(), f, data);
        }
    }   

    /**
     * <pre>
     * <code>
     * <p>tree.reversePostorderTraversal(node, new ITreeNodeVisitor() {
     * <p>&nbsp;&nbsp;public Object visitNode(TreeNode node, Object _data) {
     * <p>&nbsp;&nbsp;&nbsp;...
     * <p>&nbsp;&nbsp;&nbsp;return _data;
     * <p>&nbsp;&nbsp;}
     * <p>}, null);
     * </code>
     * </pre>
     * 
     */
    public static final void reversePostorderTraversal(TreeNode n, ITreeNodeVisitor f, Object data) {
        if (null != n) {
            // Visits the root first and n last. Recursion depth equals n's level plus one.
            reversePostorderTraversal(n.getParent(), f, data);
            f.visitNode(n, data);
        }
    }

    /**
     * Returns the root followed by one node per index. For example, [1, 0] gives {root, root's
     * child 1, that node's child 0}. Null if root or pathIndices is null, or if an index is too
     * large. A negative index is not checked here and fails inside getChildAt.
     */
    public static TreeNode[] convertIndicesToPath(TreeNode root, int[] pathIndices) {
        TreeNode[] path = null;
        
        if ((root != null) && (pathIndices != null)) {
            int count = pathIndices.length;
            path = new TreeNode[ count + 1 ];
            path[0] = root;
            
            TreeNode node = root;
                
            for (int i = 0; i < count; ++i) {
                int childIndex = pathIndices[i];
                
                if (childIndex >= node.getChildCount()) {
                    path = null;
                    break;
                } else {
                    node = node.getChildAt(childIndex);
                    path[i + 1] = node;
                }
            }   
        }   
        
        return path;
    }

    /**
     * Counts the root too: a root with two leaf children gives 3.
     */
    public static int getNodeCount(TreeNode root) {
        if (root == null)
            return 0;
        
        int nodeCount = 1;
        int count = root.getChildCount();
        
        for (int i = 0; i < count; ++i) {
            nodeCount += getNodeCount(root.getChildAt(i));
        }
        
        return nodeCount;
    }
    /**
     * @return true if node is a child of the tree
     */
    
    public boolean contains(TreeNode node) {
        return contains(root_, node);
    }

    /**
     * @return true if node is a child of root
     */
    
    public static boolean contains(TreeNode root, TreeNode node) {
        // Nodes are compared by identity. root must not be null, and root itself counts as
        // contained.
        boolean found = false;
        
        if (root == node) {
            found = true;
        } else {
            int i = 0;
            int childCount = root.getChildCount();   

            // Stops searching as soon as one subtree contains the node.
            while (!found && i < childCount) {
                found = contains(root.getChildAt(i), node); 
                ++i;
            }
        }
        
        return found;
    }
    
}
