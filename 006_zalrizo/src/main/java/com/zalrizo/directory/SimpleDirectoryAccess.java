package com.zalrizo.directory;

import javax.naming.CompoundName;

/**
 * SimpleDirectoryAccess is a simplified alternative to the DirectorySystem class which 
 * allows access to directory using String names.
 * @see DirectorySystem
 */
public class SimpleDirectoryAccess {

	/**
	 * All string names here are split and rebuilt with this delimiter, the same one SharesInfo
	 * uses for folder paths.
	 */
	public static final String NAMES_DELIMETER = "/";
	
	/**
	 * The directory is looked up on every call, so whatever DirectorySystem returns at that moment
	 * is used.
	 */
	public static boolean storeResource( String name, IDirectoryResource value ) throws DirectoryException {
		return DirectorySystem.getDirectory().storeResource(
					DirectorySystem.convertStringToCompoundName(name, NAMES_DELIMETER), value);
	}
	
	public static boolean appendResource( String name, IDirectoryResource value ) throws DirectoryException { 
		return DirectorySystem.getDirectory().appendResource(
					DirectorySystem.convertStringToCompoundName(name, NAMES_DELIMETER), value);
	}

	public static IDirectoryResource retrieveResource( String name ) throws DirectoryException {
		return DirectorySystem.getDirectory().retrieveResource(
					DirectorySystem.convertStringToCompoundName(name, NAMES_DELIMETER));
	}
	
	public static boolean containsResource( String name ) throws DirectoryException {
		return DirectorySystem.getDirectory().containsResource(
					DirectorySystem.convertStringToCompoundName(name, NAMES_DELIMETER));
	}

	public static boolean isFolder( String name ) throws DirectoryException {
		return DirectorySystem.getDirectory().isFolder(DirectorySystem.convertStringToCompoundName(name, NAMES_DELIMETER));
	}
	
	public static IDirectoryResource removeResource( String name ) throws DirectoryException {
		return DirectorySystem.getDirectory().removeResource(
					DirectorySystem.convertStringToCompoundName(name, NAMES_DELIMETER));
	}
	
	/**
	 * Null from the directory stays null; otherwise each name is turned back into a "/" string in
	 * the same order.
	 */
	public static String[] listResourceNames( String name ) throws DirectoryException {
		CompoundName[] names = DirectorySystem.getDirectory().listResourceNames(
					DirectorySystem.convertStringToCompoundName(name, NAMES_DELIMETER));

		if ( names == null ) return null;
		
		String[] strings = new String[names.length];
		for ( int i=0; i < names.length; i++ )
			strings[i] = DirectorySystem.convertCompoundNameToString(names[i], NAMES_DELIMETER);

		return strings;
	}
	
	public static String[] listFolderNames( String name ) throws DirectoryException {
		CompoundName[] names = DirectorySystem.getDirectory().listFolderNames(
					DirectorySystem.convertStringToCompoundName(name, NAMES_DELIMETER));
		
		if ( names == null ) return null;
		
		String[] strings = new String[names.length];
		for ( int i=0; i < names.length; i++ )
			strings[i] = DirectorySystem.convertCompoundNameToString(names[i], NAMES_DELIMETER);

		return strings;
	}

	public static boolean createFolder( String name ) throws DirectoryException {
		return DirectorySystem.getDirectory().createFolder(
					DirectorySystem.convertStringToCompoundName(name, NAMES_DELIMETER));
	}

	public static boolean removeFolder( String name ) throws DirectoryException {
		return DirectorySystem.getDirectory().removeFolder(
					DirectorySystem.convertStringToCompoundName(name, NAMES_DELIMETER));
	}

	/**
	 * Renames resource, effectively moving it to destination folder if necessary.
	 * @throws DirectoryException; Note that there is no check for existence of source resource.
	 */
	public static void renameResource(String oldName, String newName) throws DirectoryException {
		// Storing comes first, so if it throws, the old resource is still there. Between the two
		// steps both names hold the resource. When both names are equal, the remove is skipped so
		// the resource stays under that name.
		storeResource(newName, retrieveResource(oldName));
		if ( oldName == null ? newName != null : !oldName.equals(newName) )
			removeResource(oldName);
	}

}
