/*
 * Builds a View menu holding a single Toolbars submenu, which in turn holds the Names, Text Labels
 * and Icons submenus of check items. Construction calls createViewMenu, which pulls everything in
 * through the final getters. Each getter creates its entry on first use and returns the cached one
 * afterwards, so the menu and any caller share the same objects. The leaf items come from
 * overridable create methods, while the three style submenus are assembled inline in their
 * getters.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.VMenu;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * View menu holding the Toolbars submenu. The submenu holds the Names, Text Labels and Icons
 * submenus and, below its last separator, one check box per tool panel, which the frame fills in
 * each time the submenu opens. Entries are built on first access by final getters that delegate to
 * protected create methods, as in VDefaultFileMenu.
 */
public class VDefaultViewMenu extends VMenu {

    private static final long serialVersionUID = 1L;

    private JMenu toolbarsMenu;

    private JMenu namesMenu;

    private JMenu textLabelsMenu;

    private JMenu iconsMenu;

    private JMenuItem showNamesMenuItem;

    private JMenuItem hideNamesMenuItem;

    private JMenuItem rightTextLabelsMenuItem;

    private JMenuItem belowTextLabelsMenuItem;

    private JMenuItem hideTextLabelsMenuItem;

    private JMenuItem showSmallIconsMenuItem;

    private JMenuItem showLargeIconsMenuItem;

    private JMenuItem hideIconsMenuItem;

    /**
     * Creates a view menu with default name View.
     */
    public VDefaultViewMenu() {
        // Only the no-argument constructor sets the V mnemonic; a menu built with a custom name
        // has none.
        this("View");

        setMnemonic('V');
    }

    /**
     * Creates a view menu with given name.
     * @param name a name of the menu.
     */
    public VDefaultViewMenu(String name) {
        super(name);
        // This runs inside the constructor, so an override of createViewMenu in a subclass runs
        // before that subclass's own field initializers.
        createViewMenu();
    }

    /**
     * Builds the view menu by adding the default menu items to itself.
     */
    protected void createViewMenu() {
        // Adding through the getter caches the submenu, so a later getToolbarsMenu call returns
        // the instance already shown in the menu.
        add(getToolbarsMenu());
    }

    /**
     * Returns the Toolbars submenu.
     */
    public final JMenu getToolbarsMenu() {
        if (toolbarsMenu == null)
            toolbarsMenu = createToolbarsMenu();

        return toolbarsMenu;
    }

    /**
     * Creates the Toolbars submenu: the style submenus and a separator, below which the tool
     * panels are listed.
     */
    protected JMenu createToolbarsMenu() {
        // Nothing is added after the trailing separator here; it marks where the entries added
        // later begin.
        JMenu result = MenuUtilities.createMenu("Toolbars");
        result.setMnemonic('T');
        result.add(getNamesMenu());
        result.add(getTextLabelsMenu());
        result.add(getIconsMenu());
        result.addSeparator();

        return result;
    }

    /**
     * The submenu is built inline rather than through a create method, but its items come through
     * their getters, so overriding createShowNamesMenuItem or createHideNamesMenuItem still
     * changes its contents.
     */
    public final JMenu getNamesMenu() {
        if (namesMenu == null) {
            namesMenu = MenuUtilities.createMenu("Names");
            namesMenu.setMnemonic('N');
            namesMenu.add(getShowNamesMenuItem());
            namesMenu.add(getHideNamesMenuItem());
        }
        return namesMenu;
    }

    /**
     * Items appear in the order Right, Below, Hide, each created through its own getter.
     */
    public final JMenu getTextLabelsMenu() {
        if (textLabelsMenu == null) {
            textLabelsMenu = MenuUtilities.createMenu("Text Labels");
            textLabelsMenu.setMnemonic('L');
            textLabelsMenu.add(getRightTextLabelsMenuItem());
            textLabelsMenu.add(getBelowTextLabelsMenuItem());
            textLabelsMenu.add(getHideTextLabelsMenuItem());
        }
        return textLabelsMenu;
    }

