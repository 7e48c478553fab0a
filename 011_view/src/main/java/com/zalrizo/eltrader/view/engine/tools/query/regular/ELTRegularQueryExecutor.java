/*
 * Runs a regular query one connection at a time. For each connection it parses the query and
 * filter SQL into ELTMessageBoolExpr objects, retrieves the matching messages and passes them to
 * the consumer. A retrieval failure on one connection is logged and shown as a warning, and the
 * loop moves on to the next connection. A parse error ends the run with ELTRetrieveException.
 * Other exceptions are logged and shown in a dialog on the active frame without being rethrown.
 * getUnavailableConnections lists each connection whose engine state is unavailable or whose state
 * lookup throws.
 */
package com.zalrizo.eltrader.view.engine.tools.query.regular;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.ELTRetrieveException;
import com.zalrizo.eltrader.view.engine.tools.query.IELTMessageConsumer;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQueryExecutor;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.framework.VSDIFrame;

import java.util.ArrayList;

public class ELTRegularQueryExecutor implements IELTQueryExecutor {

	private final String typeName="regular";

	public Object getType() {
		return typeName;
	}

	public void executeQuery(IELTQuery query, IELTMessageConsumer messageConsumer) throws ELTRetrieveException {
		if (!(query instanceof ELTRegularQuery)) 
			throw new ELTRetrieveException("Bad Class Exception");
		try {
			ELTConnectionName[] names = ((ELTRegularQuery)query).getConectionNames(); 
			for (int i = 0; i < names.length; i++) {
				// The expressions are parsed again inside the loop, so each connection's retrieval
				// gets its own expression instances. The query text comes from toSQLString(true),
				// while the filter text uses the no-argument form.
				ELTMessageBoolExpr queryExpr = new ELTMessageBoolExpr(((ELTRegularQuery)query).getQueryExpr().toSQLString(true));
				ELTMessageBoolExpr filterExpr = new ELTMessageBoolExpr(((ELTRegularQuery)query).getFilterExpr().toSQLString());
				ELTMessage[] messages = null;
				try {
					messages = ELTEngineMessageRetriever.getMessageRetriver().retrieveMessages(names[i], 2, queryExpr, filterExpr);
				
					
				} catch (ELTRetrieveException e) {
					GlobalSystem.getLogFacility().warning().write(e);
					VMessagingFacility.showWarningMessageEDT(VSDIFrame.getFrameManager().getActiveFrame(), e.getMessage(), VSDIFrame.getFrameManager().getActiveFrame().getTitle());
				}
				
				// messages is null only when retrieval threw, so the consumer is not called for
				// that connection.
				if (messages != null) {
					messageConsumer.processMessages(messages);
				}
					
				
			}
		} 
		catch (ExprException e) {
			throw new ELTRetrieveException(e);
		}
		catch (UnsupportedOperationException opex){
			GlobalSystem.getLogFacility().error().write(opex);
			String message = opex.getMessage();
			if (message == null || message.length() < 1)
				message = "This functionality is not implemented yet.";
			
			VMessagingFacility.showInformationMessageEDT(VSDIFrame.getFrameManager().getActiveFrame(), message, VSDIFrame.getFrameManager().getActiveFrame().getTitle());
		}
		catch (Exception e) {
			GlobalSystem.getLogFacility().error().write(e);
			String message = e.getMessage();
			if (message == null || message.length() < 1)
				message = "Unknown error.";
			
			VMessagingFacility.showErrorMessageEDT(VSDIFrame.getFrameManager().getActiveFrame(), message, VSDIFrame.getFrameManager().getActiveFrame().getTitle());
		}		
	}

	public ELTConnectionName[] getUnavailableConnections(IELTQuery query) throws ELTRetrieveException {
		if (!(query instanceof ELTRegularQuery)) 
			throw new ELTRetrieveException("Bad Class Exception");
		ELTConnectionName[] names = ((ELTRegularQuery)query).getConectionNames();
		ArrayList unAvailable = new ArrayList();
		// Any exception from the state lookup counts as unavailable. If the proxy throws for
		// connection X, X is included in the result.
		for (int i = 0; i < names.length; i++) {
			try {
				if (ELTSystem.getEngineProxy().getConnectionState(GlobalSystem.getUserTicket(), names[i]).isUnavailable())
					unAvailable.add(names[i]);
			}
			catch (Exception e) {
				unAvailable.add(names[i]);
			}
		}
		
		// The result keeps the order of the query's connection names and is empty when every
		// connection is available.
		return (ELTConnectionName[]) unAvailable.toArray(new ELTConnectionName[0]);
	}
}
