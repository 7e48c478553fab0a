package com.zalrizo.view.framework;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.WindowConfigurator;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.ToolPanelIconsStyle;
import com.zalrizo.view.ToolPanelTextStyle;
import com.zalrizo.view.VStatusPanel;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * SDI frame with a menu bar, tool panels on four sides and a status bar. It relies on the default
 * types: the menu bar, View menu, tool panel group and status bar are cast to VDefaultMenuBar,
 * VDefaultViewMenu, VDefaultToolPanelGroup and VStatusPanel.
 */
public class VDefaultSDIFrame extends VSDIFrame {
    
    private static final long serialVersionUID = 1L;

    public static String DEFAULT_TOOLPANEL_SETTINGS = "default_toolpanel_settings";
    
    /**
     * Stores the value of the main menu bar.
     */
    private JMenuBar mainMenuBar;

    /**
     * Defines status panel's variable.
     */
    private JPanel statusBar;

    /**
     * The variable containing the value of the tool bar container group.
     */
    private ToolPanelContainerGroup toolPanelContainerGroup;

    /**
     * Creates the frame with its menu bar, tool panels and status bar.
     */
    public VDefaultSDIFrame() {
        // The controls must exist before addViewActions attaches listeners to the View menu items.
        // Both steps run from the constructor, so overrides see subclass fields uninitialised.
        createControls();
        addViewActions();
        setDesktopColor(SystemColor.desktop);
    }
    
    /**
     * Sets the color for the desktop. 
     * 
     * @param c the desktop color.
     */
    public void setDesktopColor(Color c) {
        getContentPane().setBackground(c);
    }
    
    /**
     * @see com.zalrizo.view.framework.VSDIFrame#getStorableKey()
     */
    protected String getStorableKey() {
        // Example: with the title "Orders" the key is "default_toolpanel_settings_Orders_"
        // followed by the superclass key. Settings stored under one title are not found after the
        // title changes.
        return DEFAULT_TOOLPANEL_SETTINGS + "_" + this.getTitle()
                + "_" + super.getStorableKey();
    }
    
    /**
     * Returns flag if we can close the window without closing the application.
     * Is a decision based on the current number of windows.
     * 
     * @return flag if we can close the window without closing the application.
     */
    protected boolean isNeedExit() {
        // True only when this is the last open window, so closing it leaves no window.
        return (getFrameManager().getWindowManager().getWindowCount() == 1);
    }

    /**
     * Creates the user interface of this component.
     */
    protected void createControls() {
        setJMenuBar(getMainMenuBar());

        // The status panel code.
        JPanel statusContainer = new JPanel(new BorderLayout());

        // This container sits at the bottom and holds both the south tool panels and the status
        // bar, because one BorderLayout region takes only one component.
        getContentPane().add(statusContainer, BorderLayout.SOUTH);

        // The ToolPanels container code.
        VDefaultToolPanelGroup group = (VDefaultToolPanelGroup)getToolPanelContainerGroup();
        // The cast above requires createToolPanelContainerGroup to return a
        // VDefaultToolPanelGroup.
        getContentPane().add(group.getNorthToolPanelContainer(), BorderLayout.NORTH);
        getContentPane().add(group.getWestToolPanelContainer(), BorderLayout.WEST);
        getContentPane().add(group.getEastToolPanelContainer(), BorderLayout.EAST);
    
        // The south tool panels sit above the status bar.
        statusContainer.add(group.getSouthToolPanelContainer(), BorderLayout.NORTH);
        statusContainer.add(getStatusBar(), BorderLayout.SOUTH);
    }

