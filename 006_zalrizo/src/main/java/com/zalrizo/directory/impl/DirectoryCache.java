package com.zalrizo.directory.impl;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;

import java.io.File;

import javax.naming.CompoundName;

/**
 * DirectoryCache is simple cache which stores directory resources as files on local disk.
 */

public class DirectoryCache {

	private FileDirectory localDirectory_;
	
	public DirectoryCache( String root ) {
		localDirectory_ = new FileDirectory(root);
	}

	/**
	 * Returns resource modification time, 0 if the resource file doesn't exist, or -1 if name is null.
	 */
	public long getResourceModificationTime( CompoundName name ) throws DirectoryException {
		// File.lastModified returns 0 when the file does not exist.
		if ( name != null ) {
			String nameOfFileWithResource  = localDirectory_.buildFileName(name);
			File resourceFile = new File( nameOfFileWithResource );
			return resourceFile.lastModified();
		}
		
		return -1;
	}	
	
	/**
	 * Method which stores resource in cache.
	 * @throws DirectoryException
	 */
	public void storeResourceInCache( CompoundName name, IDirectoryResource value, long remoteModificationTime ) throws DirectoryException {
		// A null name or value is ignored without error.
		if ( name != null && value != null ) {
			localDirectory_.storeResource(name, value);
			// we need to change modification time of resource
			String nameOfFileWithResource = localDirectory_.buildFileName(name);
			File resourceFile = new File( nameOfFileWithResource );
			// Stamping the remote time lets getResourceModificationTime be compared with the
			// remote copy. It is done after the store so the write cannot replace it. A negative
			// time throws IllegalArgumentException, and the file system may round it.
			resourceFile.setLastModified(remoteModificationTime);
		}
	}
	
	public void appendResourceToCache( CompoundName name, IDirectoryResource value, long remoteModificationTime ) throws DirectoryException {
		if ( name != null && value != null ) {
			// Append gets the same remote time stamp as store.
			localDirectory_.appendResource(name, value);
			String nameOfFileWithResource = localDirectory_.buildFileName(name);
			File resourceFile = new File( nameOfFileWithResource );
			resourceFile.setLastModified(remoteModificationTime);
		}
	}

	/**
	 * Method retrieves resource from cache.
	 * @throws DirectoryException
	 */
	public IDirectoryResource retrieveResource( CompoundName name ) throws DirectoryException {
		return localDirectory_.retrieveResource(name); 
	}
	
}
