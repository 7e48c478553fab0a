/*
 * Binds the About command to a handler that shows the splash screen as an about panel. The frame
 * sets its About menu item's action command to ABOUT_ACTION and passes the item to
 * addAbstractButton, so clicks reach helpAbout through the command registered in init.
 */
package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.framework.VSplashScreen;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class ELTVLogAnalyserHelpActionPerformer extends VAbstractActionPerformer {
	
	/**
	 * About menu item/button action.
	 */
	public static final String ABOUT_ACTION = "About";
	
	/**
	 * Help Menu action.
	 */
	public static final String HELP_MENU_ACTION = "Help Menu";

	public ELTVLogAnalyserHelpActionPerformer(IActionDataProvider dataProvider) {
		// Starts with no buttons; the frame attaches its About item later through
		// addAbstractButton.
		this(dataProvider, new AbstractButton[0]);
	}
	
	public ELTVLogAnalyserHelpActionPerformer(IActionDataProvider dataProvider, AbstractButton[] availableButtons) {
		super(dataProvider, availableButtons);
	}


	protected void init(IActionDataProvider dataProvider, AbstractButton[] availableButtons) {
		registerActionHandler(ABOUT_ACTION, getClass(), "helpAbout");
		super.init(dataProvider, availableButtons);
	}
	
	public void helpAbout(ActionEvent anEvent) {
		VSplashScreen.getInstance().showAsAboutPanel(VSDIFrame.getActiveSDIFrame());
	}
	public void doNothing(ActionEvent anEvent) {
	}
	
}
