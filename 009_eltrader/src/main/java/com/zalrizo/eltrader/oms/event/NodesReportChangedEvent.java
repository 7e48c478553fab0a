/*
 * Event sourced from a trade report, carrying a Hashtable of nodes and a Vector of removed
 * entries, both stored as given. getReport casts the source back to OMSTradeReport, which holds
 * because the only constructor takes one.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.OMSTradeReport;
import com.zalrizo.util.Event;

import java.util.Hashtable;
import java.util.Vector;

public class NodesReportChangedEvent extends Event
{

    public NodesReportChangedEvent( OMSTradeReport report, Hashtable nodes, Vector removed )
    {
        super( report );
        nodes_ = nodes;
        removed_ = removed;
    }

    public OMSTradeReport getReport()
    {
        return (OMSTradeReport)getSource();
    }

    public Hashtable getNodes()
    {
        return nodes_;
    }

    public Vector getRemoved()
    {
        return removed_;
    }

    private Hashtable nodes_;

    private Vector removed_;
}
