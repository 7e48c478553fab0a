package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import com.zalrizo.eltrader.view.engine.framework.IELTDefaultConstants;
import com.zalrizo.view.framework.VDefaultHelpMenu;
import com.zalrizo.view.framework.VDefaultMenuBar;
import com.zalrizo.view.framework.VDefaultWindowsMenu;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

/**
 * Menu bar of message flow monitor.
 * 
 */
public class ELTVFlowMonitorMenuBar extends VDefaultMenuBar {

	private static final long serialVersionUID = 1L;
    /**
     * Menu component of message flow monitor filter.
     */
    private JMenu filterMenu;

    /**
     * Menu component of message flow monitor results.
     */
    private JMenu resultsMenu;

	/**
	 * Create Menu
	 */
	protected void createMenuBar() {
		// The order of the add() calls sets the left-to-right order of the menus.
		add(getFilterMenu());
		add(getResultsMenu());
        add(getWindowsMenu());
        // The icons below load from images relative to the IELTDefaultConstants package. A missing
        // image yields a null URL, and ImageIcon then throws NullPointerException.
        add(getHelpMenu());

        ((VDefaultHelpMenu) getHelpMenu()).getAboutMenuItem().setIcon(
                new ImageIcon(IELTDefaultConstants.class.getResource("images/About16.gif")));

        ((VDefaultWindowsMenu) getWindowsMenu()).getCascadeMenuItem().setIcon(
                new ImageIcon(IELTDefaultConstants.class.getResource("images/Cascade16.gif")));
        ((VDefaultWindowsMenu) getWindowsMenu()).getTileHorizontalMenuItem().setIcon(
                new ImageIcon(IELTDefaultConstants.class.getResource("images/TileHorizontally16.gif")));
        ((VDefaultWindowsMenu) getWindowsMenu()).getTileVerticalMenuItem().setIcon(
                new ImageIcon(IELTDefaultConstants.class.getResource("images/TileVertically16.gif")));
        
        ((VDefaultHelpMenu) getHelpMenu()).getAboutMenuItem().setIcon(
        		new ImageIcon(IELTDefaultConstants.class.getResource("images/About16.gif")));
	}

	/**
	 * Returns Filter menu component, creating it on first use.
	 * @return Filter menu component
	 */
    public final JMenu getFilterMenu() {
		// Because the getter is final, subclasses change the menu only through createFilterMenu().
		// The frame casts the result to ELTVFlowMonitorFilterMenu.
		if (filterMenu == null) {
            filterMenu = createFilterMenu();
        }

        return filterMenu;
	}

	/**
	 * Creates Filter menu component.
	 * @return Filter menu component
	 */
    protected JMenu createFilterMenu() {
        return new ELTVFlowMonitorFilterMenu();
    }

	/**
	 * Creates Windows menu component.
	 * @return Windows menu component
	 */
    protected JMenu createWindowsMenu() {
        // The result is cast to VDefaultWindowsMenu here and to ELTVFlowMonitorWindowsMenu in the
        // frame, so it must be usable as both.
        return new ELTVFlowMonitorWindowsMenu();
    }

	/**
	 * Returns Results menu component, creating it on first use.
	 * @return Results menu component
	 */
    public final JMenu getResultsMenu() {
		// Because the getter is final, subclasses change the menu only through
		// createResultsMenu(). The frame casts the result to ELTVFlowMonitorResultsMenu.
		if (resultsMenu == null) {
            resultsMenu = createResultsMenu();
        }

        return resultsMenu;
	}

	/**
	 * Creates Results menu component.
	 * @return Results menu component
	 */
    protected JMenu createResultsMenu() {
        return new ELTVFlowMonitorResultsMenu();
    }
}
