package com.zalrizo.app.report.client;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.MenuEvent;

/**
 * The builder for Edit menu. This one is about to add views edit menu items to some Edit menu.
 * 
 */
public class RPTEditMenuBuilder extends MenuAdapter {
    private String menuName;
    private JMenu editMenu;

    /**
     * Initializes an instance of RPTEditMenuBuilder.
     * 
     * @param frame The frame to which Edit menu must be attached
     * @param menuName The Edit menu name
     */
    public RPTEditMenuBuilder(VSDIMenuConfigurableFrame frame, String menuName) {
        this(frame.getMainMenuBar(), menuName);
    }

    /**
     * Initializes an instance of RPTEditMenuBuilder.
     * 
     * @param editMenuBar The menu bar containing the Edit menu.
     * @param menuName The Edit menu name
     */
    public RPTEditMenuBuilder(JMenuBar editMenuBar, String menuName) {
        this.menuName = menuName;
        initialize(editMenuBar);
    }

    /**
     * Initializes this builder with main menu bar.
     * 
     * @param mainMenuBar The main menu bar.
     */
    public void initialize(JMenuBar mainMenuBar) {
        // Detaches from any previous menu so a repeated initialize does not listen twice. If no
        // menu has this name, editMenu stays null and no listener is attached.
        if (this.editMenu != null) {
            this.editMenu.removeMenuListener(this);
        }
        this.editMenu = (JMenu)MenuUtilities.findMenuItem(mainMenuBar, this.menuName);
        if (this.editMenu != null) {
            this.editMenu.addMenuListener(this);
        }
    }

    protected IRPTView getSelectedView() {
        return RPTActionDataProvider.getInstance().getSelectedView();
    }

    /**
     * Appends the menu items for the actions of the view. 
     * @param view The view whose actions must be added; 
     * null does nothing.
     */
    protected void appendViewMenu(IRPTView<?> view) {
        if (view != null) {
            IRPTActionsProvider actionsProvider = 
                view.getAccessorOfClass(IRPTActionsProvider.class);
            if (actionsProvider != null) {
                // The item count is taken before filling, so the separator lands between the
                // existing items and the view's items.
                int menuInsertIndex = this.editMenu.getItemCount();
                actionsProvider.fillMenuWithAvailableActions(this.editMenu);

                // check whether we inserted anything to the edit menu.
                // If we did, we'll add a separator between.
                if (menuInsertIndex != this.editMenu.getItemCount()) {
                    this.editMenu.insertSeparator(menuInsertIndex);
                }
            }
        }
    }

    @Override
    public void menuSelected(MenuEvent e) {
        // Clears the previous view's items first. JMenu.getItem returns null for a separator, so a
        // trailing separator is removed before the new view's items are appended.
        MenuUtilities.removeBelowFirstSeparator(this.editMenu);
        int itemCount = this.editMenu.getItemCount();
        if (itemCount > 0) {
            if (this.editMenu.getItem(itemCount - 1) == null) {
                this.editMenu.remove(itemCount - 1);
            }
        }
        appendViewMenu(getSelectedView());
    }

    @Override
    public void menuDeselected(MenuEvent e) {
        // The view's items exist only while the menu is open.
        MenuUtilities.removeBelowFirstSeparator(this.editMenu);
    }

    @Override
    public void menuCanceled(MenuEvent e) {
        MenuUtilities.removeBelowFirstSeparator(this.editMenu);
    }

    /**
     * Only the listener is removed, and the menu reference is kept.
     */
    public void uninitialize() {
        if (this.editMenu != null) {
            this.editMenu.removeMenuListener(this);
        }
    }
}
