package com.zalrizo.eltrader.engine.schedule;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;

/**
 * Connection scheduler for server-mode connections. 
 */
public class ELTServerConnectionScheduler extends ELTConnectionScheduler
{
	

	/**
	 * The constructor. Set the connection name.
	 * 
	 * @param connectionName The connection name.
	 */
    ELTServerConnectionScheduler(ELTConnectionName connectionName)
    {
        // The full task list is still built, so disconnect and reset fire as configured. Only
        // connect is refused, because connect is overridden below.
        setConnectionName(connectionName);
    }
    

    /** 
	 * Server connections are never connected by the schedule.
	 */
    protected void connect()
    {
	//--------------------------------------------------------------
    	// Any connect request is refused.
		ELTSystem.getLogFacility().info().write(0, "Ignoring scheduled connect for '"+
			connectionName_ + "' because it is in server mode");
    }
}
