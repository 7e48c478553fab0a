/*
 * Tree event for a node removed from a parent, optionally with the index the node held.
 * getNodeChanged reports the parent, not the removed node.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.Tree;

public class NodeRemovedEvent extends TreeChangedEvent
{

    public NodeRemovedEvent( Tree tree, Node removed, Node parent )
    {
        // Unlike the added and changed events, this constructor leaves the inherited
        // unspecified-changes flag untouched.
        super( tree );
        ( (TreeChangedEvent) this ).nodeRemoved_ = removed;
        ( (TreeChangedEvent) this ).nodeParent_ = parent;
        // -1 means the index is unknown; the four-argument constructor overwrites it after
        // chaining here.
        nodeRemovedIdx_ = -1;
    }

    public NodeRemovedEvent( Tree tree, Node removed, int nodeRemovedIdx, Node parent )
    {
        this( tree, removed, parent );
        nodeRemovedIdx_ = nodeRemovedIdx;
    }

    public Node getNodeChanged(){return super.nodeParent_;}

    public int getNodeRemovedIdx()
    {
        return nodeRemovedIdx_;
    }

    protected int nodeRemovedIdx_;
}
