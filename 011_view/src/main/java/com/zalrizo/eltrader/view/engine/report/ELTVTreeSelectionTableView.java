/*
 * Table view for tree selections whose "Table" menu joins the standard table actions with the
 * active engine frame's popup actions. The menu is built once and cached, and only the
 * column-format action's enabled state is refreshed on later calls.
 */
package com.zalrizo.eltrader.view.engine.report;

import com.zalrizo.eltrader.view.engine.providers.ELTEngineViewActionDataProvider;
import com.zalrizo.report.mditree.view.table.RPTTreeSelectionTableView;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.report.view.util.table.RPTFastFilteringTableMenuBuilder;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.Action;
import javax.swing.JMenu;

public class ELTVTreeSelectionTableView extends RPTTreeSelectionTableView
{
    /**
     * Cached after the first createTableMenu call so the menu is not rebuilt each time it is
     * requested.
     */
    private JMenu tableMenu;

    
    public ELTVTreeSelectionTableView(RPTTreeSelectionTableViewSettings spec, IRPTView ownerView, Object selectionHandler)
    {
        super(spec, ownerView, selectionHandler);
    }

    
    
    /**
     * Menu creation method, may be redefined in child classes
     * to change menu structure.
     *
     * @return Result menu.
     */
    protected JMenu createTableMenu()
    {
        if(tableMenu == null)
        {
            tableMenu = new VMenu("Table");
            MenuUtilities.addActionGroup(tableMenu, getActionSet().getFindActions(), false);
            tableMenu.add(getActionSet().getInvertSelectionAction());
            tableMenu.add(getActionSet().getFreezeScrollingAction());
            tableMenu.add(getActionSet().getColumnFormatAction());
            tableMenu.addSeparator();
            tableMenu.add(new RPTFastFilteringTableMenuBuilder(this).getMenu());
            RPTViewPropertiesAction.addActionToMenu(tableMenu, getOwnerView());
            
            
            // Needs an active engine view frame; with none, getParentEngineViewFrame returns null
            // and this line fails.
            Action[] popupActions = ELTEngineViewActionDataProvider.getInstance().getParentEngineViewFrame().getTablePopupMenuActions();
            int insertAt = popupActions.length;
            // Walking backwards while inserting at index 0 leaves the popup actions in their
            // original order at the top; null entries become separators, e.g. [A, null, B] yields
            // A, separator, B.
            for(int i = popupActions.length - 1; i >= 0; i--)
            {
                Action action = popupActions[i];
                if (action != null)
                    tableMenu.insert(MenuUtilities.createMenuItem(action), 0);
                else
                    tableMenu.insertSeparator(0);
            }
            
            // Each popup entry took exactly one menu position, so position length is just below
            // them, and this separator divides them from the standard items.
            tableMenu.insertSeparator(insertAt);
        }

        // Re-evaluated on every call, even for the cached menu, since the table's contents change;
        // enabled only with at least one column and one row.
        getActionSet().getColumnFormatAction().setEnabled(
                getTable().getColumnCount() > 0 && getTable().getRowCount() > 0);

        return tableMenu;
    }
}
