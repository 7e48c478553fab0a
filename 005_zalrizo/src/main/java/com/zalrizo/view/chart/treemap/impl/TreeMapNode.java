package com.zalrizo.view.chart.treemap.impl;

import com.zalrizo.util.TreeNode;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The TreeMapNode is the essential data element for laying out
 * a TreeMap chart and rendering it.
 * <p> 
 * A TreeMapNode can be constructed in several ways depend on
 * its content and usage.
 * In general, the only necessary member of an instance is the
 * "weight" which determines the size of the drawing area.
 * The "label" is to be displayed on each TreeMapNode. The field 
 * "value" and "value2" are to provide additional information 
 * about a TreeMapNode.
 * The field "source" is designated as a tool for a 
 * TreeMapNode to be retrieved and selected by an external 
 * class. 
 * </p>
 */
public class TreeMapNode 
	extends TreeNode 
{
	
	/**
	 * serial version.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * source object.
	 */
	private Object source;
	
	/**
	 * label of this node.
	 */
	private String label;
	
	/**
	 * value.
	 */
	private double value = Double.NaN;
	
	/**
	 * value 2.
	 */
	private double value2 = Double.NaN;
	
	/**
	 * weight.
	 */
	private double weight = 0.0;
	
	/**
	 * height.
	 */
	private int height;
	
	/**
	 * width.
	 */
	private int width;
	
	/**
	 * X.
	 */
	private int x;
	
	/**
	 * Y.
	 */
	private int y;
	
	/**
	 * leaf.
	 */
	private boolean leaf;
	
	/**
	 * selected.
	 */
	private boolean selected;
	
	/**
	 * selected child count.
	 */
	private int selectedChildCount;
	
	/**
	 * valid child count.
	 */
	private int validChildCount = 0; 

	/**
	 * Constructs a new and empty <code>TreeMapNode</code> object
	 * with label.
	 * 
	 * @param label label of this node
	 */
	public TreeMapNode(String label) {
		super();
		this.label = label;
	}
	
	/**
	 * Constructs a new instance of <code>TreeMapNode</code> 
	 * containing the primary weight.
	 * 
	 * @param label label of this node
	 * @param weight primary weight 
	 * @param value value of this node
	 */	
	public TreeMapNode(String label, double weight, double value) {
		this(label, weight, value, Double.NaN);
	}
	
	/**
	 * Constructs a new leaf instance of <code>TreeMapNode</code> 
	 * containing the primary weight and both values.
	 * 
	 * @param label label of this node
	 * @param weight primary weight 
	 * @param value value of this node
	 * @param value2 secondary value of this node
	 */
	public TreeMapNode(String label, double weight, double value, double value2) {
		// leaf must be set before setWeight, because its final validity check reads isLeaf. No
		// parent exists yet, so no counts are touched here.
		this(label);
		this.leaf = true;
		this.setWeight(weight);
		this.setValue(value);
		this.setValue2(value2);
	}

	/**
	 * set source.
	 * 
	 * @param source source object
	 */
	public void setSource(Object source) {
		this.source = source;
	}
	
	/**
	 * get source.
	 * 
	 * @return source Object
	 */
	public Object getSource() {
		return source;
	}

	/**
	 * Inserts the node at the specified position 
	 * in the child list of the current node.
	 * 
	 * @param newChild new child
	 * @param pos the new child will be inserted at
	 *            the index position in the child list
	 */
	public void insertChildAt(TreeNode newChild, int pos) {
		// Every child must be a TreeMapNode, because setParent and the iterator cast children and
		// parents to this type without checking.
		if (!(newChild instanceof TreeMapNode))
			throw new IllegalArgumentException("New child shoud be an instance of " + TreeMapNode.class);
		super.insertChildAt(newChild, pos);
	}
	
	/**
	 * Set the parent of this node.
	 * 
	 * @param parent parent 
	 */
	protected void setParent(TreeNode parent) {
		// The old parent must be read before super.setParent replaces it, since the branches below
		// depend on both the old and the new parent.
		TreeNode oldParent = getParent();
		super.setParent(parent);
		// Weights and counts are adjusted only when a node gains its first parent or loses its
		// parent. A call that passes a node straight from one parent to another adjusts nothing.
		if (oldParent == null && parent != null) {
			TreeMapNode newParentNode = (TreeMapNode)parent;				
			if (isValidNode()) {
				// The child's weight is added to the parent's, with NaN counted as zero, and the
				// parent's setWeight carries the change up through every ancestor. Example: a
				// parent at NaN with a child of 3 gives 3; attaching a child of 2 then gives 5.
				newParentNode.setWeight(nanToZero(newParentNode.getWeight()) + nanToZero(getWeight()));
				newParentNode.increaseValidChildCount();
			}
			// The attached node, if selected, and its selected descendants now also count for the
			// new parent and all of its ancestors.
			if (this.selectedChildCount > 0 || this.selected) {
				newParentNode.addSelectedCount(this.selectedChildCount + (this.selected ? 1 : 0));
			}
		} else if (oldParent != null && parent == null) {
			TreeMapNode oldParentNode = (TreeMapNode)oldParent;
			if (isValidNode()) {
				// This mirrors the attach branch: the child's weight is subtracted, so 5 minus a
				// child of 2 leaves 3.
				oldParentNode.setWeight(nanToZero(oldParentNode.getWeight()) - nanToZero(getWeight()));
				oldParentNode.decreaseValidChildCount();
			}
			if (this.selectedChildCount > 0 || this.selected) {
				oldParentNode.removeSelectedCount(this.selectedChildCount + (this.selected ? 1 : 0));
			}
		}
	}
	
	/**
	 * Returns a list of the current valid children nodes.
	 * 
	 * @return linked list contians all valid children nodes
	 */
	public List<TreeMapNode> children() {
		// The returned list is a copy holding only valid children, so changing it does not change
		// the tree.
		LinkedList<TreeMapNode> l = new LinkedList<TreeMapNode>();
		Iterator<TreeMapNode> e = getValidChildren();
		while (e.hasNext()) {
			l.add(e.next());
		}
		return l;
	}
	
	/**
	 * Returns an iterator over valid children nodes.
	 * 
	 * @return iterator over valid children nodes
	 */
	public Iterator<TreeMapNode> getValidChildren() {
		return new Iterator<TreeMapNode>() {

			// An index of -1 means there is no further valid child. The initializer moves the
			// index to the first valid child.
			private int index = -1;
			{
				seekValid(0);
			}

			public boolean hasNext() {
				return index >= 0;
			}

			public TreeMapNode next() {
				// The child list is read live, so changing children during iteration shifts what
				// is returned. After hasNext returns false, this passes -1 to children_.get.
				TreeMapNode child = (TreeMapNode)children_.get(index);
				seekValid(index + 1);
				return child;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}

			private void seekValid(int ptr) {
				// A node whose child list is null has no valid children.
				if (children_ != null) {
					for (int i = ptr; i < children_.size(); i ++) {
						if (((TreeMapNode)children_.get(i)).isValidNode()) {
							index = i;
							return;
						}
					}
				}
				index = -1;
			}
		};
	}
	
	/**
	 * Return the node which contains the point on the screen.
	 * 
	 * @param sx screen x coordinate
	 * @param sy screen y coordinate
	 * @return node contained the point
	 */
	public TreeMapNode getNodeByPoint(int sx, int sy) {
		TreeMapNode tn = null;
		// Edges count as inside on every side, so a point on a border shared by siblings goes to
		// the first valid sibling in child order. The deepest containing node wins, and invalid
		// children are never searched.
		if (sx >= getX() && sx <= getX() + getWidth() &&
				sy >= getY() && sy <= getY() + getHeight()) {
			tn = this;
			Iterator<TreeMapNode> i = getValidChildren();
			while (i.hasNext()) {
				TreeMapNode itn = (i.next()).getNodeByPoint(sx, sy); 
				if (itn != null) {
					tn = itn;
					break;
				}
			}
		}
		return tn;
	}
	
	/**
	 * Returns the height of the node.
	 * 
	 * @return height of the node
	 */
	public int getHeight() {
		return height;
	}
	
	/**
	 * Returns the label string of the node.
	 * 
	 * @return label string of the node
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * Returns the value of the node.
	 * Note: This value has been converted to string.
	 * 
	 * @return value of the node as a string
	 */
	public String getLabelValue() {
		// This uses the double to string conversion, so an unset value gives "NaN" and 2.5 gives
		// "2.5".
		return ""+ value;
	}
	
	/**
	 * Returns the value of the node.
	 * 
	 * @return value of the node
	 */
	public double getValue() {
		return value;
	}
	
	/**
	 * Returns the secondary value of the node.
	 * 
	 * @return secondary value of the node
	 */
	public double getValue2() {
		return value2;
	}
	
	/**
	 * Returns the weight of the node.
	 * 
	 * @return weight of the node
	 */
	public double getWeight() {
		return weight;
	}
	
	/**
	 * Returns the width of the node.
	 * 
	 * @return width of the node
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * Returns the X-axis screen cordinate
	 * of the the top-left corner of the this node.
	 * 
	 * @return X-axis cordinate of the the top-left 
	 *         corner of the this node
	 */
	public int getX() {
		return x;
	}
	
	/**
	 * Returns the Y-axis screen cordinate
	 * of the the top-left corner of the this node.
	 * 
	 * @return Y-axis cordinate of the the top-left
	 *         corner of the this node
	 */
	public int getY() {
		return y;
	}
	
	/**
	 * Get the area of this node.
	 * 
	 * @return area of this node
	 */
	public Rectangle getArea() {
		return new Rectangle(x, y, width, height);
	}
	
	/**
	 * Sets the dimension of this node to the 
	 * specified position and dimension arguments.
	 * 
	 * @param x new x-coord
	 * @param y new y-coord
	 * @param width new width
	 * @param height new height
	 */
	public void setDimension(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Sets the height of this node
	 * 
	 * @param height new height
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Sets the width of this node.
	 * 
	 * @param width new width
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * Sets the string of the node.
	 * 
	 * @param label new label string
	 * @return true if label string has changed; false otherwise
	 */
	public boolean setLabel(String label) {
		// This compares references, so an equal string held in a different object still reports a
		// change.
		boolean changed = this.label != label;
		this.label = label;
		return changed;
	}
	
	/**
	 * Sets the position of the node.
	 * 
	 * @param x new x-axis screen coordinate
	 * @param y new y-axis screen coordinate
	 */
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Sets the size of the node.
	 * 
	 * @param width new width
	 * @param height new height
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Sets the value of the node.
	 * 
	 * @param value new value
	 * @return true if value has changed; false otherwise
	 */
	public boolean setValue(double value) {
		// Comparing bits lets a NaN replaced by NaN count as unchanged.
		boolean changed = Double.doubleToLongBits(this.value) != Double
				.doubleToLongBits(value);
		this.value = value;
		return changed;
	}
	
	/**
	 * Sets the secondary value of the node.
	 * 
	 * @param value2 new value2
	 * @return true if value2 has changed; false otherwise
	 */
	public boolean setValue2(double value2) {
		boolean changed = Double.doubleToLongBits(this.value2) != Double
				.doubleToLongBits(value2);
		this.value2 = value2;
		return changed;
	}
	
	/**
	 * Sets the primary weight of the node.
	 * 
	 * @param weight new weight
	 * @return true if weight has changed; false otherwise
	 */
	public boolean setWeight(double weight) {
		// Weights are stored as absolute values, so -4 becomes 4 and -0.0 becomes 0.0.
		double newWeight = Math.abs(weight);
		TreeMapNode parent = (TreeMapNode)getParent();
		if (parent != null) {
			// Only a leaf's own weight decides its validity. An inner node's validity follows its
			// valid child count, which the counting methods maintain.
			if (isLeaf()) {
				if (!isValidWeight(this.weight) 
							&& isValidWeight(newWeight)) {
					parent.increaseValidChildCount();
				} else if (isValidWeight(this.weight) 
							&& !isValidWeight(newWeight)) {
					parent.decreaseValidChildCount();
				}
			}
			// The parent receives the difference, with NaN as zero, and passes it on through its
			// own setWeight. Example: a parent at 10, old weight 4 and new weight 6 give 12.
			parent.setWeight(nanToZero(parent.getWeight()) 
					- nanToZero(this.weight) + nanToZero(newWeight));
		}
		// Comparing bits makes NaN replaced by NaN report no change, which == would not.
		boolean changed = Double.doubleToLongBits(this.weight) != Double
				.doubleToLongBits(newWeight);
		this.weight = newWeight;
		// A node that has just become invalid cannot stay selected.
		if (changed && !isValidNode()) {
			this.setSelected(false);
		}
		return changed;
	}
	
	/**
	 * Increases this node's valid child count.
	 * If the node has changed from <em>invalid</em> to <em>valid</em> node,
	 * notification will be sent to the notify its parent node.
	 */
	protected void increaseValidChildCount() {
		validChildCount ++;
		// Only the step from no valid child to one makes this node valid, so the parent is
		// notified once rather than for each child.
		if (validChildCount == 1) {
			TreeMapNode parent = (TreeMapNode)getParent();
			if (parent != null) {
				parent.increaseValidChildCount();
			}
		}
	}
	
	/**
	 * Decreases this node's valid child count.
	 * If the node has changed from <em>valid</em> to <em>invalid</em> node,
	 * notification will be sent to the notify its parent node.
	 */
	protected void decreaseValidChildCount() {
		validChildCount --;
		// Only reaching zero makes this node invalid, and only then is it removed from its
		// parent's count.
		if (validChildCount == 0) {
			TreeMapNode parent = (TreeMapNode)getParent();
			if (parent != null) {
				parent.decreaseValidChildCount();
			}
		}
	}
	
	/**
	 * Check whether the weight is valid.
	 * 
	 * @param weight weight
	 * @return true if the weight is valid; false otherwise
	 */
	static boolean isValidWeight(double weight) {
		// Zero and NaN mark a weight as invalid; infinities count as valid.
		return  ( weight != 0d && !Double.isNaN(weight) );
	}

	/**
	 * Sets the x-axis screen cordinate
	 * of the the top-left corner of the this node.
	 * 
	 * @param x new X-coord
	 */
	public void setX(int x) {
		this.x = x;
	}

	/**
	 * Sets the y-axis screen cordinate
	 * of the the top-left corner of the this node.
	 * 
	 * @param y new Y-coord
	 */
	public void setY(int y) {
		this.y = y;
	}
	
	/**
	 * Returns <code>true</code> if the <code>TreeMapNode</code> is valid:
	 * a leaf with a valid weight, or an inner node with a valid child.
	 * 
	 * @return <code>true</code> if the node is valid; 
	 *         <code>false</code> otherwise
	 */
	public boolean isValidNode() {
		return isLeaf() ? isValidWeight(this.weight) : validChildCount > 0;
	}
	
	/**
	 * Returns <code>true</code> if the <code>TreeMapNode</code> 
	 * is a leaf node.
	 * 
	 * @return <code>true</code> if it is a leaf node; 
	 *         <code>false</code> otherwise
	 */
	public boolean isLeaf() {
		return leaf;
	}
	
	/**
	 * Return the first children.
	 * 
	 * @return If it has a first children, return the first children;
	 * 		   otherwise return null
	 */
	public TreeMapNode first() {
		// Unlike children, this returns the first child whether or not it is valid.
		return getChildCount() > 0 ? (TreeMapNode)children_.get(0) : null;
	}
	
	/**
	 * Returns whether the node is to be selected. 
	 * 
	 * @return true if the node is selected; false otherwise
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Sets the selection state of the node.
	 * 
	 * @param selected true if the node is to be selected.
	 * @return true if the selection state has changed; false otherwise.
	 */
	public boolean setSelected(boolean selected) {
		boolean changed = this.selected != selected;
		if (changed) {
			TreeMapNode parent = (TreeMapNode)getParent();
			if (parent != null) {
				// The parent's count changes only on a real transition, so setting the same state
				// twice leaves the counts as they were.
				if (!this.selected && selected) {
					parent.addSelectedCount(1);    		
				} else if (this.selected && !selected) {
					parent.removeSelectedCount(1);    		
				}
			}
		}
		this.selected = selected;
		return changed;
	}
	
	/**
	 * Sets the selection state of its childrent.
	 * 
	 * @return true if this action causes the state of any node to be changed; 
	 *         false otherwise
	 */
	public boolean selectChildren() {
		boolean changed = false;
		for (int i = 0, n = getChildCount(); i < n; i ++) {
			// Every direct child is selected, valid or not. The non-short-circuit |= ensures that
			// each child is visited.
			changed |= ((TreeMapNode)getChildAt(i)).setSelected(true);
		}
		return changed;
	}
	
	/**
	 * Adds the number of selected nodes to describe the selecting status.
	 * 
	 * @param selectedCount the number of selected nodes
	 */
	private void addSelectedCount(int selectedCount) {
		// The count covers selected descendants at every depth, so each ancestor is updated by the
		// same amount.
		this.selectedChildCount += selectedCount;
		TreeMapNode parent = (TreeMapNode)getParent();
		if (parent != null) {
			parent.addSelectedCount(selectedCount);    		
		}
	}
	
	
	/**
	 * Removes the number of selected nodes to describe the selecting status.
	 * 
	 * @param selectedCount the number of selected nodes
	 */
	private void removeSelectedCount(int selectedCount) {
		this.selectedChildCount -= selectedCount;
		TreeMapNode parent = (TreeMapNode)getParent();
		if (parent != null) {
			parent.removeSelectedCount(selectedCount);    		
		}
	}
	
	/**
	 * Converts Not-a-Number (NaN) value 
	 * to zero (0).
	 * 
	 * @param value Not-a-Number (NaN) value
	 * @return zero (0) if the value is NaN; otherwise the value itself.
	 */
	private double nanToZero(double value) {
		return Double.isNaN(value) ? 0.0 : value;
	}
	
	/**
	 * Returns whether any descendant of this node is selected.
	 * 
	 * @return true if a descendant is selected; false otherwise
	 */
	public boolean hasSelectedChildren() {
		return this.selectedChildCount > 0;
	}
	
	/**
	 * Returns label, source, weight and validity of this node
	 */
	public String toString() {
		return label + "(" + getSource() + "); weight:" + getWeight() + "; " + (isValidNode() ? "valid" : "invalid");
	}
	
	/**
	 * Print this node with its children to system out.
	 */
	public void debugPrint() {
		debugPrint("");
	}
	
	/**
	 * Print this node with its children to system out with specified prefix.
	 * 
	 * @param prefix string prefix
	 */
	public void debugPrint(String prefix) {
		System.out.println(prefix + toString());
		// Each level is indented four more spaces.
		for (int i = 0, n = getChildCount(); i < n; i ++) {
			((TreeMapNode)getChildAt(i)).debugPrint(prefix + "    ");
		}
	}

}
