/*
 * Declares the remote contract for a file directory reached over Java RMI. Every operation takes a
 * caller UserTicket plus CompoundName paths. Each one can fail with RemoteException for transport
 * problems or DirectoryException for directory errors. The outward adapter calls it through a
 * looked-up stub, and the inward adapter implements it by forwarding to a local backend.
 */
package com.zalrizo.directory.impl.rmi;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.impl.DirectoryResourceCachable;
import com.zalrizo.util.UserTicket;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.naming.CompoundName;

public interface IRMIFileDirectory extends Remote {
	long storeResourceImpl(
		UserTicket userTicket, CompoundName name, DefaultDirectoryResource value) 
			throws RemoteException, DirectoryException;
	long appendResourceImpl(
		UserTicket userTicket, CompoundName name, DefaultDirectoryResource value) 
			throws RemoteException, DirectoryException;
	/**
	 * The cachedModificationTime is carried through unchanged to the implementation; the outward
	 * adapter's retrieveResource always sends -1.
	 */
	DirectoryResourceCachable retrieveResourceImpl(
		UserTicket userTicket, CompoundName name, long cachedModificationTime) 
			throws RemoteException, DirectoryException;
	boolean containsResource(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException;
	boolean isFolder(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException;
	DefaultDirectoryResource removeResourceImpl(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException;
	CompoundName[] listResourceNames(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException;
	CompoundName[] listFolderNames(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException;
	boolean createFolder(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException;
	boolean removeFolder(UserTicket userTicket, CompoundName name) 
		throws RemoteException, DirectoryException;
	boolean renameFolder(UserTicket userTicket, CompoundName oldName, CompoundName newName) 
		throws RemoteException, DirectoryException;
}
