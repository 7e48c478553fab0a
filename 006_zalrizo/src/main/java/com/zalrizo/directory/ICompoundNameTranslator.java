package com.zalrizo.directory;

import javax.naming.CompoundName;

/**
 * Converts directory compound names to the names of a naming service (e.g. LDAP) and back.
 */
public interface ICompoundNameTranslator {

	/**
	 * Translates the name of a resource.
	 */
	public CompoundName translate(CompoundName name);

	/**
	 * Translates the name of a folder.
	 */
	public CompoundName translateToFolderName(CompoundName name);

	/**
	 * Converts a translated name back to a directory name, whose components are joined by separator.
	 */
	public CompoundName translateBack(CompoundName name, String separator);
}
