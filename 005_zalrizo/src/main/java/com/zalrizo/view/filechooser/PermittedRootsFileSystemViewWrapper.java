/*
 * File system view that passes nearly every call to a wrapped view but limits roots, listings and
 * default folders to what its access policy allows. When the policy denies nothing, roots and
 * listings come straight from the wrapped view. Otherwise roots are built from the platform roots
 * through the policy, and listed files are filtered by their canonical paths. Home and default
 * directories then become the first permitted root, and isRoot checks against the permitted roots.
 */
package com.zalrizo.view.filechooser;

import com.zalrizo.util.UtilityFunctions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class PermittedRootsFileSystemViewWrapper extends FileSystemView 
	implements IFileSystemAccessPolicyDriven {

	private FileSystemView delegateView;
	private IFileSystemAccessPolicy accessPolicy;
	
	public PermittedRootsFileSystemViewWrapper(FileSystemView delegateView,
			IFileSystemAccessPolicy accessPolicy) {
		this.delegateView = delegateView;
		this.accessPolicy = accessPolicy;
	}
	
	public void setFileSystemAccessPolicy(IFileSystemAccessPolicy accessPolicy) {
		this.accessPolicy = accessPolicy;
	}

	@Override
	public File[] getRoots() {
		// Roots are rebuilt on every call, so a policy change shows up on the next call.
		if (accessPolicy.isAnyDenied()) {
			File[] nativeRoots = File.listRoots();
			String[] nativePaths = new String[nativeRoots.length];
			for (int i = 0; i < nativeRoots.length; i++) {
				try {
					nativePaths[i] = nativeRoots[i].getCanonicalPath();
				} catch (IOException e) {
					// A root whose canonical path fails is passed to the policy as an empty
					// string.
					nativePaths[i] = "";
				}
			}
			String[] roots = accessPolicy.getAdjustedPaths(nativePaths);
			ArrayList<File> adjusted = new ArrayList<File>();
			for (int i = 0; i < roots.length; i++) {
				// Each adjusted path is mapped back to its platform root File when the paths
				// match. For example, with roots C:\ and D:\ and adjusted result D:\, index 1
				// gives the second root. Any other path becomes a new File.
				int index = UtilityFunctions.indexOfInArray(roots[i], nativePaths);
				File nativeRoot;
				if (index > -1) {
					nativeRoot = nativeRoots[index];
				} else {
					nativeRoot = new File(roots[i]);
				}
				// Only paths that exist on disk are kept as roots.
				if (nativeRoot.exists()) {
					adjusted.add(nativeRoot);
				}
			}
			return adjusted.toArray(new File[adjusted.size()]);
		}
		return delegateView.getRoots();
	}

	@Override
	public boolean isRoot(File f) {
		// Membership is tested against the freshly computed roots, so a denied platform root does
		// not count as a root.
		return UtilityFunctions.indexOfInArray(f, getRoots()) > -1;
	}
	
	@Override
	public File createNewFolder(File containingDir) throws IOException {
		return delegateView.createNewFolder(containingDir);
	}

	@Override
	public File createFileObject(String path) {
		return delegateView.createFileObject(path);
	}

	@Override
	public File createFileObject(File dir, String filename) {
		return delegateView.createFileObject(dir, filename);
	}
	
	@Override
	public File getChild(File parent, String fileName) {
		return delegateView.getChild(parent, fileName);
	}
	
	@Override
	public File getHomeDirectory() {
		// The first permitted root is used when there is one, and the wrapped view's home
		// directory only when there are none.
		if (getRoots().length > 0) {
			return getRoots()[0];
		}
		return delegateView.getHomeDirectory();
	}

	@Override
	public String getSystemTypeDescription(File f) {
		return delegateView.getSystemTypeDescription(f);
	}
	
	@Override
	public boolean isDrive(File dir) {
		return delegateView.isDrive(dir);
	}

	@Override
	public boolean isFloppyDrive(File dir) {
		return delegateView.isFloppyDrive(dir);
	}
	
	@Override
	public Boolean isTraversable(File f) {
		return delegateView.isTraversable(f);
	}

	@Override
	public boolean isComputerNode(File dir) {
		return delegateView.isComputerNode(dir);
	}

	@Override
	public boolean isFileSystemRoot(File dir) {
		return delegateView.isFileSystemRoot(dir);
	}
	
	@Override
	public File getDefaultDirectory() {
		if (getRoots().length > 0) {
			return getRoots()[0];
		}
		return delegateView.getDefaultDirectory();
	}
	
	@Override
	public File[] getFiles(File dir, boolean useFileHiding) {
		File[] files = delegateView.getFiles(dir, useFileHiding);
		// Entries that are denied, or whose canonical path cannot be built, are left out of the
		// listing.
		if (accessPolicy.isAnyDenied()) {
			ArrayList<File> allowed = new ArrayList<File>(); 
			for (File file : files) {
				try {
					if (accessPolicy.isAllowedPath(file.getCanonicalPath())) {
						allowed.add(file);
					}
				} catch (IOException e) {
				}
			}
			return allowed.toArray(new File[allowed.size()]);
		}
		return files;
	}
	
	@Override
	public File getParentDirectory(File dir) {
		return delegateView.getParentDirectory(dir);
	}
	
	@Override
	public String getSystemDisplayName(File f) {
		return delegateView.getSystemDisplayName(f);
	}
	
	@Override
	public Icon getSystemIcon(File f) {
		Icon folderIcon = UIManager.getIcon("FileView.folderIcon");
		// Directories inside the file system that are not file system roots get the look and
		// feel's generic folder icon. Files and roots still get the wrapped view's icon.
		if (f.isDirectory() && isFileSystem(f) && !isFileSystemRoot(f)) {
			return folderIcon;
		}
		return delegateView.getSystemIcon(f);
	}
	
	@Override
	public boolean isHiddenFile(File f) {
		return delegateView.isHiddenFile(f);
	}
	
	@Override
	public boolean isFileSystem(File f) {
		return delegateView.isFileSystem(f);
	}
	
	@Override
	public boolean isParent(File folder, File file) {
		return delegateView.isParent(folder, file);
	}
}
