/*
 * Keeps running fill quantity and fill value for each client order that was merged into a market
 * order, plus, for each market order and market report, the client reports built from that market
 * fill and the market price. New fills simply add to a client's totals; corrections and cancels
 * look up the stored report and price of the original fill so they can take back its earlier
 * contribution, so putClientReport must run for a market fill before any correction or cancel of
 * it. recover() rebuilds both maps by replaying the reports kept in the message dictionary.
 */
package com.zalrizo.eltrader.ofs.components.merger;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a simple implementation of the IOFSMergerFillCollector interface.
 * 
 * If you need more sophisticated behavior feel free to write your own implementation.
 *
 */
public class OFSMergerFillCollector implements IOFSMergerFillCollector
{
	/**
	 * Running totals for one client order: value is the sum of shares times price, so average
	 * price is value divided by quantity; fills of 100 at 10 and then 50 at 12 give quantity 150
	 * and value 1600.
	 */
	protected static class CumulativeFillInfo
	{
		private double fillQty_;
		private double fillValue_;
		public CumulativeFillInfo(double qty, double value)
		{
			fillQty_ = qty;
			fillValue_ = value;
		}
		public double getFillQty()
		{
			return fillQty_;
		}
		public double getFillValue()
		{
			return fillValue_;
		}
		/**
		 * Deltas may be negative when corrections and cancels are applied, and nothing here keeps
		 * the totals above zero.
		 */
		public void updateFillQty(double delta)
		{
			fillQty_ += delta;
		}
		public void updateFillValue(double delta)
		{
			fillValue_ += delta;
		}
	}
	
	/**
	 * Wraps one client report; its quantity is read from field 32 of the held group on every call
	 * rather than copied when the wrapper is made.
	 */
	protected static class ClientReportInfo
	{
		private ELTFieldGroup report_;
		public ClientReportInfo(ELTFieldGroup report)
		{
			report_ = report;
		}
		public double getQty()
		{
			return report_.getFieldValue(32).doubleValue();
		}
		public ELTFieldGroup getReport()
		{
			return report_;
		}
	}
	
    /**
     * State for one market fill: the price is fixed when the object is created, and the map is
     * keyed by client order id, so a later put for the same client replaces the earlier report.
     */
    protected static class MarketReportInfo
    {
    	private double price_;
    	private Map clientPosToReportMap_;
        public MarketReportInfo(double price)
        {
        	price_ = price;
        	clientPosToReportMap_ = new HashMap();
        }
        public double getPrice()
        {
            return price_;
        }
        public ClientReportInfo getClientReportInfo(String clientOrderId)
        {
            return (ClientReportInfo)clientPosToReportMap_.get(clientOrderId);
        }
        public void putClientReportInfo(String clientOrderId, ClientReportInfo info)
        {
        	clientPosToReportMap_.put(clientOrderId, info);
        }
        /**
         * The order of the returned ids follows the HashMap and is not defined.
         */
        public String[] getAllClientOrderIds()
        {
            String[] res = new String[clientPosToReportMap_.size()];
            clientPosToReportMap_.keySet().toArray(res);
            return res;
        }
    }

    
    /**
     * Client order id to CumulativeFillInfo; the map below is market order id to a map of market
     * report id to MarketReportInfo. Neither map is locked here.
     */
    private Map cumulativeFillMap_;
    private Map marketFillMap_;
	public OFSMergerFillCollector()
	{
		cumulativeFillMap_ = new HashMap();
		marketFillMap_ = new HashMap();
	}
	
	public void recover()
	{
		restoreInternalFillInfos();
	}
	
	/**
	 * A client order with no recorded fill yields 0.0 instead of an error.
	 */
	public double getCumulativeFillQty(String clientOrderId)
	{
		CumulativeFillInfo info = (CumulativeFillInfo)cumulativeFillMap_.get(clientOrderId);
		return info != null ? info.getFillQty() : 0.0;
	}
	public double getCumulativeFillValue(String clientOrderId)
	{
		CumulativeFillInfo info = (CumulativeFillInfo)cumulativeFillMap_.get(clientOrderId);
		return info != null ? info.getFillValue() : 0.0;
	}

