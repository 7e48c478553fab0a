package com.zalrizo.view.menu.edit;

/**
 * This is an container element to hold in the model of the VMenuSpecTree
 * instance. This element can hold some application relevant attributes.
 */
class MenuSpecElement {

    /** String used to represent separator in tree. */
    private static final String SEPARATOR_LABEL  = "<separator>";

    /** Keeps whether this element may be removed. */
    private boolean removable;

    /** Keeps the action id of this element; null for a separator. */
    private Object actionId;

    /**
     * Constructor to initialize an empty container.
     */
    public MenuSpecElement() {
        // The default element has a null action id, which makes it a removable separator.
        this(null,true);
    }


    /**
     * The removable flag is fixed here; there is no setter for it.
     */
    public MenuSpecElement(Object actionId, boolean removable) {
        this.actionId = actionId;
        this.removable = removable;
    }

    /**
     * Sets the actionId for this component.
     */
    public void setActionId(Object actionId) {
        this.actionId = actionId;
    }

    /**
     * Requests the actionId of this component.
     *
     * @return Action id of this component.
     */
    public Object getActionId() {
        return actionId;
    }

    /**
     * Requests removable flag of this component
     * @return Removable flag.
     */
    public boolean isRemovable() {
        return removable;
    }

    /**
     * Constructs a label to display this element inside the tree:
     * the action id, or "&lt;separator&gt;" for a separator.
     */
    public String toString() {
        // A null action id is shown as a separator.
        return actionId != null ? actionId.toString() : SEPARATOR_LABEL;
    }
}
