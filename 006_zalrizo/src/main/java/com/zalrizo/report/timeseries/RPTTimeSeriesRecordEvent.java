/*
 * An RPTRecordEvent that carries a time-series record and an adjusting flag, and externalizes
 * itself by hand. Writing stores the action and the flag, then either the record's own
 * externalized form or, for other record types, each field's slot position and value. Reading
 * rebuilds an RPTTimeSeriesRecord in both cases. The record's context is not in the stream, so
 * setEventContext attaches the event context's record context to the record, and readExternal ends
 * by calling it.
 */
package com.zalrizo.report.timeseries;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class RPTTimeSeriesRecordEvent extends RPTRecordEvent {

	static final long serialVersionUID = 3678178315633790077L;
	
	/**
	 * Set only by the six-argument constructor or by readExternal; the five-argument constructor
	 * passes false.
	 */
	private boolean adjusting_;
	
	public RPTTimeSeriesRecordEvent() {
		
	}
	
    public RPTTimeSeriesRecordEvent(Object source, IRPTEventContext context, int action, IRPTTimeSeriesRecord record, boolean volatileData) {
    	this(source, context, action, record, volatileData, false);
    }
    
    public RPTTimeSeriesRecordEvent(Object source, IRPTEventContext context, int action, IRPTTimeSeriesRecord record, boolean volatileData, boolean adjusting) {
    	super(source, context, action, record, volatileData);
    	adjusting_ = adjusting;
    }
    
    public void setEventContext(IRPTEventContext context) {
    	// Points the record at the event context's record context; the cast fails unless that is
    	// an RPTTimeSeriesRecordContext.
    	if(context instanceof RPTRecordEventContext && value_ instanceof RPTTimeSeriesRecord) {
    		RPTRecordEventContext ctx = (RPTRecordEventContext)context;
    		((RPTTimeSeriesRecord)value_).context_ = (RPTTimeSeriesRecordContext)ctx.getRecordContext();
    	}
    	super.setEventContext(context);
    }
    
    public boolean isAdjusting() {
    	return adjusting_;
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
    	out.writeShort(action_);
    	out.writeBoolean(adjusting_);
    	
    	// This boolean tells the reader which of the two layouts follows.
    	boolean isDefault = value_ instanceof RPTTimeSeriesRecord;
    	out.writeBoolean(isDefault);
    	if(isDefault) {
    		((RPTTimeSeriesRecord)value_).writeExternal(out);
    	} else if(this.getNewRecord() != null) {
    		IRPTRecord record = getNewRecord();
			out.writeObject(record.getIdentifier());
			RPTTimeSeriesRecordContext context = (RPTTimeSeriesRecordContext)record.getRecordContext();
			
			int numericFieldCount = context.getNumericFieldCount();
			int stringFieldCount = context.getStringFieldCount();
			
			out.writeShort(numericFieldCount);
			out.writeShort(stringFieldCount);
			
			int fieldsCount = numericFieldCount + stringFieldCount;
			
			for(int i = 0; i < fieldsCount; i++) {
	            if(context.isFieldNumericAt(i)){
	            	out.writeBoolean(true);
	            	out.writeShort(context.getNumericFieldValueIndexAt(i));
	            	out.writeDouble(record.getNumericFieldValueAt(i));
	            } else {
	            	out.writeBoolean(false);
	            	out.writeShort(context.getStringFieldValueIndexAt(i));
	            	UtilityFunctions.writeString(out, record.getStringFieldValueAt(i));
	            }
			}
    	} else {
    		// No record: an empty entry list keeps the stream aligned for readExternal.
    		out.writeObject(null);
    		out.writeShort(0);
    		out.writeShort(0);
    	}
    }
    
    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
    	// The source is not in the stream.
    	setSource(null);
    	action_ = in.readShort();
    	adjusting_ = in.readBoolean();
    	
    	boolean isDefault = in.readBoolean();
    	if(isDefault) {
    		// Reads in the order RPTTimeSeriesRecord.writeExternal wrote.
    		RPTTimeSeriesRecord r = new RPTTimeSeriesRecord();
    		r.readExternal(in, reusableBuffer);
    		value_ = r;
    	} else {
    		Object identifier = in.readObject();
    		int numericFieldCount = in.readShort();
    		int stringFieldCount = in.readShort();
    		double[] doubleValues = new double[numericFieldCount];
    		String[] stringValues = new String[stringFieldCount];
    		
			int fieldsCount = numericFieldCount + stringFieldCount;
			for(int i = 0; i < fieldsCount; i++) {
				boolean isFieldNumeric = in.readBoolean();
				// Each value lands at its written slot position, so the order of entries in the
				// stream does not matter.
				int position = in.readShort();
				if(isFieldNumeric) {
					doubleValues[position] = in.readDouble();
				} else {
					stringValues[position] = UtilityFunctions.readString(in, reusableBuffer);
				}
			}
			
			// An event written with no record comes back holding a record with a null identifier
			// and empty arrays.
			value_ = new RPTTimeSeriesRecord(identifier, doubleValues, stringValues);
    	}
    	// Gives the rebuilt record its context through setEventContext; DUMMY_CONTEXT comes from
    	// the superclass.
    	setEventContext(DUMMY_CONTEXT);
    }
}
