/*
 * Calculates filled slippage at the instrument level as fill quantity times the gap between
 * average fill price and target price; other levels go to the inherited collection step.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;

public class SlippageFilled extends CalculatedField{
	public SlippageFilled(){
		setTag(OMS.BF_SLIPPAGE_FILLED);
	}
	public void visitBusinessFieldTradeEntity(TradeEntity te){
		if(te.levelId()==OMS.KIND_TRADE_INSTR){
			putDoubleValue(te, tag_, calculate(te));
		}
		else{
			visitTradeCollection(te);
		}
	}
	protected double calculate(TradeEntity te){
		double trgtPx = CalculatedField.getDoubleValue(te,OMS.BF_TARGET_ORD_PRICE);
		double fillQty = CalculatedField.getDoubleValue(te, OMS.BF_FILL_QUANTITY);
		double avgFillPx = CalculatedField.getDoubleValue(te, OMS.BF_AVERAGE_FILL_PRICE);
		// NEGATIVE_INFINITY marks an absent input and is passed through. For example, fill 200,
		// average 10.05 and target 10 give 200*0.05 = 10.
		if(trgtPx==Double.NEGATIVE_INFINITY || fillQty==Double.NEGATIVE_INFINITY || avgFillPx==Double.NEGATIVE_INFINITY){
			return Double.NEGATIVE_INFINITY;
		}
		return fillQty*(avgFillPx-trgtPx);		
	}
}
