/*
 * Builds a Swing menu bar from a menu spec and holds one process-wide creator in a static field.
 * The no-argument initialize installs this class. The protected overload lets a subclass install
 * another creator, but only when none is installed yet. uninitialize clears the slot so that
 * initialize can run again. In create, each root identifier is resolved against the context's
 * action registry and the given registry. Folder actions become top-level menus; any other kind is
 * reported and skipped.
 */
package com.zalrizo.view.menu;

import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionRegistry;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 *
 * Menubar creator with singleton features
 *
 */
public class MenuBarCreator implements IMenuCreator<JMenuBar> {

    private static final boolean ENABLED = true;
    private static IMenuCreator<JMenuBar> instance;

    protected MenuBarCreator() {
    }

    /**
     * Throws if a creator is already installed, so a replacement requires uninitialize first.
     */
    protected static void initialize(IMenuCreator<JMenuBar> creator) {
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized.");
        }

        instance = creator;
    }

    public static void uninitialize() {
        instance = null;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Throws instead of returning null, so initialize must run before any caller asks for the
     * creator.
     */
    public static IMenuCreator<JMenuBar> getInstance() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized.");
        }

        return instance;
    }

    public static void initialize() {
        initialize(new MenuBarCreator());
    }

    @Override
    public JMenuBar create(
            IActionContext context,
            IMenuSpec menuSpec,
            IActionRegistry actionRegistry)
            throws MenuCreatorException {

        // Prints warnings about the spec before building; it does not stop the build.
        MenuUtilities.checkMenuSpecAndPrintWarnings(menuSpec, context.getActionRegistry(), actionRegistry);

        JMenuBar menuBar = new JMenuBar();

        Object[] rootActionIdentifiers = menuSpec.getRootActionIdentifiers();
        for (int i = 0; i < rootActionIdentifiers.length; i++) {

            Object rootActionIdentifier = rootActionIdentifiers[i];

            IAction action = ActionUtilities.getActualAction(rootActionIdentifier, context.getActionRegistry(), actionRegistry);
            // One unresolved root abandons the whole bar: with roots {File, Edit, X} and X
            // missing, the File and Edit menus already built are discarded and null is returned,
            // if handleError returns at all.
            if (action == null) {
                MenuUtilities.handleError(MenuCreatorException.createActionNotFound(rootActionIdentifier), ENABLED);
                return null;
            }

            // A null root identifier or a non-folder action is reported and skipped, and the loop
            // continues. With roots {File, Print}, where Print is a plain action, the bar holds
            // only File.
            if ((rootActionIdentifier != null) && ActionUtilities.isFolderAction(action)) {
                JMenu menu = MenuUtilities.createMenu(
                        context,
                        menuSpec,
                        rootActionIdentifier,
                        context.getActionRegistry(),
                        actionRegistry,
                        true
                );
                MenuUtilities.applyMenuAlias(menu, "MainMenuAlias");

                menuBar.add(menu);

            } else {
                MenuUtilities.handleError(MenuCreatorException.createNotSubMenu(rootActionIdentifier), ENABLED);
            }
        }

        return menuBar;
    }
}
