/*
 * Server-side end of the RMI file directory: it implements the remote interface and forwards each
 * call to the IDirectoryBackend given at construction. The backend's result or exception goes back
 * unchanged. The constructor hands the config provider to RMIInwardAdapterBase before storing the
 * backend, and no other state is kept.
 */
package com.zalrizo.directory.impl.rmi;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.impl.DirectoryResourceCachable;
import com.zalrizo.directory.impl.IDirectoryBackend;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.util.UserTicket;

import java.rmi.RemoteException;

import javax.naming.CompoundName;

public class RMIInwardFileDirectoryAdapter 
		extends RMIInwardAdapterBase
		implements IRMIFileDirectory {
	public RMIInwardFileDirectoryAdapter(RMIInwardAdapterConfigProvider configProvider,
										IDirectoryBackend directory) {
		super(configProvider);
		directory_ = directory;
	}
	
	/**
	 * The ticket argument is not passed on, because the backend methods take only the name and
	 * value, so every remote caller reaches the same backend the same way.
	 */
	public long storeResourceImpl(
		UserTicket userTicket, CompoundName name, DefaultDirectoryResource value) 
			throws RemoteException, DirectoryException {
		return directory_.storeResourceImpl(name, value); 
	}

	public long appendResourceImpl(
		UserTicket userTicket, CompoundName name, DefaultDirectoryResource value) 
			throws RemoteException, DirectoryException {
		return directory_.appendResourceImpl(name, value);
	}
	
	/**
	 * The cachedModificationTime is relayed untouched, so any comparison with the stored
	 * resource's time happens inside the backend.
	 */
	public DirectoryResourceCachable retrieveResourceImpl(
		UserTicket userTicket, CompoundName name, long cachedModificationTime) 
			throws RemoteException, DirectoryException {
		return directory_.retrieveResourceImpl(name, cachedModificationTime);
	}
	
	public boolean containsResource(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException {
		return directory_.containsResource(name);
	}
	
	public boolean isFolder(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException {
		return directory_.isFolder(name);
	}
	
	/**
	 * Returns whatever resource the backend removed, which travels back to the remote caller as
	 * the call's result.
	 */
	public DefaultDirectoryResource removeResourceImpl(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException {
		return directory_.removeResourceImpl(name);
	}
	
	public CompoundName[] listResourceNames(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException {
		return directory_.listResourceNames(name);		
	}
	
	public CompoundName[] listFolderNames(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException {
		return directory_.listFolderNames(name);		
	}
	
	public boolean createFolder(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException {
		return directory_.createFolder(name);
	}
	
	public boolean removeFolder(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException {
		return directory_.removeFolder(name);
	}
	
	public boolean renameFolder(UserTicket userTicket, CompoundName oldName, CompoundName newName) 
		throws RemoteException, DirectoryException {
		return directory_.renameFolder(oldName, newName);
	}
	
	/**
	 * Backend receiving every forwarded call; assigned once in the constructor and never replaced.
	 */
	private IDirectoryBackend directory_;
}
