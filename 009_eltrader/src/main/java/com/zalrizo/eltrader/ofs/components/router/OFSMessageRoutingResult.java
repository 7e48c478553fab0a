package com.zalrizo.eltrader.ofs.components.router;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.oms.OMS;

import java.util.HashMap;

/*********************************************************************
 * OFSMessageRoutingResult. Container of OFS routing result values
 *********************************************************************/
public class OFSMessageRoutingResult
{
	private int portfolioId_;
	private int crossingFlag_;
	/**
	 * Holds values keyed by protocol field name, not tag. Getters turn tags 5601, 1 and 11 into
	 * names through the protocol metadata, so producers must store under the same names. The map
	 * may be null.
	 */
	private HashMap returnValues_;
	
	/**
	 * Initialize routing result
	 */
	public OFSMessageRoutingResult(HashMap returnValues)
	{
		// Portfolio id -1 and crossing flag 0 mark a result that carries only return values.
		portfolioId_ = -1;
		crossingFlag_ = OMS.CROSS_NONE;
		returnValues_ = returnValues;
	}
	
	/**
	 * Initialize routing result
	 */
	public OFSMessageRoutingResult(int portfolioId, int crossingFlag, HashMap returnValues)
	{
		portfolioId_ = portfolioId;
		crossingFlag_ = crossingFlag;
		returnValues_ = returnValues;
	}

	/**
	 * Return transaction destination
	 */
	public String getTransactionDestination()
	{
		// A null map yields null instead of throwing. The cast fails if a non-String was stored
		// under this name.
		if (returnValues_ != null) {
			return (String)returnValues_.get(ELTSystem.protocol().getFieldsMetaData()
				.getFieldName(5601));
		} else {
			return null;
		}
	}
	
	/**
	 * Return portfolio id
	 */
	public int getPortfolioId()
	{
		return portfolioId_;
	}
	
	/**
	 * Return crossing flag
	 */
	public int getCrossingFlag()
	{
		return crossingFlag_;
	}
	
	/**
	 * Return account
	 */
	public String getAccount()
	{
		if (returnValues_ != null) {
			return (String)returnValues_.get(ELTSystem.protocol().getFieldsMetaData()
				.getFieldName(1));
		} else {
			return null;
		}
	}
	
	/**
	 * Return ClOrderId
	 */
	public String getClOrderId()
	{
		if (returnValues_ != null) {
			return (String)returnValues_.get(ELTSystem.protocol().getFieldsMetaData()
				.getFieldName(11));
		} else {
			return null;
		}
	}
	
	/**
	 * Return all return values in routing result
	 */
	public HashMap getReturnValues()
	{
		return returnValues_;
	}

	/**
	  * Set ClOrderId in routing result
	  */
	public void setClOrderId(String clOrderId)
	{
		// The map is created lazily so a result built with null values can still carry a
		// ClOrderId. The map reference is kept as passed, so this put also changes the caller's
		// map.
		if (returnValues_ == null)
			returnValues_ = new HashMap();
		returnValues_.put(ELTSystem.protocol().getFieldsMetaData()
			.getFieldName(11), clOrderId);
	}

	/**
	  * Set portfolio id in routing result
	  */
	public void setPortfolioId(int portfolioId)
	{
		portfolioId_ = portfolioId;
	}
}
