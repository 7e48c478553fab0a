package com.zalrizo.eltrader.engine.schedule;

import com.zalrizo.eltrader.engine.ELTConnectionName;

import java.util.Date;

/**
 * Scheduler of the connect, disconnect and reset actions of a connection.
 */
public interface IELTConnectionScheduler {

	/**
	 * @return connection name for the scheduler
	 */
	ELTConnectionName getConnectionName();
	
	/**
	 * Starts the scheduler
	 */
	void startSchedule();
	
	/**
	 * Stops the scheduler
	 */
	void stopSchedule();
	
	/**
	 * @return whether the current time is within one of the connection intervals
	 */
	boolean isCurrentTimeWithinOneOfConnectionIntervals();
	
	/**
	 * @return if connection intervals have been set
	 */
	boolean areConnectionIntervalsDefined();
	
	/**
	 * Returns the reset time that has been missed.
	 * @param lastReset the time of the last reset, or null if there was none
	 * @return the missed reset time, or null if no reset is required
	 */
	Date getMissedResetTime(Date lastReset);
	
	/**
	 * Returns the start of the trading day for the given time.
	 * @param currentTime the time to find the trading day start for
	 * @return the trading day start, or null if no reset times are defined
	 */
	Date getTradingDayStartForCurrentTime(Date currentTime);

}
