/*
 * Stores one time-series report row as two flat arrays, one of doubles and one of strings, whose
 * slots are found through an RPTTimeSeriesRecordContext. Every getter and setter asks the context
 * to turn its index into an array position, whether that index is a common-field index, an entity
 * and entity-field pair, or a flat field index. A record built from a context starts with every
 * numeric slot NaN and every string slot null. One built from another record copies matching
 * values by field and entity identifier. Externalization writes the identifier and both arrays but
 * not the transient context, so a record that is read back has no context until one is assigned.
 */
package com.zalrizo.report.timeseries;

import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.util.Arrays;

public class RPTTimeSeriesRecord implements IRPTTimeSeriesRecord, IExternalizable {

	/**
	 * Kept as given and returned by getIdentifier; no method here reads its contents.
	 */
	protected Object identifier_;
	
	/**
	 * Every accessor goes through it, so it must be set before any get or set call. writeExternal
	 * does not write it, and the no-arg and raw-array constructors leave it null.
	 */
	protected transient RPTTimeSeriesRecordContext context_;
	
	/**
	 * One slot per numeric value: the common numerics come first, then each entity's numerics in
	 * entity order, as the context's slot formulas lay them out.
	 */
	protected double[] doubleValues_;
	
	/**
	 * Holds the string values in the same order as the doubles: common string slots first, then
	 * one block per entity.
	 */
	protected String[] stringValues_;
	
	/**
	 * Leaves every field null, ready for readExternal to fill in the identifier and both arrays.
	 */
	public RPTTimeSeriesRecord() {
		
	}

	/**
	 * A null source makes updateFieldValues set every numeric slot to NaN and every string slot to
	 * null.
	 */
	public RPTTimeSeriesRecord(Object identifier, RPTTimeSeriesRecordContext context) {
		this(identifier, context, null);
	}
	
	/**
	 * Takes the source's identifier and reuses its context, so the new record has the same layout.
	 * The cast fails if the source's context is not an IRPTTimeSeriesRecordContext.
	 */
	public RPTTimeSeriesRecord(IRPTTimeSeriesRecord sourceRecord) {
		this(sourceRecord.getIdentifier(), 
				(IRPTTimeSeriesRecordContext)sourceRecord.getRecordContext(), sourceRecord);
	}

	
	public RPTTimeSeriesRecord(Object identifier, IRPTTimeSeriesRecordContext context, IRPTTimeSeriesRecord sourceRecord) {
		
		identifier_ = identifier;
		
		// A context of any other IRPTTimeSeriesRecordContext type is rebuilt as an
		// RPTTimeSeriesRecordContext, because the field has that concrete type.
		context_ = context instanceof RPTTimeSeriesRecordContext ? (RPTTimeSeriesRecordContext)context : 
			new RPTTimeSeriesRecordContext(context);
		
		// prepare must run first, because updateFieldValues writes into the arrays that prepare
		// allocates from context_.
		prepare();
		updateFieldValues(sourceRecord);
	}
	
	/**
	 * Keeps the arrays as they are and sets no context; the event reader builds records this way
	 * and attaches a context afterwards.
	 */
	protected RPTTimeSeriesRecord(Object identifier, double[] doubleValues, String[] stringValues) {
		
		identifier_ = identifier;
		doubleValues_ = doubleValues;
		stringValues_ = stringValues;
	}
	
	/**
	 * Array lengths are the context's totals. For example, two common numerics plus three numerics
	 * per entity over two entities give 2 + 3*2 = 8 double slots.
	 */
	protected void prepare() {
		
		doubleValues_ = new double[context_.getNumericFieldCount()];
		stringValues_ = new String[context_.getStringFieldCount()];		
	}
	
