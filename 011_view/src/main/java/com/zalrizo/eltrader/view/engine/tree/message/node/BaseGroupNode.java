/*
 * Tree node that holds other nodes and offers lookups over its children by stored index, tag and
 * name, plus collections of names and non-leaf nodes. The searches tell node kinds apart through
 * the BaseNode type flags and cast to FieldNode or FieldGroupNode to read tags, so each child's
 * flags must match its class. Some methods look only at direct children, others recurse, and the
 * kinds they descend into differ per method.
 */
package com.zalrizo.eltrader.view.engine.tree.message.node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * Base group node.
 */
public class BaseGroupNode extends BaseNode {
	
    private static final long serialVersionUID = 1L;
    /**
     * Stays -1 for nodes made with the no-argument constructor; MessageNode passes 0.
     */
    protected int groupTag_ = -1;

    protected BaseGroupNode () {
        super();
    }

    protected BaseGroupNode (int groupTag, String name, boolean isEditable) {
        super(name, isEditable);
        groupTag_ = groupTag;
        // Starts as the plain name; FieldGroupNode, SubGroupNode and MessageNode overwrite it in
        // their own constructors.
        textPresentation_ = name;
    }

    public int getGroupTag () {
        return groupTag_;
    }

    /**
     * Matches the value stored through setIndex, not the child's position, and returns the first
     * direct child with that value or null.
     */
    public BaseNode getNodeByIndex (int index) {
        Enumeration enumNodes = children();
        BaseNode result = null;

        while (enumNodes.hasMoreElements()) {
            BaseNode node = (BaseNode)enumNodes.nextElement();

            if (node.getIndex() == index) {
                result = node;
                break;
            }
        }

        return result;
    }

    /**
     * Checks direct children only: a field matches on its field tag, a field group on its group
     * tag, and messages or subgroups never match. Returns the first hit in child order or null.
     */
    public BaseNode getNodeByTag (int tag) {
        Enumeration enumNodes = children();
        BaseNode result = null;

        while (enumNodes.hasMoreElements()) {
            BaseNode node = (BaseNode)enumNodes.nextElement();
            if (node.isField()) {
                if (((FieldNode)node).getTag() == tag) {
                    result = node;
                    break;
                }
	        } else if ((node.isGroup()) && (((FieldGroupNode)node).getGroupTag() == tag)) {
                result = node;
                break;
	        }
        }

        return result;
    }

    /**
     * Returns the first match in depth-first order. With childOnly true the search also descends
     * into groups and messages, but not subgroups, after checking each child; with false only
     * direct children are compared.
     */
    public BaseNode getNodeByName (String name, boolean childOnly) {
        Enumeration enumNodes = children();
        BaseNode result = null;

        while (enumNodes.hasMoreElements()) {
            BaseNode node = (BaseNode)enumNodes.nextElement();

            if (node.getName().equals(name)) {
                result = node;
                break;
            }

            if ((node.isGroup() || node.isMessage()) && (childOnly)) {
                result = ((BaseGroupNode)node).getNodeByName(name, childOnly);
                if (result != null) break;
            }
        }

        return result;
    }

    /**
     * Every child is visited and a later match replaces an earlier one, so the last match in
     * depth-first order wins; a field group whose own tag matches is taken without searching
     * inside it. Example: children [field 55, group 78 holding field 55] with tag 55 return the
     * field inside group 78.
     */
    public BaseNode getLastNodeByTag (int tag) {
        BaseNode result = null;
        BaseNode childNode = null;

        int cc = getChildCount();

        for (int i = 0; i < cc; i++) {
            childNode = (BaseNode)getChildAt(i);

            if (childNode.isField()) {
                if (((FieldNode)childNode).getTag() == tag) {
                    result = childNode;
                }
            } else if (childNode.isGroup()) {
                if (((FieldGroupNode)childNode).getGroupTag() == tag) {
                    result = childNode;
                } else {
                    BaseNode node = ((FieldGroupNode)childNode).getLastNodeByTag(tag);
                    if (node != null) {
                        result = node;
                    }
                }
            } else if (childNode instanceof BaseGroupNode) {
                BaseNode node = ((BaseGroupNode)childNode).getLastNodeByTag(tag);
                if (node != null) {
                    result = node;
                }
            }
        }

        return result;
	}

    /**
     * Collects every match at any depth in depth-first order, including inside subgroups.
     */
    public BaseNode[] getNodesByName (String name) {
        List list = new ArrayList();
        collectNodesByName(list, name);
        return (BaseNode[])list.toArray(new BaseNode[list.size()]);
    }

    /**
     * Renames every matching node at all depths below this one, not only the first; the node
     * itself is not checked. A child with a null name simply does not match.
     */
    public void rename (String oldName, String newName) {
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            BaseNode node = (BaseNode)getChildAt(i);

            if (oldName.equals(node.getName())) {
                node.setName(newName);
            }

            if (node.isGroup() || node.isMessage()) {
                ((BaseGroupNode)node).rename(oldName, newName);
            }
        }
	}

    public void getExistingFields (List fieldNames) {
        getExistingFields(fieldNames, true);
    }

    /**
     * Appends names of fields and field groups; other children such as messages and subgroups add
     * no name but are searched when check2ndLevel is true. Nested calls use the one-argument form,
     * so below the first level the search is always recursive.
     */
    public void getExistingFields (List fieldNames, boolean check2ndLevel) {
        int cc = getChildCount();

        for (int i = 0; i < cc; i++) {
            BaseNode node = (BaseNode)getChildAt(i);
            if (node.isField()) {
                fieldNames.add(((FieldNode)node).getName());
            } else if (node.isGroup()) {
                fieldNames.add(((FieldGroupNode)node).getName());

                if (check2ndLevel) {
                    ((FieldGroupNode)node).getExistingFields(fieldNames);
                }
            } else {
                if (check2ndLevel) {
                    ((BaseGroupNode)node).getExistingFields(fieldNames);
                }
            }
        }
    }

    /**
     * Every non-field child is treated as a group; with recurse true each is listed before its own
     * descendants.
     */
    public BaseGroupNode[] getAllNonLeafNodes (boolean recurse) {
        List nodes = new ArrayList();
        Enumeration children = children();
        while (children.hasMoreElements()) {
            BaseNode node = (BaseNode) children.nextElement();
            if (!node.isField()) {
                BaseGroupNode group = (BaseGroupNode) node;
                nodes.add(group);
                if (recurse) {
                    nodes.addAll(Arrays.asList(group.getAllNonLeafNodes(recurse)));
                }
            }
        }
        return (BaseGroupNode[]) nodes.toArray(new BaseGroupNode[nodes.size()]);
    }

    private void collectNodesByName (List list, String name) {
        int cc = getChildCount();

        for (int i = 0; i < cc; i++) {
            BaseNode node = (BaseNode)getChildAt(i);

            if (node.getName().equals(name)) {
                list.add(node);
	        }

            if (node.isGroup() || node.isMessage() || node.isSubGroup()) {
                ((BaseGroupNode)node).collectNodesByName(list, name);
            }
        }
    }
}
