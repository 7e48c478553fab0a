package com.zalrizo.view.action;

import javax.swing.Action;

/**
 * Swing Action that adds an identifier and a property set. The String constants below are keys for
 * getValue and putValue.
 */
public interface IAction extends Action
{
    /**
     * Class of the {@link java.awt.event.ActionListener} which performs the action.
     */
    String PERFORMER_CLASS_NAME = "PerformerClassName";

    /**
     * Like {@link #SMALL_ICON}, but with wider dimension.
     */
    String LARGE_ICON = "LargeIcon";

    /**
     * A property to define the selection state for swing.
     */
    String SELECTED = "SwingSelectedKey";

    /**
     * Key for a flag stored with putValue.
     */
    String CHECK_INVERTED = "CheckInverted";

    /**
     * A property to define an alias for the "main" menu.
     */
    String MAIN_MENU_ALIAS = "MainMenuAlias";

    String CONTEXT_MENU_ALIAS = "ContextMenuAlias";

    String TOOLBAR_ALIAS = "ToolbarAlias";

    String APPEARANCE_SETTINGS = "AppearanceSettings";

    /**
     * Gets identifier to define the action.
     * @return action identifier
     */
    Object getIdentifier();

    /**
     * The properties this action was built from.
     */
    IActionProperties getProperties();

    void setProperties(IActionProperties properties);

    /**
     * ContextSensitiveActionDelegate forwards this call to the action it wraps.
     */
    void uninitialize();
}
