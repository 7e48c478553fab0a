package com.zalrizo.view.action;

import javax.swing.AbstractButton;

/**
 * Action which is bound to a button and is also a group of actions.
 */

public interface IMultiAction extends IAction, IActionGroup
{
    /**
     * Property name for the additional name text.
     */
    String ADDITIONAL_NAME_TEXT_PROPERTY_NAME = "AdditionalNameText";

    /**
     * Sets the button the action is bound to.
     *
     * @param aButton button the action is bound to
     */
    void setOwner(AbstractButton aButton);

    /**
     * Additional name text for the button
     * @return additional name text for the button
     */
    String getAdditionalNameText();

    /**
     * Reports whether the grouped actions are enabled.
     */
    boolean isMultiActionsEnabled();
}
