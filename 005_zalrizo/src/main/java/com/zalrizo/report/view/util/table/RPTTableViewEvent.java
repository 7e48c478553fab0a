package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;

import java.util.EventObject;

/**
 * Carries the records affected by an add, remove or change. The array is the one passed in and may
 * be null.
 */
public class RPTTableViewEvent	extends
											EventObject
{

	private static final long	serialVersionUID											= 1L ;

	// list of records affected by the event
	private IRPTRecord[]		affectedRecords													= null ;

	/**
	 * Creates new RPTTableViewEvent
	 * 
	 * @param source
	 * @param affectedRecords
	 * @throws IllegalArgumentException
	 *             if source is null
	 */
	public RPTTableViewEvent(  Object source , IRPTRecord[] affectedRecords )
	{
		super( source ) ;
		this.affectedRecords = affectedRecords ;
	}

	/**
	 * @return list of records affected (removed, added, modified)
	 */
	public IRPTRecord[] getAffectedRecords()
	{
		return affectedRecords ;
	}
}
