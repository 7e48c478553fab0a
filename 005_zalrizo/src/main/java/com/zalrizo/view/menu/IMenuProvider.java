package com.zalrizo.view.menu;

import com.zalrizo.view.action.IActionContext;

import javax.swing.JMenu;

/**
 * IMenuProvider
 *
 * Interface for MenuProviders implemented as simple java classes.
 *
 */
public interface IMenuProvider extends IContextSupport {
    /**
     * Builds the menu for the given context.
     */
    public JMenu getMenu(IActionContext context);
}
