package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class which contains several static methods.
 */
public abstract class ELTAbstractConnectionVisitor implements IELTConnectionVisitor
{
	/**
	 * Proxy and ticket are captured once, when the visitor is created, and the ticket is always
	 * the system ticket.
	 */
	private ELTEngineProxy proxy_ = ELTSystem.getEngineProxy();
	
	private UserTicket ticket_ = UserTicket.getSystemTicket();

	/**
	 * Gets the engine proxy.
	 * @return the engine proxy.
	 */
	protected ELTEngineProxy getProxy()
	{
		return this.proxy_;
	}

	/**
	 * Gets user ticket to be used for the engine proxy method calls.
	 * @return user ticket to be used for engine proxy method calls.
	 */
	protected UserTicket getUserTicket()
	{
	    
	    return this.ticket_;
	}

	/**
	 * Walks through specified list of connection names and calls
	 * {@link #visitConnection(ELTConnectionName)} method for each connection
	 * from the list. If the ELTStopVisitingException is thrown while
	 * {@link #visitConnection(ELTConnectionName)} is called then walk through
	 * process is stopped. If any other exceptions are thrown while
	 * {@link #visitConnection(ELTConnectionName)} is called then walk through
	 * process proceeds.
	 * @param connections list of connections to be processed.
	 */
	public final void walkThroughConnections(ELTConnectionName[] connections)
	{
		// This object acts as its own visitor.
		walkThroughConnections(connections, this);
	}

	/**
	 * Walks through specified list of connection names and calls
	 * {@link #visitConnection(ELTConnectionName)} method for each connection
	 * from the list. If the ELTStopVisitingException is thrown
	 * while {@link #visitConnection(ELTConnectionName)} is called then walk
	 * through process is stopped. If any other exceptions are thrown while
	 * {@link #visitConnection(ELTConnectionName)} is called then walk through
	 * process proceeds.
	 * @param connectionsMask mask of the connection names to be processed.
	 */
	public final void walkThroughConnectionsByMask(String connectionsMask)
	{
		walkThroughConnectionsByMask(connectionsMask, this);
	}
	
	/**
	 * Walks through specified list of connection names and calls
	 * {@link #visitConnection(ELTConnectionName)} method for each connection
	 * from the list. If the ELTStopVisitingException is thrown
	 * while {@link #visitConnection(ELTConnectionName)} is called then walk
	 * through process is stopped. If any other exceptions are thrown while
	 * {@link #visitConnection(ELTConnectionName)} is called then walk through
	 * process proceeds.
	 * @param connectionsMask mask of the connection names to be processed.
	 * @param connectionVisitor visitor for connections.
	 */
	public final static void walkThroughConnectionsByMask(String connectionsMask, 
													IELTConnectionVisitor connectionVisitor)
	{
		// Null means either that the engine gave no list or that nothing matched. The walk below
		// then visits nothing.
		ELTConnectionName[] connections = getConnectionNamesByMask(connectionsMask);
		if( null==connections)
		{
			ELTSystem.getLogFacility().info().write( 0,
									"There are no connections for mask:'"
									+connectionsMask+"'.");
		}
		walkThroughConnections(connections, connectionVisitor);
	}

	/**
	 * Walks through specified list of connection names and calls
	 * {@link #visitConnection(ELTConnectionName)} method for each connection
	 * from the list. If the ELTStopVisitingException is thrown
	 * while {@link #visitConnection(ELTConnectionName)} is called then walk
	 * through process is stopped. If any other exceptions are thrown while
	 * {@link #visitConnection(ELTConnectionName)} is called then walk through
	 * process proceeds.
	 * @param connections list of connections to be processed.
	 * @param connectionVisitor visitor for connections.
	 */
	public final static void walkThroughConnections( ELTConnectionName[] connections, 
													IELTConnectionVisitor connectionVisitor )
	{
		// A null or empty array visits nothing.
		if( null==connections) return;
		if( connections.length<1) return;
		int icount = connections.length;
		for(int i=0;i<icount;i++)
		{
		    try
		    {
				connectionVisitor.visitConnection(connections[i]);
		    }
		    catch(ELTStopVisitingException ex)
		    {
		        // ELTStopVisitingException ends the whole walk quietly, and the remaining
		        // connections are skipped.
		        return;
		    }
		    catch(Throwable ex)
		    {
		    	// Any other Throwable, Errors included, is logged, and the walk goes on to the
		    	// next connection.
		    	ELTSystem.getLogFacility().warning().write(ex);
		    }
		}
	}
	
	/**
	 * Does the name contain mask symbols.
	 * @param connectionName
	 * @return true if the name contains mask symbols
	 * false if the name does not contain mask symbols.
	 */
	public final static boolean isItConnectionMask(String connectionName)
	{
		// A '*' or '?' anywhere makes the name a mask. Null is never a mask.
		return (null!= connectionName
			&& (connectionName.indexOf('*')>=0 || connectionName.indexOf('?')>=0));
	}
	
	/**
	 * Gets list of connection names which match to the mask. 
	 * @param mask this is a name of current connection or is a mask of connections.
	 * @return list of connection names which match to the mask. If no connection name match then null is returned.
	 */
	public final static ELTConnectionName[] getConnectionNamesByMask(String mask)
	{
		// Uses the engine singleton and the system ticket, not any visitor's fields.
		ELTConnectionName[] allConnections = ELTEngineProxy.getInstance().getConnectionNameList(UserTicket.getSystemTicket());
		if( allConnections == null ) return null;
		ELTConnectionName[] retVal = null;
		// A plain name is returned only if the engine lists it. For example, "A" against [A, B]
		// gives a one-element array holding a new ELTConnectionName("A"), and an unknown name
		// gives null.
		if(!isItConnectionMask(mask))
		{
			ELTConnectionName connection = new ELTConnectionName(mask);
			if( UtilityFunctions.indexOfInArray( connection	, allConnections) >= 0 )
			{
				retVal = new ELTConnectionName[]{connection};	
			}
		}
		else
		{
			List matchedConnections = new ArrayList(allConnections.length);
			int icount = allConnections.length;
			for( int i=0;i<icount;i++)
			{
				ELTConnectionName  connection = allConnections[i];
				if( UtilityFunctions.isStringLike(connection.getName(), mask, false) )
				{
					matchedConnections.add(connection);
				}
			}
			// No match gives null, not an empty array, the same as the plain-name case.
			if(matchedConnections.size()>0)
			{
				retVal = new ELTConnectionName[matchedConnections.size()];
				matchedConnections.toArray(retVal);
			}
		}
		return retVal;
	}
}
