/*
 * Tree event for one node added under a parent: it clears the inherited unspecified-changes flag
 * and records both nodes in TreeChangedEvent fields.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.Tree;

public class NodeAddedEvent extends TreeChangedEvent
{
    public NodeAddedEvent( Tree tree, Node added, Node parent )
    {
        super( tree );
        ( (TreeChangedEvent) this ).unspecifiedChanges_ = false;
        ( (TreeChangedEvent) this ).nodeAdded_ = added;
        ( (TreeChangedEvent) this ).nodeParent_ = parent;
    }

    /**
     * Reports the parent, not the added node, as the changed node.
     */
    public Node getNodeChanged(){
        return super.nodeParent_;
    }
}
