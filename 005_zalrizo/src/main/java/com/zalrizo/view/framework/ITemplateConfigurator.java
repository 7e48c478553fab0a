/*
 * Declares the operations for loading and saving template settings by file name, managing named
 * templates, and reporting template names and preferences.
 */
package com.zalrizo.view.framework;

import com.zalrizo.util.BadConfigFileException;

public interface ITemplateConfigurator {

	/**
	 * Load and save both signal failure with BadConfigFileException.
	 */
	void	load(String fileName)
		throws	BadConfigFileException;

	void	save(String fileName)
		throws	BadConfigFileException;

	void	addTemplate(String templateName);

	void	setCurrentTemplate(String templateName);

    void    removeTemplate(String templateName);

	void	createEmptyTemplate();

	String[]	getTemplateNames();

    String getTemplateFileExtension();

    boolean isURLFormatPreferred();
}
