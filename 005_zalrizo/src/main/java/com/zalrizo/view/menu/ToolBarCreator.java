package com.zalrizo.view.menu;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VMenuBarToolPanel;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionRegistry;

/**
 * Creates a ToolPanelContainerGroup from a menu
 * specification.
 */
public class ToolBarCreator implements IToolBarCreator<ToolPanelContainerGroup> {

    /**
     * Settings key of the created tool panel container groups.
     */
    public static String TOOLBAR_CREATOR_SETTINGS_KEY = "toolbar_creator_settings";

    /**
     * Ability to use this component as the toolbar creator.
     */
    private static final boolean ENABLED = true;

    /**
     * The singular instance.
     */
    private static IToolBarCreator<ToolPanelContainerGroup> instance;

    protected ToolBarCreator() {
    }

    /**
     * Only one creator can be installed at a time; initializing again throws until uninitialize
     * clears it.
     */
    protected static void initialize(IToolBarCreator<ToolPanelContainerGroup> ToolBarCreator) {
        if (isInitialized() == true) {
            throw new IllegalStateException("Already initialized.");
        }
        instance = ToolBarCreator;
    }

    public static void uninitialize() {
        instance = null;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Callers must initialize first; there is no lazy creation.
     */
    public static IToolBarCreator<ToolPanelContainerGroup> getInstance() {
        if (isInitialized() == false) {
            throw new IllegalStateException("Not initialized.");
        }
        return instance;
    }

    public static void initialize() {
        // With ENABLED false no instance is installed, and getInstance then throws.
        if (!ENABLED) return;
        initialize(new ToolBarCreator());
    }

    /**
     * Creates a tool bar from the given context and menu spec.
     *
     * @param actionContext A non-null context.
     * @param menuSpec A menu spec.
     * @param additionalActionRegistry Additional registry to look actions up in.
     * @return The created tool panel container group.
     * @throws MenuCreatorException On any error.
     */
    public ToolPanelContainerGroup create(IActionContext actionContext, IMenuSpec menuSpec,IActionRegistry additionalActionRegistry) throws MenuCreatorException {

        ToolPanelContainerGroup toolBar = createDefaultGroup();
        // Actions are resolved against the context's registry together with the additional
        // registry.
        populateGroup(actionContext, toolBar, menuSpec,additionalActionRegistry,actionContext.getActionRegistry());

        return(toolBar);
    }

    /**
     * Creates a tool bar from the given context and menu specs. The menu spec
     * is shown as a menu bar tool panel if it has menus, followed by the
     * tool panels of the container spec.
     *
     * @param actionContext   A non-null context.
     * @param menuSpec        Menu bar spec.
     * @param containerSpec   Tool panel spec.
     * @param actionRegistry  Additional registry to look actions up in.
     * @return The created tool panel container group.
     * @throws MenuCreatorException On any error.
     */
    public ToolPanelContainerGroup create(IActionContext actionContext, IMenuSpec menuSpec, IMenuSpec containerSpec, IActionRegistry actionRegistry) throws MenuCreatorException {

        ToolPanelContainerGroup toolBar = createDefaultGroup();

        VToolPanel toolPanel = MenuUtilities.createMenuBarToolPanel(actionContext, menuSpec,actionRegistry, actionContext
                .getActionRegistry(), true);
        // The menu bar panel is added only if it holds at least one menu, so an empty menu spec
        // adds nothing. It always comes before the container panels.
        if (((VMenuBarToolPanel)toolPanel).getMenuBar().getMenuCount() > 0)
            toolBar.addToolPanel(toolPanel);

        populateGroup(actionContext, toolBar, containerSpec,actionRegistry, actionContext.getActionRegistry());

        return toolBar;
    }

    /**
     * Creates a default tool panel container group.
     *
     * @return The created tool panel container group.
     */
    private static ToolPanelContainerGroup createDefaultGroup() {
        return MenuUtilities.createDefaultToolPanelContainerGroup(TOOLBAR_CREATOR_SETTINGS_KEY);
    }

    /**
     * @param actionContext Action context.
     * @param group         Group to populate with menus.
     * @param menuSpec      Menu specification.
     */
    private static void populateGroup(IActionContext actionContext, ToolPanelContainerGroup group, IMenuSpec menuSpec,IActionRegistry additionalRegistry, IActionRegistry actionRegistry) throws MenuCreatorException {
		
        // A null spec is logged at debug level only and leaves the group empty.
        if (menuSpec == null) {
            GlobalSystem.getLogFacility().debug().write("Null specification of toolbar passed to com.zalrizo.view.menu.ToolBarCreator");
            return;
        }
       
        Object[] array = menuSpec.getRootActionIdentifiers();
        // A one-element array reused for every root, so each call to createToolPanel gets a single
        // root and each root becomes its own tool panel, in spec order.
        Object[] rootids = new Object[1];
        for (int i = 0; i < array.length; i++) {
        	Object rootid = array[i]; 
            // Dynamic menu ids bypass the action registries; if the dynamic registry returns no
            // panel, the id is skipped.
            if (rootid instanceof DynamicMenuId) {
                VToolPanel toolPanel = ViewSystem.getDynamicMenuRegistry().createToolPanel(((DynamicMenuId)rootid).getMenuId(), actionContext);
                if (toolPanel != null)
                    group.addToolPanel(toolPanel);
            } else {
                IAction rootAction = ActionUtilities.getActualAction(rootid, actionRegistry, additionalRegistry);
                // Roots that cannot be resolved, and roots that are not folder actions, are
                // reported through handleError instead of becoming panels.
                if (rootAction == null)
                    MenuUtilities.handleError(MenuCreatorException.createActionNotFound(rootid), true);
                else if (rootid == null || !ActionUtilities.isFolderAction(rootAction))
                        MenuUtilities.handleError(MenuCreatorException.createNotSubMenu(rootid),true);
                else {
                    rootids[0] = rootid;
                    VToolPanel toolPanel = MenuUtilities.createToolPanel(actionContext, menuSpec, rootids,additionalRegistry,actionRegistry, true);
                    if (toolPanel != null)
                        group.addToolPanel(toolPanel);
                }
            }
        }
    }

}
