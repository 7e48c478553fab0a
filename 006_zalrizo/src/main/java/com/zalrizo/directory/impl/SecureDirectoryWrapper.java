/*
 * Wraps another IDirectory. Read calls pass straight through, and each write call first runs
 * checkWritable, which throws before the wrapped directory is touched, so a rejected write changes
 * nothing. The shares are fetched from the static DirectorySystem on every check, so no share
 * state is kept in the wrapper.
 */
package com.zalrizo.directory.impl;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectory;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SharesInfo;

import javax.naming.CompoundName;

/**
 * Gives access to the directory as the shares of the user allow it: everything can be read, but
 * nothing inside a read-only share (hidden ones included) can be stored, appended, removed or
 * renamed. The shares are those DirectorySystem holds at the time of each call.
 */
public class SecureDirectoryWrapper implements IDirectory {

	private final IDirectory directory_;

	public SecureDirectoryWrapper(IDirectory directory) {
		directory_ = directory;
	}

	public IDirectory getDirectory() {
		return directory_;
	}

	public boolean storeResource(CompoundName name, IDirectoryResource value) throws DirectoryException {
		// The check runs before the delegation; swapping the two steps would let a write reach the
		// directory before it is rejected.
		checkWritable(name);
		return directory_.storeResource(name, value);
	}

	public boolean appendResource(CompoundName name, IDirectoryResource value) throws DirectoryException {
		checkWritable(name);
		return directory_.appendResource(name, value);
	}

	public IDirectoryResource retrieveResource(CompoundName name) throws DirectoryException {
		return directory_.retrieveResource(name);
	}

	public boolean containsResource(CompoundName name) throws DirectoryException {
		return directory_.containsResource(name);
	}

	public IDirectoryResource removeResource(CompoundName name) throws DirectoryException {
		checkWritable(name);
		return directory_.removeResource(name);
	}

	public CompoundName[] listResourceNames(CompoundName name) throws DirectoryException {
		return directory_.listResourceNames(name);
	}

	public CompoundName[] listFolderNames(CompoundName name) throws DirectoryException {
		return directory_.listFolderNames(name);
	}

	public boolean isFolder(CompoundName name) throws DirectoryException {
		return directory_.isFolder(name);
	}

	public boolean createFolder(CompoundName name) throws DirectoryException {
		checkWritable(name);
		return directory_.createFolder(name);
	}

	public boolean removeFolder(CompoundName name) throws DirectoryException {
		checkWritable(name);
		return directory_.removeFolder(name);
	}

	public boolean renameFolder(CompoundName oldName, CompoundName newName) throws DirectoryException {
		checkWritable(oldName);
		// Both names are checked, so moving a folder out of a read-only share and moving one into
		// it are both refused.
		checkWritable(newName);
		return directory_.renameFolder(oldName, newName);
	}

	/**
	 * @throws DirectoryException if the name lies in a read-only share
	 */
	protected void checkWritable(CompoundName name) throws DirectoryException {
		// A null SharesInfo means there are no shares, so every name is writable.
		SharesInfo shares = DirectorySystem.getSharesInfo();
		for (int i = 0; shares != null && i < shares.getShareCount(); i++) {
			String share = shares.getShareAt(i);
			CompoundName path = shares.getShareCompoundName(share);
			// The check compares name components. For example, a read-only share at [a, b] rejects
			// [a, b, c] but not [a, bc]. Share paths that are null or have no components are
			// skipped, because an empty prefix would match every name.
			if (shares.isShareReadOnly(share) && path != null && path.size() > 0 && name.startsWith(path)) {
				throw new DirectoryException("\"" + name + "\" lies in the read-only share \"" + share + "\"");
			}
		}
	}
}
