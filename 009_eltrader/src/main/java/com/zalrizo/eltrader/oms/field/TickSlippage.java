/*
 * Computes tick slippage for an order that is not filled as the distance between the order price
 * and the quote record's ask (for buys) or bid (for sells), divided by OMS.TICK_SIZE. Side, order
 * status, order price and symbol are read from the entity's own fields, and the quote comes from
 * the cached record for that symbol. A filled order or a zero order price gives 0.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.GlobalSystem;

public class TickSlippage extends BusinessField{
	public TickSlippage(){
		super(OMS.BF_TICK_SLIPPAGE);
	}
	public ELTValue getValueForTradeEntity(TradeEntity te){
		try{
			boolean isbuy;
			ELTValue sideValue = te.getValueIfPresent(OMS.BF_SIDE);
			// Executions store the side as a character and other entities as the text BUY or SELL;
			// the side-type fallback is always read as a character.
			if ( sideValue == null ) {			    
			    sideValue = te.getValueIfPresent(OMS.BF_SIDE_TYPE);
			    isbuy = ELTAppMessage.isBuySide(sideValue.charValue());
			} else if(te instanceof OMSExecution){
			    isbuy = ELTAppMessage.isBuySide(sideValue.charValue());
			} else{
			    isbuy = sideValue.stringValue().equals("BUY");
			}		
			char orderStatus =  te.getValueIfPresent(OMS.BF_ORDER_STATUS).charValue();
			double orderPrice = te.getValueIfPresent(OMS.BF_ORDER_PRICE).doubleValue();
			String symbol = QuoteFieldBase.getSymbol(te);
			IRDRecord record = OMSUtilityFunctions.getRecordFacilityProxy().getCachedRecord(symbol);
			double tickSlippage = 0.0D;
			if(ELT.ORDSTATUS_FILLED!=orderStatus && 0.0D!=orderPrice){
				if(isbuy){
					double askPrice = record.isFieldValueSet(1001) ? record.getDoubleFieldValue(1001) : 0.0D;
					// Example: a buy at 10.00 with ask 10.03 and a tick size of 0.01 gives 3
					// ticks. A quote field that is not set counts as 0.
					tickSlippage = (askPrice-orderPrice)/OMS.TICK_SIZE;
				}
				else{
					double bidPrice = record.isFieldValueSet(1004) ? record.getDoubleFieldValue(1004) : 0.0D;
					tickSlippage = (orderPrice-bidPrice)/OMS.TICK_SIZE;
				}
			}		
			value_.setValue(tickSlippage);
		} catch(NullPointerException e) {
		    // a missing dependent field surfaces here as a null value
		    OMSystem.getLogFacility().error().write( 0, new Object[] {
		        "Field ", this, " cannot be calculated for ", te, ". Not all dependent fields are present." } );		    
			value_.clear();
		}
		return value_;
	}
}
