package com.zalrizo.util.timer;

import java.util.Random;

public abstract class RandomizableTimerTask implements Runnable {
	/* package */ static final long UNDEFINED_DEVIATION = 0;
	final Object lock = new Object();

	// State of the task
	/* package */ int state = VIRGIN;

	// Task states
	/* package */ static final int VIRGIN = 0;

	/* package */ static final int SCHEDULED = 1;

	/* package */ static final int EXECUTED = 2;

	/* package */ static final int CANCELLED = 3;

	// Next execution time for absolute timer
	/* package */ long nextExecutionTime;

	// Period in milliseconds for repeating tasks
	/* package */ long period = 0;

	final long deviation_;

	final Random r_;

	/**
	 * This constructor is protected to prevent direct instantiation
	 * of this class.
	 */
	protected RandomizableTimerTask() {
		this(UNDEFINED_DEVIATION);
	}

	protected RandomizableTimerTask(long deviation) {
		// Stored doubled so the random factor in [-0.5, 0.5) spans plus or minus deviation:
		// deviation 100 gives 200, and period 2000 becomes 1900 to 2099.
		this.deviation_ = (UNDEFINED_DEVIATION == deviation)? UNDEFINED_DEVIATION : 2 * deviation;  // computes full deviation
		this.r_ = new Random();
	}

	public long getRandomizedPeriod() {
		if(UNDEFINED_DEVIATION == deviation_)
			return period;

		return  (long)(period + (r_.nextDouble() - 0.5) * deviation_);
	}

	public abstract void run();

	public boolean cancel() {
		boolean result;

		synchronized (lock) {
			// Reports true only if it was SCHEDULED; the state becomes CANCELLED in every case.
			result = (SCHEDULED == state);
			state = CANCELLED;
		}

		return result;
	}

	public long scheduledExecutionTime() {
		long l;

		synchronized (lock) {
			// Steps back one period from the next run; a negative period is added, so its
			// magnitude is taken off too.
			l = (period < 0) ? (nextExecutionTime + period) : (nextExecutionTime - period);
		}

		return l;
	}
}
