/*
 * Hands out client and server sockets bound to local ports taken from a configured, sorted set,
 * and tracks each port as free, in use, or held by another application in a map guarded by the
 * pool's own monitor. Each public create method wraps its construction step in an internal factory
 * and passes it to createImpl. When no explicit port is asked for, createImpl tries candidate
 * ports in turn and, if none binds, waits for a port to be freed. Client sockets are wrapped so
 * that closeImpl reports the port to the cleaner, which marks it free and wakes waiting creators.
 * Without configured ports, every request goes straight to the factory.
 */
package com.zalrizo.util.sockets;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.diagnostics.IDiagnosable;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Iterator;

public class SocketPool implements IDiagnosable {

	/**
	 * Read once at class load from the system property named after this class plus ".DEBUG"; it
	 * only turns on the per-socket debug log lines.
	 */
	private static final boolean Debug_ = Boolean.getBoolean(SocketPool.class.getName()+".DEBUG");	

	private static final int PORT_STATE_FREE = 0;
	private static final int PORT_STATE_IN_USE = 1;
	private static final int PORT_STATE_IN_USE_BY_OTHER_APP = 2;
			
	/**
	 * Null means no pool is configured; createImpl, getDiagnosticMessage and tryToInstantiate all
	 * branch on this.
	 */
	private IntArrayList pooledPorts_;
	private String pooledPortsAsString_;
	
	private IntToIntHashMap portToStateMap_;

	/**
	 * Shared by every client SocketWrapper this pool creates, so any wrapper's close frees its
	 * port here.
	 */
	private PoolCleaner cleaner_ = new PoolCleaner();

	/**
	 * creates pool of sockets using config
	 *
	 * @param config config info
	 * @exception BadConfigInfoException if the config is invalid
	 * @see ConfigProvider
	 */
	public SocketPool(XMLData config) throws BadConfigInfoException {
		pooledPorts_ = ConfigProvider.getPorts(config);
		if (pooledPorts_ != null) {
			// Sorting gives an ordered port string for the log and diagnostics, and each port then
			// starts as FREE.
			pooledPorts_.sort();
			portToStateMap_ = new IntToIntHashMap(pooledPorts_.size());
			for (int i=0, icount = pooledPorts_.size(); i < icount; ++i) {
				portToStateMap_.put(pooledPorts_.get(i), PORT_STATE_FREE);
			}
			pooledPortsAsString_ = ConfigProvider.convertPortsToString(pooledPorts_);
			GlobalSystem.getLogFacility().debug().write("using socket pool: "+pooledPortsAsString_);
		} else {
			GlobalSystem.getLogFacility().debug().write("*** using OS default socket pool");
		}
	}

	/**
	 * The local port comes from "clientLocalPort", defaulting to 0; a nonzero value skips the
	 * pool. Each attempt writes the tried port back into socketCfg before the factory reads it, so
	 * the config keeps the last port tried.
	 */
	public Socket createSocket(final XMLData socketCfg, final ISocketFactory socketFactory) throws IOException {
		IInternalSocketFactory factory = new IInternalSocketFactory() {
			public Object createSocket(int freePort) throws IOException {
				SocketUtils.setLocalPort(socketCfg, freePort);
				return new SocketWrapper(socketFactory.createSocket(socketCfg), cleaner_);
			}

			public String toString() { return "CLIENT";
			}
		};
		return (Socket) createImpl(factory, SocketUtils.getLocalPort(socketCfg, 0));
	}

