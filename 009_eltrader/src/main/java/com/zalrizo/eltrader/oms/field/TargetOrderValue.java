/*
 * Calculates target order value at the instrument level as target quantity times target price;
 * other levels go to the inherited collection step.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class TargetOrderValue extends CalculatedField{
	public TargetOrderValue(){
		tag_ = OMS.BF_TARGET_ORD_VALUE;
		type_ = Value.typeDouble;
	}
	public void visitBusinessFieldTradeEntity(TradeEntity te){
		switch(te.levelId()){
			case OMS.KIND_TRADE_INSTR:{
				putDoubleValue(te, tag_, calculate(te));
				break;
			}
			default:{
				visitTradeCollection(te);
			}
		}
		
	}
	
	protected double calculate(TradeEntity te){
		double targetOrderQuantity = CalculatedField.getDoubleValue(te, OMS.BF_TARGET_ORD_QTY);
		double targetOrderPrice = CalculatedField.getDoubleValue(te, OMS.BF_TARGET_ORD_PRICE);
		// NEGATIVE_INFINITY in either factor marks it absent and is returned unchanged. For
		// example, 300 at 12.5 gives 3750.
		if(Double.NEGATIVE_INFINITY==targetOrderQuantity || Double.NEGATIVE_INFINITY==targetOrderPrice){
			return Double.NEGATIVE_INFINITY;
		}
		return targetOrderQuantity*targetOrderPrice;
	}
}
