/*
 * Swing file system view over the directory system, in which every File it takes or returns is a
 * DirectoryFile keyed by a compound name. Path strings are split on "/", and child and parent
 * names are built by cloning a name and adding or removing its last component. One root with the
 * empty name is created. The home directory is the user's home path, used only if listing it in
 * the directory system succeeds.
 */
package com.zalrizo.view.directory.browser;

import com.zalrizo.directory.DirectorySystem;

import java.io.File;

import javax.naming.CompoundName;
import javax.naming.NamingException;
import javax.swing.filechooser.FileSystemView;

public class DirectorySystemView extends FileSystemView {

    private File[] roots;
    private File homeDirectory;

    public DirectorySystemView() {
        roots = new File[1];
        // The root has an empty compound name; "Directory:" only sets the inherited File path.
        roots[0] = new DirectoryFile(DirectorySystem.convertStringToCompoundName("", "/"), "Directory:");
        homeDirectory = createFileObject(System.getProperty("user.home"));
        try {
            // Probe only: if listing the home name throws, the root becomes the home directory.
            DirectorySystem.getDirectory().listResourceNames(((DirectoryFile)homeDirectory).getCompoundName());
        } catch (Exception e) {
            homeDirectory = roots[0];
        }
    }
    
    
	public File createFileObject(File containingDir, String filename) {
		// Works on a clone so the containing directory's own name stays unchanged.
		CompoundName fileObjectName = (CompoundName) getCompoundName(containingDir).clone();
		try {
			fileObjectName.add(filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new DirectoryFile(fileObjectName);
	}
    
	public File createFileObject(String path) {
		return new DirectoryFile(DirectorySystem.convertStringToCompoundName(path, "/"));
	}
    
    public File createNewFolder(File containingDir) {
    	return null;
    }

	public File[] getFiles(File dir, boolean useFileHiding) {
		// Ignores useFileHiding, since this view hides nothing; dir must be a DirectoryFile.
		return ((DirectoryFile)dir).listFiles();
	}

	public File getHomeDirectory() {
		return homeDirectory;
	}

	public File getParentDirectory(File dir) {
		// The root has no components to remove, so its parent is a new root entry.
		CompoundName name = (CompoundName) getCompoundName(dir).clone();
		if (name.size() > 0) {
			try {
				name.remove(name.size() - 1);
			} catch (NamingException e) {}
		}
		return new DirectoryFile(name);
	}

	public File[] getRoots() {
		return roots;
	}

	public boolean isHiddenFile(File f) {
		return false;
	}

	/**
	 * Treats both an empty name and a single empty component as root.
	 */
	public boolean isRoot(File f) {
		CompoundName compoundName = getCompoundName(f);
		return compoundName.size() == 0 ||
				(compoundName.size() == 1 && compoundName.get(0).isEmpty());
	}
	
	protected CompoundName getCompoundName(File file) {
		return ((DirectoryFile)file).getCompoundName();
	}    
}
