/*
 * Supplies the symbol grouping value from the order message of an execution, from the original
 * message of a transaction, or from a raw message. When the inherited business-field lookup is
 * null, the query's grouping clause decides whether this field's level lies above the instrument
 * level. If it does, the symbol is read from the first leaf transaction beneath the entity;
 * otherwise the value is cleared.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSGroupingClause;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class Symbol extends GroupingField{
	public Symbol(){
		super(OMS.BF_SYMBOL);
	}
	public Symbol(int tag){
		super(tag);
	}
	public ELTValue getValueForExecution(TradeEntity te){
		ELTAppMessage orderMsg = ((OMSExecution)te).order();
		ELTValue value = ((ELTMessage)orderMsg).getFieldValue(55);
		((Value)value_).setValue(value);
		return value_;
	}
	public ELTValue getValueForTransaction(ITransactionNode trn){
		ELTAppMessage msg = trn.getOriginalMessage();
		ELTValue value = ((ELTMessage)msg).getFieldValue(55);
		((Value)value_).setValue(value);
		return value_;
	}
	public ELTValue getValueForBusinessFieldTradeEntity(TradeEntity te){
		ELTValue value = super.getValueForBusinessFieldTradeEntity(te);
		// A non-null inherited value is returned as is, not copied into value_.
		if(!value.isNull()) return value;
		boolean lookOnTransuctionLevel = false;
		if(getLevelId()==OMS.KIND_TRADE_INSTR){
			lookOnTransuctionLevel = true;
		}
		else{
			OMSGroupingClause gc = te.tradeTree().tradeQuery().groupingClause();
			int thisFieldPosition = gc.getIndexOfElement(getLevelId());
			int instrLevelPosition = gc.getIndexOfElement(OMS.KIND_TRADE_INSTR);
			// Example: if this field's level is at index 0 of the grouping clause and the
			// instrument level is at index 1, then 0 < 1 and the lookup descends to the leaf
			// transaction.
			if(thisFieldPosition<instrLevelPosition){
				lookOnTransuctionLevel = true;
			}			
		}
		if(lookOnTransuctionLevel){
			Node node = te;
			// The leaf reached through firstChild is cast to ITransactionNode.
			while(node.firstChild()!=null){
				node = node.firstChild();
			}
			return getValueForTransaction((ITransactionNode)node);
		}
		else{
			value_.clear();
		}
		return value_;
		
	}
	public ELTValue getValueForMessage(ELTAppMessage m){
		ELTAppMessage orderMsg = m;
		ELTValue value = ((ELTMessage)orderMsg).getFieldValueIfPresent(55);
		if(value==null){
			value = ((ELTMessage)orderMsg).getFieldValue(55);
		}
		((Value)value_).setValue(value);
		return value_;
	}
}
