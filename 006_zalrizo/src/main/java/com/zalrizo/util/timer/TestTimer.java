/*
 * Tests the timer end to end. It schedules one-shot and periodic listeners at whole-second times,
 * and each firing is checked against the second it was expected in. A randomized periodic task
 * checks that the gaps between its runs stay near the period. The method sleeps past the last
 * event and then stops the timer.
 */
package com.zalrizo.util.timer;

import com.zalrizo.util.map.LongToObjectHashMap;

import java.util.Date;

class TestTimer {
	public void testTimer() {
		ITimer timer = TimerFactory.createTimer("TestTimer");
		TimerListener listener = new TimerListener();
		long ITER = 3;
		long BASE = 1000;
		long STEP = 2000;
		long PERIOD = STEP;
		// round(2000 * 0.05) gives 100 ms, so the log task accepts gaps strictly between 1900 and
		// 2100 ms.
		long DEVIATION = Math.round(PERIOD * 0.05); // 5 percent
		long delay = BASE;
		long taskID;
		long at;
		// Each pass adds four steps of 2000 ms, so over three passes the delay grows from 1000 to
		// 25000 ms.
		for(int i = 0; i < ITER; ++i) {
			/* Schedule meta event timer with offset delay */
			delay += STEP;
			at = System.currentTimeMillis() + delay;
			// Expected times are cut to whole seconds because onTimerEvent compares only the
			// second in which a task fires.
			at = roundMillis(at);
			taskID = timer.scheduleAt(listener, at);
			System.out.println("TaskID=" + taskID + " scheduled for " + new Date(at));
			// The id is only known once scheduling returns, so registration must follow it.
			listener.registerTask(taskID, at);

			/* Schedule meta event timer with offset delay */
			delay += STEP;
			at = System.currentTimeMillis() + delay;
			at = roundMillis(at);
			taskID = timer.scheduleAt(listener, at, PERIOD);
			System.out.println("TaskID=" + taskID + " scheduled for " + new Date(at) + " with period " + PERIOD);
			listener.registerTask(taskID, at, PERIOD);

			delay += STEP;
			at = System.currentTimeMillis() + delay;
			at = roundMillis(at);
			taskID = timer.scheduleWithDelay(listener, delay);
			System.out.println("TaskID=" + taskID + " scheduled for " + new Date(at));
			listener.registerTask(taskID, at);

			delay += STEP;
			at = System.currentTimeMillis() + delay;
			at = roundMillis(at);
			taskID = timer.scheduleWithDelay(listener, delay, PERIOD);
			System.out.println("TaskID=" + taskID + " scheduled for " + new Date(at) + " with period " + PERIOD);
			listener.registerTask(taskID, at, PERIOD);
		}

		// This makes the delay 88000 ms, and the sleep below waits 90000 ms, so the periodic tasks
		// fire many times before stop.
		delay += 63000;

		{  // schedule log task
			timer.scheduleWithDelay(new ITimerListener() {
				long previous = 0;
				public void onTimerEvent(ITimerEvent originator) {
					long last = System.currentTimeMillis();
					if(0 != previous) {
						long diff = last - previous - 10;
						if(diff > PERIOD - DEVIATION && diff < PERIOD + DEVIATION) {
							System.out.println("+++ interval: " + diff);
						}
						else {
							// TimerSun catches this inside the callback and writes it to the
							// warning log, so it does not end the run.
							throw new RuntimeException("interval is out of deviation: " + diff);
						}
					}
					previous = last;
				}
			},PERIOD, PERIOD, DEVIATION);
		}

		try {
			Thread.sleep(delay + PERIOD);
		} catch (InterruptedException _ie) { }

		timer.stop();
	}

	private static final long roundMillis(long millis) {
		// Integer division drops the milliseconds, so 12345 becomes 12000.
		return millis / 1000 * 1000;
	}

	private static class TimerTaskProp {
		private long expectedTime_;

		public TimerTaskProp(long expectedTime) {
			expectedTime_ = expectedTime;
		}

		public long getExpectedTime() {
			return expectedTime_;
		}
	}

	private static class TimerTaskPropRepeating
		extends TimerTaskProp {
		private long period_;
		private long counter_ = 0;

		public TimerTaskPropRepeating(long firstExpectedTime, long period) {
			super(firstExpectedTime);
			period_ = period;
		}

		public long getExpectedTime() {
			// Each call uses up one occurrence. With a first time of 5000 and a period of 2000,
			// successive calls give 5000, 7000 and 9000, so it must be called exactly once per
			// firing.
			long retVal = super.getExpectedTime() + counter_ * period_;
			++counter_;
			return retVal;
		}
	}

	private static class TimerListener
		implements ITimerListener {
		private LongToObjectHashMap taskIdToAt_ = new LongToObjectHashMap();

		public void registerTask(long taskID, long at) {
			taskIdToAt_.put(taskID, new TimerTaskProp(at));
		}

		public void registerTask(long taskID, long at, long period) {
			taskIdToAt_.put(taskID, new TimerTaskPropRepeating(at, period));
		}

		public long getScheduledAt(long taskID) {
			// An unregistered id yields Long.MIN_VALUE, which cannot fall in the current second,
			// so the check below throws.
			return taskIdToAt_.containsKey(taskID)
				? ((TimerTaskProp) taskIdToAt_.get(taskID)).getExpectedTime()
				: Long.MIN_VALUE;
		}

		public void onTimerEvent(ITimerEvent event) {
			Date now = new Date(System.currentTimeMillis());
			Date at = new Date(getScheduledAt(event.getTimerTaskId()));
			if( (roundMillis(at.getTime()) != roundMillis(now.getTime())) ) {
				throw new RuntimeException("Task " + event.getTimerTaskId() + " was scheduled to be ran at " + at + " but got executed at " + now + ".");
			}
			System.out.println("Task " + event.getTimerTaskId() + " was executed in time (" + now + ").");
		}
	}

	public static void main(String[] args) {
		new TestTimer().testTimer();
	}
}
