/*
 * Builds the flow monitor's Window menu from a cached New Window item, the inherited tile and
 * cascade items and the base class's list of open windows. installActions registers the New Window
 * item with an action performer.
 */
package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VDefaultWindowsMenu;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenuItem;

public class ELTVFlowMonitorWindowsMenu extends VDefaultWindowsMenu
{
    /**
	 * default serial version UID
	 */
	private static final long serialVersionUID = 1L;
	
	private JMenuItem newMenuItem;

    public ELTVFlowMonitorWindowsMenu()
    {
        super("Window");
        setMnemonic('W');
    }

    /**
     * removeAll runs first so each rebuild starts from an empty menu; the cached New Window item
     * is added again rather than recreated, so its action performer registration still holds.
     */
    protected void createWindowsMenu()
    {
        removeAll();
        add(getNewMenuItem());
        addSeparator();
        add(getTileHorizontalMenuItem());
        add(getTileVerticalMenuItem());
        add(getCascadeMenuItem());
        addSeparator();
        createListWindows();
    }

    public final JMenuItem getNewMenuItem()
    {
        if(newMenuItem == null)
            newMenuItem = createNewMenuItem();
        return newMenuItem;
    }

    protected JMenuItem createNewMenuItem()
    {
        JMenuItem jmenuitem = MenuUtilities.createMenuItem("New Window");
        jmenuitem.setMnemonic('N');
        // The icon loads relative to VDefaultWindowsMenu and is the same image the tool panel's
        // New Window button uses.
        jmenuitem.setIcon(VUtilityFunctions.loadSmallIcon(VDefaultWindowsMenu.class, "images/NewWindow16.png"));
        jmenuitem.setActionCommand("New Window");
        return jmenuitem;
    }

    public void installActions(VAbstractActionPerformer actionperformer)
    {
        actionperformer.addAbstractButton(getNewMenuItem());
    }    
}
