/*
 * Reads a business field from a message tag. It tries the transaction's latest message first, then
 * walks back through all of its messages until one carries the tag. The result is copied into the
 * shared value_, or value_ is cleared if no message has the tag.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.TradeEntity;

import java.util.Vector;

public class DefaultMessageBasedField extends BusinessField {

	protected int messageFieldTag_;

	// by default, using the latest message to retrieve field value. If not
	// found, move back previous message
	// until all messages are checked.
	public DefaultMessageBasedField(int tag, int messageFieldTag) {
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
		ELTValue value = ((ELTMessage) trn.getLatestMessage())
				.getFieldValueIfPresent(messageFieldTag_);
		if (value == null) {
			Vector msgs = trn.getAllMessages();
			// Starts at size-2, skipping the last element, and walks back to index 0. Example:
			// with three messages it checks index 1, then 0. With zero or one message the loop
			// does not run.
			for (int i = msgs.size() - 2; i >= 0; i--) {
				value = ((ELTAppMessage) msgs.elementAt(i))
						.getFieldValueIfPresent(messageFieldTag_);
				if (value != null)
					break;
			}
		}

		if (value == null) {
			value_.clear();
		} else {
			value_.setValue(value);
		}
		return value_;
	}

}
