package com.zalrizo.view;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CfgFileFilter extends FileFilter {
	private static final String CFG_EXTENSION = "cfg"; 
	private static final String DESCRIPTION = "Configuration file(*.cfg)";
	
	/**
	 * Returns true if the file is interesting for this filter.
	 * 
	 * @param f the file to check
	 * @return true, if the file is accepted
	 */
	@Override
	public boolean accept(File f){
		if(f != null){
			// Directories are always accepted so the chooser can navigate into them.
			if(f.isDirectory()){
				return true;
			}
			String extension = getExtension(f.getName());
			if((extension != null) && extension.equals(CFG_EXTENSION)){
				return true;
			}
		}
		return false;
	    }

	/**
	 * @return string description of this filter
	 */
	@Override
	public String getDescription(){
		return DESCRIPTION;
	}
	
	private String getExtension(String name) {
		String ext = null;
		// A name with no dot, only a leading dot (".cfg") or a trailing dot gives null.
		// Lowercasing makes "A.CFG" match.
		int i = name.lastIndexOf('.');
		if(i>0 && i<name.length() - 1){
			ext = name.substring(i + 1).toLowerCase();
		}
		return ext;
		
	}
}