    /**
     * Items appear in the order Small, Large, Hide, each created through its own getter.
     */
    public final JMenu getIconsMenu() {
        if (iconsMenu == null) {
            iconsMenu = MenuUtilities.createMenu("Icons");
            iconsMenu.setMnemonic('I');
            iconsMenu.add(getShowSmallIconsMenuItem());
            iconsMenu.add(getShowLargeIconsMenuItem());
            iconsMenu.add(getHideIconsMenuItem());
        }
        return iconsMenu;
    }

    /**
     * The create method is called only while the field is null, so it runs once per menu unless it
     * returns null.
     */
    public final JMenuItem getShowNamesMenuItem() {
        if (showNamesMenuItem == null)
            showNamesMenuItem = createShowNamesMenuItem();

        return showNamesMenuItem;
    }

    protected JMenuItem createShowNamesMenuItem() {
        // No button group is set up in this class, so each check item keeps its own selected state
        // independently of its siblings.
        return createCheckItem("Show Names", 'S');
    }

    public final JMenuItem getHideNamesMenuItem() {
        if (hideNamesMenuItem == null)
            hideNamesMenuItem = createHideNamesMenuItem();

        return hideNamesMenuItem;
    }

    protected JMenuItem createHideNamesMenuItem() {
        // The mnemonic H is also used by the Hide items of Text Labels and Icons. They sit in
        // different submenus, so the keys do not collide.
        return createCheckItem("Hide Names", 'H');
    }

    public final JMenuItem getRightTextLabelsMenuItem() {
        if (rightTextLabelsMenuItem == null)
            rightTextLabelsMenuItem = createRightTextLabelsMenuItem();

        return rightTextLabelsMenuItem;
    }

    protected JMenuItem createRightTextLabelsMenuItem() {
        return createCheckItem("Right", 'R');
    }

    public final JMenuItem getBelowTextLabelsMenuItem() {
        if (belowTextLabelsMenuItem == null)
            belowTextLabelsMenuItem = createBelowTextLabelsMenuItem();

        return belowTextLabelsMenuItem;
    }

    protected JMenuItem createBelowTextLabelsMenuItem() {
        // The mnemonic B is unique within the Text Labels submenu.
        return createCheckItem("Below", 'B');
    }

    public final JMenuItem getHideTextLabelsMenuItem() {
        if (hideTextLabelsMenuItem == null)
            hideTextLabelsMenuItem = createHideTextLabelsMenuItem();

        return hideTextLabelsMenuItem;
    }

    protected JMenuItem createHideTextLabelsMenuItem() {
        return createCheckItem("Hide", 'H');
    }

    public final JMenuItem getShowSmallIconsMenuItem() {
        if (showSmallIconsMenuItem == null)
            showSmallIconsMenuItem = createShowSmallIconsMenuItem();

        return showSmallIconsMenuItem;
    }

    protected JMenuItem createShowSmallIconsMenuItem() {
        return createCheckItem("Small", 'S');
    }

    public final JMenuItem getShowLargeIconsMenuItem() {
        if (showLargeIconsMenuItem == null)
            showLargeIconsMenuItem = createShowLargeIconsMenuItem();

        return showLargeIconsMenuItem;
    }

    protected JMenuItem createShowLargeIconsMenuItem() {
        // The mnemonic L is unique within the Icons submenu, where S belongs to Small.
        return createCheckItem("Large", 'L');
    }

    public final JMenuItem getHideIconsMenuItem() {
        if (hideIconsMenuItem == null)
            hideIconsMenuItem = createHideIconsMenuItem();

        return hideIconsMenuItem;
    }

    protected JMenuItem createHideIconsMenuItem() {
        return createCheckItem("Hide", 'H');
    }

    /**
     * Every check item of this menu is made here: the item comes from MenuUtilities and the
     * mnemonic is set afterwards.
     */
    private JMenuItem createCheckItem(String text, char mnemonic) {
        JMenuItem result = MenuUtilities.createCheckBoxMenuItem(text);
        result.setMnemonic(mnemonic);

        return result;
    }
}
