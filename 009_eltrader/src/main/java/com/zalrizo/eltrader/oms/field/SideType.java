/*
 * Calculates the side-type field as the order's side character, stored on executions directly and
 * on trades from the latest active execution or, failing that, the last child.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class SideType extends CalculatedField{
	public SideType(){
		tag_ = OMS.BF_SIDE_TYPE;
		type_ = Value.typeAlphaNumeric;
	}
	public void visitExecution(TradeEntity te){
		putCharValue(te, tag_, ((OMSExecution)te).order().side());
	}
	public void visitTrade(TradeEntity te){
		OMSExecution exec = ((OMSTrade)te).getLatestActiveExecution();
		if(null==exec){
			if(null==exec){
				// With no active execution and no children the field is set to the '\0' character
				// instead of being left absent; otherwise the last child is cast to OMSExecution.
				if(null==te.lastChild()){
					putCharValue(te, tag_, '\0');
				}
				else{
					putCharValue(te, tag_, ((OMSExecution)te.lastChild()).order().side());
				}				
			}
		}
		else{
			putCharValue(te,tag_,exec.order().side());
		}
	}
}
