/*
 * Chooses the scheduler subclass for a connection from its "connectionMode" property, with
 * "client" as the default value passed. The chosen subclass's constructor builds the connection's
 * task list from the same properties.
 */
package com.zalrizo.eltrader.engine.schedule;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

public class ELTConnectionSchedulerFactory
{

	private ELTConnectionSchedulerFactory()
	{
		super();
	}


    public static ELTConnectionScheduler 
        createConnectionScheduler(ELTConnectionName connectionName)
	{
		//--------------------------------------------------------------
		// The connection properties are retrieved here.
	    XMLData props = ELTSystem.getEngineManager().
				getConnectionProperties(UserTicket.getSystemTicket(), connectionName); 
		// Rejected here because both scheduler constructors go on to read these same connection
		// properties.
		if (props == null) 
		{	throw new IllegalArgumentException("Invalid connection name: "+connectionName); }

		String mode = props.getAttributeStringValue("connectionMode", "client");
		if (mode.equals("client"))
		{	return new ELTClientConnectionScheduler(connectionName); }
		else if (mode.equals("server"))
		{	return new ELTServerConnectionScheduler(connectionName); }

		// Any mode other than exactly "client" or "server" returns null, so callers must check the
		// result. The comparison is case-sensitive, so "Client" also returns null.
		return null;
	}
}
