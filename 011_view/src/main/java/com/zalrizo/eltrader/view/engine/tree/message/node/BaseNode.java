/*
 * Common base for every node in the message tree, storing name, description and an editable flag.
 * The type flags all return false here so each subclass turns on only its own kind. It also walks
 * up through parents to find the top-level group and the enclosing message.
 */
package com.zalrizo.eltrader.view.engine.tree.message.node;

/**
 * Base node class.
 */
public class BaseNode extends GuiNode{
    private static final long serialVersionUID = 1L;
    protected boolean isEditable_;
    protected String name_;
    protected String description_;

    protected BaseNode () {
        this("BaseNode", false);
    }

    protected BaseNode (String name, boolean isEditable) {
        isEditable_ = isEditable;
        name_ = name;
    }

    public boolean isSubGroup () {
        return false;
    }

    public boolean isRequired () {
        return false;
    }

    public boolean isMessage () {
        return false;
    }

    public boolean isHeader () {
        return false;
    }

    public boolean isTrailer () {
        return false;
    }

    public boolean isGroup () {
        return false;
    }

    public boolean isField () {
        return false;
    }

    public boolean isConditional () {
        return false;
    }

    public void setEditable (boolean isEditable) {
        isEditable_ = isEditable;
    }

    public boolean isEditable () {
        return isEditable_;
    }

    public String getName () {
        return name_;
    }

    public void setDescription(String description) {
        description_ = description;
    }

    public void setName (String name) {
        name_ = name;
    }

    public BaseGroupNode getParentGroup () {
        return (BaseGroupNode)getParent();
    }

    public String getDescription() {
        return description_;
    }

    /**
     * Returns the group directly below the root on the path to this node, or this node when it is
     * a group whose parent is the root; the root and fields directly under it get null. Example:
     * for root > message > group > field, the message is returned for all three nodes below the
     * root.
     */
    public BaseGroupNode getTopLevelGroup () {
        BaseGroupNode group = null;
        if (getParentGroup() != null) {
            group = getParentGroup().getTopLevelGroup();
            if (group == null && this instanceof BaseGroupNode) {
                group = (BaseGroupNode)this;
            }
        }
        return group;
    }

    /**
     * Nearest MessageNode among this node and its ancestors, which includes header and trailer
     * nodes since they extend MessageNode; null if there is none.
     */
    public MessageNode getParentMessage () {
        MessageNode message = null;
        if (this instanceof MessageNode) {
            message = (MessageNode) this;
        } else {
            BaseNode parent = (BaseNode) getParent();
            if (parent != null) {
                message = parent.getParentMessage();
            }
        }
        return message;
    }
}
