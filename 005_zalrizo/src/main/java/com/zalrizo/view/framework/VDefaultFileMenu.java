package com.zalrizo.view.framework;

import com.zalrizo.view.VMenu;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * File menu whose entries are built on first access by final getters that delegate to protected
 * create methods. A subclass replaces an entry or its behaviour by overriding the create method,
 * and the getter then caches whatever that method returns.
 */
public class VDefaultFileMenu extends VMenu {
    
    private static final long serialVersionUID = 1L;

    private static final String openingStatusMessage = "Opening a window...";
    
    private static final String savingStatusMessage = "Saving a window...";
    
    /**
     * The variable for the new menu item of the File menu.
     */
    private JMenuItem newMenuItem;

    /**
     * The variable for the open menu item of the File menu.
     */
    private JMenuItem openMenuItem;
    
    /**
     * The variable for the save menu item of the File menu.
     */
    private JMenuItem saveMenuItem;
    
    /**
     * The variable for the save as menu item of the File menu.
     */
    private JMenuItem saveAsMenuItem;
    
    /**
     * The variable for the save all menu item of the File menu.
     */
    private JMenuItem saveAllMenuItem;

    /**
     * The variable for the close menu item of the File menu.
     */
    private JMenuItem closeMenuItem;

    /**
     * The variable for the recent workspace menu of the File menu.
     */
    private JMenu recentWorkspaceMenu;

    /**
     * The variable for the recent windows menu of the File menu.
     */
    private JMenu recentWindowsMenu;

    /**
     * The variable for the recent reports menu of the File menu.
     */
    private JMenu recentReportsMenu;

    /**
     * The variable for the exit menu item of the File menu.
     */
    private JMenuItem exitMenuItem;
    
    /**
     * Creates file menu with default name "File".
     */
    public VDefaultFileMenu() {
        // The mnemonic is set after the items are built. The String constructor leaves the menu
        // without a mnemonic.
        this("File");
        
        setMnemonic('F');
    }
    
    /**
     * Creates file menu with given name.
     * @param name a name of the menu.
     */
    public VDefaultFileMenu(String name) {
        super(name);
        // Runs from the constructor, so an overriding createFileMenu or create method executes
        // before the subclass's own field initialisers and sees those fields at their default
        // values.
        createFileMenu();
    }
    
    /**
     * Builds the file menu by adding the default menu items to itself.
     */
	protected void createFileMenu() {
        // The order of these add calls is the order of the entries in the menu.
        add(getNewMenuItem());
        add(getOpenMenuItem());
        add(getSaveMenuItem());
        add(getSaveAsMenuItem());
        add(getSaveAllMenuItem());
        add(getCloseMenuItem());
        
        addSeparator();
        // Only the recent windows submenu is placed in the menu. The recent workspace and recent
        // reports submenus are built only if their getters are called.
        add(getRecentWindowsMenu());
        
        addSeparator();
        add(getExitMenuItem());
	}

    /**
     * Returns the new menu item of the File menu.
     *   
     * @return the new menu item of the File menu.
     */
    public final JMenuItem getNewMenuItem() {
        // The item is built once and then reused, so listeners added by callers stay on it. If
        // createNewMenuItem returns null, the next call tries again. Every getter below follows
        // the same rule.
        if (newMenuItem == null)
            newMenuItem = createNewMenuItem();

        return newMenuItem;
    }
    
    /**
     * Returns the open menu item of the File menu.
     * 
     * @return the open menu item of the File menu.
     */  
    public final JMenuItem getOpenMenuItem() {
        if (openMenuItem == null)
            openMenuItem = createOpenMenuItem();

        return openMenuItem;
    }

    /**
     * Returns the save menu item of the File menu.
     * 
     * @return the save menu item of the File menu.
     */  
    public final JMenuItem getSaveMenuItem() {
        if (saveMenuItem == null)
            saveMenuItem = createSaveMenuItem();

        return saveMenuItem;
    }

    /**
     * Returns the save as menu item of the File menu.
     * 
     * @return the save as menu item of the File menu.
     */  
    public final JMenuItem getSaveAsMenuItem() {
        if (saveAsMenuItem == null)
            saveAsMenuItem = createSaveAsMenuItem();

        return saveAsMenuItem;
    }
    
    /**
     * Returns the save all menu item of the File menu.
     * 
     * @return the save all menu item of the File menu.
     */  
    public final JMenuItem getSaveAllMenuItem() {
        if (saveAllMenuItem == null)
            saveAllMenuItem = createSaveAllMenuItem();

        return saveAllMenuItem;
    }

    /**
     * Returns the close menu item of the File menu.
     * 
     * @return the close menu item of the File menu.
     */
    public final JMenuItem getCloseMenuItem() {
        if (closeMenuItem == null)
            closeMenuItem = createCloseMenuItem();

        return closeMenuItem;
    }

