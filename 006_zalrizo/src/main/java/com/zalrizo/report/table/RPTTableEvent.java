package com.zalrizo.report.table;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents event caused by changes in table
 */
public class RPTTableEvent extends RPTRecordEvent {
	
	/**
	 * Fixed value so that serialized events stay compatible while the written fields keep the same
	 * layout.
	 */
	static final long serialVersionUID = 8727399042004256665L;
	
	private boolean adjusting_;
	
	/**
	 * No-arg constructor. adjusting_ stays false until readExternal restores it.
	 */
	public RPTTableEvent(){}
	
	/**
	 * Application level constructor
	 * 
	 * @param source object which fired the event
	 * @param action type of action which fired event
	 * @param rc changed record
	 * @param keepDataInMemory flag which shows what event posted data can be modified
	 */
	public RPTTableEvent( Object source, int action,IRPTRecord rc,boolean keepDataInMemory ){
		super(source,action,rc,keepDataInMemory);
	}

	/**
	 * Framework level constructor
	 * 
	 * @param source object which fired the event
	 * @param context contains additional information for update purpose
	 * @param action type of action which fired event
	 * @param rc changed record
	 * @param keepDataInMemory flag which shows what event posted data can be modified
	 */
	public RPTTableEvent( Object source, IRPTEventContext context, int action,IRPTRecord rc, boolean keepDataInMemory ){
		// Events built through this constructor are never adjusting.
		this(source, context ,action,rc, false, keepDataInMemory);
	}
    
	/**
	 * Framework level constructor
	 * 
	 * @param source object which fired the event
	 * @param context contains additional information for update purpose
	 * @param action type of action which fired event
	 * @param rc changed record
	 * @param adjusting flag shows whether event deals with adjustment of data force by sort or constraints
	 * @param keepDataInMemory flag which shows what event posted data can be modified
	 */
	public RPTTableEvent( Object source, IRPTEventContext context, int action,IRPTRecord rc,boolean adjusting, boolean keepDataInMemory ){
		super(source, context, action,rc,keepDataInMemory);
		adjusting_ = adjusting;
	}
	
	/**
	 * Framework level constructor
	 * 
	 * @param source object which fired the event
	 * @param context contains additional information for update purpose
	 * @param recordUpdate type of action which fired event
	 * @param keepDataInMemory flag which shows what event posted data can be modified
	 */
	public RPTTableEvent( Object source, IRPTEventContext context, IRPTRecordUpdate recordUpdate, boolean keepDataInMemory ){
		super(source, context, recordUpdate, keepDataInMemory);
		// Events built from a record update are never adjusting.
		adjusting_ = false;
	}
	
	/**
	 * Method returns changed record
	 * 
	 * @return new state of changed record
	 */
	public IRPTTableRecord getNewTableRecord(){
		// Throws ClassCastException if the new record is not an IRPTTableRecord.
		return (IRPTTableRecord)getNewRecord();
	}
	
	public boolean isEventAdjusting(){
		return adjusting_;
	}
	
	public void writeExternal( ObjectOutput out ) throws IOException{
		super.writeExternal(out);
		// Written after the superclass state. readExternal must read it back at this same
		// position.
		out.writeBoolean( adjusting_ );
	}
	public void readExternal( ObjectInput in, StringBuilder reusableBuffer ) throws IOException,ClassNotFoundException{
		super.readExternal(in,reusableBuffer);
		// Must mirror writeExternal: superclass state first, then the adjusting flag.
		adjusting_ = in.readBoolean();
	}
}
