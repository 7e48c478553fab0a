/*
 * Pairs the symbol a provider uses for an instrument with the record its updates fill.
 */
package com.zalrizo.marketdata;

import com.zalrizo.recorddata.IRDRecord;

/**
 * A provider instrument together with the record that receives its updates.
 * @see MDInstrument
 */
public interface IMDInstrument
{
	public IRDRecord getRecord();

	public String getProviderSymbol();
}