	/**
	 * Copies values by field identifier rather than by position, so the source may order its
	 * fields or entities differently. Fields and entities missing from the source become NaN or
	 * null. With no source, every slot does.
	 */
	protected void updateFieldValues(IRPTTimeSeriesRecord sourecRecord) {
		
		if(sourecRecord == null) {
			Arrays.fill(doubleValues_, Double.NaN);
			Arrays.fill(stringValues_, null);
		} else {
		
			// Both arrays are reset first. A target entity absent from the source is skipped below
			// and so keeps NaN or null.
			Arrays.fill(doubleValues_, Double.NaN);
			Arrays.fill(stringValues_, null);
			
			//common fields
			IRPTTimeSeriesRecordContext sctx = (IRPTTimeSeriesRecordContext)sourecRecord.getRecordContext();
			
			IRPTRecordContext  cctx = context_.getCommonRecordContext();
			IRPTRecordContext scctx = sctx.getCommonRecordContext();
			
			// Walks the target's common fields by its own index i and finds each one in the
			// source's common context by identifier, so the two sides may order them differently.
			int count = cctx.getNumericFieldCount() + cctx.getStringFieldCount();
			
			for(int i = 0; i < count; i++) {
				
				Object fieldId = cctx.getFieldIdentifierAt(i);
				
				int indexInSrc = scctx.getFieldIndex(fieldId);
				
				if(indexInSrc >= 0) {
					// Both branches read the source's common field at the source's index
					// indexInSrc. The target slot comes from the context's common slot mapping for
					// i.
					if(cctx.isFieldNumericAt(i)) {
						doubleValues_[context_.getCommonNumericFieldValueIndexAt(i)] = sourecRecord.getCommonNumericFieldValueAt(indexInSrc);
					} else {
						stringValues_[context_.getCommonStringFieldValueIndexAt(i)] = sourecRecord.getStringFieldValueAt(indexInSrc);
					}
				} else {
					//initialize with null value (NaN)
					if(cctx.isFieldNumericAt(i)) {
						doubleValues_[context_.getCommonNumericFieldValueIndexAt(i)] = Double.NaN;
					}else{
						stringValues_[context_.getCommonStringFieldValueIndexAt(i)] = null;
					}
				}
			}
			
			//entity fields
			IRPTRecordContext  ectx = context_.getEntityRecordContext();
			IRPTRecordContext sectx = sctx.getEntityRecordContext();			
			
			// Entities are matched by identifier. An entity only the source has is ignored, and
			// one only the target has keeps its reset values.
			int ecount = context_.getEntityCount();
			
			for(int j = 0; j < ecount; j++) {
				
				Object entityId = context_.getEntityIdentifierAt(j);
				
				int entityIndexInSrc = sctx.getEntityIndex(entityId);
				
				if(entityIndexInSrc >= 0) {
					
					// Entity fields are matched by identifier in the source's entity context,
					// which describes the fields of every source entity.
					int entityFieldCount = ectx.getNumericFieldCount() + ectx.getStringFieldCount();
					
					for(int i = 0; i < entityFieldCount; i++) {
						
						Object fieldId = ectx.getFieldIdentifierAt(i);
						
						int indexInSrc = sectx.getFieldIndex(fieldId);
						
						if(indexInSrc >= 0) {
							if(ectx.isFieldNumericAt(i)) {
								doubleValues_[context_.getNumericFieldValueIndexAt(j, i)] = sourecRecord.getEntityNumericFieldValueAt(entityIndexInSrc, indexInSrc);
							} else {
								stringValues_[context_.getStringFieldValueIndexAt(j, i)] = sourecRecord.getEntityStringFieldValueAt(entityIndexInSrc, indexInSrc);
							}						
						} else {
							//initialize with null value (NaN)
							if(ectx.isFieldNumericAt(i)) {
								doubleValues_[context_.getNumericFieldValueIndexAt(j, i)] = Double.NaN;
							}else{
								stringValues_[context_.getStringFieldValueIndexAt(j, i)] = null;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * The setters and getters below differ only in how they find the slot: entity methods take an
	 * entity index and an entity-field index, common ones take a common-field index, and the plain
	 * ones take a flat field index. A numeric field must go through a numeric method and a string
	 * field through a string method.
	 */
	public void setEntityStringFieldValueAt(int entityIndex, int entityFieldIndex, String value) {
		stringValues_[context_.getStringFieldValueIndexAt(entityIndex, entityFieldIndex)] = value;
	}
	
	public void setEntityNumericFieldValueAt(int entityIndex, int entityFieldIndex, double value) {
		doubleValues_[context_.getNumericFieldValueIndexAt(entityIndex, entityFieldIndex)] = value;
	}
	
	public void setCommonStringFieldValueAt(int commonFieldIndex, String value) {
		stringValues_[context_.getCommonStringFieldValueIndexAt(commonFieldIndex)] = value;
	}		
	
	public void setCommonNumericFieldValueAt(int commonFieldIndex, double value) {
		doubleValues_[context_.getCommonNumericFieldValueIndexAt(commonFieldIndex)] = value;
	}
	
	/**
	 * index is the flat field index used by getFieldIdentifierAt. With two common fields, flat
	 * index 2 is the first field of entity 0.
	 */
	public void setStringFieldValueAt(int index, String value) {
		stringValues_[context_.getStringFieldValueIndexAt(index)] = value;
	}
	
	public void setNumericFieldValueAt(int index, double value) {
		doubleValues_[context_.getNumericFieldValueIndexAt(index)] = value;
	}	
	
	public String getEntityStringFieldValueAt(int entityIndex, int entityFieldIndex) {
		return stringValues_[context_.getStringFieldValueIndexAt(entityIndex, entityFieldIndex)];
	}
	
	public double getEntityNumericFieldValueAt(int entityIndex, int entityFieldIndex) {
		return doubleValues_[context_.getNumericFieldValueIndexAt(entityIndex, entityFieldIndex)];
	}
	
	public String getCommonStringFieldValueAt(int commonFieldIndex) {
		return stringValues_[context_.getCommonStringFieldValueIndexAt(commonFieldIndex)];
	}
	
	public double getCommonNumericFieldValueAt(int commonFieldIndex) {
		return doubleValues_[context_.getCommonNumericFieldValueIndexAt(commonFieldIndex)];
	}	

	
	public String getStringFieldValueAt(int index) {
		return stringValues_[context_.getStringFieldValueIndexAt(index)];
	}
	
	public double getNumericFieldValueAt(int index) {
		return doubleValues_[context_.getNumericFieldValueIndexAt(index)];
	}
	
	public Object getIdentifier() {
		return identifier_;
	}
	
	public IRPTRecordContext getRecordContext() {
		return context_;
	}
	
	/**
	 * super.clone shares identifier_ and context_ with the copy. The arrays are duplicated, so a
	 * setter on either record leaves the other unchanged.
	 */
	public Object clone() {
		try {
			RPTTimeSeriesRecord cloned = (RPTTimeSeriesRecord)super.clone();
			cloned.doubleValues_ = doubleValues_.clone();
			cloned.stringValues_ = stringValues_.clone();
			
			return cloned;
		} catch(CloneNotSupportedException ex) {
			throw new InternalError(ex.getMessage());
		}
	}
	
	/**
	 * Stream layout: identifier, numeric slot count as a short, each double, then the string
	 * array. readExternal reads back in the same order, so the count must fit in a short to
	 * rebuild an array of the same size.
	 */
	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		out.writeObject(identifier_);
		out.writeShort(doubleValues_.length);
		for(int i = 0; i < doubleValues_.length; i++)
			out.writeDouble(doubleValues_[i]);
		UtilityFunctions.writeStringArray(out, stringValues_);
	}
	
    public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException {
    	// Supplies a fresh buffer; a caller reading many records can pass one buffer to the
    	// two-argument form instead.
    	readExternal(in, new StringBuilder());
    }
	
    public void readExternal(java.io.ObjectInput in, StringBuilder reusableBuffer) throws java.io.IOException, ClassNotFoundException {
    	// Replaces the identifier and both arrays but leaves context_ as it was, so it stays null
    	// on a record made by the no-arg constructor.
    	identifier_ = in.readObject();
    	short length = in.readShort();
    	doubleValues_ = new double[length];
    	for(int i = 0; i < length; i++)
    		doubleValues_[i] = in.readDouble();
    	stringValues_ = UtilityFunctions.readStringArray(in, reusableBuffer);
    }	
    
	/**
	 * Prints the fields in flat order with the context's identifiers, such as IBM.e1=value. A
	 * record without a context prints only the class name and a note.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(this.getClass().getName());
		buffer.append("[");
		if(context_ == null) {
			buffer.append("no record context");
		} else {
			int fieldCount = context_.getStringFieldCount() + context_.getNumericFieldCount();
			for(int i = 0; i <  fieldCount; i++) {
				buffer.append(context_.getFieldIdentifierAt(i));
				buffer.append("=");
				if(context_.isFieldNumericAt(i)) {
					buffer.append(getNumericFieldValueAt(i));
				} else {
					buffer.append(getStringFieldValueAt(i));
				}
				if(i < fieldCount-1) buffer.append(",");
			}
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Demo with two common fields, three entity fields and two entities, giving 2 + 3*2 = 8 flat
	 * fields. It prints the fresh record, then the record after each numeric field is set to its
	 * flat index and each string field to "##" plus that index, then a copy made by the copy
	 * constructor.
	 */
	public static void main(String[] args) {
		
		Object[] commonFields = new Object[]{"c1","c2"};
		int[] commonFieldsTypes = new int[] {Value.typeAlphaNumeric, Value.typeDouble};
		
		RPTRecordContext commonRecordContext = new RPTRecordContext(commonFields, commonFieldsTypes);
		
		Object[] entityFields = new Object[] {"e1", "e2", "e3"};
		int[] entityFieldsTypes = new int[]{Value.typeAlphaNumeric, Value.typeDate, Value.typeDouble};
		
		RPTRecordContext entityRecordContext = new RPTRecordContext(entityFields, entityFieldsTypes);
		
		Object[] entityIds = new Object[] {"IBM", "SUN"};
		
		RPTTimeSeriesRecordContext context = new RPTTimeSeriesRecordContext(entityIds, commonRecordContext, entityRecordContext);
		
		RPTTimeSeriesRecord record = new RPTTimeSeriesRecord("id", context);
		
		System.out.println(record);
		
		int count = context.getNumericFieldCount() + context.getStringFieldCount();
		for(int i = 0; i < count; i++) {
			if(context.isFieldNumericAt(i)) {
				record.setNumericFieldValueAt(i, i);
			} else {
				record.setStringFieldValueAt(i, "##" + i);
			}
		}
		
		System.out.println(record);
		
		System.out.println(new RPTTimeSeriesRecord(record));
	}
}
