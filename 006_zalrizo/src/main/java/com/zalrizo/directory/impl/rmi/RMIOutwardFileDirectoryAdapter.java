/*
 * Client-side directory adapter that forwards each directory operation to a remote
 * IRMIFileDirectory stub over RMI, passing the current user ticket from GlobalSystem on every
 * call. Each public operation wraps its remote call in an IRMIActivity and hands it to
 * invokeOverRMI. invokeOverRMI connects lazily, runs the activity, and on a RemoteException clears
 * the stored remote reference, reconnects and retries once. connect resolves a remote reference
 * through DirectorySystem when the config provider holds none, then looks up the stub. The
 * provider's remote reference is state shared between connect and that retry path, while
 * directory_ being non-null is what marks the adapter as connected.
 */
package com.zalrizo.directory.impl.rmi;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.impl.DirectoryResourceCachable;
import com.zalrizo.directory.impl.IDirectoryAdapter;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;

import java.rmi.RemoteException;

import javax.naming.CompoundName;

public class RMIOutwardFileDirectoryAdapter 
		extends RMIOutwardAdapterBase
		implements IDirectoryAdapter {
	/**
	 * The provider is also kept locally so connect and invokeOverRMI can read and reset its remote
	 * reference.
	 */
	public RMIOutwardFileDirectoryAdapter(RMIOutwardAdapterConfigProvider configProvider) {
		super(configProvider);
		configProvider_ = configProvider;
	}

	public boolean storeResource(CompoundName name, IDirectoryResource value)
			throws DirectoryException {
		// The resource is converted to DefaultDirectoryResource for transport; any returned value
		// above zero reports success, so 0 gives false and 1 gives true.
		return storeResourceImpl(name, DefaultDirectoryResource.valueOf(value)) > 0;
	}
	
	public long storeResourceImpl(final CompoundName name, 
								final DefaultDirectoryResource value) 
			throws DirectoryException {
		// The remote long is boxed into a Long because activities return Object; the cast and
		// longValue here undo that.
		return ((Long) invokeOverRMI(new IRMIActivity() {
			public Object run() throws RemoteException, DirectoryException {
				return new Long(directory_.storeResourceImpl(
					GlobalSystem.getUserTicket(), name, value));
			}
		})).longValue();
	}
	
	public boolean appendResource(CompoundName name, IDirectoryResource value) 
			throws DirectoryException {
		return appendResourceImpl(name, DefaultDirectoryResource.valueOf(value)) > 0;
	}
	
	public long appendResourceImpl(final CompoundName name, 
		final DefaultDirectoryResource value) throws DirectoryException {
		return ((Long) invokeOverRMI(new IRMIActivity() {
			public Object run() throws RemoteException, DirectoryException {
				return new Long(directory_.appendResourceImpl(
					GlobalSystem.getUserTicket(), name, value));
			}
		})).longValue();
	}
	
	public IDirectoryResource retrieveResource(CompoundName name) 
		throws DirectoryException {
		// Passes -1 as the cached modification time; the DirectoryResourceCachable from the remote
		// side is returned through the IDirectoryResource interface.
		return retrieveResourceImpl(name, -1);
	}

	public DirectoryResourceCachable retrieveResourceImpl(
		final CompoundName name, final long cachedModificationTime) 
			throws DirectoryException {
		return (DirectoryResourceCachable)
			invokeOverRMI(new IRMIActivity() {
				public Object run() throws RemoteException, DirectoryException {
					return 
						directory_.retrieveResourceImpl(
														GlobalSystem.getUserTicket(), 
														name,
														cachedModificationTime);			
				}
			});
	}

	public boolean containsResource(final CompoundName name) 
		throws DirectoryException {
		return ((Boolean) invokeOverRMI(new IRMIActivity() {
			public Object run() throws RemoteException, DirectoryException {
				return new Boolean(directory_.containsResource(GlobalSystem.getUserTicket(), name));
			}
		})).booleanValue();
	}

	public boolean isFolder(final CompoundName name) 
		throws DirectoryException {
		return ((Boolean) invokeOverRMI(new IRMIActivity() {
			public Object run() throws RemoteException, DirectoryException {
				return new Boolean(directory_.isFolder(GlobalSystem.getUserTicket(), name));
			}
		})).booleanValue();
	}

	public IDirectoryResource removeResource(CompoundName name) 
		throws DirectoryException {
		return removeResourceImpl(name);
	}
	
	public DefaultDirectoryResource removeResourceImpl(final CompoundName name) 
		throws DirectoryException {
		return (DefaultDirectoryResource)
			invokeOverRMI(new IRMIActivity() {
				public Object run() throws RemoteException, DirectoryException {
					return directory_.removeResourceImpl(GlobalSystem.getUserTicket(), name);
				}
			});
	}

	public CompoundName[] listResourceNames(final CompoundName name) 
		throws DirectoryException {
		return (CompoundName[])
			invokeOverRMI(new IRMIActivity() {
				public Object run() throws RemoteException, DirectoryException {
					return directory_.listResourceNames(GlobalSystem.getUserTicket(), name);
				}
			});
	}
	
	public CompoundName[] listFolderNames(final CompoundName name) 
		throws DirectoryException {
		return (CompoundName[])
			invokeOverRMI(new IRMIActivity() {
				public Object run() throws RemoteException, DirectoryException {
					return directory_.listFolderNames(GlobalSystem.getUserTicket(), name);
				}
			});
	}
	
	public boolean createFolder(final CompoundName name) 
		throws DirectoryException {
		return ((Boolean) invokeOverRMI(new IRMIActivity() {
			public Object run() throws RemoteException, DirectoryException {
				return new Boolean(directory_.createFolder(GlobalSystem.getUserTicket(), name));
			}
		})).booleanValue();
	}
	
	public boolean removeFolder(final CompoundName name) 
		throws DirectoryException {
		return ((Boolean) invokeOverRMI(new IRMIActivity() {
			public Object run() throws RemoteException, DirectoryException {
				return new Boolean(directory_.removeFolder(GlobalSystem.getUserTicket(), name));
			}
		})).booleanValue();
	}
	
	public boolean renameFolder(final CompoundName oldName, final CompoundName newName) 
		throws DirectoryException {
		return ((Boolean) invokeOverRMI(new IRMIActivity() {
			public Object run() throws RemoteException, DirectoryException {
				return new Boolean(directory_.renameFolder(GlobalSystem.getUserTicket(), oldName, newName));
			}
		})).booleanValue();
	}

	/**
	 * Delegates with -1 attempts per initial reference; how that value is treated is up to
	 * DirectorySystem.getInitialReference.
	 */
	public synchronized void connect() 
		throws CannotConnectException {
		connect(-1);
	}
	
	public synchronized void connect(int attemptsPerInitRef)
		throws CannotConnectException {
		try {
			// A reference is looked up only when none is stored, so an earlier one is reused until
			// invokeOverRMI clears it after a remote failure.
			if (null == configProvider_.getRemoteReference()) {
				String reference =
					DirectorySystem.getInitialReference(configProvider_.getProperties(),										
															attemptsPerInitRef);
				configProvider_.setRemoteReference(reference);
			}
			// RMIUtilityFunctions.lookup receives this adapter, so it can read the reference just
			// stored on the provider.
			directory_ = (IRMIFileDirectory) RMIUtilityFunctions.lookup(this);
		}
		catch (Exception ex) {
			// Every failure here, including a stub of the wrong type failing the cast, becomes
			// CannotConnectException carrying only the message.
			throw new CannotConnectException(ex.getMessage());
		}
	}
	
	public void disconnect() {
		// Only the stub is dropped; the stored remote reference stays, so the next connect reuses
		// it.
		directory_ = null;
	}
	
	public boolean isConnected() {
		return directory_ != null;
	}
		
	// On a remote failure the reference is dropped and the call retried over a fresh connection.
	protected Object invokeOverRMI(IRMIActivity action) throws DirectoryException {
		try {
			// Trace: the first RemoteException sets retried, clears the reference and reconnects,
			// and the loop reruns the action; a second RemoteException throws REMOTE_ACCESS_ERROR.
			// A DirectoryException from the action passes through unchanged.
			boolean retried = false;
			while (true) {
				if (!isConnected()) {
					connect();
				}
				try {
					return action.run();
				}
				catch (RemoteException ex) {
					GlobalSystem.getLogFacility().error().write(ex);
					if (retried) {
						throw new DirectoryException(DirectoryException.REMOTE_ACCESS_ERROR, ex.getMessage());
					}
					retried = true;
					configProvider_.setRemoteReference(null);
					connect();
				}
			}
		}
		catch (CannotConnectException e) {
			// A connection failure, whether lazy or during the retry, is reported with the same
			// REMOTE_ACCESS_ERROR code as a repeated remote failure.
			throw new DirectoryException(DirectoryException.REMOTE_ACCESS_ERROR, e.getMessage());
		}		
	}
	
	public boolean isDirectoryServerAccessible() {
		try {
			// With no stub held this reports false without trying to connect.
			if (null == directory_) {
				return false;
			}
			// Probes the server with isFolder on the root name under the objects home; the answer
			// is discarded, and only whether the call throws matters.
			directory_.isFolder(GlobalSystem.getUserTicket(),
				DirectorySystem.convertStringToCompoundName(DirectorySystem.getObjectsHome(),
					"/"));
			return true;
		}
		catch (RemoteException ex) {
			try {
				// One attempt per initial reference; if it succeeds the server counts as
				// accessible without repeating the probe.
				connect(1);
				return true;
			}
			catch (CannotConnectException e) {
				return false;
			}
		}
		catch (Exception ex) {
			// Failures other than RemoteException are logged but still report true.
			GlobalSystem.getLogFacility().error().write(ex);
			return true;
		}
	}
	
	public String getStringReference() {
		return RMIUtilityFunctions.object_to_string(directory_);
	}
	
	/**
	 * Remote stub; null means disconnected, in which case invokeOverRMI connects on demand.
	 */
	private IRMIFileDirectory directory_;
    /**
     * Wraps a single remote call so invokeOverRMI can rerun it after reconnecting; throwing
     * RemoteException is what triggers that retry.
     */
    protected interface IRMIActivity {
    	Object run() throws RemoteException, DirectoryException;
    }
}