    /**
     * Adds the actions to the menu items of the View menu.
     */
    protected void addViewActions() {
        VDefaultViewMenu viewMenu = (VDefaultViewMenu)((VDefaultMenuBar)getMainMenuBar()).getViewMenu();
        viewMenu.getRightTextLabelsMenuItem().addActionListener(
                new ActionListener() { 
                    public void actionPerformed(ActionEvent e) {
                        rightTextLabelsMenuItem_actionPerformed(e);
                    }
                });
        
        viewMenu.getBelowTextLabelsMenuItem().addActionListener(
                new ActionListener() { 
                    public void actionPerformed(ActionEvent e) {
                        belowTextLabelsMenuItem_actionPerformed(e);
                    }
                });
        
        viewMenu.getHideTextLabelsMenuItem().addActionListener(
                new ActionListener() { 
                    public void actionPerformed(ActionEvent e) {
                        hideTextLabelsMenuItem_actionPerformed(e);
                    }
                });
        
        viewMenu.getShowLargeIconsMenuItem().addActionListener(
                new ActionListener() { 
                    public void actionPerformed(ActionEvent e) {
                        showLargeIconsMenuItem_actionPerformed(e);
                    }
                });
        
        viewMenu.getShowSmallIconsMenuItem().addActionListener(
                new ActionListener() { 
                    public void actionPerformed(ActionEvent e) {
                        showSmallIconsMenuItem_actionPerformed(e);
                    }
                });
        
        viewMenu.getHideIconsMenuItem().addActionListener(
                new ActionListener() { 
                    public void actionPerformed(ActionEvent e) {
                        hideIconsMenuItem_actionPerformed(e);
                    }
                });
        
        viewMenu.getShowNamesMenuItem().addActionListener(
                new ActionListener() { 
                    public void actionPerformed(ActionEvent e) {
                        showNamesMenuItem_actionPerformed(e);
                    }
                });
        
        viewMenu.getHideNamesMenuItem().addActionListener(
                new ActionListener() { 
                    public void actionPerformed(ActionEvent e) {
                        hideNamesMenuItem_actionPerformed(e);
                    }
                });
        
        // The toolbars submenu is rebuilt every time it opens, so it shows panels added or hidden
        // since the last opening.
        viewMenu.getToolbarsMenu().addMenuListener(
                new MenuListener() {
                    public void menuCanceled(MenuEvent e) {
                    }
                    
                    public void menuDeselected(MenuEvent e) {
                    }
                    
                    public void menuSelected(MenuEvent e) {
                        toolbarsMenu_menuSelected(e);
                    }
                });
    }
    
    /**
     * @see com.zalrizo.view.framework.VSDIFrame#setWaitStatus(String, boolean)
     */
    public void setWaitStatus(String reason, boolean exceptCancel) {
        super.setWaitStatus(reason, exceptCancel);
        ((VStatusPanel)getStatusBar()).setCenterText(reason);
    }
    
    /**
     * @see com.zalrizo.view.framework.VSDIFrame#setReadyStatus()
     */
    public void setReadyStatus() {
        super.setReadyStatus();
        ((VStatusPanel)getStatusBar()).setCenterText("Ready");
    }
    
    /**
     * Builds the main frame manager.
     */
    public static void buildFrameManager() {
        // A DefaultFrameManager is created only if no manager exists. fillRecentWindowsMenu casts
        // frameManager_ to DefaultFrameManager, so a manager of another type fails there with a
        // ClassCastException.
        if (frameManager_ == null)
            frameManager_ = new DefaultFrameManager();
    }
    
    /**
     * Restores all options from a persistent store. 
     * 
     * @see com.zalrizo.view.framework.VSDIFrame#restoreAllOptions()
     */
    public void restoreAllOptions() {
        super.restoreAllOptions();
        // Superclass options are restored before the tool panel settings.
        getToolPanelContainerGroup().restoreSettings();
    }
    
    /**
     * Stores all options to a persistent store. 
     * 
     * @see com.zalrizo.view.framework.VSDIFrame#storeAllOptions()
     */
    public void storeAllOptions() {
        super.storeAllOptions();
        getToolPanelContainerGroup().storeSettings();
    }
    
