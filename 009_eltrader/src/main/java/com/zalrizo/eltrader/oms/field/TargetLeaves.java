/*
 * Calculates target leaves as target quantity minus fill quantity wherever the target quantity
 * field is present, and otherwise collects the value from the children's target leaves. Both visit
 * entry points run the same step, so every level is handled alike.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class TargetLeaves extends CalculatedField{
	public TargetLeaves(){
		tag_ = OMS.BF_TARGET_LEAVES;
		type_ = Value.typeDouble;
	}
	public void visitBusinessFieldTradeEntity(TradeEntity te){
		visitTradeCollection(te);		
	}
	public void visitTradeCollection(TradeEntity te){
		double value;
		if(te.isFieldPresent(OMS.BF_TARGET_ORD_QTY)){
			value = calculate(te);
		}
		else{
			value = collectDoubleValueFromChildren(te, OMS.BF_TARGET_LEAVES);
		}
		putDoubleValue(te, tag_, value);
	}
	
	protected double calculate(TradeEntity te){
		double targetOrderQuantity = CalculatedField.getDoubleValue(te, OMS.BF_TARGET_ORD_QTY);
		double fillQuantity = CalculatedField.getDoubleValue(te, OMS.BF_FILL_QUANTITY);
		String targetSide = CalculatedField.getStringValue(te, OMS.BF_TARGET_SIDE);
		double value;
		// Either input being absent makes the result absent. For example, target 500 and filled
		// 200 give 300.
		if(Double.NEGATIVE_INFINITY==targetOrderQuantity || Double.NEGATIVE_INFINITY==fillQuantity){
			value =  Double.NEGATIVE_INFINITY;
		}
		else{
			if(""==targetSide){
				value = targetOrderQuantity - fillQuantity;
			}
			else{
				// With a target side set, walks up to the nearest ancestor at level 2 and yields
				// NEGATIVE_INFINITY when that ancestor's name differs from the side. With no such
				// ancestor, the plain difference is used.
				TradeEntity parent = (TradeEntity)te.parent();
				while( parent!=null && parent.levelId()!=2){
					parent = (TradeEntity) parent.parent();
				}
				if(null!=parent && !targetSide.equals(parent.name())){
					value = Double.NEGATIVE_INFINITY;
				}
				else{
					value = targetOrderQuantity - fillQuantity;
				}
			}
		}
		return value;
	}
}
