/*
 * Tree of report nodes that adds a child only when its parent has none with the same level and
 * name.
 */
package com.zalrizo.eltrader.oms;

public class OMSTradeReportTree extends Tree
{
    OMSTradeReportTree( OMSTradeReportNode root )
    {
        super( root );
    }
    
    public void addChild2( Node parent, Node child )
    {
        // Duplicates are ignored silently instead of replacing the existing child.
        if( parent == null || child == null )
            throw new OMSRuntimeException( "Parameters must not be null", this );
            
        Node oldChild = parent.getChild( child.levelId(), child.name() );
        if( oldChild == null )
            super.addChild( parent, child );
    }
}
