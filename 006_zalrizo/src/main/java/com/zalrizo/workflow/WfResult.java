/*
 * Carries the outcome of a workflow step: an int result code, the object it came from, the item
 * produced, and whether it ended by timeout.
 */
package com.zalrizo.workflow;

public class WfResult 
{
	private int resultCode_;
	private Object source_;
	private Object itemProduced_;
	/**
	 * Source and timeout flag are fixed at construction; only the code and the item can change
	 * later.
	 */
	private boolean timedOut_;

	public WfResult(int resultCode, Object source, Object itemProduced)
	{
		// Defaults to not timed out.
		this(resultCode, source, itemProduced, false);
	}

	public WfResult(int resultCode, Object source, Object itemProduced, boolean isTimedOut)
	{
		resultCode_ = resultCode;
		source_ = source;
		itemProduced_ = itemProduced;
		timedOut_ = isTimedOut;
	}
	
	public final Object getSource()
	{
		return(source_);
	}
	
	public final Object getItemProduced()
	{
		return(itemProduced_);
	}
	
	public final int getResultCode()
	{
		return(resultCode_);
	}
	
	public final boolean isTimedOut()
	{
		return(timedOut_);
	}
	
	public final void setItemProduced(Object itemProduced)
	{
		itemProduced_ = itemProduced;
	}
	
	public final void setResultCode(int resultCode)
	{
		resultCode_ = resultCode;
	}	
}
