/*
 * Extends the instrument with getL2Record, a second record alongside the one getRecord returns.
 */
package com.zalrizo.marketdata;

import com.zalrizo.recorddata.IRDRecord;

/**
 * An instrument that also has a level 2 (montage) record, kept as a child of its level 1 record.
 */
public interface IMDMontageInstrument extends IMDInstrument
{
	public IRDRecord getL2Record();
}