	/**
	 * The market order and fill ids are ignored for a new fill; only the client totals change, and
	 * the report has to be stored through putClientReport for later corrections or cancels to find
	 * it.
	 */
	public void updateCumulativeInfoForFill(
		String marketOrderId,
		String marketFillId,
		String clientOrderId,
		double lastShares,
		double lastPx)
	{
		updateCumulativeInfoForFill(clientOrderId, lastShares, lastPx);
	}
	
	protected void updateCumulativeInfoForFill(String clientOrderId, double lastShares, double lastPx)
	{
		// For example, 200 shares at 5.5 add 200 to the quantity and 1100 to the value.
		double lastValue = lastShares * lastPx;
		CumulativeFillInfo info = (CumulativeFillInfo)cumulativeFillMap_.get(clientOrderId);
		if (info == null)
		{
			info = new CumulativeFillInfo(lastShares, lastValue);
			cumulativeFillMap_.put(clientOrderId, info);
		}
		else
		{
			info.updateFillQty(lastShares);
			info.updateFillValue(lastValue);
		}
	}

	public void updateCumulativeInfoForFillCorrection(
		String marketOrderId,
		String correctedMarketFillId,
		String clientOrderId,
		double lastShares,
		double lastPx)
	{
		// Both the original price and the original client quantity are looked up under the
		// corrected fill's id, so that fill's client report must have been stored earlier.
		double origPrice = getMarketReportPrice(marketOrderId, correctedMarketFillId);
		double origLastShares = getClientReportQty(marketOrderId, correctedMarketFillId, clientOrderId);
		updateCumulativeInfoForFillCorrection(clientOrderId, lastShares, lastPx, origLastShares, origPrice);
	}

	protected void updateCumulativeInfoForFillCorrection(
		String clientOrderId,
	    double lastShares,
	    double lastPx,
		double origLastShares,
	    double origPrice)
	{
		// The totals move by the difference: an original 100 at 10 (value 1000) corrected to 80 at
		// 10.5 (value 840) changes quantity by -20 and value by -160.
		double lastValue = lastShares * lastPx;
		double origLastValue = origLastShares * origPrice;
		CumulativeFillInfo info = (CumulativeFillInfo)cumulativeFillMap_.get(clientOrderId);
		// A correction for a client order with no fills is only logged and leaves all totals
		// untouched.
		if (info == null)
		{
		    OMSystem.getLogFacility().error().write("Merger has no cumulative fill info to route fill correction to client order. Client order id: " + clientOrderId);
		}
		else
		{
			info.updateFillQty(lastShares - origLastShares);
			info.updateFillValue(lastValue - origLastValue);
		}
	}

	public void updateCumulativeInfoForFillCancel(
		String marketOrderId,
		String canceledMarketFillId,
		String clientOrderId)
	{
		// The cancel takes back the stored market price and the client quantity recorded for the
		// canceled fill.
		double lastPx = getMarketReportPrice(marketOrderId, canceledMarketFillId);
		double lastShares = getClientReportQty(marketOrderId, canceledMarketFillId, clientOrderId);
		updateCumulativeInfoForFillCancel(clientOrderId, lastShares, lastPx);
	}

	protected void updateCumulativeInfoForFillCancel(String clientOrderId, double lastShares, double lastPx)
	{
		// For example, canceling a fill of 50 at 12 removes 50 from the quantity and 600 from the
		// value.
		double lastValue = lastShares * lastPx;
		CumulativeFillInfo info = (CumulativeFillInfo)cumulativeFillMap_.get(clientOrderId);
		if (info == null)
		{
		    OMSystem.getLogFacility().error().write("Merger has no cumulative fill info to route fill cancel to client order. Client order id: " + clientOrderId);
		}
		else
		{
			info.updateFillQty(-lastShares);
			info.updateFillValue(-lastValue);
		}
	}
	
    private double getMarketReportPrice(String marketOrderId, String marketReportId)
    {
    	MarketReportInfo mInfo = getMarketReportInfo(marketOrderId, marketReportId);
    	return mInfo.getPrice();
    }

