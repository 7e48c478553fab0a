/*
 * Tree event for one changed node: it clears the inherited unspecified-changes flag and stores the
 * changed node and its parent in TreeChangedEvent fields.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.Tree;

public class NodeChangedEvent extends TreeChangedEvent
{
    public NodeChangedEvent( Tree tree, Node changed, Node parent )
    {
        super( tree );
        ( (TreeChangedEvent) this ).unspecifiedChanges_ = false;
        ( (TreeChangedEvent) this ).nodeChanged_ = changed;
        ( (TreeChangedEvent) this ).nodeParent_ = parent;
    }

}
