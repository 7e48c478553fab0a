package com.zalrizo.eltrader.engine.schedule;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTThreadGroup;

/**
 * Connection scheduler for client-mode connections. 
 * 
 * In addition to the scheduled tasks, it may connect the connection at startup.
 */
public class ELTClientConnectionScheduler extends ELTConnectionScheduler
{

	/**
	 * The constructor. Set the connection name.
	 * 
	 * @param connectionName The connection name.
	 */
    ELTClientConnectionScheduler(ELTConnectionName connectionName)
    {
        // Builds the time zone, the formatter and the task list from the connection configuration.
        // This must happen before startSchedule, which reads all three.
        setConnectionName(connectionName);
    }


    /**
     * super.startSchedule must run first because needToConnectAtStartup reads startingTime_, which
     * is set there.
     */
    public void startSchedule()
    {
    	// First start the schedule, it determines the starting time we need below.
        super.startSchedule();
        
        //------------------------------------------------------------------------------
        // Now, check if we need to connect at startup.
        if (needToConnectAtStartup()) 
        {
            if (isConnectionOnHold())
            {
                ELTSystem.getLogFacility().info().write(0, "Cannot connect '" + connectionName_ + 
                		"' at startup because it is on hold");

            	   		
                // Only the startup connect is skipped. The timer schedule started above stays
                // active.
                return; // It's as if we started with *Not* connectOnStartup :-)
            }
            
            ELTSystem.getLogFacility().info().write("Connecting connection '" + connectionName_ + "' at startup...");

			// Connecting runs on a daemon thread, so startSchedule returns without waiting for the
			// connection to come up.
			Thread connectionThread = ELTThreadGroup.createThreadAsDaemon(
                new Runnable()
                {
                    public void run()
                    {	// connect in a separate daemon thread
                        connect();
                    }
                }, 
				getConnectionName() + " startup connecting thread"
                );

            connectionThread.start();
        }
    }

    
    /**
     * Determines if need to connect at startup.
     * 
     * @return true if we need to connect at startup.
     */
    protected boolean needToConnectAtStartup()
    {
        // connectAtStartup defaults to false. When it is true, connect if no intervals are
        // configured, or if the starting time falls strictly inside one of them.
        if (!getConnectionProperties().
				getAttributeBooleanValue("connectAtStartup", false))
            return false; // don't connect at startup
        
         // whether we need to connect at startup or not depends on the
         // fact if we must not connect according to the connection intervals
        return (!ELTConnectionScheduleUtils.areConnectionIntervalsDefinedForConnection(connectionName_) ||
            ELTConnectionScheduleUtils.isTimeWithinOneOfConnectionIntervalsForConnection(startingTime_, connectionName_));
    }

}
