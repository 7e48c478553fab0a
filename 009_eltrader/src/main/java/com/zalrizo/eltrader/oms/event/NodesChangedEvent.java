/*
 * Tree event listing several changed nodes: it clears the inherited unspecified-changes flag, and
 * getNodes returns the caller's Vector as is.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.Tree;

import java.util.Vector;

public class NodesChangedEvent extends TreeChangedEvent
{
    public NodesChangedEvent( Tree tree, Vector nodes )
    {
        super( tree );
        ( (TreeChangedEvent) this ).unspecifiedChanges_ = false;
        nodes_ = nodes;
    }

    public final java.util.Vector getNodes ()
    {
        return nodes_;
    }

    protected Vector nodes_;
}
