package com.zalrizo.util.timer;

/**
 * A facility for threads to schedule tasks for future execution in a background
 * thread. Tasks may be scheduled for one-time execution, or for repeated
 * execution at regular intervals.
 */
public interface ITimer {
	/**
	 * Returned by the schedule methods when a listener was not scheduled. Long.MIN_VALUE lies far
	 * from the IDs the default generator hands out, which start near minus the current time in
	 * milliseconds and count up by one.
	 */
	public static final long INVALID_TIMER_ID = Long.MIN_VALUE;

	/**
	 * Schedules the specified listener for execution at the specified
	 * absolute time, %lt;Time% number of milliseconds after 0 (GMT).
	 *
	 * @param	time	milliseconds after 0 (GMT).
	 * @return	task ID of the listener scheduled if it was scheduled ok,
	 *			<code>INVALID_TIMER_ID<code> otherwise.
	 */
	public long scheduleAt(ITimerListener listener, long time);

	/**
	 * Schedules the specified listener for is first executed at the specified
	 * absolute time, at <code>Time</code> number of milliseconds after 0 (GMT)
	 * and subsequently with the specified period.
	 *
	 * @param	time	milliseconds after 0 (GMT).
	 * @return	task ID of the listener scheduled if it was scheduled ok,
	 *			<code>INVALID_TIMER_ID<code> otherwise.
	 */
	public long scheduleAt(ITimerListener listener, long time, long period);

	/**
	 * Schedules the specified listener for execution after the specified delay.
	 *
	 *	@param	delay	the delay in milliseconds after 0 (GMT).
	 * @return	task ID of the listener scheduled if it was scheduled ok,
	 *			<code>INVALID_TIMER_ID<code> otherwise.
	 */
	public long scheduleWithDelay(ITimerListener listener, long delay);

	/**
	 * Schedules the specified listener for execution after the specified delay and followed
	 * with the specified period.
	 *
	 *	@param	delay	the delay in milliseconds after 0 (GMT).
	 *	@param	period	the time in milliseconds between successive listener executions.
	 * @return	task ID of the listener scheduled if it was scheduled ok,
	 *			<code>INVALID_TIMER_ID<code> otherwise.
	 */
	public long scheduleWithDelay(ITimerListener listener, long delay, long period);

	/**
	 * Schedules the specified listener for execution at the specified
	 * absolute time, at <code>Time</code> number of
	 * milliseconds after 0 (GMT) randomized by the specified deviation.
	 * When the listener becomes due for execution, the listener will preformed
	 * with probability – so its first execution is a random variable with uniform
	 * distribution across [Time; Time+deviation) time interval. Therefore, the
	 * interval between two consequent listener executions is a random variable
	 * with uniform distribution across (period-deviation, period+deviation)
	 * time interval.
	 *
	 * @param	time	milliseconds after 0 (GMT).
	 *	@param	period	the time in milliseconds between listener executions.
	 *	@param	deviation	the deviation in milliseconds, [scheduledTime; scheduledTime+deviation)
	 *						. Scheduled time is an average (deterministic) time
	 *						computed as: scheduledTime = Time + k * period, where k = 0, 1, 2, ..
	 * @return	task ID of the listener scheduled if it was scheduled ok,
	 *			<code>INVALID_TIMER_ID<code> otherwise.
	 */
	public long scheduleAt(ITimerListener listener, long time, long period, long deviation);

	/**
	 * Schedules the specified listener for execution after the specified delay
	 * randomized by the specified deviation. When the listener becomes due for execution,
	 * the listener will preformed with probability – so his first execution is a random variable
	 * with uniform distribution across [delay; delay+deviation) time interval.
	 * Therefore, the interval between two consequent listener executions is a random
	 * variable with uniform distribution across (period-deviation, period+deviation)
	 * time interval.
	 *
	 *	@param	delay	the delay in milliseconds after 0 (GMT).
	 *	@param	period	the time in milliseconds between listener executions.
	 *	@param	deviation	the deviation in milliseconds, [scheduledTime; scheduledTime+deviation)
	 *						. Scheduled time is an average (deterministic) time
	 *						computed as: scheduledTime = delay + k * period, where k = 0, 1, 2, ..
	 * @return	task ID of the listener scheduled if it was scheduled ok,
	 *			<code>INVALID_TIMER_ID<code> otherwise.
	 */
	public long scheduleWithDelay(ITimerListener listener, long delay, long period, long deviation);

	/**
	 * Cancels the listener with the task ID identical to the specified taskId.
	 * All previously scheduled events are discarded.
	 * @param taskId ID of the task to be canceled.
	 */
	public void cancel(long taskId);

	/**
	 * Cancels all scheduled listeners.
	 */
	public void cancelAll();

	/**
	 * Terminates the timer, discarding all currently scheduled listeners for execution. This
	 * timer can not be used after call to the method.
	 */
	public void stop();
}
