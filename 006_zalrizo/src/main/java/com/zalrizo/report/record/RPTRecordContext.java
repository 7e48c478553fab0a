/*
 * Describes the fields of a record: their identifiers, their value types, and where each field's
 * value sits in the record's numeric or string storage. initialize builds every lookup from the
 * identifier and type arrays: a map from identifier to position, and a signed slot table that both
 * tells numeric fields from string fields and gives the slot within each kind. The slot getters
 * locate values, and getSourceFieldIndex maps a position in another context to one here by
 * identifier. An optional field processor rule is passed this context whenever it is set.
 */
package com.zalrizo.report.record;

import com.zalrizo.report.fields.processor.IRPTFieldProcessorRule;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRuleContainer;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.value.Value;

import java.util.Arrays;

public class RPTRecordContext implements IRPTRecordContext, IRPTFieldProcessorRuleContainer
{
	protected Object[] fieldIds_;
	/**
	 * Slot code for each position: a code n greater than zero means numeric slot n-1, and -n means
	 * string slot n-1, so zero never occurs.
	 */
	protected int[] indexToArrays_;
	protected ObjectToIntHashMap fieldIdToIndex_;
	/**
	 * Count of numeric fields; the string count is derived as the total minus this.
	 */
	protected int numericFieldCount_;
	
	protected int[] fieldTypes_;
	
	private IRPTFieldProcessorRule fieldProcessorRule_;
	
	/**
	 * Leaves indexToArrays_ and fieldIdToIndex_ null, so getFieldIndex, isFieldNumericAt and the
	 * slot getters throw NullPointerException on such an instance unless a subclass overrides
	 * them.
	 */
	protected RPTRecordContext()
	{
		fieldIds_ = new Object[0];
		fieldTypes_ = new int[0];
	}
	
	public RPTRecordContext(Object[] fieldIds, int[] fieldTypes)
	{
		initialize (fieldIds,fieldTypes);
	}
	

	public RPTRecordContext(Object[] fieldIds, int allFieldsType)
	{
		initialize (fieldIds,allFieldsType);
	}
	
	public RPTRecordContext(IRPTRecordContext ctx)
	{
		initialize(ctx);
	}
	/**
	 * Copies the field types and identifiers of the provided context into new arrays
	 * and takes over its field processor rule, if it has one
	 */
	protected void initialize(IRPTRecordContext ctx)
	{
		int fieldCount=ctx.getNumericFieldCount() + ctx.getStringFieldCount();
		
		int[] fieldTypes = new int[fieldCount];
		Object[] fieldIds = new Object[fieldCount];
		
		for (int i=0; i<fieldCount; i++)
		{
			fieldTypes[i] = ctx.getFieldTypeAt(i);
			fieldIds[i] = ctx.getFieldIdentifierAt(i);
		}
		
		initialize(fieldIds, fieldTypes);
		
		// The rule is set after the arrays are built, so updateForContext sees a fully filled
		// context.
		if (ctx instanceof IRPTFieldProcessorRuleContainer)
			setFieldProcessorRule(((IRPTFieldProcessorRuleContainer)ctx).getFieldProcessorRule());
	}
		
	/**
	 * Stores the "types" and "identifiers" array references provided in parameters. 
	 * Caller should not use this array itself (or change it's values) unless wants to 
	 * alter the behavior of the this RPTRecordContext instance
	 */
	protected void initialize(Object[] fieldIds, int[] fieldTypes)
	{
		int fieldCount=fieldIds.length;
		if (fieldTypes.length!=fieldCount)
			throw new IllegalArgumentException("Types array size has to be the same as field identifiers count");
		
		fieldTypes_=fieldTypes;
		fieldIds_ = fieldIds;
				
		indexToArrays_ = new int [fieldCount];
		fieldIdToIndex_  = new ObjectToIntHashMap(fieldCount);
		
		int numericFieldCount=0;
		int stringFieldCount=0;
		
		// Example: fields typed numeric, string, numeric get codes 1, -1, 2, so the third field is
		// numeric slot 1 and the second is string slot 0.
		for(int i=0; i<fieldCount;i++)
		{
			if (Value.canHaveNumericRepresentation(fieldTypes[i]))
				indexToArrays_[i]=++numericFieldCount;
			else
				indexToArrays_[i]=-(++stringFieldCount);
			
			fieldIdToIndex_.put(fieldIds[i],i);
		}
		
		numericFieldCount_ = numericFieldCount;
	}

