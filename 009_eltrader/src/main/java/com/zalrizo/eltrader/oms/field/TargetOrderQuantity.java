/*
 * Sets the target order quantity. Side-level entities take it from their children, as do entities
 * whose strategy is not Manual Orders when their first child already carries the field. Remaining
 * entities not named Manual copy their order quantity.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class TargetOrderQuantity extends CalculatedField{
	public TargetOrderQuantity(){
		tag_ = OMS.BF_TARGET_ORD_QTY;
		type_ = Value.typeDouble;
	}
	public void visitBusinessFieldTradeEntity(TradeEntity te){
		switch(te.levelId()){
			case OMS.KIND_TRADE_SIDE:{
				visitTradeCollection(te);
				break;
			}
			default:{
				String strgyId = CalculatedField.getStringValue(te, OMS.BF_STRATEGY_ID);
				if((""!=strgyId) && !strgyId.equals("Manual Orders")){
					if(null!=te.firstChild() && null!=((TradeEntity)te.firstChild()).getValueIfPresent(tag_)){
						visitTradeCollection(te);
					}
					// A non-manual strategy ID whose first child lacks the field leaves it unset,
					// with no fallback to the order quantity.
					break;
				}
				String strgyName = CalculatedField.getStringValue(te, OMS.BF_STRATEGY_NAME);
				if("" == strgyId && null!=te.firstChild() &&
							null!=((TradeEntity)te.firstChild()).getValueIfPresent(tag_)){
						visitTradeCollection(te);
				}
				else if ( "" != strgyName && strgyName.equals( "Manual" ) ) {
					break;
				}
				else{
					double value = CalculatedField.getDoubleValue(te, OMS.BF_ORDER_QUANTITY);
					putDoubleValue(te, tag_, value);
				}
				break;
			}
		}		
	}
}
