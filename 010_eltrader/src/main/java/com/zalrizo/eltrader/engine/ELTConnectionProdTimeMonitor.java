package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.engine.mbean.StandardEngine;
import com.zalrizo.eltrader.engine.util.ELTTimeFrames;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TimerTask;

import javax.management.Notification;

/**
 * Monitors the production time frames of a connection and lets the notifier
 * check and report the connection status whenever the next time frame boundary is reached
 */
public class ELTConnectionProdTimeMonitor {
	/** Prefix for message indicating that connection is connected */
	private static final String CONNECTION_CONNECTED = "CONNECTION CONNECTED: ";
	/** Prefix for message indicating that connection is disconnected */
	private static final String CONNECTION_DISCONNECTED = "CONNECTION DISCONNECTED: ";
	/** Suffix for message indicating reason for the state */
	private static final String REASON = ". Reason: ";
	
	/** Notifier to be doing the actual notification */
	private StandardEngine.IStatusWithinProdTimeNotifier notifier_;
	/** checker to do the checking for connection state */
	private ConnectionChecker checker_;
	/** frames of the product time for this connection when its connected */
	private ELTTimeFrames timeframes_;
	
	/** connection name */
	String name_;
	
	/** Construct instance of ELTConnectionProdTimeMonitor
	 * @param notifier - notifier to be used by the monitor
	 * @param name - connection name
	 */
	public ELTConnectionProdTimeMonitor (StandardEngine.IStatusWithinProdTimeNotifier notifier, String name) {
		notifier_ = notifier;
		
		name_ = name;
	}

	/** Set product time frames and reschedule the check timer
	 * @param timeFrames - product time frames
	 * May be null, which indicates there are no product time frames
	 */
	public void setProdTimeFrames(ELTTimeFrames timeFrames) {
		// Passing null stops future checks: the pending check is cancelled and none is scheduled.
		timeframes_ = timeFrames;
		rescheduleTimer();
	}
	
	/** @return True if current time is within the time frames, 
	 * false - otherwise (also when no time frames are set)
	 */
	public boolean isTimeWithinFrames() {
		// Reports false when no frames are set.
		if (timeframes_ != null) {
			return timeframes_.isTimeWithinFrames(System.currentTimeMillis());
		} else return false;
	}
	
    /**
     * @param connectionName - connection name
     * @param isConnectionUp - connection state
     * @param reason - reason for the state, may be null
     * @return Message describing the status of the connection
     */
    public String createMessage(
        String connectionName,
        boolean isConnectionUp,
        String reason)
    {
        StringBuilder result = new StringBuilder();
        result.append(
            isConnectionUp 
            ? CONNECTION_CONNECTED 
            : CONNECTION_DISCONNECTED);
        result.append(connectionName);
        // Example: ("A", false, null) gives "CONNECTION DISCONNECTED: A". With reason "timeout" it
        // becomes "CONNECTION DISCONNECTED: A. Reason: timeout".
        if (reason != null)
        {
            result.append(REASON);
            result.append(reason);
        }
        return(result.toString());
    }
	
	/** Reschedule timeframes timer */
	private void rescheduleTimer()
	{
	    // The pending check is cancelled first so that at most one check is scheduled at a time. A
	    // new checker is created even when nothing gets scheduled.
	    if (checker_ != null)
		{
		    checker_.cancel();
		}
	    checker_ = new ConnectionChecker();
	    // now reschedule the timer if there are time frames that are turned on
	    long time = findClosestTimeToCheck();
	    // Long.MAX_VALUE means there are no frames, so no check is scheduled.
	    if (time !=Long.MAX_VALUE )
		{
			long delay = time - System.currentTimeMillis();

			// A boundary already passed runs the check at once. A closest time 1500 ms ago gives a
			// delay of -1500, clamped to 0.
			if  (delay < 0 ) 
			{
				delay= 0;
			}

			GlobalSystem.getTimer().schedule( checker_, delay );
		}
	}
	
	/** Find out the closest time to go through updates. 
	 * If nothing was turned on Long.MAX_VALUE would be returned */
	private long findClosestTimeToCheck() {
		long closestTime = Long.MAX_VALUE;

		if (timeframes_!= null) {
			long now = System.currentTimeMillis();
			closestTime = timeframes_.getClosestTime(now);
		}    
		return closestTime;
	}
	
	/** Class to ask to be notified on timeframe updates */
	private class ConnectionChecker extends TimerTask {
	    /** constructor */
	    public ConnectionChecker() {
	    }
	    
	    /** Checks the status and reschedules the next check */
	    protected void onTimerEvent() {
	    	// Without a notifier no status is sent, but the next check is still scheduled below.
	    	if (notifier_!= null) {
	    		Notification status = 
	    			notifier_.checkStatusWithinProdTime(false, null);
	    		// now send notification using notifier (standard engine in general case)
	    		notifier_.sendNotification(status);
	    	}
	    	// reschedule next time to go look again
	    	rescheduleTimer();
	    }
	}
}
