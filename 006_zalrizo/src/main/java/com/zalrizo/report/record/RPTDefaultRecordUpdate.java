/*
 * Holds a change set for one record: the context positions of the changed fields and their new
 * values, kept in paired numeric and string arrays. Callers read it through a flat index in which
 * numeric entries come first and string entries follow, so flat index i maps to numeric slot i, or
 * to string slot i minus the numeric count. merge folds a later update into this one, overwriting
 * fields already present and adding new ones. clone gives a copy whose values merge can change
 * without touching the original. The context and source record are transient, so they are null
 * after deserialization.
 */
package com.zalrizo.report.record;

import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.DoubleArrayList;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.IRecordUpdate;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.io.Serializable;
import java.util.ArrayList;

public class RPTDefaultRecordUpdate implements IRPTRecordUpdate, IRecordUpdate, Serializable, Cloneable, IDebugStringProvider 
{
	/**
	 * Assigned only through setIdentifier, which rejects null.
	 */
	protected Object identifier_=null;
	
	/**
	 * Context field positions; entry k pairs with numericValues_[k], and the string arrays are
	 * paired the same way.
	 */
	protected int[] indicesOfChangedNumericFields_;
	protected int[] indicesOfChangedStringFields_;
	
	protected double[] numericValues_;
	protected String[] stringValues_;

	/**
	 * Transient, so after deserialization it stays null unless setRecordContext sets it again.
	 */
	protected transient IRPTRecordContext context_;
	protected transient IRPTRecord sourceRecord_;
	
	/**
	 * The arrays are stored as given, so later changes by the caller show through. Each values
	 * array must match its indices array in length, or the call fails before any field is set.
	 */
	public RPTDefaultRecordUpdate(
										Object identifier,
										int [] indicesOfChangedNumericFields,
										int [] indicesOfChangedStringFields,
										double[] numericValues,
										String[] stringValues, 
										IRPTRecordContext context)
	{
		if (numericValues.length != indicesOfChangedNumericFields.length)
		{
			throw new IllegalArgumentException ("Length of values arrays should be equal to lenght of changed field indices arrays");
		}
		if (stringValues.length != indicesOfChangedStringFields.length)
		{
			throw new IllegalArgumentException ("Length of values arrays should be equal to lenght of changed field indices arrays");
		}
		
		setIdentifier(identifier);
		indicesOfChangedStringFields_=indicesOfChangedStringFields;
		indicesOfChangedNumericFields_=indicesOfChangedNumericFields;
		numericValues_=numericValues;
		stringValues_=stringValues;
		context_=context;		
	}
	
	public RPTDefaultRecordUpdate(IRPTRecordUpdate update)
	{
		// Keeps the source's identifier and delegates the copying of fields to the two-argument
		// form.
		this(update.getIdentifier(),update);
	}
	
	/**
	 * Repacks the source's fields into new arrays, numeric first. The source must report
	 * isUpdatedFieldNumericAt as true for exactly ncount flat indices, or ni or si runs past its
	 * array.
	 */
	public RPTDefaultRecordUpdate(Object id, IRPTRecordUpdate update)
	{
		setIdentifier(id);
		
		int ncount = update.getUpdatedNumericFieldCount();
		int scount = update.getUpdatedStringFieldCount();
		int count = scount + ncount;
		
		indicesOfChangedStringFields_ = new int[scount];
		indicesOfChangedNumericFields_ = new int [ncount];
		numericValues_ = new double [ncount];
		stringValues_ = new String [scount];
		
		int ni=0;
		int si=0;
		for(int i=0;i<count;i++)
		{
			if(update.isUpdatedFieldNumericAt(i))
			{
				indicesOfChangedNumericFields_[ni]=update.getUpdatedFieldIndexInRecord(i);
				numericValues_[ni]=update.getUpdatedNumericFieldValueAt(i);
				ni++;
			}
			else
			{
				indicesOfChangedStringFields_[si]=update.getUpdatedFieldIndexInRecord(i);
				stringValues_[si]=update.getUpdatedStringFieldValueAt(i);
				si++;
			}
		}
		
		context_= update.getRecordContext();
		sourceRecord_=update.getUpdatedRecord();
	}
	
