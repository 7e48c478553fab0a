/*
 * Builds the Results menu of the flow monitor window, made of the settings and format items,
 * export, clear and the three find items. Each item is made once by a final lazy getter that calls
 * an overridable create method, so createMenu, the selection listener and installActions all work
 * on the same instances. Each time the menu opens, the listener reads the active frame's active
 * results view and enables items from its message count and find state. installActions then hands
 * the items, identified by their action command strings, to an action performer.
 */
package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsView;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class ELTVFlowMonitorResultsMenu extends JMenu
{
    /**
	 * default serial version UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each item field stays null until its getter first runs; the rest of the class reads items
	 * only through the getters.
	 */
	private JMenuItem tableViewMenuItem;
    private JMenuItem treeViewMenuItem;
    private JMenuItem viewSettingsMenuItem;
    private JMenuItem exportMenuItem;
    private JMenuItem clearMenuItem;
    private JMenuItem totalsMenuItem;
    private JMenuItem formatMenuItem;
    
    /**
     * The three find items have no fixed enabled state; the menu listener sets it again each time
     * the menu opens.
     */
    private JMenuItem findMenuItem;
    private JMenuItem findNextMenuItem;
    private JMenuItem findPreviousMenuItem;

    /**
     * Delegates to the String constructor first, so all items already exist and are on the menu
     * before the mnemonic and the listener are set.
     */
    public ELTVFlowMonitorResultsMenu()
    {
        this("Results"); 
        setMnemonic('R');

        addMenuListener(
            new MenuListener()
            {
                public void menuCanceled(MenuEvent evt) {}
                public void menuDeselected(MenuEvent evt) {}
                // Runs every time the menu opens, so enabled states follow whichever view is
                // active at that moment. Example: a view holding 0 messages disables Export, Clear
                // and Find, while Find Next and Find Previous follow isFindReady alone, whatever
                // the count.
                public void menuSelected(MenuEvent evt)
                {
                    // Determine which view is selected and set menu options accordingly
                	IELTResultsView resultsView = ((ELTVFlowMonitorFrame) ELTVFlowMonitorFrame.getFrameManager().getActiveFrame()).getViewManager().getActiveView();
                    
                	// The cast expects the frame manager's active frame to be an
                	// ELTVFlowMonitorFrame; any other frame type would throw ClassCastException
                	// here.
                	int messagesCount = resultsView.getMessagesCount();
                	
                	getExportMenuItem().setEnabled(messagesCount > 0);
                    getClearMenuItem().setEnabled(messagesCount > 0);
                    
                    getFindMenuItem().setEnabled(messagesCount > 0);
                    getFindNextMenuItem().setEnabled(resultsView.isFindReady());
                    getFindPreviousMenuItem().setEnabled(resultsView.isFindReady());
                }
            }
        );        
    } 

    /**
     * Adds the items at once through createMenu; called directly, this constructor sets no
     * mnemonic and no listener, so item enabled states are never updated on open.
     */
    public ELTVFlowMonitorResultsMenu(String s)
    {
        super(s);
        createMenu();
    }

    /**
     * Separators split the menu into four groups: settings and format, export, clear, then the
     * three find items. Table view, tree view and totals items are not placed here.
     */
    protected void createMenu()
    {
        add(getViewSettingsMenuItem());
        add(getFormatMenuItem());
        
        addSeparator();

        add(getExportMenuItem());
        
        addSeparator();
        
        add(getClearMenuItem());
        
        addSeparator();
        
        add(getFindMenuItem());
        add(getFindNextMenuItem());
        add(getFindPreviousMenuItem());
    }

    /**
     * The getters are final so their caching always applies; a subclass changes an item by
     * overriding its create method, which then runs once per menu on first access.
     */
    public final JMenuItem getTableViewMenuItem()
    {
        if (tableViewMenuItem == null)
            tableViewMenuItem = createTableViewMenuItem();
        return tableViewMenuItem;
    } 

    public final JMenuItem getTreeViewMenuItem()
    {
        if (treeViewMenuItem == null)
            treeViewMenuItem = createTreeViewMenuItem();
        return treeViewMenuItem;
    } 

    public final JMenuItem getViewSettingsMenuItem()
    {
        if (viewSettingsMenuItem == null)
            viewSettingsMenuItem = createViewSettingsMenuItem();
        return viewSettingsMenuItem;
    } 

    public final JMenuItem getFormatMenuItem()
    {
        if (formatMenuItem == null)
            formatMenuItem = createFormatMenuItem();
        return formatMenuItem;
    } 

    public final JMenuItem getExportMenuItem()
    {
        if (exportMenuItem == null)
            exportMenuItem = createExportMenuItem();
        return exportMenuItem;
    } 

    public final JMenuItem getTotalsMenuItem()
    {
        if (totalsMenuItem == null)
            totalsMenuItem = createTotalsMenuItem();
        return totalsMenuItem;
    } 
    
    public final JMenuItem getClearMenuItem()
    {
        if (clearMenuItem == null)
            clearMenuItem = createClearMenuItem();
        return clearMenuItem;
    } 
    
    public final JMenuItem getFindMenuItem()
    {
        if (findMenuItem == null)
            findMenuItem = createFindMenuItem();
        return findMenuItem;
    } 
    
    public final JMenuItem getFindNextMenuItem()
    {
        if (findNextMenuItem == null)
            findNextMenuItem = createFindNextMenuItem();
        return findNextMenuItem;
    } 
    
    public final JMenuItem getFindPreviousMenuItem()
    {
        if (findPreviousMenuItem == null)
            findPreviousMenuItem = createFindPreviousMenuItem();
        return findPreviousMenuItem;
    } 

    /**
     * The action command strings set below identify each item to the action performer, so they
     * must stay in step with the handlers registered for them.
     */
    protected JMenuItem createTableViewMenuItem()
    {
        JMenuItem jmenuitem = MenuUtilities.createMenuItem("Table View");
        jmenuitem.setMnemonic('A');
        jmenuitem.setActionCommand("Table View");
        return jmenuitem;
    } 

    protected JMenuItem createTreeViewMenuItem()
    {
        JMenuItem jmenuitem = MenuUtilities.createMenuItem("Tree View");
        jmenuitem.setMnemonic('R');
        jmenuitem.setActionCommand("Tree View");
        return jmenuitem;
    } 

    protected JMenuItem createViewSettingsMenuItem()
    {
        // The label reads Settings... but the command is View Settings, the same command the tool
        // panel's Layout button carries.
        JMenuItem jmenuitem = MenuUtilities.createMenuItem("Settings...");
        jmenuitem.setMnemonic('V');
        jmenuitem.setActionCommand("View Settings");
        return jmenuitem;
    } 

    protected JMenuItem createFormatMenuItem()
    {
        JMenuItem jmenuitem = MenuUtilities.createMenuItem("Format...");
        jmenuitem.setMnemonic('F');
        jmenuitem.setActionCommand("Format");
        return jmenuitem;
    } 

    protected JMenuItem createImportMenuItem()
    {
        JMenuItem jmenuitem = MenuUtilities.createMenuItem("Import...");
        jmenuitem.setMnemonic('I');
        jmenuitem.setActionCommand("Import");
        return jmenuitem;
    } 

    protected JMenuItem createExportMenuItem()
    {
        JMenuItem jmenuitem = MenuUtilities.createMenuItem("Export...");
        jmenuitem.setMnemonic('E');
        jmenuitem.setActionCommand("Export");
        return jmenuitem;
    }
    
    protected JMenuItem createClearMenuItem()
    {
        JMenuItem jmenuitem = MenuUtilities.createMenuItem("Clear");
        jmenuitem.setMnemonic('C');
        jmenuitem.setActionCommand("Clear");
        return jmenuitem;
    } 
    
    /**
     * Ctrl+F triggers Find; Swing fires a menu accelerator only while the item is enabled, and
     * that state changes only when the menu is opened.
     */
    protected JMenuItem createFindMenuItem()
    {
    	JMenuItem jMenuItem = MenuUtilities.createMenuItem("Find...");
    	jMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK, false));
    	jMenuItem.setMnemonic('D');
    	jMenuItem.setActionCommand("Find");
        return jMenuItem;
    }
    
    /**
     * F3 with no modifier; Find Previous uses Shift+F3, so the two differ only by the Shift mask.
     */
    protected JMenuItem createFindNextMenuItem()
    {
    	JMenuItem jMenuItem = MenuUtilities.createMenuItem("Find Next");
    	jMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false));
    	jMenuItem.setMnemonic('N');
    	jMenuItem.setActionCommand("FindNext");
        return jMenuItem;
    }
    
    protected JMenuItem createFindPreviousMenuItem()
    {
    	JMenuItem jMenuItem = MenuUtilities.createMenuItem("Find Previous");
    	jMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_MASK, false));
    	jMenuItem.setMnemonic('P');
    	jMenuItem.setActionCommand("FindPrevious");
        return jMenuItem;
    }    

    protected JMenuItem createTotalsMenuItem()
    {
        JMenuItem jmenuitem = MenuUtilities.createMenuItem("Totals...");
        jmenuitem.setMnemonic('T');
        jmenuitem.setActionCommand("Totals");
        return jmenuitem;
    } 

    /**
     * Registers ten items, including table view, tree view and totals, which are created here on
     * first use even though createMenu never adds them to this menu. A second call passes the same
     * instances again.
     */
    public void installActions(VAbstractActionPerformer actionPerformer)
    {
        actionPerformer.addAbstractButton(getTableViewMenuItem());
        actionPerformer.addAbstractButton(getTreeViewMenuItem());
        actionPerformer.addAbstractButton(getViewSettingsMenuItem());
        actionPerformer.addAbstractButton(getExportMenuItem());
        actionPerformer.addAbstractButton(getClearMenuItem());
        actionPerformer.addAbstractButton(getTotalsMenuItem());
        actionPerformer.addAbstractButton(getFormatMenuItem());
        actionPerformer.addAbstractButton(getFindMenuItem());
        actionPerformer.addAbstractButton(getFindNextMenuItem());
        actionPerformer.addAbstractButton(getFindPreviousMenuItem());
    }
}
