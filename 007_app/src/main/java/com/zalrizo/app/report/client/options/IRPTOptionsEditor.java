package com.zalrizo.app.report.client.options;

import com.zalrizo.report.view.config.IRPTOptions;

import java.awt.Component;

/* ----------------------------------------------------------------------------
 * Class : IRPTOptionsEditor
 * ----------------------------------------------------------------------------
 * Context : Options Editor
 * ----------------------------------------------------------------------------
 * Purpose : Provides generic interface for 'Preferences' (options) editors.
 *           Note: extend the class "RPTAbstractOptionsEditor" to "inherit"
 *           the common functionality.
 * ----------------------------------------------------------------------------
 */
public interface IRPTOptionsEditor<O extends IRPTOptions> {

	/**
	 * Returns the reference to the class of Options instance
	 */
	public Class<O> getOptionsClass();


	/**
	 * Returns the human-readable name of the editor.
	 */
	public String getEditorName();


	/**
	 * Returns GUI to display properties associated with specified options instance.
	 *
	 * Arguments:
	 * options - an instance of an option to associate with editor
	 */
	public Component getEditorComponent(O options);


	/**
	 * Saves changes made in the editor.
	 */
	public void applyOptions();
}