    /**
     * Returns the recent workspace menu of the File menu.
     * 
     * @return the recent workspace menu of the File menu.
     */
    public final JMenu getRecentWorkspaceMenu() {
        if (recentWorkspaceMenu == null)
            recentWorkspaceMenu = createRecentWorkspaceMenu();

        return recentWorkspaceMenu;
    }

    /**
     * Returns the recent windows menu of the File menu.
     * 
     * @return the recent windows menu of the File menu.
     */
    public final JMenu getRecentWindowsMenu() {
        if (recentWindowsMenu == null)
            recentWindowsMenu = createRecentWindowsMenu();

        return recentWindowsMenu;
    }

    /**
     * Returns the recent reports menu of the File menu.
     * 
     * @return the recent reports menu of the File menu.
     */
    public final JMenu getRecentReportsMenu() {
        if (recentReportsMenu == null)
            recentReportsMenu = createRecentReportsMenu();

        return recentReportsMenu;
    }

    /**
     * Returns the exit menu item of the File menu.
     * 
     * @return the exit menu item of the File menu.
     */
    public final JMenuItem getExitMenuItem() {
        if (exitMenuItem == null)
            exitMenuItem = createExitMenuItem();

        return exitMenuItem;
    }

    /**
     * Creates the new menu item of the File menu.
     * 
     * @return the new menu item of the File menu.
     */
    protected JMenuItem createNewMenuItem() {
        JMenuItem result = MenuUtilities.createMenuItem("New");
        result.setMnemonic('N');
        result.setIcon(VUtilityFunctions.loadSmallIcon(
                VDefaultFileMenu.class, "images/NewWindow16.png"));

        // An overriding createNewActionListener may return null to leave the item without any
        // action.
        ActionListener listener = createNewActionListener();
        if (listener != null) 
            result.addActionListener(listener);
        
        return result;
    }
    
    /**
     * Creates an action listener for listening the events of the new menu item.
     * 
     * @return an action listener for listening the events of the new menu item.
     */
    protected ActionListener createNewActionListener() {
        return new ActionListener() { 
            public void actionPerformed(ActionEvent evt) {
                VSDIFrame.getFrameManager().createNewWindow();
            }
        };
    }

    /**
     * Creates the open menu item for the File menu.
     * 
     * @return the open menu item for the File menu.
     */
    protected JMenuItem createOpenMenuItem() {
        JMenuItem result = MenuUtilities.createMenuItem("Open...");
        result.setMnemonic('O');
        result.setIcon(VUtilityFunctions.loadSmallIcon(VDefaultFileMenu.class, "images/OpenWindow16.png"));
        
        ActionListener listener = createOpenActionListener();
        if (listener != null) 
            result.addActionListener(listener);
        
        return result;
    }

    
    /**
     * Creates an action listener for listening the events of the open menu item.
     * 
     * @return an action listener for listening the events of the open menu item.
     */
    protected ActionListener createOpenActionListener() {
        return new ActionListener() { 
            public void actionPerformed(ActionEvent evt) {
                // With no active SDI frame the window is still loaded; only the wait and ready
                // status display is skipped.
                VSDIFrame frame = VSDIFrame.getActiveSDIFrame();
                if (frame != null)
                    frame.setWaitStatus(openingStatusMessage, true);
                
                VSDIFrame.getFrameManager().loadWindow();
                
                // The ready status is set only after loadWindow returns.
                if (frame != null)
                    frame.setReadyStatus();
            }
        };
    }
    
    /**
     * Creates the save menu item for the File menu.
     * 
     * @return the save menu item for the File menu.
     */
    protected JMenuItem createSaveMenuItem() {
        JMenuItem result = MenuUtilities.createMenuItem("Save");
        result.setMnemonic('S');
        result.setIcon(VUtilityFunctions.loadSmallIcon(VDefaultFileMenu.class, "images/SaveWindow16.png"));
        ActionListener listener = createSaveActionListener();
        if (listener != null) 
            result.addActionListener(listener);
        
        return result;
    }
    
    /**
     * Creates an action listener for listening the events of the save menu item.
     * 
     * @return an action listener for listening the events of the save menu item.
     */
    protected ActionListener createSaveActionListener() {
        return new ActionListener() { 
            public void actionPerformed(ActionEvent evt) {
                // Save needs an active SDI frame. With none, the click does nothing.
                VSDIFrame frame = VSDIFrame.getActiveSDIFrame();
                if (frame != null) {
                    // The wait status is shown on the same frame that is then saved, and cleared
                    // on it afterwards.
                    frame.setWaitStatus(savingStatusMessage, true);
                    VSDIFrame.getFrameManager().saveWindow(frame);
                    frame.setReadyStatus();
                }
            }
        };
    }