    private double getClientReportQty(
        String marketOrderId,
   	    String marketReportId,
 	   	String clientOrderId)
    {
    	MarketReportInfo mInfo = getMarketReportInfo(marketOrderId, marketReportId);
    	ClientReportInfo cInfo = mInfo.getClientReportInfo(clientOrderId);
        return cInfo.getQty();    	
    }
    
    public ELTFieldGroup getClientReport(String marketOrderId, String marketReportId, String clientOrderId)
    {
    	MarketReportInfo mInfo = getMarketReportInfo(marketOrderId, marketReportId);
    	ClientReportInfo cInfo = mInfo.getClientReportInfo(clientOrderId);
        return cInfo.getReport();    	
    }

    public String[] getAllClientOrderIds(String marketOrderId, String marketReportId)
    {
    	MarketReportInfo mInfo = getMarketReportInfo(marketOrderId, marketReportId);
        // Returns null when nothing is stored for this market order and report pair.
        return mInfo != null ? mInfo.getAllClientOrderIds() : null;
    }
    
    // Market report infos are kept in memory: market order id -> market report id -> info
    private MarketReportInfo getMarketReportInfo(String moId, String moReportId)
    {
    	// Two-level lookup; the result is null when either the market order or its report is
    	// absent.
    	MarketReportInfo result = null;
    	Map m = (Map)marketFillMap_.get(moId);
    	if (m != null)
        	result = (MarketReportInfo)m.get(moReportId);
        return result;
    }

	private void putMarketReportInfo(String moId, String moReportId, MarketReportInfo info)
	{
		// The inner map for a market order is created on its first report.
		Map m = (Map)marketFillMap_.get(moId);
		if (m == null)
		{
			m = new HashMap();
			marketFillMap_.put(moId, m);
		}
		m.put(moReportId, info);
	}

    public void putClientReport(
        String marketOrderId,
        String marketReportId,
    	String clientOrderId,
    	ELTFieldGroup clientReport)
    {
		// The price comes from field 31 of the client report, but it is only used if this market
		// report has no info yet.
		double price 		= clientReport.getFieldValue(31).doubleValue();
		ClientReportInfo info	= new ClientReportInfo(clientReport);
        putClientReportInfo(marketOrderId, marketReportId, price, clientOrderId, info);
    }

	private void putClientReportInfo(String moId, String moReportId, double price, String clientPosId, ClientReportInfo info)
	{
		MarketReportInfo mInfo = getMarketReportInfo(moId, moReportId);
		// An existing MarketReportInfo is kept, so the first client report stored for a market
		// fill sets its price.
		if (mInfo == null)
		{
			mInfo = new MarketReportInfo(price);
			putMarketReportInfo(moId, moReportId, mInfo);
		}
        mInfo.putClientReportInfo(clientPosId, info);
	}
	