	/**
	 * Every field gets the same type, so the codes run 1..n or -1..-n. No length check is needed
	 * because the type array is built here.
	 */
	protected void initialize(Object[] fieldIds, int allFieldsType)
	{
		int fieldCount=fieldIds.length;
		
		fieldIds_ = fieldIds;
				
		indexToArrays_ = new int [fieldCount];
		fieldIdToIndex_  = new ObjectToIntHashMap(fieldCount);
		fieldTypes_ = new int[fieldCount];
		
		int numericFieldCount=0;
		int stringFieldCount=0;
		
		for(int i=0; i<fieldCount;i++)
		{
			fieldTypes_[i] = allFieldsType;
			
			if (Value.canHaveNumericRepresentation(allFieldsType))
				indexToArrays_[i]=++numericFieldCount;
			else
				indexToArrays_[i]=-(++stringFieldCount);
			
			fieldIdToIndex_.put(fieldIds[i],i);
		}
		
		numericFieldCount_ = numericFieldCount;
	}

	public int getFieldCount() {
		return fieldIds_.length;
	}
	
	public int getNumericFieldCount() {
		return numericFieldCount_;
	}

	public int getStringFieldCount() {
		return fieldIds_.length-numericFieldCount_;
	}
	
	public int getFieldTypeAt(int index)
	{
		return fieldTypes_[index];
	}
	
	public Object getFieldIdentifierAt(int index)
	{
		return fieldIds_[index];
	}
	
	public Object[] getFieldIds () {
		return fieldIds_;
	}
	
    public int[] getFieldTypes () {
    	return fieldTypes_;
    }

	public int getStringFieldValueIndexAt(int index)
	{
		int stringIndex=indexToArrays_[index];
		// Decodes the negative code -n back to string slot n-1; a numeric field reaches the throw.
		if (stringIndex<0) return -stringIndex-1;
		
		throw new IllegalStateException("Field "+getFieldIdentifierAt(index)+ 
											" with index "+index+" is not string");
	}
	
	public int getNumericFieldValueIndexAt(int index)
	{
		int doubleIndex=indexToArrays_[index]; 
		if (doubleIndex>0) return doubleIndex-1;
		
		throw new IllegalStateException("Field "+getFieldIdentifierAt(index)+ 
											" with index "+index+" is not numeric");
	}
	
	public boolean isFieldNumericAt(int index)
	{
		return (indexToArrays_[index]>0);
	}

	public int getFieldIndex(Object fieldId)
	{
		return fieldIdToIndex_.get(fieldId);
	}
	
	/**
	 * Compares by identity: for this same instance the position is returned unchanged, and any
	 * other context is matched through the identifier it holds at that position.
	 */
	public int getSourceFieldIndex(IRPTRecordContext sourceContext, int sourceFieldIndex)
	{
		if (sourceContext!=this)
			return this.getFieldIndex(sourceContext.getFieldIdentifierAt(sourceFieldIndex));
			
		return sourceFieldIndex;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return super.toString()+"["+paramString()+"]";
	}
	
	protected String paramString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Fields: ");
		for(int i=0;i<fieldIds_.length;i++)
		{
			buffer.append(fieldIds_[i]);
			buffer.append("(");
			buffer.append(Value.convertTypeToString(fieldTypes_[i]));
			buffer.append(")");
			if(i!=fieldIds_.length-1)
				buffer.append(", ");
		}
		return buffer.toString();
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone is shallow, so the copy shares the arrays, the map and the rule with this
		// instance.
		return super.clone();
	}
	
	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(!(obj instanceof RPTRecordContext)) {
			return false;
		}
		
		// Compares the identifier and type arrays in order, plus the rules' properties; the slot
		// table and the map are built from those arrays, so they are not compared.
		return Arrays.equals(fieldIds_, ((RPTRecordContext)obj).fieldIds_)
				&& Arrays.equals(fieldTypes_, ((RPTRecordContext)obj).fieldTypes_)
				&& UtilityFunctions.propertiesEqual(fieldProcessorRule_, ((RPTRecordContext)obj).fieldProcessorRule_);
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int hashCode = 1;
		
		// Starts at 1 plus 13 times the rule's hash, or plus 13 without a rule, then folds in each
		// identifier's hash XORed with its type, multiplying by 31 at each step.
		hashCode += (fieldProcessorRule_ != null) ? 13 * fieldProcessorRule_.hashCode(): 13;
		
		for(int i=0;i<fieldIds_.length;i++)
		{
			hashCode = 31*hashCode + (fieldIds_[i].hashCode() ^ fieldTypes_[i]);
		}
		return hashCode;
	}

	/**
	 * A non-null rule is given this context through updateForContext as soon as it is set.
	 */
	public void setFieldProcessorRule(IRPTFieldProcessorRule rule)
	{
		fieldProcessorRule_=rule;
		
		if (fieldProcessorRule_!=null)
			fieldProcessorRule_.updateForContext(this);
	}
	
	public IRPTFieldProcessorRule getFieldProcessorRule()
	{
		return fieldProcessorRule_;
	}
}
