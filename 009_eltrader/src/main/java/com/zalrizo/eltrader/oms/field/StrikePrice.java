/*
 * Supplies the strike price grouping value from the order message of an execution, from the IOI
 * message of IOI transactions, or from the inherited lookup for other transactions. When the
 * inherited business-field lookup is null at the instrument level, it descends to the first leaf
 * and reads that execution's order instead.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSIOI;
import com.zalrizo.eltrader.oms.OMSIOISequence;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class StrikePrice extends GroupingField{
	public StrikePrice(){
		super(OMS.BF_STRIKE_PRICE);
	}
	public ELTValue getValueForExecution(TradeEntity te){
		ELTAppMessage orderMsg = ((OMSExecution)te).order();
		ELTValue value = ((ELTMessage)orderMsg).getFieldValueIfPresent(202);
		// An absent message field clears the shared value and does not raise an error.
		if(null==value){
			value_.clear();
		}
		else{
			((Value)value_).setValue(value);
		}		
		return value_;
	}
	
	public ELTValue getValueForTransaction(ITransactionNode trn){
		// IOI transactions take the strike price from the IOI message
		OMSIOI ioi = null;
		if (trn instanceof OMSIOI) {
			ioi = (OMSIOI)trn;
		}else if(trn instanceof OMSIOISequence){
			ioi = ((OMSIOISequence)trn).getLatestActiveIOI();
			// When the sequence has no active IOI, its last child is used and cast to OMSIOI.
			if(ioi == null)
				ioi = (OMSIOI) ((OMSIOISequence)trn).lastChild();
		}
		
		if (ioi == null)
			super.getValueForTransaction(trn);
		else{
			((Value)value_).setValue(((ELTMessage)ioi.ioi()).getFieldValue(202));
		}		
		return value_;
	}
	public ELTValue getValueForBusinessFieldTradeEntity(TradeEntity te){
		ELTValue value = super.getValueForBusinessFieldTradeEntity(te);
		if(value.isNull()){
			if(OMS.KIND_TRADE_INSTR==te.levelId()){
				Node node = te;
				// Follows firstChild links down to a leaf, which is cast to TradeEntity and then
				// handled as an execution.
				while(node.firstChild()!=null){
					node = node.firstChild();
				}
				return getValueForExecution((TradeEntity)node);
			}
			else{
				value_.clear();
			}
		}
		else{
			((Value)value_).setValue(value);
		}
		return value_;
	}
		
}
