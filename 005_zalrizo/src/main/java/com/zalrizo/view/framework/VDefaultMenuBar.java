package com.zalrizo.view.framework;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Menu bar with File, View, Windows and Help menus. Each menu is created once through an
 * overridable factory and then cached by a final getter.
 */
public class VDefaultMenuBar extends JMenuBar {
    
    private static final long serialVersionUID = 1L;

    /**
     * The variable for the File menu.
     */
    private JMenu fileMenu;

    /**
     * The variable for the View menu.
     */
    private JMenu viewMenu;

    /**
     * The variable for the Windows menu.
     */
    private JMenu windowsMenu;
    
    /**
     * The variable for the Help menu.
     */
    private JMenu helpMenu;

    /**
     * Creates a view's menu bar.
     */
    public VDefaultMenuBar() {
        // The constructor calls the overridable createMenuBar, so overrides see subclass fields
        // uninitialised.
        createMenuBar();
    }
    
    /**
     * Builds the menu bar by adding to it the default menus.
     */
	protected void createMenuBar() {
        // The menus appear left to right in this order.
        add(getFileMenu());
        add(getViewMenu());
        add(getWindowsMenu());
        add(getHelpMenu());
	}

    /**
     * Returns the File menu.
     * 
     * @return the File menu.
     */
    public final JMenu getFileMenu() {
        if (fileMenu == null)
            fileMenu = createFileMenu();

        return fileMenu;
    }

    /**
     * Returns the View menu.
     * 
     * @return the View menu.
     */
    public final JMenu getViewMenu() {
        if (viewMenu == null)
            viewMenu = createViewMenu();

        return viewMenu;
    }

    /**
     * Returns the Windows menu.
     * 
     * @return the Windows menu.
     */
    public final JMenu getWindowsMenu() {
        if (windowsMenu == null)
            windowsMenu = createWindowsMenu();

        return windowsMenu;
    }

    /**
     * Returns the Help menu.
     * 
     * @return the Help menu.
     */
    @Override
    public final JMenu getHelpMenu() {
        // Overrides JMenuBar.getHelpMenu with a lazy getter. The menu is only added last in
        // createMenuBar, not registered through setHelpMenu.
        if (helpMenu == null)
            helpMenu = createHelpMenu();

        return helpMenu;
    }

    /**
     * Creates the File menu. The method creates an instance of the VDefaultFileMenu class,
     * but this protected implementation can be overriden,
     * what gives the client a possibility to use own implementation of the
     * file menu.
     * 
     * @return the File menu.
     */
    protected JMenu createFileMenu() {
        // VDefaultSDIFrame casts this result to VDefaultFileMenu. An override used with that frame
        // must return a VDefaultFileMenu or a subclass of it.
        return new VDefaultFileMenu();
    }

    /**
     * Creates the View menu. The method creates an instance of the VDefaultViewMenu class,
     * but this protected implementation can be overriden,
     * what gives the client a possibility to use own implementation of the
     * view menu.
     * 
     * @return the View menu.
     */
    protected JMenu createViewMenu() {
        // VDefaultSDIFrame casts this result to VDefaultViewMenu when it wires its actions, so the
        // same rule applies.
        return new VDefaultViewMenu();
    }
    
    /**
     * Creates the Windows menu. This protected implementation can be overridden.
     * 
     * @return the Windows menu.
     */
    protected JMenu createWindowsMenu() {
        return new VDefaultWindowsMenu();
    }
    
    /**
     * Creates the Help menu. The method creates an instance of the VDefaultHelpMenu class,
     * but this protected implementation can be overriden,
     * what gives the client a possibility to use own implementation of the
     * help menu.
     * 
     * @return the Help menu.
     */
    protected JMenu createHelpMenu() {
        return new VDefaultHelpMenu();
    }
}
