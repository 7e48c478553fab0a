package com.zalrizo.eltrader.oms;

import java.util.Vector;

/**
* <CODE>Node</CODE> is a component of the <CODE>Tree</CODE>.
*
*/

public class Node {

    public Node() {
    	reset();
    }

/**
 * The last child is found by following next() from firstChild. The given nodes are not relinked to
 * this one.
 */
public Node(Node parent,Node prev,Node next,Node firstChild,int level) {

    reset();
    setParent(parent);
    setPrev(prev);
    setNext(next);
    setFirstChild(firstChild);
    setLevel(level);
    setId(0);
    while(firstChild != null && firstChild.next() != null) {
		firstChild = firstChild.next();
		childCount_++;
    }
    if(firstChild != null) {
		setLastChild(firstChild);
		childCount_++;
    }
}

   /**
    * name_ becomes "" so equals and nameEquals never meet a null name. levelId_, fullName_ and
    * levelName_ keep their values, and discr_ points back to this node.
    */
   public void reset() {
		setParent(null);
		setPrev(null);
		setNext(null);
		setFirstChild(null);
		setLevel(0);
		setId(0);
		setLastChild(null);
		childCount_ = 0;
		setName("");
		setDiscr(this);
   }

    public void setParent(Node parent) { parent_ = parent; }
    private void setNext(Node next) { next_ = next; }
    private void setPrev(Node prev) { prev_ = prev; }
    private void setFirstChild(Node child) { firstChild_ = child; }
    private void setLastChild(Node child) { lastChild_ = child; }
    public void setLevel(int level) { level_ = level; }
    public void setId(int id) { id_ = id; }
    public void setTree(Tree tree) { tree_ = tree;  }
	public synchronized void setModified(boolean b) { modified_ = b; }
	public void setLevelId(int levelId) { levelId_ = levelId; }
	public void setName(String name){ name_ = name; }
	public void setlevelName(String levelName){ levelName_ = levelName; }

    /**
     * Both parts are required. For example, level name "Desk" and name "A" give the full name
     * "Desk=A".
     */
    public void setFullName(String levelName,String name) {

	  if(name == null || levelName == null)
          throw new IllegalArgumentException("Both 'levelName' and 'name' must be specified for a node");
	  levelName_ = levelName;
	  name_ = name;
      fullName_ = levelName_+NameSep_+name_;
    }

	void setDiscr(Node discr) { discr_ = discr; }

	void setNodeIdx(int idx) { nodeIdx_ = idx; }
	void increaseIdx(int idx) { nodeIdx_ += idx; }

    /**
    * Overrides the <CODE>Object.equals(Object)</CODE> method.
    *
    *
    */

    public boolean equals(Object obj) {

		// Equality uses only level id and name, not parent or position.
		if(!(obj instanceof Node)) return false;
		Node other = (Node)obj;

		if(levelId_ == other.levelId() && name_.equals(other.name())) return true;
		return false;
    }

    public int hashCode() { return System.identityHashCode(this);}

    /**
     * Returns whether level id and name of this node are equal to those passed by
     * argument
     *
     * @param levelId int
     * @param name java.lang.String
     */


    public boolean nameEquals(int levelId,String name) {
    	if(levelId_ != levelId) return false;
    	return name_.equals(name);
    }

    /**
     * Returns whether the full name or the name of this node equals the argument.
     * @param fullName java.lang.String
     */

    public boolean nameEquals(String fullName) {
    	// Matches either the full name or the bare name. With no full name set, only a null
    	// argument matches.
    	if(null != fullName()) {
    		if(fullName().equals(fullName)) return true;
    		else if(name().equals(fullName)) return true;
    		else return false;
    	}
    	return (null == fullName);
    }

    /**
     * Adds the specified instance <CODE>n</CODE> to the list of children
     * held by this instance.
     * It updates the related reference to <CODE>prev()</CODE>,<CODE>next()</CODE> nodes and
     * sets the <CODE>level()</CODE> as the <CODE>this</CODE> <CODE>level()</CODE> plus 1.
     * Additionally it maintains and updates if necessary the count of children <CODE>childCount_</CODE>
     *
     * @param n com.zalrizo.eltrader.oms.Node
     * @see com.zalrizo.eltrader.oms.Node
     */

