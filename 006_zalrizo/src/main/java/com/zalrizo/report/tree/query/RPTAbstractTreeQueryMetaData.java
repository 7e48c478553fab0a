package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTDefaultQueryMetaData;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElement;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * RPTAbstractTreeQueryMetaData represents an abstract query for the tree report.
 * 
 */
public abstract class RPTAbstractTreeQueryMetaData extends RPTDefaultQueryMetaData
{
    public RPTAbstractTreeQueryMetaData(
        Class queryClass, 
        String queryTypeString, 
        Class[] outgoingEventClasses) 
    {
        // Every tree query accepts input only from plain or buffered tree elements. Subclasses
        // choose just the query class, the type string and the outgoing event classes.
        super(
            queryClass, 
            queryTypeString,
            new Class[]{ RPTTreeElement.class, RPTBufferedTreeElement.class },
            outgoingEventClasses);
    }

    public IRPTStateQuery createDefaultQuery(IRPTElementSpec sourceSpec)
    {
        // The result is null when the source is neither a chain nor a tree spec. That null is
        // passed on unchanged, so each createDefaultQuery(RPTTreeElementSpec) implementation must
        // accept a null spec.
        RPTTreeElementSpec treeSpec = findTreeElementSpec(sourceSpec);
        return createDefaultQuery(treeSpec);
    }

    public abstract IRPTStateQuery createDefaultQuery(RPTTreeElementSpec spec);
    
    /**
     * A tree query supports both a single tree report and chain reports;
     * for a chain report the last tree element spec in the chain is used
     */
    static RPTTreeElementSpec findTreeElementSpec(IRPTElementSpec spec)
    {
        if (spec instanceof RPTChainReportSpec) {
            RPTChainReportSpec chainReportSpec = (RPTChainReportSpec)spec;
            // When the chain holds several tree element specs, the last one decides the default
            // query.
            return chainReportSpec.findLastElementSpecOfClass(RPTTreeElementSpec.class);
        }
        else if (spec instanceof RPTTreeElementSpec) {
            return (RPTTreeElementSpec)spec;
        }
        else {
            return null;
        }        
    }
}
