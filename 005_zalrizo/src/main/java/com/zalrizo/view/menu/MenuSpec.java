package com.zalrizo.view.menu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Class <code>MenuSpec</code></p>
 * <p>Representation of user menu with nested 
 * elements ({@link com.zalrizo.view.menu.MenuSpec MenuSpec}).
 * Usde for context sensitive menu definition and wrapping IMenuSpec provided externally.</p>
 */
public class MenuSpec implements IMenuSpec {
    /** Parent menuSpec in hierarchy */
    private MenuSpec parent = null;
    /** List of children */
    protected List<IMenuSpec> children_;
    /** Identifier of current actionIdentifier */
    private Object actionIdentifier = null;

    /**
     * Non-removable points are kept when menu sets are merged.
     */
    private boolean removable = true;

    /**
     * <p>Constructs new instance root <code>MenuSpec</code> that has
     * <code>null</code> as actionIdentifier.</p>
     */
    public MenuSpec() {
        this(null, true);
    }

    /**
     * <p>Constructs instance <code>MenuSpec</code></p> with defined 
     * actionIdentifier identifier
     * @param actionIdentifier actionIdentifier identifier to be used in the menuSpec element
     */
    public MenuSpec(Object actionIdentifier) {
        this(actionIdentifier, true);
    }

    /**
     * <p>Constructs instance <code>MenuSpec</code></p> with
     * defined actionIdentifier indentifier and removable flag.
     * @param actionIdentifier actionIdentifier identifier to be used in the menu element
     * @param removable if this menu element is removable
     */
    public MenuSpec(Object actionIdentifier, boolean removable) {
        super();
        children_ = new ArrayList<IMenuSpec>();
        setActionIdentifier(actionIdentifier);
        setRemovable(removable);
    }

    /**
     * Constructor utilizing MenuSpec wrapping. Only actionIds are used to
     * build new instance of MenuSpec. All other parameters are left as
     * default. To build modified MenuSpec use additional methods.
     */
    public MenuSpec(IMenuSpec menuSpec) {
        // Wraps an external spec into a tree. For roots {File, Edit}, where File holds {Open,
        // separator}, the result is root → File[Open, <separator>], Edit.
        this(null, true);
        Object[] actions = menuSpec.getRootActionIdentifiers();
        // One path array is reused for every root. Each child reads it at construction and copies
        // it, so overwriting it afterwards is harmless.
        Object[] path = new Object[1];

        for (int i = 0; i < actions.length; i++) {
            path[0] = actions[i];
            MenuSpec child = new MenuSpec(menuSpec, i,
                    path, menuSpec.isRemovable(null, i));
            addChild(child);
        }
    }

    /**
     * Constructor for wrapping utilities
     * @param menuSpec
     * @param current
     * @param path
     * @param removable
     */
    protected MenuSpec(IMenuSpec menuSpec, int current, Object[] path, boolean removable) {
        // The last path element is this node's id; a null id makes the node a separator.
        this(path[path.length - 1], removable);

        // Separators have no children, so recursion stops at them.
        if (path[path.length - 1] != null) {
            int subActionCount = menuSpec.getSubActionCount(path);
            // newPath is the parent path plus one slot. For path {File}, newPath becomes {File,
            // Open}, then {File, null}.
            Object[] newPath = new Object[path.length + 1];
            System.arraycopy(path, 0, newPath, 0, path.length);

            for (int index = 0; index < subActionCount; index++) {
                newPath[path.length] = menuSpec.getSubActionIdentifierAt(path, index);
                MenuSpec child = new MenuSpec(menuSpec, index,
                        newPath, menuSpec.isRemovable(path, index));
                addChild(child);
            }
        }
    }

    /**
     * Returns an iterator for child menuSpec elements
     * @return iterator for child menuSpec elements
     */
    public Iterator<IMenuSpec> getChildren() {
        return children_.iterator();
    }

    /**
     * Returns the child menuSpec at the specified index.
     *
     * @param index location of the child
     * @return the child menuSpec at the specified index
     */
    public MenuSpec getChildAt(int index) {
        return (MenuSpec) children_.get(index);
    }

