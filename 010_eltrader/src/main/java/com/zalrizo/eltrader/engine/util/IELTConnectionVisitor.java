package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.engine.ELTConnectionName;

/**
 * Visitor of connections (see <code>ELTAbstractConnectionVisitor</code>).
 */
public interface IELTConnectionVisitor
{
	/**
	 * Visits a connection.
	 * @param connection connection name.
	 * @throws ELTStopVisitingException to stop the walk through the connections.
	 * @throws Exception on any other failure; the walk goes on.
	 */
	public void visitConnection(ELTConnectionName connection) throws Exception;
}
