/*
 * Calculates the stop price. An execution gets its order's stop price only for stop and stop-limit
 * order types, and a trade copies the value already stored on its latest active execution.
 * NEGATIVE_INFINITY stands for no stop price and is used for cancel orders, other order types and
 * trades with no active execution.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class StopPrice extends CalculatedField{
	public StopPrice(){
		tag_ = OMS.BF_STOP_PRICE;
		type_ = Value.typeDouble;
	}
	public void visitExecution(TradeEntity exec){
		if(ELTAppMessage.isCancelOrder(((OMSExecution)exec).order())){
			putDoubleValue(exec, tag_, Double.NEGATIVE_INFINITY);
		}
		else{
			putDoubleValue(exec, tag_, calcExecution(exec));
		}
	}
	public void visitTrade(TradeEntity trade){
		OMSExecution exec = ((OMSTrade)trade).getLatestActiveExecution();
		if(null==exec){
			putDoubleValue(trade, tag_, Double.NEGATIVE_INFINITY);
		}
		else{
			// The execution must already carry this field, because the value is read from it
			// rather than recomputed.
			putDoubleValue(trade, tag_, getDoubleValue(exec, tag_));
		}		
	}
	
	private static double calcExecution(TradeEntity exec){
		ELTAppMessage order = ((OMSExecution)exec).order();
		char orderType = order.ordType();
		if(ELT.ORDTYPE_STOP==orderType || ELT.ORDTYPE_STOP_LIMIT== orderType){
			return order.stopPx();
		}
		else{
			return Double.NEGATIVE_INFINITY;
		}
	}
}
