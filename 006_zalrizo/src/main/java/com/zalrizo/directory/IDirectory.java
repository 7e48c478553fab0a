/*
 * Contract for a hierarchical store addressed by CompoundName, with resources and folders.
 * Resources can be stored, appended, retrieved, tested and removed. Folders can be created,
 * listed, tested, removed and renamed, and the two list methods return child names under a given
 * name. Each operation reports failure by throwing DirectoryException.
 */
package com.zalrizo.directory;

import javax.naming.CompoundName;

public interface IDirectory {

	public boolean storeResource( CompoundName name, IDirectoryResource value ) throws DirectoryException;
	
	public boolean appendResource( CompoundName name, IDirectoryResource value ) throws DirectoryException;
	
	public IDirectoryResource retrieveResource( CompoundName name ) throws DirectoryException;
	
	public boolean containsResource( CompoundName name ) throws DirectoryException;
	
	public IDirectoryResource removeResource( CompoundName name ) throws DirectoryException;
	
	public CompoundName[] listResourceNames( CompoundName name ) throws DirectoryException;
	
	public CompoundName[] listFolderNames( CompoundName name ) throws DirectoryException;
	
	public boolean isFolder( CompoundName name ) throws DirectoryException;
	
	public boolean createFolder( CompoundName name ) throws DirectoryException;
	
	public boolean removeFolder( CompoundName name ) throws DirectoryException;

	/**
	 * Renames (moves) the folder oldName with its contents to newName.
	 */
	public boolean renameFolder( CompoundName oldName, CompoundName newName ) throws DirectoryException;
	
}