    public void addChild(Node n) {

    	// Rejects null and any node whose level id and name match an existing direct child.
    	if(null == n) {
	    	throw new IllegalArgumentException("Could not add a null Node");
    	}
        // avoid inserting twice nodes with same name.
        if(null != getChild(n.levelId(),n.name())) {
	     	throw new OMSRuntimeException("A node with repeated name "+n.fullName()+" could not be added");
	    }

		// The new child goes last. Its index is the last child's index plus one, so a first child
		// gets 0.
		Node lastChild = lastChild();
        int lastChildIdx = -1;
        if(null != lastChild) {
            lastChildIdx = lastChild.getNodeIdx();
        	lastChild.setNext(n);
       	} else {
        	setFirstChild(n);
        }
        n.setParent(this);
        n.setPrev(lastChild);
        n.setNext(null);
        n.setLevel(level()+1);
        // The child takes this node's tree and level plus one. Its own descendants are left
        // untouched.
        n.setTree(tree_);
        childCount_ ++;
        n.setNodeIdx(lastChildIdx+1);
        setLastChild(n);
    }

    /**
     * removes a Node. If the <CODE>Node</CODE> to be removed is not a child node, it
     * will not be removed.
     *
     * @param n com.zalrizo.eltrader.oms.Node
     * @see com.zalrizo.eltrader.oms.Tree
     */


    public boolean removeChild(Node n) {

        if(null == n) return false;

        // Only direct children are removed; otherwise false is returned and nothing changes.
        if(n.parent() != this) {
	     return false;
	    }

	    Node prev = n.prev();
	    Node next = n.next();

        n.setPrev(null);
        n.setNext(null);
        // With parent cleared and a nonzero level, wasDeleted() becomes true for n and
        // inDeadBranch() for its descendants.
        n.setParent(null);

	    if(null != prev) {
			 prev.setNext(next);
		} else {
         	setFirstChild(next);
         }

	    if(null != next) {
			 next.setPrev(prev);
		} else {
			 setLastChild(prev);
		 }

	    // Later siblings move down by one so indexes stay 0-based and contiguous.
	    Node s = next;
         while(null != s) {
              s.increaseIdx(-1);
              s = s.next();
         }
         childCount_ --;
         return true;
    }

    /**
     * Dismisses all children and then resets this node,
     * dropping the references to parent, children and siblings.
     */

    public void dismiss() {
		// next() is saved first because dismissing the child resets its links.
		for(Node child = firstChild(),nextChild;child != null;child = nextChild) {
			nextChild = child.next();
			child.dismiss();
		}
    	reset();
    }

    /**
     * Returns the previous sibling
     */

    public Node prev() { return prev_; }

    /**
     * Returns next sibling
     */

    public Node next() { return next_; }

    /*
     * Returns first child
     */

    public Node firstChild() { return firstChild_; }

    public Node lastChild() { return lastChild_; }

    /*
     * Returns parent
     */

    public final Node parent() { return parent_; }

    public final int level() { return level_; }

    public final int id() { return id_; }

    public final int getNodeIdx() { return nodeIdx_; }

    public final int levelId() { return levelId_; }

    public final String name() { return name_; }

    Node discr() { return discr_; }

    /*
     * Returns the tree this node belongs to
     */

    public Tree tree() { return tree_; }

    public boolean isRoot() {
    	return (null == parent_);
    }
    /**
     * Returns <CODE>true</CODE> if an <CODE>Node</CODE> has null child
     *
     * @return  <CODE>true</CODE> if the <CODE>Node</CODE> doesn't have childs.
     */

    public boolean isLeaf() {
		return (null == firstChild());
    }

	public boolean isModified() { return modified_; }

	public int getChildrenCount() { return childCount_; }

	/**
	 * Ids come in sibling order; the array length is taken from childCount_.
	 */
	public int[] getChildrenIds() {
    	int i = 0;
    	int [] ids = new int[getChildrenCount()];
    	for(Node n = firstChild();null != n; n = n.next())
    		ids[i++] = n.id();
    	return ids;
    }

	/**
	 * Starts at the parent, so this node itself is never returned. Returns null when no ancestor
	 * has the level id.
	 */
	public synchronized Node getAncestorOfLevelId(int levelId) {

		Node n = parent();
		while(null != n && n.levelId() != levelId) {
			n = n.parent();
		}
		return n;
	}

    /**
     * A implementation of the same method found on the Object class.
     */

    public String toString() {
    	if(0 == level()) return "root";
    	String s;
    	boolean bTitle = false;
        int i = -1;
        s = "";
        while(++i < level()) s+= "\t";
        s += "--("+id_;
        if(bTitle) s+= tree_.name();
        s+= ")"+"\t"+fullName() ;
        return s;
    }

  public Node getChild (int nodeId) {
    Node n = firstChild();
    while(null != n) {
        if(n.id() == nodeId) return n;
        n = n.next();
    }
    return null;
  }

