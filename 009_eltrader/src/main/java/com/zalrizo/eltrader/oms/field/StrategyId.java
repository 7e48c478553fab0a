package com.zalrizo.eltrader.oms.field;

/**
 * Tag 5806 is the strategy id that the target fields read.
 */
public class StrategyId extends DefaultGroupingMessageBasedField{
	public StrategyId(){
		super(5806,5806);
	}
}
