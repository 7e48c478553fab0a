/*
 * Builds the flow monitor's Filter menu and keeps its items in step with the state held by the
 * active frame's ELTVFlowMonitorFilterActionPerformer. Each item carries an action command that
 * the performer binds to one of its handlers, and installActions hands the items to that
 * performer. Each time the menu opens, a listener enables or disables items by whether a query
 * exists, whether the executor is running and whether a file path is set. The Recent Filters
 * submenu is rebuilt from the recent-file list when created and on each opening, with each entry
 * labelled by its path.
 */
package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;

public class ELTVFlowMonitorFilterMenu extends VMenu implements IELTFlowMonitorConstants {

    private static final long serialVersionUID = 1;

    private JMenu filterMenu;

    private JMenuItem newMenuItem;

    private JMenuItem openMenuItem;

    private JMenuItem saveMenuItem;

    private JMenuItem saveAsMenuItem;

    private JMenuItem editMenuItem;

    private JMenuItem startMonitoringMenuItem;

    private JMenuItem stopMonitoringMenuItem;

    private JMenuItem recentFiltersMenu;

    private JMenuItem exitMenuItem;

    /**
     * Constructor
     */
    public ELTVFlowMonitorFilterMenu() {
        // Delegating first means createFilterMenu has built every item before the listener below
        // refers to them.
        this("Filter");
        setMnemonic('F');
        addMenuListener(new MenuAdapter() {
            public void menuSelected(MenuEvent event) {
                // Reads the state of the active frame's performer, which assumes that frame is an
                // ELTVFlowMonitorFrame.
                ELTVFlowMonitorFrame frame = (ELTVFlowMonitorFrame) ELTVFlowMonitorFrame.getActiveSDIFrame();
                final ELTVFlowMonitorFilterActionPerformer flowMonitorFilterAction = (ELTVFlowMonitorFilterActionPerformer) frame
                        .getFlowMonitorFilterActionPerformer();
                boolean filterSpecified = flowMonitorFilterAction.getQuery() != null;
                getEditMenuItem().setEnabled(filterSpecified);
                boolean queryExecuted = flowMonitorFilterAction.getCurrentFilterExecutor().isQueryExecuted();
                // Start and Stop are never enabled together; with no query both are off.
                getStartMonitoringMenuItem().setEnabled(filterSpecified && !queryExecuted);
                getStopMonitoringMenuItem().setEnabled(filterSpecified && queryExecuted);
                getSaveAsMenuItem().setEnabled(filterSpecified);
                // Save needs a file path, while Save As needs only a query.
                getSaveMenuItem().setEnabled(filterSpecified && !flowMonitorFilterAction.getResourcePath().isEmpty());
                // Enabled when any name is registered, even if fillRecentFiltersMenu later drops
                // every entry as blank or missing.
                getRecentFiltersMenu().setEnabled(
                        RecentEntityManager.getInstance().getRegisteredEntityFileNames(ELTVFlowMonitorView.class).length > 0);
            }
        });
    }

    /**
     * Constructor
     * @param title
     */
    public ELTVFlowMonitorFilterMenu(String title) {
        super(title);
        createFilterMenu();
    }

    /**
     * Fixes the order of items and separators; called from the constructor, so create methods
     * overridden in a subclass run before that subclass's own constructor body.
     */
    protected void createFilterMenu() {
        add(getNewMenuItem());
        add(getEditMenuItem());
        add(getOpenMenuItem());
        addSeparator();
        add(getSaveMenuItem());
        add(getSaveAsMenuItem());
        addSeparator();
        add(getStartMonitoringMenuItem());
        add(getStopMonitoringMenuItem());
        addSeparator();
        add(getRecentFiltersMenu());
        addSeparator();
        add(getExitMenuItem());
    }

    /**
     * @return Returns reference to newMenuItem.
     */
    public final JMenuItem getNewMenuItem() {
        // Each getter creates its item once and returns the same instance after; the getters are
        // final, so subclasses change items through the create methods.
        if (newMenuItem == null) {
            newMenuItem = createNewMenuItem();
        }
        return newMenuItem;
    }

    /**
     * @return Returns reference to openMenuItem.
     */
    public final JMenuItem getOpenMenuItem() {
        if (openMenuItem == null) {
            openMenuItem = createOpenMenuItem();
        }
        return openMenuItem;
    }

    /**
     * @return Returns reference to saveMenuItem.
     */
    public final JMenuItem getSaveMenuItem() {
        if (saveMenuItem == null) {
            saveMenuItem = createSaveMenuItem();
        }
        return saveMenuItem;
    }

    /**
     * @return Returns reference to saveAsMenuItem.
     */
    public final JMenuItem getSaveAsMenuItem() {
        if (saveAsMenuItem == null) {
            saveAsMenuItem = createSaveAsMenuItem();
        }
        return saveAsMenuItem;
    }

    /**
     * @return Returns reference to startMonitoringMenuItem.
     */
    public final JMenuItem getStartMonitoringMenuItem() {
        if (startMonitoringMenuItem == null) {
            startMonitoringMenuItem = createStartMonitoringMenuItem();
        }
        return startMonitoringMenuItem;
    }

    /**
     * @return Returns reference to stopMonitoringMenuItem.
     */
    public final JMenuItem getStopMonitoringMenuItem() {
        if (stopMonitoringMenuItem == null) {
            stopMonitoringMenuItem = createStopMonitoringMenuItem();
        }
        return stopMonitoringMenuItem;
    }

