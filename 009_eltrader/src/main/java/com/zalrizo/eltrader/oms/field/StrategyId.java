/*
 * Declares the strategy ID grouping field by pairing its business field tag with the strategy ID
 * message field.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;

public class StrategyId extends DefaultGroupingMessageBasedField{
	public StrategyId(){
		super(OMS.BF_STRATEGY_ID,OMS.fieldStrategyId);
	}
}
