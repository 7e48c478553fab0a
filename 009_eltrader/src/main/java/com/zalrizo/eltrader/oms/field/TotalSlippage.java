/*
 * Calculates total slippage at the instrument level as missed plus filled slippage; other levels
 * go to the inherited collection step.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;

public class TotalSlippage extends CalculatedField{
	public TotalSlippage(){
		setTag(OMS.BF_TOTAL_SLIPPAGE);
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
		double slippageMissed = CalculatedField.getDoubleValue(te,OMS.BF_SLIPPAGE_MISSED);
		double slippageFilled = CalculatedField.getDoubleValue(te,OMS.BF_SLIPPAGE_FILLED);
		// The total is absent only when both parts are NEGATIVE_INFINITY. A single absent part
		// counts as 0, so missed 120 with filled absent gives 120.
		if(slippageMissed==Double.NEGATIVE_INFINITY && slippageFilled==Double.NEGATIVE_INFINITY){
			return Double.NEGATIVE_INFINITY;
		}
		if(slippageMissed==Double.NEGATIVE_INFINITY){
			slippageMissed = 0.0D;
		}
		if(slippageFilled==Double.NEGATIVE_INFINITY){
			slippageFilled = 0.0D;
		}
		return slippageMissed+slippageFilled;
	}
}
