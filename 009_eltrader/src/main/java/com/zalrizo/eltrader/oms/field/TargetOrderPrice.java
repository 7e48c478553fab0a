/*
 * Sets the target order price to the order price only for entities whose strategy name is blank or
 * not Manual and whose strategy ID is blank or Manual Orders; for all other entities the field is
 * left unset.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class TargetOrderPrice extends CalculatedField{
	public TargetOrderPrice(){
		tag_ = OMS.BF_TARGET_ORD_PRICE;
		type_ = Value.typeDouble;
	}
	public void visitBusinessFieldTradeEntity(TradeEntity te){
		String strgyName = CalculatedField.getStringValue(te, OMS.BF_STRATEGY_NAME);
		String strgyId = CalculatedField.getStringValue(te, OMS.BF_STRATEGY_ID);
		if(((""==strgyName) || (!strgyName.equals("Manual")))
				&& ((""==strgyId) || (strgyId.equals("Manual Orders")))){
			double value = CalculatedField.getDoubleValue(te, OMS.BF_ORDER_PRICE);
			putDoubleValue(te, tag_, value);
		}
	}		
}