	protected void setIdentifier(Object identifier)
	{
		if (identifier==null)
			throw new IllegalArgumentException("Identifier cannot be null");
			
		identifier_ = identifier;
	}
	
	public Object getIdentifier()
	{
		return identifier_;
	}

	public int getUpdatedNumericFieldCount()
	{
		return numericValues_.length;
	}

	public int getUpdatedStringFieldCount()
	{
		return stringValues_.length;
	}

	public double getUpdatedNumericFieldValueAt(int index)
	{
		if(!isUpdatedFieldNumericAt(index))
		{
			throw new IllegalArgumentException ("Cannot get updated numeric value for the index="+index);
		}
		
		return numericValues_[index];
	}

	public String getUpdatedStringFieldValueAt(int index)
	{
		if(isUpdatedFieldNumericAt(index))
		{
			throw new IllegalArgumentException ("Cannot get updated string value for the index="+index);
		}
		
		// String entries follow the numeric ones in flat order: with 2 numeric values, flat index
		// 3 reads stringValues_[1].
		return stringValues_[index-numericValues_.length];
	}

	public boolean isUpdatedFieldNumericAt(int index)
	{
		return (index<numericValues_.length);
	}
		
	public int getUpdatedFieldIndexInRecord(int index)
	{
		// Uses the same numeric-first split as the value getters, so flat index and field position
		// stay paired.
		return (index<numericValues_.length)?indicesOfChangedNumericFields_[index]:indicesOfChangedStringFields_[index-numericValues_.length];
	}
	
	public int getUpdatedFieldCount ()
	{
		return getUpdatedNumericFieldCount()+getUpdatedStringFieldCount();
	}

	/**
	 * Type, identifier and the typed getters below are resolved by RPTUtilityFunctions from this
	 * update's flat indices.
	 */
	public int getUpdatedFieldTypeAt (int index)
	{
		return RPTUtilityFunctions.getUpdatedFieldTypeAt(this,index);
	}
	public int getUpdatedFieldIndex (Object fieldId)
	{
		return RPTUtilityFunctions.getUpdatedFieldIndex(this,fieldId);
	}


	public Object getUpdatedFieldIdentifierAt (int index)
	{
		return RPTUtilityFunctions.getUpdatedFieldIdentifierAt(this, index);
	}

	public boolean getUpdatedBooleanFieldValueAt(int index)
	{
		return RPTUtilityFunctions.getUpdatedBooleanFieldValueAt(this, index);
	}

	public char getUpdatedCharFieldValueAt(int index)
	{
		return RPTUtilityFunctions.getUpdatedCharFieldValueAt(this, index);
	}

	public long getUpdatedTimeFieldValueAt(int index)
	{
		return RPTUtilityFunctions.getUpdatedTimeFieldValueAt(this, index);
	}
	
	public IRPTRecordContext getRecordContext()
	{
		return context_;
	}
	
	/**
	 * This method is for internal use only, do not use if you don't know what you're doing
	 * @param context
	 */
	public void setRecordContext(IRPTRecordContext context)
	{
		context_=context;
	}
	// ############## merge support #################
    private IntArrayList numericIndicesList_ = null;
    /**
     * Scratch lists for fields that are new to this update during one merge. They are created on
     * first need and cleared at the end of each merge, so they hold nothing between calls.
     */
    private DoubleArrayList numericValuesList_ = null;
    
    private IntArrayList stringIndicesList_ = null;
    private ArrayList stringValuesList_ = null;
	
	/**
	 * Sizes the lists from the incoming update's count only the first time; later merges reuse the
	 * existing lists.
	 */
	private void initNumericCache(int size) {
		if (numericIndicesList_ == null) {
			numericIndicesList_ = new IntArrayList(size, true);
			numericValuesList_ = new DoubleArrayList(size, true);
		}
	}
	
	private void initStringCache(int size) {
		if (stringIndicesList_ == null) {
			stringIndicesList_ = new IntArrayList(size, true);
    		stringValuesList_ = new ArrayList(size);
		}
	}