    /**
     * @see com.zalrizo.view.framework.VSDIFrame#fillRecentWindowsMenu()
     */
    protected void fillRecentWindowsMenu() {
        VDefaultFileMenu fileMenu = (VDefaultFileMenu)((VDefaultMenuBar)getMainMenuBar()).getFileMenu();
        // Clearing the submenu first keeps entries from piling up across refills.
        fileMenu.getRecentWindowsMenu().removeAll();
        ((DefaultFrameManager)frameManager_).fillRecentWindowsMenu(fileMenu.getRecentWindowsMenu());
    }
    
    /**
     * Returns the main menu bar of this frame.
     * 
     * @return main menu bar of this frame.
     */
    public JMenuBar getMainMenuBar() {
        // Built on the first call. createControls and addViewActions already reach it from the
        // constructor.
        if (mainMenuBar == null)
            mainMenuBar = createMenuBar();
        
        return mainMenuBar;
    }
    
    /**
     * Creates the menu bar of this frame. This method should be overriden when
     * custom menu bar implementation is used.
     * 
     * @return the new menu bar implementation.
     */
    protected JMenuBar createMenuBar() {
        return new VDefaultMenuBar();
    }
    
    /**
     * Creates a window configurator. By default, the method returns
     * a configurator that loads, saves, stores and restores nothing.
     * The method can be overriden. 
     * 
     * @return a new window configurator.
     */
    protected WindowConfigurator createDefaultWindowConfigurator() {
        // All four methods do nothing, so no window settings are loaded, saved, restored or stored
        // through this configurator.
        return new WindowConfigurator() {
            public void load(Configurator cfg) {
            }
            
            public void save(String prefix) {
            }

            public void restoreWindowContent(Object content) {
            }
            
            public void storeWindowContent(Object content) {
            }
        };
    }

    /**
     * Returns a single status bar for all the views.
     */
    public JPanel getStatusBar() {
        if (statusBar == null)
            statusBar = createStatusBar();
        
        return statusBar;
    }
    
    /**
     * Creates a status bar.
     * 
     * @return the status bar.
     */
    protected JPanel createStatusBar() {
        return new VStatusPanel();
    }
    
    /**
     * Returns the tool bar container group associated with the tool
     * bars of this frame.
     * 
     * @return the tool bar container group associated with the tool
     * bars of this frame.
     */
    public ToolPanelContainerGroup getToolPanelContainerGroup()
    {
        if (toolPanelContainerGroup == null) {
            toolPanelContainerGroup = createToolPanelContainerGroup();
            // The menu builders are set only once, when the group is created, with an empty map
            // and null for the other two arguments.
            toolPanelContainerGroup.setMenuBuilders(new HashMap<>(), null, null);
        }
        
        return toolPanelContainerGroup;
    }
    
    /**
     * Creates a tool bar container group that is used in this frame.
     * The method creates the default implementation of the tool bar
     * container group. It can be overrided.
     * 
     * @return the new tool bar container group.
     */
    protected ToolPanelContainerGroup createToolPanelContainerGroup()
    {
        return new VDefaultToolPanelGroup(DEFAULT_TOOLPANEL_SETTINGS);
    }
    
    void showNamesMenuItem_actionPerformed(ActionEvent e) {
        getToolPanelContainerGroup().setToolPanelNameVisible(true);
    }

    void hideNamesMenuItem_actionPerformed(ActionEvent e) {
        getToolPanelContainerGroup().setToolPanelNameVisible(false);
    }

    void rightTextLabelsMenuItem_actionPerformed(ActionEvent e) {
        getToolPanelContainerGroup().setTextStyle(ToolPanelTextStyle.TEXT_STYLE_RIGHT);
    }

    void belowTextLabelsMenuItem_actionPerformed(ActionEvent e) {
        getToolPanelContainerGroup().setTextStyle(ToolPanelTextStyle.TEXT_STYLE_BELOW);
    }

    void hideTextLabelsMenuItem_actionPerformed(ActionEvent e) {
        getToolPanelContainerGroup().setTextStyle(ToolPanelTextStyle.TEXT_STYLE_HIDE);
    }

    void showLargeIconsMenuItem_actionPerformed(ActionEvent e) {
        getToolPanelContainerGroup().setIconsStyle(ToolPanelIconsStyle.ICONS_STYLE_LARGE);
    }

