/*
 * Holds the state shared by activities and processes: id, configuration, current result, executing
 * thread, iteration count and timeout settings. Subclasses run as pool tasks and receive timer
 * events through onEvent. initialize increments the iteration count and clears the result and
 * thread; WfProcess.execute compares the count before and after a run to detect that an activity
 * was reset while it ran.
 */
package com.zalrizo.workflow;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.NoSuchPropertyException;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.thread.pool.ITask;

public abstract class WfExecutionObject implements IEventListener, ITask
{
	protected Configurator	   properties_;
	protected WfResult		   result_;
	protected TimerTask		   timerTask_;

	public WfExecutionObject( Configurator props, String id )
	{
		// A null configuration is replaced by an empty Configurator, so properties_ is never null.
		this.properties_ = ( props != null ) ? props : new Configurator();
		this.id_ = id;
		this.iterationCount_ = 0;
	}

	public final String getId()
	{
		return this.id_;
	}

	public final WfResult getResult()
	{
		return this.result_;
	}

	public final Configurator getProperties()
	{
		return this.properties_;
	}

	public final int getIterationCount()
	{
		return this.iterationCount_;
	}
    
	public final Thread getExecutingThread()
	{
		return this.executingThread_;
	}

	public final void setResult( WfResult result )
	{
		this.result_ = result;
	}
	
	public abstract void terminate();

	public synchronized void initialize()
	{
		this.iterationCount_++;
		this.result_ = null;
		this.executingThread_ = null;
		//
		// Set up timeout timer
		if( this.timerTask_ == null )
		{
			try
			{
				if(this.properties_.containsKey("TimeOut")) {
				// A NoSuchPropertyException thrown here is caught below, which clears the task and
				// sets the timeout to zero.
				this.properties_.getPropertyIntValue("TimeOut");
				this.timerTask_ = new TimerTask(){
					protected void onTimerEvent(){
						WfExecutionObject.this.onEvent( new Object() );
					}
				};
				}
			}
			catch( NoSuchPropertyException ex )
			{
				this.timerTask_ = null;
				this.timeOut_ = 0;
			}
			// Defaults to 1 when "ResultOnTimeOut" is absent.
			this.resultCodeOnTimeOut_ = this.properties_.getPropertyIntValue( "ResultOnTimeOut", 
											  1 );
		}

		if(properties_.containsKey("onTimeoutHandler")) {
			String timeoutHandlerClassName = properties_.getPropertyStringValue("onTimeoutHandler");
			try {
				// A fresh handler is created on each initialize through its no-argument
				// constructor; any failure leaves no handler.
				this.timeoutHandler_ = (IWfExecutionObjectTimeoutHandler)Class.forName(timeoutHandlerClassName).newInstance();
			}catch(Exception ex){
				this.timeoutHandler_ = null;
			}
		}
	}
	
	protected IWfExecutionObjectTimeoutHandler getTimeoutHandler() {
		return this.timeoutHandler_;
	}

	protected long				timeOut_;
	protected String			id_;
	protected int				resultCodeOnTimeOut_;
	protected Thread			executingThread_;
	protected int				iterationCount_;
	protected IWfExecutionObjectTimeoutHandler  timeoutHandler_;
}
