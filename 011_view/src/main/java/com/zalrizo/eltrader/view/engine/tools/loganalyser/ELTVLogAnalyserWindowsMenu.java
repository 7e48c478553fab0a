package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VDefaultWindowsMenu;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenuItem;

/**
 * Window menu holding New Window, the tile and cascade items, and the list of open windows.
 */
public class ELTVLogAnalyserWindowsMenu extends VDefaultWindowsMenu {

	private static final long serialVersionUID = 1L;
	
	/** The New Window <code>JMenuItem</code>. */
    private JMenuItem newMenuItem_;

    /**
     * Constructor for <code>ELTVLogAnalyserWindowsMenu</code>.
     */
    public ELTVLogAnalyserWindowsMenu() {
        super("Window"); //$NON-NLS-1$
        setMnemonic('W');
    }
    
    /**
     * Rebuilds the whole menu. removeAll first keeps repeated calls from duplicating items, and
     * the cached New Window item is re-added each time.
     */
    protected void createWindowsMenu() {
    	
        this.removeAll();
        
		this.add(getNewMenuItem());
		this.addSeparator();
		this.add(getTileHorizontalMenuItem());
		this.add(getTileVerticalMenuItem());
		this.add(getCascadeMenuItem());
	
		this.addSeparator();
		// The open-window list always follows the last separator.
		createListWindows();
    }
    
	/**
     * Returns the new Menu Item.
     */
    public final JMenuItem getNewMenuItem() {
    	if(newMenuItem_==null)
    		newMenuItem_ = createNewMenuItem();
        return newMenuItem_;
    }
    
    
    /** 
     * Creates the New Window <code>JMenuItem</code>.
     * @return The New Window <code>JMenuItem</code>.
     */
    protected JMenuItem createNewMenuItem() {
    	JMenuItem newMenuItem = MenuUtilities.createMenuItem("New Window"); //$NON-NLS-1$
        newMenuItem.setMnemonic('N');
        newMenuItem.setIcon(VUtilityFunctions.loadSmallIcon(VDefaultWindowsMenu.class, "images/NewWindow16.png"));
        // Routes this item to the windowsNew handler of ELTVLogAnalyserWindowsActionPerformer.
        newMenuItem.setActionCommand(ELTVLogAnalyserWindowsActionPerformer.NEW_WINDOW_ACTION);          	            
        return newMenuItem;
    }
    
    /** 
     * Installs the correct Windows Menu specific actions.
     * 
     * @param actionPerformer The <code>VAbstractActionPerfomer</code> containing the actions handler.
     */
    public void installActions(VAbstractActionPerformer actionPerformer) {
        // Registers the same cached item that createWindowsMenu adds, so the registration survives
        // menu rebuilds.
        actionPerformer.addAbstractButton(getNewMenuItem());
    }

}
