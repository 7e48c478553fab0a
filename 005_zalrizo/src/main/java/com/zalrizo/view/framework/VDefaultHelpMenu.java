package com.zalrizo.view.framework;

import com.zalrizo.view.VMenu;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenuItem;

/**
 * Help menu holding a single About item. createAboutMenuItem attaches no listener, so About does
 * nothing unless an override adds one.
 */
public class VDefaultHelpMenu extends VMenu {
    
    private static final long serialVersionUID = 1L;

    /**
     * The variable for the about menu item of the Help menu.
     */
    private JMenuItem aboutMenuItem;
    
    /**
     * Creates a help menu with default name Help.
     */
    public VDefaultHelpMenu() {
        this("Help");
        
        setMnemonic('H');
    }

    /**
     * Creates a help menu with given name.
     * @param helpMenu a name of the menu.
     */
    public VDefaultHelpMenu(String helpMenu) {
        super(helpMenu);
        // Called from the constructor, so overrides run before the subclass's field initialisers.
        createHelpMenu();
    }
    
    /**
     * Builds the help menu by adding the default menu items to itself.
     */
	protected void createHelpMenu() {
        add(getAboutMenuItem());
	}
    
    /**
     * Returns the about menu item of the Help menu.
     * 
     * @return the about menu item of the Help menu.
     */
    public final JMenuItem getAboutMenuItem() {
        if (aboutMenuItem == null)
            aboutMenuItem = createAboutMenuItem();

        return aboutMenuItem;
    }
    
    /**
     * Creates the about menu item for the Help menu.
     * 
     * @return the about menu item for the Help menu.
     */
    protected JMenuItem createAboutMenuItem() {
        JMenuItem result = MenuUtilities.createMenuItem("About...");
        result.setMnemonic('A');
        
        return result;
    }
}
