/*
 * Keeps a toolbars dropdown menu in step with the tool panels of a ToolPanelContainerGroup. The
 * constructor looks up fixed style items in the menu by name and registers itself as the menu's
 * listener. Each time the menu opens, menuSelected rebuilds one visibility checkbox per panel
 * below the last separator. It also sets the style items to show which styles every listed panel
 * shares. Each checkbox toggles its panel's visibility directly.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.ToolPanelIconsStyle;
import com.zalrizo.view.ToolPanelTextStyle;
import com.zalrizo.view.VMenuBarToolPanel;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;

/**
 * Fills a dropdown menu that describes the toolbars contained in a ToolPanelContainerGroup and makes it
 * possible for the user to hide, show and adjust the icon size and label position of the toolbars.
 *
 */
public class ToolbarsMenuHandler extends MenuAdapter implements IDefaultActionConstants {

    public ToolbarsMenuHandler(final JMenu menu, ToolPanelContainerGroup toolPanelContainerGroup) {
        super();
        // The menu is required because the named-item lookups and the listener registration below
        // both use it.
        if (menu == null) {
            throw new IllegalArgumentException("Toolbars menu cannot be null");
        }
        this.menu = menu;
        this.toolPanelContainerGroup = toolPanelContainerGroup;

        // menuSelected calls methods on each of these items without a null check, so the menu must
        // contain an item for every name.
        rightLabelsMenuItem = MenuUtilities.findMenuItem(menu, "rightLabels");
        belowLabelsMenuItem = MenuUtilities.findMenuItem(menu, "belowLabels");
        hideLabelsMenuItem = MenuUtilities.findMenuItem(menu, "hideLabels");
        smallIconsMenuItem = MenuUtilities.findMenuItem(menu, "smallIcons");
        largeIconsMenuItem = MenuUtilities.findMenuItem(menu, "largeIcons");
        hideIconsMenuItem = MenuUtilities.findMenuItem(menu, "hideIcons");
        hideNamesMenuItem = MenuUtilities.findMenuItem(menu, "hideNames");
        showNamesMenuItem = MenuUtilities.findMenuItem(menu, "showNames");
        namesSubmenu = MenuUtilities.findMenuItem(menu, "namesSubmenu");
        textLabelsSubmenu = MenuUtilities.findMenuItem(menu, "textLabelsSubmenu");
        iconsSubmenu = MenuUtilities.findMenuItem(menu, "iconsSubmenu");

        menu.addMenuListener(this);
    }

    /**
     * Sets the tool panel container group the menu belongs to.
     *
     * @param toolPanelContainerGroup tool panel container group the menu belongs to.
     */
    public void setToolPanelContainerGroup(ToolPanelContainerGroup toolPanelContainerGroup) {
        // Takes effect the next time the menu is opened, since the checkboxes are rebuilt only in
        // menuSelected.
        this.toolPanelContainerGroup = toolPanelContainerGroup;
    }

    public void menuSelected(MenuEvent e) {
        // Each flag starts true and is ANDed across the listed panels, so a style item is selected
        // only when all of them share that style. With one small-icon panel and one large-icon
        // panel, both icon items end up unselected; with no panels every flag stays true.
        boolean rightLabels = true;
        boolean belowLabels = true;
        boolean hideLabels = true;
        boolean smallIcons = true;
        boolean largeIcons = true;
        boolean hideIcons = true;
        boolean namesHidden = true;
        boolean namesShown = true;

        int toolPanelCount = 0;
        VToolPanel[] toolPanels = (toolPanelContainerGroup != null) ? toolPanelContainerGroup.getToolPanels() : null;

        // When no panel other than a menu-bar panel will be listed, a trailing separator is
        // dropped so the menu does not end with an empty section.
        if (MenuUtilities.menuEndsWithSeparator(menu) && (toolPanels == null || toolPanels.length == 0 ||
        		(toolPanels.length == 1 && toolPanels[0] instanceof VMenuBarToolPanel))) {
            menu.remove(menu.getItemCount() - 1);
        }

        for (int i = 0; toolPanels != null && i < toolPanels.length; ++i) {
            final VToolPanel toolPanel = toolPanels[i];
            // Menu-bar panels get no checkbox and do not affect the flags or the count.
            if (toolPanel instanceof VMenuBarToolPanel) {
                continue;
            }

            // Clears the checkboxes from the previous opening, but only once and only when at
            // least one panel is going to be listed.
            if (toolPanelCount == 0) {
                MenuUtilities.removeBelowLastSeparator(menu);
            }

            ActionProperties actionProperties = new ActionProperties();
            actionProperties.setProperty("Name", toolPanel.getPanelName());
            // The action reads the panel's visibility at click time and inverts it, so the
            // checkbox always toggles the current state.
            JCheckBoxMenuItem menuItem = MenuUtilities.createCheckBoxMenuItem(new AbstractAction(actionProperties) {
                public void actionPerformed(ActionEvent e) {
                    toolPanel.setVisible(!toolPanel.isVisible());
                }
            });

            menuItem.setState(toolPanel.isVisible());
            // Panels whose visibility cannot be controlled are still listed, but their checkbox is
            // disabled.
            menuItem.setEnabled(toolPanel.isVisibilityControllable());
            menu.add(menuItem);

            rightLabels &= (toolPanel.getTextStyle() == ToolPanelTextStyle.TEXT_STYLE_RIGHT);
            belowLabels &= (toolPanel.getTextStyle() == ToolPanelTextStyle.TEXT_STYLE_BELOW);
            hideLabels &= (toolPanel.getTextStyle() == ToolPanelTextStyle.TEXT_STYLE_HIDE);
            smallIcons &= (toolPanel.getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_SMALL);
            largeIcons &= (toolPanel.getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_LARGE);
            hideIcons &= (toolPanel.getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_HIDE);
            namesHidden &= (!toolPanel.isPanelNameVisible());
            namesShown &= toolPanel.isPanelNameVisible();

            ++toolPanelCount;
        }

        // The style submenus are usable only when at least one non-menu-bar panel was listed.
        namesSubmenu.setEnabled(toolPanelCount > 0);
        textLabelsSubmenu.setEnabled(toolPanelCount > 0);
        iconsSubmenu.setEnabled(toolPanelCount > 0);

        rightLabelsMenuItem.setSelected(rightLabels);
        belowLabelsMenuItem.setSelected(belowLabels);
        hideLabelsMenuItem.setSelected(hideLabels);
        smallIconsMenuItem.setSelected(smallIcons);
        largeIconsMenuItem.setSelected(largeIcons);
        hideIconsMenuItem.setSelected(hideIcons);
        hideNamesMenuItem.setSelected(namesHidden);
        showNamesMenuItem.setSelected(namesShown);
    }

    private JMenuItem rightLabelsMenuItem;
    private JMenuItem belowLabelsMenuItem;
    private JMenuItem hideLabelsMenuItem;
    private JMenuItem smallIconsMenuItem;
    private JMenuItem largeIconsMenuItem;
    private JMenuItem hideIconsMenuItem;
    private JMenuItem hideNamesMenuItem;
    private JMenuItem showNamesMenuItem;
    private JMenuItem namesSubmenu;
    private JMenuItem textLabelsSubmenu;
    private JMenuItem iconsSubmenu;

    private JMenu menu;
    private ToolPanelContainerGroup toolPanelContainerGroup;
}
