/*
 * Provides three console command handlers, made by static factory methods, that drive engine
 * connections and move trades. The connect and disconnect handlers act on one named connection, or
 * on every connection the engine lists when no parameters are given. Each step for a single
 * connection checks the current state first and reports to the given writer. The move handler
 * prints the trade behind an execution and then hands it to the message dictionary to change its
 * portfolio.
 */
package com.zalrizo.eltrader.ofs.components.router;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.io.Writer;

public class TestRouterCmdHandler {

	public static final ICmdHandler getDisconnectCmdHandler() {
		return new DisconnectCmdHandler();
	}

	public static final ICmdHandler getConnectCmdHandler() {
		return new ConnectCmdHandler();
	}
	
	public static final ICmdHandler getMoveCmdHandler() {
		return new MoveCmdHandler();
	}

	private static class DisconnectCmdHandler implements ICmdHandler {

		/**
		 * A null parameter array means no arguments and disconnects all listed connections;
		 * exactly one parameter names a single connection, and any other count, including an empty
		 * array, prints usage. Every branch returns 0.
		 */
		public int commandEntered(Writer output, String command, String[] paras) {
			if (paras == null) {
				disconnect(output);
			} else if (paras != null && paras.length == 1) {
				disconnect(output, new ELTConnectionName(paras[0]));
			} else {
				UtilityFunctions.writeln(output, "Usage: disconnect <connectionName>");
			}
			return 0;
		}

		/**
		 * The list is walked from the last entry to the first. Each single disconnect catches its
		 * own exceptions, so a failure on one connection does not stop the rest.
		 */
		void disconnect(Writer output) {
			ELTConnectionName[] connNames = ELTEngineProxy.getInstance().getConnectionNameList(GlobalSystem.getUserTicket());
			for (int i = connNames.length - 1; i >= 0; i--) {
				disconnect(output, connNames[i]);
			}
		}

		void disconnect(Writer output, ELTConnectionName name) {
			ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
			try {
				// The state check and the disconnect both use the system ticket, whereas the name
				// list is fetched with the global user ticket.
				if (engineProxy.isConnected(UserTicket.getSystemTicket(), name)) {
					UtilityFunctions.writeln(output, "Trying to stop the connection " + name + "...");
					engineProxy.disconnect(UserTicket.getSystemTicket(), name, "manual disconnect");
					UtilityFunctions.writeln(output, "...done");
				} else {
					UtilityFunctions.writeln(output, name + " is not connected.");
				}
			} catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}

	}

	private static class ConnectCmdHandler implements ICmdHandler {

		/**
		 * Same argument rules as the disconnect handler: null connects all listed connections, one
		 * parameter connects that one, and anything else prints usage.
		 */
		public int commandEntered(Writer output, String command, String[] paras) {
			if (paras == null) {
				connect(output);
			} else if (paras != null && paras.length == 1) {
				connect(output, new ELTConnectionName(paras[0]));
			} else {
				UtilityFunctions.writeln(output, "Usage: connect <connectionName>");
			}
			return 0;
		}

		void connect(Writer output) {
			ELTConnectionName[] connNames = ELTEngineProxy.getInstance().getConnectionNameList(GlobalSystem.getUserTicket());
			for (int i = connNames.length - 1; i >= 0; i--) {
				connect(output, connNames[i]);
			}
		}

		void connect(Writer output, ELTConnectionName name) {
			ELTEngineProxy engineProxy = ELTSystem.getEngineProxy();
			try {
				if (!engineProxy.isConnected(UserTicket.getSystemTicket(), name)) {
					UtilityFunctions.writeln(output, "Trying to establish connection " + name + "...");
					engineProxy.connect(UserTicket.getSystemTicket(), name);
					UtilityFunctions.writeln(output, "...done");
				} else {
					UtilityFunctions.writeln(output, name + " is already connected.");
				}
			} catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}

	}
	
	private static class MoveCmdHandler implements ICmdHandler {

		public int commandEntered(Writer output, String command, String[] paras) {
			if (paras != null && paras.length == 2) {
				// Integer.valueOf throws NumberFormatException for a non-numeric portfolio id, and
				// nothing here catches it, so it escapes commandEntered.
				move(output, paras[0], Integer.valueOf(paras[1]));
			} else {
				UtilityFunctions.writeln(output, "Usage: move <tradeId> <portfolioId>");
			}
			return 0;
		}

		void move(Writer output, String tradeId, int portId) {
			UtilityFunctions.writeln(output, "" + OMSystem.messageDictionary().getExecution(tradeId).getTrade().id());
			UtilityFunctions.writeln(output, OMSystem.messageDictionary().getExecution(tradeId).getTrade().name());
			UtilityFunctions.writeln(output, OMSystem.messageDictionary().getExecution(tradeId).getTrade().fullName());
			OMSystem.messageDictionary().moveTrade(tradeId, portId);
		}

	}
	
}
