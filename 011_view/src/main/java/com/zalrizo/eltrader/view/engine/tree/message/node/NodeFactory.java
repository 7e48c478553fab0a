/*
 * Static entry point for building tree nodes: the field, field group, message, subgroup, header
 * and trailer constructors are package-private, so code outside this package builds those nodes
 * here, with arguments passed straight through.
 */
package com.zalrizo.eltrader.view.engine.tree.message.node;

import com.zalrizo.eltrader.message.value.ELTValue;

public class NodeFactory {
	
    public static FieldNode createFieldNode(int fieldTag, String name, boolean isEditable, int requiredFlag, ELTValue value) {
        return new FieldNode(fieldTag, name, isEditable, requiredFlag, value);
    }

    /**
     * A requiredFlag of -1 keeps the default 0; with calculateValue the group's value counts its
     * children.
     */
    public static FieldGroupNode createFieldGroupNode(int groupTag, String name, int requiredFlag, boolean calculateValue) {
        return new FieldGroupNode(groupTag, name, requiredFlag, calculateValue);
    }

    public static MessageNode createMessageNode(String type, String name, String protocolVersion) {
        return new MessageNode(type, name, protocolVersion);
    }

    /**
     * Uses the default name, so the node shows as "Subgroup n+1" for zero-based number n.
     */
    public static SubGroupNode createSubGroupNode(int groupTag, int number) {
        return new SubGroupNode(groupTag, number);
    }

    public static SubGroupNode createSubGroupNode(int groupTag, String name, int number) {
        return new SubGroupNode(groupTag, name, number);
	}

    public static HeaderNode createHeaderNode(String protocolVersion) {
        return new HeaderNode(protocolVersion);
    }

    public static TrailerNode createTrailerNode(String protocolVersion) {
        return new TrailerNode(protocolVersion);
    }
}
