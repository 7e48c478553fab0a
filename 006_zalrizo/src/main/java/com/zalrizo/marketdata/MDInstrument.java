/*
 * Abstract base that ties a provider's instrument symbol to the record it keeps updated. The
 * constructor stores both values and the getters return them unchanged. Subclasses decide how
 * listening begins and ends through startListening and stopListening.
 */
package com.zalrizo.marketdata;

import com.zalrizo.recorddata.IRDRecord;

public abstract class MDInstrument implements IMDInstrument
{
	/*-------------------------------------------------------------------------------------------------------------------------------------------
		Constructor
	-------------------------------------------------------------------------------------------------------------------------------------------*/
	public MDInstrument(String providerSymbol, IRDRecord record)
	{
		providerSymbol_ = providerSymbol;
		// Only the reference is stored, so updates a subclass writes into the record are visible
		// to whoever supplied it.
		record_ = record;
	}
	/*-------------------------------------------------------------------------------------------------------------------------------------------
		Returns internal record
	-------------------------------------------------------------------------------------------------------------------------------------------*/	
	public IRDRecord getRecord()
	{
		return record_;
	}
	/*-------------------------------------------------------------------------------------------------------------------------------------------
		Returns provider instrument symbol
	-------------------------------------------------------------------------------------------------------------------------------------------*/	
	public String getProviderSymbol()
	{
		return providerSymbol_;
	}
	//---------------------------------------------------------------------

	public abstract boolean startListening();
	/**
	 * Both methods report their outcome as a boolean. The base class keeps no listening state, so
	 * tracking whether listening is active is left to the subclass.
	 */
	public abstract boolean stopListening();
	
	//---------------------------------------------------------------------

	protected String providerSymbol_;

	/** InternalRecord that is updated when we have new info */
	protected IRDRecord record_;
}
