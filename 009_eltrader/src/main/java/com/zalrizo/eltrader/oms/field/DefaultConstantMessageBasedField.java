/*
 * Constant field whose value is read from one tag of a transaction's original message. Executions
 * and trades are both cast to ITransactionNode and handled the same way.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.TradeEntity;

public class DefaultConstantMessageBasedField extends ConstantField {
	
	protected int messageFieldTag_;
	
	public DefaultConstantMessageBasedField(int tag, int messageFieldTag) {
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
		ELTAppMessage message = trn.getOriginalMessage();
		ELTValue value = message.getFieldValueIfPresent(messageFieldTag_);
		// An absent tag clears the shared value_, and a present one is copied into it.
		if (null == value) {
			value_.clear();
		} else {
			value_.setValue(value);
		}
		return value_;
	}

}
