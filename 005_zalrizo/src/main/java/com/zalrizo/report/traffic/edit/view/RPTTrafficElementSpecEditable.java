/*
 * Editable copy of a traffic element spec. The constructor clones its argument, so setters never
 * touch the caller's spec, and getEditedSpec turns the edited state back into a plain
 * RPTTrafficElementSpec.
 */
package com.zalrizo.report.traffic.edit.view;

import com.zalrizo.report.traffic.IRPTEventToStringConverterParameters;
import com.zalrizo.report.traffic.RPTTrafficElementSpec;

public class RPTTrafficElementSpecEditable extends RPTTrafficElementSpec
{
	private static final long serialVersionUID = 1L;

	public RPTTrafficElementSpecEditable (RPTTrafficElementSpec trafficSpec_){
		super ((RPTTrafficElementSpec)trafficSpec_.clone ());	
	}
	
	public void setMaxHistoryLength(int maxHistoryLength_)
	{
		this.maxHistoryLength_ = maxHistoryLength_;
	}
	
	public void setConverterIdentifier(Object converterId_)
	{
		this.converterId_ = converterId_;
	}
	
	public void setParameters(IRPTEventToStringConverterParameters parameters_)
	{
		this.parameters_ = parameters_;
	}
	
	/**
	 * Restores defaults: a history length of 100 and no converter or parameters.
	 */
	public void reset ()
	{
		maxHistoryLength_ = 100;
		converterId_ = null;
		parameters_ = null;		
	}
	
	/**
	 * Clones by way of getEditedSpec, so the copy is wrapped and cloned again by the constructor.
	 */
	public Object clone ()
	{
		return new RPTTrafficElementSpecEditable (getEditedSpec ());
	}
	
	public RPTTrafficElementSpec getEditedSpec ()
	{
		return new RPTTrafficElementSpec (this);
	}
}