	/**
	 * A field already present here has its value overwritten in place, and a field not present is
	 * collected and then placed ahead of the existing entries. Example: merging numeric fields
	 * {2,3} with values {12,13} into {2,5} with {1.1,2.2} overwrites field 2 with 12 and yields
	 * indices {3,2,5} with values {13,12,2.2}.
	 */
	public void merge(IRPTRecordUpdate update) {
		int ncount = update.getUpdatedNumericFieldCount();
		int scount = update.getUpdatedStringFieldCount();
		int count = ncount + scount;
		
		boolean hasNumUpdates = ncount > 0;
		boolean hasStrUpdates = scount > 0;
		
		// An empty update changes nothing, including the source record.
		if (!hasNumUpdates && !hasStrUpdates) {
			return;
		}
		
		for (int i=0; i<count; ++i) {
			int index = update.getUpdatedFieldIndexInRecord(i);

			// When the update has only numeric or only string fields, the branch is chosen without
			// a per-index check.
			if (hasNumUpdates && (!hasStrUpdates || update.isUpdatedFieldNumericAt(i))) {
				// Searches the index array as it was before this merge, since it is only rebuilt
				// after the loop. If one update lists the same new field twice, both entries are
				// appended.
				int indexOf = UtilityFunctions.indexOfInArray(index, indicesOfChangedNumericFields_);
				if (indexOf < 0) {
					
					initNumericCache(ncount);
					numericIndicesList_.add(index);
					numericValuesList_.add(update.getUpdatedNumericFieldValueAt(i));
				}
				else {
					numericValues_[indexOf] = update.getUpdatedNumericFieldValueAt(i);
				}
			}
			else {
				int indexOf = UtilityFunctions.indexOfInArray(index, indicesOfChangedStringFields_);
				if (indexOf < 0) {
					
					initStringCache(scount);
					stringIndicesList_.add(index);
					stringValuesList_.add(update.getUpdatedStringFieldValueAt(i));
				}
				else {
					stringValues_[indexOf] = update.getUpdatedStringFieldValueAt(i);
				}
			}			
		}
		
		if (hasNumUpdates) {
			int sz = numericIndicesList_ != null ? numericIndicesList_.size() : 0;
			if (sz != 0) {
				// New values fill the front of the combined array and the old values are shifted
				// after them.
				double[] values = new double [sz + numericValues_.length]; 
		    	numericValuesList_.toArray(values);
		    	System.arraycopy(numericValues_, 0, values, sz, numericValues_.length);
		    	numericValues_ = values;

		    	// Sized from the enlarged numericValues_, which is sz plus the old index count, so
		    	// the indices stay aligned with their values.
		    	int[] indices = new int[numericValues_.length];
		    	numericIndicesList_.toArray(indices);
		    	System.arraycopy(indicesOfChangedNumericFields_, 0, indices, sz, indicesOfChangedNumericFields_.length);
		    	indicesOfChangedNumericFields_ = indices;				    	        		
		     
		    	numericIndicesList_.clear();
		    	numericValuesList_.clear();
			}
    	}
		
		// Same rebuild as the numeric case, for the string fields.
		if (hasStrUpdates) {
			int sz = stringIndicesList_ != null ? stringIndicesList_.size() : 0;
			if (sz != 0) {
				String[] values = new String[sz + stringValues_.length];
				stringValuesList_.toArray(values);
		    	System.arraycopy(stringValues_, 0, values, sz, stringValues_.length);
		    	stringValues_ = values;

		    	int[] indices = new int[stringValues_.length];
		    	stringIndicesList_.toArray(indices);
		    	System.arraycopy(indicesOfChangedStringFields_, 0, indices, sz, indicesOfChangedStringFields_.length);
		    	indicesOfChangedStringFields_ = indices;				    	        		
		     
		    	stringIndicesList_.clear();
		    	stringValuesList_.clear();
			}			
		}
		
		//when an update is a merge of other updates, store one of the updated records. 
		if (sourceRecord_ == null)
			sourceRecord_=update.getUpdatedRecord();
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		try
		{
			// The copy gets its own value arrays, which merge writes in place. It shares the index
			// arrays and the merge caches with this instance until merge replaces them.
			RPTDefaultRecordUpdate result = (RPTDefaultRecordUpdate)super.clone();
			result.numericValues_ = numericValues_.clone();
			result.stringValues_ = stringValues_.clone();
			return result;
		}
		catch (CloneNotSupportedException ex)
		{
			// Failure is logged and null is returned; since this class implements Cloneable,
			// super.clone does not throw here.
			GlobalSystem.getLogFacility().error().write (ex);
			return null;
		}
	}
	
