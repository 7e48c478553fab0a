/*
 * Tree event whose transient root is externalized by hand. writeExternal flattens the tree in
 * preorder and writes each node with the record helper of its level; readExternal rebuilds the
 * parent links from the node levels alone. Setting the event context also spreads the level
 * contexts over the buffered nodes. clone deep-copies the tree, so a kept clone is unaffected by
 * later changes to the original.
 */
package com.zalrizo.report.buffered.tree;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventExternalizationHelper;
import com.zalrizo.report.record.RPTRecordExternalizationHelper;
import com.zalrizo.report.tree.event.RPTTreeEventContext;
import com.zalrizo.report.tree.event.RPTTreeEventExternalizationHelper;
import com.zalrizo.util.TreeBase;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * Batch of tree changes collected by a buffered tree element: a tree of buffered nodes under a
 * root without data, each node telling how its subtree changed. A node of level L belongs to the
 * level context L-1 of the tree event context.
 */
public class RPTBufferedTreeEvent extends RPTEvent {
    static final long serialVersionUID = -4460183337621858390L;

    /** Root of the buffered nodes; it carries no data. */
    protected transient RPTBufferedNode root_;

    /** Identifier of the last level the listener gets, or null for all levels. */
    protected Object lastLevelId_;

    /**
     * For externalization purposes.
     */
    public RPTBufferedTreeEvent() {
    }

    public RPTBufferedTreeEvent(Object source, IRPTEventContext context, RPTBufferedNode root, boolean volatileData) {
        // A null last-level identifier means the listener gets all levels.
        this(source, context, root, null, volatileData);
    }

    public RPTBufferedTreeEvent(Object source, IRPTEventContext context, RPTBufferedNode root, Object lastLevelId,
                                boolean volatileData) {
        super(source, volatileData);
        // root_ must be set before setEventContext runs, or the nodes would not receive their
        // level contexts.
        root_ = root;
        lastLevelId_ = lastLevelId;
        setEventContext(context);
    }

    public RPTBufferedNode getBufferedTreeRoot() {
        return root_;
    }

    public Object getLastLevelId() {
        return lastLevelId_;
    }

    public RPTTreeEventContext getTreeEventContext() {
        return (RPTTreeEventContext)getEventContext();
    }

    /**
     * Sets the level contexts of the buffered nodes too.
     */
    public void setEventContext(IRPTEventContext context) {
        if (context instanceof RPTTreeEventContext && root_ != null) {
            // Only a tree context can be spread over the nodes; any other context, such as
            // DUMMY_CONTEXT, is stored without touching them.
            root_.setRecordContexts((RPTTreeEventContext)context);
        }
        super.setEventContext(context);
    }

    /**
     * The amount of data is the count of the buffered nodes.
     */
    public int getWeight() {
        // An event without a tree weighs 0, unlike the base event's 1.
        return root_ != null ? TreeBase.getNodeCount(root_) : 0;
    }

    public boolean isEmpty() {
        // A root without children holds no buffered changes, so the event counts as empty.
        return root_ == null || root_.getChildCount() == 0;
    }

    public Object clone() {
        RPTBufferedTreeEvent cloned = (RPTBufferedTreeEvent)super.clone();
        if (root_ != null) {
            // The base clone shares the root; copying the tree lets the clone keep its nodes when
            // the original tree changes later.
            cloned.root_ = (RPTBufferedNode)root_.clone();
        }
        return cloned;
    }

    /**
     * Writes the nodes in preorder after their count; each node writes its own level, so the
     * reader rebuilds the tree from the levels.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // Written as an object and read back with readObject at the same position, before the node
        // count.
        out.writeObject(lastLevelId_);
        // Throws IllegalStateException when the event's helper is not a tree helper; a null helper
        // means the full data of every node is written.
        RPTTreeEventExternalizationHelper helper = getTreeEventExternalizationHelper();
        ArrayList nodes = new ArrayList();
        if (root_ != null) {
            // Preorder puts each parent before its children, which the reader relies on to attach
            // every node to the last node read one level up.
            collectNodes(root_, nodes);
        }
        out.writeInt(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            RPTBufferedNode node = (RPTBufferedNode)nodes.get(i);
            // Level L uses the helper of level context L-1; the root is level 0, has no level
            // context, and is written with no helper.
            RPTRecordExternalizationHelper recordHelper = (helper != null && node.getLevel() > 0) ?
                helper.getLevelExternalizationHelperAt(node.getLevel() - 1) : null;
            node.writeExternal(out, recordHelper);
        }
    }

    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
        super.readExternal(in, reusableBuffer);
        lastLevelId_ = in.readObject();
        int count = in.readInt();
        // Reset so that a reused instance does not keep a tree from an earlier read.
        root_ = null;
        // Path from the root to the node read last; a node of level L is a child of entry L-1.
        ArrayList path = new ArrayList();
        for (int i = 0; i < count; i++) {
            RPTBufferedNode node = new RPTBufferedNode();
            node.readExternal(in, reusableBuffer);
            int level = node.getLevel();
            if (level == 0) {
                root_ = node;
                path.clear();
            } else {
                // Example with levels 0, 1, 2, 1. The root gives path [root]; A at level 1 joins
                // root, giving [root, A]; B at level 2 joins A, giving [root, A, B]; C at level 1
                // trims the path to [root] and joins root, giving [root, C].
                while (path.size() > level) {
                    path.remove(path.size() - 1);
                }
                ((RPTBufferedNode)path.get(level - 1)).addChild(node);
            }
            // Every node is pushed, so a following node one level deeper finds it at the index
            // equal to its own level minus one.
            path.add(node);
        }
        // The stream carries no context, so the placeholder is set; it is not a tree context, so
        // the nodes keep none.
        setEventContext(DUMMY_CONTEXT);
    }

    /**
     * Returns the helper, known to be a tree helper for this event.
     */
    protected RPTTreeEventExternalizationHelper getTreeEventExternalizationHelper() {
        RPTEventExternalizationHelper externalizationHelper = getEventExternalizationHelper();
        if (externalizationHelper != null && !(externalizationHelper instanceof RPTTreeEventExternalizationHelper)) {
            throw new IllegalStateException("While limiting buffered tree event data cannot use " +
                "context different from " + RPTTreeEventContext.class);
        }
        // A null helper passes through the cast unchanged.
        return (RPTTreeEventExternalizationHelper)externalizationHelper;
    }

    /**
     * Appends the node, then its subtrees in child-index order: the preorder the reader expects.
     */
    private static void collectNodes(RPTBufferedNode node, ArrayList nodes) {
        nodes.add(node);
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            collectNodes((RPTBufferedNode)node.getChildAt(i), nodes);
        }
    }

    public String toString(int requestedDetailsLevel) {
        // Prints the last-level identifier, then the whole tree on the following lines.
        return UtilityFunctions.getObjectClassName(this) + "[lastLevelId=" + lastLevelId_ + "; tree=\n" +
            (root_ != null ? root_.toString(requestedDetailsLevel) : "null") + "]";
    }
}