    /**
     * returns a child Node object with node name and level id
     * equal to those specified by argument
     *
     * @param levelId int
     * @param name java.lang.String
     */


    public Node getChild(int levelId,String name) {
        for(Node n = firstChild();null != n;n = n.next()) {
            if(n.nameEquals(levelId,name)) return n;
        }
        return null;
    }

    /**
     * Returns a child node whose full name or name equals the argument
     *
     * @param name
     */

    public Node getChild(String name) {
        for(Node n = firstChild();null != n;n = n.next()) {
	  if(n.nameEquals(name)) return n;
        }
        return null;
    }

    /*
     * Returns the index of a specfied child node, or -1 if it is not a child
     */

    public int getChildIdx(Node child) {
		if(null == child) throw new IllegalArgumentException("argument is null");
		// Counts backwards from the last child. Returns -1 when the node is not a child of this
		// one.
		int nodeIdx = childCount_-1;
		Node n = lastChild();
		while (n!= child && n != null) {
			nodeIdx--;
			n = n.prev();
		}
		if(null == n) return -1;
		return nodeIdx;
    }

    public OMSTreePath getTreePath() {

		// The arrays hold levels 1 to level_ with the root excluded, so the root gives empty
		// arrays.
		int [] levelIds = new int[level_];
		String [] names = new String[level_];
		Node n = this;
		for(int i = level_-1;i >= 0;i--) {
			levelIds[i] = n.levelId();
			names[i] = n.name();
			n = n.parent();
		}
		return new OMSTreePath(levelIds,names);
    }

    public String getNamePath() {
		StringBuffer path = new StringBuffer(16);
		String [] arrayPath = getNameArrayPath();
		// There is no leading separator. A level-2 node gives the parent's name, a separator and
		// its own name; the root gives "".
		for(int i = 0;i < level_;i++) {
			path.append(arrayPath[i]);
			if(i < level_-1)
				path.append(OMSTreePath.pathSeparator());
		}
		return path.toString();
    }

    public String getPath() {
		return getNamePath();
    }

    public String [] getNameArrayPath() {

		String [] path = new String[level_];
		Node n = this;
		// A missing ancestor is written as "?". For example, a detached level-2 node yields {"?",
		// name}.
		for(int i = level_-1;i >= 0;i--) {

			if(null != n) {
				path[i] = n.name();
				n = n.parent();
			} else {
				path[i] = "?";
			}
      	}
		return path;
    }


    public String fullName() { return fullName_; }

    /**
     * Get the name of the Property Level of this node.
     * @return String The name of this properties Level.
     */

	public final String levelName() { return levelName_; }

	public boolean wasDeleted() {

		// A node with no parent counts as deleted unless it is at level 0.
		return (null == parent_ && level_ != 0);
	}

	public boolean inDeadBranch() {

		// Checks this node too, then every ancestor.
		for(Node parent = this;parent != null;parent = parent.parent_) {
			if(parent.wasDeleted()) return true;
		}
		return false;
    }

    /**
     * Pre-order: this node first, then each child subtree in sibling order.
     */
    void goDownFirst(Vector out) {

		out.addElement(this);
		Node n = firstChild();
		if(null == n) return;
		while(null != n) {
			n.goDownFirst(out);
			n = n.next();
		}
    }

    /**
     * Repeats on once per level. For example, "\t" at level 2 gives two tabs.
     */
    String prefix(String on) {
		String s = "";
		int i = -1;
		while(++i < level()) s+= on;
		return s;
	}

    static String prefix(String on,int lev) {
		String s = "";
		int i = -1;
		while(++i < lev) s+= on;
		return s;
    }

    private Node prev_,next_,parent_,firstChild_,lastChild_, discr_;
    private int id_,levelId_;
    private String name_;
    private Tree tree_ = null;
    private int level_;
    private int childCount_ ,nodeIdx_ = 0;
    private boolean modified_ = true;
    /** Information whether this can have an empty leaf */

    private boolean couldBeEmpty_ = true;
    public boolean couldBeEmpty () {
    	return couldBeEmpty_;
    }
    public void setCouldBeEmpty (boolean b) {
    	couldBeEmpty_ = b;
    }

    protected static char NameSep_ = '=';

    private String fullName_,levelName_;

    /**
     * Gets the Indexable property identifier, which is the level id of this node.
     *
     * @return int The indexable property id related to this node.
     */

    public int kind() {
    	// The kind is the level id, and kindName() is the level name.
    	return levelId();
    }



    public String kindName() {
    	return levelName();
    }

}
