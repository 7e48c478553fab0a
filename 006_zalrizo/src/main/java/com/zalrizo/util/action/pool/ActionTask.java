package com.zalrizo.util.action.pool;

import com.zalrizo.util.action.ActionException;
import com.zalrizo.util.action.IAction;
import com.zalrizo.util.action.IActionEventListener;
import com.zalrizo.util.thread.pool.ITask;

/**This is a technical class which acts as a bridge between the thread pool and actual actions it has to manage
 * (see {@link IAction}). It implements general flow logic and provides notifications for action listener
 * which is given to it by action pool.
 * <p>&nbsp;
 */
public class ActionTask implements ITask
{
	/**Action which should be performed.
	 */
	protected IAction action_;
	/**Task queue to be used for communicating information back.
	 */
	protected IActionTaskQueue taskQueue_;
	/**Action event listener.
	 */
    protected IActionEventListener handler_;
    /**Statistics of states of this action. It's intended mainly as diagnostic and
     * should be used only for that purpose.
     */
    private long[] statistics_ = new long[ActionDefs.POSSIBLE_STATES.length];
    /**Last state. It's intended mainly as diagnostic and
     * should be used only for that purpose.
     */
    private int lastState_ = ActionDefs.STATE_WAITING_TO_BE_QUEUED;
    /**Current state. It's intended mainly as diagnostic and
     * should be used only for that purpose.
     */
    private int state_ = ActionDefs.STATE_WAITING_TO_BE_QUEUED;
    /**Last time when the state was switched. It's intended mainly as diagnostic and
     * should be used only for that purpose.
     */
    private long lastStateSwitchTime_;
	/**Constructor.
	 * @param action Action which should be performed.
	 * @param taskQueue Task queue.
	 * @param handler Action event listener.
	 */
	public ActionTask(IAction action, IActionTaskQueue taskQueue,
			IActionEventListener handler)
	{
        if ( action == null )
            throw new NullPointerException("action");
        if ( taskQueue == null )
            throw new NullPointerException("taskQueue");
        if ( handler == null )
            throw new NullPointerException("handler");
		action_ = action;
		taskQueue_ = taskQueue;
		handler_ = handler;
        // This is the start time of the initial waiting state, so that state's first time slice is
        // measured from construction.
        lastStateSwitchTime_ = System.currentTimeMillis();
	}
	public void run()
	{
		try
		{
			try
			{
				action_.performAction();
                // This is reached only when performAction returns normally. Any throwable takes
                // the task to STATE_INTERRUPTED instead.
                setState(ActionDefs.STATE_DISPATCHED);
			}
			catch (Throwable ex)
			{
                setState(ActionDefs.STATE_INTERRUPTED);
				Throwable t = ex;
				// Listeners get the wrapped cause rather than the wrapper, which may be null if
				// the exception carries no cause.
				if (ex instanceof ActionException)
					t = ((ActionException) ex).getCause();
				if (handler_ != null)
					handler_.onErrorOccurred(action_.getActionSequenceNumber(), action_.getActionDescription(), t, action_);
			}
		}
		finally
		{
			// This runs whether the action succeeds, fails or the listener throws. The flag is set
			// and waiters are woken under the action's own monitor, so a thread waiting on the
			// action sees the flag once woken.
			synchronized(action_)
			{
				action_.markAsPerformed();
				action_.notifyAll();
			}
		}
	}
    public String toString()
    {
        return action_.toString();
    }
    /**Gets action object.
     * @return Action.
     */
    public IAction getAction()
    {
        return action_;
    }
    /**
     * Setting the current state again does nothing. The time spent in the old state is added to
     * its slot. For example, leaving QUEUED 1500 ms after the last switch adds 1500 to index 1.
     * The state must be an ActionDefs code, or the array index fails.
     */
    public void setState(int state)
    {
        if ( state != state_ )
        {
            long currentTime = System.currentTimeMillis();
            long timeFromLastSwitch = currentTime - lastStateSwitchTime_;
            statistics_[state_]+=timeFromLastSwitch;
            lastStateSwitchTime_ = currentTime;
            lastState_ = state_;
            state_ = state;
            // The queue is told only after the fields are updated, so it sees the new state.
            onActionStateChanged(lastState_,state);
        }
    }
    /**This method is invoked when action task switches its state. It should
     * not be called by derived classes.
     * @param oldState Previous state.
     * @param newState New state.
     */
    protected void onActionStateChanged(int oldState, int newState)
    {
        taskQueue_.onActionTaskStateChange(oldState,newState,this);
    }

    /**Gets statistics of this action task object.
     * @return Statistics of this action task.
     */
    public long[] getStatistics()
    {
        // This is the live internal array, so callers see later updates and can change it.
        return statistics_;
    }
}