    /**
     * Creates the save as menu item for the File menu.
     * 
     * @return the save as menu item for the File menu.
     */
    protected JMenuItem createSaveAsMenuItem() {
        JMenuItem result = MenuUtilities.createMenuItem("Save As...");
        result.setMnemonic('A');
        
        ActionListener listener = createSaveAsActionListener();
        if (listener != null) 
            result.addActionListener(listener);
        
        return result;
    }

    /**
     * Creates an action listener for listening the events of the save as menu item.
     * 
     * @return an action listener for listening the events of the save as menu item.
     */
    protected ActionListener createSaveAsActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                VSDIFrame frame = VSDIFrame.getActiveSDIFrame();
                if (frame != null) {
                    frame.setWaitStatus(savingStatusMessage, true);
                    VSDIFrame.getFrameManager().saveWindowAs(frame);
                    frame.setReadyStatus();
                }
            }
        };
    }

    /**
     * Creates the save all menu item for the File menu.
     * 
     * @return the save all menu item for the File menu.
     */
    protected JMenuItem createSaveAllMenuItem() {
        JMenuItem result = MenuUtilities.createMenuItem("Save All");
        // 'S' and 'A' are already taken by Save and Save As in this menu.
        result.setMnemonic('V');
        
        ActionListener listener = createSaveAllActionListener();
        if (listener != null) 
            result.addActionListener(listener);
        
        return result;
    }

    /**
     * Creates an action listener for listening the events of the save all menu item.
     * 
     * @return an action listener for listening the events of the save all menu item.
     */
    protected ActionListener createSaveAllActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Unlike Save, Save All runs even without an active SDI frame; the frame is used
                // only for the status text.
                VSDIFrame frame = VSDIFrame.getActiveSDIFrame();
                if (frame != null)
                    frame.setWaitStatus(savingStatusMessage, true);
                
                VSDIFrame.getFrameManager().saveAllWindows();
                
                if (frame != null)
                    frame.setReadyStatus();
            }
        };
    }
    
    /**
     * Creates the close menu item for the File menu.
     * 
     * @return the close menu item for the File menu.
     */
    protected JMenuItem createCloseMenuItem() {
        JMenuItem result = MenuUtilities.createMenuItem("Close");
        result.setMnemonic('C');
        
        ActionListener listener = createCloseActionListener();
        if (listener != null) 
            result.addActionListener(listener);
        
        return result;
    }
    
    /**
     * Creates an action listener for listening the events of the close menu item.
     * 
     * @return an action listener for listening the events of the close menu item.
     */
    protected ActionListener createCloseActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Uses the frame manager's active frame, which may be any java.awt.Frame, not only
                // an SDI frame. Only that one frame is disposed.
                Frame frame = VSDIFrame.getFrameManager().getActiveFrame();
                if (frame != null)
                    frame.dispose();
            }
        };
    }

    /**
     * Creates the recent workspace menu for the File menu.
     * 
     * @return the recent workspace menu for the File menu.
     */
    protected JMenu createRecentWorkspaceMenu() {
        JMenu result = new VMenu("Recent Workspace");
        // setMnemonic(char) maps lowercase letters to the uppercase key code, so 's' acts as 'S'.
        result.setMnemonic('s');
        
        return result;
    }

    /**
     * Creates the recent windows menu for the File menu.
     * 
     * @return the recent windows menu for the File menu.
     */
    protected JMenu createRecentWindowsMenu() {
        JMenu result = new VMenu("Recent Windows");
        result.setMnemonic('d');
        
        return result;
    }

    /**
     * Creates the recent reports menu for the File menu.
     * 
     * @return the recent reports menu for the File menu.
     */
    protected JMenu createRecentReportsMenu() {
        JMenu result = new VMenu("Recent Reports");
        result.setMnemonic('p');
        
        return result;
    }

    /**
     * Creates the exit menu item for the File menu.
     * 
     * @return the exit menu item for the File menu.
     */
    protected JMenuItem createExitMenuItem() {
        JMenuItem result = MenuUtilities.createMenuItem("Exit");
        result.setMnemonic('x');
        
        ActionListener listener = createExitActionListener();
        if (listener != null) 
            result.addActionListener(listener);
        return result;
    }
    
    /**
     * Creates an action listener for listening the events of the exit menu item.
     * 
     * @return an action listener for listening the events of the exit menu item.
     */
    protected ActionListener createExitActionListener() {
        return new ActionListener() { 
            public void actionPerformed(ActionEvent evt) {
                // Every open frame is disposed, and this listener calls nothing else.
                for (Frame frame : Frame.getFrames())
                    frame.dispose();
            }
        };
    }
}
