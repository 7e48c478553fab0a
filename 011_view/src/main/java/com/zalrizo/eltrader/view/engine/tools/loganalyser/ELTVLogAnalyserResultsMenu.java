package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsView;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Log Analyser tool Results menu.
 */
public class ELTVLogAnalyserResultsMenu extends VMenu {

    private static final long serialVersionUID = 1;    
    private JMenuItem tableViewMenuItem; 
    private JMenuItem treeViewMenuItem; 
    private JMenuItem viewSettingsMenuItem; 
    private JMenuItem formatMenuItem; 
    private JMenuItem importMenuItem; 
    private JMenuItem exportMenuItem; 
    private JMenuItem clearMenuItem; 
    private JMenuItem totalsMenuItem;
    private JMenuItem findMenuItem;
    private JMenuItem findNextMenuItem;
    private JMenuItem findPreviousMenuItem;

    /**
     * Constructs Log Analyser Results menu with default name.
     */ 
    public ELTVLogAnalyserResultsMenu() {
        // Only this constructor sets the mnemonic and the enabling listener. The one-argument
        // constructor gives a menu without either.
        this("Results");
        setMnemonic('R');
        addMenuListener(new MenuListener() {

            // Item states are worked out again each time the menu opens, from the current active
            // view. Swing does not fire accelerators on disabled items, so Ctrl+F and F3 follow
            // the state set on the last opening.
            public void menuSelected(MenuEvent evt) {
                IELTResultsView activeView = ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                        .getFrameManager().getActiveFrame()).getViewManager().getActiveView();
                int messagesCount = activeView.getMessagesCount();
                // Export, Clear and Find need at least one message. Find Next and Find Previous
                // instead depend on whether the view has a find ready.
                getExportMenuItem().setEnabled(messagesCount > 0);
                getClearMenuItem().setEnabled(messagesCount > 0);
                getFindMenuItem().setEnabled(messagesCount > 0);

                getFindNextMenuItem().setEnabled(activeView.isFindReady());
                getFindPreviousMenuItem().setEnabled(activeView.isFindReady());

            }

            public void menuDeselected(MenuEvent evt) {
            }

            public void menuCanceled(MenuEvent evt) {
            }
        });
    }

    /**
     * Constructs Log Analyser Results menu. 
     * 
     * @param name name of the menu.
     */ 
    public ELTVLogAnalyserResultsMenu(String name) {
        super(name);
        // This runs from the constructor, so an overriding createMenu runs before the subclass's
        // own fields are set.
        createMenu();
    }

    /**
     * Creates the menu. 
     */
    protected void createMenu() {
        // Table View, Tree View and Totals are not added here. They are still created and wired by
        // installActions.
        add(getViewSettingsMenuItem());
        add(getFormatMenuItem());
        addSeparator();
        add(getImportMenuItem());
        add(getExportMenuItem());
        addSeparator();
        add(getClearMenuItem());
        addSeparator();
        add(getFindMenuItem());
        add(getFindNextMenuItem());
        add(getFindPreviousMenuItem());
    }

    /**
     * Returns Table View menu item.
     * 
     * @return menu item for Table View.
     */
    public final JMenuItem getTableViewMenuItem() {
        // The getters are final and create each item only once. Subclasses change an item through
        // its create method instead.
        if (tableViewMenuItem == null) {
            tableViewMenuItem = createTableViewMenuItem();
        }
        return tableViewMenuItem;
    }

    /**
     * Returns Tree View menu item.
     * 
     * @return menu item for Tree View.
     */
    public final JMenuItem getTreeViewMenuItem() {
        if (treeViewMenuItem == null) {
            treeViewMenuItem = createTreeViewMenuItem();
        }
        return treeViewMenuItem;
    }
    
    /**
     * Returns View Settings menu item.
     * 
     * @return menu item for View Settings.
     */
    public final JMenuItem getViewSettingsMenuItem() {
        if (viewSettingsMenuItem == null) {
            viewSettingsMenuItem = createViewSettingsMenuItem();
        }
        return viewSettingsMenuItem;            
    }
    
    /**
     * Returns Format menu item.
     * 
     * @return menu item for Format.
     */
    public final JMenuItem getFormatMenuItem() {
        if (formatMenuItem == null) {
            formatMenuItem = createFormatMenuItem();            
        }
        return formatMenuItem;            
    }    
        
    /**
     * Returns Import menu item.
     * 
     * @return menu item for Import.
     */
    public final JMenuItem getImportMenuItem() {
        if (importMenuItem == null) {
            importMenuItem = createImportMenuItem();
        }
        return importMenuItem;            
    }    
        
    /**
     * Returns Export menu item.
     * 
     * @return menu item for Export.
     */
    public final JMenuItem getExportMenuItem() {
        if (exportMenuItem == null) {
            exportMenuItem = createExportMenuItem();
        }
        return exportMenuItem;            
    }    
        
    /**
     * Returns Clear menu item.
     * 
     * @return menu item for Clear.
     */
    public final JMenuItem getClearMenuItem() {
        if (clearMenuItem == null) {
            clearMenuItem = createClearMenuItem();
        }
        return clearMenuItem;            
    }    
        
    /**
     * Returns Totals menu item.
     * 
     * @return menu item for Totals.
     */
    public final JMenuItem getTotalsMenuItem() {
        if (totalsMenuItem == null) {
            totalsMenuItem = createTotalsMenuItem();
        }
        return totalsMenuItem;            
    }    
    

    /**
     * Returns menu item for Find... command.
     * 
     * @return menu item for Find... command.
     */
    public final JMenuItem getFindMenuItem() {
        if (findMenuItem == null) {
            findMenuItem = createFindMenuItem();
        }
        return findMenuItem;
    }   
    
    /**
     * Returns menu item for Find Next command.
     * 
     * @return menu item for Find Next command.
     */
    public final JMenuItem getFindNextMenuItem() {
        if (findNextMenuItem == null) {
            findNextMenuItem = createFindNextMenuItem();
        }
        return findNextMenuItem;
    }   
    
    /**
     * Returns menu item for Find Previous command.
     * 
     * @return menu item for Find Previous command.
     */
    public final JMenuItem getFindPreviousMenuItem() {
        if (findPreviousMenuItem == null) {
            findPreviousMenuItem = createFindPreviousMenuItem();
        }
        return findPreviousMenuItem;
    }   
    

    /**
     * Creates Table View menu item.
     *
     * @return menu item for Table View.
     */
    protected JMenuItem createTableViewMenuItem() {
        JMenuItem menuItem;
        menuItem = MenuUtilities.createMenuItem("Table View");
        menuItem.setMnemonic('A');        
        // The action command must equal the performer's constant, because that constant is the key
        // its handler is registered under.
        menuItem.setActionCommand(ELTVLogAnalyserResultsActionPerformer.TABLE_VIEW_ACTION);
        return menuItem;
    }

    /**
     * Creates Tree View menu item.
     *
     * @return menu item for Tree View.
     */
    protected JMenuItem createTreeViewMenuItem() {
        JMenuItem menuItem;
        menuItem = MenuUtilities.createMenuItem("Tree View");
        menuItem.setMnemonic('R');        
        menuItem.setActionCommand(ELTVLogAnalyserResultsActionPerformer.TREE_VIEW_ACTION);
        return menuItem;
    }
    
    /**
     * Creates View Settings menu item.
     *
     * @return menu item for View Settings.
     */
    protected JMenuItem createViewSettingsMenuItem() {
        JMenuItem menuItem;
        menuItem = MenuUtilities.createMenuItem("Settings...");
        menuItem.setMnemonic('V');        
        menuItem.setActionCommand(ELTVLogAnalyserResultsActionPerformer.VIEW_SETTINGS_ACTION);
        return menuItem;
    }

    /**
     * Creates Format menu item.
     *
     * @return menu item for Format.
     */
    protected JMenuItem createFormatMenuItem() {
        JMenuItem menuItem;
        menuItem = MenuUtilities.createMenuItem("Format...");
        menuItem.setMnemonic('F');        
        menuItem.setActionCommand(ELTVLogAnalyserResultsActionPerformer.FORMAT_ACTION);
        return menuItem;
    }        
    
    /**
     * Creates Import menu item.
     *
     * @return menu item for Import.
     */
    protected JMenuItem createImportMenuItem() {
        JMenuItem menuItem;
        menuItem = MenuUtilities.createMenuItem("Import...");
        menuItem.setMnemonic('I');        
        menuItem.setActionCommand(ELTVLogAnalyserResultsActionPerformer.IMPORT_ACTION);
        return menuItem;
    }  
    
    /**
     * Creates Export menu item.
     *
     * @return menu item for Export.
     */
    protected JMenuItem createExportMenuItem() {
        JMenuItem menuItem;
        menuItem = MenuUtilities.createMenuItem("Export...");
        menuItem.setMnemonic('E');        
        menuItem.setActionCommand(ELTVLogAnalyserResultsActionPerformer.EXPORT_ACTION);
        return menuItem;
    }  
        
    /**
     * Creates Clear menu item.
     *
     * @return menu item for Clear.
     */
    protected JMenuItem createClearMenuItem() {
        JMenuItem menuItem;
        menuItem = MenuUtilities.createMenuItem("Clear");
        menuItem.setMnemonic('C');        
        menuItem.setActionCommand(ELTVLogAnalyserResultsActionPerformer.CLEAR_ACTION);
        return menuItem;
    }  

    /**
     * Creates menu item for Find... command.
     *
     * @return menu item for Find... command.
     */
    protected JMenuItem createFindMenuItem() {
        JMenuItem menuItem;
        menuItem = MenuUtilities.createMenuItem("Find...");
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK, false));
        menuItem.setMnemonic('D');        
        menuItem.setActionCommand(ELTVLogAnalyserResultsActionPerformer.FIND_ACTION);
        return menuItem;
    }
    
    /**
     * Creates menu item for Find Next command.
     *
     * @return menu item for Find Next command.
     */
    protected JMenuItem createFindNextMenuItem() {
        JMenuItem menuItem;
        menuItem = MenuUtilities.createMenuItem("Find Next");
        // Find Next and Find Previous share F3 and differ only by Shift.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false));
        menuItem.setMnemonic('N');        
        menuItem.setActionCommand(ELTVLogAnalyserResultsActionPerformer.FIND_NEXT_ACTION);
        return menuItem;
    }
    
    /**
     * Creates menu item for Find Previous command.
     *
     * @return menu item for Find Previous command.
     */
    protected JMenuItem createFindPreviousMenuItem() {
        JMenuItem menuItem;
        menuItem = MenuUtilities.createMenuItem("Find Previous");
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.SHIFT_MASK, false));
        menuItem.setMnemonic('P');        
        menuItem.setActionCommand(ELTVLogAnalyserResultsActionPerformer.FIND_PREVIOUS_ACTION);
        return menuItem;
    }

    /**
     * Creates Totals menu item.
     *
     * @return menu item for Totals.
     */
    protected JMenuItem createTotalsMenuItem() {
        JMenuItem menuItem;
        menuItem = MenuUtilities.createMenuItem("Totals...");
        menuItem.setMnemonic('T');        
        menuItem.setActionCommand(ELTVLogAnalyserResultsActionPerformer.TOTALS_ACTION);
        return menuItem;
    }  
    
    /**
     * All eleven items are registered, including those not placed in this menu, so each command
     * reaches the performer.
     */
    public void installActions(VAbstractActionPerformer actionPerformer) {
        actionPerformer.addAbstractButton(getTableViewMenuItem());
        actionPerformer.addAbstractButton(getTreeViewMenuItem());
        actionPerformer.addAbstractButton(getViewSettingsMenuItem());
        actionPerformer.addAbstractButton(getImportMenuItem());
        actionPerformer.addAbstractButton(getExportMenuItem());
        actionPerformer.addAbstractButton(getClearMenuItem());
        actionPerformer.addAbstractButton(getTotalsMenuItem());
        actionPerformer.addAbstractButton(getFormatMenuItem());
        actionPerformer.addAbstractButton(getFindMenuItem());
        actionPerformer.addAbstractButton(getFindNextMenuItem());
        actionPerformer.addAbstractButton(getFindPreviousMenuItem());
    }
}
