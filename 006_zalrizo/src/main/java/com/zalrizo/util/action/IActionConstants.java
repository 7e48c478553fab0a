package com.zalrizo.util.action;

/**
 * Defaults of the action framework.
 */
public interface IActionConstants
{
    /** The name of an action manager created without one. */
    public static final String DEFAULT_MANAGER_NAME = "ActionManager";

    /** The description of an action created without one. */
    public static final String DEFAULT_ACTION_DESCRIPTION = "Action";
}
