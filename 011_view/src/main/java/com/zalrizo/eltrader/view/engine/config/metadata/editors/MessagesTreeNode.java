/*
 * Holds one node of an editable messages tree whose kind is root, message, field or group; its
 * name doubles as the Swing user object, so the tree displays it. Factory methods build nodes from
 * plain names or from XMLData attributes. String attributes record the required state, the
 * encryption flag, the condition and the default value. Recursive walks over the children collect
 * field and group names, rename matches, look nodes up by name and renumber sibling positions,
 * while getMessageNode and getGroupNode climb toward the root. getValue and setValue expose the
 * required attribute as the editable value of fields and groups only.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Represents a node (root, message, field or group) in the messages tree.
 */

class MessagesTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    //---------------------------------constants
    
    protected final static int ROOT_NODE = 0;
    protected final static int MESSAGE_NODE = 1;
    protected final static int FIELD_NODE = 2;
    protected final static int GROUP_NODE = 3;

    //------------------------------------fields

    public boolean isExpanded = false;
    /**
     * isExpanded is neither read nor written in this class; index is refreshed only by an
     * ancestor's reorderChildren and is -1 until then.
     */
    public int index = -1;

    private int nodeType;
    private String name;
    private String messageType;
    private String messageImplemented;
    /**
     * Free-form strings: the is* tests below recognise only the exact texts "required",
     * "conditional" and "optional", and any other text makes all three false.
     */
    private String requiredAttribute = "optional";
    private String encryptedAttribute = "none";
    private String condition = "";
    /**
     * Null until setFieldName sets it to "" or setDefaultValue assigns it.
     */
    private String defaultValue = null;

    //------------------------------------methods

    protected MessagesTreeNode(int type) {
        // Leaves the user object as "" and name as null until a setter runs; the factory methods
        // always call one.
        super("");
        nodeType = type;
    }

    public MessagesTreeNode() {
        // The root's name stays null, so rename never matches it and getNodeByName finds it only
        // by "_root_".
        super("_root_");
        nodeType = ROOT_NODE;
    }

    /**
     * Appends names in depth-first pre-order: a group's name comes before its contents, fields are
     * not descended into, and messages and the root contribute only their children. Names are
     * appended without checking for duplicates.
     */
    public void getExistingFields(ArrayList fields) {
        if (isField()) {
            fields.add(getName());
        } else {
            if (isGroup()) {
                fields.add(getName());
            }
            int nodes = getChildCount();
            for (int i = 0; i < nodes; ++i) {
                MessagesTreeNode node = (MessagesTreeNode) this.getChildAt(i);
                node.getExistingFields(fields);
            }
        }
    }

    /**
     * Renames every node in this subtree whose name equals oldName, this one included; a renamed
     * field also has its default value reset to "" by setFieldName.
     */
    public void rename(String oldName, String newName) {
        if ((name != null) && name.equals(oldName)) {
            if (isField()) {
                setFieldName(newName);
            } else if (isGroup()) {
                setGroupName(newName);
            } else if (isMessage()) {
                setMessageName(newName);
            }
        }
        int nodes = getChildCount();
        for (int i = 0; i < nodes; ++i) {
            MessagesTreeNode node = (MessagesTreeNode) this.getChildAt(i);
            node.rename(oldName, newName);
        }

    }

    public static MessagesTreeNode createGroupNode(String name) {
        MessagesTreeNode newNode = new MessagesTreeNode(MessagesTreeNode.GROUP_NODE);
        newNode.setGroupName(name);
        newNode.setRequiredAttribute("optional");
        return newNode;
    }

    /**
     * Reads only the name attribute; the required flag is fixed to "optional" whatever the XML
     * holds, unlike createFieldNode.
     */
    public static MessagesTreeNode createGroupNode(XMLData xmlData) {
        MessagesTreeNode newNode = new MessagesTreeNode(MessagesTreeNode.GROUP_NODE);
        newNode.setGroupName(xmlData.getAttributeStringValue("name", ""));
        newNode.setRequiredAttribute("optional");
        return newNode;
    }

    public static MessagesTreeNode createFieldNode(String name) {
        MessagesTreeNode newNode = new MessagesTreeNode(MessagesTreeNode.FIELD_NODE);
        newNode.setFieldName(name);
        newNode.setRequiredAttribute("optional");
        return newNode;
    }

    public static MessagesTreeNode createFieldNode(XMLData xmlData) {
        MessagesTreeNode newNode = new MessagesTreeNode(MessagesTreeNode.FIELD_NODE);
        newNode.setFieldName(xmlData.getAttributeStringValue("name", ""));
        // Missing attributes fall back to the same defaults as the field initialisers.
        newNode.setRequiredAttribute(xmlData.getAttributeStringValue("requiredFlag", "optional"));
        newNode.setEncryptedAttribute(xmlData.getAttributeStringValue("encryptedFlag", "none"));
        newNode.setFieldCondition(xmlData.getAttributeStringValue("condition", ""));
        return newNode;
    }

    public static MessagesTreeNode createMessageNode(XMLData xmlData, String messageImplemented) {
        MessagesTreeNode newNode = new MessagesTreeNode(MessagesTreeNode.MESSAGE_NODE);
        newNode.setMessageImplemented(messageImplemented);
        newNode.setMessageName(xmlData.getAttributeStringValue("name", ""));
        newNode.setMessageType(xmlData.getAttributeStringValue("type", ""));
        return newNode;
    }

    public static MessagesTreeNode createMessageNode(String name, String type, String messageImplemented) {
        MessagesTreeNode newNode = new MessagesTreeNode(MessagesTreeNode.MESSAGE_NODE);
        newNode.setMessageImplemented(messageImplemented);
        newNode.setMessageName(name);
        newNode.setMessageType(type);
        return newNode;
    }

    public void transformToGroup() {
        // Changes only the kind; the name, required attribute, default value and children are
        // kept.
        nodeType = GROUP_NODE;
    }

    public String getName() {
        return name;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessageImplemented() {
        return messageImplemented;
    }

    public String getFieldCondition() {
        return condition;
    }

    public void setMessageName(String name) {
        this.name = name;
        setUserObject(name);
    }

    public void setMessageImplemented(String isImplemented) {
        messageImplemented = isImplemented;
    }

    public void setMessageType(String type) {
        messageType = type;
    }

    public void setFieldName(String name) {
        // Resets defaultValue to "" on every call, renames included.
        this.name = name;
        defaultValue = "";
        setUserObject(name);
    }

    public void setFieldCondition(String newCondition) {
        condition = newCondition;
    }

    public void setGroupName(String name) {
        this.name = name;
        setUserObject(name);
    }

    public String getRequiredAttribute() {
        return requiredAttribute;
    }

    public void setRequiredAttribute(String newAttribute) {
        requiredAttribute = newAttribute;
    }

    public String getEncryptedAttribute() {
        return encryptedAttribute;
    }

    public void setEncryptedAttribute(String newAttribute) {
        encryptedAttribute = newAttribute;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String value) {
        // Ignored for message and root nodes.
        switch (nodeType) {
        case MessagesTreeNode.GROUP_NODE:
        case MessagesTreeNode.FIELD_NODE:
            defaultValue = value;
            break;
        }
    }

    public String getValue() {
        String result = "";
        // For fields and groups the value is the required attribute, e.g. "conditional"; other
        // kinds give "", and setValue does nothing for them.
        switch (nodeType) {
        case MessagesTreeNode.GROUP_NODE:
        case MessagesTreeNode.FIELD_NODE:
            result = getRequiredAttribute();
            break;
        }
        return result;
    }

    public void setValue(String value) {
        switch (nodeType) {
        case MessagesTreeNode.GROUP_NODE:
        case MessagesTreeNode.FIELD_NODE:
            setRequiredAttribute(value);
            break;
        }
    }

    public boolean isRequired() {
        return (getRequiredAttribute().equals("required"));
    }

    public boolean isConditional() {
        return (getRequiredAttribute().equals("conditional"));
    }

    public boolean isOptional() {
        return (getRequiredAttribute().equals("optional"));
    }

    public boolean isGroup() {
        return (nodeType == MessagesTreeNode.GROUP_NODE);
    }

    public boolean isField() {
        return (nodeType == MessagesTreeNode.FIELD_NODE);
    }

    public boolean isMessage() {
        return (nodeType == MessagesTreeNode.MESSAGE_NODE);
    }

    public boolean isEditable() {
        // True for every kind but messages, the root included.
        return (nodeType != MessagesTreeNode.MESSAGE_NODE);
    }

    public boolean hasDefaultValue() {
        return (nodeType == MessagesTreeNode.FIELD_NODE);
    }

    public MessagesTreeNode getNodeByName(String nameToFind) {
        // Pre-order search that returns the first node whose user object equals the name, so a
        // later or deeper duplicate is never reached.
        MessagesTreeNode result = null;
        if (userObject.equals(nameToFind)) {
            result = this;
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                MessagesTreeNode child = (MessagesTreeNode) getChildAt(i);
                result = child.getNodeByName(nameToFind);
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    public void setCondition(String conditionStr) {
        // Same field as setFieldCondition and getFieldCondition use.
        condition = conditionStr;
    }

    public String getCondition() {
        return condition;
    }

    public MessagesTreeNode getMessageNode() {
        // Climbs parents until it reaches a message. Called on the root, or on a node with no
        // message above it, getParent returns null and the call throws NullPointerException.
        if (isMessage()) {
            return this;
        } else {
            return ((MessagesTreeNode) getParent()).getMessageNode();
        }
    }

    public MessagesTreeNode getGroupNode() {
        // Returns the nearest message or group at or above this node, e.g. a field inside a group
        // yields that group and a top-level field yields its message.
        if (isMessage() || isGroup()) {
            return this;
        } else {
            return ((MessagesTreeNode) getParent()).getGroupNode();
        }
    }

    public void reorderChildren() {
        // Numbers each descendant by its position among its siblings, setting a child's subtree
        // before the child's own index. This node's own index is left alone, so the root keeps -1.
        int childrenNum = getChildCount();
        for (int i = 0; i < childrenNum; i++) {
            MessagesTreeNode child = (MessagesTreeNode) getChildAt(i);
            child.reorderChildren();
            child.index = i;
        }
    }

    public String getNodeName() {
        // The root and any unknown kind give "N/A" rather than the null name.
        switch (nodeType) {
        case MessagesTreeNode.FIELD_NODE:
        case MessagesTreeNode.GROUP_NODE:
        case MessagesTreeNode.MESSAGE_NODE:
            return getName();
        }
        return "N/A";
    }

}
