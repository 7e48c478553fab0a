package com.zalrizo.view.menu;

import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.framework.IViewActionDataProvider;

import javax.swing.JMenu;

/**
 * IToolbarMenuProvider
 *
 * Interface for toolbar menu providers implemented as simple java classes.
 *
 */
public interface IToolbarMenuProvider extends IContextSupport {
    /**
     * selectedItem is the item the toolbar menu is built for.
     */
    public JMenu getMenu(IActionContext context, IViewActionDataProvider dataProvider, Object selectedItem);
}
