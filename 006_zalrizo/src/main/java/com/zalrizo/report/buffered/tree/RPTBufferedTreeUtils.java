/*
 * Mirrors the descendants of a tree node as buffered nodes flagged ACTION_SUBTREE_ADDED, through
 * one stateless recursive static method; the private constructor keeps the class from being
 * instantiated.
 */
package com.zalrizo.report.buffered.tree;

import com.zalrizo.report.tree.RPTNode;

/**
 * Helpers for building buffered trees.
 */
public class RPTBufferedTreeUtils {
    private RPTBufferedTreeUtils() {
    }

    /**
     * Adds under the buffered node an adding node for every node of the subtree of the source
     * node, so that the whole subtree is sent as added.
     *
     * @param bufferedNode the buffered node the subtree is built under.
     * @param sourceNode the tree node whose children are added.
     */
    public static void buildAddedSubtreeRecursively(RPTBufferedNode bufferedNode, RPTNode sourceNode) {
        // The source node itself is not copied, only its descendants, and a leaf runs zero
        // iterations, which ends the recursion. Example: children A and B, with C under A, yield
        // A, then C under A, then B, in source order.
        for (int i = 0, count = sourceNode.getChildCount(); i < count; i++) {
            RPTNode sourceChild = (RPTNode)sourceNode.getChildAt(i);
            RPTBufferedNode child = new RPTBufferedNode(sourceChild, RPTBufferedNode.ACTION_SUBTREE_ADDED);
            bufferedNode.addChild(child);
            buildAddedSubtreeRecursively(child, sourceChild);
        }
    }
}