	// Rebuilds the in-memory fill infos: market order chunks supply their fill reports,
	// then the reports of the client trades are replayed against them.
	private void restoreInternalFillInfos()
	{
		List clientTrades = new ArrayList();
		// market order name -> market report exec id -> market report
		Map marketOrdersMap = new HashMap();
		// Walks every trade the dictionary returns for 9013 and splits them into market order
		// chunks and client trades.
		Iterator it = OMSystem.messageDictionary().getTransactionNodes(9013);
		for (; it.hasNext(); )
		{
			OMSTrade trade = (OMSTrade)it.next();
			OMSExecution exec = trade.originalExecution();
			// For special order chunks, only fill, correction and cancel messages are indexed,
			// first by the execution name and then by execID; a repeated execID replaces the
			// earlier message.
			if (OMSUtilityFunctions.isSpecialOrderChunk(exec.order()))
			{
				for (Enumeration messages = exec.elements(); messages.hasMoreElements(); )
				{
				    ELTAppMessage m = (ELTAppMessage)messages.nextElement();
				    ELTFieldGroup fields = ((ELTMessage)m).getFields();
				    if (	  ELTUtilityFunctions.isOrderFillReport(fields)
                		|| ELTUtilityFunctions.isOrderFillCorrection(fields)
                		|| ELTUtilityFunctions.isExecutionReportCancel(fields))
                	{
                		String key = exec.name();
                		Map map = (Map)marketOrdersMap.get(key);
                		if (map == null)
                		{
                			map = new HashMap();
                			marketOrdersMap.put(key, map);
                		}
                		map.put(m.execID(), m);
                	}
                }
			}
			else
			{
				clientTrades.add(trade);
			}
		}

		// for each client trade, replay its reports
		int tradeCount = clientTrades.size();
		// The map is reused for each client trade and cleared, so a reference can only resolve to
		// a report of the same client trade.
		Map reportsMap = new HashMap();
		for (int t = 0; t < tradeCount; ++t)
		{
			reportsMap.clear();
			
			OMSTrade trade = (OMSTrade)clientTrades.get(t);
			OMSExecution exec = trade.originalExecution();
			// Messages are taken in order so that the report a correction or cancel refers to is
			// already in reportsMap.
			ELTAppMessage[] messages = exec.getExecutionMessagesInOrder(); 
			int count = messages.length;
			for (int i = 0; i < count; ++i)
			{
				ELTAppMessage clientOrderReport	= messages[i];
				ELTFieldGroup fields = ((ELTMessage)clientOrderReport).getFields(); 
				String clientOrderReportExecId			= clientOrderReport.execID();
				String execRefId				= clientOrderReport.execRefID();
					
                // Every message is recorded before it is handled, including ones that change no
                // totals, so later messages can refer to it.
                reportsMap.put(clientOrderReportExecId, clientOrderReport);

				String origClOrderId		= fields.getFieldValue(16542).stringValue();
				String origConnectionName	= fields.getFieldValue(16543).stringValue();
				// The key is built from fields 16542 and 16543 plus the connection's suffix and
				// must equal the chunk's execution name for its reports to be found.
				String moId					= origClOrderId + OMSystem.getExecutionIdSuffix(origConnectionName);

				Map map = (Map)marketOrdersMap.get(moId);
			    if (map != null)
			    {
					// Field 26 selects the market report; a client report changes nothing unless
					// that market report was indexed above.
					String moReportId = fields.getFieldValue(26).stringValue();
					ELTAppMessage marketOrderReport = (ELTAppMessage)map.get(moReportId);
					if (marketOrderReport != null)
					{
						if (ELTUtilityFunctions.isOrderFillReport(fields))
						{
							// A fill adds to the client totals and is stored under the client
							// execution id, with the market report's price.
							updateCumulativeInfoForFill(exec.executionId(), clientOrderReport.lastShares(), clientOrderReport.lastPx());
							ClientReportInfo info	= new ClientReportInfo(fields);
							putClientReportInfo(moId, marketOrderReport.execID(), marketOrderReport.lastPx(), exec.executionId(), info);
						}
						else if (ELTUtilityFunctions.isOrderFillCorrection(fields))
						{
							// Here the original shares and price come from the earlier client
							// report being referred to, not from the stored market info used by
							// the public correction path.
							ELTAppMessage oldReport = (ELTAppMessage)reportsMap.get(execRefId);
							updateCumulativeInfoForFillCorrection(exec.executionId(), clientOrderReport.lastShares(), clientOrderReport.lastPx(), oldReport.lastShares(), oldReport.lastPx());
							ClientReportInfo info	= new ClientReportInfo(fields);
							putClientReportInfo(moId, marketOrderReport.execID(), marketOrderReport.lastPx(), exec.executionId(), info);
						}
						else if (ELTUtilityFunctions.isExecutionReportCancel(fields))
						{
	        				// A cancel only lowers the totals; the stored client report for that
	        				// market fill stays in place.
	        				ELTAppMessage oldReport =	(ELTAppMessage)reportsMap.get(execRefId);
							updateCumulativeInfoForFillCancel(exec.executionId(), oldReport.lastShares(), oldReport.lastPx());
						}
					}
			    }
			}
		}
	}
	
}
