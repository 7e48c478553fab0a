/*
 * Builds the log analyser's Swing 'Query' menu: a New submenu that holds a File Log submenu, plus
 * Edit, Open, Save, Save As, Rerun Current, Recent Queries and Exit. Each item is created lazily
 * by a getter that caches it in a field, so the instance placed in the menu tree is the same one
 * that installActions later registers with an action performer. When the no-argument constructor
 * is used, each opening of the menu re-reads the active log analyser frame's query action
 * performer and enables or disables the items from its query and resource path. Recent Queries
 * rebuilds its entries from RecentEntityManager each time it is opened.
 */
package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Log analyser 'Query' menu 
 */
public class ELTVLogAnalyserQueryMenu extends VMenu {

	private static final long serialVersionUID = 1L;
	/**
	 * Every component field stays null until its getter first runs; after createQueryMenu has run,
	 * all of them are set.
	 */
	private JMenu         newMenu;
    private JMenu         fileLogMenu;
    private JMenuItem     regularMenuItem;
    private JMenuItem     chainMenuItem;
    private JMenuItem     messageChainMenuItem;
    private JMenuItem     fixMsgLogQueryMenuItem;
    private JMenuItem     openMenuItem;
	private JMenuItem     saveMenuItem;
    private JMenuItem     saveAsMenuItem;
    private JMenuItem     bySymbolMenuItem;
    private JMenuItem     byInstrumentMenuItem;
    private JMenuItem     byTgtIdMenuItem;
    private JMenuItem     byClOrdIdMenuItem;
    private JMenuItem     editMenuItem;
    private JMenuItem     rerunMenuItem;
    private JMenuItem     recentQueriesMenu;
    private JMenuItem     exitMenuItem;
    
    /**
     * Constructor
     */
    public ELTVLogAnalyserQueryMenu() {
        // Delegating to the String constructor means the whole menu tree is already built before
        // the mnemonic and listener below are added; only this constructor adds the enable-state
        // listener.
        this("Query");
        setMnemonic('Q');
        addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent event) {
            }
            
            public void menuDeselected(MenuEvent event) {
            }
            
            // Runs each time the menu opens, so the enabled states always match the active frame
            // at that moment rather than the state when the menu was built.
            public void menuSelected(MenuEvent event) {
                ELTVLogAnalyserQueryActionPerformer queryActionPerformer = 
                    ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame.getFrameManager().
                                    getActiveFrame()).getLogAnalyserQueryActionPerformer();
                