    void showSmallIconsMenuItem_actionPerformed(ActionEvent e) {
        getToolPanelContainerGroup().setIconsStyle(ToolPanelIconsStyle.ICONS_STYLE_SMALL);
    }

    void hideIconsMenuItem_actionPerformed(ActionEvent e) {
        getToolPanelContainerGroup().setIconsStyle(ToolPanelIconsStyle.ICONS_STYLE_HIDE);
    }
    
    void toolbarsMenu_menuSelected(MenuEvent e) {
        VDefaultViewMenu viewMenu = (VDefaultViewMenu)((VDefaultMenuBar)getMainMenuBar()).getViewMenu();
        // Each flag starts true and is cleared by any panel that differs. Example: one panel with
        // right text and one with below text clear both allRightText and allBelowText, so no text
        // style item ends up selected. With no panels every flag stays true and every style item
        // is selected.
        boolean allRightText = true;
        boolean allBelowText = true;
        boolean allHiddenText = true;
        boolean allSmallIcons = true;
        boolean allLargeIcons = true;
        boolean allHiddenIcons = true;
        boolean allNamesVisible = true;
        
        JMenu toolbarsMenu = viewMenu.getToolbarsMenu();
        // Removes the check boxes added on the previous opening; the entries above the last
        // separator stay.
        MenuUtilities.removeBelowLastSeparator(toolbarsMenu);
        
        VToolPanel[] toolPanels = getToolPanelContainerGroup().getToolPanels();
        for (int i = 0; i < toolPanels.length; ++i) {
            // Declared final so the listener below can capture the panel and its item.
            final VToolPanel panel = toolPanels[i];
            final JCheckBoxMenuItem item = MenuUtilities
                    .createCheckBoxMenuItem(panel.getPanelName(), panel.isVisible());
            
            item.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The check box has already toggled when the action fires, so the
                            // panel takes the new state.
                            panel.setVisible(item.isSelected());
                        }
                    });
            
            toolbarsMenu.add(item);

            allRightText &= 
                (panel.getTextStyle() == ToolPanelTextStyle.TEXT_STYLE_RIGHT);
            allBelowText &= 
                (panel.getTextStyle() == ToolPanelTextStyle.TEXT_STYLE_BELOW);
            allHiddenText &= 
                (panel.getTextStyle() == ToolPanelTextStyle.TEXT_STYLE_HIDE);
            allSmallIcons &= 
                (panel.getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_SMALL);
            allLargeIcons &= 
                (panel.getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_LARGE);
            allHiddenIcons &= 
                (panel.getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_HIDE);
            allNamesVisible &= panel.isPanelNameVisible();
        }
        
        viewMenu.getRightTextLabelsMenuItem().setSelected(allRightText);
        viewMenu.getBelowTextLabelsMenuItem().setSelected(allBelowText);        
        viewMenu.getHideTextLabelsMenuItem().setSelected(allHiddenText);        
        viewMenu.getShowSmallIconsMenuItem().setSelected(allSmallIcons);        
        viewMenu.getShowLargeIconsMenuItem().setSelected(allLargeIcons);        
        viewMenu.getHideIconsMenuItem().setSelected(allHiddenIcons);        
        viewMenu.getShowNamesMenuItem().setSelected(allNamesVisible);
        // Hide Names is selected as soon as one panel hides its name.
        viewMenu.getHideNamesMenuItem().setSelected(!allNamesVisible);
    }

    public void setUserIdentifier() {
        VStatusPanel statusPanel = (VStatusPanel)getStatusBar();
        statusPanel.setRightText(GlobalSystem.getUserTicket().getUserId());        
    }
    
    /**
     * Demo.
     * 
     * @param args command-line parameters.
     */
    public static void main(String[] args) {
        // A failure to set the look and feel is ignored, and the demo runs with the current one.
        try {
            VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        } catch (Exception e) { }
        
        // The frame manager must exist before getFrameManager is used.
        buildFrameManager();
        getFrameManager().createNewWindow();
    }

}
