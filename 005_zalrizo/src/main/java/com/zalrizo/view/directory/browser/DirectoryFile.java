/*
 * Represents a directory-system resource or folder as a java.io.File so Swing choosers can show
 * and navigate it. The compound name is the identity. The slash-joined path, parent path and
 * folder flag are computed once in the constructor and then returned by the overridden File
 * methods. Children come from listing the directory system's resource and folder names, and
 * equality, ordering and getName all work on the compound name.
 */
package com.zalrizo.view.directory.browser;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;

import java.io.File;

import javax.naming.CompoundName;
import javax.naming.NamingException;

public class DirectoryFile extends File {
    private static final long serialVersionUID = 1L;

    private CompoundName compoundName;
	private String absolutePath;
	private String parentPath;
	private boolean directory;
    private String displayPath;

	public DirectoryFile(String name) {
        this(DirectorySystem.convertStringToCompoundName(name, "/"));
	}
	
	public DirectoryFile(CompoundName compoundName) {
        this(compoundName, "");
	}

    /**
     * The name argument only sets the inherited File path. The chooser-facing path, parent and
     * folder flag come from the compound name.
     */
    protected DirectoryFile(CompoundName compoundName, String name) {
        super(name);
        this.compoundName = compoundName;
        this.absolutePath = compoundNameToString(compoundName);
        this.directory = false;
        try {
            // If the directory query fails, the entry stays a plain file and cannot be opened as a
            // folder.
            this.directory = DirectorySystem.getDirectory().isFolder(compoundName);
        } catch (DirectoryException e) {
        }
        this.parentPath = null;
        // The empty name, which is the root, keeps a null parent. Otherwise the last component is
        // dropped from a clone, so [a, b, c] gives parent components [a, b] without changing this
        // object's name.
        if (compoundName.size() > 0) {
            try {
                CompoundName parentPathName = (CompoundName) compoundName.clone();
                parentPathName.remove(parentPathName.size() - 1);
                this.parentPath = compoundNameToString(parentPathName);
            } catch (NamingException e) {
                e.printStackTrace();
            }
        }
        // Must run after absolutePath is set, because the overridden getCanonicalPath returns it.
        displayPath = getCanonicalPath();
    }
    

    public static String compoundNameToString(CompoundName compoundName) {
        return DirectorySystem.convertCompoundNameToString(compoundName, "/");
    }
    
    public CompoundName getCompoundName() {
        return compoundName;
    }

    public String getAbsolutePath() {
		return absolutePath;
	}

	public String getCanonicalPath() {
		return absolutePath;
	}

	public boolean isDirectory() {
		return directory;
	}

	public boolean isFile() {
        return !directory;
	}

    public boolean isAbsolute() {
        return false;
    }
    
	public String toString() {
		return displayPath;
	}
    
    /**
     * Resources fill the first slots and folders the rest, so with 3 resources and 2 folders the
     * folders land at indices 3 and 4. Any exception yields an empty array rather than a partial
     * list.
     */
    public File[] listFiles() {
        try {
            CompoundName[] resourceNames = 
                DirectorySystem.getDirectory().listResourceNames(compoundName);
            CompoundName[] folderNames = 
                DirectorySystem.getDirectory().listFolderNames(compoundName);
            int listSize = resourceNames.length + folderNames.length;
            File[] list = new File[listSize];
            for (int i = 0; i < resourceNames.length; i++) {
                list[i] = new DirectoryFile(resourceNames[i]);
            }
            for (int i = resourceNames.length; i < listSize; i++) {
                list[i] = new DirectoryFile(folderNames[i - resourceNames.length]);
            }
            return list;
        } catch (Exception e) {
            return new File[0];
        }
    }
    
	public String getParent() {
		return parentPath;
	}
	
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof DirectoryFile) {
			equals = this.getCompoundName().equals(((DirectoryFile)o).getCompoundName());
		}
		return equals;
	}
	
	/**
	 * The argument must be a DirectoryFile, because the cast fails for plain local files.
	 */
	public int compareTo(File pathname) {
		return this.getCompoundName().compareTo(((DirectoryFile) pathname).getCompoundName());
	}

	/**
	 * Last component of the compound name, or "" for the root.
	 */
	public String getName() {
	    CompoundName name = getCompoundName();
	    return name.size() > 0 ? name.get(name.size() - 1) : "";
	}
}
