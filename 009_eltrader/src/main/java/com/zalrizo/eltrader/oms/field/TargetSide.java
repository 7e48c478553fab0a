/*
 * Derives the target side from the sign of the net order quantity for entities whose strategy ID
 * is blank or Manual Orders: a positive quantity gives BUY, and zero or a negative quantity gives
 * SELL.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class TargetSide extends CalculatedField{
	public TargetSide(){
		tag_ = OMS.BF_TARGET_SIDE;
		type_ = Value.typeAlphaNumeric;
	}
	public void visitBusinessFieldTradeEntity(TradeEntity te){
		visit(te);
	}
	protected void visit(TradeEntity te){
		String strgyId = CalculatedField.getStringValue(te, OMS.BF_STRATEGY_ID);
		if((""==strgyId) || (strgyId.equals("Manual Orders"))){
			double orderQuantity = CalculatedField.getDoubleValue(te, OMS.BF_NET_ORDER_QUANTITY);
			// An absent net quantity, reported as NEGATIVE_INFINITY, leaves the field unset.
			if(orderQuantity!=Double.NEGATIVE_INFINITY){
				if(orderQuantity>0){
					putStringValue(te, tag_, "BUY");
				}
				else{
					putStringValue(te, tag_, "SELL");
				}				
			}
		}
	}
}
