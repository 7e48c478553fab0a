/*
 * Static helpers that scan a group's children: counting fields, finding the first field, listing
 * field groups and setting the editable flag over a whole subtree.
 */
package com.zalrizo.eltrader.view.engine.tree.message.node;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class NodeUtils {

	private NodeUtils() {
	}

	/**
	 * Counts direct children only; fields inside nested groups are not counted.
	 */
	public static int getFieldCountForGroupNode(BaseGroupNode groupNode) {
		int result = 0;

		Enumeration nodes = groupNode.children();

		while (nodes.hasMoreElements()) {
			BaseNode currentNode = (BaseNode) nodes.nextElement();
			if (currentNode.isField()) {
				result++;
			}
		}

		return result;
	}

	/**
	 * Looks children up by their stored index from 0 upward rather than by position and stops at
	 * the first field; returns null if none is found within the child count.
	 */
	public static FieldNode getFisrtFieldInGroup(BaseGroupNode groupNode) {
		FieldNode result = null;

		int cc = groupNode.getChildCount();

		for (int i = 0; (i < cc) && (result == null); i++) {
			BaseNode node = groupNode.getNodeByIndex(i);

			if (node.isField()) {
				result = (FieldNode) node;
			}
		}

		return result;
	}

	public static List<BaseGroupNode> getFieldGroups(BaseGroupNode node) {
		return getFieldGroups(node, false);
	}

	/**
	 * Lists only children whose isGroup is true; with subgroup true the walk enters those groups
	 * alone, so groups reached only through subgroups or messages are left out. Each group comes
	 * before its own nested groups.
	 */
	public static List<BaseGroupNode> getFieldGroups(BaseGroupNode node, boolean subgroup) {
		List<BaseGroupNode> groups = new ArrayList<BaseGroupNode>();

		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			BaseNode child = (BaseNode) children.nextElement();
			if (child.isGroup()) {
				groups.add((BaseGroupNode) child);
				if (subgroup) {
					groups.addAll(getFieldGroups((BaseGroupNode) child, subgroup));
				}
			}
		}

		return groups;
	}

	/**
	 * Covers every descendant but not the given node itself.
	 */
	public static void setNodesEditableRecursively(BaseGroupNode node, boolean value) {
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			BaseNode child = (BaseNode) children.nextElement();
			child.setEditable(value);
			if (child instanceof BaseGroupNode) {
				setNodesEditableRecursively((BaseGroupNode) child, value);
			}
		}
	}

}
