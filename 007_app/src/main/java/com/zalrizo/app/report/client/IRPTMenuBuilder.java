/*
 * Declares the life cycle of a builder that attaches items to a Swing menu bar and follows one
 * view container.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTViewContainer;

import javax.swing.JMenuBar;

public interface IRPTMenuBuilder
{
	void initialize(JMenuBar rootMenuBar);
	void addLayoutDependentMenu(IRPTViewContainer viewContainer);
	void removeLayoutDependentMenu();
	void uninitialize();
	void setViewContainer(IRPTViewContainer viewContainer);
}
