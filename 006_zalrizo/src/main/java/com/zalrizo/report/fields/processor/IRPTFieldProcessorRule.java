package com.zalrizo.report.fields.processor;

import com.zalrizo.report.record.IRPTMutableRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;

import java.io.Serializable;

/**
 * <code>IRPTFieldProcessorRule</code> is a base interface for classes representing
 * value processing rules for report fields.
 */
public interface IRPTFieldProcessorRule extends Cloneable, Serializable
{
	
	/**
	 * Gets rule type.
	 * @return the type.
	 */
	public String getType();
	
	/**
	 * Updates the rule for the specified record context.
	 * @param context the record context.
	 */
	public void updateForContext(IRPTRecordContext context);
	
	/**
	 * Gets indices of all the fields affected by the rule in current context.
	 * @return indices of affected fields.
	 */
	public int[] getAffectedFieldIndices();
	
	/**
	 * Gets value of the specified string field that need to be considered instead of one
	 * contained in specified record.
	 * @param record the record to get adjusted value from.
	 * @param incomingFieldIndex index of the field to get adjusted value for.
	 * @return the adjusted field value.
	 */
	public String getAdjustedStringFieldValue(IRPTRecord record, int incomingFieldIndex);
	
	/**
	 * Gets value of the specified numeric field that need to be considered instead of one
	 * contained in specified record.
	 * @param record the record to get adjusted value from.
	 * @param incomingFieldIndex of the field to get adjusted value for.  
	 * @return the adjusted field value.
	 */
	public double getAdjustedNumericFieldValue(IRPTRecord record, int incomingFieldIndex);
	
	/**
	 * Applies rule to field values of the specified record if it should be applied to.
	 * @param record the record to apply rule to.
	 */
	public void applyRuleIfNeeded(IRPTMutableRecord record);
	
	/**
	 * Copies the rule.
	 * @return the clone.
	 */
	public Object clone();
}