	/**
	 * A localPort of 0 picks a port from the pool; any other value is used directly.
	 */
	public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, int localPort) throws IOException {
		IInternalSocketFactory factory = new IInternalSocketFactory() {
			public Object createSocket(int freePort) throws IOException {
				return new SocketWrapper(new Socket(address, port, localAddress, freePort), cleaner_);
			}

			public String toString() { return "CLIENT";
			}
		};
		return (Socket) createImpl(factory, localPort);
	}

	/**
	 * The port comes from "serverPort", then "port", then 0; only 0 draws from the pool.
	 */
	public ServerSocket createServerSocket(final XMLData socketCfg, final ISocketFactory socketFactory) throws IOException {
		IInternalSocketFactory factory = new IInternalSocketFactory() {
			public Object createSocket(int freePort) throws IOException {
				SocketUtils.setServerPort(socketCfg, freePort);
				return socketFactory.createServerSocket(socketCfg);
			}

			public String toString() { return "SERVER";
			}
		};
		return (ServerSocket) createImpl(factory, SocketUtils.getServerPort(socketCfg, 0));
	}

	public ServerSocket createServerSocket(final int port, final int backLog, final InetAddress address) throws IOException {
		IInternalSocketFactory factory = new IInternalSocketFactory() {
			public Object createSocket(int freePort) throws IOException {
				// Unlike the client variants, the result is returned as is and not wrapped in
				// SocketWrapper.
				return new ServerSocket(freePort, backLog, address);
			}

			public String toString() { return "SERVER";
			}
		};
		return (ServerSocket) createImpl(factory, port);
	}

	public String getName() {
		return "Socket Pool";
	}

	/**
	 * Counts are gathered under the lock and formatted outside it. Example: with pool 5000-5002,
	 * 5001 in use and 5002 held elsewhere, it reports 1 used by this process, 1 by other
	 * applications, and lists 5001.
	 */
	public String getDiagnosticMessage() {
		if (pooledPorts_ == null) return "using OS default socket pool";

		StringBuffer message = new StringBuffer("using socket pool: " + pooledPortsAsString_);

		IntArrayList usedPorts = new IntArrayList();
		int inUseByOtherAppCount = 0;
		synchronized (this) {
			for (Iterator it = portToStateMap_.entrySet().iterator(); it.hasNext();) {
				IntToIntHashMap.Entry entry = (IntToIntHashMap.Entry) it.next();
				int port = entry.getKey();
				int state = entry.getValue();
				switch (state) {
					case PORT_STATE_IN_USE:
						usedPorts.add(port);
						break;
					case PORT_STATE_IN_USE_BY_OTHER_APP:
						++inUseByOtherAppCount;
						break;
				}
			}
		}
		usedPorts.sort();

		message.append("; count of sockets from pool used by " + GlobalSystem.getProcessHandle() + " = " + usedPorts.size() + ";  by other applications = " + inUseByOtherAppCount);
		message.append("\nlist of ports marked as used by " + GlobalSystem.getProcessHandle() + " " + UtilityFunctions.intArrayToString(usedPorts.toArray()));

		return message.toString();
	}

	public boolean isInTroubleState() {
		return false;
	}

	/**
	 * Performs the real close, after which closeImpl reports the port through the cleaner.
	 */
	protected void onClose(SocketWrapper socket) throws IOException {
		socket.closeImpl();
	}

	private void printSocketChange(String socketType, int port) {
		if (Debug_) {
			GlobalSystem.getLogFacility().debug().write("created "+ socketType +" socket on port "+port);
		}
	}

	private synchronized void markPortAsInUse(int port) {
		if (portToStateMap_ != null) portToStateMap_.put(port, PORT_STATE_IN_USE);
	}

	/**
	 * Warns only on the first change into this state, so repeated bind failures on the same port
	 * do not flood the log.
	 */
	private synchronized void markPortAsInUseByOtherApplication(int port, String msg) {
		if (portToStateMap_ != null && portToStateMap_.get(port) != PORT_STATE_IN_USE_BY_OTHER_APP) {
			GlobalSystem.getLogFacility().warning().write(2, "Port: "+port+" is in use by other application. "+msg);
			portToStateMap_.put(port, PORT_STATE_IN_USE_BY_OTHER_APP);
		}
	}

	private synchronized int getPortState(int port) {
		return portToStateMap_.get(port);
	}

	/**
	 * Returns an iterator over a fresh copy, so callers try ports without holding the lock; IN_USE
	 * ports are left out.
	 */
	private synchronized IIntIterator getPotentiallyFreePortInterator() {
		// First try ports that we know for certain are free. Then try the ones that we
		// had problem with before. They could become available by now

		IntArrayList potentiallyFreePorts = new IntArrayList(portToStateMap_.size());
		IntArrayList inUseByOtherApps = new IntArrayList(portToStateMap_.size());
		for (Iterator portStateIt = portToStateMap_.entrySet().iterator(); portStateIt.hasNext();) {
			IntToIntHashMap.Entry entry = (IntToIntHashMap.Entry) portStateIt.next();
			int state = entry.getValue();
			int port = entry.getKey();
			if (state == PORT_STATE_FREE) {
				potentiallyFreePorts.add(port);
			} else if (state == PORT_STATE_IN_USE_BY_OTHER_APP) {
				inUseByOtherApps.add(port);
			}
		}
		potentiallyFreePorts.addAll(inUseByOtherApps);
		return potentiallyFreePorts.iterator();
	}

	private void markPortAsFree(int port) {
		if (Debug_) {
			GlobalSystem.getLogFacility().debug().write("marking port "+port+" as free");
		}

		if (portToStateMap_ != null) {
			synchronized (this) {
				portToStateMap_.put(port, PORT_STATE_FREE);
				// Wakes threads blocked in createImpl's wait so they retry at once.
				notifyAll();
			}
		}
	}

	/**
	 * toString supplies the "CLIENT" or "SERVER" label for debug output.
	 */
	private interface IInternalSocketFactory {
		Object createSocket(int freePort) throws IOException;
	}

	class PoolCleaner implements ISocketStateListener {
		public void onClose(int port) {
			SocketPool.this.markPortAsFree(port);
		}
	}

	/**
	 * Each pass takes a new snapshot and stops at the first port that yields a socket. If none
	 * does, it waits and retries until a socket is made or the system is uninitializing. An
	 * interrupt restores the flag, leaves the loop and ends in the same IOException.
	 */
	private Object createImpl(IInternalSocketFactory factory, int port) throws IOException {
		Object retVal = null;
		if (port == 0 && pooledPorts_ != null) {
			do {
				for (IIntIterator freePorts = getPotentiallyFreePortInterator(); null == retVal && freePorts.hasNext();) {
					int freePort = freePorts.next();
					retVal = tryToInstantiate(factory, freePort);
				}
				if (retVal == null) {
					try	{
						synchronized(this) {
							// The bounded ten-second wait lets the shutdown check run even when no
							// port is freed.
							wait(10000);
						}
					} catch (InterruptedException ex) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			} while(null == retVal && !GlobalSystem.isUninitializing());

			if (null == retVal) {
				throw new IOException("System is shutting down");
			}
		} else {
			// Reached for a nonzero port or when no pool exists; factory errors propagate
			// unchanged.
			retVal = factory.createSocket(port);
		}

		return retVal;
	}

	/**
	 * Returns null when the port cannot be bound, meaning a BindException or a plain
	 * SocketException exactly. The port is then marked as held by another application. Other
	 * SocketException subclasses and other IOExceptions propagate and abort the whole creation.
	 */
	private Object tryToInstantiate(IInternalSocketFactory factory, int freePort) throws IOException {
		Object retVal = null;
		try {
			retVal = factory.createSocket(freePort);
			// Marked only after creation succeeds, so a failed attempt never leaves a port IN_USE.
			markPortAsInUse(freePort);
			printSocketChange(factory.toString(), freePort);
		} catch (SocketException ex) {
			if (pooledPorts_ != null && ((ex instanceof BindException) || ex.getClass().equals(SocketException.class))) {
				markPortAsInUseByOtherApplication(freePort, ex.getMessage());
			} else {
				throw ex;
			}
		}
		return retVal;
	}
}
