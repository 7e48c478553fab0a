/*
 * Grouping field whose value is read from one tag of a transaction's original message. Executions
 * and trades are cast to ITransactionNode and share one lookup path.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.TradeEntity;

public class DefaultGroupingMessageBasedField extends GroupingField {
	
	protected int messageFieldTag_;
	
	public DefaultGroupingMessageBasedField(int tag, int messageFieldTag) {
		super(tag);
		messageFieldTag_ = messageFieldTag;
	}
	
	public ELTValue getValueForExecution(TradeEntity te) {
		return getValueForTransaction((ITransactionNode) te);
	}
	
	public ELTValue getValueForTrade(TradeEntity te) {
		return getValueForTransaction((ITransactionNode) te);
	}
	
	public ELTValue getValueForTransaction(ITransactionNode trn) {
		ELTAppMessage m = trn.getOriginalMessage();
		ELTValue value = m.getFieldValueIfPresent(messageFieldTag_);
		
		// An absent tag clears value_. The returned object is shared and is overwritten by the
		// next call.
		if (null == value) {
			value_.clear();
		} else {
			value_.setValue(value);
		}
		
		return value_;
	}
	
}
