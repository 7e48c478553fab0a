/*
 * Builds a Window menu with three arrangement commands, then a separator, then a live list of
 * windows. The construction path is createWindowsMenu, which adds the three cached items and
 * registers one menu listener. Each time the menu opens, that listener clears everything below the
 * last separator and asks the frame manager to refill it. The arrangement actions read the window
 * set and the active window from FrameManagerRegistry when clicked, not when the menu is built.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.WindowUtilities;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;

/**
 * Window menu holding the tile and cascade items and, below its last separator, the list of the
 * open windows, which is rebuilt each time the menu opens. Entries are built on first access by
 * final getters that delegate to protected create methods, as in VDefaultFileMenu.
 */
public class VDefaultWindowsMenu extends VMenu {

    private static final long serialVersionUID = 1L;

    private JMenuItem tileHorizontalMenuItem;

    private JMenuItem tileVerticalMenuItem;

    private JMenuItem cascadeMenuItem;

    /**
     * The listener that lists the open windows; registered once, however often the menu is rebuilt.
     */
    private MenuAdapter listWindowsListener;

    /**
     * Creates a windows menu with default name Window.
     */
    public VDefaultWindowsMenu() {
        // Only the no-argument constructor sets the W mnemonic.
        this("Window");

        setMnemonic('W');
    }

    /**
     * Creates a windows menu with given name.
     * @param name a name of the menu.
     */
    public VDefaultWindowsMenu(String name) {
        super(name);
        // The items and the listener are set up during construction, so subclass overrides run
        // before the subclass's field initializers.
        createWindowsMenu();
    }

    /**
     * Builds the windows menu by adding the default menu items to itself.
     */
    protected void createWindowsMenu() {
        add(getTileHorizontalMenuItem());
        add(getTileVerticalMenuItem());
        add(getCascadeMenuItem());

        // This separator is the boundary the listener clears below, so any item added after it
        // would be removed the next time the menu opens.
        addSeparator();
        createListWindows();
    }

    /**
     * Makes the menu list the windows of the frame manager below its last separator each time it
     * opens.
     */
    protected void createListWindows() {
        // The null check keeps the listener single even if createWindowsMenu is called again,
        // which would otherwise list every window twice.
        if (listWindowsListener == null) {
            listWindowsListener = new MenuAdapter() {
                public void menuSelected(MenuEvent e) {
                    // Clearing first keeps the list from growing with each opening.
                    MenuUtilities.removeBelowLastSeparator(VDefaultWindowsMenu.this);
                    FrameManager frameManager = VSDIFrame.getFrameManager();
                    // Only a DefaultFrameManager can fill the list. With any other manager, or
                    // none, the menu opens with an empty section below the separator.
                    if (frameManager instanceof DefaultFrameManager) {
                        ((DefaultFrameManager) frameManager).fillCreatedWindowsMenu(VDefaultWindowsMenu.this);
                    }
                }
            };
            addMenuListener(listWindowsListener);
        }
    }

    public final JMenuItem getTileHorizontalMenuItem() {
        if (tileHorizontalMenuItem == null)
            tileHorizontalMenuItem = createTileHorizontalMenuItem();

        return tileHorizontalMenuItem;
    }

    protected JMenuItem createTileHorizontalMenuItem() {
        JMenuItem result = MenuUtilities.createMenuItem("Tile Horizontally");
        result.setMnemonic('H');
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The horizontal and vertical commands differ only in the final boolean passed to
                // layoutByTile: false here, true in the vertical one.
                WindowUtilities.layoutByTile(FrameManagerRegistry.getInstance().getAllWindows(),
                        FrameManagerRegistry.getInstance().getActiveWindow(), null, false);
            }
        });

        return result;
    }

    public final JMenuItem getTileVerticalMenuItem() {
        if (tileVerticalMenuItem == null)
            tileVerticalMenuItem = createTileVerticalMenuItem();

        return tileVerticalMenuItem;
    }

    protected JMenuItem createTileVerticalMenuItem() {
        JMenuItem result = MenuUtilities.createMenuItem("Tile Vertically");
        result.setMnemonic('V');
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WindowUtilities.layoutByTile(FrameManagerRegistry.getInstance().getAllWindows(),
                        FrameManagerRegistry.getInstance().getActiveWindow(), null, true);
            }
        });

        return result;
    }

    public final JMenuItem getCascadeMenuItem() {
        if (cascadeMenuItem == null)
            cascadeMenuItem = createCascadeMenuItem();

        return cascadeMenuItem;
    }

    protected JMenuItem createCascadeMenuItem() {
        JMenuItem result = MenuUtilities.createMenuItem("Cascade");
        result.setMnemonic('C');
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reads the same registry values as the tile commands, so all three commands act
                // on the same set of windows.
                WindowUtilities.layoutByCascade(FrameManagerRegistry.getInstance().getAllWindows(),
                        FrameManagerRegistry.getInstance().getActiveWindow(), null);
            }
        });

        return result;
    }
}
