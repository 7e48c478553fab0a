/*
 * Calculates missed slippage at the instrument level as the unfilled target quantity times the gap
 * between a field of the cached quote record and the target price; other levels go to the
 * inherited collection step.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.GlobalSystem;

public class SlippageMissed extends CalculatedField{
	public SlippageMissed(){
		setTag(OMS.BF_SLIPPAGE_MISSED);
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
		String symbol = CalculatedField.getStringValue(te,OMS.BF_SYMBOL);
		double trgtQty = CalculatedField.getDoubleValue(te,OMS.BF_TARGET_ORD_QTY);
		double trgtPx = CalculatedField.getDoubleValue(te,OMS.BF_TARGET_ORD_PRICE);
		double fillQty = CalculatedField.getDoubleValue(te, OMS.BF_FILL_QUANTITY);
		// If any numeric input is absent, reported as NEGATIVE_INFINITY, the result is
		// NEGATIVE_INFINITY as well.
		if(symbol=="" || trgtQty==Double.NEGATIVE_INFINITY || trgtPx==Double.NEGATIVE_INFINITY || fillQty==Double.NEGATIVE_INFINITY){
			return Double.NEGATIVE_INFINITY;
		}
		IRDRecord record = OMSUtilityFunctions.getRecordFacilityProxy().getCachedRecord(symbol);
		// Example: target 1000, filled 600, record value 10.3 and target price 10 give 400*0.3 =
		// 120. If the record field is not set, the result is NEGATIVE_INFINITY.
		if(record.isFieldValueSet(1009)){
			return (trgtQty-fillQty)*(record.getDoubleFieldValue(1009)-trgtPx);
		}
		else{
			return Double.NEGATIVE_INFINITY;
		}
	}
}
