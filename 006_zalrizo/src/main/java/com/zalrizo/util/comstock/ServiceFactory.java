/*
 * Creates the quote, generic-data and news services that match the concrete session class. An
 * ICLSession gets all three ICL implementations, a CTFSession gets only a quote service, and any
 * other session yields null from each method.
 */
package com.zalrizo.util.comstock;

import com.zalrizo.util.comstock.ctf.CTFDynamicQuoteService;
import com.zalrizo.util.comstock.ctf.CTFSession;
import com.zalrizo.util.comstock.icl.ICLDynamicQuoteService;
import com.zalrizo.util.comstock.icl.ICLGenericDataService;
import com.zalrizo.util.comstock.icl.ICLNewsService;
import com.zalrizo.util.comstock.icl.ICLSession;

public class ServiceFactory {

	public static IDynamicQuoteService createDynamicQuoteService(ISession session) {
		// Starts as null and stays null unless a known session class matches.
		IDynamicQuoteService dynamicQuoteService = null;
		if(session instanceof ICLSession)	
			dynamicQuoteService =  new ICLDynamicQuoteService((ICLSession)session);
		else if(session instanceof CTFSession)	
			dynamicQuoteService =  new CTFDynamicQuoteService((CTFSession)session);
		
		return dynamicQuoteService;
	}
	
	public static IGenericDataService createGenericDataService(ISession session) {
		IGenericDataService genericDataService = null;
		if(session instanceof ICLSession)	
			genericDataService = new ICLGenericDataService((ICLSession)session);
		else if(session instanceof CTFSession)	
			;

		// For CTF and unknown sessions this null reaches the caller unchanged, so callers must
		// handle a missing service.
		return genericDataService;
	}

	public static INewsService createNewsService(ISession session) {
		INewsService newsService = null;
		if(session instanceof ICLSession)	
			newsService = new ICLNewsService((ICLSession)session);
		else if(session instanceof CTFSession)	
			;
		
		return newsService;
	}
}
