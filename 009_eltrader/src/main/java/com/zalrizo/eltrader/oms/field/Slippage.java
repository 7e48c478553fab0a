/*
 * Computes an aggregated slippage figure for executions and trades from side, leaves, fill
 * quantity, order price and two fields of the cached quote record for the entity's symbol. If any
 * of these inputs is missing, the shared value_ is cleared and returned, so a cleared value means
 * the figure could not be computed, which is not the same as zero.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.GlobalSystem;

public class Slippage extends AggregatedField{
	public Slippage(){
		super(OMS.BF_SLIPPAGE);
	}
	public ELTValue getValueForExecution(TradeEntity te){
		return getValue(te);
	}
	public ELTValue getValueForTrade(TradeEntity te){
		return getValue(te);
	}
	private ELTValue getValue(TradeEntity te){
		boolean isbuy;
		// Executions hold the side as a character, while other entities hold the text BUY or SELL,
		// hence the split below.
		ELTValue value = te.getValueIfPresent(OMS.BF_SIDE);
		
		// Fall back to the side type field when the side field is absent
		if ( value == null ) {
		    value = te.getValueIfPresent(OMS.BF_SIDE_TYPE);
		    
		    if ( value == null ) {
		        value_.clear();
		        return value_;
		    }
		    
		    isbuy = ELTAppMessage.isBuySide(value.charValue());
		    
		} else if(te instanceof OMSExecution){
			isbuy = ELTAppMessage.isBuySide(value.charValue());
		}
		else{
			isbuy = value.stringValue().equals("BUY");
		}		
		value = te.getValueIfPresent(OMS.BF_LEAVES);
		if(value==null){
			value_.clear();
			return value_;
		}
		double leaves = value.doubleValue();			
		value = te.getValueIfPresent(OMS.BF_FILL_QUANTITY);
		if(value==null){
			value_.clear();
			return value_;
		}
		double fillQuantity = value.doubleValue();
		value = te.getValueIfPresent(OMS.BF_ORDER_PRICE);
		if(value==null){
			value_.clear();
			return value_;
		}
		double orderPrice = value.doubleValue();
		
		
		String symbol = QuoteFieldBase.getSymbol(te);
		if(symbol==null){
			value_.clear();
			return value_;
		}
		IRDRecord record = OMSUtilityFunctions.getRecordFacilityProxy().getCachedRecord(symbol);
		
		// A zero order price gives a slippage of 0, not a cleared value.
		double slippage = 0.0D;
		if(orderPrice!=0.0D){
			double bidPrice;
			if(record.isFieldValueSet(1004)){
				bidPrice = record.getDoubleFieldValue(1004);
			}
			else bidPrice = 0.0D;
			double askPrice;
			if(record.isFieldValueSet(1001)){
				askPrice = record.getDoubleFieldValue(1001);
			}
			else askPrice = 0.0D;
			// Example for a buy with leaves 100, fill 50, order price 10, ask 10.2 and bid 9.9:
			// 100*(10.2-10)+50*(10-9.9) = 20+5 = 25. A quote field that is not set counts as 0.
			if(isbuy){
				slippage = leaves*(askPrice-orderPrice)+fillQuantity*(orderPrice-bidPrice);
			}
			else{
				slippage = leaves*(orderPrice-bidPrice)+fillQuantity*(askPrice-orderPrice);
			}
		}
		
		value_.setValue(slippage);
		return value_;		
	}
}
