package com.zalrizo.eltrader.marketdata;

import com.zalrizo.recorddata.IRDRecord;

/**
 * a container for the actual IRDRecord instance for use as a queue element 
 */
public class MDRecordContainer 
{
	IRDRecord record ;
	public void setRecord( IRDRecord rec ){ record = rec ; }

	public IRDRecord getRecord(){ return record ;}
	
	public String getName()
	{
		// A record must be set first. With none set, this throws NullPointerException.
		return record.getName() ;
	}
}
