package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.report.distribution.adapters.IRPTInwardEventListenerAdapter;

/**
 * Marker interface implemented by shared singleton inward listener proxy that
 * handle all JMS and broker clients of Inforeach Event Service.
 */

public interface IRPTESInwardEventListenerAdapter extends 
		IRPTESEventListenerAdapter, IRPTInwardEventListenerAdapter {		
	
	
	/**
	 * Topic prefix for report event sources.
	 */
	
	String EVENT_SOURCE_PREFIX = "RPT";
	
	/**
	 * Verbose thread name.
	 */
	
	String ES_THREAD_NAME =
			"Shared inward adapter for all report proxies";
	
}
