package com.zalrizo.eltrader.ofs.components.router;

import com.zalrizo.eltrader.ELTSystem;

import java.util.HashMap;

/*********************************************************************
 * OFSRoutingResult. Container of OFS routing result values
 *********************************************************************/
public class OFSRoutingResult
{
	private int portfolioId_;
	private int crossingFlag_;
	/**
	 * Holds values keyed by protocol field name, not tag. Getters turn tags 56, 57, 1 and 11 into
	 * names through the protocol metadata, so producers must store under the same names. The map
	 * may be null.
	 */
	private HashMap returnValues_;

	/**
	 * Initialize routing result
	 */
	public OFSRoutingResult(int portfolioId, int crossingFlag, HashMap returnValues)
	{
		portfolioId_ = portfolioId;
		crossingFlag_ = crossingFlag;
		returnValues_ = returnValues;
	}

	/**
	 * Return targetCompId
	 */
	public String getTargetCompId()
	{
		// A null map yields null instead of throwing. The cast fails if a non-String was stored
		// under this name.
		if (returnValues_ != null) {
			return (String)returnValues_.get(ELTSystem.protocol().getFieldsMetaData()
				.getFieldName(56));
		} else {
			return null;
		}
	}
	
	/**
	 * Return targetSubId
	 */
	public String getTargetSubId()
	{
		if (returnValues_ != null) {
			return (String)returnValues_.get(ELTSystem.protocol().getFieldsMetaData()
				.getFieldName(57));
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
		// The map is created lazily when absent. A map passed to the constructor is kept by
		// reference, so this put changes the caller's map as well.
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
