/*
 * Builds the log analyser's menu bar with query, results, windows and help menus in that order,
 * and sets icons loaded from resources beside IELTDefaultConstants on the About and
 * window-arrangement items. The query and results menus are made by final getters that cache what
 * the overridable factories return. Because of that cache, the frame's installActions gets the
 * same menu instances that were added to the bar.
 */
package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.eltrader.view.engine.framework.IELTDefaultConstants;
import com.zalrizo.view.framework.VDefaultHelpMenu;
import com.zalrizo.view.framework.VDefaultMenuBar;
import com.zalrizo.view.framework.VDefaultWindowsMenu;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

public class ELTVLogAnalyserMenuBar extends VDefaultMenuBar {

	private static final long serialVersionUID = 1L;
	
	private JMenu queryMenu_;
	
	private JMenu resultsMenu_;
	
	protected void createMenuBar() {
		add(getQueryMenu());
		add(getResultsMenu());
		add(getWindowsMenu());
		add(getHelpMenu());
		
		// use ELT images instead
		((VDefaultHelpMenu)getHelpMenu()).getAboutMenuItem().setIcon(new ImageIcon(IELTDefaultConstants.class.getResource("images/About16.gif")));
		((VDefaultWindowsMenu)getWindowsMenu()).getCascadeMenuItem().setIcon(new ImageIcon(IELTDefaultConstants.class.getResource("images/Cascade16.gif")));
		((VDefaultWindowsMenu)getWindowsMenu()).getTileHorizontalMenuItem().setIcon(new ImageIcon(IELTDefaultConstants.class.getResource("images/TileHorizontally16.gif")));
		((VDefaultWindowsMenu)getWindowsMenu()).getTileVerticalMenuItem().setIcon(new ImageIcon(IELTDefaultConstants.class.getResource("images/TileVertically16.gif")));
		((VDefaultHelpMenu)getHelpMenu()).getAboutMenuItem().setIcon(new ImageIcon(IELTDefaultConstants.class.getResource("images/About16.gif")));
	}
	
	/**
	 * The frame casts this result to ELTVLogAnalyserQueryMenu, so an override of createQueryMenu
	 * must return that type.
	 */
	public final JMenu getQueryMenu() {
		if (queryMenu_ == null) {
			queryMenu_ = createQueryMenu();
		}
		return queryMenu_;
	}
	
	protected JMenu createQueryMenu() {
		return new ELTVLogAnalyserQueryMenu();
	}
	
	/**
	 * The frame's installActions casts the windows menu to ELTVLogAnalyserWindowsMenu, and this
	 * return type is what that cast needs.
	 */
	protected JMenu createWindowsMenu() {
		return new ELTVLogAnalyserWindowsMenu();
	}
	
	public final JMenu getResultsMenu() {
		if (resultsMenu_ == null) {
			resultsMenu_ = createResultsMenu();
		}
		return resultsMenu_;
	}
	
	protected JMenu createResultsMenu() {
		return new ELTVLogAnalyserResultsMenu();
	}
}
