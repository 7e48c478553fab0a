/*
 * Runs one step of a workflow process by calling, through reflection, the method named by its
 * "Class" and "Method" properties, passing the activity itself as the argument. Links are kept
 * both ways: prev_ holds predecessors, next_ holds successors, and pending_ holds the predecessors
 * not yet finished in the current iteration. run blocks on the activity's monitor until
 * notifyOfCompletion empties pending_ or terminate clears it. When a timer is set up, it calls
 * onEvent, which interrupts the running thread, stores a timed-out result and hands a
 * WfOnActivityTimeout task to the pool. initialize resets this state for each new iteration.
 */
package com.zalrizo.workflow;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.thread.pool.ITask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class WfActivity extends WfExecutionObject
{
	private WfProcess			ownerProcess_;
	/**
	 * Refilled from prev_ by initialize and drained by notifyOfCompletion; run proceeds only once
	 * it is empty.
	 */
	private ArrayList			pending_;
	private ArrayList			prev_;
	private ArrayList			next_;
	private IWfWorker			activityWorker_;
	private Method				method_;

	/**
	 * Property lookups fall back to the owner process's properties, and the activity registers
	 * itself in the owner under its id.
	 */
	public WfActivity( String id, Configurator props, WfProcess owner )
	{
		super( props, id );
		properties_.setDefaultProperties( owner.getProperties() );

		this.next_ = new ArrayList( 10 );
		this.prev_ = new ArrayList( 10 );
		this.pending_ = new ArrayList( 10 );
		this.ownerProcess_ = owner;

		this.ownerProcess_.addActivity( this );
		initialize();
	}

	/**
	 * @see com.zalrizo.workflow.WfExecutionObject#initialize()
	 */
	public final synchronized void initialize()
	{
		super.initialize();

		// The method is resolved only on the first initialize; later iterations reuse it.
		if( this.method_ == null )
		{
			String className = properties_.getPropertyStringValue( "Class" );
			String methodName = properties_.getPropertyStringValue( "Method" );
			try
			{
				Class resourceClass = Class.forName( className );
				// getDeclaredMethod finds only a method declared directly in that class whose
				// single parameter is a WfActivity. On failure the error is logged and method_
				// stays null.
				this.method_ = resourceClass.getDeclaredMethod( methodName, PARAMETER_TYPES );
				this.activityWorker_ = null;
			}
			catch( ClassNotFoundException ex )
			{
				GlobalSystem.getLogFacility().error().write( ex );
			}
			catch( NoSuchMethodException ex )
			{
				GlobalSystem.getLogFacility().error().write( ex );
			}
		}

		this.executingThread_ = null;
		if( this.timerTask_ != null )
		{
			this.timerTask_.cancel();
			this.timerTask_ = null;
		}

		this.pending_.clear();
		// Refilling from prev_ makes every iteration wait for all predecessors again.
		this.pending_.addAll( this.prev_ );
		// Wakes any thread blocked in run so it rechecks pending_ and executingThread_.
		this.notifyAll();
	}

	public final boolean addDependency( String activityId )
	{
		// Returns false when no activity with that id is registered in the owner process.
		WfActivity activity = this.ownerProcess_.getActivity( activityId );
		if( activity == null )
			return false;
		else
			return addDependency( activity );
	}

	public final boolean addDependency( WfActivity activity )
	{
		// The dependency must already be registered in the same owner; the edge is then recorded
		// on both sides.
		if( this.ownerProcess_.getActivity( activity.getId() ) == null )
			return false;
		this.prev_.add( activity );
		this.pending_.add( activity );
		activity.next_.add( this );
		return true;
	}

	public final synchronized void onEvent( Object e )
	{
		// Timer fired while still running: interrupt and report a timed-out result
		if( this.executingThread_ == null || ( this.result_ != null ) )
			return;
		this.executingThread_.interrupt();
		// Setting result_ here makes run keep this result and discard whatever the invoked method
		// later returns.
		this.result_ = new WfResult( this.resultCodeOnTimeOut_, this, null, true );
		ownerProcess_.startTaskInPool( new WfOnActivityTimeout( this ) );
	}

	public final void run()
	{
		WfResult result;
		synchronized( this )
		{
			// A second caller arriving while the activity is already running returns at once.
			if( this.executingThread_ != null )
				return;
			this.executingThread_ = Thread.currentThread();

			// Wait until all dependencies have completed
			while( !pending_.isEmpty() )
			{
				try
				{
					this.wait();
				}
				catch( InterruptedException ex )
				{
					// An interrupt is only logged; the loop then waits again.
					GlobalSystem.getLogFacility().error().write( ex );
				}
			}

			// terminate clears executingThread_ while this thread waits, so a terminated activity
			// leaves without invoking its method.
			if( this.executingThread_ == null )
				return;

			// A task created by initialize is scheduled as is; otherwise one is created only when
			// timeOut_ is non-zero, with delay and period both equal to timeOut_.
			if( this.timerTask_ != null )
			{
				GlobalSystem.getTimer().scheduleAtFixedRate( this.timerTask_, 
									     this.timeOut_, this.timeOut_ );
			}
			else if( 0 != this.timeOut_ )
			{
				this.timerTask_ = new TimerTask()
				{
					protected void onTimerEvent()
					{
						WfActivity.this.onEvent( new Object() );
					}
				};
				GlobalSystem.getTimer().scheduleAtFixedRate( this.timerTask_, 
									     this.timeOut_, this.timeOut_ );
			}
		}

		// Invoked outside the lock so onEvent and terminate can acquire the monitor while the
		// method runs.
		result = execute();

		synchronized( this )
		{
			// The result is discarded if the activity was terminated, or another thread took over,
			// during the call.
			if( this.executingThread_ == null || this.executingThread_ != Thread.currentThread() )
				return;
			if( this.timerTask_ != null )
			{
				this.timerTask_.cancel();
				this.timerTask_ = null;
			}
			// A result already stored by onEvent or terminate wins; a null return from the method
			// becomes WF_RESULT_COMPLETED.
			if( this.result_ == null )
				if( result == null )
					this.result_ = new WfResult( Workflow.WF_RESULT_COMPLETED, this, null );
				else
					this.result_ = result;
		}
	}

	/**
	 * Clearing pending_ and notifying releases a thread blocked in run; it then sees
	 * executingThread_ null and returns.
	 */
	public final synchronized void terminate()
	{
		this.executingThread_ = null;
		if( this.timerTask_ != null )
		{
			this.timerTask_.cancel();
			this.timerTask_ = null;
		}
		this.pending_.clear();
		this.notifyAll();
		if( this.result_ == null )
			this.result_ = new WfResult( 0, this, null, true );
	}

	public final Iterator getNextActivities()
	{
		return this.next_.iterator();
	}

	public final Iterator getDependencies()
	{
		return this.prev_.iterator();
	}

	public final int getSizeOfDependencies()
	{
		return this.prev_.size();
	}

	/**
	 * True when there are no predecessors; WfProcess starts these activities first.
	 */
	public final boolean isStartingActivity()
	{
		return this.prev_.isEmpty();
	}

	public final WfProcess getOwnerProcess()
	{
		return this.ownerProcess_;
	}

	/**
	 * Called by the process for each successor of a finished activity; removes one entry and wakes
	 * run to recheck pending_.
	 */
	final synchronized void notifyOfCompletion( WfActivity completedActivity )
	{
		this.pending_.remove( completedActivity );
		this.notifyAll();
	}

	/**
	 * activityWorker_ is left null by initialize, so the configured method is invoked without an
	 * instance and must be static. If the invocation throws, the error is logged and a result
	 * carrying resultCodeOnTimeOut_ is returned.
	 */
	private final WfResult execute()
	{
		try
		{
			return (WfResult) this.method_.invoke( this.activityWorker_, this );
		}
		catch( InvocationTargetException ex )
		{
			GlobalSystem.getLogFacility().error().write( ex.getTargetException() );
		}
		catch( IllegalAccessException ex )
		{
			GlobalSystem.getLogFacility().error().write( ex );
		}
		return new WfResult( this.resultCodeOnTimeOut_, this, null );
	}

	private static final Class[] PARAMETER_TYPES = new Class[]
	{
		WfActivity.class
	};
	
	/**
	 * Runs on a pool thread after a timeout. The handler, if configured, receives the timed-out
	 * result, and the process then continues from this activity, choosing successors according to
	 * that result's code.
	 */
	private class WfOnActivityTimeout implements ITask {
		private WfActivity activity_;
		
		public WfOnActivityTimeout(WfActivity caller) {
			this.activity_ = caller;
		}
		
		public final void run() {
			IWfExecutionObjectTimeoutHandler handler = getTimeoutHandler();
			if(null != handler) {
				handler.onTimeout( activity_.getResult() );
			}
			ownerProcess_.executeNext( this.activity_ );
		}
	};

}
