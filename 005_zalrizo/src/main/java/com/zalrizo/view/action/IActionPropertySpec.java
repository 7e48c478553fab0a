package com.zalrizo.view.action;

/**
 * The IActionPropertySpec interface defines method interface to specify property of actions
 * which will be displayed when an action is edited through graphical editor.
 */
public interface IActionPropertySpec {

    /**
     * Retrieves a string identifier used to represent the property to user
     * @return the action property name
     */
    public String getName();

    /**
     * Retrieves the string constant identifying the class type of the action property
     * @return the action property type
     */
    public String getType();
}
