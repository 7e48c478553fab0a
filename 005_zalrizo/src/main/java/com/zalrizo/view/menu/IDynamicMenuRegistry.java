/*
 * Contract for registering menu configurations by id and later building menus, tool panels or
 * display names from those ids.
 */
package com.zalrizo.view.menu;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.action.IActionContext;

import javax.swing.JMenu;

public interface IDynamicMenuRegistry {
    @Deprecated
    public void registerMenuForClassName(String klassName);

    public void registerMenu(String id, XMLData config);

    public JMenu createMenu(String id);

    public VToolPanel createToolPanel(String id, IActionContext context);

    public String getMenuName(String id);
}
