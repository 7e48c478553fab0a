package com.zalrizo.eltrader.view.engine.tree.message.node;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Swing tree node with an expansion flag, a display label returned by toString, and an index kept
 * apart from its child position.
 */
public class GuiNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = 1L;
	protected int index_;
    protected boolean isExpanded_;
    protected String textPresentation_;

    /**
     * Adds newChild to this node at the specified index in this node's
     * children array.  Before making the insertion, this method removes
     * newChild from its current parent (if it has a current parent).
     * <code>newChild</code> is then messaged with <code>setParent</code>.
     *
     * @param newChild  the MutableTreeNode to insert under this node
     * @param childIndex  the index in this node's child array
     *            where this node is to be inserted
     * @exception ArrayIndexOutOfBoundsException  if
     *            <code>childIndex</code> is out of bounds
     * @exception IllegalArgumentException  if <code>newChild</code>
     *            is null
     * @exception IllegalStateException  if this node does not allow
     *              children
     * @exception IllegalArgumentException  if <code>newChild</code>
     *            is an ancestor of this node
     * @see #isNodeDescendant
     */
    public void insert (MutableTreeNode newChild, int childIndex) {
        // add() and remove(MutableTreeNode) in DefaultMutableTreeNode route through these two
        // methods, so the hooks fire for them too. Moving a child from another parent fires that
        // parent's remove hook first.
        super.insert(newChild, childIndex);

        // Runs only after the child is attached, so a rejected insert leaves counters unchanged.
        onChildAdded();
    }

    /**
     * Removes the child at the specified index from this node's children
     * and sets that node's parent to null.  The child node to remove
     * must be a <code>MutableTreeNode</code>.
     *
     * @param childIndex  the index in this node's child array
     *                    of the child to remove
     * @exception ArrayIndexOutOfBoundsException  if
     *            <code>childIndex</code> is out of bounds
     */
    public void remove (int childIndex) {
        super.remove(childIndex);

        onChildRemoved();
    }

    /**
     * A stored value that is not updated when the node moves.
     */
    public void setIndex(int index) {
        index_ = index;
	}

    public void setTextPresentation(String presentation) {
        textPresentation_ = presentation;
    }

    protected void onChildAdded () {}

    protected void onChildRemoved () {}

    public String getTextPresentation() {
        return textPresentation_;
    }

    /**
     * True only when every ancestor up to the root is expanded. The node's own flag counts only
     * when it is the root.
     */
    public boolean canExpanded() {
        GuiNode parent = (GuiNode) getParent();

        boolean result = false;
        if (parent == null) {
            result = isExpanded();
        } else if (parent.isExpanded()) {
            result = parent.canExpanded();
        }

        return result;
    }

    public void wasExpanded() {
        isExpanded_ = true;
    }

    public void wasCollapsed() {
        isExpanded_ = false;
    }

    public boolean isExpanded() {
        return isExpanded_;
    }

    @Override
	final public String toString() {
        return getTextPresentation();
    }

    public int getIndex() {
        return index_;
    }
}