	public String toString()
	{
		// Uses the medium level, which lists the changed fields.
		return toString(MEDIUM_DETAILS_LEVEL);
	}
	
	/**
	 * MIN_DETAILS_LEVEL gives only the class name. Any other level lists each changed field as
	 * identifier=value, which needs the context to resolve identifiers.
	 */
	public String toString(int requestedDetailsLevel)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(UtilityFunctions.getObjectClassName(this));
		
		if (requestedDetailsLevel==MIN_DETAILS_LEVEL)
			return sb.toString();
		
		// Without a context the field identifiers cannot be resolved, so only a placeholder is
		// printed.
		if (context_!=null)
		{
			sb.append("[");
			
			if (indicesOfChangedNumericFields_.length>0)
			{
				sb.append(" numeric fields: ").append("[");
				for(int i=0;i<indicesOfChangedNumericFields_.length;i++)
				{
					// Prints each field by the identifier the context holds at that position, next
					// to its paired value.
					sb.append(context_.getFieldIdentifierAt(indicesOfChangedNumericFields_[i]));
					sb.append("=").append(numericValues_[i]).append("; ");
				}
				sb.append("]");
			}
			
			if (indicesOfChangedStringFields_.length>0)
			{
				sb.append(" string fields: ").append("[");
				for(int i=0;i<indicesOfChangedStringFields_.length;i++)
				{
					sb.append(context_.getFieldIdentifierAt(indicesOfChangedStringFields_[i]));
					sb.append("=").append(stringValues_[i]).append("; ");
				}
				sb.append("]");
			}
			
			sb.append("]");
		}
		else
			sb.append("[ context is null ]");
			
		return sb.toString();
		
	}
	
	/**
	 * Set by the copying constructor, or by the first merge whose update supplies one. It is null
	 * for an update built from arrays until then.
	 */
	public IRPTRecord getUpdatedRecord()
	{
		return sourceRecord_;
	}

	/**
	 * Applies u1 and then u2 to r1 one after the other, and applies u1 to r after u2 has been
	 * merged into it, then prints both records so the two paths can be compared.
	 */
	public static void main(String[] args)
	{
		Object[] fields= new Object[]{"f1","f2","f3","f4","f5","f6","f7","f8"};
		int[] types = new int[] {Value.typeInteger,Value.typeAlphaNumeric,Value.typeDouble,Value.typeInteger,Value.typeAlphaNumeric,Value.typeDouble,Value.typeDouble,Value.typeBoolean};
		
		RPTRecordContext c = new RPTRecordContext (fields, types);
		RPTDefaultRecord r = new RPTDefaultRecord("id", c);
		RPTDefaultRecord r1 = new RPTDefaultRecord("id", c);

		RPTDefaultRecordUpdate u1 = new RPTDefaultRecordUpdate(
								"id", 
								new int[] {2,5},
								new int[] {1},
								new double[] {1.1,2.2},
								new String[] {"str1"},
								c);
		
		RPTDefaultRecordUpdate u2 = new RPTDefaultRecordUpdate(
								"id", 
								new int[] {2,3},
								new int[] {4},
								new double[] {12,13},
								new String[] {"str4"},
								c);
		
		r1.updateFieldValues((IRPTRecordUpdate)u1);
		r1.updateFieldValues((IRPTRecordUpdate)u2);
		
		u1.merge(u2);
		r.updateFieldValues((IRPTRecordUpdate)u1);
		
		System.out.println ("r: "+r);
		System.out.println ("r1: "+r1);
	}
}
