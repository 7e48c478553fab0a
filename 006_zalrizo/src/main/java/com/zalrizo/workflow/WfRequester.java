/*
 * Base for a party asking the workflow for a process. It carries the originating object, an
 * optional configuration, and the criteria that WfProcessManager evaluates against each process
 * criterion. Subclasses implement update to receive a WfResult.
 */
package com.zalrizo.workflow;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.expr.IExprEvaluatable;

public abstract class WfRequester 
{
	protected Object originator_;
	protected IExprEvaluatable criteria_;
	protected Configurator config_;
	
	public WfRequester(Object originator)
	{
		// Criteria start null, so a criteria lookup returns no process until setRequestCriteria is
		// called.
		this(originator, null, null);
	}
	
	public WfRequester(Object originator, Configurator config)
	{
		this(originator, config, null);
	}
	
	public WfRequester(Object originator, Configurator config, IExprEvaluatable criteria)
	{
		config_ = config;
		originator_ = originator;
		criteria_ = criteria;
	}
		
	public final IExprEvaluatable getRequestCriteria()
	{
		return(criteria_);
	}
	
	public void setRequestCriteria(IExprEvaluatable criteria)
	{
		criteria_ = criteria;
	}

	public final void setConfig(Configurator config)
	{
		config_ = config;
	}
	
	public final Configurator getConfig()
	{
		return(config_);
	}
	
	public final Object getOriginator()
	{
		return(originator_);
	}

	public abstract void update(WfResult result);	
}
