/*
 * Registers trade report specs by id and, once finishInitialization runs, creates the report
 * servers and answers lookups by id. Ids whose specs share a name share one server. Lookups return
 * null before that call, or when creation failed.
 */
package com.zalrizo.eltrader.ofs.components;

import com.zalrizo.eltrader.ofs.components.merger.OFSRequestMerger;
import com.zalrizo.eltrader.oms.OMSTradeReport;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.orb.OMSComponent;
import com.zalrizo.eltrader.oms.orb.OMSDTradeReportSpec;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportServer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A facility that manages a number of TradeReports used by the OFS
 */
public class OFSSpecialReportProvider
{
	private HashMap reportSpecMap_ ;
	
	// maps report ids to OMSTradeReportServer instances
	private HashMap reportMap_ = new HashMap(1, 1) ;
	
	public OFSSpecialReportProvider()
	{
		// Assigned before the hook runs, because registerPredefinedReports, which subclasses fill
		// in, registers into this map.
		reportSpecMap_ = new HashMap(1, 1) ;
		registerPredefinedReports() ;
	}
	
	public OMSTradeReport getSpecialReport(String reportId)
	{
		OMSTradeReport result = null ;
				
		OMSTradeReportServer repServer = (OMSTradeReportServer)reportMap_.get(reportId) ;
		if ( repServer != null )
		{
			result = repServer.tradeReport();
		}
		
		return result ;
	}
	
	public OMSDTradeReportSpec getSpecialReportSpec(String reportId)
	{
		return (OMSDTradeReportSpec)reportSpecMap_.get(reportId) ;
	}
	
	public void finishInitialization()
	{
		if (OMSystem.getRequestMerger() != null)
		{
			// The merge candidates report is registered only when a request merger exists.
			registerReport("MergeCandidatesReport", OFSRequestMerger.getMergedCandidatesReportSpec()) ;
		}

		
		HashMap created = new HashMap(1, 1) ;
		 
		for (Iterator it = reportSpecMap_.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)it.next() ;  
			String reportId = (String)entry.getKey() ;
			OMSDTradeReportSpec spec = (OMSDTradeReportSpec)entry.getValue() ;
			
			// Example: ids A and B whose specs are both named X get one server, created for
			// whichever id the map yields first.
			if ( created.containsKey(spec.name))
			{
				reportMap_.put(reportId, created.get(spec.name)) ;
			}
			else
			{
				OMSComponent comp = (OMSComponent)OMSystem.getOMSComponent() ;
				try
				{
					OMSTradeReportServer repServer = (OMSTradeReportServer)comp.createTradeReport(spec, true) ;
					reportMap_.put(reportId, repServer) ;
					created.put(spec.name, repServer) ;
				}
				catch(Exception ex)
				{
					// A failed creation is logged and the id stays out of reportMap_, so
					// getSpecialReport returns null for it, and a later id with the same spec name
					// tries again.
					OMSystem.getLogFacility().error().write("Cannot create report: "+reportId) ;
					OMSystem.getLogFacility().error().write(ex) ;
				}
			}
		}
	}
		
	
	public void registerReport(String reportId, OMSDTradeReportSpec spec)
	{
		reportSpecMap_.put(reportId, spec) ;
	}
	
	protected void registerPredefinedReports()
	{}
}
