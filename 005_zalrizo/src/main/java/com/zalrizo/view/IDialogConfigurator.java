package com.zalrizo.view;

import javax.swing.JDialog;

/**
 * Interface used to specify a configurator for a dialog.
 * 
 * <p><code>T</code> is the type of the dialog to configure
 */
public interface IDialogConfigurator<T extends JDialog>
{
	/**
	 * Does setup of the domain specifics of the dialog.
	 * 
	 * @param aDialog the dialog to configure
	 */
	void configure(T aDialog);
} // IDialogConfigurator