    /**
     * @return Returns reference to editMenuItem.
     */
    public final JMenuItem getEditMenuItem() {
        if (editMenuItem == null) {
            editMenuItem = createEditMenuItem();
        }
        return editMenuItem;
    }

    /**
     * @return Returns reference to recentFiltersMenu.
     */
    public final JMenuItem getRecentFiltersMenu() {
        if (recentFiltersMenu == null) {
            recentFiltersMenu = createRecentFiltersMenu();
        }
        return recentFiltersMenu;
    }

    /**
     * @return Returns reference to exitMenuItem.
     */
    public final JMenuItem getExitMenuItem() {
        if (exitMenuItem == null) {
            exitMenuItem = createExitMenuItem();
        }
        return exitMenuItem;
    }

    /**
     * @return new menu item "New...".
     */
    protected JMenuItem createNewMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("New...");
        menuItem.setMnemonic('N');
        menuItem.setActionCommand("newFilter");
        return menuItem;
    }

    /**
     * @return new menu item "Open...".
     */
    protected JMenuItem createOpenMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Open...");
        menuItem.setMnemonic('O');
        menuItem.setActionCommand("openFilter");
        return menuItem;
    }

    /**
     * @return new menu item "Save...".
     */
    protected JMenuItem createSaveMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Save...");
        menuItem.setMnemonic('S');
        menuItem.setActionCommand("saveFilter");
        return menuItem;
    }

    /**
     * @return new menu item "Save As...".
     */
    protected JMenuItem createSaveAsMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Save As...");
        menuItem.setMnemonic('A');
        menuItem.setActionCommand("saveFilterAs");
        return menuItem;
    }

    /**
     * @return new menu item "Edit...".
     */
    protected JMenuItem createEditMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Edit...");
        menuItem.setMnemonic('E');
        menuItem.setActionCommand("editFilter");
        return menuItem;
    }

    /**
     * @return new menu item "Start Monitoring".
     */
    protected JMenuItem createStartMonitoringMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Start Monitoring");
        menuItem.setMnemonic('T');
        menuItem.setActionCommand("startMonitoring");
        return menuItem;
    }

    /**
     * @return new menu item "Stop Monitoring".
     */
    protected JMenuItem createStopMonitoringMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Stop Monitoring");
        menuItem.setMnemonic('P');
        menuItem.setActionCommand("stopMonitoring");
        return menuItem;
    }

    /**
     * Fill Recent Filters menu
     * @param menu
     */
    public void fillRecentFiltersMenu(final JMenu menu) {
        // Emptied first so that repeated fills do not duplicate entries.
        menu.removeAll();
        ELTVFlowMonitorFrame frame = (ELTVFlowMonitorFrame) ELTVFlowMonitorFrame.getFrameManager().getActiveFrame();
        VAbstractActionPerformer actionPerformer = null;
        // Without an active frame the entries are still listed but not handed to any performer, so
        // choosing them does nothing here.
        if (frame != null) {
            actionPerformer = frame.getFlowMonitorFilterActionPerformer();
        }
        final String[] entityNames = RecentEntityManager.getInstance().getRegisteredEntityFileNames(ELTVFlowMonitorView.class);
        for (int i = 0; i < entityNames.length; i++) {
            try {
                // Blank names and files that no longer exist are skipped; a loader error on one
                // name is logged as a warning and the loop goes on to the next.
                if (entityNames[i].trim().length() > 0 && ResourceLoader.getInstance().doesResourceExist(entityNames[i])) {
                    JMenuItem filter = MenuUtilities.createMenuItem(entityNames[i]);
                    // Routes to filterRecentFilters, which takes the file path from this item's
                    // label.
                    filter.setActionCommand("recentFiltersSubmenu");
                    menu.add(filter);
                    if (frame != null) {
                        actionPerformer.addAbstractButton(filter);
                    }
                }
            } catch (ResourceLoaderException e) {
                GlobalSystem.getLogFacility().warning().write(e);
            }
        }
    }

    protected JMenu createRecentFiltersMenu() {
        final JMenu menu = new VMenu("Recent Filters");
        menu.setMnemonic('R');
        menu.setActionCommand("recentFiltersSubmenu");
        fillRecentFiltersMenu(menu);
        // Refilled on each opening so that files saved or opened since creation appear.
        menu.addMenuListener(new MenuAdapter() {
            public void menuSelected(MenuEvent e) {
                fillRecentFiltersMenu(menu);
            }
        });
        return menu;
    }

    /**
     * @return new menu item "Exit".
     */
    protected JMenuItem createExitMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Exit");
        menuItem.setMnemonic('X');
        menuItem.setActionCommand("exit");
        return menuItem;
    }

    /**
     * Entries of the Recent Filters submenu are handed over separately in fillRecentFiltersMenu,
     * since they are rebuilt on every opening.
     */
    public void installActions(VAbstractActionPerformer actionPerformer) {
        actionPerformer.addAbstractButton(getNewMenuItem());
        actionPerformer.addAbstractButton(getOpenMenuItem());
        actionPerformer.addAbstractButton(getSaveMenuItem());
        actionPerformer.addAbstractButton(getSaveAsMenuItem());
        actionPerformer.addAbstractButton(getEditMenuItem());
        actionPerformer.addAbstractButton(getStartMonitoringMenuItem());
        actionPerformer.addAbstractButton(getStopMonitoringMenuItem());
        actionPerformer.addAbstractButton(getRecentFiltersMenu());
        actionPerformer.addAbstractButton(getExitMenuItem());
    }

}
