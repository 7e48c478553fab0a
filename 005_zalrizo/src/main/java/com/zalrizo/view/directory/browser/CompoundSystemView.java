/*
 * Presents the local file system and the directory system as one Swing file system view, sending
 * each call to one of the two delegates. Calls that take a File choose by its type: DirectoryFile
 * instances go to the directory view and everything else goes to the local view.
 * createFileObject(String) instead decides by asking the directory system whether the path names a
 * known resource. getRoots merges both root sets, and the home directory always comes from the
 * local view.
 */
package com.zalrizo.view.directory.browser;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.SimpleDirectoryAccess;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * Combines the local file system view with the directory system view;
 * used as the underlying view for VCompoundResourceChooser.
 */
public class CompoundSystemView extends FileSystemView {

	private FileSystemView fileSystemView;
	private DirectorySystemView directorySystemView;
	
	public CompoundSystemView(FileSystemView fileSystemView, DirectorySystemView directorySystemView) {
		this.fileSystemView = fileSystemView;
		this.directorySystemView = directorySystemView;
	}
	
	public File createFileObject(File dir, String filename) {
		if (isDirectoryFile(dir)) {
			return directorySystemView.createFileObject(dir, filename);
		} else {
			return fileSystemView.createFileObject(dir, filename);
		}
	}

    public File createFileObject(String path) {
    	boolean _isDirectoryEntry = false;
    	try {
    		// A path counts as a directory resource only if it does not start with '.', the
    		// directory system is initialized and it contains the path. A DirectoryException
    		// leaves the flag false, so the path falls back to the local file system.
    		_isDirectoryEntry = 
                (path.length() <= 0 || path.charAt(0) != '.') &&
                DirectorySystem.isInitialized() && SimpleDirectoryAccess.containsResource(path);
    	} catch (DirectoryException e) {}
    	System.out.println(path);
    	if (_isDirectoryEntry) {
			return directorySystemView.createFileObject(path);
		} else {
			return fileSystemView.createFileObject(path);
		}
    }

	public File createNewFolder(File containingDir) throws IOException {
		if (isDirectoryFile(containingDir)) {
			return directorySystemView.createNewFolder(containingDir);
		} else {
			return fileSystemView.createNewFolder(containingDir);
		}
	}

	public File[] getFiles(File dir, boolean useFileHiding) {
		if (isDirectoryFile(dir)) {
			return directorySystemView.getFiles(dir, useFileHiding);
		} else {
			return fileSystemView.getFiles(dir, useFileHiding);
		}
	}

	public File getHomeDirectory() {
		return fileSystemView.getHomeDirectory();
	}

	public File getParentDirectory(File dir) {
		if (isDirectoryFile(dir)) {
			return directorySystemView.getParentDirectory(dir);
		} else {
			return fileSystemView.getParentDirectory(dir);
		}
	}

	public File[] getRoots() {
		// Local roots come first, then directory roots, so the directory system's root is listed
		// after the local drives.
		File[] fileSystemRoots = fileSystemView.getRoots();
		int L1 = fileSystemRoots.length;

		File[] directoryRoots = directorySystemView.getRoots();
		int L2 = directoryRoots.length;

		File[] roots = new File[L1 + L2];
		
		for (int j = 0; j < L1; j++) {
			roots[j] = fileSystemRoots[j];
		}

		for (int j = 0; j < L2; j++) {
			roots[L1 + j] = directoryRoots[j];
		}

		return roots;
	}

	public boolean isHiddenFile(File f) {
		if (isDirectoryFile(f)) {
			return directorySystemView.isHiddenFile(f);
		} else {
			return fileSystemView.isHiddenFile(f);
		}
	}

	public boolean isRoot(File f) {
		if (isDirectoryFile(f)) {
			return directorySystemView.isRoot(f);
		} else {
			return fileSystemView.isRoot(f);
		}
	}
	
	/**
	 * Type test only: null and every non-DirectoryFile object count as local files.
	 */
	protected boolean isDirectoryFile(File file) {
		return file instanceof DirectoryFile;
	}
}
