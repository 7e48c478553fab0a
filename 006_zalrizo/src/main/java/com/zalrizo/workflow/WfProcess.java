/*
 * Coordinates a set of WfActivity objects as a dependency graph. start hands the process to a pool
 * thread and blocks the caller on the process monitor until every activity appears in
 * completedActivities_. Execution begins with activities that have no dependencies. When an
 * activity finishes, its successors are notified, then the first successor runs on the same thread
 * and the others go to the thread pool. The result codes WF_RESULT_TERMINATE_PROCESS and
 * WF_RESULT_TERMINATE_THREAD end the whole process or only the branch below the activity.
 */
package com.zalrizo.workflow;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.thread.pool.ITask;
import com.zalrizo.util.thread.pool.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class WfProcess extends WfExecutionObject
{
	private WfProcessManager	processManager_;
	private WfRequester			requester_;
	/**
	 * Activities that finished or were terminated; the process is finished when this set is as
	 * large as activitiesMap_.
	 */
	private HashSet				completedActivities_ = new HashSet( 10 );
	/**
	 * Keyed by activity id; adding a second activity with the same id replaces the first.
	 */
	private HashMap				activitiesMap_ = new HashMap( 10 );
	private BoolExpr			criterion_;

	public WfProcess( Configurator props, String id )
	{
		this( props, id, null );
	}

	public WfProcess( Configurator props, String id, BoolExpr criterion )
	{
		super( props, id );
		this.criterion_ = criterion;
		initialize();
	}

	public final WfProcessManager getProcessManager()
	{
		return this.processManager_;
	}

	public final WfRequester getRequester()
	{
		return this.requester_;
	}

	public final BoolExpr getCriterion()
	{
		return this.criterion_;
	}

	public final Iterator getAllActivities()
	{
		return this.activitiesMap_.values().iterator();
	}

	public final WfActivity getActivity( String activityId )
	{
		return (WfActivity) this.activitiesMap_.get( activityId );
	}

	public final synchronized boolean isProcessFinished()
	{
		// For example, with three activities and three completed, the process is finished; a
		// process with no activities counts as finished at once.
		if( this.completedActivities_.size() == this.activitiesMap_.size() )
		{
			if( this.result_ == null )
				this.result_ = new WfResult( Workflow.WF_RESULT_COMPLETED, this, null );
			return true;
		}
		else
		{
			return false;
		}
	}

	public final void setRequester( WfRequester requester )
	{
		this.requester_ = requester;
	}

    /**
     * Timer events are ignored for a process.
     */
    public final void onEvent( Object e ) {
    }
    
	public final synchronized void start()
	{
		this.executingThread_ = Thread.currentThread();
		// The pool thread enters run and then executeNext(null); wait below releases the monitor
		// so worker threads can enter the process's synchronized blocks.
		startTaskInPool( this );

		while( !isProcessFinished() )
		{
			try
			{
				// Woken by notifyAll in executeNext, terminate or terminateActivitesDownstream
				// once the process may be finished.
				this.wait();
			}
			catch( InterruptedException ex )
			{
				GlobalSystem.getLogFacility().error().write( ex );
			}
		}
		this.executingThread_ = null;
	}

	public final void run()
	{
		executeNext( null );
	}
	
    public final void initialize() {
        super.initialize();
        this.requester_ = null;
        this.completedActivities_.clear();
        Iterator it = this.getAllActivities();
        while( it.hasNext() ) {
            WfActivity activity = (WfActivity) it.next();
            // Re-initializing each activity refills its pending list and advances its iteration
            // count.
            activity.initialize();
        }
    }

	public final synchronized void terminate()
	{
		Iterator it = this.activitiesMap_.values().iterator();
		while( it.hasNext() )
		{
			WfActivity next = (WfActivity) it.next();
			// Every activity not yet completed is marked and terminated, which also releases a
			// thread blocked in its run. Afterwards all activities are in the set, so
			// isProcessFinished returns true.
			if( this.completedActivities_.contains( next ) == false )
			{
				this.completedActivities_.add( next );
				next.terminate();
			}
		}
		if( this.isProcessFinished() )
			this.notifyAll();
	}

	final void assignProcessManager( WfProcessManager mgr )
	{
		// A null manager is ignored and the previous one is kept.
		if( mgr != null )
		{
			this.properties_.setDefaultProperties( mgr.getProperties() );
			this.processManager_ = mgr;
		}
	}

	final void execute( WfActivity current )
	{
		// Snapshot taken before run, because run blocks until dependencies finish and the activity
		// may be re-initialized meanwhile.
		int currentIteration = current.getIterationCount();

		current.run();
		synchronized( this )
		{
			// Skip if the activity was reset, terminated, taken over or timed out meanwhile
			if( currentIteration != current.getIterationCount() || 
				this.completedActivities_.contains( current ) || 
				current.getExecutingThread() != Thread.currentThread() || 
				current.getResult().isTimedOut() )
				return;
			// Marks the activity complete and removes it from each successor's pending list before
			// successors are scheduled.
			notifyOfCompletion( current );
		}
		executeNext( current );
	}

	final void executeNext( WfActivity current )
	{
		Iterator it = null;

		synchronized( this )
		{
			// A null current means the process is starting, so the starting activities are taken.
			if( current == null )
				it = getFirstActivites();
			else
			{
				// 2 terminates the whole process, 1 stops the activities downstream
				if( current.getResult().getResultCode() == Workflow.WF_RESULT_TERMINATE_PROCESS )
				{
					terminate();
					return;
				}
				else if( current.getResult().getResultCode() == Workflow.WF_RESULT_TERMINATE_THREAD )
				{
					terminateActivitesDownstream( current );
					return;
				}
				else
				{
					it = current.getNextActivities();
				}
			}

			// Checked before scheduling, so finishing the last activity wakes start and schedules
			// nothing more.
			if( isProcessFinished() )
			{
				this.notifyAll();
				return;
			}
			
			// Run the first next activity in this thread, the others in the pool
			current = null;
			if( it != null )
				if( it.hasNext() )
				{
					current = (WfActivity) it.next();
					while( it.hasNext() )
						startTaskInPool( new WfActivityExecContext( (WfActivity) it.next() ) );
				}
		}
        
		// Called outside the lock; execute calls executeNext again, so a chain of activities runs
		// on one thread through nested calls.
		if( current != null )
			execute( current );
	}

	public final void addActivity( WfActivity activity )
	{
		this.activitiesMap_.put( activity.getId(), activity );
	}

	/**
	 * Pool task that runs one activity through execute on a pool thread.
	 */
	class WfActivityExecContext implements ITask
	{
		private WfActivity	activity_;

		public WfActivityExecContext( WfActivity activity )
		{
			this.activity_ = activity;
		}

		public void run()
		{
			WfProcess.this.execute( this.activity_ );
		}
	}

	static final void startTaskInPool( ITask task )
	{
		ThreadPool threadPool = Workflow.getThreadPool();
		threadPool.runTask( task );
	}

	/**
	 * Marks and terminates the origin, then recurses into every successor, so everything reachable
	 * below it is completed without running.
	 */
	final synchronized void terminateActivitesDownstream( WfActivity origin )
	{
		this.completedActivities_.add( origin );
		origin.terminate();
		synchronized( origin ) { origin.notifyAll(); }
		Iterator it = origin.getNextActivities();
		while( it.hasNext() )
			this.terminateActivitesDownstream( (WfActivity) it.next() );
		if( isProcessFinished() )
			this.notifyAll();
	}

	/**
	 * Caller holds the process monitor; each successor is told so that an activity waiting in run
	 * can proceed once its last predecessor is removed.
	 */
	private final void notifyOfCompletion( WfActivity current )
	{
		this.completedActivities_.add( current );
		Iterator it = current.getNextActivities();
		while( it.hasNext() )
		{
			WfActivity next = (WfActivity) it.next();
			next.notifyOfCompletion( current );
		}
	}

	// Activities without dependencies
	private final Iterator getFirstActivites()
	{
		ArrayList firstList = new ArrayList( this.activitiesMap_.size() );
		Iterator it = this.activitiesMap_.values().iterator();

		while( it.hasNext() )
		{
			WfActivity next = (WfActivity) it.next();
			if( next.isStartingActivity() )
				firstList.add( next );
		}
		// Iteration follows HashMap order, so which starting activity runs on the calling thread
		// is not fixed.
		return firstList.iterator();
	}
}
