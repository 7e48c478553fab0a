/*
 * Produces the BUY or SELL grouping value for an execution, a transaction node or a raw message by
 * asking the relevant message whether it is buy side. All three paths write into the one inherited
 * value_ object and return it, so callers receive the same instance each time and must read it
 * before the next call.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class Side extends GroupingField{
	public Side(){
		super(OMS.BF_SIDE);
	}
	public Side(int tag){
		super(tag);
	}
	public ELTValue getValueForExecution(TradeEntity exec){
		// An execution takes its side from its order message, while a transaction takes it from
		// its original message.
		String buySell = ((OMSExecution)exec).order().isBuySide() ? "BUY" : "SELL";
		((Value)value_).setValue(buySell);
		return value_;
	}
	public ELTValue getValueForTransaction(TradeEntity te){
		ELTAppMessage msg = ((ITransactionNode)te).getOriginalMessage();
		String buySell = msg.isBuySide() ? "BUY" : "SELL";
		((Value)value_).setValue(buySell);
		return value_;
	}
	public ELTValue getValueForMessage(ELTAppMessage m){
		ELTAppMessage orderMsg = m;
		String buySell = orderMsg.isBuySide() ? "BUY" : "SELL";
		((Value)value_).setValue(buySell);
		return value_;
	}
}
