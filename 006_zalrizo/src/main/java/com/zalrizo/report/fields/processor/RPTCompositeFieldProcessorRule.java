package com.zalrizo.report.fields.processor;

import com.zalrizo.report.record.IRPTMutableRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;

/**
 * <code>RPTCompositeFieldProcessorRule</code> is a field processing rule that aggregates one or more
 * existing rules. 
 */
public class RPTCompositeFieldProcessorRule implements IRPTFieldProcessorRule
{

	private IRPTFieldProcessorRule[] rules_;
	
	/**
	 * This caches the union of the sub-rules' affected indices for recordContext_. It is rebuilt
	 * only when the context instance changes.
	 */
	private transient int[] affectedFieldIndices_;
	private transient IRPTRecordContext recordContext_;

	/**
	 * Creates new <code>RPTCompositeFieldProcessorRule</code> for the specified
	 * rules.
	 * @param rules rules to aggregate.
	 */
	public RPTCompositeFieldProcessorRule(IRPTFieldProcessorRule[] rules) {
		rules_ = rules;
	} 

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#getType()
	 */
	public String getType() {
		return "Composite";
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#updateForContext(com.zalrizo.report.record.IRPTRecordContext)
	 */
	public void updateForContext(IRPTRecordContext context) {
		if (recordContext_ != context) {
			recordContext_ = context;
			IntArrayList allIndices = new IntArrayList(20);
			for (int i = 0; i < rules_.length; i++) {
				// Each sub-rule is updated first, so its affected indices match the new context
				// before they are merged.
				rules_[i].updateForContext(context);
				int[] indices = rules_[i].getAffectedFieldIndices();
				for (int j = 0; j < indices.length; j++) {
					// Duplicates are skipped and the first-seen order is kept. For example, {1,2}
					// and {2,3} give {1,2,3}.
					if (!allIndices.contains(indices[j])) {
						allIndices.add(indices[j]);
					}
				}
			}
			affectedFieldIndices_ = allIndices.toArray();
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#getAffectedFieldIndices()
	 */
	public int[] getAffectedFieldIndices() {
		return affectedFieldIndices_;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#getAdjustedStringFieldValue(com.zalrizo.report.record.IRPTRecord, int)
	 */
	public String getAdjustedStringFieldValue(IRPTRecord record, int fieldIndex) {
		String originaValue = record.getStringFieldValueAt(fieldIndex);
		String value = originaValue;
		// The first rule that returns a different String reference wins, and later rules are not
		// consulted. The comparison is by identity, not equals.
		for (int i = 0; i < rules_.length && value == originaValue; i++) {
			value = rules_[i].getAdjustedStringFieldValue(record, fieldIndex);
		}
		return  value;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#getAdjustedNumericFieldValue(com.zalrizo.report.record.IRPTRecord, int)
	 */
	public double getAdjustedNumericFieldValue(IRPTRecord record, int fieldIndex) {
		double value = record.getNumericFieldValueAt(fieldIndex);
		// Bit patterns are compared because NaN != NaN under ==. A rule returning NaN for an
		// original NaN therefore counts as unchanged and the search goes on. 0.0 and -0.0 count as
		// different.
		long originaValueBits = Double.doubleToLongBits(value);
		for (int i = 0; i < rules_.length && Double.doubleToLongBits(value) == originaValueBits; i++) {
			value = rules_[i].getAdjustedNumericFieldValue(record, fieldIndex);
		}
		return  value;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#applyRuleIfNeeded(com.zalrizo.report.record.IRPTMutableRecord)
	 */
	public void applyRuleIfNeeded(IRPTMutableRecord record) {
		// Every rule is applied in order, so later rules see values already changed by earlier
		// ones.
		for (int i = 0; i < rules_.length; i++) {
			rules_[i].applyRuleIfNeeded(record);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.fields.processor.IRPTFieldProcessorRule#clone()
	 */
	public Object clone() {
		try {
			RPTCompositeFieldProcessorRule newInstance = (RPTCompositeFieldProcessorRule)super.clone();
			// The sub-rules are cloned deeply, so the copy gets its own per-context caches.
			newInstance.rules_ =  new IRPTFieldProcessorRule[rules_.length];
			for (int i = 0; i < rules_.length; i++) {
				newInstance.rules_[i] = (IRPTFieldProcessorRule)rules_[i].clone();
			}
			newInstance.affectedFieldIndices_ = null;
			newInstance.recordContext_ = null;
			return newInstance;
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex.getMessage());
		}
	}
	
	/**
	 * Gets string representation for this rule.
	 * @return the string.
	 */
	public String toString() {
		return "RPTCompositeFieldProcessorRule " + UtilityFunctions.objectArrayToString(rules_);
	}
	
	/**
	 * Compares this <code>RPTCompositeFieldProcessorRule</code> with another object.
	 * @param obj desired object to compare. 
	 * @return <code>true</code> if the <code>obj</code> is <code>RPTCompositeFieldProcessorRule</code>
	 * produced equal composite field rule, <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		return obj instanceof RPTCompositeFieldProcessorRule &&
			Arrays.equals(rules_, ((RPTCompositeFieldProcessorRule)obj).rules_);  
	}
	
	/**
	 * Gets hash code for the rule.
	 * @return rule hash code.
	 */
	public int hashCode() {
		// The length is enough for hashing, because rules equal by Arrays.equals always have the
		// same length.
		return rules_.length;
	}
	
	
	
	/**
	 * Gets count of aggregated rules.
	 * @return the rules count.
	 */
	public int getRulesCount() {
		return rules_.length;
	}
	
	/**
	 * Gets the aggregated rule at the specified index.
	 * @param index the rule index.
	 * @return the rule.
	 */
	public IRPTFieldProcessorRule getRuleAt(int index) {
		return rules_[index];
	}
	
	
}