                // A null query disables Edit, Save As, Rerun and Save together; for example, with
                // a query set but an empty resource path, only Save stays disabled.
                boolean enabled = queryActionPerformer.getQuery() != null;
                getEditMenuItem().setEnabled(enabled);
                getSaveAsMenuItem().setEnabled(enabled);
                getSaveMenuItem().setEnabled(enabled && !queryActionPerformer.getResourcePath().isEmpty());
                getRerunMenuItem().setEnabled(enabled);
                // This counts the raw registered names, including blank ones and names whose
                // resource no longer exists, so the menu can be enabled while
                // fillRecentQueriesMenu leaves it empty.
                getRecentQueriesMenu().setEnabled(RecentEntityManager.getInstance().
                                getRegisteredEntityFileNames(ELTVLogAnalyserView.class).length > 0);
            }
        });
    }
    
    /**
     * Constructor
     * @param name java.lang.String
     */
    public ELTVLogAnalyserQueryMenu(String name) {
        super(name);
        // Because this runs inside the constructor, a subclass override of createQueryMenu or of
        // any create method executes before that subclass's own field initialisers.
        createQueryMenu();
    }
    
    /**
     * Create query menu
     */
    protected void createQueryMenu() {
        // getNewMenu builds the New submenu, and with it the Regular, Chain, Order Messages and
        // File Log items, so this first call creates most of the fields.
        add(getNewMenu());
        add(getEditMenuItem());
        add(getOpenMenuItem());
        // Separators split the top level into groups: creating or opening a query, saving it,
        // rerunning or reopening one, and exiting.
        addSeparator();
        
        add(getSaveMenuItem());
        add(getSaveAsMenuItem());
        addSeparator();
        add(getRerunMenuItem());
        add(getRecentQueriesMenu());
        addSeparator();
        add(getExitMenuItem());        
    }
    
    /**
     * Return 'New' menu
     */
    public final JMenu getNewMenu() {
        // Lazy creation with caching; every later call returns the same JMenu, so callers can
        // fetch it repeatedly without adding a second copy to the menu.
        if (newMenu == null) {
            newMenu = createNewMenu();
        }
        return newMenu;
    }    
    
    /**
     * Return 'File Log' menu
     */
    public final JMenu getFileLogMenu() {
        // Normally first reached through createNewMenu, which nests this submenu inside New.
        if (fileLogMenu == null) {
            fileLogMenu = createFileLogMenu();
        }
        return fileLogMenu;
    }    
    
    /**
     * Return 'Regular ...' menu item
     */
    public final JMenuItem getRegularMenuItem() {
        if (regularMenuItem == null) {
            regularMenuItem = createRegularMenuItem();
        }
        return regularMenuItem;
    }    
    
    /**
     * Return 'Open ...' menu item
     */
    public final JMenuItem getOpenMenuItem() {
        if (openMenuItem == null) {
            openMenuItem = createOpenMenuItem();
        }
        return openMenuItem;
    }    
    
    /**
     * Return 'Save ...' menu item
     */
    public final JMenuItem getSaveMenuItem() {
        if (saveMenuItem == null) {
            saveMenuItem = createSaveMenuItem();
        }
        return saveMenuItem;
    }     
    
    /**
     * Return 'by Symbol ...' menu item
     */
    public final JMenuItem getBySymbolMenuItem() {
        if (bySymbolMenuItem == null) {
            bySymbolMenuItem = createBySymbolMenuItem();
        }
        return bySymbolMenuItem;
    }    
    
    /**
     * Return 'by Instrument ...' menu item
     */
    public final JMenuItem getByInstrumentMenuItem() {
        if (byInstrumentMenuItem == null) {
            byInstrumentMenuItem = createByInstrumentMenuItem();
        }
        return byInstrumentMenuItem;
    }    
    
    /**
     * Return 'by TgtID ...' menu item
     */
    public final JMenuItem getByTgtIdMenuItem() {
        if (byTgtIdMenuItem == null) {
            byTgtIdMenuItem = createByTgtIdMenuItem();
        }
        return byTgtIdMenuItem;
    }    
    
    /**
     * Return 'by ClOrdID ...' menu item
     */
    public final JMenuItem getByClOrdIdMenuItem() {
        if (byClOrdIdMenuItem == null) {
            byClOrdIdMenuItem = createByClOrdIdMenuItem();
        }
        return byClOrdIdMenuItem;
    }
        
    /**
     * Return 'Save As...' menu item
     */
    public final JMenuItem getSaveAsMenuItem() {
        if (saveAsMenuItem == null) {
            saveAsMenuItem = createSaveAsMenuItem();
        }
        return saveAsMenuItem;
    }    
    
    /**
     * Return 'Edit' menu item
     */
    public final JMenuItem getEditMenuItem() {
        if (editMenuItem == null) {
            editMenuItem = createEditMenuItem();
        }
        return editMenuItem;
    }    
    
    /**
     * Return 'Rerun Current' menu item
     */
    public final JMenuItem getRerunMenuItem() {
        if (rerunMenuItem == null) {
            rerunMenuItem = createRerunMenuItem();
        }
        return rerunMenuItem;
    }    

    /**
     * Return 'Chain ...' menu item
     */
    public final JMenuItem getChainMenuItem() {
        if (chainMenuItem == null) {
            chainMenuItem = createChainMenuItem();
        }
        return chainMenuItem;
    }    
    
    /**
     * Return 'Order Messages ...' menu item
     */
    public final JMenuItem getMessageChainMenuItem() {
        if (messageChainMenuItem == null) {
            messageChainMenuItem = createMessageChainMenuItem();
        }
        return messageChainMenuItem;
    }    
    
    /**
     * Return 'FIX Message Log Query' menu item
     */
    public final JMenuItem getFIXMsgLogQueryMenuItem() {
        if (fixMsgLogQueryMenuItem == null) {
            fixMsgLogQueryMenuItem = createFIXMsgLogQueryMenuItem();
        }
        return fixMsgLogQueryMenuItem;
    }    
    
    /**
     * Return 'Recent Queries' menu
     */
    public final JMenuItem getRecentQueriesMenu() {
        // Declared as JMenuItem although the instance is a JMenu built by createRecentQueriesMenu;
        // it is typed this way so it can be registered like the other items in installActions.
        if (recentQueriesMenu == null) {
            recentQueriesMenu = createRecentQueriesMenu();
        }
        return recentQueriesMenu;
    }    
    
    /**
     * Return 'Exit' menu item
     */
    public final JMenuItem getExitMenuItem() {
        if (exitMenuItem == null) {
            exitMenuItem = createExitMenuItem();
        }
        return exitMenuItem;
    }    
    
    // Create menu
    protected JMenu createNewMenu() {
        // Mnemonics here (R, C, M, F) need only be unique within this submenu; Chain's 'C' does
        // not clash with Rerun's 'C' at the top level.
        JMenu menu = new VMenu("New");
        menu.setMnemonic('N');
        
        menu.add(getRegularMenuItem());
        menu.add(getChainMenuItem());
        menu.add(getMessageChainMenuItem());
        menu.add(getFileLogMenu());
        return menu;
    }
    
    // Create menu
    protected JMenu createFileLogMenu() {
        JMenu menu = new VMenu("File Log");
        menu.setMnemonic('F');
        // The General item sits alone above the separator, followed by the four filtered queries
        // by Symbol, Instrument, TgtID and ClOrdID.
        menu.add(getFIXMsgLogQueryMenuItem());
        menu.addSeparator();
        menu.add(getBySymbolMenuItem());
        menu.add(getByInstrumentMenuItem());
        menu.add(getByTgtIdMenuItem());
        menu.add(getByClOrdIdMenuItem());
        
        return menu;
    }
    
    // Create menu
    protected JMenuItem createRegularMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Regular...");
        menuItem.setMnemonic('R');
        // The action command is set separately from the label, so changing the visible text such
        // as "Regular..." leaves the command string "Regular" unchanged.
        menuItem.setActionCommand("Regular");
        return menuItem;
    }
    
    // Create menu
    protected JMenuItem createChainMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Chain...");
        menuItem.setMnemonic('C');
        menuItem.setActionCommand("Chain");
        return menuItem;
    }
    
    // Create menu
    protected JMenuItem createMessageChainMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Order Messages...");
        menuItem.setMnemonic('M');
        menuItem.setActionCommand("OrderMessages");
        return menuItem;
    }
    
    // Create menu
    protected JMenuItem createFIXMsgLogQueryMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("General...");
        menuItem.setMnemonic('G');
        // The label reads "General..." but the command is "FIXMsgLog"; code that matches on the
        // command must use the latter.
        menuItem.setActionCommand("FIXMsgLog");
        return menuItem;
    }
        
    // Create menu
    protected JMenuItem createOpenMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Open...");
        menuItem.setMnemonic('O');
        menuItem.setActionCommand("Open");
        return menuItem;
    }
    
    // Create menu
    protected JMenuItem createSaveMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Save...");
        menuItem.setMnemonic('S');
        menuItem.setActionCommand("Save");
        return menuItem;
    }
        
    // Create save as menu
    protected JMenuItem createSaveAsMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Save As...");
        menuItem.setMnemonic('A');
        // Unlike the other items, this command keeps the label's trailing dots and space, so any
        // match on it must use the exact string "Save As...".
        menuItem.setActionCommand("Save As...");
        return menuItem;
    }
    
    // Create menu
    protected JMenuItem createEditMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Edit...");
        menuItem.setMnemonic('E');
        menuItem.setActionCommand("Edit");
        return menuItem;
    }
        
    // Create by symbol menu
    protected JMenuItem createBySymbolMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("by Symbol...");
        menuItem.setMnemonic('S');
        menuItem.setActionCommand("bySymbol");
        return menuItem;
    }
        
    // Create by instrument menu
    protected JMenuItem createByInstrumentMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("by Instrument...");
        menuItem.setMnemonic('I');
        menuItem.setActionCommand("byInstrument");
        return menuItem;
    }
        
    // Create by TgtID menu
    protected JMenuItem createByTgtIdMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("by TgtID...");
        menuItem.setMnemonic('T');
        menuItem.setActionCommand("byTgtId");
        return menuItem;
    }
        
    // Create by ClOrdID menu
    protected JMenuItem createByClOrdIdMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("by ClOrdID...");
        menuItem.setMnemonic('C');
        menuItem.setActionCommand("byClOrdId");
        return menuItem;
    }
        
    // Create menu
    protected JMenuItem createRerunMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Rerun Current");
        // Shares 'C' with Chain and by ClOrdID, which live in submenus; at the top level the only
        // other mnemonics are N, E, O, S, A, R and X.
        menuItem.setMnemonic('C');
        menuItem.setActionCommand("Rerun");
        return menuItem;
    }
           
    /**
     * Set the Recent Queries Menu
     */
    public void fillRecentQueriesMenu(JMenu menu) {
        // Clearing first keeps repeated fills, one per menu opening, from stacking duplicate
        // entries.
        menu.removeAll();
        
        ELTVLogAnalyserFrame frame = (ELTVLogAnalyserFrame) ELTVLogAnalyserFrame.getFrameManager().
                                                                    getActiveFrame();
        
        // With no active frame, entries are still listed but no performer is attached, so choosing
        // them does nothing.
        VAbstractActionPerformer actionPerformer = null;
        if (frame != null) {
            actionPerformer = frame.getLogAnalyserQueryActionPerformer();
        }
        
        String[] queryNames = RecentEntityManager.getInstance().
                                    getRegisteredEntityFileNames(ELTVLogAnalyserView.class);
        // Example: for registered names "a.q", "  " and "gone.q", where gone.q no longer exists as
        // a resource, only one entry, "a.q", is added.
        for (int i = 0; i < queryNames.length; i++) {
            try {
                if (queryNames[i].trim().length() > 0) {
                    //Check to see that the query still exists
                    if (ResourceLoader.getInstance().doesResourceExist(queryNames[i])) {
                        JMenuItem menuItem = MenuUtilities.createMenuItem(queryNames[i]);
                        // Every recent entry shares this command, so the item's text, which is the
                        // query name, is the only thing that tells the entries apart.
                        menuItem.setActionCommand("Recent Queries");
                        menu.add(menuItem);
                        /**
                         * Add the menu item action
                         */
                        if (frame != null) {
                            actionPerformer.addAbstractButton(menuItem);
                        }
                    }
                }
            } catch (ResourceLoaderException exception) {
                // A loader failure for one name is logged as a warning and the loop moves on to
                // the next name, so one bad entry does not empty the whole menu.
                GlobalSystem.getLogFacility().warning().write(exception);
            }
        }
    }
    
    // Create menu
    protected JMenu createRecentQueriesMenu() {
        JMenu menu = new VMenu("Recent Queries");
        menu.setMnemonic('R');
        
        // The initial fill runs during construction, when the active frame may not yet exist; the
        // listener below repeats the fill with whatever frame is active on each opening.
        fillRecentQueriesMenu(menu);
        
        /**
         * Refill with the recent queries each time the menu is selected
         */
        menu.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent event) {
            }
            
            public void menuDeselected(MenuEvent event) {
            }
            
            public void menuSelected(MenuEvent event) {
                // Refilling here registers the new entries with the currently active frame's
                // performer, not with the one that existed when the menu was created.
                fillRecentQueriesMenu(menu);
            }
        });
        return menu;
    }
    
    // Create menu
    protected JMenuItem createExitMenuItem() {
        JMenuItem menuItem = MenuUtilities.createMenuItem("Exit");
        menuItem.setMnemonic('X');
        menuItem.setActionCommand("Exit");
        return menuItem;
    }
    
    /**
     * Install the menu item action
     */
    public void installActions(VAbstractActionPerformer 
            logFileQueryActionPerformer) {

        // The getters return the cached instances already placed in the menu tree, so these are
        // the very components the user clicks; New and File Log are containers and are not
        // registered.
        logFileQueryActionPerformer.addAbstractButton(getRegularMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getChainMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getMessageChainMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getFIXMsgLogQueryMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getOpenMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getSaveMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getSaveAsMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getBySymbolMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getByInstrumentMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getByTgtIdMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getByClOrdIdMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getEditMenuItem());
        logFileQueryActionPerformer.addAbstractButton(getRerunMenuItem());
        // Only the Recent Queries menu itself is registered here; its individual entries are
        // registered as they are rebuilt in fillRecentQueriesMenu.
        logFileQueryActionPerformer.addAbstractButton(getRecentQueriesMenu());
        logFileQueryActionPerformer.addAbstractButton(getExitMenuItem());                    
    }
}
