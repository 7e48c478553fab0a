/*
 * Joins the record facility listener and event queue controller contracts into one subscriber
 * type.
 */
package com.zalrizo.eltrader.marketdata;

import com.zalrizo.recorddata.IRDRecordFacilityListener;
import com.zalrizo.util.IEventQueueController;

public interface MDIQueuedMarketQuoteSubscriber
	extends 
		IRDRecordFacilityListener, IEventQueueController
{
}
