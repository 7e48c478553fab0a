package com.zalrizo.view;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * <p>VVectorRoot class implements the ability to create a
 * root node of the tree from {@link java.util.Vector},  
 * which is passed as a constructor's parameter. 
 * {@link javax.swing.tree.TreeNode} interface methods implementation 
 * just delegate pass their execution to the  {@link java.util.Vector}.</p> 
 */

public class VVectorRoot
	implements TreeNode {

	/**
	 * Holds the caller's vector itself, so later changes to it show in the tree.
	 */
	private Vector contents;

	/**
	 * Create a new VVectorRoot object
	 * 
	 * @param contents vector to instantiate the node with
	 * @exception NullPointerException - if contents parameter is <code>null</code>
	 */
	public VVectorRoot(Vector contents) {
		// Rejected here so a missing vector fails at construction, not on first use.
		if (null == contents) {
			throw new NullPointerException("Vector of contents have to be created");
		} // end if
		this.contents = contents;
	}

	/**
	 * Get the child at the given index
	 * 
	 * @return child node at the index
	 */
	@Override
	public TreeNode getChildAt(int childIndex) {
		// Every element must be a TreeNode, or the cast fails. An index outside the vector throws
		// from Vector.elementAt.
		return (TreeNode) contents.elementAt(childIndex);
	}

    /** 
     *  Returns the number of children.
     *  @return an int giving the number of elements in the vector
     */
	@Override
	public int getChildCount() {
		return contents.size();
	}
	/**
	 * This implementation of TreeNode hasn't a parent
	 * 
	 * @return null
	 */
	@Override
	public TreeNode getParent() {
		// Always a root, so it has no parent.
		return null;
	}
	/**
	 * 	Determine the index of the child in the receiver
	 * 
	 * @param node TreeNode to determine the index of
	 * @return int index of a node or -1if there is no such node in vector.
	 */
	@Override
	public int getIndex(TreeNode node) {
		// The lookup goes by equals, so an equal node's index is returned.
		return contents.indexOf(node);
	}

    /**
     * Returns <code>true</code> on invocation
     * @return <code>true</code>
     */
    @Override
    public boolean getAllowsChildren() {
		return true;
	}

    /** 
     * Returns <code>false</code> on invocation
     * @return <code>false</code>
     */
    @Override
    public boolean isLeaf() {
		// Never a leaf, even when the vector is empty.
		return false;
	}

	/**
	 * @return Enumeration of the children of the receiver
	 */
	@Override
	public Enumeration children() {
		return contents.elements();
	}

	/**
	 * @return String representation of the receiver
	 */
	@Override
	public String toString() {
		return contents.toString();
	}
}