    /**
     * Returns the number of immediate children.
     *
     * @return the number of immediate children.
     */
    public int getChildCount() {
        return children_.size();
    }

    /**
     * Returns the index of the specified child in this menuSpec.  If
     * the specified menuSpec is not a child of this menuSpec, returns
     * <code>-1</code>.
     *
     * @param aChild the MenuSpec to search for among
     *               this menuSpec's children.
     * @return the index of the child in this menuSpec, or
     *    <code>-1</code> if the menuSpec is not a child in this menuSpec.
     */
    public int getIndex(MenuSpec aChild) {
        return children_.indexOf(aChild);
    }

    /**
     * Returns this MenuSpec's parent MenuSpec, or null if this menuSpec is
     * the root + this is top of menu.
     *
     * @return this MenuSpec's parent menuSpec.
     */
    public MenuSpec getParent() {
        return parent;
    }

    /**
     * Appends menuSpec as the last child of this MenuSpec.
     */
    public void addChild(MenuSpec menuSpec) {
        insertChildAt(menuSpec, getChildCount());
    }

    /**
     * Inserts menuSpec as child for this MenuSpec at specified index.
     */
    public void insertChildAt(MenuSpec menuSpec, int index) {
        // An index at or past the end appends the child.
        if (index >= getChildCount()) {
            children_.add(menuSpec);
        } else {
            children_.add(index, menuSpec);
        }
        // The parent link is set after insertion, keeping getParent consistent with children_.
        menuSpec.setParent(this);
    }

    /**
     * Removes the child at specified index.
     *
     * @param index location to remove item from
     * @return removed MenuSpec
     */
    public MenuSpec remove(int index) {
        MenuSpec childToRemove = (MenuSpec) children_.get(index);

        // The parent link is cleared only if it still points here.
        if ((childToRemove != null) && (childToRemove.getParent() == this)) {
            childToRemove.setParent(null);
        }

        return (MenuSpec) children_.remove(index);
    }

    /**
     * delete from menu
     */
    public boolean remove(MenuSpec menuSpec) {
        return remove(children_.indexOf(menuSpec)) != null;
    }

    /**
     * Removes the element matching actionIdentifier on this menuSpec level.
     * If there are nested submenuSpecs, then method doesn't descend to them.
     * 
     * @param actionIdentifier actionIdentifier of elements to delete
     * @return removed element or null of no appropriate was found
     */
    public MenuSpec remove(Object actionIdentifier) {
        return removeMatching(this, actionIdentifier, false);
    }

    /**
     * Removes element matching actionIdentifer recursively for all children and their grandchildren.
     * @param actionIdentifer actionIdentifer of items to be removed
     */
    public void removeRecursively(Object actionIdentifer) {
        removeMatching(this, actionIdentifer, true);
    }

    private MenuSpec removeMatching(MenuSpec parent, Object actionIdentifer, boolean isRecursive) {
        List<MenuSpec> toRemove = new ArrayList<MenuSpec>();

        // Stops at the first match on this level unless recursive; when recursive, every match on
        // this level is collected and every other child is searched.
        for (MenuSpec child : (List<MenuSpec>) (List) parent.children_) {
            if (child == null) {
                continue;
            }

            if (actionIdentifer.equals(child.getActionIdentifier())) {
                toRemove.add(child);
                if (!isRecursive) {
                    break;
                }
            } else if (isRecursive && (child.getChildCount() > 0)) {
                // A recursive call removes from the grandchild's list, not from the list being
                // iterated.
                removeMatching(child, actionIdentifer, true);
            }
        }

        MenuSpec removed = null;

        // Removal waits until after the loop so children_ is not changed while its iterator runs.
        for (MenuSpec match : toRemove) {
            removed = parent.remove(parent.children_.indexOf(match));
        }

        return removed;
    }

    /**
     * <p>Remove all subpoints of this point.</p>
     */
    public void removeAll() {
        // The count is taken once; each pass removes index 0, so three children take three passes.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            remove(0);
        }
    }

    /**
     * <p>Add new separator to menu.</p>
     * @return menu spec add
     */
    public MenuSpec addSeparator() {
        // A MenuSpec with a null id is a separator.
        MenuSpec subPoint = new MenuSpec();
        this.addChild(subPoint);

        return subPoint;
    }

    /**
     * <p>Add element to menu.</p>
     * @param actionIdentifier actionIdentifier id for added element
     * @return added menu spec element
     */
    public MenuSpec addItem(Object actionIdentifier) {
        return addItem(actionIdentifier, true);
    }

    /**
     * <p>Add element to menu.</p>
     * @param actionIdentifier actionIdentifier id for added element
     * @param removable if new child element added to menupoint is allowd to be removed by programm and user.
     * @return added menu element
     */
    public MenuSpec addItem(Object actionIdentifier, boolean removable) {
        MenuSpec subPoint = new MenuSpec(actionIdentifier, removable);
        this.addChild(subPoint);

        return subPoint;
    }

    /**
     * Conveinient method for adding new point at specified path. E.g. for adding point to
     * menupoint 'ADeep' which is located in 'ARoot' point, specify path as {ARoot, ADeep}
     * @param path menu path
     * @param actionIdentifier actionIdentifier to be added at that point
     * @param removable if new child element added to menupoint is allowd to be removed by programm and user.
     * @return added point
     */
    public MenuSpec addItem(Object[] path, Object actionIdentifier, boolean removable) {
        // The path is resolved from this node. For {ARoot, ADeep} the item goes under ADeep inside
        // ARoot.
        MenuSpec menuPoint = findMenuNode(path, this);
        return menuPoint.addItem(actionIdentifier, removable);
    }

    /**
     * Sets ActionIdentifier.
     * @param actionIdentifier identifier.
     */
    public final void setActionIdentifier(Object actionIdentifier) {
        this.actionIdentifier = actionIdentifier;
    }

    /**
     * Returns ActionIdentifier.
     * @return menuActionIdentifier object.
     */
    public final Object getActionIdentifier() {
        return actionIdentifier;
    }

    /**
     * Returns true if this point is separator == menupoint visually divides its parent
     * @return true if this point is separator == menupoint visually divides its parent
     */
    public final boolean isSeparator() {
        // A null id marks a separator, except on the root, which also has a null id.
        return actionIdentifier == null;
    }

    /**
     * Returns removable if this point can be deleted by user at runtime.
     * If this point was added by programm this flag has affect on merging menusets, so such point will not be deleted.
     * @return removable flag
     */
    public final boolean isRemovable() {
        return removable;
    }

    /**
     * Sets removable for this point. If this point was added by programm and must be available in merge of sets, use
     * flag with false value.
     * @param removable if point is removable
     */
    public final void setRemovable(boolean removable) {
        this.removable = removable;
    }

    // ------------------------------------------------------------------
    // IMenuSpec inplementation methods
    // ------------------------------------------------------------------

    /**
     * @return array of identifiers for root actions
     */
    public Object[] getRootActionIdentifiers() {
        // Separator children produce null entries in the array.
        Object[] result = new Object[getChildCount()];

        for (int i = 0; i < getChildCount(); i++) {
            result[i] = getChildAt(i).getActionIdentifier();
        }

        return result;
    }

    /**
     * Finds appropriate selected actionIdentifier
     *
     * @param selectedActionIds path to seek submenuSpec. if null then actionIdentifier is a root actionIdentifier level
     * @return count of sub actions
     */
    public int getSubActionCount(Object[] selectedActionIds) {
        int count = 0;

        // A null path means this node itself. An unknown path gives 0.
        MenuSpec menuPoint = findMenuNode(selectedActionIds, this);
        if (menuPoint != null) {
            count = menuPoint.getChildCount();
        }

        return count;
    }

    /**
     * Finds sub action identifier by its index in children list of parent action.
     * Parent action is defined by its path.
     *
     * @param selectedActionIds path to actionIdentifier that is parent for that actionIdentifier
     * @param index index in list of children for  parent actionIdentifier
     * @return actionIdentifier identifier
     */
    public Object getSubActionIdentifierAt(Object[] selectedActionIds, int index) {
        Object actionIdentifier = null;

        MenuSpec menuPoint = findMenuNode(selectedActionIds, this);
        // Returns null when the path is unknown or the node has no children.
        if ((menuPoint != null) && (menuPoint.getChildCount() > 0)) {
            actionIdentifier = menuPoint.getChildAt(index).getActionIdentifier();
        }

        return actionIdentifier;
    }

    /**
     * @return removable flag of menu point
     */
    public boolean isRemovable(Object[] selectedActionIds, int index) {
        boolean removable = true;
        MenuSpec menuPoint = findMenuNode(selectedActionIds, this);
        // Defaults to true when the path is unknown or the node has no children.
        if ((menuPoint != null) && (menuPoint.getChildCount() > 0)) {
            removable = menuPoint.getChildAt(index).isRemovable();
        }

        return removable;
    }

    /**
     * Checks if two menu points are equal to each other.
     * Also compares children so if children are not equal - returns false.<p>
     * Two point are equal when:<br>
     * <li> their actionIdentifier ids are equals.
     *
     * @param obj to comapre with
     * @return true if equals, otherwise false
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof MenuSpec)) {
            return false;
        } else {
            return equalsSpec((MenuSpec) obj);
        }
    }

    private boolean equalsSpec(MenuSpec other) {
        // Ids must match, with null equal only to null; then the children are compared in order
        // and recursively.
        boolean result = (actionIdentifier != null) ? actionIdentifier.equals(other.actionIdentifier) : (other.actionIdentifier == null);

        if (result) {
            int childCount = getChildCount();
            result = (childCount == other.getChildCount());

            if (result) {
                for (int i = 0; i < childCount; i++) {
                    MenuSpec thisSubPoint = getChildAt(i);
                    MenuSpec otherSubPoint = other.getChildAt(i);

                    // Child comparison recurses, so whole subtrees must match.
                    result = (thisSubPoint != null) ? thisSubPoint.equalsSpec(otherSubPoint) : (otherSubPoint == null);

                    if (!result) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * String sumple display of current MenuSpec object.
     * @return String. Possible values &lt;separator&gt; or actionIdentifier list.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();

        // A null id prints "<separator>" only below a parent; at the top it prints "root".
        if ((getParent() != null) && (actionIdentifier == null)) {
            result.append("<separator>");
        } else {
            result.append((actionIdentifier != null) ? actionIdentifier.toString() : "root");

            // Only the non-default removable=false is shown.
            if ((actionIdentifier != null) && !removable) {
                result.append("removable=").append(removable);
            }
            if (getChildCount() > 0) {
                result.append(children_.toString());
            }
        }

        return result.toString();
    }

    // ------------------------------------------------------------------
    // Protected API
    // ------------------------------------------------------------------

    /**
     * Sets parent for current point. Used for mainteining structure up and down.
     * @param parent parent menu spec.
     */
    protected void setParent(MenuSpec parent) {
        this.parent = parent;
    }

    /**
     * Finds appropriate selected actionIdentifier
     *
     * @param path root divided by its points to search actionIdentifier from
     * @return action for selected point
     */
    protected static MenuSpec findMenuNode(Object[] path, MenuSpec root) {
        MenuSpec node = root;

        // A null path returns the root itself. The walk stops at the first missing segment and
        // returns null.
        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                node = findMenuNode(path[i], node);

                if (node == null) {
                    break;
                }
            }
        }

        return node;
    }

    /**
     * Finds appropriate selected actionIdentifier. In particular it is looking between root MenuSpec childs for
     * actionIdentifier with such actionIdentifer.
     *
     * @param actionIdentifier identifer of actionIdentifier to search for
     * @param root point to search from
     * @return point
     */
    protected static MenuSpec findMenuNode(Object actionIdentifier, MenuSpec root) {
        MenuSpec result = null;

        Iterator<IMenuSpec> iter = root.getChildren();
        while (iter.hasNext()) {
            MenuSpec menuSpec = (MenuSpec) iter.next();

            // Separators are skipped, so getActionIdentifier() below is never null when equals is
            // called.
            if (!menuSpec.isSeparator()) {

                // The identity check matches the same object without calling equals.
                if ((actionIdentifier == menuSpec.getActionIdentifier()) ||
                    menuSpec.getActionIdentifier().equals(actionIdentifier)) {
                    result = menuSpec;
                    break;
                }
            }
        }

        return result;
    }
}
